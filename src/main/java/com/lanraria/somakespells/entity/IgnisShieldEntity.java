/*
 * Places a fire shield made of a 3 × 5 grid of small ShieldPart hitboxes that follow the shield's
 * position and rotation each tick. Damage reaching it through takeDamage lowers its health, plays
 * impact effects, and, at most once every 8 ticks, hits back at the living entity that caused the
 * damage. The counter-attack deals damage, pushes horizontally and sets fire. The shield breaks
 * when health reaches zero or expires after LIFETIME ticks. The owner is stored as a UUID so it
 * survives saving, and is resolved only on the server.
 */
package com.lanraria.somakespells.entity;

import com.github.L_Ender.cataclysm.init.ModParticle;
import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModParticles;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.entity.spells.AbstractShieldEntity;
import io.redspace.ironsspellbooks.entity.spells.ShieldPart;
import io.redspace.ironsspellbooks.registries.SoundRegistry;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.entity.PartEntity;

public class IgnisShieldEntity extends AbstractShieldEntity {
    private static final int RETALIATION_COOLDOWN_TICKS = 8;

    protected int width = 3;
    protected int height = 5;
    /**
     * Fifteen parts; index is column × height + row, the layout createShield and tick rely on.
     */
    protected ShieldPart[] subEntities = new ShieldPart[width * height];
    protected final Vec3[] subPositions = new Vec3[width * height];
    protected final int LIFETIME;
    protected int age;
    @Nullable
    private UUID ownerUUID;
    /**
     * Defaults used until configureRetaliation is called, and kept when the saved data lacks the
     * keys.
     */
    private float retaliationDamage = 8.0F;
    private float retaliationKnockback = 1.3F;
    /**
     * Ticks left before another counter-attack; zero means ready.
     */
    private int retaliationCooldown;

