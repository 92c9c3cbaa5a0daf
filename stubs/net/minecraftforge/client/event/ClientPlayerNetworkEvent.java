// Stand-in for Forge's ClientPlayerNetworkEvent: the client's connection events; LoggingOut as it leaves.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {
    public static class LoggingOut extends ClientPlayerNetworkEvent {
        /**
         * Carries no player or connection; Forge's event gives both.
         */
        public LoggingOut() {
        }
    }
}
