/* Stand-in for Iron's Spells 'n Spellbooks's IMagicSummon: a summoned entity that knows its summoner. */
package io.redspace.ironsspellbooks.entity.mobs;

import net.minecraft.world.entity.LivingEntity;

public interface IMagicSummon {
    LivingEntity getSummoner();

    void onUnSummon();

}
