/*
 * Kills a summoned soul blaze and a plain blaze, then checks the item entities left near each
 * body. Only the soul blaze may drop soul blaze rods, as a single stack of 1 to 2. killAndCollect
 * summons the mob, drops it to 1 health, attacks it once and gathers the drops within 2 blocks.
 */
package com.lanraria.somakespells;

import static org.junit.jupiter.api.Assertions.*;

import com.lanraria.somakespells.registries.ModItems;
import java.util.List;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** The shipped global loot modifiers, run by the entity's death loot. */
class LootModifierTest {
    private static final Launcher GAME = TestGame.start();

    @Test
    void soulBlazeDropsItsRodWhenKilledAndABlazeDoesNot() {
        List<ItemStack> soulBlaze = killAndCollect("somakespells:soul_blaze", new Vec3(5, 0, 5));
        assertEquals(1, soulBlaze.size(), soulBlaze.toString());
        assertSame(ModItems.SOUL_BLAZE_ROD.get(), soulBlaze.getFirst().getItem());
        assertTrue(soulBlaze.getFirst().getCount() >= 1 && soulBlaze.getFirst().getCount() <= 2, soulBlaze.toString());
        // The blaze dies ten blocks from the soul blaze, so with a 2-block search box neither
        // picks up the other's drops.
        assertTrue(killAndCollect("minecraft:blaze", new Vec3(-5, 0, 5)).stream().noneMatch(stack -> stack.is(ModItems.SOUL_BLAZE_ROD.get())));
    }

    private static List<ItemStack> killAndCollect(String type, Vec3 at) {
        TestGame.run("/summon " + type + " " + at.x + " " + at.y + " " + at.z);
        // The mob is the first living entity within a block of the summon point.
        LivingEntity mob = GAME.server.overworld().getEntitiesOfClass(LivingEntity.class, new AABB(at, at).inflate(1)).getFirst();
        mob.setHealth(1);
        String hit = TestGame.run("/attack " + mob.getUUID());
        assertTrue(mob.isDeadOrDying(), hit);
        return GAME.server.overworld().getEntitiesOfClass(ItemEntity.class, new AABB(at, at).inflate(2)).stream().map(ItemEntity::getItem).toList();
    }
}
