// Stand-in for Forge's ModLoader: finds the mods on the class path, constructs them and wires their buses.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

public final class ModLoader {
    private static final String MODS_TOML = "META-INF/mods.toml";
    private static final Map<String, IEventBus> MOD_BUSES = new LinkedHashMap<>();
    private static boolean loaded;

    /** The mod bus of a mod id (made on first use). */
    public static synchronized IEventBus modBus(String modId) {
        return MOD_BUSES.computeIfAbsent(modId, id -> new EventBus());
    }

    /** Loads every mod of the class path; once per JVM, later calls do nothing. */
    public static synchronized void loadMods() {
        if (loaded) return;
        loaded = true;
        ClassLoader loader = ModLoader.class.getClassLoader();
        List<String> modIds = new ArrayList<>();
        try {
            Enumeration<URL> tomls = loader.getResources(MODS_TOML);
            while (tomls.hasMoreElements()) {
                URL toml = tomls.nextElement();
                List<String> ids = readModIds(toml);
                List<Class<?>> classes = loadClasses(classNames(toml), loader);
                for (String id : ids) {
                    constructMod(id, classes);
                }
                modIds.addAll(ids);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + MODS_TOML, e);
        }
        // Only these two events are posted; Forge also posts further lifecycle events on the mod
        // buses, such as FMLClientSetupEvent and FMLLoadCompleteEvent.
        for (String id : modIds) {
            modBus(id).post(new FMLCommonSetupEvent());
        }
        for (String id : modIds) {
            modBus(id).post(new RegisterKeyMappingsEvent(Minecraft.m_91087_().keyMappings));
        }
    }

    private static void constructMod(String id, List<Class<?>> classes) {
        ModLoadingContext context = ModLoadingContext.get();
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod == null || !mod.value().equals(id)) continue;
            context.setActiveModId(id);
            try {
                var constructor = c.getDeclaredConstructor();
                constructor.setAccessible(true);
                constructor.newInstance();
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Mod " + id + " failed to construct", e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Mod " + id + " cannot be constructed", e);
            } finally {
                context.setActiveModId(null);
            }
        }
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            // Only subscribers whose value lists Dist.CLIENT are registered, as on a client; Forge
            // registers those that list the side actually running.
            if (sub == null || !sub.modid().equals(id) || !Arrays.asList(sub.value()).contains(Dist.CLIENT)) continue;
            IEventBus bus = sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus(id) : MinecraftForge.EVENT_BUS;
            bus.register(c);
        }
    }

    private static List<String> readModIds(URL toml) throws IOException {
        Config config;
        try (InputStream in = toml.openStream()) {
            config = TomlFormat.instance().createParser().parse(in);
        }
        List<String> ids = new ArrayList<>();
        List<Config> mods = config.get("mods");
        if (mods != null) {
            for (Config mod : mods) {
                String id = mod.get("modId");
                if (id != null) ids.add(id);
            }
        }
        return ids;
    }

    /** The class names in the class-path root (directory or jar) that holds the mods.toml. */
    private static List<String> classNames(URL toml) throws IOException {
        List<String> names = new ArrayList<>();
        if ("jar".equals(toml.getProtocol())) {
            JarURLConnection connection = (JarURLConnection) toml.openConnection();
            connection.setUseCaches(false);
            try (JarFile jar = connection.getJarFile()) {
                jar.stream().map(e -> e.getName()).forEach(n -> addClassName(names, n));
            }
        } else {
            Path root;
            try {
                root = Paths.get(toml.toURI()).getParent().getParent();
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(Files::isRegularFile)
                        .forEach(p -> addClassName(names, root.relativize(p).toString().replace('\\', '/')));
            }
        }
        return names;
    }

    private static void addClassName(List<String> names, String entry) {
        if (!entry.endsWith(".class") || entry.endsWith("module-info.class") || entry.endsWith("package-info.class")) {
            return;
        }
        names.add(entry.substring(0, entry.length() - ".class".length()).replace('/', '.'));
    }

    private static List<Class<?>> loadClasses(List<String> names, ClassLoader loader) {
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            try {
                classes.add(Class.forName(name, false, loader));
            } catch (ClassNotFoundException | LinkageError e) {
                // not loadable here: not a mod class
            }
        }
        return classes;
    }

    private ModLoader() {}
}
