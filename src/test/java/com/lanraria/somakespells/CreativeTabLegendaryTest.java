package com.lanraria.somakespells;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

/** The creative tab with Legendary Monsters alone: the spirit staff it registers is listed; the red soul items need both mods. */
class CreativeTabLegendaryTest {
    @Test
    void tabListsTheSpiritStaff() {
        TestGame.start("legendary_monsters");
        List<String> ids = CreativeTabTest.tabIds();
        assertTrue(ids.contains("somakespells:spirit_staff"));
        assertFalse(ids.contains("somakespells:symmetry_staff") || ids.contains("somakespells:red_soul_lantern"), ids.toString());
    }
}
