package com.lanraria.somakespells;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

/** The creative tab with Magic From The East alone: the spirit staff, registered only with Legendary Monsters, is not listed. */
class CreativeTabMfeTest {
    @Test
    void tabBuildsWithTheSymmetryStaffAndWithoutTheSpiritStaff() {
        TestGame.start("iss_magicfromtheeast");
        List<String> ids = CreativeTabTest.tabIds();
        assertTrue(ids.contains("somakespells:symmetry_staff"));
        assertFalse(ids.contains("somakespells:spirit_staff") || ids.contains("somakespells:red_soul_lantern"), ids.toString());
    }
}
