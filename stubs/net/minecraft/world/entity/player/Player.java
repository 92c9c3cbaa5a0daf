// Stand-in for Minecraft's Player: an entity with a game profile and an operator level.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.Entity;

public abstract class Player extends Entity {
    private final GameProfile profile;
    private final int permissionLevel;

    protected Player(GameProfile profile, int permissionLevel) {
        super(profile.getId());
        this.profile = profile;
        this.permissionLevel = permissionLevel;
    }

    public GameProfile m_36316_() {
        return profile;
    }

    @Override
    public boolean m_20310_(int level) {
        return permissionLevel >= level;
    }

    @Override
    public String m_6302_() {
        return profile.getName();
    }
}
