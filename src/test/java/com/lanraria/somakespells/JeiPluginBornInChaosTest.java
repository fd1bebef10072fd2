/*
 * Starts the game in its born_in_chaos_v1 setup and checks what the JEI runtime shows. It checks
 * the pedestal ritual list in order, now with infernal fire entries, an info page for the infernal
 * blaze rod, and which items are hidden. It reuses shown and removed from JeiPluginTest.
 */
package com.lanraria.somakespells;

import static org.junit.jupiter.api.Assertions.*;

import com.lanraria.somakespells.integration.jei.PedestalRitualJeiCategory;
import com.lanraria.somakespells.registries.ModCompatItems;
import java.util.List;
import mezz.jei.library.runtime.JeiRuntime;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** The JEI plugin with Born in Chaos loaded: infernal fire rituals shown, its small orb hidden instead of its blaze items. */
class JeiPluginBornInChaosTest {
    @Test
    void infernalRitualsTakeTheirPlacesAndTheBlazeRodGetsItsInfo() {
        Launcher game = TestGame.start("born_in_chaos_v1");
        JeiRuntime jei = game.jei;
        // Each infernal entry follows the matching soul fire one, and the paths get the
        // pedestal_ritual/ prefix so they compare with what shown returns.
        assertEquals(List.of("fire", "soul_fire", "infernal_fire", "ignitium_staff", "soul_fire_ignitium_staff", "infernal_fire_ignitium_staff",
                "soul_fire_rune", "infernal_fire_rune", "soul_fire_upgrade_orb", "infernal_fire_upgrade_orb", "soul_fire_necklace",
                "soul_fire_necklace_recharge", "infernal_fire_necklace", "infernal_fire_necklace_recharge").stream().map(path -> "pedestal_ritual/" + path).toList(),
                JeiPluginTest.shown(game, jei, PedestalRitualJeiCategory.RECIPE_TYPE));
        assertTrue(jei.getIngredientInfo().containsKey(ModCompatItems.INFERNAL_BLAZE_ROD.get()));
        assertTrue(JeiPluginTest.removed(jei, new ItemStack(ModCompatItems.INFERNAL_FIRE_UPGRADE_ORB_SMALL.get())));
        // The infernal blaze rod stays visible; only the small orb is hidden.
        assertFalse(JeiPluginTest.removed(jei, new ItemStack(ModCompatItems.INFERNAL_BLAZE_ROD.get())));
    }
}
