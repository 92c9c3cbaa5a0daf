// Stand-in for Forge's ConfigTracker: the configs mods registered, loaded from TOML files by type.
package net.minecraftforge.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    private final List<ModConfig> configs = new ArrayList<>();

    public synchronized void track(ModConfig config) {
        configs.add(config);
    }

    public synchronized List<ModConfig> configs(ModConfig.Type type) {
        return configs.stream().filter(c -> c.getType() == type).toList();
    }

    /** Loads each config of the type from configDir/<modid>-<type>.toml, writing defaults where needed. */
    public void loadConfigs(ModConfig.Type type, Path configDir) {
        for (ModConfig config : configs(type)) {
            try {
                Files.createDirectories(configDir);
                load(config, configDir.resolve(config.getFileName()));
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot load config " + config.getFileName(), e);
            }
        }
    }

    private static void load(ModConfig config, Path file) {
        boolean existed = Files.exists(file);
        CommentedFileConfig data = CommentedFileConfig.builder(file, TomlFormat.instance()).preserveInsertionOrder().build();
        data.load();
        if (config.getSpec().correctAndLoad(data) || !existed) {
            data.save();
        }
        // Closing after load means later edits to the file are not picked up; Forge keeps the file
        // config open and reloads it when the file changes.
        data.close();
    }
}
