/* Stand-in for Iron's Spells 'n Spellbooks's TargetAreaCastData: a target point and its marker entity, kept for the cast. */
package io.redspace.ironsspellbooks.spells;

import io.redspace.ironsspellbooks.api.spells.ICastData;
import io.redspace.ironsspellbooks.entity.spells.target_area.TargetedAreaEntity;
import net.minecraft.world.phys.Vec3;

public class TargetAreaCastData implements ICastData {
    private final Vec3 center;
    private final TargetedAreaEntity castingEntity;

    public TargetAreaCastData(Vec3 center, TargetedAreaEntity castingEntity) {
        this.center = center;
        this.castingEntity = castingEntity;
    }

    public Vec3 getCenter() {
        return center;
    }

    /** The marker is removed when the cast ends. */
    @Override
    public void reset() {
        if (castingEntity != null && !castingEntity.isRemoved()) {
            castingEntity.discard();
        }
    }
}
