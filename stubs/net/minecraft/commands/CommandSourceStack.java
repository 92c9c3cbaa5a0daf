// Stand-in for Minecraft's CommandSourceStack: the player who runs a command, and the answers it gets.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;

    public CommandSourceStack(ServerPlayer player) {
        this.player = player;
    }

    public boolean m_6761_(int level) {
        return player != null && player.m_20310_(level);
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public void m_81352_(Component message) {
        if (player != null) player.sendSystemMessage(Component.m_237119_().m_7220_(message).m_130944_(ChatFormatting.RED));
    }

    public void m_288197_(Supplier<Component> message, boolean toOps) {
        // toOps is ignored here; when it is true, Minecraft also tells the other operators and the
        // server log.
        if (player != null) player.sendSystemMessage(message.get());
    }
}
