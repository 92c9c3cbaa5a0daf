// Stand-in for the LuckPerms plugin's NodeBuilderRegistry and node builders, which the API's
// static builders (PrefixNode.builder(...), InheritanceNode.builder(...), ...) go through.
package standin.luckperms;

import java.util.Locale;

import net.luckperms.api.node.Node;
import net.luckperms.api.node.types.InheritanceNode;
import net.luckperms.api.node.types.MetaNode;
import net.luckperms.api.node.types.PermissionNode;
import net.luckperms.api.node.types.PrefixNode;
import net.luckperms.api.node.types.SuffixNode;
import net.luckperms.api.node.types.WeightNode;
import standin.luckperms.NodeData.Kind;

/**
 * Hands out builders for each node kind. Setters that the Builder below lacks, such as those for
 * expiry or contexts, reach Proxies and fail there with UnsupportedOperationException unless the
 * interface gives them a default; the plugin's builders accept them.
 */
final class NodeBuilders {

    public PermissionNode.Builder forPermission() { return builder(PermissionNode.Builder.class, Kind.PERMISSION); }
    public InheritanceNode.Builder forInheritance() { return builder(InheritanceNode.Builder.class, Kind.INHERITANCE); }
    public PrefixNode.Builder forPrefix() { return builder(PrefixNode.Builder.class, Kind.PREFIX); }
    public SuffixNode.Builder forSuffix() { return builder(SuffixNode.Builder.class, Kind.SUFFIX); }
    public MetaNode.Builder forMeta() { return builder(MetaNode.Builder.class, Kind.META); }
    public WeightNode.Builder forWeight() { return builder(WeightNode.Builder.class, Kind.WEIGHT); }

    private static <B> B builder(Class<B> type, Kind kind) {
        return Proxies.of(type, new Builder(kind));
    }

    /** One builder for every kind; the proxy's interface decides which setters are reachable. */
    static final class Builder {
        private final Kind kind;
        private String name;
        private String text;
        private int number;
        private boolean value = true;

        Builder(Kind kind) {
            this.kind = kind;
        }

        public Builder permission(String permission) { name = permission; return this; }
        public Builder group(String group) { name = group.toLowerCase(Locale.ROOT); return this; }
        public Builder key(String key) { name = key; return this; }
        public Builder value(String metaValue) { text = metaValue; return this; }
        public Builder prefix(String prefix) { text = prefix; return this; }
        public Builder suffix(String suffix) { text = suffix; return this; }
        public Builder priority(int priority) { number = priority; return this; }
        public Builder weight(int weight) { number = weight; return this; }
        public Builder value(boolean v) { value = v; return this; }

        public Node build() {
            return NodeData.node(kind, name, text, number, value);
        }
    }
}
