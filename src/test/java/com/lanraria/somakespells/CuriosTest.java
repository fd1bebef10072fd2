package com.lanraria.somakespells;

import static org.junit.jupiter.api.Assertions.*;

import com.lanraria.somakespells.registries.ModAttributes;
import com.lanraria.somakespells.registries.ModItems;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/** The mod's curios worn in their Curios slots: a spellbook gives its attributes while it is in the spellbook slot. */
class CuriosTest {
    private final ServerPlayer player = TestGame.start().player;

    @Test
    void spellbookInTheSpellbookSlotGivesItsAttributesUntilTakenOut() {
        double power = player.getAttributeValue(ModAttributes.AQUA_SPELL_POWER);
        double mana = player.getAttributeValue(AttributeRegistry.MAX_MANA);
        ICuriosItemHandler curios = CuriosApi.getCuriosInventory(player).orElseThrow();
        curios.setEquippedCurio("spellbook", 0, new ItemStack(ModItems.AQUAMANCER_SPELL_BOOK.get()));
        TestGame.run("/tick 1");
        assertTrue(player.getAttributeValue(ModAttributes.AQUA_SPELL_POWER) > power, "no aqua spell power from the worn book");
        assertTrue(player.getAttributeValue(AttributeRegistry.MAX_MANA) > mana, "no mana from the worn book");

        curios.setEquippedCurio("spellbook", 0, ItemStack.EMPTY);
        TestGame.run("/tick 1");
        assertEquals(power, player.getAttributeValue(ModAttributes.AQUA_SPELL_POWER), 1e-6);
        assertEquals(mana, player.getAttributeValue(AttributeRegistry.MAX_MANA), 1e-6);
    }
}
