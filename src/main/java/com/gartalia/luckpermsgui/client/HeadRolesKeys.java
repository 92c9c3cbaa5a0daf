/*
 * Declares the single key mapping that opens the role editor and registers it on the mod event bus
 * when key mappings are registered; HeadRolesClientEvents polls this same static instance each
 * client tick.
 */
package com.gartalia.luckpermsgui.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "luckpermsgui", value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.MOD)
public final class HeadRolesKeys {

    public static final KeyMapping OPEN_EDITOR = new KeyMapping(
            "key.luckpermsgui.editor", InputConstants.f_84822_.m_84873_(), "key.categories.luckpermsgui");

    @SubscribeEvent
    public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
        event.register(OPEN_EDITOR);
    }

    private HeadRolesKeys() {}
}
