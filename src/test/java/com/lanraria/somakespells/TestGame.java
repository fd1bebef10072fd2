package com.lanraria.somakespells;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import net.minecraft.world.entity.Entity;
import standin.Launcher;

/**
 * Starts the mod through the same launcher as ./start, once per test JVM (surefire forks one JVM per
 * test class), in a fresh game folder whose config files a test may write first.
 */
final class TestGame {
    private static final Path DIR;
    private static Launcher game;
    private static IllegalStateException failure;

    static {
        try {
            DIR = Files.createTempDirectory("somakespells-test");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("fml.gameDir", DIR.toString());
    }

    private TestGame() {
    }

    /** Writes a config file under config/somakespells/ before the start, e.g. ("general/common.toml", "enableSpellLockSystem = true"). */
    static void config(String file, String toml) {
        try {
            Path path = DIR.resolve("config/somakespells").resolve(file);
            Files.createDirectories(path.getParent());
            Files.writeString(path, toml + "\n");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static Path dir() {
        return DIR;
    }

    static synchronized Launcher start(String... mods) {
        if (failure != null) {
            throw failure;
        }
        if (game == null) {
            try {
                game = Launcher.start(Set.of(mods));
            } catch (Exception e) {
                // The mod is started once per JVM; a second try would only report registers already hooked up.
                failure = new IllegalStateException(e);
                throw failure;
            }
        }
        return game;
    }

    /** Removes every entity but the player, for a test that starts from an empty world. */
    static void clearWorld() {
        Launcher game = start();
        for (Entity entity : game.server.overworld().getAllEntities()) {
            if (entity != game.player) {
                entity.discard();
            }
        }
    }

    /** Runs a console line as the player and returns what it printed. */
    static String run(String line) {
        return start().run(line);
    }
}
