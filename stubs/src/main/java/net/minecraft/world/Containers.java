/* Stand-in for Minecraft's Containers: drops item stacks into the world as item entities. */
package net.minecraft.world;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    private Containers() {
    }

    /** Spawns the stack as item entities (at most one max-size stack each); the given stack ends up empty. */
    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        while (!stack.isEmpty()) {
            ItemEntity entity = new ItemEntity(level, x, y, z, stack.split(Math.max(1, stack.getMaxStackSize())));
            level.addFreshEntity(entity);
        }
    }
}
