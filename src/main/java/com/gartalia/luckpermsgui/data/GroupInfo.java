package com.gartalia.luckpermsgui.data;

/**
 * Estado de un grupo de LuckPerms para el editor: el peso (weight), el
 * prefijo/sufijo y el origen y estilo del nombre.
 */
public record GroupInfo(String name, int weight, String prefix, String suffix,
                        String nameSource, String nameStyle) {

    /** Normaliza nulos a cadenas vacías; un origen de nombre vacío pasa a "prefix". */
    public static GroupInfo of(String name, int weight, String prefix, String suffix,
                               String nameSource, String nameStyle) {
        // Only the four text fields are normalized; name and weight pass through as given, so a
        // null name stays null.
        return new GroupInfo(name, weight, nz(prefix), nz(suffix), source(nameSource), nz(nameStyle));
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String source(String s) {
        return s == null || s.isEmpty() ? "prefix" : s;
    }
}
