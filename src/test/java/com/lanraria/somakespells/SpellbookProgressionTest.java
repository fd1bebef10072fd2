/*
 * Writes a small tier1 progression for the burning magma spell book and follows the stage/progress
 * the book stores in its custom data while the player casts and kills. The test's sequence shows
 * four stages in order: two fire_blast casts, one burning mob killed by the player, one blaze,
 * then one zombie. At each stage it also tries casts and kills that must not count.
 */
package com.lanraria.somakespells;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.component.CustomData;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SpellbookProgressionTest {
    private ServerPlayer player;

    @BeforeEach
    void holdAFreshBurningMagmaBook() {
        // Written before start, since the game reads the config only on its first launch.
        TestGame.config("progression/spellbooks.toml", """
                [burning_magma.tier1]
                castsRequired = 2
                conditionalKillsRequired = 1
                targetMobId = "minecraft:blaze"
                targetMobKillsRequired = 1
                finalMobId = "minecraft:zombie"
                finalMobKillsRequired = 1""");
        player = TestGame.start().player;
        player.getInventory().clearContent();
        TestGame.run("/give somakespells:burning_magma_spell_book");
    }

    /** The held book's progress as "stage/progress". */
    private String progress() {
        CompoundTag tag = player.getMainHandItem().getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()
                .getCompound("lanraria_spellbook_progress");
        // getInt gives 0 for a missing key, so a book without progress reads "0/0".
        return tag.getInt("stage") + "/" + tag.getInt("progress");
    }

    private void castFire() {
        // 400 ticks pass before each cast, so a cooldown from the previous cast cannot refuse it.
        TestGame.run("/tick 400");
        assertTrue(TestGame.run("/cast somakespells:fire_blast 1").contains("Cast "));
    }

    /** Spawns a mob and kills it at once, by the player's hand or by something else. */
    private void kill(EntityType<?> type, boolean burning, boolean byPlayer) {
        LivingEntity mob = (LivingEntity) type.create(player.serverLevel());
        mob.moveTo(0.5, 0.0, 3.5);
        player.serverLevel().addFreshEntity(mob);
        if (burning) {
            mob.setRemainingFireTicks(100);
        }
        // playerAttack credits the kill to the player, and generic credits no one; 1000 damage
        // kills either mob at once.
        mob.hurt(byPlayer ? player.damageSources().playerAttack(player) : player.damageSources().generic(), 1000.0F);
        assertFalse(mob.isAlive());
    }

    @Test
    void eachTrackCountsOnlyItsOwnCastsAndKills() {
        TestGame.run("/tick 400");
        // A blood_cut cast and a burning blaze kill at stage 0 must not count, because that stage
        // counts only fire_blast casts.
        assertTrue(TestGame.run("/cast somakespells:blood_cut 1").contains("Cast "));
        kill(EntityType.BLAZE, true, true);
        assertEquals("0/0", progress());

        castFire();
        assertEquals("0/1", progress());
        castFire();
        kill(EntityType.ZOMBIE, false, true);
        // At stage 1 a zombie that is not burning, and a burning one not killed by the player,
        // both leave progress at 1/0.
        kill(EntityType.ZOMBIE, true, false);
        assertEquals("1/0", progress());
        kill(EntityType.ZOMBIE, true, true);
        assertEquals("2/0", progress());

        // At stage 2 a zombie kill and a fire cast do not count; only the blaze moves the book to
        // stage 3.
        kill(EntityType.ZOMBIE, false, true);
        castFire();
        assertEquals("2/0", progress());
        kill(EntityType.BLAZE, false, true);
        assertEquals("3/0", progress());
        kill(EntityType.BLAZE, false, true);
        kill(EntityType.ZOMBIE, false, true);
        assertEquals("4/0", progress());
    }
}
