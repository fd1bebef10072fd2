/*
 * With Geomancy, Magic From The East and Legendary Monsters loaded, the offered packs must be
 * exactly these four in this order, and an upgrade recipe from each school must load.
 */
package com.lanraria.somakespells;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** Geomancy, Magic From The East and Legendary Monsters together: each one's pack, and the school pack for both. */
class CompatPacksAllTest {
    @Test
    void everyCompatModAddsItsPackAndTheSharedSchoolPackReplacesTheStandaloneOne() {
        Launcher game = TestGame.start("gtbcs_geomancy_plus", "iss_magicfromtheeast", "legendary_monsters");
        // List equality checks order as well as content; packs also asserts that each pack is
        // always active and placed on top.
        assertEquals(List.of("somakespells:builtin_resource_packs/geomancy_compat_data",
                "somakespells:builtin_resource_packs/iss_compat_data",
                "somakespells:builtin_resource_packs/legendary_monsters_compat_data",
                "somakespells:builtin_resource_packs/legendary_mfe_compat_data"), CompatPacksTest.packs(game));
        // The checks are joined with &&, so a failure does not say which recipe was missing.
        assertTrue(CompatPacksTest.upgrade(game, "upgrade_stoneheart_codex_t1_to_t2") && CompatPacksTest.upgrade(game, "upgrade_axiomatic_codex_t2_to_t3")
                && CompatPacksTest.upgrade(game, "upgrade_soullit_testament_t1_to_t2"));
    }
}
