// Stand-in for Mojang's InputConstants: key codes, with UNKNOWN for an unbound key.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final Key f_84822_ = new Key(-1);

    public static final class Key {
        private final int value;

        private Key(int value) { this.value = value; }

        public int m_84873_() { return value; }
    }

    private InputConstants() {}
}
