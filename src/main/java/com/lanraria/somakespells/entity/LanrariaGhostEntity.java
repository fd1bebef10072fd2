/*
 * Defines a family of flying spell-casting ghost mobs, each tied to one Element that picks its
 * attack and support spells, its texture path and whether it may stay in the world. The
 * constructor builds both spell lists first, installs GhostMoveControl and only then adds the AI
 * goals, because the attack goal takes the lists. On each server tick the current target is
 * checked with a grace period, and ghosts whose element needs an absent mod are discarded. Damage
 * feeds considerRetarget, which a lock window and a cooldown throttle. GhostMoveControl turns goal
 * requests into velocity pushes and aims the ghost through syncRotationToMotionOrTarget.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.compat.MagicFromTheEastCompat;
import com.lanraria.somakespells.compat.TunesCompat;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.entity.mobs.abstract_spell_casting_mob.AbstractSpellCastingMob;
import io.redspace.ironsspellbooks.entity.mobs.goals.WizardAttackGoal;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;

import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;

public class LanrariaGhostEntity extends AbstractSpellCastingMob {
    /**
     * After a damage-driven switch, the new target is held for this many ticks against further
     * switches, as long as it stays valid.
     */
    private static final int TARGET_LOCK_TICKS = 80;
    /**
     * Minimum gap between damage-driven switches. With these values the 80-tick lock outlasts it,
     * so it only matters once validateCurrentTarget has zeroed the lock while this window is still
     * running.
     */
    private static final int RETARGET_COOLDOWN_TICKS = 20;
    /**
     * Consecutive ticks a target may fail isTargetStillValid before it is cleared, which is one
     * second at the standard 20 ticks per second.
     */
    private static final int TARGET_INVALID_GRACE_TICKS = 20;
    private static final double RETARGET_MAX_DISTANCE = 44.0;
    /**
     * Kept squared so it can be compared directly with distanceToSqr: 44 * 44 = 1936.
     */
    private static final double RETARGET_MAX_DISTANCE_SQR = RETARGET_MAX_DISTANCE * RETARGET_MAX_DISTANCE;
    /**
     * RandomFloatAroundGoal picks offsets in [-6, 6] on x and z and [-2.5, 2.5] on y, and passes
     * the speed below to the move control as its speed modifier.
     */
    private static final double IDLE_DRIFT_HORIZONTAL_RADIUS = 6.0;
    private static final double IDLE_DRIFT_VERTICAL_RADIUS = 2.5;
    private static final double IDLE_DRIFT_SPEED = 0.55;

    /**
     * Each constant selects the spell lists in buildAttackSpells and buildSupportSpells, and
     * decides whether tick keeps the ghost alive.
     */
    public enum Element {
        AQUA("aqua"),
        FIRE("fire"),
        ICE("ice"),
        LIGHTNING("lightning"),
        HOLY("holy"),
        ENDER("ender"),
        BLOOD("blood"),
        EVOCATION("evocation"),
        NATURE("nature"),
        ELDRITCH("eldritch"),
        SPIRIT("spirit"),
        SYMMETRY("symmetry"),
        GEO("geo"),
        SOUND("sound");

        private final String id;

        Element(String id) {
            this.id = id;
        }

        public String id() {
            return this.id;
        }

        /**
         * FIRE, for example, gives "textures/entity/entity/fire_ghost.png"; no namespace is added
         * here.
         */
        public String texturePath() {
            return "textures/entity/entity/" + this.id + "_ghost.png";
        }
    }


    /**
     * All three loop; animationPredicate chooses one of them each frame.
     */
    private static final RawAnimation IDLE_ANIM = RawAnimation.begin().thenLoop("animation.lanraria_ghost.idle");
    private static final RawAnimation FLY_ANIM = RawAnimation.begin().thenLoop("animation.lanraria_ghost.fly");
    private static final RawAnimation ATTACK_ANIM = RawAnimation.begin().thenLoop("animation.lanraria_ghost.attack");
    private final Element element;
    private final List<AbstractSpell> attackSpells;
    private final List<AbstractSpell> supportSpells;
    /**
     * Absolute game-time tick. Game time starts at 0, so a value of 0 means no lock is in force.
     */
    private long targetLockUntilTick;
    private long nextRetargetAllowedTick;
    /**
     * Counts consecutive invalid ticks only; it is reset whenever the target is null or valid.
     */
    private int invalidTargetTicks;

    public LanrariaGhostEntity(EntityType<? extends AbstractSpellCastingMob> pEntityType, Level pLevel, Element element) {
        super(pEntityType, pLevel);
        this.element = element;
        this.attackSpells = buildAttackSpells(element);
        this.supportSpells = buildSupportSpells(element);
        this.xpReward = 15;
        // Replaces the move control before the goals are added, so the flying attack goal and the
        // drift goal both drive GhostMoveControl.
        this.moveControl = new GhostMoveControl(this);
        initGhostGoals();
    }

    public Element getElement() {
        return element;
    }

    /**
     * Builds on the vanilla monster defaults. These values must be registered for each ghost
     * entity type, because the class sets no attributes itself.
     */
    public static AttributeSupplier.Builder prepareAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 40.0)
                .add(Attributes.MOVEMENT_SPEED, 0.25)
                .add(Attributes.FOLLOW_RANGE, 28.0)
                .add(Attributes.ATTACK_DAMAGE, 3.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.15);
    }

    @Override
    protected void registerGoals() {
        // Intentionally left empty: goals are added in initGhostGoals() once the spell lists are built.
    }

    private void initGhostGoals() {
        goalSelector.addGoal(1, new FloatGoal(this));
        // Attack spells go in the first list slot and support spells in the last; the two middle
        // lists are empty. At priority 2 this goal outranks the drift and look goals.
        goalSelector.addGoal(2, new WizardAttackGoal(this, 1.1, 24, 44)
                .setSpells(attackSpells, List.of(), List.of(), supportSpells)
                .setIsFlying()
                .setAllowFleeing(true));
        // Air-drift idle: pick a random position within the horizontal+vertical drift box and
        // steer toward it.
        goalSelector.addGoal(6, new RandomFloatAroundGoal(this));
        // Only looks at players while it has no target.
        goalSelector.addGoal(7, new GhostLookAtPlayerGoal(this, Player.class, 8.0F));

        // These two goals set targets directly, without going through considerRetarget, so the
        // lock and cooldown do not apply to them; the true flag makes the player goal require line
        // of sight.
        targetSelector.addGoal(1, new HurtByTargetGoal(this));
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllerRegistrar) {
        controllerRegistrar.add(new AnimationController<>(this, "ghost_controller", 0, this::animationPredicate));
    }

    /**
     * Casting takes precedence over movement. The threshold 0.00035 is a squared horizontal speed
     * of about 0.0187 blocks per tick, so a ghost moving only vertically still plays the idle
     * loop.
     */
    private PlayState animationPredicate(AnimationState<LanrariaGhostEntity> event) {
        if (isCasting()) {
            return event.setAndContinue(ATTACK_ANIM);
        }
        if (this.getDeltaMovement().horizontalDistanceSqr() > 0.00035) {
            return event.setAndContinue(FLY_ANIM);
        }
        return event.setAndContinue(IDLE_ANIM);
    }
    @Override
    public boolean isNoGravity() {
        // With gravity off, all movement comes from velocity pushes in GhostMoveControl.
        return true;
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float damageMultiplier, DamageSource damageSource) {
        return false;
    }

    /**
     * The switch covers every Element, so adding a constant fails compilation until a case is
     * added here. Each list is built per instance by resolving the registry suppliers at
     * construction time.
     */
    private static List<AbstractSpell> buildAttackSpells(Element element) {
        return switch (element) {
            case AQUA -> List.of(ModSpells.WATER_BALL.get(), ModSpells.TIDAL_GRASP.get());
            case FIRE -> List.of(SpellRegistry.FIREBOLT_SPELL.get(), SpellRegistry.FIREBALL_SPELL.get());
            case ICE -> List.of(SpellRegistry.ICICLE_SPELL.get(), SpellRegistry.CONE_OF_COLD_SPELL.get());
            case LIGHTNING -> List.of(SpellRegistry.LIGHTNING_BOLT_SPELL.get(), SpellRegistry.CHAIN_LIGHTNING_SPELL.get());
            case HOLY -> List.of(SpellRegistry.GUIDING_BOLT_SPELL.get(), SpellRegistry.SUNBEAM_SPELL.get());
            case ENDER -> List.of(SpellRegistry.TELEPORT_SPELL.get(), SpellRegistry.BLACK_HOLE_SPELL.get());
            case BLOOD -> List.of(SpellRegistry.BLOOD_SLASH_SPELL.get(), SpellRegistry.BLOOD_NEEDLES_SPELL.get(), SpellRegistry.WITHER_SKULL_SPELL.get());
            case EVOCATION -> List.of(SpellRegistry.MAGIC_ARROW_SPELL.get(), SpellRegistry.MAGIC_MISSILE_SPELL.get());
            case NATURE -> List.of(SpellRegistry.POISON_ARROW_SPELL.get(), SpellRegistry.ROOT_SPELL.get());
            case ELDRITCH -> List.of(SpellRegistry.ELDRITCH_BLAST_SPELL.get(), SpellRegistry.SCULK_TENTACLES_SPELL.get());
            case SPIRIT -> List.of(ModSpells.RENDER_RUSH.get(), ModSpells.SOUL_GRAB.get());
            // The first SYMMETRY spell depends on the compat check; the second spell is the same
            // either way.
            case SYMMETRY -> List.of(MagicFromTheEastCompat.isLoaded() ? ModSpells.MIRROR_STRIKE.get() : ModSpells.AXE_CLEAVE.get(), ModSpells.HALBERD_STRIKE.get());
            case GEO -> List.of(SpellRegistry.STOMP_SPELL.get(), SpellRegistry.EARTHQUAKE_SPELL.get());
            case SOUND -> List.of(soundAttackSpellA(), soundAttackSpellB());
        };
    }

    private static List<AbstractSpell> buildSupportSpells(Element element) {
        return switch (element) {
            case AQUA -> List.of(ModSpells.THUNDER_CLOUD.get());
            case FIRE -> List.of(SpellRegistry.HEAT_SURGE_SPELL.get());
            case ICE -> List.of(ModSpells.PERMAFROST.get());
            case LIGHTNING -> List.of(ModSpells.LIGHTNING_BALL.get());
            case HOLY -> List.of(SpellRegistry.HASTE_SPELL.get());
            case ENDER -> List.of(ModSpells.ENDER_CORRUPTION.get());
            case BLOOD -> List.of(ModSpells.BLOOD_RUSH.get());
            case EVOCATION -> List.of(ModSpells.EVOCATION_FORTITUDE.get());
            case NATURE -> List.of(ModSpells.OVERGROWTH.get());
            case ELDRITCH -> List.of(ModSpells.ELDRITCH_GAMBIT.get());
            // Falls back to PERMAFROST when the SPIRIT_EMPOWERMENT holder field is null.
            case SPIRIT -> ModSpells.SPIRIT_EMPOWERMENT != null
                    ? List.of(ModSpells.SPIRIT_EMPOWERMENT.get())
                    : List.of(ModSpells.PERMAFROST.get());
            // Without the compat mod this fallback only fills the list; tick discards SYMMETRY
            // ghosts in that case anyway.
            case SYMMETRY -> MagicFromTheEastCompat.isLoaded()
                    ? List.of(ModSpells.SYMMETRY_EMPOWERMENT.get())
                    : List.of(ModSpells.LIGHTNING_BALL.get());
            case GEO -> List.of(ModSpells.EARTHBOUND.get());
            case SOUND -> List.of(soundSupportSpell());
        };
    }

    /**
     * The non-Tunes fallbacks here and below let a SOUND ghost be constructed without that mod;
     * tick then discards it on its first server tick.
     */
    private static AbstractSpell soundAttackSpellA() {
        if (TunesCompat.isLoaded()) {
            return ModSpells.RESONANT_PULSE.get();
        }
        return SpellRegistry.SONIC_BOOM_SPELL.get();
    }

    private static AbstractSpell soundAttackSpellB() {
        if (TunesCompat.isLoaded()) {
            return ModSpells.RAM_TCHUM.get();
        }
        return SpellRegistry.SHOCKWAVE_SPELL.get();
    }

    private static AbstractSpell soundSupportSpell() {
        if (TunesCompat.isLoaded()) {
            return ModSpells.REVERBERATION.get();
        }
        return SpellRegistry.HASTE_SPELL.get();
    }

    @Override
    public void tick() {
        // The superclass tick runs first, so casting and goal updates for this tick happen before
        // the target check and the mod checks.
        super.tick();
        if (!level().isClientSide) {
            validateCurrentTarget();
            // GEO checks the mod list by id directly, while the other elements use the compat
            // classes.
            if (element == Element.GEO && !ModList.get().isLoaded("gtbcs_geomancy_plus")) {
                discard();
            }
            if (element == Element.SOUND && !TunesCompat.isLoaded()) {
                discard();
            }
            if ((element == Element.SPIRIT || element == Element.SYMMETRY) && !MagicFromTheEastCompat.isLoaded()) {
                discard();
            }
        }
    }

    /**
     * With a live target the ghost faces it; otherwise it faces its motion, unless horizontal
     * motion is below 0.01 blocks per tick (squared 1e-4), where heading would jitter. A target
     * due east (+x) gives -atan2(1, 0) = -90 degrees, and motion along +x gives atan2(0, 1) - 90 =
     * -90, so both branches use the same yaw convention.
     */
    private void syncRotationToMotionOrTarget(Vec3 motion, float maxTurnDegrees) {
        float targetYaw;
        LivingEntity target = this.getTarget();
        if (target != null && target.isAlive()) {
            targetYaw = (float) (-Mth.atan2(target.getX() - this.getX(), target.getZ() - this.getZ()) * (180.0D / Math.PI));
        } else {
            if (motion.horizontalDistanceSqr() < 1.0e-4) {
                return;
            }
            targetYaw = (float) (Mth.atan2(motion.z, motion.x) * (180.0D / Math.PI)) - 90.0F;
        }
        // approachDegrees turns by at most maxTurnDegrees per call, taking the shorter way around.
        float smoothedYaw = Mth.approachDegrees(this.getYRot(), targetYaw, maxTurnDegrees);
        this.setYRot(smoothedYaw);
        this.setYBodyRot(smoothedYaw);
        // Setting the previous-tick rotations to the new value means no interpolation runs from
        // the old angle during this tick.
        this.yRotO = smoothedYaw;
        this.yBodyRotO = smoothedYaw;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Retargeting is only considered when the damage actually applied, and only on the server.
        // A non-living source passes null, which isRetargetCandidateValid rejects.
        boolean hurt = super.hurt(source, amount);
        if (hurt && !level().isClientSide) {
            LivingEntity attacker = source.getEntity() instanceof LivingEntity livingEntity ? livingEntity : null;
            considerRetarget(attacker);
        }
        return hurt;
    }

    /**
     * For example, a switch at tick 1000 locks until 1080 and allows no new switch until 1020. A
     * hit from another player at tick 1050 is ignored while the current target is valid, but once
     * that target turns invalid any valid candidate takes over at once.
     */
    private void considerRetarget(LivingEntity candidate) {
        if (!isRetargetCandidateValid(candidate)) {
            return;
        }
        long now = level().getGameTime();
        LivingEntity current = getTarget();
        boolean hasValidCurrentTarget = isTargetStillValid(current);
        // Hitting again as the current target changes nothing, so the lock is not refreshed.
        if (current == candidate) {
            return;
        }
        if (hasValidCurrentTarget && now < targetLockUntilTick) {
            return;
        }
        if (hasValidCurrentTarget && now < nextRetargetAllowedTick) {
            return;
        }
        setTarget(candidate);
        targetLockUntilTick = now + TARGET_LOCK_TICKS;
        nextRetargetAllowedTick = now + RETARGET_COOLDOWN_TICKS;
        invalidTargetTicks = 0;
    }

    /**
     * Runs every server tick. A non-player target, such as a mob chosen by HurtByTargetGoal,
     * always fails isTargetStillValid, so it is dropped after 20 ticks.
     */
    private void validateCurrentTarget() {
        LivingEntity current = getTarget();
        if (current == null) {
            invalidTargetTicks = 0;
            return;
        }
        if (isTargetStillValid(current)) {
            invalidTargetTicks = 0;
            return;
        }
        invalidTargetTicks++;
        if (invalidTargetTicks >= TARGET_INVALID_GRACE_TICKS) {
            // Clearing the lock lets the next damage switch targets right away, subject only to
            // the cooldown.
            setTarget(null);
            invalidTargetTicks = 0;
            targetLockUntilTick = 0;
        }
    }

    /**
     * A candidate must be a living, non-creative, non-spectator player within 44 blocks and in
     * line of sight. isTargetStillValid applies the same rules to the current target.
     */
    private boolean isRetargetCandidateValid(LivingEntity candidate) {
        if (!(candidate instanceof Player player)) {
            return false;
        }
        if (!player.isAlive() || player.isSpectator() || player.isCreative()) {
            return false;
        }
        if (distanceToSqr(player) > RETARGET_MAX_DISTANCE_SQR) {
            return false;
        }
        return hasLineOfSight(player);
    }

    private boolean isTargetStillValid(LivingEntity target) {
        if (!(target instanceof Player player)) {
            return false;
        }
        if (!player.isAlive() || player.isSpectator() || player.isCreative()) {
            return false;
        }
        if (distanceToSqr(player) > RETARGET_MAX_DISTANCE_SQR) {
            return false;
        }
        return hasLineOfSight(player);
    }

    @Override
    public boolean isAlliedTo(Entity entity) {
        // The current target is never treated as an ally, whatever the superclass would decide
        // from team rules.
        if (entity instanceof LivingEntity livingEntity && livingEntity == getTarget()) {
            return false;
        }
        return super.isAlliedTo(entity);
    }

    /**
     * A one-shot goal: start sets a wanted position and canContinueToUse ends the goal at once,
     * leaving GhostMoveControl to fly there over the following ticks.
     */
    private static class RandomFloatAroundGoal extends Goal {
        private final LanrariaGhostEntity ghost;

        private RandomFloatAroundGoal(LanrariaGhostEntity ghost) {
            this.ghost = ghost;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            if (ghost.getTarget() != null || ghost.isCasting()) {
                return false;
            }
            MoveControl moveControl = ghost.getMoveControl();
            // hasWanted is false once GhostMoveControl has dropped to WAIT, after arriving or
            // being blocked, so a fresh point is chosen at once.
            if (!moveControl.hasWanted()) {
                return true;
            }
            double dx = moveControl.getWantedX() - ghost.getX();
            double dy = moveControl.getWantedY() - ghost.getY();
            double dz = moveControl.getWantedZ() - ghost.getZ();
            double distanceSqr = dx * dx + dy * dy + dz * dz;
            // Re-pick if we arrived (< 1 block) or the wanted position is more than 12 blocks away
            return distanceSqr < 1.0 || distanceSqr > 144.0;
        }

        @Override
        public boolean canContinueToUse() {
            return false;
        }

        @Override
        public void start() {
            RandomSource random = ghost.getRandom();
            // nextDouble() * 2 - 1 spans [-1, 1), centring the box on the current position.
            double targetX = ghost.getX() + (random.nextDouble() * 2.0 - 1.0) * IDLE_DRIFT_HORIZONTAL_RADIUS;
            double targetY = ghost.getY() + (random.nextDouble() * 2.0 - 1.0) * IDLE_DRIFT_VERTICAL_RADIUS;
            double targetZ = ghost.getZ() + (random.nextDouble() * 2.0 - 1.0) * IDLE_DRIFT_HORIZONTAL_RADIUS;
            ghost.getMoveControl().setWantedPosition(targetX, targetY, targetZ, IDLE_DRIFT_SPEED);
        }
    }

    private static class GhostLookAtPlayerGoal extends LookAtPlayerGoal {
        private final LanrariaGhostEntity ghost;

        private GhostLookAtPlayerGoal(LanrariaGhostEntity ghost, Class<? extends LivingEntity> lookAtType, float lookDistance) {
            super(ghost, lookAtType, lookDistance);
            this.ghost = ghost;
        }

        @Override
        public boolean canUse() {
            return ghost.getTarget() == null && super.canUse();
        }

        @Override
        public boolean canContinueToUse() {
            // Also stops a look that is already running as soon as a target is acquired.
            return ghost.getTarget() == null && super.canContinueToUse();
        }
    }

    /**
     * Adds velocity to the ghost instead of setting it; strafe and move requests come from the
     * goals.
     */
    private static class GhostMoveControl extends MoveControl {
        private final LanrariaGhostEntity ghost;
        private int courseChangeCooldown;

        private GhostMoveControl(LanrariaGhostEntity ghost) {
            super(ghost);
            this.ghost = ghost;
        }

        @Override
        public void tick() {
            // Handle strafe operations: push motion relative to the current facing
            if (this.operation == MoveControl.Operation.STRAFE) {
                // Input is normalized only when longer than 1, so small inputs keep their size.
                // For forward = right = 1, length is about 1.414 and each becomes about 0.0566 *
                // speedModifier.
                float forward = this.strafeForwards;
                float right = this.strafeRight;
                float length = Mth.sqrt(forward * forward + right * right);
                if (length < 1.0F) {
                    length = 1.0F;
                }
                float scale = (float) (0.08D * this.speedModifier) / length;
                forward = forward * scale;
                right = right * scale;
                float sin = Mth.sin(ghost.getYRot() * ((float) Math.PI / 180F));
                float cos = Mth.cos(ghost.getYRot() * ((float) Math.PI / 180F));
                // Rotates the strafe vector into world space by the current yaw; at yaw 0, motionX
                // equals right and motionZ equals forward.
                double motionX = right * cos - forward * sin;
                double motionZ = forward * cos + right * sin;

                Vec3 newMotion = ghost.getDeltaMovement().add(motionX, 0.0, motionZ);
                ghost.setDeltaMovement(newMotion);
                ghost.syncRotationToMotionOrTarget(newMotion, 10.0F);

                // Dropping to WAIT makes each strafe a single-tick push, so the caller must
                // reissue it every tick.
                this.operation = MoveControl.Operation.WAIT;
                return;
            }

            if (this.operation != MoveControl.Operation.MOVE_TO) {
                return;
            }
            // Post-decrement: at 0 the check fails, the value becomes -1, and adding 4 to 8 leaves
            // 3 to 7. The next push therefore comes 4 to 8 ticks later.
            if (this.courseChangeCooldown-- > 0) {
                return;
            }

            this.courseChangeCooldown += this.ghost.getRandom().nextInt(5) + 4;

            Vec3 wanted = new Vec3(this.wantedX - this.ghost.getX(), this.wantedY - this.ghost.getY(), this.wantedZ - this.ghost.getZ());
            double distance = wanted.length();
            // The ghost is effectively at the wanted point, so it stops and the drift goal can
            // pick again.
            if (distance < 1.0E-4) {
                this.operation = MoveControl.Operation.WAIT;
                return;
            }

            Vec3 direction = wanted.normalize();
            // ceil(distance) steps of one block are tested, minus the first; a distance of 3.2
            // checks offsets of 1, 2 and 3 blocks. A distance of 1 or less checks nothing and
            // always passes.
            if (this.canReach(direction, Mth.ceil(distance))) {
                // Each push adds 0.08 * speedModifier along the direction, for example 0.044 at
                // the idle drift speed of 0.55.
                Vec3 newMotion = this.ghost.getDeltaMovement().add(direction.scale(0.08D * this.speedModifier));
                this.ghost.setDeltaMovement(newMotion);
                this.ghost.syncRotationToMotionOrTarget(newMotion, 12.0F);
                return;
            }

            // A blocked path stops movement, so the drift goal picks another point on its next
            // check.
            this.operation = MoveControl.Operation.WAIT;
        }

        /**
         * Sweeps the ghost's own bounding box forward one step at a time and fails at the first
         * box that would collide with the world.
         */
        private boolean canReach(Vec3 step, int length) {
            AABB bounds = this.ghost.getBoundingBox();
            for (int i = 1; i < length; i++) {
                bounds = bounds.move(step);
                if (!this.ghost.level().noCollision(this.ghost, bounds)) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Each subclass fixes its element, so it offers the two-argument constructor shape that
     * Minecraft's entity-type factories take.
     */
    public static class AquaGhostEntity extends LanrariaGhostEntity {
        public AquaGhostEntity(EntityType<? extends AbstractSpellCastingMob> ghostEntity, Level world) {
            super(ghostEntity, world, Element.AQUA);
        }
    }

    public static class FireGhostEntity extends LanrariaGhostEntity {
        public FireGhostEntity(EntityType<? extends AbstractSpellCastingMob> ghostEntity, Level world) {
            super(ghostEntity, world, Element.FIRE);
        }
    }

    public static class IceGhostEntity extends LanrariaGhostEntity {
        public IceGhostEntity(EntityType<? extends AbstractSpellCastingMob> ghostEntity, Level world) {
            super(ghostEntity, world, Element.ICE);
        }
    }

    public static class LightningGhostEntity extends LanrariaGhostEntity {
        public LightningGhostEntity(EntityType<? extends AbstractSpellCastingMob> ghostEntity, Level world) {
            super(ghostEntity, world, Element.LIGHTNING);
        }
    }

    public static class HolyGhostEntity extends LanrariaGhostEntity {
        public HolyGhostEntity(EntityType<? extends AbstractSpellCastingMob> ghostEntity, Level world) {
            super(ghostEntity, world, Element.HOLY);
        }
    }

    public static class EnderGhostEntity extends LanrariaGhostEntity {
        public EnderGhostEntity(EntityType<? extends AbstractSpellCastingMob> ghostEntity, Level world) {
            super(ghostEntity, world, Element.ENDER);
        }
    }

    public static class BloodGhostEntity extends LanrariaGhostEntity {
        public BloodGhostEntity(EntityType<? extends AbstractSpellCastingMob> ghostEntity, Level world) {
            super(ghostEntity, world, Element.BLOOD);
        }
    }

    public static class EvocationGhostEntity extends LanrariaGhostEntity {
        public EvocationGhostEntity(EntityType<? extends AbstractSpellCastingMob> ghostEntity, Level world) {
            super(ghostEntity, world, Element.EVOCATION);
        }
    }

    public static class NatureGhostEntity extends LanrariaGhostEntity {
        public NatureGhostEntity(EntityType<? extends AbstractSpellCastingMob> ghostEntity, Level world) {
            super(ghostEntity, world, Element.NATURE);
        }
    }

    public static class EldritchGhostEntity extends LanrariaGhostEntity {
        public EldritchGhostEntity(EntityType<? extends AbstractSpellCastingMob> ghostEntity, Level world) {
            super(ghostEntity, world, Element.ELDRITCH);
        }
    }

    public static class SpiritGhostEntity extends LanrariaGhostEntity {
        public SpiritGhostEntity(EntityType<? extends AbstractSpellCastingMob> ghostEntity, Level world) {
            super(ghostEntity, world, Element.SPIRIT);
        }
    }

    public static class SymmetryGhostEntity extends LanrariaGhostEntity {
        public SymmetryGhostEntity(EntityType<? extends AbstractSpellCastingMob> ghostEntity, Level world) {
            super(ghostEntity, world, Element.SYMMETRY);
        }
    }

    public static class GeoGhostEntity extends LanrariaGhostEntity {
        public GeoGhostEntity(EntityType<? extends AbstractSpellCastingMob> ghostEntity, Level world) {
            super(ghostEntity, world, Element.GEO);
        }
    }

    public static class SoundGhostEntity extends LanrariaGhostEntity {
        public SoundGhostEntity(EntityType<? extends AbstractSpellCastingMob> ghostEntity, Level world) {
            super(ghostEntity, world, Element.SOUND);
        }
    }
}
