/*
 * Drives a three-step grab-and-slam attack on the server, one step per tick. A controller entity
 * without physics is spawned at the caster and holds direct references to the caster and the
 * target. It moves to the next phase when that phase's condition is met: first the caster dashes
 * at the target, then both are lifted with the target held in front, then both are driven downward
 * until they land. On landing the target takes the stored damage and impact effects play. The
 * controller follows the caster each tick and removes itself once the slam ends or either entity
 * is gone.
 */
package com.lanraria.somakespells.entity;

import com.github.L_Ender.cataclysm.client.particle.Options.RingParticleOptions;
import com.github.L_Ender.cataclysm.entity.effect.ScreenShake_Entity;
import com.github.L_Ender.cataclysm.init.ModParticle;
import com.github.L_Ender.cataclysm.init.ModSounds;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.damage.DamageSources;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class SoulGrabControllerEntity extends Entity {
    private LivingEntity owner;
    private LivingEntity target;
    private float damage;
    /**
     * Phase 0 is the dash, 1 the lift and 2 the slam; phaseTicks counts ticks within the current
     * phase and is reset to 0 on each change.
     */
    private int phase = 0;
    private int phaseTicks = 0;

    public SoulGrabControllerEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
        this.noPhysics = true;
    }

    public SoulGrabControllerEntity(EntityType<?> entityType, Level level, LivingEntity owner, LivingEntity target, float damage) {
        this(entityType, level);
        this.owner = owner;
        this.target = target;
        this.damage = damage;
        // The controller starts at the caster, and later ticks keep re-pinning it there, so impact
        // effects happen where the caster is.
        this.setPos(owner.getX(), owner.getY(), owner.getZ());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    /**
     * Nothing is written or read here, so after a reload owner and target are null and the first
     * tick discards the controller.
     */
    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {}

    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {}

    @Override
    public void tick() {
        super.tick();
        // All movement, damage and effects run on the server only.
        if (this.level().isClientSide) return;

        if (owner == null || !owner.isAlive() || target == null || !target.isAlive()) {
            this.discard();
            return;
        }

        // phaseTicks is incremented before any check, so the first tick of a phase sees phaseTicks
        // == 1.
        phaseTicks++;

        if (phase == 0) {
            // Phase 0: Dash towards target
            Vec3 dir = target.position().subtract(owner.position());
            double dist = dir.length();
            
            // The dash ends within 2 blocks of the target or on its 21st tick, whichever comes
            // first. The caster is stopped, and the early return means the lift starts on the next
            // tick.
            if (dist < 2.0 || phaseTicks > 20) {
                phase = 1;
                phaseTicks = 0;
                owner.setDeltaMovement(Vec3.ZERO);
                owner.hasImpulse = true;
                owner.hurtMarked = true;
                return;
            }

            // Move fast towards target
            dir = dir.normalize().scale(3.0);
            // Velocity is a fixed 3 blocks per tick along the line to the target, so a target 12
            // blocks away is reached in about 4 ticks.
            owner.setDeltaMovement(dir);
            owner.hasImpulse = true;
            owner.hurtMarked = true; // Force velocity sync
            
            this.setPos(owner.position());
            
            // Flame particles
            if (this.level() instanceof ServerLevel serverLevel) {
                // Two flame particles are sent per tick, at random points around the caster's
                // bounding box.
                for (int i = 0; i < 2; i++) {
                    double d0 = owner.getRandomX(1.0D);
                    double d1 = owner.getRandomY();
                    double d2 = owner.getRandomZ(1.0D);
                    serverLevel.sendParticles(ModParticle.PHANTOM_WING_FLAME.get(), d0, d1, d2, 1, 0.0D, 0.0D, 0.0D, 0.0D);
                }
            }
        } else if (phase == 1) {
            // Phase 1: Lift up
            if (phaseTicks > 10) {
                // The lift lasts while phaseTicks is 1 to 10; on the 11th tick the phase changes
                // without moving anyone.
                phase = 2;
                phaseTicks = 0;
                return;
            }

            // Both entities get the same 0.8 upward velocity each tick, so they rise together.
            owner.setDeltaMovement(0, 0.8, 0);
            owner.hasImpulse = true;
            owner.hurtMarked = true;
            
            target.setDeltaMovement(0, 0.8, 0);
            target.hasImpulse = true;
            target.hurtMarked = true;
            
            // Position target in front of owner
            Vec3 forward = owner.getLookAngle();
            // The target is placed 1.5 times the horizontal part of the look vector ahead, at the
            // caster's height. Looking steeply up or down shortens this: at 60 degrees down the
            // horizontal part is 0.5, giving 0.75 blocks.
            target.setPos(owner.getX() + forward.x * 1.5, owner.getY(), owner.getZ() + forward.z * 1.5);
            
            this.setPos(owner.position());
            
            // The check on phaseTicks == 1 makes the roar play once, on the first lift tick.
            if (phaseTicks == 1 && this.level() instanceof ServerLevel serverLevel) {
                 this.playSound(ModSounds.MALEDICTUS_SHORT_ROAR.get(), 1.0F, 1.0F);
            }
        } else if (phase == 2) {
            // Phase 2: Slam down
            double smashSpeed = 3.0;
            
            // Predict next position
            Vec3 currentPos = owner.position();
            // Looks one tick ahead, 3 blocks down. If a block on that path has collision, the owner is
            // snapped on top of the highest one so the slam does not pass through thin floors at this speed.
            Vec3 velocity = new Vec3(0, -smashSpeed, 0);
            Vec3 predictedPos = currentPos.add(velocity);
            
            boolean impact = false;
            // The scan starts at the block under the caster and goes down to, but not including,
            // the block at the predicted position; if nothing solid is found, the predicted block
            // itself is tested below. Example: a caster at y 70.4 predicts 67.4, so blocks 69 and
            // 68 are scanned and block 67 is checked afterwards.
            BlockPos below = BlockPos.containing(predictedPos);
            for (BlockPos p = BlockPos.containing(currentPos).below(); p.getY() > below.getY(); p = p.below()) {
                if (!this.level().getBlockState(p).getCollisionShape(this.level(), p).isEmpty()) {
                    below = p;
                    break;
                }
            }
            if (!this.level().getBlockState(below).getCollisionShape(this.level(), below).isEmpty()) {
                impact = true;
                // The caster is snapped to one block above the base of the solid block and
                // stopped, which sets impact for this same tick.
                owner.setPos(owner.getX(), below.getY() + 1.0, owner.getZ());
                owner.setDeltaMovement(Vec3.ZERO);
            } else {
                owner.setDeltaMovement(velocity);
                owner.hasImpulse = true;
                owner.hurtMarked = true;
                // Without this reset, falling 3 blocks per tick would build up fall distance and
                // cause fall damage on landing.
                owner.resetFallDistance();
            }
            
            // Keep target in front of owner
            Vec3 forward = owner.getLookAngle();
            target.setPos(owner.getX() + forward.x * 1.5, owner.getY(), owner.getZ() + forward.z * 1.5);
            // The target copies the caster's velocity (zero on impact), so the two fall together.
            target.setDeltaMovement(owner.getDeltaMovement());
            target.hasImpulse = true;
            target.hurtMarked = true;
            target.resetFallDistance();
            
            // This must run before the impact block below, which places its effects at this
            // entity's position.
            this.setPos(owner.position());

            // Flame particles
            if (this.level() instanceof ServerLevel serverLevel) {
                for (int i = 0; i < 2; i++) {
                    double d0 = owner.getRandomX(1.0D);
                    double d1 = owner.getRandomY();
                    double d2 = owner.getRandomZ(1.0D);
                    serverLevel.sendParticles(ModParticle.PHANTOM_WING_FLAME.get(), d0, d1, d2, 1, 0.0D, 0.0D, 0.0D, 0.0D);
                }
            }
            
            // The slam ends on impact, on landing after more than 5 slam ticks, or after 60 ticks
            // even in midair.
            if (impact || (phaseTicks > 5 && owner.onGround()) || phaseTicks > 60) {
                if (this.level() instanceof ServerLevel serverLevel) {
                    // Deal damage
                    DamageSources.applyDamage(target, damage, ModSpells.SOUL_GRAB.get().getDamageSource(this, owner));
                    
                    // Effects
                    ScreenShake_Entity.ScreenShake(serverLevel, this.position(), 15.0F, 0.2f, 0, 20);
                    
                    serverLevel.sendParticles(
                        new RingParticleOptions(0, (float) (Math.PI / 2), 20, 86, 236, 204, 1f, 20f, false, 2),
                        this.getX(), this.getY() + 0.2, this.getZ(), 1, 0, 0, 0, 0
                    );
                    
                    // With a count of 0, each call launches one particle along (dx, dy, dz) scaled
                    // by 0.2 instead of scattering it. dx and dz span -1 to 1 and dy 0 to 1, so
                    // the flames spray outward and upward.
                    for (int i = 0; i<30;i++) {
                        double dx = (this.random.nextDouble() - 0.5) * 2.0;
                        double dy = this.random.nextDouble() * 1.0;
                        double dz = (this.random.nextDouble() - 0.5) * 2.0;
                        serverLevel.sendParticles(
                            ModParticle.PHANTOM_WING_FLAME.get(),
                            this.getX(), this.getY() + 0.5, this.getZ(),
                            0,
                            dx, dy, dz, 0.2
                        );
                    }

                    this.playSound(ModSounds.MALEDICTUS_SHORT_ROAR.get(), 1.0F, 1.0F);
                }
                // This is reached on every ending path; the damage and effects above run only on a
                // server level.
                this.discard();
            }
        }
    }
    
    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        return new ClientboundAddEntityPacket(this, serverEntity);
    }
}
