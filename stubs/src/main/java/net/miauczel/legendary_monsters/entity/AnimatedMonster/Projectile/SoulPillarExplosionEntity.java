/* Stand-in for Legendary Monsters' SoulPillarExplosionEntity: the bursting kind of soul pillar (same behaviour, its own type). */
package net.miauczel.legendary_monsters.entity.AnimatedMonster.Projectile;

import net.miauczel.legendary_monsters.init.ModEntities;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class SoulPillarExplosionEntity extends SoulPillarEntity {
    public SoulPillarExplosionEntity(EntityType<? extends SoulPillarExplosionEntity> type, Level level) {
        super(type, level);
    }

    public SoulPillarExplosionEntity(Level level, double x, double y, double z, float yRot, int warmupDelayTicks, LivingEntity caster, int lifeTicks, float damage, boolean red) {
        super(ModEntities.SOUL_PILLAR_EXPLOSION.get(), level, x, y, z, yRot, warmupDelayTicks, caster, lifeTicks, damage, red);
    }
}
