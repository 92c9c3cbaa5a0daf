// Stand-in for the LuckPerms plugin's cached data (CachedDataManager, CachedMetaData,
// CachedPermissionData); here nothing is cached: each call resolves afresh.
package standin.luckperms;

import net.luckperms.api.cacheddata.CachedMetaData;
import net.luckperms.api.cacheddata.CachedPermissionData;
import net.luckperms.api.node.Node;
import net.luckperms.api.util.Tristate;
import standin.luckperms.NodeData.Kind;

final class Cached {

    private final Holder holder;

    Cached(Holder holder) {
        this.holder = holder;
    }

    public CachedMetaData getMetaData() {
        return Proxies.of(CachedMetaData.class, this);
    }

    public CachedPermissionData getPermissionData() {
        return Proxies.of(CachedPermissionData.class, this);
    }

    public String getPrefix() {
        return highest(Kind.PREFIX);
    }

    public String getSuffix() {
        return highest(Kind.SUFFIX);
    }

    /** The first value for the key: own nodes, then the groups by weight. */
    public String getMetaValue(String key) {
        for (Holder h : holder.chain()) {
            for (Node n : h.nodes) {
                NodeData d = NodeData.of(n);
                if (d.kind == Kind.META && d.name.equals(key)) return d.text;
            }
        }
        return null;
    }

    public Tristate checkPermission(String permission) {
        for (Holder h : holder.chain()) {
            for (Node n : h.nodes) {
                NodeData d = NodeData.of(n);
                if (d.kind == Kind.PERMISSION && d.name.equalsIgnoreCase(permission)) {
                    return Tristate.of(d.value);
                }
            }
        }
        return Tristate.UNDEFINED;
    }

    /** The prefix or suffix of highest priority; on a tie the one met first in the chain. */
    private String highest(Kind kind) {
        NodeData best = null;
        for (Holder h : holder.chain()) {
            for (Node n : h.nodes) {
                NodeData d = NodeData.of(n);
                if (d.kind == kind && (best == null || d.number > best.number)) best = d;
            }
        }
        return best == null ? null : best.text;
    }
}