    public IgnisShieldEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
        this.setHealth(50.0F);
        // 600 ticks; the shield discards itself on the tick age reaches 601.
        this.LIFETIME = 600;
        this.createShield();
    }

    public IgnisShieldEntity(Level level, float health) {
        this(ModEntityTypes.IGNIS_SHIELD.get(), level);
        // Overrides the default 50 health set by the other constructor.
        this.setHealth(health);
    }

    protected void createShield() {
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                int idx = i * height + j;
                subEntities[idx] = new ShieldPart(this, "part" + (idx + 1), 0.5f, 0.5f, true);
                // Local offsets: columns land at X -0.5, 0 and 0.5, rows at Y -1.25 to 0.75 in
                // steps of 0.5, all on the shield's flat Z = 0 plane.
                subPositions[idx] = new Vec3((i - width / 2f) * .5f + 0.25f, (j - height / 2f) * .5f, 0.0);
            }
        }
    }

    public void setRotation(float x, float y) {
        this.setXRot(x);
        this.xRotO = x;
        this.setYRot(y);
        // Previous rotations are set too, so clients do not interpolate from the old facing.
        this.yRotO = y;
    }

    public void setOwner(@Nullable LivingEntity owner) {
        this.ownerUUID = owner == null ? null : owner.getUUID();
    }

    @Nullable
    public LivingEntity getOwner() {
        // Always null on the client, and null on the server when the owner is not loaded or is not
        // living.
        if (this.ownerUUID != null && this.level() instanceof ServerLevel serverLevel) {
            Entity ownerEntity = serverLevel.getEntity(this.ownerUUID);
            return ownerEntity instanceof LivingEntity livingEntity ? livingEntity : null;
        }
        return null;
    }

    public void configureRetaliation(float retaliationDamage, float retaliationKnockback) {
        this.retaliationDamage = retaliationDamage;
        this.retaliationKnockback = retaliationKnockback;
    }

    public void takeDamage(DamageSource dmg, float amount, @Nullable Vec3 loc) {
        if (!this.isInvulnerableTo(dmg)) {
            this.setHealth(this.getHealth() - amount);
            // Effects and retaliation are server-only and need a hit location; the health loss
            // happens either way.
            if (!this.level().isClientSide && loc != null) {
                MagicManager.spawnParticles(this.level(), ModParticles.FIRE_FLAME_ANIM.get(), loc.x, loc.y, loc.z, 30, 0.1, 0.1, 0.1, 0.5, false);
                this.level().playSound(null, loc.x, loc.y, loc.z, SoundRegistry.FORCE_IMPACT.get(), SoundSource.NEUTRAL, .8f, 1);
                // getEntity is the causing entity, so for a projectile the shooter rather than the
                // projectile is targeted.
                this.triggerRetaliation((ServerLevel) this.level(), loc, dmg.getEntity());
            }
        }
    }

    @Override
    public void tick() {
        hurtThisTick = false;
        // Cooldown counts down before anything else, including on the tick the shield breaks or
        // expires.
        if (this.retaliationCooldown > 0) {
            this.retaliationCooldown--;
        }
        // Health is checked before age, so a shield that is both empty and expired is destroyed
        // with break effects rather than the expiry sound.
        if (getHealth() <= 0.0F) {
            destroy();
        } else if (++age > LIFETIME) {
            if (!this.level().isClientSide) {
                this.level().playSound(null, getX(), getY(), getZ(), SoundEvents.RESPAWN_ANCHOR_SET_SPAWN, SoundSource.NEUTRAL, 1F, 1.4f);
            }
            this.discard();
        } else {
            for (int i = 0; i < subEntities.length; i++) {
                ShieldPart entity = subEntities[i];
                // Each offset is rotated by pitch about X and then by yaw about Y before being
                // moved to the shield's position; old positions are set too, so the parts never
                // interpolate.
                Vec3 pos = subPositions[i].xRot(Mth.DEG_TO_RAD * -this.getXRot()).yRot(Mth.DEG_TO_RAD * -this.getYRot()).add(this.position());
                entity.setPos(pos);
                entity.xo = pos.x;
                entity.yo = pos.y;
                entity.zo = pos.z;
                entity.xOld = pos.x;
                entity.yOld = pos.y;
                entity.zOld = pos.z;
            }
        }
    }

    public PartEntity<?>[] getParts() {
        return subEntities;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {
        super.readAdditionalSaveData(compound);
        if (compound.hasUUID("OwnerUUID")) {
            this.ownerUUID = compound.getUUID("OwnerUUID");
        }
        if (compound.contains("RetaliationDamage")) {
            this.retaliationDamage = compound.getFloat("RetaliationDamage");
        }
        if (compound.contains("RetaliationKnockback")) {
            this.retaliationKnockback = compound.getFloat("RetaliationKnockback");
        }
        // A missing key reads as 0, so an older save loads with retaliation ready.
        this.retaliationCooldown = compound.getInt("RetaliationCooldown");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {
        super.addAdditionalSaveData(compound);
        if (this.ownerUUID != null) {
            compound.putUUID("OwnerUUID", this.ownerUUID);
        }
        compound.putFloat("RetaliationDamage", this.retaliationDamage);
        compound.putFloat("RetaliationKnockback", this.retaliationKnockback);
        compound.putInt("RetaliationCooldown", this.retaliationCooldown);
    }

    @Override
    protected void destroy() {
        if (!this.level().isClientSide) {
            this.level().playSound(null, getX(), getY(), getZ(), SoundEvents.GLASS_BREAK, SoundSource.NEUTRAL, 2f, .65f);
            MagicManager.spawnParticles(this.level(), ModParticles.FIRE_FLAME_ANIM.get(), getX(), getY(), getZ(), 50, 2, 2, 2, 0.5, false);
        }
        super.destroy();
    }

    private void triggerRetaliation(ServerLevel serverLevel, Vec3 location, @Nullable Entity sourceEntity) {
        // Cooldown is claimed before the owner/ally check, so a friendly hit also uses up the
        // 8-tick window.
        if (this.retaliationCooldown > 0) {
            return;
        }
        if (!(sourceEntity instanceof LivingEntity target)) {
            return;
        }

        this.retaliationCooldown = RETALIATION_COOLDOWN_TICKS;
        LivingEntity owner = this.getOwner();
        if (target == owner || owner != null && owner.isAlliedTo(target)) {
            return;
        }

        serverLevel.sendParticles((ParticleOptions) ModParticle.IGNIS_EXPLODE.get(), location.x, location.y + 0.02D, location.z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        serverLevel.sendParticles(ModParticles.FIRE_FLAME_ANIM.get(), location.x, location.y + 0.08D, location.z, 8, .14D, 0.08D, .14D, 0.03D);
        serverLevel.playSound(null, location.x, location.y, location.z, SoundEvents.GENERIC_EXPLODE, SoundSource.NEUTRAL, 1.0f, 1.15f + (this.random.nextFloat() - this.random.nextFloat()) * 0.10f);
        // Clears hurt invulnerability so the counter-damage lands even if the target was hurt
        // moments ago.
        target.invulnerableTime = 0;
        // Damage is attributed to the owner when available, otherwise to the shield itself.
        DamageSources.applyDamage(target, this.retaliationDamage, ModSpells.IGNIS_SHIELD.get().getDamageSource(this, owner != null ? owner : this));

        // Push horizontally away from the impact, falling back to the shield position and then its facing
        Vec3 pushDirection = target.getBoundingBox().getCenter().subtract(location).multiply(1.0D, 0.0D, 1.0D);
        if (pushDirection.lengthSqr() < 1.0E-4D) {
            pushDirection = target.position().subtract(this.position()).multiply(1.0D, 0.0D, 1.0D);
        }
        if (pushDirection.lengthSqr() < 1.0E-4D) {
            double yawRadians = Math.toRadians(this.getYRot());
            pushDirection = new Vec3(-Math.sin(yawRadians), 0.0D, Math.cos(yawRadians));
        }
        // Example: target centre (3, 65, 4) hit at (0, 64, 0) gives direction (3, 0, 4),
        // normalised to (0.6, 0, 0.8), times 1.3 = (0.78, 0, 1.04), plus a fixed 0.18 upward push.
        pushDirection = pushDirection.normalize().scale(this.retaliationKnockback);
        target.push(pushDirection.x, 0.18D, pushDirection.z);
        // Flags the target so the new velocity is sent to clients this tick.
        target.hurtMarked = true;
        target.hasImpulse = true;
        // Ensures at least 40 fire ticks without shortening a longer burn.
        target.setRemainingFireTicks(Math.max(target.getRemainingFireTicks(), 40));
    }
}
