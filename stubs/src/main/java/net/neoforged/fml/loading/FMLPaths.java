/* Stand-in for NeoForge FML's FMLPaths: the game directory (./run, or system property fml.gameDir) and its config folder. */
package net.neoforged.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    GAMEDIR,
    CONFIGDIR;

    public Path get() {
        Path gameDir = Paths.get(System.getProperty("fml.gameDir", "run")).toAbsolutePath().normalize();
        return this == GAMEDIR ? gameDir : gameDir.resolve("config");
    }
}
