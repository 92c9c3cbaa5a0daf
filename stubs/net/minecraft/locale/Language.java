// Stand-in for Minecraft's Language: the en_us.json of every assets/<namespace>/lang on the class path.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class Language {
    private static Map<String, String> table;

    private Language() {}

    /** The key's text with %s (and %1$s) filled in order; the key itself when missing. */
    public static String format(String key, Object... args) {
        String pattern = table().getOrDefault(key, key);
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c == '%' && i + 1 < pattern.length()) {
                char n = pattern.charAt(i + 1);
                if (n == 's') {
                    out.append(next < args.length ? args[next++] : "");
                    i++;
                    continue;
                }
                // Only one digit is read, so %10$s stays as literal text; Minecraft reads any
                // number of digits.
                if (Character.isDigit(n) && i + 3 < pattern.length() && pattern.charAt(i + 2) == '$'
                        && pattern.charAt(i + 3) == 's') {
                    int idx = n - '1';
                    out.append(idx >= 0 && idx < args.length ? args[idx] : "");
                    i += 3;
                    continue;
                }
                if (n == '%') {
                    out.append('%');
                    i++;
                    continue;
                }
            }
            // A % followed by anything other than s, % or a one-digit index is copied as text
            // here; Minecraft rejects such a pattern.
            out.append(c);
        }
        return out.toString();
    }

    private static synchronized Map<String, String> table() {
        if (table != null) return table;
        table = new HashMap<>();
        try {
            // Only en_us files found on the class path are read, with no resource packs and no
            // other language, and a key found in several files keeps the value read last.
            Enumeration<URL> roots = Language.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (url.getProtocol().equals("file")) {
                    try (Stream<Path> files = Files.list(Path.of(url.toURI()))) {
                        for (Path ns : files.toList()) {
                            Path lang = ns.resolve("lang/en_us.json");
                            if (Files.exists(lang)) {
                                try (InputStream in = Files.newInputStream(lang)) { read(in); }
                            }
                        }
                    }
                } else if (url.getProtocol().equals("jar")) {
                    String jar = url.getPath().substring("file:".length(), url.getPath().indexOf('!'));
                    try (ZipFile zip = new ZipFile(jar)) {
                        for (ZipEntry e : zip.stream().toList()) {
                            if (e.getName().matches("assets/[^/]+/lang/en_us\\.json")) {
                                try (InputStream in = zip.getInputStream(e)) { read(in); }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the lang files", e);
        }
        return table;
    }

    private static void read(InputStream in) {
        Map<String, String> m = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                new TypeToken<Map<String, String>>() {}.getType());
        table.putAll(m);
    }
}
