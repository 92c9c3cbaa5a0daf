// Stand-in for Forge's FMLJavaModLoadingContext: gives the mod being constructed its mod event bus.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.ModLoadingContext;

public final class FMLJavaModLoadingContext {
    private static final FMLJavaModLoadingContext INSTANCE = new FMLJavaModLoadingContext();

    public static FMLJavaModLoadingContext get() {
        return INSTANCE;
    }

    public IEventBus getModEventBus() {
        String modId = ModLoadingContext.get().getActiveModId();
        if (modId == null) {
            throw new IllegalStateException("getModEventBus outside of a mod's construction");
        }
        return ModLoader.modBus(modId);
    }

    private FMLJavaModLoadingContext() {}
}
