/*
 * A projectile entity spawned from a living owner that carries a one-count copy of an item, a
 * damage value, a root duration and a render scale, with the item, scale and duration in synced
 * entity data. It flies without gravity at a fixed speed and can only hit living entities. On the
 * server it removes itself after any entity or block hit, or after 100 ticks. On an entity hit it
 * skips the owner and friendly-fire targets and applies spell damage. Only if that damage lands
 * does it clear the target's motion, add the root effect, run the item's post-attack enchantment
 * effects and attach a crystal root visual.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModMobEffects;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;
import io.redspace.ironsspellbooks.entity.spells.AbstractMagicProjectile;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * A lightweight crimson blade that visually launches as the player's weapon,
 * hits exactly one living target, and leaves behind a crystal root entity.
 */
public class BloodboundBladeProjectileEntity extends AbstractMagicProjectile
{
    /**
     * Synced item stack returned by getWeaponItem and passed to post-attack enchantment effects;
     * it stays EMPTY unless the owner constructor or save data sets it.
     */
    private static final EntityDataAccessor<ItemStack> DATA_ITEM = SynchedEntityData.defineId(BloodboundBladeProjectileEntity.class, EntityDataSerializers.ITEM_STACK);
    private static final EntityDataAccessor<Float> DATA_SCALE = SynchedEntityData.defineId(BloodboundBladeProjectileEntity.class, EntityDataSerializers.FLOAT);
    /**
     * Ticks of the root effect applied on a damaging hit; defaults to 40, and setRootDuration
     * clamps it to at least 1.
     */
    private static final EntityDataAccessor<Integer> ROOT_DURATION = SynchedEntityData.defineId(BloodboundBladeProjectileEntity.class, EntityDataSerializers.INT);
    /**
     * Dark red dust with RGB components on a 0 to 1 scale and a particle size of 0.8, shared by
     * the trail and the impact burst.
     */
    private static final DustParticleOptions CRIMSON_DUST = new DustParticleOptions(new Vector3f(0.72F, 0.02F, 0.05F), 0.8F);

    public BloodboundBladeProjectileEntity(EntityType<? extends Projectile> entityType, Level level)
    {
        super(entityType, level);
        // With gravity off the blade keeps a straight path along whatever velocity it is given.
        setNoGravity(true);
    }

    public BloodboundBladeProjectileEntity(Level level, LivingEntity owner, ItemStack sword, float damage, int rootDuration)
    {
        this(ModEntityTypes.BLOODBOUND_BLADE_PROJECTILE.get(), level);
        setOwner(owner);
        // copyWithCount(1) stores a separate single-item stack, so later changes to the owner's
        // stack do not alter the projectile's item.
        setThrownItem(sword.copyWithCount(1));
        setDamage(damage);
        setRootDuration(rootDuration);
        setScale(owner.getScale());
        // Placed 0.2 blocks below the owner's eye height at the owner's horizontal position; no
        // velocity is set here.
        setPos(owner.getX(), owner.getEyeY() - 0.2, owner.getZ());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder)
    {
        super.defineSynchedData(builder);
        builder.define(DATA_ITEM, ItemStack.EMPTY);
        builder.define(DATA_SCALE, 1f);
        builder.define(ROOT_DURATION, 40);
    }

    @Override
    public void tick()
    {
        super.tick();
        // Server-side lifetime cap: past 100 ticks (5 seconds at 20 ticks per second) the blade is
        // removed even if it hit nothing.
        if (!level().isClientSide && tickCount > 100)
        {
            discard();
        }
    }

    @Override
    protected boolean canHitEntity(@NotNull Entity target)
    {
        // Non-living entities are rejected before the base projectile checks run.
        return target instanceof LivingEntity && super.canHitEntity(target);
    }

