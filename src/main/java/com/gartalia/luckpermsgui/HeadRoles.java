/*
 * Mod entry point: the constructor registers HeadRolesConfig.SPEC as the SERVER config and adds
 * commonSetup as a listener on the mod event bus. commonSetup then queues ModNetworking.register,
 * so networking is set up during common setup rather than in the constructor.
 */
package com.gartalia.luckpermsgui;

import com.gartalia.luckpermsgui.net.ModNetworking;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entrada del mod "Head Roles": registra la config del servidor y la red.
 */
@Mod(HeadRoles.MOD_ID)
public final class HeadRoles {

    public static final String MOD_ID = "luckpermsgui";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public HeadRoles() {
        // Config del servidor
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, HeadRolesConfig.SPEC);

        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // The listener goes on the mod bus, not the Forge bus used by ForgeEventHandlers.
        modBus.addListener(this::commonSetup);

        LOGGER.info("Head Roles inicializado.");
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers registration to run on the main thread after parallel setup, not on a
        // setup worker thread.
        event.enqueueWork(ModNetworking::register);
    }
}
