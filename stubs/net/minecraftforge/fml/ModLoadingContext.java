// Stand-in for Forge's ModLoadingContext: knows the mod being constructed and records its configs.
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;

public final class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private String activeModId;

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /** The id of the mod the loader is constructing, or null outside construction. */
    public String getActiveModId() {
        return activeModId;
    }

    void setActiveModId(String modId) {
        this.activeModId = modId;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        if (activeModId == null) {
            throw new IllegalStateException("registerConfig outside of a mod's construction");
        }
        ConfigTracker.INSTANCE.track(new ModConfig(type, spec, activeModId));
    }

    private ModLoadingContext() {}
}
