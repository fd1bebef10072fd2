/*
 * Storm serpent projectile for the sea serpent spell. It sets the parent's warmup delay through
 * reflection and sends hits through the spell's damage source. Each serpent damages a given living
 * entity at most once, tracked by entity id. It clears the target's invulnerability ticks around
 * each hit so other damage is not blocked.
 */
package com.lanraria.somakespells.entity;

import com.github.L_Ender.cataclysm.entity.projectile.Storm_Serpent_Entity;
import com.lanraria.somakespells.registries.ModSpells;
import com.lanraria.somakespells.spells.aqua.SeaSerpentSpell;

import io.redspace.ironsspellbooks.damage.DamageSources;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class SpellStormSerpentEntity extends Storm_Serpent_Entity {
    /**
     * Null if the lookup failed; constructors then leave the parent's default warmup.
     */
    private static Field WARMUP_FIELD;

    static {
        try {
            // The parent field warmupDelayTicks is looked up once by name and made accessible; if
            // that fails the error is printed and WARMUP_FIELD stays null.
            WARMUP_FIELD = Storm_Serpent_Entity.class.getDeclaredField("warmupDelayTicks");
            WARMUP_FIELD.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Ids of entities this serpent has already damaged, held only in memory for this instance.
     */
    private final Set<Integer> hitEntities = new HashSet<>();

    public SpellStormSerpentEntity(EntityType<? extends Storm_Serpent_Entity> type, Level level) {
        super(type, level);
    }

    public SpellStormSerpentEntity(EntityType<? extends Storm_Serpent_Entity> type, Level world, double x, double y, double z, float yaw, int warmupDelay, LivingEntity owner, float spell_damage, boolean lr) {
        super(type, world);
        this.setPos(x, y, z);
        // yaw arrives in radians and is stored in degrees; Math.PI/2 becomes 90.
        this.setYRot(yaw * (180F / (float)Math.PI));
        this.setCaster(owner);
        this.setDamage(spell_damage);
        this.setRight(lr);
        try {
            if (WARMUP_FIELD != null) WARMUP_FIELD.setInt(this, warmupDelay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void damage(LivingEntity livingEntity) {
        if (livingEntity != null && livingEntity.isAlive()) {
            // Later contacts with an entity already in the set are ignored, giving one hit per
            // target per serpent.
            if (hitEntities.contains(livingEntity.getId())) {
                return;
            }
            hitEntities.add(livingEntity.getId());
            // Cleared before the hit so recent damage from elsewhere cannot block it, and again
            // after so this hit does not shield the target from the next source.
            livingEntity.invulnerableTime = 0;
            // With a caster, damage uses the sea serpent spell's damage source; without one the
            // parent's own damage logic runs.
            if (this.getCaster() != null) {
                SeaSerpentSpell spell = ModSpells.SEA_SERPENT.get();
                DamageSources.applyDamage(livingEntity, this.getDamage(), spell.getDamageSource(this, this.getCaster()));
            } else {
                super.damage(livingEntity);
            }
            livingEntity.invulnerableTime = 0;
        }
    }
}
