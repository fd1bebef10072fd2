/*
 * Checks that the mod's armor, staffs and swords change a player's attributes only while worn, or
 * held in the main hand, in a game started with the born_in_chaos_v1 option. Each test begins from
 * an empty inventory, 20 health and no wither or hunger. It equips items directly or by command
 * and ticks once so the game applies the change. It then reads attribute values or active effects.
 * The last test covers the four-piece Dark Metal set: clearing wither, and raising hunger at low
 * health.
 */
package com.lanraria.somakespells;

import static org.junit.jupiter.api.Assertions.*;

import com.lanraria.somakespells.registries.ModAttributes;
import com.lanraria.somakespells.registries.ModCompatItems;
import com.lanraria.somakespells.registries.ModItems;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Staffs, weapons and armor giving their attributes where they are held or worn; the Dark Metal set bonus (Born in Chaos on). */
class ArmorAndWeaponTest {
    /**
     * Each test instance reads the player from the game started with the born_in_chaos_v1 option.
     */
    private final ServerPlayer player = TestGame.start("born_in_chaos_v1").player;

    /**
     * Resets the shared player before each test, because earlier tests leave items, effects and
     * lost health behind.
     */
    @BeforeEach
    void emptyHanded() {
        player.getInventory().clearContent();
        player.removeEffect(MobEffects.WITHER);
        player.removeEffect(MobEffects.HUNGER);
        player.setHealth(20);
        // One tick lets the attributes of the cleared items drop off before the test equips
        // anything.
        TestGame.run("/tick 1");
    }

    @Test
    void wornArmorPieceGivesItsMaterialAndSetAttributesUntilTakenOff() {
        // Placing the chestplate straight into the armor slot skips any equip command. The tick
        // that follows applies its attributes.
        player.getInventory().armor.set(EquipmentSlot.CHEST.getIndex(), new ItemStack(ModItems.CERANIUM_CHESTPLATE.get()));
        TestGame.run("/tick 1");
        assertEquals(11, player.getAttributeValue(Attributes.ARMOR), 1e-6);
        assertEquals(4, player.getAttributeValue(Attributes.ARMOR_TOUGHNESS), 1e-6);
        assertEquals(300, player.getAttributeValue(AttributeRegistry.MAX_MANA), 1e-6);
        // Spell power values are multipliers around 1.0: 1.05 is a 5% general bonus, and 1.10 is a
        // 10% aqua bonus.
        assertEquals(1.05, player.getAttributeValue(AttributeRegistry.SPELL_POWER), 1e-6);
        assertEquals(1.10, player.getAttributeValue(ModAttributes.AQUA_SPELL_POWER), 1e-6);

        // Emptying the slot must take every bonus away again after one tick.
        player.getInventory().armor.set(EquipmentSlot.CHEST.getIndex(), ItemStack.EMPTY);
        TestGame.run("/tick 1");
        assertEquals(0, player.getAttributeValue(Attributes.ARMOR), 1e-6);
        // Max mana falls back to 100 once the chestplate's extra 200 are gone.
        assertEquals(100, player.getAttributeValue(AttributeRegistry.MAX_MANA), 1e-6);
    }

    @Test
    void swordHitsWithItsDamageAndGivesItsSpellPowerOnlyInTheMainHand() {
        // A zombie is summoned near the origin so that /attack has a target.
        TestGame.run("/summon minecraft:zombie 1 0 1");
        TestGame.run("/give somakespells:hallow_sword");
        TestGame.run("/tick 1");
        assertEquals(1.15, player.getAttributeValue(AttributeRegistry.HOLY_SPELL_POWER), 1e-6);
        // /attack returns the hit's text. 13.0 is the sword's damage in the main hand.
        String hit = TestGame.run("/attack @e[type=minecraft:zombie,limit=1]");
        assertTrue(hit.contains("for 13.0"), hit);

        // Moving the sword to the off hand must remove both its holy bonus and its damage. Both
        // attributes fall to 1.0.
        player.setItemSlot(EquipmentSlot.OFFHAND, player.getMainHandItem());
        player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        TestGame.run("/tick 1");
        assertEquals(1.0, player.getAttributeValue(AttributeRegistry.HOLY_SPELL_POWER), 1e-6);
        assertEquals(1.0, player.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-6);
    }

    @Test
    void staffInHandGivesItsSchoolBonusesAndStaffDamage() {
        TestGame.run("/give somakespells:ignitium_staff");
        TestGame.run("/tick 1");
        assertEquals(1.15, player.getAttributeValue(AttributeRegistry.FIRE_SPELL_POWER), 1e-6);
        assertEquals(1.10, player.getAttributeValue(AttributeRegistry.COOLDOWN_REDUCTION), 1e-6);
        assertEquals(1.05, player.getAttributeValue(AttributeRegistry.SPELL_POWER), 1e-6);
        // 6.0 is the total attack damage while the staff is held. Without items, the sword test
        // shows 1.0.
        assertEquals(6.0, player.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-6);
    }

    @Test
    void fullDarkMetalSetClearsWitherAndAtLowHealthKeepsHungerUp() {
        player.getInventory().armor.set(EquipmentSlot.HEAD.getIndex(), new ItemStack(ModCompatItems.DARK_METAL_BATTLEMAGE_HELMET.get()));
        player.getInventory().armor.set(EquipmentSlot.CHEST.getIndex(), new ItemStack(ModCompatItems.DARK_METAL_BATTLEMAGE_CHESTPLATE.get()));
        player.getInventory().armor.set(EquipmentSlot.LEGS.getIndex(), new ItemStack(ModCompatItems.DARK_METAL_BATTLEMAGE_LEGGINGS.get()));
        player.addEffect(new MobEffectInstance(MobEffects.WITHER, 200));
        TestGame.run("/tick 1");
        // With three pieces worn, the set must not act, so the 200-tick wither is still there
        // after the tick.
        assertTrue(player.hasEffect(MobEffects.WITHER), "three pieces are not the set");

        // The boots complete the set. Within one tick wither is gone, and at full health no hunger
        // is added.
        player.getInventory().armor.set(EquipmentSlot.FEET.getIndex(), new ItemStack(ModCompatItems.DARK_METAL_BATTLEMAGE_BOOTS.get()));
        TestGame.run("/tick 1");
        assertFalse(player.hasEffect(MobEffects.WITHER));
        assertFalse(player.hasEffect(MobEffects.HUNGER));
        // 24 is the armor of all four pieces together.
        assertEquals(24, player.getAttributeValue(Attributes.ARMOR), 1e-6);

        // At 5 of 20 health, a level-0 hunger is added to test the low-health case. After one tick
        // the set has raised it to amplifier 2.
        player.setHealth(5);
        player.addEffect(new MobEffectInstance(MobEffects.HUNGER, 200, 0));
        TestGame.run("/tick 1");
        assertEquals(2, player.getEffect(MobEffects.HUNGER).getAmplifier());
    }
}
