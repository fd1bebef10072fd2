/* Stand-in for Iron's Spells 'n Spellbooks's RaycastBuilder: a fluent raycast along an entity's look. */
package io.redspace.ironsspellbooks.api.util;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import java.util.function.Predicate;

public class RaycastBuilder {
    private final Level level;
    private final Entity origin;
    private float range = 16f;
    private float bbInflation;
    private boolean checkForBlocks = true;
    private Predicate<Entity> filter = Utils::canHitWithRaycast;

    private RaycastBuilder(Level level, Entity origin) {
        this.level = level;
        this.origin = origin;
    }

    public static RaycastBuilder begin(Level level, Entity origin) {
        return new RaycastBuilder(level, origin);
    }

    public RaycastBuilder range(float range) {
        this.range = range;
        return this;
    }

    public RaycastBuilder bbInflation(float bbInflation) {
        this.bbInflation = bbInflation;
        return this;
    }

    public RaycastBuilder checkForBlocks(boolean checkForBlocks) {
        this.checkForBlocks = checkForBlocks;
        return this;
    }

    public RaycastBuilder filter(Predicate<Entity> filter) {
        this.filter = filter;
        return this;
    }

    public HitResult build() {
        Vec3 start = origin.getEyePosition();
        Vec3 end = start.add(origin.getLookAngle().scale(range));
        return Utils.raycastForEntity(level, origin, start, end, checkForBlocks, bbInflation, filter);
    }
}
