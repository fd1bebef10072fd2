/*
 * Casts three spells whose effect lands on the caster, through the console as the one player the
 * game keeps across tests, and checks the effect each one leaves and what that effect then does.
 * Each test starts from rested(), which resets the world and the player so that no earlier cast
 * can refuse or change the next one. summonBlaze reads a new mob's id out of the /summon output.
 * awaitEffect ticks the server until an effect that arrives after the cast shows up.
 */
package com.lanraria.somakespells;

import static org.junit.jupiter.api.Assertions.*;

import com.lanraria.somakespells.entity.ApocalypticBurstEntity;
import com.lanraria.somakespells.registries.ModItems;
import com.lanraria.somakespells.registries.ModMobEffects;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import java.util.ArrayList;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The self-effect spells: cast by the player, the effect lands on the caster, then acts. */
class SelfEffectSpellTest {
    /**
     * TestGame starts the game only once per JVM, so every test instance gets the same player and
     * whatever earlier tests left on it.
     */
    private final ServerPlayer player = TestGame.start().player;

    /** A cleared world with the player at the origin facing +z, rested: no effects, full mana, no cooldowns, empty hands. */
    @BeforeEach
    void rested() {
        TestGame.clearWorld();
        player.moveTo(0, 0, 0, 0, 0);
        // The effects are copied first because removing them while iterating the player's live
        // collection could fail.
        new ArrayList<>(player.getActiveEffects()).forEach(effect -> player.removeEffect(effect.getEffect()));
        player.getInventory().clearContent();
        player.setHealth(player.getMaxHealth());
        MagicData magic = MagicData.getPlayerMagicData(player);
        // Cooldowns are cleared because another test may have just cast the same spell, which
        // would otherwise be refused.
        magic.getPlayerCooldowns().clearCooldowns();
        magic.setMana(MagicData.getMaxMana(player));
    }

    @Test
    void bloodCutGivesTheCasterItsEffectAndAThirtyPercentExtraHitAtLevelThree() {
        // Two blocks ahead on the +z axis, the direction the player faces after rested().
        LivingEntity blaze = summonBlaze(0, 0, 2);
        // A successful cast prints "Cast <id>"; a refused one prints something else, so the check
        // fails on a refusal.
        assertTrue(TestGame.run("/cast somakespells:blood_cut 3").contains("Cast somakespells:blood_cut"));
        MobEffectInstance cut = player.getEffect(ModMobEffects.BLOOD_CUT);
        assertNotNull(cut, "no Blood Cut on the caster");
        // Spell power 20 + 5 per level above the first: 30 seconds; amplifier level - 1.
        assertEquals(600, cut.getDuration());
        assertEquals(2, cut.getAmplifier());
        // The player hits the blaze bare-handed, picked by its UUID; "Hit " in the output shows
        // the hit landed.
        String hit = TestGame.run("/attack " + blaze.getUUID());
        assertTrue(hit.contains("Hit "), hit);
        // The bare-handed hit of 1, then Blood Cut's hit of 30% of it.
        assertEquals(20f - 1f - 0.3f, blaze.getHealth(), 1e-4f);
    }

    @Test
    void combustionChargesTheCasterWithThePlainEffectOrTheSoulFireOneWhenSoulFireIsHeld() {
        assertTrue(TestGame.run("/cast somakespells:combustion 2").contains("Cast somakespells:combustion"));
        // Combustion's effect arrives some ticks after the cast, so the test polls for it instead
        // of reading it at once.
        MobEffectInstance plain = awaitEffect(ModMobEffects.COMBUSTIONED);
        // Level 2 gives 500 ticks and amplifier 1, one below the level.
        assertEquals(500, plain.getDuration());
        assertEquals(1, plain.getAmplifier());

        // Calling rested() again removes the first COMBUSTIONED, the spell's cooldown and the
        // inventory before Soul Fire goes into slot 0.
        rested();
        player.getInventory().setItem(0, new ItemStack(ModItems.SOUL_FIRE.get()));
        assertTrue(TestGame.run("/cast somakespells:combustion 2").contains("Cast somakespells:combustion"));
        MobEffectInstance soul = awaitEffect(ModMobEffects.SOUL_COMBUSTIONED);
        assertEquals(500, soul.getDuration());
        assertEquals(1, soul.getAmplifier());
        // Holding Soul Fire swaps the effect rather than adding the soul one beside the plain one.
        assertFalse(player.hasEffect(ModMobEffects.COMBUSTIONED));
    }

    @Test
    void damnedDemomansBurstsOnceWhenTheCasterFallsLowHurtingTheMobsAround() {
        LivingEntity blaze = summonBlaze(0, 0, 2);
        assertTrue(TestGame.run("/cast somakespells:damned_demomans 1").contains("Cast somakespells:damned_demomans"));
        // Level 1 lasts 400 ticks.
        assertEquals(400, player.getEffect(ModMobEffects.DAMNED_DEMOMANS).getDuration());
        TestGame.run("/tick 5");
        // Five ticks at full health must not set the burst off, so the blaze is still untouched.
        assertEquals(20f, blaze.getHealth());
        // Five health out of the player's full amount counts as low enough; after one tick the
        // effect must already be gone.
        player.setHealth(5f);
        TestGame.run("/tick 1");
        assertFalse(player.hasEffect(ModMobEffects.DAMNED_DEMOMANS), "the burst ends the effect");
        // Exactly one burst entity within five blocks of the origin shows that it fired only once.
        assertEquals(1, player.serverLevel().getEntitiesOfClass(ApocalypticBurstEntity.class, new AABB(-5, -5, -5, 5, 5, 5)).size());
        // Forty ticks give the burst time to deal its damage.
        TestGame.run("/tick 40");
        // Level 1: 5 damage to every mob within the burst's radius of 3.
        assertEquals(15f, blaze.getHealth());
    }

    private LivingEntity summonBlaze(double x, double y, double z) {
        String out = TestGame.run("/summon minecraft:blaze " + x + " " + y + " " + z);
        // With (?s), . also matches line breaks, so the regex keeps only the digits between '#'
        // and " at". If the output has no such id, the whole text stays in place and parseInt
        // throws.
        return (LivingEntity) player.level().getEntity(Integer.parseInt(out.replaceAll("(?s).*#(\\d+) at.*", "$1")));
    }

    /** The effect the elemental charge beam puts on the caster, on the tick it lands. */
    private MobEffectInstance awaitEffect(Holder<MobEffect> effect) {
        // Stops on the first tick the effect appears, or after 60 ticks, so the effect comes back
        // at close to its full duration.
        for (int tick = 0; tick < 60 && !player.hasEffect(effect); tick++) {
            TestGame.run("/tick 1");
        }
        assertTrue(player.hasEffect(effect), "the charge never gave " + effect);
        return player.getEffect(effect);
    }
}
