/* Stand-in for Iron's Spells 'n Spellbooks's ShieldPart: one hit box of a shield; hits on it are passed to the shield. */
package io.redspace.ironsspellbooks.entity.spells;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.neoforged.neoforge.entity.PartEntity;

public class ShieldPart extends PartEntity<AbstractShieldEntity> {
    private final AbstractShieldEntity parentEntity;
    private final boolean pickable;

    /**
     * The name, width and height are ignored in this stub, while the mod's part uses the size for
     * its hit box.
     */
    public ShieldPart(AbstractShieldEntity shieldEntity, String name, float width, float height, boolean pickable) {
        super(shieldEntity);
        this.parentEntity = shieldEntity;
        this.pickable = pickable;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) {
            return false;
        }
        parentEntity.takeDamage(source, amount, position());
        return true;
    }

    @Override
    public boolean isPickable() {
        return pickable;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }
}