    @Override
    protected void onHitEntity(@NotNull EntityHitResult result)
    {
        super.onHitEntity(result);
        // The client and an already-removed blade return early, so damage and effects run at most
        // once, on the server.
        if (level().isClientSide || this.isRemoved())
        {
            return;
        }

        Entity owner = getOwner();
        // Hitting the owner, or an ally when an owner exists and friendly fire applies, uses up
        // the blade without dealing damage.
        if (!(result.getEntity() instanceof LivingEntity target) || owner == target || (owner != null && DamageSources.isFriendlyFireBetween(owner, target)))
        {
            discard();
            return;
        }

        // When getOwner returns null, the blade itself is the attacking entity for the damage
        // source.
        SpellDamageSource source = ModSpells.BLOODBOUND_BLADE.get().getDamageSource(this, owner != null ? owner : this);
        boolean damaged = DamageSources.applyDamage(target, getDamage(), source);
        // Every follow-up effect depends on the damage being applied; a blocked or cancelled hit
        // only discards the blade.
        if (damaged)
        {
            // Clears the target's velocity after damage, including any knockback that the hit
            // applied, before rooting it.
            target.setDeltaMovement(Vec3.ZERO);
            boolean rooted = target.addEffect(new MobEffectInstance(ModMobEffects.CRIMSON_ROOT, getRootDuration(), 0, false, true, true));
            if (level() instanceof ServerLevel serverLevel)
            {
                if (!getThrownItem().isEmpty())
                {
                    EnchantmentHelper.doPostAttackEffectsWithItemSource(serverLevel, target, source, getThrownItem());
                }
                // The visual is attached when the effect was just added, and also when addEffect
                // returned false but the target still carries the root.
                if (rooted || target.hasEffect(ModMobEffects.CRIMSON_ROOT))
                {
                    BloodCrystalRootVisualEntity.attach(serverLevel, target);
                }
            }
        }
        discard();
    }

    @Override
    protected void onHitBlock(BlockHitResult result)
    {
        super.onHitBlock(result);
        if (!level().isClientSide)
        {
            discard();
        }
    }

    @Override
    public void trailParticles()
    {
        var movement = getDeltaMovement();
        // Blood is placed 0.18 of one tick's motion behind the blade and drifts backward at 2.5%
        // of its velocity; moving 1.75 blocks per tick along x, it appears 0.315 blocks back.
        level().addParticle(ParticleHelper.BLOOD, getX() - movement.x * 0.18, getY() - movement.y * 0.18, getZ() - movement.z * 0.18, -movement.x * 0.025, -movement.y * 0.025, -movement.z * 0.025);
        // Dust only on even ticks, half the rate of the blood trail.
        if ((tickCount & 1) == 0)
        {
            level().addParticle(CRIMSON_DUST, getX(), getY(), getZ(), 0, 0, 0);
        }
    }

    @Override
    public void impactParticles(double x, double y, double z)
    {
        if (level() instanceof ServerLevel serverLevel)
        {
            // The server sends 30 blood, 20 dust and 10 crit particles spread around the impact
            // point, plus one blastwave ring.
            serverLevel.sendParticles(ParticleHelper.BLOOD, x, y, z, 30, 0.32, 0.4, 0.32, 0.1);
            serverLevel.sendParticles(CRIMSON_DUST, x, y, z, 20, 0.25, 0.34, 0.25, 0.04);
            serverLevel.sendParticles(ParticleTypes.CRIT, x, y, z, 10, 0.2, 0.25, 0.2, 0.2);
            serverLevel.sendParticles(new BlastwaveParticleOptions(0.72f, 0.02f, 0.06f, 1.35f), x, y, z, 1, 0, 0, 0, 0);
        }
    }

    @Override
    public float getSpeed()
    {
        return 1.75f;
    }

    @Override
    public Optional<Holder<SoundEvent>> getImpactSound()
    {
        return Optional.of(BuiltInRegistries.SOUND_EVENT.wrapAsHolder(SoundEvents.AMETHYST_CLUSTER_BREAK));
    }

    @Override
    @Nullable
    public ItemStack getWeaponItem()
    {
        return getThrownItem();
    }

    public ItemStack getThrownItem()
    {
        return entityData.get(DATA_ITEM);
    }

    private void setThrownItem(ItemStack stack)
    {
        entityData.set(DATA_ITEM, stack);
    }

    public float getScale()
    {
        return entityData.get(DATA_SCALE);
    }

    private void setScale(float scale)
    {
        entityData.set(DATA_SCALE, scale);
    }

    private int getRootDuration()
    {
        return entityData.get(ROOT_DURATION);
    }

    private void setRootDuration(int duration)
    {
        // Zero or negative input, including a missing save tag that reads as 0, still gives a
        // one-tick root.
        entityData.set(ROOT_DURATION, Math.max(1, duration));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag)
    {
        super.addAdditionalSaveData(tag);
        ItemStack item = getThrownItem();
        // An empty stack is not written, so on load the missing tag leaves the default EMPTY.
        if (!item.isEmpty())
        {
            tag.put("ThrownItem", item.save(level().registryAccess()));
        }
        tag.putFloat("RenderScale", getScale());
        tag.putInt("RootDuration", getRootDuration());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag)
    {
        super.readAdditionalSaveData(tag);
        if (tag.contains("ThrownItem"))
        {
            setThrownItem(ItemStack.parseOptional(level().registryAccess(), tag.getCompound("ThrownItem")));
        }
        setScale(tag.getFloat("RenderScale"));
        setRootDuration(tag.getInt("RootDuration"));
    }
}
