// Stand-in for the LuckPerms plugin's node implementation: one plain value class for every
// node kind the mod uses, seen through a proxy of the matching node interface.
package standin.luckperms;

import java.util.Locale;
import java.util.Objects;

import net.luckperms.api.node.Node;
import net.luckperms.api.node.types.InheritanceNode;
import net.luckperms.api.node.types.MetaNode;
import net.luckperms.api.node.types.PermissionNode;
import net.luckperms.api.node.types.PrefixNode;
import net.luckperms.api.node.types.SuffixNode;
import net.luckperms.api.node.types.WeightNode;

/**
 * Holds every node kind the mod uses as plain fields, wrapped in a proxy of that kind's node
 * interface; keys, getters, equality and hash all derive from these fields.
 */
final class NodeData {

    enum Kind {
        PERMISSION(PermissionNode.class, true, false),
        INHERITANCE(InheritanceNode.class, true, false),
        PREFIX(PrefixNode.class, false, true),
        SUFFIX(SuffixNode.class, false, true),
        META(MetaNode.class, true, true),
        WEIGHT(WeightNode.class, false, false);

        final Class<? extends Node> type;
        final boolean needsName;
        final boolean needsText;

        Kind(Class<? extends Node> type, boolean needsName, boolean needsText) {
            this.type = type;
            this.needsName = needsName;
            this.needsText = needsText;
        }
    }

    final Kind kind;
    final String name;   // permission, group name or meta key
    final String text;   // prefix, suffix or meta value
    final int number;    // priority or weight
    final boolean value;

    private NodeData(Kind kind, String name, String text, int number, boolean value) {
        this.kind = kind;
        this.name = name;
        this.text = text;
        this.number = number;
        this.value = value;
    }

    static Node node(Kind kind, String name, String text, int number, boolean value) {
        if ((kind.needsName && name == null) || (kind.needsText && text == null)) {
            throw new IllegalStateException(kind + " node is missing a field");
        }
        return Proxies.of(kind.type, new NodeData(kind, name, text, number, value));
    }

    static NodeData of(Node node) {
        return (NodeData) Proxies.target(node);
    }

    public String getKey() {
        return switch (kind) {
            case PERMISSION -> name;
            case INHERITANCE -> "group." + name;
            case PREFIX, SUFFIX -> kind.name().toLowerCase(Locale.ROOT) + "." + number + "." + text;
            case META -> "meta." + name + "." + text;
            case WEIGHT -> "weight." + number;
        };
    }

    public boolean getValue() { return value; }
    public String getPermission() { return name; }
    public String getGroupName() { return name; }
    public String getMetaKey() { return name; }
    public String getMetaValue() { return text; }
    public int getPriority() { return number; }
    public int getWeight() { return number; }

    @Override
    public boolean equals(Object o) {
        // Unlike real LuckPerms nodes, which also carry contexts and an expiry that take part in
        // equality, these have neither, so only kind, name, text, number and value are compared.
        return o instanceof NodeData d && kind == d.kind && number == d.number && value == d.value
                && Objects.equals(name, d.name) && Objects.equals(text, d.text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(kind, name, text, number, value);
    }

    @Override
    public String toString() {
        return value ? getKey() : getKey() + "=false";
    }
}
