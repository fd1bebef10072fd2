/*
 * Casts damage spells in a running game through TestGame commands and checks their effect on
 * summoned blazes. Each test summons blazes at fixed offsets from a player at the origin, casts
 * with /cast and advances time with /tick. It then reads the blazes' health and effects and the
 * player's mana and cooldowns. rested resets the world, the player's position and mana before
 * every test. summonBlaze reads the new entity's id from the summon output, and entities counts
 * spell entities in a fixed box around the origin.
 */
package com.lanraria.somakespells;

import static org.junit.jupiter.api.Assertions.*;

import com.lanraria.somakespells.entity.AbyssalBurnEntity;
import com.lanraria.somakespells.entity.SpellLightningSpearEntity;
import com.lanraria.somakespells.registries.ModMobEffects;
import com.lanraria.somakespells.registries.ModSpells;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Spells that hurt the mobs before the caster: through the entities they spawn or at once; their mana, cooldowns
 * and refusals; tidal_dash's hook spares its caster. */
class DamageSpellTest {
    /**
     * TestGame.start runs when each test instance is built, and the player it returns is the
     * caster in every test here.
     */
    private final ServerPlayer player = TestGame.start().player;

    /** A cleared world with the player at the origin facing +z, with full mana. */
    @BeforeEach
    void rested() {
        TestGame.clearWorld();
        // Yaw 0 and pitch 0 face +z, so blazes summoned at positive z are ahead of the caster and
        // one at x 5 is beside it.
        player.moveTo(0, 0, 0, 0, 0);
        // Mana is topped up to the attribute maximum, so a cast fails for mana only where a test
        // lowers it.
        MagicData.getPlayerMagicData(player).setMana(MagicData.getMaxMana(player));
    }

    @Test
    void lightningSpearFliesIntoTheMobAheadForItsDamageAndElectrocutesIt() {
        // A blaze starts at 20 health, and the loop below uses that value to detect the spear's
        // hit.
        LivingEntity blaze = summonBlaze(0, 0, 4);
        assertTrue(TestGame.run("/cast somakespells:lightning_spear 1").contains("Cast somakespells:lightning_spear"));
        // Ten ticks take the cast to its end, so the spear entity exists when it is counted.
        TestGame.run("/tick 10");
        assertEquals(1, entities(SpellLightningSpearEntity.class), "the spear is thrown when the 10-tick cast ends");
        // Steps one tick at a time until health leaves 20 or 20 ticks pass, so the next check sees
        // the spear's hit before electrocution adds its own damage.
        for (int tick = 0; tick < 20 && blaze.getHealth() == 20f; tick++) {
            TestGame.run("/tick 1");
        }
        // Spell power 8 at level 1.
        assertEquals(12f, blaze.getHealth());
        assertTrue(blaze.hasEffect(ModMobEffects.ELECTROCUTED));
        TestGame.run("/tick 20");
        // After 20 more ticks the electrocuted effect must have dealt damage of its own, pushing
        // health below the 12 left by the spear (20 − 8).
        assertTrue(blaze.getHealth() < 12f, "electrocution dealt no damage");
    }

    @Test
    void lightningSparkHittingAFarWallChainsToTheMobBesideItsImpact() {
        // The stone at z 22 stops the spark, and the blaze at x 2.5, z 21 is off the line of
        // flight, so only a chain from the impact can hurt it.
        TestGame.run("/setblock 0 1 22 minecraft:stone");
        LivingEntity blaze = summonBlaze(2.5, 0, 21);
        assertTrue(TestGame.run("/cast somakespells:lightning_spark 1").contains("Cast somakespells:lightning_spark"));
        // Sixty ticks leave room for the cast, the flight to the wall and the chain.
        TestGame.run("/tick 60");
        assertTrue(blaze.getHealth() < 20f, "no spark chained from the impact");
    }

