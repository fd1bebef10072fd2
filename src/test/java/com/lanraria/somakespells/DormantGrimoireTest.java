/*
 * Tracks the dormant grimoire's two paths, holy and blood, as the player holding it kills mobs and
 * casts. Progress is read from the held stack's custom data. Each test starts the game again,
 * empties the inventory and gives a new grimoire, which progress then reads from the main hand.
 * Mobs spawn 3.5 blocks ahead and die to a 1000-damage player attack, and castHoly refills mana
 * and clears cooldowns before each blessing cast.
 */
package com.lanraria.somakespells;

import static org.junit.jupiter.api.Assertions.*;

import com.lanraria.somakespells.item.DormantGrimoireProgressHelper;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.component.CustomData;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DormantGrimoireTest {
    private ServerPlayer player;

    @BeforeEach
    void holdAFreshGrimoire() {
        player = TestGame.start().player;
        player.getInventory().clearContent();
        TestGame.run("/give somakespells:dormant_grimoire");
    }

    /** The held grimoire's progress as "holy stage/progress blood stage/progress". */
    private String progress() {
        // A stack without custom data reads as empty, and missing keys read as 0, so an untouched
        // grimoire gives "holy 0/0 blood 0/0".
        CompoundTag tag = player.getMainHandItem().getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()
                .getCompound("lanraria_dormant_grimoire_progress");
        return "holy " + tag.getInt("holy_stage") + "/" + tag.getInt("holy_progress")
                + " blood " + tag.getInt("blood_stage") + "/" + tag.getInt("blood_progress");
    }

    private LivingEntity spawn(EntityType<?> type, double z) {
        LivingEntity mob = (LivingEntity) type.create(player.serverLevel());
        mob.moveTo(0.5, 0.0, z);
        player.serverLevel().addFreshEntity(mob);
        return mob;
    }

    private void kill(EntityType<?> type, int times) {
        for (int i = 0; i < times; i++) {
            // 1000 damage from a player attack kills in one hit and is credited to the player.
            spawn(type, 3.5).hurt(player.damageSources().playerAttack(player), 1000.0F);
        }
    }

    private void castHoly(int times) {
        MagicData magic = MagicData.getPlayerMagicData(player);
        for (int i = 0; i < times; i++) {
            // The cooldown and mana reset lets every repeated cast succeed.
            magic.getPlayerCooldowns().clearCooldowns();
            magic.setMana(1000);
            assertTrue(TestGame.run("/cast somakespells:blessing 1").contains("Cast "));
        }
    }

    @Test
    void killsByTheHolderAdvanceTheHolyAndBloodPathsTogether() {
        kill(EntityType.ZOMBIE, 1);
        kill(EntityType.PIG, 1);
        assertEquals("holy 0/1 blood 0/1", progress());
    }

    @Test
    void theHolyPathRunsInOrderAndOnceCompleteLocksTheGrimoire() {
        castHoly(1);
        // A kill by generic damage is not credited to the holder, so progress stays at zero even
        // after the holy cast.
        spawn(EntityType.ZOMBIE, 3.5).hurt(player.damageSources().generic(), 1000.0F);
        assertEquals("holy 0/0 blood 0/0", progress());

        kill(EntityType.ZOMBIE, 32);
        kill(EntityType.ZOMBIE, 1);
        // After 33 zombie kills the holy stage is 1 and its progress is back at 0.
        assertEquals("holy 1/0 blood 0/0", progress());
        // A villager stands 8.5 blocks ahead while the next eight zombies die, which takes the
        // holy path to stage 2.
        spawn(EntityType.VILLAGER, 8.5);
        kill(EntityType.ZOMBIE, 8);
        assertEquals("holy 2/0 blood 0/0", progress());
        kill(EntityType.PILLAGER, 1);
        castHoly(32);
        assertEquals("holy 3/0 blood 0/0", progress());
        kill(EntityType.PIG, 1);
        kill(EntityType.PILLAGER, 12);
        // After a pillager kill, 32 blessings, a pig kill and twelve more pillager kills, holy
        // reaches stage 4 and blood shows progress 1.
        assertEquals("holy 4/0 blood 0/1", progress());
        assertTrue(DormantGrimoireProgressHelper.isAlignedToHoly(player.getMainHandItem()));

        // Once holy is complete and the grimoire aligned to it, a further kill changes neither
        // path.
        kill(EntityType.PIG, 1);
        assertEquals("holy 4/0 blood 0/1", progress());
    }
}
