// Stand-in for the LuckPerms plugin's GroupManager: groups held in memory, names lower-cased.
package standin.luckperms;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import net.luckperms.api.model.group.Group;

/**
 * Holds groups in memory under lower-cased names, and every future it returns is already complete,
 * with recalculate events posted on the calling thread; the plugin's GroupManager does this work
 * asynchronously.
 */
final class Groups {

    private final StandinLuckPerms lp;

    Groups(StandinLuckPerms lp) {
        this.lp = lp;
    }

    public CompletableFuture<Group> createAndLoadGroup(String name) {
        String key = name.toLowerCase(Locale.ROOT);
        GroupData g = lp.groups.get(key);
        if (g == null) {
            g = new GroupData(lp, key);
            lp.groups.put(key, g);
            lp.usersInheriting(g).forEach(lp::userChanged); // users that already named it
        }
        return CompletableFuture.completedFuture(g.api);
    }

    public Group getGroup(String name) {
        GroupData g = find(name);
        return g == null ? null : g.api;
    }

    public Set<Group> getLoadedGroups() {
        Set<Group> out = new LinkedHashSet<>();
        for (GroupData g : lp.groups.values()) out.add(g.api);
        return out;
    }

    public CompletableFuture<Void> deleteGroup(Group group) {
        GroupData g = (GroupData) Proxies.target(group);
        if (g.name.equals("default")) {
            return CompletableFuture.failedFuture(new IllegalArgumentException("the default group cannot be deleted"));
        }
        List<UserData> affected = lp.usersInheriting(g);
        lp.groups.remove(g.name, g);
        affected.forEach(lp::userChanged);
        return CompletableFuture.completedFuture(null);
    }

    public CompletableFuture<Void> modifyGroup(String name, Consumer<? super Group> action) {
        GroupData g = find(name);
        if (g == null) {
            return CompletableFuture.failedFuture(new IllegalArgumentException("no group '" + name + "'"));
        }
        action.accept(g.api);
        lp.groupChanged(g);
        return CompletableFuture.completedFuture(null);
    }

    private GroupData find(String name) {
        return name == null ? null : lp.groups.get(name.toLowerCase(Locale.ROOT));
    }
}