    @Test
    void abyssalBurnStrikesAlongTheLineAheadAndSparesTheMobBesideTheCaster() {
        LivingEntity ahead = summonBlaze(0, 0, 6);
        // This blaze sits 5 blocks to the side, level with the caster, so a line along +z does not
        // pass over it.
        LivingEntity beside = summonBlaze(5, 0, 0);
        assertTrue(TestGame.run("/cast somakespells:abyssal_burn 1").contains("Cast somakespells:abyssal_burn"));
        // 21 ticks is one past the 20-tick cast, so the burn entity exists when it is counted.
        TestGame.run("/tick 21");
        assertEquals(1, entities(AbyssalBurnEntity.class), "the burn is laid when the 20-tick cast ends");
        TestGame.run("/tick 60");
        // Spell power 10 at level 1, from the strike that lands on it.
        assertEquals(10f, ahead.getHealth());
        assertEquals(20f, beside.getHealth());
    }

    @Test
    void ramTchumSpendsItsManaHurtsTheMobInFrontWithinItsRadiusAndNotTheOneFurtherAndIsRefusedOnCooldownOrWithoutMana() {
        MagicData magic = MagicData.getPlayerMagicData(player);
        // Mana before the cast, kept to measure the cost afterwards.
        float mana = magic.getMana();
        LivingEntity near = summonBlaze(0, 0, 3);
        LivingEntity far = summonBlaze(0, 0, 6);
        // No /tick follows, so the hit, the mana cost and the cooldown are all in place as soon as
        // the command returns.
        assertTrue(TestGame.run("/cast somakespells:ram_tchum 1").contains("Cast somakespells:ram_tchum"));
        // Spell power 12 within 3.5 blocks at level 1.
        assertEquals(8f, near.getHealth());
        // At z 6 the far blaze lies beyond the 3.5-block radius and keeps all 20 health.
        assertEquals(20f, far.getHealth());
        // The 0.01 tolerance absorbs float rounding; mana must drop by exactly the level-1 cost
        // from the reading above.
        assertEquals(mana - ModSpells.RAM_TCHUM.get().getManaCost(1), magic.getMana(), 0.01f);
        assertTrue(magic.getPlayerCooldowns().isOnCooldown(ModSpells.RAM_TCHUM.get()));
        // The refusal appears in the command output, not as an exception.
        assertTrue(TestGame.run("/cast somakespells:ram_tchum 1").contains("Could not cast"), "cast again while cooling down");

        // Clearing the cooldown means the next refusal can come only from the 1 mana left.
        magic.getPlayerCooldowns().clearCooldowns();
        magic.setMana(1);
        assertTrue(TestGame.run("/cast somakespells:ram_tchum 1").contains("Could not cast"), "cast with too little mana");
        // Mana must stay at about 1, within a 0.5 tolerance, showing that the refused cast took no
        // cost.
        assertEquals(1, magic.getMana(), 0.5f);
    }

    @Test
    void tidalDashHooksTheMobAheadAndDragsTheCasterToItUnhurt() {
        summonBlaze(0, 0, 10);
        // Full health first, so any damage the spell dealt to its own caster would show.
        player.setHealth(player.getMaxHealth());
        assertTrue(TestGame.run("/cast somakespells:tidal_dash 1").contains("Cast somakespells:tidal_dash"));
        TestGame.run("/tick 40");
        assertEquals(player.getMaxHealth(), player.getHealth(), "the anchor riding the mob flew into its caster");
        // A z above 9 puts the caster within about a block of the blaze at z 10.
        assertTrue(player.getZ() > 9, "not dragged to the mob: " + player.position());
    }

    private LivingEntity summonBlaze(double x, double y, double z) {
        // The summon output names the new entity as a # followed by its id and then "at"; the
        // regex keeps only those digits.
        String out = TestGame.run("/summon minecraft:blaze " + x + " " + y + " " + z);
        // The id is looked up in the player's level; output without that pattern is left whole by
        // replaceAll, so parseInt throws.
        return (LivingEntity) player.level().getEntity(Integer.parseInt(out.replaceAll("(?s).*#(\\d+) at.*", "$1")));
    }

    private int entities(Class<? extends Entity> type) {
        // Only entities inside x and z from −10 to 10 and y from −5 to 5 are counted; a spell
        // entity that has flown out of this box is missed.
        return player.level().getEntitiesOfClass(type, new AABB(-10, -5, -10, 10, 5, 10)).size();
    }
}
