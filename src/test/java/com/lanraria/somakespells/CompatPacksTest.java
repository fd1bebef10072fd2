package com.lanraria.somakespells;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.repository.Pack;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** The built-in compat data packs the mod adds for the compat mods loaded: none without them. */
class CompatPacksTest {
    /** The pack paths (under the mod's resources) offered to the server's data, each always on and on top. */
    static List<String> packs(Launcher game) {
        game.dataPacks.forEach(pack -> assertTrue(pack.alwaysActive() && pack.position() == Pack.Position.TOP, pack.toString()));
        return game.dataPacks.stream().map(pack -> pack.packLocation().toString()).toList();
    }

    /** Whether the launcher loaded the upgrade forge recipe of this path (from the mod's data or a pack's). */
    static boolean upgrade(Launcher game, String path) {
        return game.server.getRecipeManager().byKey(ResourceLocation.fromNamespaceAndPath("somakespells", "upgrade_forge/" + path)).isPresent();
    }

    @Test
    void noCompatModNoCompatPack() {
        Launcher game = TestGame.start();
        assertEquals(List.of(), packs(game));
        assertTrue(upgrade(game, "upgrade_tidebound_t1_to_t2"));
        assertFalse(upgrade(game, "upgrade_stoneheart_codex_t1_to_t2") || upgrade(game, "upgrade_axiomatic_codex_t1_to_t2")
                || upgrade(game, "upgrade_soullit_testament_t1_to_t2"));
    }
}
