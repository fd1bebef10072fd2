/* Stand-in for Iron's Spells 'n Spellbooks's IMagicSummon: a summoned entity that knows its summoner. */
package io.redspace.ironsspellbooks.entity.mobs;

import net.minecraft.world.entity.LivingEntity;

public interface IMagicSummon {
    LivingEntity getSummoner();

    void onUnSummon();

    /** Allied to its summoner, to the summoner's allies and to other summons of the same summoner. */
    default boolean isAlliedHelper(net.minecraft.world.entity.Entity entity) {
        LivingEntity owner = getSummoner();
        if (owner == null) {
            return false;
        }
        if (entity instanceof IMagicSummon other) {
            LivingEntity otherOwner = other.getSummoner();
            return otherOwner != null && (otherOwner == owner || otherOwner.isAlliedTo(owner));
        }
        return entity == owner || owner.isAlliedTo(entity);
    }

    /** On death; the real one also tells the summoner (a death message), which is left out here. */
    default void onDeathHelper() {
    }

    /** On removal: a summon removed for good no longer counts as its summoner's. */
    default void onRemovedHelper(net.minecraft.world.entity.Entity entity) {
        if (entity.getRemovalReason() != null && entity.getRemovalReason().shouldDestroy()) {
            io.redspace.ironsspellbooks.capabilities.magic.SummonManager.setOwner(entity, null);
        }
    }

}
