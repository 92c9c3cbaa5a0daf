/*
 * Client-side Forge event handlers that turn roles pushed by the server into visible text and give
 * permitted players two ways to ask the server for the editor. Name tags and tab-list entries are
 * both built by buildLine, from a seconds value passed to LegacyText; tab entries are rebuilt at
 * the end of every client tick. The pause-menu button and the keybind both go through
 * requestOpenEditor, which checks the permission level again before sending. Logging out empties
 * ClientRoleStore, so roles from one session do not carry into the next.
 */
package com.gartalia.luckpermsgui.client;

import com.gartalia.luckpermsgui.net.AdminActionPacket;
import com.gartalia.luckpermsgui.net.ModNetworking;
import com.gartalia.luckpermsgui.util.LegacyText;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "luckpermsgui", value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HeadRolesClientEvents {

    /** Above-head name tag showing the player's role. */
    @SubscribeEvent
    public static void onRenderNameTag(RenderNameTagEvent event) {
        // Only players get role text; other entities keep their default tag.
        if (!(event.getEntity() instanceof AbstractClientPlayer player)) {
            return;
        }
        ClientRoleStore.RoleEntry role = ClientRoleStore.get(player.m_20148_());
        // Players with no entry in the store keep their normal name tag.
        if (role == null) {
            return;
        }
        // Prefix, styled name and suffix composed into a single line.
        event.setContent(buildLine(role, player.m_36316_().getName(), now()));
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Ticks fire in two phases; handling only END rebuilds each tab entry once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // With no connection there is no tab list to update, and the keybind is not polled either.
        if (mc.m_91403_() == null) {
            return;
        }
        // One timestamp is shared by every entry, so all lines animate in step during this tick.
        float seconds = now();
        for (PlayerInfo info : mc.m_91403_().m_105142_()) {
            ClientRoleStore.RoleEntry role = ClientRoleStore.get(info.m_105312_().getId());
            if (role != null) {
                info.m_105323_(buildLine(role, info.m_105312_().getName(), seconds));
            }
        }
        // Keybind alternative to the pause-menu button.
        while (HeadRolesKeys.OPEN_EDITOR.m_90859_()) {
            // Each true result of the key check sends one request, so the loop handles every press
            // queued since the last tick.
            requestOpenEditor(mc);
        }
    }

    /**
     * Adds an editor button to the pause menu, shown only to players with
     * permission level 2.
     */
    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof PauseScreen)) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // No button is added when there is no local player or it lacks level 2.
        if (mc.f_91074_ == null || !mc.f_91074_.m_20310_(2)) {
            return;
        }
        Button button = Button.m_253074_(
                        Component.m_237115_("luckpermsgui.gui.open_button"),
                        b -> requestOpenEditor(mc))
                .m_257505_(Tooltip.m_257550_(Component.m_237115_("luckpermsgui.gui.open_tooltip")))
                .m_252987_(6, 6, 70, 16)
                .m_253136_();
        event.addListener(button);
    }

    private static void requestOpenEditor(Minecraft mc) {
        // Checked again at send time because the keybind path reaches here without the pause-menu
        // check, and permission can change after the button was built.
        if (mc.f_91074_ != null && mc.f_91074_.m_20310_(2)) {
            ModNetworking.sendToServer(AdminActionPacket.openGui());
        }
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // A later session starts with an empty store until the server pushes roles again.
        ClientRoleStore.clear();
    }

    /**
     * Prefix, name and suffix are parsed separately and appended in that order to an empty
     * component; the name goes through the role's name spec instead of being shown plain.
     */
    private static MutableComponent buildLine(ClientRoleStore.RoleEntry role, String name,
                                              float seconds) {
        return Component.m_237119_()
                .m_7220_(LegacyText.parse(role.prefix(), seconds))
                .m_7220_(LegacyText.renderName(role.nameSpec(), name, seconds))
                .m_7220_(LegacyText.parse(role.suffix(), seconds));
    }

    /**
     * Wall-clock milliseconds divided by 1000, e.g. 1500 ms gives 1.5 seconds; this is the time
     * value every line is rendered with.
     */
    private static float now() {
        return (float) (Util.m_137550_() / 1000.0D);
    }

    private HeadRolesClientEvents() {}
}
