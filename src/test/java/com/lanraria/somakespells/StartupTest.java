/*
 * Starts the game with the spell lock flag written beforehand, then checks that a mod item is
 * registered, that a non-empty balance config file was written, and that the flag in common.toml
 * kept its value through loading.
 */
package com.lanraria.somakespells;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

class StartupTest {
    @Test
    void startRegistersTheModAndWritesItsConfigs() throws Exception {
        TestGame.config("general/common.toml", "enableSpellLockSystem = true");
        TestGame.start();
        assertTrue(BuiltInRegistries.ITEM.containsKey(ResourceLocation.fromNamespaceAndPath("somakespells", "upgrade_forge")));
        String weapons = Files.readString(TestGame.dir().resolve("config/somakespells/balance/weapons.toml"));
        assertFalse(weapons.isBlank());
        String common = Files.readString(TestGame.dir().resolve("config/somakespells/general/common.toml"));
        assertTrue(common.contains("enableSpellLockSystem = true"), common);
    }
}
