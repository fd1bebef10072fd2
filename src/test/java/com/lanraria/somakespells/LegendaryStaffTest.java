/*
 * Checks that the three Legendary Monsters staffs, looked up by id in the item registry, apply a
 * modifier written for the off hand while they are held in the main hand, and that an ordinary
 * item does not. Each item gets one +50 max mana modifier and is put in the main hand. One tick
 * then runs and the player's max mana is read: 150 means the modifier counted in the main hand,
 * and 100 means it stayed tied to the empty off hand.
 */
package com.lanraria.somakespells;

import static org.junit.jupiter.api.Assertions.*;

import com.lanraria.somakespells.compat.LegendaryMonstersCompat;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import org.junit.jupiter.api.Test;

/** Legendary Monsters on: its staffs, known by id, give their hand attributes in the staff hand like the mod's own staffs. */
class LegendaryStaffTest {
    /**
     * Each test instance asks TestGame for a game with Legendary Monsters loaded and uses that
     * game's server player.
     */
    private final ServerPlayer player = TestGame.start("legendary_monsters").player;

    /** The item with +50 max mana while held in the off hand. */
    private static ItemStack withOffhandMana(ItemStack stack) {
        // Setting the component replaces any modifiers the item comes with, so the only mana bonus
        // it can give is this one, bound to the off-hand slot group.
        stack.set(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.builder().add(AttributeRegistry.MAX_MANA,
                new AttributeModifier(ResourceLocation.fromNamespaceAndPath("test", "mana"), 50, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.OFFHAND).build());
        return stack;
    }

    @Test
    void legendaryStaffGivesItsOffhandAttributesInTheMainHand() {
        for (ResourceLocation staff : new ResourceLocation[] {LegendaryMonstersCompat.WAND_OF_CLOUDS_ID,
                LegendaryMonstersCompat.VOID_ENTITY_WARPER_ID, LegendaryMonstersCompat.ENTITY_WARPER_ID}) {
            // orElseThrow fails the test at once if a staff id is not registered, instead of
            // quietly testing some other stack.
            player.setItemInHand(InteractionHand.MAIN_HAND, withOffhandMana(new ItemStack(BuiltInRegistries.ITEM.getOptional(staff).orElseThrow())));
            // One tick lets the held-item change reach the player's attributes before they are
            // read.
            TestGame.run("/tick 1");
            // The staff id is the failure message, so a failure names which staff lost the bonus.
            assertEquals(150, player.getAttributeValue(AttributeRegistry.MAX_MANA), 1e-6, staff.toString());
        }
        player.setItemInHand(InteractionHand.MAIN_HAND, withOffhandMana(new ItemStack(Items.IRON_SWORD)));
        TestGame.run("/tick 1");
        assertEquals(100, player.getAttributeValue(AttributeRegistry.MAX_MANA), 1e-6, "any other item keeps them in the off hand");
    }
}
