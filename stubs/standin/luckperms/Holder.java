// Stand-in for the LuckPerms plugin's permission holders (groups and users): their own nodes,
// the NodeMap behind data(), and the inheritance order used to resolve meta and permissions.
package standin.luckperms;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import net.luckperms.api.cacheddata.CachedDataManager;
import net.luckperms.api.model.data.DataMutateResult;
import net.luckperms.api.model.data.NodeMap;
import net.luckperms.api.node.Node;

abstract class Holder {

    final StandinLuckPerms lp;
    final List<Node> nodes = new ArrayList<>(); // node proxies, in the order added

    Holder(StandinLuckPerms lp) {
        this.lp = lp;
    }

    public Collection<Node> getNodes() {
        return List.copyOf(nodes);
    }

    public NodeMap data() {
        return Proxies.of(NodeMap.class, this);
    }

    public CachedDataManager getCachedData() {
        return Proxies.of(CachedDataManager.class, new Cached(this));
    }

    // NodeMap

    public DataMutateResult add(Node node) {
        if (nodes.contains(node)) return DataMutateResult.FAIL_ALREADY_HAS;
        nodes.add(node);
        return DataMutateResult.SUCCESS;
    }

    public DataMutateResult remove(Node node) {
        return nodes.remove(node) ? DataMutateResult.SUCCESS : DataMutateResult.FAIL_LACKS;
    }

    public void clear(Predicate<? super Node> test) {
        nodes.removeIf(test);
    }

    // Inheritance

    /** Existing groups this holder inherits directly, higher weight first (ties keep node order). */
    List<GroupData> parents() {
        List<GroupData> out = new ArrayList<>();
        for (Node n : nodes) {
            NodeData d = NodeData.of(n);
            GroupData g = d.kind == NodeData.Kind.INHERITANCE && d.value ? lp.groups.get(d.name) : null;
            if (g != null && !out.contains(g)) out.add(g);
        }
        out.sort(Comparator.comparingInt(GroupData::weight).reversed());
        return out;
    }

    /** This holder, then its groups by weight. */
    List<Holder> chain() {
        List<Holder> out = new ArrayList<>(List.of(this));
        out.addAll(parents());
        return out;
    }
}
