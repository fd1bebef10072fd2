/*
 * A projectile for the Lightning Dance spell, built on the magic projectile base. The constructors
 * switch off gravity and set the owner, and the trail and impact hooks spawn electric particles.
 * onHitEntity deals the spell's damage. The effect is added only when applyDamage reports success
 * and the target is a living entity.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModMobEffects;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.entity.spells.AbstractMagicProjectile;
import io.redspace.ironsspellbooks.registries.SoundRegistry;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A lightning lance that flies straight, strikes the first entity in its path with the Lightning
 * Dance spell's damage and electrocutes it.
 */
public class LightningLanceDanceProjectile extends AbstractMagicProjectile {

    public LightningLanceDanceProjectile(EntityType<? extends AbstractMagicProjectile> entityType, Level level) {
        super(entityType, level);
        // With no gravity, the lance keeps a straight line at whatever speed it was given.
        this.setNoGravity(true);
    }

    public LightningLanceDanceProjectile(Level level, LivingEntity owner) {
        this(ModEntityTypes.LIGHTNING_LANCE_DANCE_PROJECTILE.get(), level);
        setOwner(owner);
    }

    @Override
    public void trailParticles() {
        Vec3 motion = getDeltaMovement();
        // Particles drift backward at a tenth of the lance's velocity: a lance moving at (1.5, 0,
        // 0) gives a drift of (-0.15, 0, 0).
        level().addParticle(ParticleHelper.ELECTRICITY, getX(), getY(), getZ(), -motion.x * 0.1, -motion.y * 0.1, -motion.z * 0.1);
    }

    @Override
    public void impactParticles(double x, double y, double z) {
        MagicManager.spawnParticles(level(), ParticleHelper.ELECTRIC_SPARKS, x, y, z, 20, 0.2, 0.2, 0.2, 0.4, true);
    }

    @Override
    public float getSpeed() {
        return 1.5f;
    }

    @Override
    public Optional<Holder<SoundEvent>> getImpactSound() {
        return Optional.of(SoundRegistry.CHAIN_LIGHTNING_CHAIN);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        Entity owner = getOwner();
        Entity target = result.getEntity();
        // The spell's damage source takes the lance as the direct entity. It takes the owner as
        // the one responsible, or the lance itself when there is no owner.
        if (DamageSources.applyDamage(target, getDamage(), ModSpells.LIGHTNING_DANCE.get().getDamageSource(this, owner != null ? owner : this))
                && target instanceof LivingEntity livingTarget) {
            // Electrocuted lasts 100 ticks, which is five seconds, at amplifier 0, with the
            // ambient, particle and icon flags all true.
            livingTarget.addEffect(new MobEffectInstance(ModMobEffects.ELECTROCUTED, 100, 0, true, true, true));
        }
        consumeEntityImpact(result, true);
    }
}
