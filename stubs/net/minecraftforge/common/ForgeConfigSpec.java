// Stand-in for Forge's ForgeConfigSpec: a tree of commented, checked values kept in a TOML file.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;

import org.apache.commons.lang3.tuple.Pair;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = List.copyOf(values);
        this.sectionComments = Map.copyOf(sectionComments);
    }

    /**
     * Reads each value from data; a missing value, or one of the wrong kind or out of range, is set
     * to its default there; comments are set. Returns whether data was changed (and should be saved).
     */
    public boolean correctAndLoad(CommentedConfig data) {
        // Entries in data that no value defines are kept here; Forge's correction removes them
        // from the file.
        boolean changed = false;
        for (ConfigValue<?> v : values) {
            changed |= v.load(data);
        }
        for (Map.Entry<List<String>, String> c : sectionComments.entrySet()) {
            changed |= setComment(data, c.getKey(), c.getValue());
        }
        return changed;
    }

    private static boolean setComment(CommentedConfig data, List<String> path, String comment) {
        if (comment == null || Objects.equals(data.getComment(path), comment)) return false;
        data.setComment(path, comment);
        return true;
    }

    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String pendingComment;

        /** The comment of the next define, or of the next push's section. */
        public Builder comment(String... lines) {
            pendingComment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            section.addAll(split(name));
            if (pendingComment != null) {
                sectionComments.put(List.copyOf(section), pendingComment);
                pendingComment = null;
            }
            return this;
        }

        public Builder pop() {
            if (section.isEmpty()) throw new IllegalStateException("pop without push");
            section.remove(section.size() - 1);
            return this;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            Objects.requireNonNull(defaultValue, "default of " + path);
            return add(new ConfigValue<>(fullPath(path), defaultValue, takeComment(null)));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(fullPath(path), defaultValue, takeComment(null)));
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String path, E defaultValue) {
            String allowed = Arrays.stream(defaultValue.getDeclaringClass().getEnumConstants())
                    .map(Enum::name).collect(Collectors.joining(", "));
            return add(new EnumValue<>(fullPath(path), defaultValue, takeComment("Allowed values: " + allowed)));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            if (min > max || defaultValue < min || defaultValue > max) {
                throw new IllegalArgumentException("default of " + path + " outside " + min + " ~ " + max);
            }
            return add(new IntValue(fullPath(path), defaultValue, min, max,
                    takeComment("Range: " + min + " ~ " + max)));
        }

        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            T result = consumer.apply(this);
            return Pair.of(result, build());
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values, sectionComments);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        private List<String> fullPath(String path) {
            List<String> full = new ArrayList<>(section);
            full.addAll(split(path));
            return List.copyOf(full);
        }

        private String takeComment(String extra) {
            String c = pendingComment;
            pendingComment = null;
            if (extra == null) return c;
            return c == null ? extra : c + "\n" + extra;
        }

        private static List<String> split(String path) {
            return Arrays.asList(path.split("\\."));
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        private T value;

        ConfigValue(List<String> path, T defaultValue, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
        }

        /** The value loaded from the file; the default before any load. */
        @Override
        public T get() {
            // Gives the default before any load, whereas Forge's ConfigValue.get throws
            // IllegalStateException while the config is not loaded.
            return value != null ? value : defaultValue;
        }

        public T getDefault() {
            return defaultValue;
        }

        /** What a raw file entry stands for; null when it is of the wrong kind or out of range. */
        @SuppressWarnings("unchecked")
        T parse(Object raw) {
            return defaultValue.getClass().isInstance(raw) ? (T) raw : null;
        }

        /** How a value is written to the file. */
        Object toRaw(T v) {
            return v;
        }

        private boolean load(CommentedConfig data) {
            boolean changed = false;
            T parsed = parse(get(data, path));
            if (parsed == null) {
                set(data, path, toRaw(defaultValue));
                parsed = defaultValue;
                changed = true;
            }
            value = parsed;
            return setComment(data, path, comment) | changed;
        }

        private static Object get(Config data, List<String> path) {
            Object node = data;
            for (String key : path) {
                if (!(node instanceof Config c)) return null;
                node = c.get(List.of(key));
            }
            return node;
        }

        private static void set(Config data, List<String> path, Object raw) {
            Config node = data;
            for (String key : path.subList(0, path.size() - 1)) {
                if (!(node.get(List.of(key)) instanceof Config)) {
                    node.set(List.of(key), node.createSubConfig());
                }
                node = node.get(List.of(key));
            }
            node.set(List.of(path.get(path.size() - 1)), raw);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, int defaultValue, int min, int max, String comment) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer parse(Object raw) {
            if (!(raw instanceof Integer || raw instanceof Long)) return null;
            long v = ((Number) raw).longValue();
            // A number out of range gives null, so load writes the default; Forge instead corrects
            // it to the nearer bound, min or max.
            return v >= min && v <= max ? (int) v : null;
        }
    }

    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        EnumValue(List<String> path, E defaultValue, String comment) {
            super(path, defaultValue, comment);
        }

        @Override
        E parse(Object raw) {
            if (!(raw instanceof String s)) return null;
            for (E e : getDefault().getDeclaringClass().getEnumConstants()) {
                if (e.name().equalsIgnoreCase(s)) return e;
            }
            return null;
        }

        @Override
        Object toRaw(E v) {
            return v.name();
        }
    }
}
