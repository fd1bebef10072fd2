/* Stand-in for L_Ender's Cataclysm's Scylla_Entity: the Scylla boss (a plain monster here). */
package com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.Scylla;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class Scylla_Entity extends Monster {
    public Scylla_Entity(EntityType<? extends Scylla_Entity> type, Level level) {
        super(type, level);
    }
}
