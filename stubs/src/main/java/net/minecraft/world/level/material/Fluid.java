/* Stand-in for Minecraft's Fluid: a fluid kind (empty or water) with its source state and tick delay. */
package net.minecraft.world.level.material;

import net.minecraft.world.level.LevelAccessor;

public class Fluid {
    private final int tickDelay;
    private final FluidState source;

    Fluid(int tickDelay) {
        this.tickDelay = tickDelay;
        this.source = new FluidState(this, true);
    }

    public FluidState defaultFluidState() {
        return source;
    }

    public FluidState getSource(boolean falling) {
        return source;
    }

    public int getTickDelay(LevelAccessor level) {
        return tickDelay;
    }
}
