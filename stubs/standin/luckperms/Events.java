// Stand-in for the LuckPerms plugin's EventBus: synchronous delivery of the recalculate events
// to the handlers subscribed to their class, until the subscription is closed.
package standin.luckperms;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.luckperms.api.event.EventSubscription;
import net.luckperms.api.event.LuckPermsEvent;
import net.luckperms.api.model.group.Group;
import net.luckperms.api.model.user.User;

final class Events {

    private final List<Sub<?>> subs = new ArrayList<>();

    public <T extends LuckPermsEvent> EventSubscription<T> subscribe(Class<T> type, Consumer<? super T> handler) {
        Sub<T> sub = new Sub<>(type, handler);
        subs.add(sub);
        @SuppressWarnings("unchecked")
        EventSubscription<T> api = Proxies.of(EventSubscription.class, sub);
        return api;
    }

    /** Posts an event of the given interface, backed by {@code target}, to the matching handlers. */
    void post(Class<? extends LuckPermsEvent> type, Object target) {
        LuckPermsEvent event = Proxies.of(type, target);
        for (Sub<?> sub : List.copyOf(subs)) {
            if (sub.active && sub.type.isInstance(event)) sub.deliver(event);
        }
    }

    void dropAll() {
        for (Sub<?> sub : subs) sub.active = false;
        subs.clear();
    }

    final class Sub<T extends LuckPermsEvent> {
        final Class<T> type;
        final Consumer<? super T> handler;
        boolean active = true;

        Sub(Class<T> type, Consumer<? super T> handler) {
            this.type = type;
            this.handler = handler;
        }

        public boolean isActive() {
            return active;
        }

        public void close() {
            active = false;
            subs.remove(this);
        }

        void deliver(LuckPermsEvent event) {
            // As the plugin does, a failing handler is reported and the others still run.
            try {
                handler.accept(type.cast(event));
            } catch (RuntimeException e) {
                System.err.println("[LuckPerms stand-in] handler of " + type.getSimpleName() + " failed");
                e.printStackTrace();
            }
        }
    }

    /** Backs UserDataRecalculateEvent (getUser) and GroupDataRecalculateEvent (getGroup). */
    static final class Recalc {
        private final User user;
        private final Group group;

        Recalc(User user, Group group) {
            this.user = user;
            this.group = group;
        }

        public User getUser() {
            return user;
        }

        public Group getGroup() {
            return group;
        }
    }
}
