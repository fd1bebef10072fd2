/* Stand-in for Minecraft's PathType: kinds of ground a mob's path can cross, each with a default malus. */
package net.minecraft.world.level.pathfinder;

public enum PathType {
    OPEN(0.0F),
    WALKABLE(0.0F),
    WATER(8.0F),
    LAVA(-1.0F),
    DANGER_FIRE(8.0F),
    DAMAGE_FIRE(16.0F);

    private final float malus;

    PathType(float malus) {
        this.malus = malus;
    }

}
