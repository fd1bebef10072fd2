/*
 * Drives the mod's damage listeners through real commands: each test summons an unarmoured zombie,
 * casts a spell, sometimes ticks, hits or is hit, then checks health, effects or a mark's charges.
 * One game is shared by the whole class, and rested puts the world, player, mana and cooldowns
 * back before every test, so the tests do not depend on their order.
 */
package com.lanraria.somakespells;

import static org.junit.jupiter.api.Assertions.*;

import com.lanraria.somakespells.entity.ConductiveMarkEntity;
import com.lanraria.somakespells.registries.ModMobEffects;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** The damage listeners of the mod's effects and handlers, run by hits and casts in the game. */
class DamageHandlersTest {
    /**
     * Static, so the game starts once for the class; anything a test leaves behind is undone by
     * rested.
     */
    private static final Launcher GAME = TestGame.start();

    /** A cleared world with the player at the origin facing +z, rested: no effects, full health and mana, no cooldowns. */
    @BeforeEach
    void rested() {
        TestGame.clearWorld();
        // The effects are copied into a list first, so removing them does not change the
        // collection being iterated.
        new ArrayList<>(GAME.player.getActiveEffects()).forEach(effect -> GAME.player.removeEffect(effect.getEffect()));
        GAME.player.setHealth(GAME.player.getMaxHealth());
        GAME.player.moveTo(0.0, 0.0, 0.0, 0.0F, 0.0F);
        MagicData magic = MagicData.getPlayerMagicData(GAME.player);
        magic.getPlayerCooldowns().clearCooldowns();
        magic.setMana(MagicData.getMaxMana(GAME.player));
        // Twenty ticks, one second of game time, pass before each test starts acting.
        TestGame.run("/tick 20");
    }

    /** A zombie without armour right in front of the player. */
    private static LivingEntity zombie() {
        // The new entity's numeric id is read from the summon output after '#'; if the output has
        // none, the find assertion fails.
        Matcher id = Pattern.compile("#(\\d+)").matcher(TestGame.run("/summon minecraft:zombie 0 0 2"));
        assertTrue(id.find());
        LivingEntity zombie = (LivingEntity) GAME.server.overworld().getEntity(Integer.parseInt(id.group(1)));
        // With no armour, the health lost equals the damage dealt, so attack can measure the
        // bonuses.
        zombie.getAttribute(Attributes.ARMOR).setBaseValue(0.0);
        return zombie;
    }

    /** The player's bare-handed hit (1 damage); returns the health the target lost. */
    private static float attack(LivingEntity target) {
        float before = target.getHealth();
        String hit = TestGame.run("/attack " + target.getUUID());
        assertTrue(hit.contains("Hit "), hit);
        // Zero if the hit did no damage; positive if it did.
        return before - target.getHealth();
    }

    @Test
    void permafrostIceHitSlowsTheTarget() {
        LivingEntity target = zombie();
        TestGame.run("/cast somakespells:permafrost 1");
        TestGame.run("/tick 20");
        // A bare hand deals 1, so more than 5 shows that the permafrost hit added its own damage.
        assertTrue(attack(target) > 5.0F);
        MobEffectInstance slow = target.getEffect(MobEffects.MOVEMENT_SLOWDOWN);
        assertNotNull(slow);
        // Exactly 75 ticks, so the test catches any change to the slow's length.
        assertEquals(75, slow.getDuration());
    }

    @Test
    void devilTriggerAddsABurningBonusHit() {
        // Cast before the zombie exists and without ticking, so the hit comes right after the
        // cast.
        TestGame.run("/cast somakespells:devil_trigger 1");
        LivingEntity target = zombie();
        // Anything above the 1 bare-hand damage plus a margin counts as the bonus hit.
        assertTrue(attack(target) > 1.05F);
        assertTrue(target.getRemainingFireTicks() >= 50, "fire ticks " + target.getRemainingFireTicks());
    }

    @Test
    void submergedAttackerLeavesTheTargetWet() {
        LivingEntity target = zombie();
        TestGame.run("/cast somakespells:submerge 1");
        TestGame.run("/tick 20");
        attack(target);
        assertTrue(target.hasEffect(ModMobEffects.WET));
    }

    @Test
    void submergedRaisesTheCastersWaterMovement() {
        TestGame.run("/cast somakespells:submerge 1");
        TestGame.run("/tick 20");
        assertTrue(GAME.player.hasEffect(ModMobEffects.SUBMERGED));
        assertTrue(GAME.player.getAttributeValue(Attributes.WATER_MOVEMENT_EFFICIENCY) > 0.0);
    }

    @Test
    void roseSecretZeroesIncomingDamage() {
        Zombie attacker = (Zombie) zombie();
        TestGame.run("/cast somakespells:rose_secret 1");
        assertTrue(GAME.player.hasEffect(ModMobEffects.ROSE_SECRET));
        // The zombie hits the player directly, without waiting on its AI, and full health
        // afterwards shows that the hit was zeroed.
        attacker.doHurtTarget(GAME.player);
        assertEquals(GAME.player.getMaxHealth(), GAME.player.getHealth());
    }

    @Test
    void lightningSpellHitsChargeTheConductiveMark() {
        LivingEntity target = zombie();
        // Raised to 200 so the lightning cannot kill the target and the drop below 200 is visible.
        target.getAttribute(Attributes.MAX_HEALTH).setBaseValue(200.0);
        target.setHealth(200.0F);
        String cast = TestGame.run("/cast somakespells:conductive_detonator 1");
        assertTrue(cast.contains("Cast "), cast);
        ConductiveMarkEntity mark = null;
        // The loop keeps the last mark found; a clean world gives only the one just cast.
        for (Entity entity : GAME.server.overworld().getAllEntities()) {
            if (entity instanceof ConductiveMarkEntity found) {
                mark = found;
            }
        }
        assertNotNull(mark);
        TestGame.run("/cast somakespells:lightning_strike 1");
        assertTrue(target.getHealth() < 200.0F);
        // One lightning cast adds exactly one charge to the mark.
        assertEquals(1, mark.getCharges());
    }
}
