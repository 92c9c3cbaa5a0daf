package com.gartalia.luckpermsgui;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Ajustes del lado servidor.
 */
public final class HeadRolesConfig {

    public static final ForgeConfigSpec SPEC;
    public static final Config INSTANCE;

    static {
        // configure runs the Config constructor against the builder and returns both halves, so
        // SPEC and INSTANCE always describe the same keys.
        Pair<Config, ForgeConfigSpec> pair = new ForgeConfigSpec.Builder().configure(Config::new);
        INSTANCE = pair.getLeft();
        SPEC = pair.getRight();
    }

    /** De donde se toma el prefijo/sufijo/color a reflejar en el equipo. */
    public enum MetaSource {
        /** Meta del GRUPO PRIMARIO del jugador (recomendado). */
        GROUP,
        /** Meta efectiva del USUARIO (el ultimo en actualizar gana el equipo del grupo). */
        USER
    }

    /**
     * Each field is a handle into the SERVER config. Call get() only after Forge has loaded that
     * config, because reading earlier throws.
     */
    public static final class Config {

        /* --- qué meta reflejar --- */
        public final ForgeConfigSpec.EnumValue<MetaSource> metaSource;
        public final ForgeConfigSpec.BooleanValue applyPrefix;
        public final ForgeConfigSpec.BooleanValue applySuffix;

        /* --- color del equipo (colorea el nombre) --- */
        /** Colorea el nombre del jugador con el color del rol. */
        public final ForgeConfigSpec.BooleanValue applyColor;
        public final ForgeConfigSpec.BooleanValue colorFromMeta;
        public final ForgeConfigSpec.ConfigValue<String> colorMetaKey;

        /* --- espaciado del formato de nombre --- */
        /** Anade un espacio tras el prefijo si no lo trae -> "[Owner] Nombre". */
        public final ForgeConfigSpec.BooleanValue ensurePrefixSpace;
        /** Anade un espacio delante del sufijo si no lo trae. */
        public final ForgeConfigSpec.BooleanValue ensureSuffixSpace;

        /* --- orden del Tab por weight --- */
        /** Base para el weight del grupo. El nombre del equipo codifica (weightBase - weight),
         *  asi a mayor weight, mas arriba en el Tab. */
        public final ForgeConfigSpec.IntValue weightBase;

        /* --- chat formateado por el rol --- */
        public final ForgeConfigSpec.BooleanValue chatEnabled;
        public final ForgeConfigSpec.ConfigValue<String> chatFormat;
        /** Jugadores con el permiso pueden usar color en SU mensaje. */
        public final ForgeConfigSpec.BooleanValue chatAllowColorPermission;
        public final ForgeConfigSpec.ConfigValue<String> chatColorPermissionNode;

        /* --- misc --- */
        public final ForgeConfigSpec.BooleanValue removeTeamsOnStop;
        public final ForgeConfigSpec.BooleanValue debugLogging;

        /**
         * Keys are stored under the pushed section, e.g. "meta.applyPrefix". Renaming a key or
         * section makes existing files lose the old value and fall back to the default. Every push
         * needs a matching pop, or later keys nest under the wrong section.
         */
        Config(ForgeConfigSpec.Builder b) {
            b.comment("Head Roles (LuckPerms) - vuelca la meta de LuckPerms a equipos de scoreboard",
                    "para que el rol salga SOBRE LA CABEZA del jugador (y ordene el Tab por weight).");

            b.push("meta");
            // The value in the file must be one of the enum names, GROUP or USER.
            metaSource = b.comment(
                    "De donde se toma el prefijo/sufijo/color:",
                    " GROUP = meta del grupo primario del jugador (recomendado).",
                    " USER  = meta efectiva del usuario (ultimo en actualizar 'gana' el equipo del grupo).")
                    .defineEnum("metaSource", MetaSource.GROUP);
            applyPrefix = b.comment("Aplicar el prefijo de LuckPerms al equipo (prefijo sobre la cabeza).")
                    .define("applyPrefix", true);
            applySuffix = b.comment("Aplicar el sufijo de LuckPerms al equipo.")
                    .define("applySuffix", true);
            // Although declared with the spacing fields, both spacing keys live in the "meta"
            // section.
            ensurePrefixSpace = b.comment("Anadir un espacio tras el prefijo si no lo trae (para que quede '[Admin] Nombre').")
                    .define("ensurePrefixSpace", true);
            ensureSuffixSpace = b.comment("Anadir un espacio antes del sufijo si no lo trae.")
                    .define("ensureSuffixSpace", false);
            b.pop();

            b.push("color");
            applyColor = b.comment("Colorear el NOMBRE del jugador con el color del rol (color del equipo).")
                    .define("applyColor", true);
            colorFromMeta = b.comment(
                    "true  = leer el color de una meta dedicada (ver colorMetaKey).",
                    "false = deducir el color del primer codigo de color del prefijo.")
                    .define("colorFromMeta", false);
            // This is only read when colorFromMeta is true. The default equals
            // HeadRolesAdmin.NAMETAG_COLOR_KEY, the key the panel works with.
            colorMetaKey = b.comment(
                    "Clave de meta para el color cuando colorFromMeta=true.",
                    "Valor admitido: codigo ('c', '&c', '§c') o nombre ('red', 'dark_green').")
                    .define("colorMetaKey", "nametag-color");
            b.pop();

            b.push("tab");
            // The range is 1000 to 1000000 with a default of 100000, and Forge corrects an
            // out-of-range value in the file. Following the description, weight 100 encodes 99900
            // and weight 10 encodes 99990, so the heavier group sorts first. A weight above the
            // base would go negative.
            weightBase = b.comment(
                    "Base para ordenar el Tab por weight del grupo.",
                    "El nombre del equipo codifica (weightBase - weight): a mayor weight, mas arriba.",
                    "Subelo si usas weights muy altos.")
                    .defineInRange("weightBase", 100000, 1000, 1000000);
            b.pop();

            b.push("chat");
            chatEnabled = b.comment(
                    "Formatear el chat con el rol de LuckPerms (prefijo/nombre/sufijo/color).",
                    "IMPORTANTE: si tienes bfcrmod (u otro mod de chat) tambien formateando el chat,",
                    "saldria DOBLE. Desactiva el chat de bfcrmod o pon esto en false.")
                    .define("chatEnabled", true);
            // The default renders prefix, name and suffix, then a gray ": " and a reset before the
            // message text.
            chatFormat = b.comment(
                    "Plantilla de la linea de chat. Placeholders: {prefix} {name} {suffix} {message}.",
                    "Admite codigos legacy, hex (&#rrggbb) y tags <gradient>/<rainbow> en las partes literales.",
                    "El {name} se colorea con el color del rol; el prefijo/sufijo vienen de LuckPerms.")
                    .define("chatFormat", "{prefix}{name}{suffix}&7: &r{message}");
            chatAllowColorPermission = b.comment("Permitir que jugadores con el permiso usen colores en SU mensaje.")
                    .define("chatAllowColorPermission", true);
            chatColorPermissionNode = b.comment("Nodo de permiso de LuckPerms para colorear el propio mensaje.")
                    .define("chatColorPermissionNode", "luckpermsgui.chat.color");
            b.pop();

            b.push("misc");
            removeTeamsOnStop = b.comment("Borrar los equipos creados por el mod al apagar el servidor (limpieza).")
                    .define("removeTeamsOnStop", true);
            debugLogging = b.comment("Logs detallados de asignacion/actualizacion de equipos.")
                    .define("debugLogging", false);
            b.pop();
        }
    }

    private HeadRolesConfig() {}
}
