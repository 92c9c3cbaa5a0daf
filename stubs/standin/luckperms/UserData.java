// Stand-in for the LuckPerms plugin's user (seen by the mod as net.luckperms.api.model.user.User).
package standin.luckperms;

import java.util.List;
import java.util.UUID;

import net.luckperms.api.model.user.User;

final class UserData extends Holder {

    final UUID id;
    String name; // unknown until the user joins
    final User api = Proxies.of(User.class, this);

    UserData(StandinLuckPerms lp, UUID id) {
        super(lp);
        this.id = id;
    }

    public UUID getUniqueId() {
        return id;
    }

    public String getUsername() {
        return name;
    }

    /** The inherited group of highest weight, "default" when the user inherits none. */
    public String getPrimaryGroup() {
        List<GroupData> parents = parents();
        return parents.isEmpty() ? "default" : parents.get(0).name;
    }

    @Override
    public String toString() {
        return "User(" + name + ", " + id + ")";
    }
}
