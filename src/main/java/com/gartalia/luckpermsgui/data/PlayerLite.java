package com.gartalia.luckpermsgui.data;

import java.util.UUID;

/** Un jugador con su grupo primario actual. */
public record PlayerLite(UUID id, String name, String primaryGroup) {

    /**
     * Crea un registro de jugador normalizando los nulos: {@code name} y
     * {@code primaryGroup} se convierten en cadenas vacías en lugar de mantener
     * {@code null}.
     *
     * @param id           identificador único del jugador
     * @param name         nombre visible (vacío si no se conoce)
     * @param primaryGroup grupo primario actual (vacío si no se conoce)
     * @return un {@link PlayerLite} con los parámetros normalizados
     */
    public static PlayerLite of(UUID id, String name, String primaryGroup) {
        // The id is kept as given, even if null. Only name and primaryGroup are replaced, so
        // readers can test isEmpty() instead of null.
        return new PlayerLite(id, name == null ? "" : name, primaryGroup == null ? "" : primaryGroup);
    }
}
