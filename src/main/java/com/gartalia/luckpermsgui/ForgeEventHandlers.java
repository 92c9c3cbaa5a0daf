/*
 * Forwards Forge server, player, chat and command-registration events to the shared
 * HeadRolesService.INSTANCE singleton, and registers ModCommands on the command dispatcher. No
 * handler holds state or logic of its own. Player events reach the service only when the entity is
 * a ServerPlayer, so any other entity type is dropped without a call. Chat handling is subscribed
 * at LOW priority, so listeners with a higher priority see the ServerChatEvent first.
 */
package com.gartalia.luckpermsgui;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Suscriptores al bus de eventos de Forge. Solo delegan en {@link HeadRolesService}.
 */
@Mod.EventBusSubscriber(modid = HeadRoles.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ForgeEventHandlers {

    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        // Server lifecycle calls pass the MinecraftServer instance on, which the service hands out
        // again through server().
        HeadRolesService.INSTANCE.onServerStarting(event.getServer());
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        HeadRolesService.INSTANCE.onServerStopping(event.getServer());
    }

    @SubscribeEvent
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        // The pattern match both filters and casts: non-ServerPlayer entities never reach the
        // service.
        if (event.getEntity() instanceof ServerPlayer player) {
            HeadRolesService.INSTANCE.onPlayerJoin(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerLeave(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Same filter as on join, so join and leave calls are paired only for ServerPlayer
            // entities.
            HeadRolesService.INSTANCE.onPlayerLeave(player);
        }
    }

    /**
     * Se dispara al armar el nombre de DISPLAY del jugador; asegura que tenga su rol asignado.
     */
    @SubscribeEvent
    public static void onNameFormat(PlayerEvent.NameFormat event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // NameFormat fires while the display name is being built, so the role is ensured
            // before the name is shown.
            HeadRolesService.INSTANCE.ensureAssignedForDisplay(player);
        }
    }

    /** Formato del chat, con prioridad baja. */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onChat(ServerChatEvent event) {
        // The whole event is passed on, so the service can read or change it.
        HeadRolesService.INSTANCE.onChat(event);
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Commands are added to the dispatcher supplied by each RegisterCommandsEvent.
        ModCommands.register(event.getDispatcher());
    }

    private ForgeEventHandlers() {
    }
}
