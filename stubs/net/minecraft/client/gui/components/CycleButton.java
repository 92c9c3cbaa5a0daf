// Stand-in for Minecraft's CycleButton: a button that steps through a list of values on each click.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractWidget {
    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    private final List<T> values;
    private final Function<T, Component> toText;
    private final Component caption;
    private final boolean onlyValue;
    private final OnValueChange<T> onChange;
    private T value;

    private CycleButton(int x, int y, int w, int h, Component caption, List<T> values, T value,
                        Function<T, Component> toText, boolean onlyValue, OnValueChange<T> onChange) {
        super(x, y, w, h, caption);
        this.values = values;
        this.value = value;
        this.toText = toText;
        this.caption = caption;
        this.onlyValue = onlyValue;
        this.onChange = onChange;
        updateMessage();
    }

    public static <T> Builder<T> m_168894_(Function<T, Component> toText) {
        return new Builder<>(toText);
    }

    private void updateMessage() {
        if (value == null) return;
        Component text = toText.apply(value);
        m_93666_(onlyValue ? text
                : Component.m_237119_().m_7220_(caption).m_7220_(Component.m_237113_(": ")).m_7220_(text));
    }

    @Override
    public void onClick(double mx, double my) {
        if (values.isEmpty()) return;
        // This always steps forward: with [A, B, C] at C, (2 + 1) % 3 = 0 gives A. Minecraft's
        // button steps backward while Shift is held.
        value = values.get((values.indexOf(value) + 1) % values.size());
        updateMessage();
        onChange.onValueChange(this, value);
    }

    public static final class Builder<T> {
        private final Function<T, Component> toText;
        private final List<T> values = new ArrayList<>();
        private T initial;
        private boolean onlyValue;

        private Builder(Function<T, Component> toText) {
            this.toText = toText;
        }

        @SafeVarargs
        public final Builder<T> m_168961_(T... values) {
            return m_232502_(List.of(values));
        }

        public Builder<T> m_232502_(Collection<T> values) {
            this.values.clear();
            this.values.addAll(values);
            return this;
        }

        public Builder<T> m_168948_(T value) {
            this.initial = value;
            return this;
        }

        public Builder<T> m_168929_() {
            this.onlyValue = true;
            return this;
        }

        public CycleButton<T> m_168936_(int x, int y, int w, int h, Component caption, OnValueChange<T> onChange) {
            // An empty value list builds a button with no value here, and its caption stays as
            // given; Minecraft's builder throws instead.
            T start = initial != null ? initial : values.isEmpty() ? null : values.get(0);
            return new CycleButton<>(x, y, w, h, caption, List.copyOf(values), start, toText, onlyValue, onChange);
        }
    }
}
