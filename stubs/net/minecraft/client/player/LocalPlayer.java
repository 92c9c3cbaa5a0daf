// Stand-in for Minecraft's LocalPlayer: the player at this client.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(GameProfile profile, int permissionLevel) {
        super(profile, permissionLevel);
    }
}
