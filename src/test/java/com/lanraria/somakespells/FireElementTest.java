/*
 * Tests how held fire items and the soul fire necklace shape fire casts. Before each test the
 * inventory and necklace slot are emptied and 12 ticks run, the same wait used after each change
 * of held item. Held items are checked through their effect and the spell power attributes, and
 * the necklace through its charge count after each cast. cast refills mana, clears cooldowns and
 * asserts that the command reported the cast.
 */
package com.lanraria.somakespells;

import static org.junit.jupiter.api.Assertions.*;

import com.lanraria.somakespells.item.ElementalChargeNecklaceItem;
import com.lanraria.somakespells.registries.ModAttributes;
import com.lanraria.somakespells.registries.ModItems;
import com.lanraria.somakespells.registries.ModMobEffects;
import com.lanraria.somakespells.util.FireElementContext;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

/** Held fire items (effect and spell power bonus) and the soul fire necklace's charges spent by fire casts. */
class FireElementTest {
    private final ServerPlayer player = TestGame.start().player;

    @BeforeEach
    void emptyHanded() {
        player.getInventory().clearContent();
        // Clears Curios necklace slot 0, so a necklace left from an earlier test does not carry
        // over.
        CuriosApi.getCuriosInventory(player).orElseThrow().setEquippedCurio("necklace", 0, ItemStack.EMPTY);
        TestGame.run("/tick 12");
    }

    @Test
    void heldSoulFireGivesItsEffectAndSpellPowerBonusOnlyWhileHeld() {
        TestGame.run("/give somakespells:soul_fire");
        TestGame.run("/tick 12");
        assertTrue(player.hasEffect(ModMobEffects.SOUL_FIRE));
        // Soul fire power is the base 1.0 plus 0.15, giving 1.15, while plain fire power stays at
        // 1.0.
        assertEquals(1.15, player.getAttributeValue(ModAttributes.SOUL_FIRE_SPELL_POWER), 1e-6);
        assertEquals(1.0, player.getAttributeValue(AttributeRegistry.FIRE_SPELL_POWER), 1e-6);
        // An orb cast with it is drawn in soul fire on the client: its synched flag reached the client's copy.
        cast("somakespells:fire_orbs");
        TestGame.run("/tick 5");
        String screen = TestGame.run("/screen");
        assertTrue(screen.contains("SoulfireOrbRenderer, textures [cataclysm:textures/entity/ignis_fireball_soul.png]"), screen);

        // Swapping to plain fire moves the bonus to fire spell power and drops the soul fire one
        // back to 1.0.
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ModItems.FIRE.get()));
        TestGame.run("/tick 12");
        assertEquals(1.0, player.getAttributeValue(ModAttributes.SOUL_FIRE_SPELL_POWER), 1e-6);
        assertEquals(1.15, player.getAttributeValue(AttributeRegistry.FIRE_SPELL_POWER), 1e-6);

        // With an empty hand, fire spell power returns to 1.0.
        player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        TestGame.run("/tick 12");
        assertEquals(1.0, player.getAttributeValue(AttributeRegistry.FIRE_SPELL_POWER), 1e-6);
    }

    @Test
    void soulFireNecklaceSpendsAChargeOnFireCastsUnlessFireIsHeld() {
        ItemStack necklace = new ItemStack(ModItems.SOUL_FIRE_NECKLACE.get());
        ElementalChargeNecklaceItem item = (ElementalChargeNecklaceItem) necklace.getItem();
        // Equipping the charged necklace makes the fire context resolve to soul fire.
        CuriosApi.getCuriosInventory(player).orElseThrow().setEquippedCurio("necklace", 0, necklace);
        assertTrue(FireElementContext.resolve(player).isSoulFire());

        cast("somakespells:incinerator_slash");
        // One fire cast spends one charge, leaving 99 on a fresh necklace.
        assertEquals(99, item.getCurrentCharges(necklace));
        cast("somakespells:blood_cut");
        assertEquals(99, item.getCurrentCharges(necklace), "not a fire spell");

        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ModItems.FIRE.get()));
        // With fire in hand, the cast draws on it instead of the necklace.
        cast("somakespells:incinerator_slash");
        assertEquals(99, item.getCurrentCharges(necklace), "fire from the hand spends nothing");
        player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);

        // With one charge left, the next cast spends it and its output carries the necklace's
        // empty message.
        item.setCurrentCharges(necklace, 1);
        String last = cast("somakespells:incinerator_slash");
        assertTrue(last.contains("item.somakespells.elemental_necklace.empty"), last);
        assertEquals(0, item.getCurrentCharges(necklace));
        assertTrue(FireElementContext.resolve(player).isNormalFire(), "an empty necklace gives plain fire");
        // At 0 charges a fire cast still succeeds, and the count stays at 0.
        cast("somakespells:incinerator_slash");
        assertEquals(0, item.getCurrentCharges(necklace));
    }

    private String cast(String spell) {
        MagicData.getPlayerMagicData(player).getPlayerCooldowns().clearCooldowns();
        MagicData.getPlayerMagicData(player).setMana(1000);
        String out = TestGame.run("/cast " + spell + " 1");
        assertTrue(out.contains("Cast " + spell), out);
        return out;
    }
}
