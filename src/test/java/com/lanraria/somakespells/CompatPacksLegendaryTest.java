/*
 * With Legendary Monsters alone, only its pack and the standalone school pack are offered, and the
 * soullit testament upgrade loads while the axiomatic codex one does not.
 */
package com.lanraria.somakespells;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** Legendary Monsters alone: its pack and the standalone school pack. */
class CompatPacksLegendaryTest {
    @Test
    void legendaryMonstersAloneAddsItsPackAndTheStandaloneSchoolPack() {
        Launcher game = TestGame.start("legendary_monsters");
        assertEquals(List.of("somakespells:builtin_resource_packs/legendary_monsters_compat_data",
                "somakespells:builtin_resource_packs/legendary_standalone_compat_data"), CompatPacksTest.packs(game));
        assertTrue(CompatPacksTest.upgrade(game, "upgrade_soullit_testament_t1_to_t2"));
        // The axiomatic codex recipe must stay out, since only the all-mods combination loads it.
        assertFalse(CompatPacksTest.upgrade(game, "upgrade_axiomatic_codex_t1_to_t2"));
    }
}
