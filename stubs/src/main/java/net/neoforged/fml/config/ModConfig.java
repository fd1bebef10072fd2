/* Stand-in for NeoForge FML's ModConfig: one registered config file (type, spec, file name) loaded from or created under FMLPaths.CONFIGDIR as TOML. */
package net.neoforged.fml.config;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Locale;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.ParsingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModConfig {
    private final Type type;
    private final ModConfigSpec spec;
    private final ModContainer container;
    private final String fileName;

    public ModConfig(Type type, ModConfigSpec spec, ModContainer container, String fileName) {
        this.type = type;
        this.spec = spec;
        this.container = container;
        this.fileName = fileName;
    }

    public static String defaultFileName(Type type, String modId) {
        return modId + "-" + type.extension() + ".toml";
    }

    public Type getType() {
        return type;
    }

    public String getModId() {
        return container.getModId();
    }

    public String getFileName() {
        return fileName;
    }

    public Path getFullPath() {
        return FMLPaths.CONFIGDIR.get().resolve(fileName);
    }

    /**
     * Reads the file when it exists (values missing, of the wrong type or out of range are corrected) and writes it
     * back with defaults and comments when it was absent or needed correcting. Returns true when the file was written.
     */
    public boolean load() {
        Path file = getFullPath();
        boolean existed = Files.isRegularFile(file);
        CommentedConfig data = newConfig();
        if (existed) {
            try (Reader reader = Files.newBufferedReader(file)) {
                new TomlParser().parse(reader, data, ParsingMode.REPLACE);
            } catch (IOException | RuntimeException e) {
                throw new IllegalStateException("Failed to read config file " + file + ": " + e.getMessage(), e);
            }
        }
        boolean corrected = spec.load(this, data);
        if (!existed || corrected) {
            save();
            return true;
        }
        return false;
    }

    /** Writes the spec's current values to the file. */
    public void save() {
        Path file = getFullPath();
        CommentedConfig data = newConfig();
        spec.write(data);
        try {
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file)) {
                new TomlWriter().write(data, writer);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Failed to write config file " + file + ": " + e.getMessage(), e);
        }
    }

    private static CommentedConfig newConfig() {
        return CommentedConfig.of(LinkedHashMap::new, TomlFormat.instance());
    }

    @Override
    public String toString() {
        return "ModConfig[" + type + " " + fileName + "]";
    }

    public enum Type {
        COMMON,
        CLIENT,
        SERVER,
        STARTUP;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
