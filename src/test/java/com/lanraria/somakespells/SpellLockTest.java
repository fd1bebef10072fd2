/*
 * With the spell lock enabled, the test drives /lanraria learn and forget for the player Dev and
 * checks which /cast levels are refused with cast_error_unlearned. The steps run in order, and
 * each depends on the learned level the step before left behind.
 */
package com.lanraria.somakespells;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SpellLockTest {
    @Test
    void theLockRefusesUnlearnedLevelsUntilTheSpellIsLearnedAndLearnRefusesAnUnknownSpell() {
        TestGame.config("general/common.toml", "enableSpellLockSystem = true");
        TestGame.start();
        String unlearned = TestGame.run("/cast somakespells:blood_cut 1");
        assertTrue(unlearned.contains("cast_error_unlearned") && unlearned.contains("Could not cast"), unlearned);

        String learned = TestGame.run("/lanraria learn Dev somakespells:blood_cut 3");
        assertTrue(learned.contains("Set spell somakespells:blood_cut level to 3 for Dev"), learned);
        // Forgetting after learning level 3 must leave the spell fully locked again.
        TestGame.run("/lanraria forget Dev somakespells:blood_cut");
        assertTrue(TestGame.run("/cast somakespells:blood_cut 1").contains("cast_error_unlearned"), "forgotten spell still castable");

        TestGame.run("/lanraria learn Dev somakespells:blood_cut 1");
        // With level 1 learned, only levels up to 1 may be cast.
        assertTrue(TestGame.run("/cast somakespells:blood_cut 2").contains("cast_error_unlearned"), "level above the learned one was cast");
        String cast = TestGame.run("/cast somakespells:blood_cut 1");
        assertTrue(cast.contains("Cast somakespells:blood_cut at level 1"), cast);

        // An unknown spell id is refused by the command itself.
        String unknown = TestGame.run("/lanraria learn Dev somakespells:no_such_spell 1");
        assertTrue(unknown.contains("Spell not found"), unknown);
    }
}
