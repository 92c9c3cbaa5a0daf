// Stand-in for the LuckPerms plugin's group (seen by the mod as net.luckperms.api.model.group.Group).
package standin.luckperms;

import java.util.OptionalInt;

import net.luckperms.api.model.group.Group;
import net.luckperms.api.node.Node;

final class GroupData extends Holder {

    final String name;
    final Group api = Proxies.of(Group.class, this);

    GroupData(StandinLuckPerms lp, String name) {
        super(lp);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The highest of the group's own weight nodes, empty when it has none. */
    public OptionalInt getWeight() {
        return nodes.stream().map(NodeData::of)
                .filter(d -> d.kind == NodeData.Kind.WEIGHT)
                .mapToInt(d -> d.number).max();
    }

    int weight() {
        return getWeight().orElse(0);
    }

    @Override
    public String toString() {
        return "Group(" + name + ")";
    }
}
