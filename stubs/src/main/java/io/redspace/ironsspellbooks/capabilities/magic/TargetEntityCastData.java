/* Stand-in for Iron's Spells 'n Spellbooks's TargetEntityCastData: the entity a spell was aimed at, kept by UUID for the cast. */
package io.redspace.ironsspellbooks.capabilities.magic;

import io.redspace.ironsspellbooks.api.spells.ICastData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import java.util.UUID;

public class TargetEntityCastData implements ICastData {
    private final UUID targetUUID;

    public TargetEntityCastData(LivingEntity target) {
        this.targetUUID = target.getUUID();
    }

    /** The target when it is still in this level as a living entity, else null. */
    public LivingEntity getTarget(ServerLevel level) {
        Entity entity = level.getEntity(targetUUID);
        return entity instanceof LivingEntity living ? living : null;
    }

    @Override
    public void reset() {
    }
}
