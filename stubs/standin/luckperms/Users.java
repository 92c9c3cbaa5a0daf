// Stand-in for the LuckPerms plugin's UserManager: users known by UUID and name, loaded while online.
package standin.luckperms;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import net.luckperms.api.model.user.User;

final class Users {

    private final StandinLuckPerms lp;

    Users(StandinLuckPerms lp) {
        this.lp = lp;
    }

    public User getUser(UUID id) {
        return lp.loaded.contains(id) ? lp.users.get(id).api : null;
    }

    public CompletableFuture<UUID> lookupUniqueId(String name) {
        for (UserData u : lp.users.values()) {
            if (u.name != null && u.name.equalsIgnoreCase(name)) return CompletableFuture.completedFuture(u.id);
        }
        return CompletableFuture.completedFuture(null);
    }

    public CompletableFuture<Void> modifyUser(UUID id, Consumer<? super User> action) {
        UserData u = lp.userData(id); // as LuckPerms: loaded from storage, or new
        action.accept(u.api);
        lp.userChanged(u);
        return CompletableFuture.completedFuture(null);
    }
}
