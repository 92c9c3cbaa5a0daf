// Stand-in for Forge's NetworkRegistry: makes simple channels.
package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    private NetworkRegistry() {}

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> protocolVersion,
                                                 Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        String version = protocolVersion.get();
        // Forge does not test the version here; it checks these predicates against the remote
        // side's version when connecting.
        if (!clientAccepted.test(version) || !serverAccepted.test(version)) {
            throw new IllegalStateException("Channel " + name + " refuses its own protocol " + version);
        }
        return new SimpleChannel(name);
    }
}
