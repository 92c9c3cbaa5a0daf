// Stand-in for Forge's DistExecutor: the integrated game here is the CLIENT dist, so client code runs.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public final class DistExecutor {
    /** The dist of this game: integrated, client and server in one. */
    private static final Dist CURRENT = Dist.CLIENT;

    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (dist == CURRENT) {
            toRun.get().run();
        }
    }

    private DistExecutor() {}
}
