/* Stand-in for Iron's Spells 'n Spellbooks's SyncedSpellData: the casting state other players see (one process, so read directly). */
package io.redspace.ironsspellbooks.capabilities.magic;

import net.minecraft.world.entity.LivingEntity;

public class SyncedSpellData {
    private final LivingEntity livingEntity;
    private boolean isCasting;
    private String castingSpellId = "";
    private int castingSpellLevel;

    public SyncedSpellData(LivingEntity livingEntity) {
        this.livingEntity = livingEntity;
    }

    public void setIsCasting(boolean isCasting, String castingSpellId, int castingSpellLevel) {
        this.isCasting = isCasting;
        this.castingSpellId = castingSpellId;
        this.castingSpellLevel = castingSpellLevel;
    }

    public boolean isCasting() {
        return isCasting;
    }

    public String getCastingSpellId() {
        return castingSpellId;
    }

    public int getCastingSpellLevel() {
        return castingSpellLevel;
    }
}
