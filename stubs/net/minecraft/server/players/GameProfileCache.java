// Stand-in for Minecraft's GameProfileCache: the UUID and name of every player that joined, in usercache.json.
package net.minecraft.server.players;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

public class GameProfileCache {
    /**
     * Entries keep only a name and a UUID, with no expiry date; Minecraft's cache also stores when
     * each entry expires and can look players up by name.
     */
    private record Entry(String name, String uuid) {}

    private final Path file;
    private final List<Entry> entries = new ArrayList<>();

    public GameProfileCache(Path file) {
        this.file = file;
        try {
            if (Files.exists(file)) {
                List<Entry> read = new Gson().fromJson(Files.readString(file), new TypeToken<List<Entry>>() {}.getType());
                if (read != null) entries.addAll(read);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void add(GameProfile profile) {
        entries.removeIf(e -> e.uuid().equals(profile.getId().toString()));
        entries.add(new Entry(profile.getName(), profile.getId().toString()));
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            Files.writeString(file, new Gson().toJson(entries));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Optional<GameProfile> m_11002_(UUID id) {
        return entries.stream().filter(e -> e.uuid().equals(id.toString())).findFirst()
                .map(e -> new GameProfile(id, e.name()));
    }
}
