/*
 * Registers two operator commands that both run one handler, which reports a translated error
 * while the role service is inactive and otherwise sends the admin snapshot to the calling player.
 */
package com.gartalia.luckpermsgui;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Comandos del servidor.
 *
 * <ul>
 *   <li>{@code /luckpermsgui gui} y {@code /lpgui} - abren la interfaz de
 *       gestión de roles. Requieren nivel de operador 2.</li>
 * </ul>
 */
public final class ModCommands {

    private ModCommands() {
    }

    /**
     * Both roots share the same permission check and handler, so changes to one route should be
     * mirrored in the other.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("luckpermsgui")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82127_("gui")
                        .executes(ModCommands::openGui)));

        dispatcher.register(Commands.m_82127_("lpgui")
                .requires(src -> src.m_6761_(2))
                .executes(ModCommands::openGui));
    }

    /**
     * Returns 0 when refused and 1 after sending, as the command's result count.
     */
    private static int openGui(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        // The player lookup above runs before this check, even when inactive.
        if (!HeadRolesService.INSTANCE.isActive()) {
            ctx.getSource().m_81352_(Component.m_237115_("luckpermsgui.cmd.inactive"));
            return 0;
        }
        HeadRolesAdmin.sendSnapshot(player, true, "");
        ctx.getSource().m_288197_(
                () -> Component.m_237115_("luckpermsgui.cmd.opening"), false);
        return 1;
    }
}
