// Stand-in for Forge's IEventBus: registers listeners and posts events to them.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Registers the static @SubscribeEvent methods of a Class. */
    void register(Object target);

    /** The listener gets every event of this bus whose type fits its parameter. */
    <T extends Event> void addListener(Consumer<T> listener);

    /** Runs the listeners; returns whether the event ended cancelled. */
    boolean post(Event event);
}
