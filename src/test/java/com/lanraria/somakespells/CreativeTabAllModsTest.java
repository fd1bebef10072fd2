/*
 * Starts with five compat mods (Mowzie's Mobs and familiarslib are not among them), builds the tab
 * and checks that it lists items from each of them.
 */
package com.lanraria.somakespells;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

/** The creative tab with every compat mod it checks loaded: each mod's items are listed. */
class CreativeTabAllModsTest {
    @Test
    void tabListsEachCompatModsItems() {
        TestGame.start("iss_magicfromtheeast", "legendary_monsters", "tunes_n_tomes", "born_in_chaos_v1", "gtbcs_geomancy_plus");
        List<String> ids = CreativeTabTest.tabIds();
        // containsAll accepts extra entries in any order; the full id list is the failure message,
        // so a missing item can be spotted.
        assertTrue(ids.containsAll(List.of("somakespells:spirit_staff", "somakespells:symmetry_staff", "somakespells:red_soul_lantern",
                "somakespells:corrupted_red_soul", "somakespells:resonance_canticle_3_spell_book", "somakespells:clef_sword",
                "somakespells:infernal_fire_necklace", "somakespells:dark_metal_battlemage_boots", "somakespells:infernal_fire_ignitium_staff",
                "somakespells:rock_sword", "somakespells:monolith_sword")), ids.toString());
    }
}
