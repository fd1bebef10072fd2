/* Stand-in for Minecraft's SpawnPlacementTypes: the placement rules; ON_GROUND wants a free block on a non-air one. */
package net.minecraft.world.entity;

public interface SpawnPlacementTypes {
    SpawnPlacementType ON_GROUND = (level, pos, type) ->
            level.getBlockState(pos).isAir() && !level.getBlockState(pos.below()).isAir();
}
