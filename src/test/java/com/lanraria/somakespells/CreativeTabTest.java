package com.lanraria.somakespells;

import static org.junit.jupiter.api.Assertions.*;

import com.lanraria.somakespells.registries.ModCreativeModeTabs;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTab;
import org.junit.jupiter.api.Test;

/**
 * The mod's creative tab built with no optional mod loaded (each class starts its own game, so each
 * compat combination has its class: CreativeTabMfeTest, CreativeTabLegendaryTest, CreativeTabAllModsTest).
 */
class CreativeTabTest {
    /** The ids of the tab's entries, in tab order, after building it as the creative screen does. */
    static List<String> tabIds() {
        CreativeModeTab tab = ModCreativeModeTabs.LANRARIA_SPELLS_TAB.get();
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(true));
        return tab.getDisplayItems().stream().map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()).toString()).toList();
    }

    @Test
    void tabListsTheModsItemsAndOnlyTheWeaponsTheConfigShows() {
        TestGame.config("general/common.toml", "hideCentauriFromCreativeTab = false");
        TestGame.start();
        List<String> ids = tabIds();
        assertTrue(ids.containsAll(List.of("somakespells:pedestal_of_fire", "somakespells:upgrade_forge", "somakespells:ceranium_chestplate",
                "somakespells:ignitium_staff", "somakespells:centauri")), ids.toString());
        assertFalse(ids.contains("somakespells:scorn"), "hidden by its config default");
        assertFalse(ids.stream().anyMatch(id -> id.contains("infernal") || id.contains("spirit_staff") || id.contains("symmetry_staff")
                || id.contains("resonance_canticle") || id.contains("rock_sword")), ids.toString());
    }
}
