// Stand-in for the LuckPerms plugin itself: an in-memory LuckPerms, registered with the real
// API's LuckPermsProvider while the stand-in server runs.
package standin.luckperms;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.event.EventBus;
import net.luckperms.api.event.group.GroupDataRecalculateEvent;
import net.luckperms.api.event.user.UserDataRecalculateEvent;
import net.luckperms.api.model.group.GroupManager;
import net.luckperms.api.model.user.UserManager;
import net.luckperms.api.node.NodeBuilderRegistry;

public final class StandinLuckPerms {

    final Map<String, GroupData> groups = new LinkedHashMap<>();
    final Map<UUID, UserData> users = new LinkedHashMap<>(); // every user ever loaded or modified
    final Set<UUID> loaded = new LinkedHashSet<>();          // users online now
    final Events events = new Events();
    private final LuckPerms api = Proxies.of(LuckPerms.class, new Api(this));

    private StandinLuckPerms() {
        groups.put("default", new GroupData(this, "default"));
    }

    /** A fresh plugin holding only the default group, registered with LuckPermsProvider. */
    public static StandinLuckPerms start() {
        StandinLuckPerms lp = new StandinLuckPerms();
        callProvider("register", lp.api);
        return lp;
    }

    /** Unregisters this plugin (if it is the registered one) and drops every subscription. */
    public void stop() {
        events.dropAll();
        try {
            if (LuckPermsProvider.get() == api) callProvider("unregister");
        } catch (IllegalStateException notRegistered) {
            // nothing registered: nothing to undo
        }
    }

    public LuckPerms api() {
        return api;
    }

    /** At join: loads the user, creating it with the default group when new; the name is updated. */
    public void loadUser(UUID id, String name) {
        userData(id).name = name;
        loaded.add(id);
    }

    /** The user, created with the default group when new (its name unknown until it joins). */
    UserData userData(UUID id) {
        return users.computeIfAbsent(id, key -> {
            UserData u = new UserData(this, key);
            u.nodes.add(NodeData.node(NodeData.Kind.INHERITANCE, "default", null, 0, true));
            return u;
        });
    }

    /** At leave: the user stays known (by name, to modifyUser) but is no longer loaded. */
    public void unloadUser(UUID id) {
        loaded.remove(id);
    }

    // Change notifications, as the plugin posts them after a modification.

    void userChanged(UserData u) {
        if (loaded.contains(u.id)) {
            events.post(UserDataRecalculateEvent.class, new Events.Recalc(u.api, null));
        }
    }

    void groupChanged(GroupData g) {
        events.post(GroupDataRecalculateEvent.class, new Events.Recalc(null, g.api));
        usersInheriting(g).forEach(this::userChanged);
    }

    /** Loaded users that inherit the group. */
    List<UserData> usersInheriting(GroupData g) {
        List<UserData> out = new ArrayList<>();
        for (UUID id : loaded) {
            UserData u = users.get(id);
            if (u.chain().contains(g)) out.add(u);
        }
        return out;
    }

    private static void callProvider(String name, LuckPerms... arg) {
        try {
            Method m = arg.length == 0
                    ? LuckPermsProvider.class.getDeclaredMethod(name)
                    : LuckPermsProvider.class.getDeclaredMethod(name, LuckPerms.class);
            m.setAccessible(true);
            m.invoke(null, (Object[]) arg);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot " + name + " with LuckPermsProvider", e);
        }
    }

    /** Target of the LuckPerms proxy. */
    static final class Api {
        private final GroupManager groupManager;
        private final UserManager userManager;
        private final EventBus eventBus;
        private final NodeBuilderRegistry nodeBuilders;

        Api(StandinLuckPerms lp) {
            groupManager = Proxies.of(GroupManager.class, new Groups(lp));
            userManager = Proxies.of(UserManager.class, new Users(lp));
            eventBus = Proxies.of(EventBus.class, lp.events);
            nodeBuilders = Proxies.of(NodeBuilderRegistry.class, new NodeBuilders());
        }

        public GroupManager getGroupManager() { return groupManager; }
        public UserManager getUserManager() { return userManager; }
        public EventBus getEventBus() { return eventBus; }
        public NodeBuilderRegistry getNodeBuilderRegistry() { return nodeBuilders; }
    }
}
