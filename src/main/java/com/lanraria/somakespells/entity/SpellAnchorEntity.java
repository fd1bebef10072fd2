/*
 * Drives a homing anchor projectile built on a Scylla spear entity, whose shooter becomes both
 * owner and controller. Each tick it first steers straight at the homing target. On contact, hook
 * mode makes the anchor ride the target and then drags the controller toward it, while the other
 * mode seats the target on the anchor and flies it back to the controller's eyes. Hits deal damage
 * through a spell damage source, falling back to Tidal Grasp when no spell was set. The parent's
 * private controller-id data key is fetched once by reflection and rewritten with the controller's
 * id on the server every tick.
 */
package com.lanraria.somakespells.entity;

import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.Scylla.Scylla_Ceraunus_Entity;
import com.github.L_Ender.cataclysm.entity.InternalAnimationMonster.IABossMonsters.Scylla.Scylla_Entity;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;

import java.lang.reflect.Field;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class SpellAnchorEntity extends Scylla_Ceraunus_Entity {
    /**
     * Stays null if the reflective lookup fails, and every write is guarded by a null check, so
     * that failure only skips the id updates.
     */
    private static EntityDataAccessor<Integer> PARENT_CONTROLLER_ID_ACCESSOR;

    static {
        try {
            // The parent declares the key as a private static field, so it is read by name and
            // made accessible.
            Field f = Scylla_Ceraunus_Entity.class.getDeclaredField("CONTROLLER_ID");
            f.setAccessible(true);
            // 因为是 static 字段，第一个参数传 null 即可
            PARENT_CONTROLLER_ID_ACCESSOR = (EntityDataAccessor<Integer>) f.get(null);
        } catch (Exception e) {
            // On any failure the trace is printed and loading continues with the accessor left
            // null.
            e.printStackTrace();
        }
    }

    /**
     * Cleared once contact is made, which stops the steering block from running again.
     */
    private Entity homingTarget; // 追踪的目标
    /**
     * Set only in tick when the target is seated on the anchor, and it switches steering to the
     * controller.
     */
    private boolean isReturning = false;// 是否正在带着目标返回控制者
    /**
     * Null until setDamageSpell receives a non-null spell.
     */
    private AbstractSpell damageSpell;
    public SpellAnchorEntity(EntityType<? extends Scylla_Ceraunus_Entity> type, Level level) {

        super(type, level);
        // Together with tryPickup returning false, this stops players from collecting the anchor.
        this.pickup = AbstractArrow.Pickup.DISALLOWED;
    }

    public SpellAnchorEntity(EntityType<? extends Scylla_Ceraunus_Entity> type, Level level, LivingEntity shooter) {
        this(type, level);
        this.setOwner(shooter);
        // The controller id is recorded as well as the owner, because tick and onHitEntity read
        // getController rather than the owner.
        this.setControllerUUID(shooter.getUUID());
        // 强制重置位置到玩家眼前
        this.setPos(shooter.getX(), shooter.getEyeY() - 0.1, shooter.getZ());
        // Copies the shooter's network id into the parent's data key when the reflection
        // succeeded.
        if (PARENT_CONTROLLER_ID_ACCESSOR != null) {
            this.entityData.set(PARENT_CONTROLLER_ID_ACCESSOR, shooter.getId());
        }
    }

    public void setHomingTarget(Entity target) {
        this.homingTarget = target;
    }

    public void setDamageSpell(AbstractSpell damageSpell) {
        // A null argument is ignored, so an earlier spell is kept and onHitEntity falls back to
        // Tidal Grasp if none was ever set.
        if (damageSpell != null) {
            this.damageSpell = damageSpell;
        }
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        Entity target = result.getEntity();
        Entity controller = this.getController();
        // Damage is credited to the controller when one resolves and otherwise to the anchor
        // itself.
        Entity attacker = controller != null ? controller : this;
        AbstractSpell spell = this.damageSpell != null ? this.damageSpell : ModSpells.TIDAL_GRASP.get();
        SpellDamageSource damageSource = spell.getDamageSource(this, attacker);
        // The result tells whether the hit landed, and only then are knockback and post-hurt
        // effects applied.
        boolean damaged = DamageSources.applyDamage(target, (float) this.getBaseDamage(), damageSource);
        // Endermen take the damage but the method returns early, skipping knockback, effects and
        // riding.
        if (target.getType() == EntityType.ENDERMAN) return;
        // 2. 伤害后效果
        if (damaged && target instanceof LivingEntity livingTarget) {
            this.doKnockback(livingTarget, damageSource);
            this.doPostHurtEffects(livingTarget);
        }

        // 3. 模式分流
        if (!this.getHookMode()) {
            // 【拉扯模式】：击中后让目标骑乘本体
            if (this.getPassengers().isEmpty() && !this.level().isClientSide) {
                // Done only on the server and only while the anchor carries no passenger, so one
                // hit never seats a second target.
                target.startRiding(this);
            }
        }
    }

    @Override
    public void tick() {

        // 1. 距离保护，防止过远
        Entity controller = this.getController();
        // 4096 is 64 squared, so an anchor more than 64 blocks from its controller is discarded
        // before any movement runs.
        if (controller != null && this.distanceToSqr(controller) > 4096.0) {
            this.discard();
            return;
        }

        // 2. 【追踪逻辑】：直接朝目标中心飞行
        if (!isReturning && !this.inGround && homingTarget != null && homingTarget.isAlive()) {
            // 计算目标中心位置
            Vec3 targetPos = homingTarget.getBoundingBox().getCenter();
            Vec3 toTarget = targetPos.subtract(this.position());

            // 归一化向量，只获取方向
            Vec3 dir = toTarget.normalize();

            // 保持原速，手动修改 DeltaMovement 可以强行拐弯
            double speed = this.getDeltaMovement().length();
            // Keeps current speed when it is at least 1.0; for example 0.4 becomes 1.5, while 2.0
            // stays 2.0.
            if (speed < 1.0) speed = 1.5; // 防止刚开始没速度

            this.setDeltaMovement(dir.scale(speed));

            // 同步朝向，这样你看到的“触手”才是指向目标的，而不是指向天上的
            double d0 = Math.sqrt(dir.x * dir.x + dir.z * dir.z);
            // Yaw and pitch come from the unit direction, with pitch taken against its horizontal
            // length, so the model points along its flight.
            this.setYRot((float) (Math.atan2(dir.x, dir.z) * Mth.RAD_TO_DEG));
            this.setXRot((float) (Math.atan2(dir.y, d0) * Mth.RAD_TO_DEG));

            // 碰撞检测：如果距离目标足够近，触发抓取/骑乘
            if (this.getBoundingBox().intersects(homingTarget.getBoundingBox().inflate(0.5))) {
                if (this.getHookMode()) {
                    this.setGrab(true);
                    this.startRiding(homingTarget, true);
                    this.homingTarget = null; // 停止追踪逻辑，接管拉扯
                } else {
                    this.homingTarget.startRiding(this,true);
                    this.isReturning = true;
                    this.homingTarget = null;
                }
            }
        }

        // 4. 【归位逻辑】
        if (!this.getHookMode() && isReturning && controller != null) {
            // No-physics lets the anchor pass through blocks on the way back.
            this.setNoPhysics(true); // 让它穿过方块
            Vec3 vec3 = controller.getEyePosition().subtract(this.position());
            this.setDeltaMovement(vec3.normalize().scale(1.5)); // 归位速度稍快一点

            // 距离非常近时回收
            if (this.distanceToSqr(controller) < 4.0) {
                // Within 2 blocks (squared distance under 4.0), a living passenger is dismounted,
                // placed at the controller's feet with fall distance and motion cleared, and the
                // anchor is removed.
                if (this.getFirstPassenger() instanceof LivingEntity living) {
                    living.stopRiding();
                    living.teleportTo(controller.getX(), controller.getY(), controller.getZ());
                    living.resetFallDistance();
                    living.setDeltaMovement(Vec3.ZERO);
                    // Marking hurt makes the zeroed motion sync to the client.
                    living.hurtMarked = true;
                }
                this.discard();
                return;
            }
        }
        // The parent tick runs after this class has set the motion, so it moves the anchor with
        // the new velocity.
        super.tick();

        // 5. 同步 ID
        if (!this.level().isClientSide && controller != null && PARENT_CONTROLLER_ID_ACCESSOR != null) {
            this.entityData.set(PARENT_CONTROLLER_ID_ACCESSOR, controller.getId());
        }

        // Controller pulling runs only for living controllers that are not Scylla.
        if (controller instanceof LivingEntity && !(controller instanceof Scylla_Entity)) {

            if (this.getHookMode()) {
                if (this.getGrab()) {
                    if (controller.isRemoved() || !controller.isAlive()) {
                        this.discard();
                    } else {
                        // Once the controller's box meets the anchor's box grown by 1.0, it has
                        // arrived and the anchor is removed.
                        if (controller.getBoundingBox().intersects(this.getBoundingBox().inflate(1.0))) {
                            this.discard();
                            return;
                        }
                        //把控制器拉向本体
                        Vec3 diff = this.position().subtract(controller.position());
                        // The controller moves at a fixed 1.5 per tick toward the anchor, with
                        // fall distance reset so the pull does not cause fall damage.
                        Vec3 motion = diff.normalize().scale(1.5);
                        controller.setDeltaMovement(motion);
                        controller.resetFallDistance();
                        controller.hurtMarked = true;
                    }
                }
            } else {
                if (this.getGrab()) {
                    if (controller.isRemoved() || !controller.isAlive()) {
                        this.discard();
                        return;
                    }

                    this.setNoPhysics(true);
                    // Each tick the Y position moves 0.045 of the vertical gap to the controller's
                    // eyes; a gap of 10 raises it by 0.45.
                    Vec3 vec3 = controller.getEyePosition().subtract(this.position());

                    // 让 Y 轴逐步向控制者眼睛高度靠拢
                    double levitationFactor = 0.015D;

                    // 使用 setPosRaw 强制位置，并调整 Y 轴
                    this.setPosRaw(this.getX(), this.getY() + vec3.y * levitationFactor * 3.0D, this.getZ());

                    // Restoring the previous yaw keeps the anchor's facing fixed while it moves.
                    this.setYRot(this.getYrotOld());

                    // === 引导飞向控制者 (带近距离停止逻辑) ===
                    double minDistanceSq = 3.0D; // 距离平方

                    // A squared distance of 3.0 is about 1.73 blocks.
                    if (this.distanceToSqr(controller) < minDistanceSq) {
                        this.discard();
                    } else {
                        double speed = 0.3;

                        // 基础速度方向
                        Vec3 motion = this.getDeltaMovement().scale(0.95D).add(vec3.normalize().scale(speed));

                        // The old velocity decays by 5% and 0.3 toward the controller is added
                        // each tick; for example (1,0,0) with the controller along +Z becomes
                        // (0.95,0,0.3).
                        this.setDeltaMovement(motion);
                    }

                }
            }
        }
    }

    @Override
    protected double getDefaultGravity() {
        // Zero gravity keeps both the homing flight and the return path straight.
        return 0.0D;
    }

    @Override
    protected void positionRider(Entity passenger, MoveFunction callback) {
        if (this.hasPassenger(passenger)) {
            // 让乘客的中心与本体的中心对齐
            double height = this.getBbHeight() / 2.0D;
            double passengerHeight = passenger.getBbHeight() / 2.0D;

            double yOffset = height - passengerHeight;

            // Feet are placed at half the anchor's height minus half the passenger's; for example
            // heights 0.5 and 1.8 give an offset of -0.65, so both centres meet at y+0.25.
            callback.accept(passenger, this.getX(), this.getY() + yOffset, this.getZ());
        }
    }

    @Override
    protected boolean tryPickup(Player player) {
        return false;
    }

}
