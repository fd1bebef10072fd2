/*
 * Runs a two-phase boss mob on the server as a state machine. Its phase, current state, ticks in
 * that state and invulnerability flag live in synced entity data, so GeckoLib animation predicates
 * can pick clips from the same values the server set. Each server tick advances the state counter
 * and regenerates poise, handles stagger recovery, then either steps the active cast through
 * tickActiveSkill or counts down attackCooldown. Casts begin only through forceCastSkill or
 * triggerHookCombo, which set activeCastSkill and a BossState; timed branches spawn projectiles,
 * grasps, anchors or the hand on fixed ticks and end with finishSkill, which returns to IDLE with
 * a phase-dependent cooldown. hurt caps and scales damage, drains poise into a stagger, counts
 * close hits toward a backward dash and starts the phase transition at half health, while die only
 * starts a 72-tick countdown that tick completes.
 */
package com.lanraria.somakespells.entity.boss.crimson_sovereign;

import com.github.L_Ender.cataclysm.entity.effect.ScreenShake_Entity;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.entity.mobs.AntiMagicSusceptible;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * GeoEntity supplies the animation controllers registered near the end, and AntiMagicSusceptible
 * routes anti-magic effects to onAntiMagic; every method that changes combat state either checks
 * for a ServerLevel or returns early on the client.
 */
public class CrimsonSovereignEntity extends Monster implements GeoEntity, Enemy, AntiMagicSusceptible {
    /**
     * Phase ids start at 1 and are what DATA_PHASE and the BossPhase save key hold; PHASE_1 moves
     * to TRANSITION when hurt crosses half health, the burst cast moves the boss on to PHASE_2,
     * and no code path moves it back.
     */
    public enum BossPhase {
        PHASE_1(1),
        TRANSITION(2),
        PHASE_2(3);

        private final int id;

        BossPhase(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * Linear search over the three constants; an unknown id, such as a bad save value, falls
         * back to PHASE_1 rather than throwing.
         */
        public static BossPhase fromId(int id) {
            for (BossPhase p : values()) {
                if (p.id == id) return p;
            }
            return PHASE_1;
        }
    }

    /**
     * Each state pairs its synced id with a length in ticks. Several cast branches end on that
     * length (claw 27, needles 22, hook 27, spool 42, grasps 36, burst 38), stagger compares it
     * with the synced state counter, and dying uses DEATH's 72, while suture and marionette end on
     * their own tick values of 23 and 100.
     */
    public enum BossState {
        IDLE(0, 0),
        ATTACK_CLAW(1, 27),
        CAST_NEEDLES(2, 22),
        PLANT_SUTURE(3, 30),
        THROW_HOOK(4, 27),
        CAST_SPOOL(5, 42),
        RAISE_GRASPS(6, 36),
        SUMMON_HAND(7, 52),
        MARIONETTE_CONTROL(8, 60),
        PHASE_TRANSITION(9, 38), // Rupture Burst
        DEATH(10, 72),
        STAGGER(11, 60); // Critical Poise Stagger

        private final int id;
        private final int defaultDuration;

        BossState(int id, int defaultDuration) {
            this.id = id;
            this.defaultDuration = defaultDuration;
        }

        public int getId() {
            return id;
        }

        public int getDefaultDuration() {
            return defaultDuration;
        }

        /**
         * Unknown ids fall back to IDLE, so a bad synced or saved value shows the idle animation
         * instead of failing.
         */
        public static BossState fromId(int id) {
            for (BossState s : values()) {
                if (s.id == id) return s;
            }
            return IDLE;
        }
    }

    /**
     * These values are synced so the animation predicates see the same phase and state the server
     * chose; all the plain fields below exist only on the side that sets them.
     */
    private static final EntityDataAccessor<Integer> DATA_PHASE = SynchedEntityData.defineId(CrimsonSovereignEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_STATE = SynchedEntityData.defineId(CrimsonSovereignEntity.class, EntityDataSerializers.INT);
    /**
     * Counts server ticks since the last setBossState: tick increments it and setBossState zeroes
     * it, and the stagger exit compares it with STAGGER's 60.
     */
    private static final EntityDataAccessor<Integer> DATA_STATE_TICKS = SynchedEntityData.defineId(CrimsonSovereignEntity.class, EntityDataSerializers.INT);
    /**
     * Separate from vanilla invulnerability; hurt checks it first, and it is raised for the phase
     * transition and while dying.
     */
    private static final EntityDataAccessor<Boolean> DATA_INVULNERABLE = SynchedEntityData.defineId(CrimsonSovereignEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * The looping clips (idle, walk, marionette control, stagger) repeat for as long as their
     * state lasts, the cast clips play once, and the death clip holds its last frame while the
     * removal countdown runs.
     */
    private static final RawAnimation IDLE_ANIM = RawAnimation.begin().thenLoop("animation.crimson_sovereign.idle");
    private static final RawAnimation WALK_ANIM = RawAnimation.begin().thenLoop("animation.crimson_sovereign.walk");
    private static final RawAnimation ATTACK_CLAW_ANIM = RawAnimation.begin().thenPlay("animation.crimson_sovereign.attack_claw");
    private static final RawAnimation CAST_NEEDLES_ANIM = RawAnimation.begin().thenPlay("animation.crimson_sovereign.cast_needles");
    private static final RawAnimation PLANT_SUTURE_ANIM = RawAnimation.begin().thenPlay("animation.crimson_sovereign.plant_suture");
    private static final RawAnimation THROW_HOOK_ANIM = RawAnimation.begin().thenPlay("animation.crimson_sovereign.throw_hook");
    private static final RawAnimation CAST_SPOOL_ANIM = RawAnimation.begin().thenPlay("animation.crimson_sovereign.cast_spool");
    private static final RawAnimation RAISE_GRASPS_ANIM = RawAnimation.begin().thenPlay("animation.crimson_sovereign.raise_grasps");
    private static final RawAnimation SUMMON_HAND_ANIM = RawAnimation.begin().thenPlay("animation.crimson_sovereign.summon_hand");
    private static final RawAnimation MARIONETTE_CONTROL_ANIM = RawAnimation.begin().thenLoop("animation.crimson_sovereign.marionette_control");
    private static final RawAnimation BLOOD_BURST_ANIM = RawAnimation.begin().thenPlay("animation.crimson_sovereign.blood_burst");
    private static final RawAnimation DEATH_ANIM = RawAnimation.begin().thenPlayAndHold("animation.crimson_sovereign.death");
    private static final RawAnimation STAGGER_ANIM = RawAnimation.begin().thenLoop("animation.crimson_sovereign.stagger");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Server-side boss bar; tick pushes the health fraction into it, and players join or leave it
     * as they start or stop tracking the entity.
     */
    private final ServerBossEvent bossEvent;

    // Boss-Tuning & Poise Parameters
    public static final float MAX_DAMAGE_PER_HIT = 40.0F;
    /**
     * Hits drain poise by 1.5 times the damage left after the cap and the recent-hit reduction, so
     * about 93.4 processed damage breaks a full bar; for example three 32-damage hits spaced more
     * than 8 ticks apart drain 48 each and break it on the third (140, 92, 44, then -4).
     */
    public static final float MAX_POISE = 140.0F; // Resistência a stagger
    /**
     * Regenerates 0.6 per server tick outside stagger, so refilling from 0 would take about 234
     * ticks; the stagger exit resets it straight to MAX_POISE.
     */
    private float currentPoise = MAX_POISE;
    /**
     * Set to 8 after any hit that lands; while it is above zero, further hits are scaled by 0.45.
     */
    private int damageCooldownTicks = 0;
    /**
     * Counts down only on ticks with no active cast and no stagger; finishSkill and the stagger
     * exit set it, and it is exposed through getAttackCooldown and setAttackCooldown.
     */
    private int attackCooldown = 30;
    /**
     * Counts ticks since die() started the dying sequence; removal happens when it reaches DEATH's
     * 72.
     */
    private int deathTicks = 0;
    /**
     * Once set, hurt ignores all damage, forceCastSkill and triggerHookCombo refuse to start
     * anything, and die will not restart the sequence.
     */
    private boolean dying = false;
    /**
     * Minimum gap in ticks between reactive dashes; performBloodStep sets it to 75, and it counts
     * down on every server tick, stagger included, because the decrement comes before the stagger
     * branch.
     */
    private int bloodStepCooldown = 0;
    /**
     * Counts hits from living attackers within 4 blocks; the third such hit with the dash ready
     * triggers a backward dash and resets the count, and stagger recovery also resets it.
     */
    private int meleeHitsTaken = 0;
    /**
     * Ticks spent walking on the ground; every 13th plays a heavy step with a small screen shake,
     * and the count resets whenever the boss stops or leaves the ground.
     */
    private int footstepTick = 0;

    // Estados de execução dinâmica
    private String activeCastSkill = null;
    /**
     * activeCastSkill holds the normalized skill string that tickActiveSkill switches on.
     * activeCastTick counts calls of tickActiveSkill since the cast began and is separate from the
     * synced state counter, which setBossState can reset mid-cast, as marionette does at tick 52.
     */
    private int activeCastTick = 0;
    /**
     * Preferred target for the current cast; once it dies, tickActiveSkill falls back to
     * getTarget().
     */
    private LivingEntity activeCastTarget = null;
    /**
     * Holds the anchor placed on tick 13 of a suture cast only until the tick 19 anchor is placed,
     * so the two can be paired, then it is cleared.
     */
    private SutureAnchorEntity pendingAnchorA = null;

    /**
     * Water gets a negative malus, so the pathfinder treats it as impassable, while lava and both
     * fire path types get zero and cost the same as open ground, in line with hurt ignoring fire
     * damage.
     */
    public CrimsonSovereignEntity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
        this.xpReward = 100;
        this.setPathfindingMalus(PathType.WATER, -1.0F);
        this.setPathfindingMalus(PathType.LAVA, 0.0F);
        this.setPathfindingMalus(PathType.DANGER_FIRE, 0.0F);
        this.setPathfindingMalus(PathType.DAMAGE_FIRE, 0.0F);

        // The bar starts with the translated entity name; setCustomName later replaces it with the
        // display name.
        Component bossName = Component.translatable("entity.somakespells.crimson_sovereign");
        this.bossEvent = (ServerBossEvent) new ServerBossEvent(
                bossName,
                BossEvent.BossBarColor.RED,
                BossEvent.BossBarOverlay.NOTCHED_10
        ).setDarkenScreen(false).setCreateWorldFog(false);
    }

    /**
     * With 550 max health the phase transition fires at 275 or below, and knockback resistance 1.0
     * means vanilla knockback from hits does not move the boss.
     */
    public static AttributeSupplier.Builder prepareAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 550.0D)
                .add(Attributes.ATTACK_DAMAGE, 18.0D)
                .add(Attributes.ARMOR, 14.0D)
                .add(Attributes.ARMOR_TOUGHNESS, 8.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.3D)
                .add(Attributes.FOLLOW_RANGE, 48.0D);
    }

    /**
     * FloatGoal at top priority keeps the boss swimming instead of sinking, the boss-specific
     * goals from CrimsonSovereignAI are added after it, and the look goals at 8 and 9 come last.
     * Targeting first retaliates against whoever hurt it, then picks the nearest player it can
     * see.
     */
    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        CrimsonSovereignAI.registerGoals(this, this.goalSelector);
        this.goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 16.0F));
        this.goalSelector.addGoal(9, new RandomLookAroundGoal(this));

        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /**
     * Defaults are PHASE_1, IDLE, zero ticks and vulnerable; each accessor has to be defined here
     * before entityData can read or write it.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_PHASE, BossPhase.PHASE_1.getId());
        builder.define(DATA_STATE, BossState.IDLE.getId());
        builder.define(DATA_STATE_TICKS, 0);
        builder.define(DATA_INVULNERABLE, false);
    }

    public BossPhase getPhase() {
        return BossPhase.fromId(entityData.get(DATA_PHASE));
    }

    public void setPhase(BossPhase phase) {
        entityData.set(DATA_PHASE, phase.getId());
    }

    public BossState getBossState() {
        return BossState.fromId(entityData.get(DATA_STATE));
    }

    /**
     * Changing state always restarts the synced tick counter, even when the new state is the same
     * as the old one.
     */
    public void setBossState(BossState state) {
        entityData.set(DATA_STATE, state.getId());
        entityData.set(DATA_STATE_TICKS, 0);
    }

    public int getStateTicks() {
        return entityData.get(DATA_STATE_TICKS);
    }

    public boolean isCustomInvulnerable() {
        return entityData.get(DATA_INVULNERABLE);
    }

    public void setCustomInvulnerable(boolean invulnerable) {
        entityData.set(DATA_INVULNERABLE, invulnerable);
    }

    public int getAttackCooldown() {
        return attackCooldown;
    }

    public void setAttackCooldown(int cooldown) {
        this.attackCooldown = cooldown;
    }

    /**
     * True from forceCastSkill or triggerHookCombo until finishSkill, a reset, or a stagger clears
     * the skill name.
     */
    public boolean isCastingSkill() {
        return activeCastSkill != null;
    }

    /**
     * The order of steps matters: client calls and rejected sources return early, the stagger
     * bonus is applied before the 40 cap so a staggered hit still cannot exceed 40, and the
     * recent-hit reduction comes after the cap. Example: a 30-damage hit during stagger becomes
     * 48, is capped to 40, and within 8 ticks of a previous landed hit drops to 18.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (this.level().isClientSide) {
            return false;
        }

        // Rejecting here means no health loss, no poise drain and no dash counting during the
        // transition or while dying.
        if (isCustomInvulnerable() || this.dying) return false;

        // Fire, fall, drowning and freezing damage are ignored outright.
        if (source.is(DamageTypeTags.IS_FIRE) || source.is(DamageTypeTags.IS_FALL) || source.is(DamageTypeTags.IS_DROWNING) || source.is(DamageTypeTags.IS_FREEZING)) {
            return false;
        }

        // 1. Trava de Dano
        boolean isStaggered = getBossState() == BossState.STAGGER;
        
        // Se estiver com o poise quebrado (staggered/desestabilizado), toma dano crítico de 160%!
        if (isStaggered) {
            // The crit sound and blood burst play for every staggered hit, even one that
            // super.hurt later rejects.
            amount *= 1.6f;
            if (this.level() instanceof ServerLevel sl) {
                sl.playSound(null, this.blockPosition(), SoundEvents.PLAYER_ATTACK_CRIT, SoundSource.HOSTILE, 1.6f, 1.3f);
                MagicManager.spawnParticles(sl, ParticleHelper.BLOOD, this.getX(), this.getY() + 2.5, this.getZ(), 18, 0.4, 0.4, 0.4, 0.1, true);
            }
        }

        // Damage types tagged to bypass invulnerability skip the cap, so such a hit can exceed 40.
        if (!source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            amount = Math.min(MAX_DAMAGE_PER_HIT, amount);
        }

        if (damageCooldownTicks > 0) {
            amount *= 0.45F; // Reduz dano se recém atingido
        }

        // 2. Sistema de Poise/Postura (Quebra de guarda)
        if (!isStaggered && !this.dying) {
            // Poise drains only outside stagger. When this hit empties it, the boss staggers and
            // the hit itself deals no health damage, does not count toward the dash and does not
            // refresh damageCooldownTicks, because the method returns before super.hurt.
            currentPoise -= amount * 1.5f;
            if (currentPoise <= 0) {
                triggerStagger();
                return true;
            }
        }

        // 3. Dash Reativo Automático contra Melee (Blood Step)
        if (source.getEntity() instanceof LivingEntity attacker && attacker.distanceToSqr(this) <= 16.0D) {
            // Any living source within 4 blocks (distance squared 16) counts, ranged or not; the
            // count keeps growing while the dash is on cooldown, so the first close hit after the
            // cooldown ends triggers it at once.
            meleeHitsTaken++;
            if (meleeHitsTaken >= 3 && bloodStepCooldown <= 0 && !isStaggered) {
                performBloodStep(true);
                meleeHitsTaken = 0;
            }
        }

        // super.hurt applies armor and vanilla hit immunity to the already-scaled amount, and the
        // follow-up runs only when it reports that damage was dealt.
        boolean damaged = super.hurt(source, amount);

        if (damaged) {
            damageCooldownTicks = 8;
            // Only PHASE_1 can trigger the transition, so hits below half health in TRANSITION or
            // PHASE_2 do nothing more here.
            if (getPhase() == BossPhase.PHASE_1 && this.getHealth() <= this.getMaxHealth() * 0.5F) {
                triggerPhaseTransition();
            }
        }

        return damaged;
    }

    /**
     * Public entry for stagger; it clears the cast name and tick but leaves activeCastTarget. tick
     * then holds STAGGER for 60 ticks with navigation stopped, skipping casts, the cooldown
     * countdown and death handling until it ends.
     */
    public void triggerStagger() {
        currentPoise = 0;
        setBossState(BossState.STAGGER);
        this.activeCastSkill = null;
        this.activeCastTick = 0;
        this.getNavigation().stop();

        if (this.level() instanceof ServerLevel sl) {
            ScreenShake_Entity.ScreenShake(sl, this.position(), 26.0F, 0.30F, 0, 16);
            // Som de aço quebrando
            sl.playSound(null, this.blockPosition(), SoundEvents.AMETHYST_CLUSTER_BREAK, SoundSource.HOSTILE, 2.0f, 0.55f);
            sl.playSound(null, this.blockPosition(), SoundEvents.ITEM_BREAK, SoundSource.HOSTILE, 2.0f, 0.65f);
            sl.playSound(null, this.blockPosition(), SoundEvents.BELL_BLOCK, SoundSource.HOSTILE, 2.0f, 0.6f);
            sl.sendParticles(ParticleTypes.CRIMSON_SPORE, this.getX(), this.getY() + 2.0, this.getZ(), 60, 0.8, 0.8, 0.8, 0.15);
            MagicManager.spawnParticles(sl, ParticleHelper.BLOOD, this.getX(), this.getY() + 2.0, this.getZ(), 30, 0.6, 0.6, 0.6, 0.12, true);
        }
    }

    /**
     * Sets velocity directly and flags hurtMarked so the new motion is sent to clients. Backward
     * scales getForward by -1.75; otherwise the view vector crossed with up gives a horizontal
     * side axis and a random sign picks left or right at 1.5. The vertical speed is always 0.24,
     * so every dash is a small hop.
     */
    public void performBloodStep(boolean backward) {
        this.bloodStepCooldown = 75; // 3.75 segundos de cooldown
        Vec3 dashDir;
        if (backward) {
            dashDir = getForward().scale(-1.75); // Dash reativo para trás derrapando
        } else {
            Vec3 side = getViewVector(1.0F).cross(new Vec3(0, 1, 0)).normalize();
            dashDir = side.scale(this.getRandom().nextBoolean() ? 1.5D : -1.5D);
        }
        this.setDeltaMovement(dashDir.x, 0.24D, dashDir.z);
        this.hurtMarked = true;

        if (this.level() instanceof ServerLevel sl) {
            sl.playSound(null, this.blockPosition(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.HOSTILE, 1.8f, 0.65f);
            sl.playSound(null, this.blockPosition(), SoundEvents.SLIME_SQUISH, SoundSource.HOSTILE, 1.6f, 0.7f);
            sl.sendParticles(ParticleTypes.CRIMSON_SPORE, this.getX(), this.getY() + 1.5, this.getZ(), 35, 0.6D, 0.8D, 0.6D, 0.1D);
            MagicManager.spawnParticles(sl, ParticleHelper.BLOOD, this.getX(), this.getY() + 1.5, this.getZ(), 20, 0.4D, 0.5D, 0.4D, 0.08D, true);
        }
    }

    /**
     * Called from hurt on crossing half health. The burst cast starts before the phase changes; on
     * its tick 16 it releases the rupture, enters PHASE_2, lifts invulnerability and raises base
     * movement speed from 0.3 to 0.38.
     */
    public void triggerPhaseTransition() {
        // Inicia o Rupture Burst antes da troca de fase
        forceCastSkill("burst", this.getTarget());
        // Setting TRANSITION at once stops hurt from calling this again, and invulnerability
        // covers the 16 ticks until the burst lands.
        setPhase(BossPhase.TRANSITION);
        setCustomInvulnerable(true);

        if (this.level() instanceof ServerLevel serverLevel) {
            ScreenShake_Entity.ScreenShake(serverLevel, this.position(), 28.0F, 0.32F, 0, 24);
            serverLevel.sendParticles(new BlastwaveParticleOptions(0.85F, 0.05F, 0.08F, 12.0F), this.getX(), this.getY() + 1.2D, this.getZ(), 1, 0D, 0D, 0D, 0D);
            serverLevel.playSound(null, this.blockPosition(), SoundEvents.WITHER_SPAWN, SoundSource.HOSTILE, 2.0F, 0.65F);
            serverLevel.playSound(null, this.blockPosition(), SoundEvents.WARDEN_ROAR, SoundSource.HOSTILE, 1.8F, 0.85F);
        }
    }

    /**
     * Single entry point for starting a named cast. A non-null target also becomes the mob's
     * target, and a null one falls back to the current target, which may still be null, in which
     * case each branch aims at a point ahead of the boss. Names are lowercased and trimmed and
     * several aliases map to one state; the stored string keeps the alias so tickActiveSkill and
     * executeGraspsPattern can read it. Returns false while dying or for an unknown name, leaving
     * the running cast alone, though a given target has already been set.
     */
    public boolean forceCastSkill(String rawSkillName, @Nullable LivingEntity target) {
        if (this.dying) return false;
        if (target == null) {
            target = getTarget();
        } else {
            this.setTarget(target);
        }

        String skill = rawSkillName.toLowerCase().trim();
        // reset and idle cancel any cast and zero attackCooldown so the next attack can start at
        // once.
        if (skill.equals("reset") || skill.equals("idle")) {
            this.activeCastSkill = null;
            this.activeCastTick = 0;
            setBossState(BossState.IDLE);
            setAttackCooldown(0);
            return true;
        }

        BossState targetState = switch (skill) {
            case "claw", "attack_claw" -> BossState.ATTACK_CLAW;
            case "needles", "cast_needles", "agulhas" -> BossState.CAST_NEEDLES;
            case "hook", "throw_hook", "gancho" -> BossState.THROW_HOOK;
            case "suture", "plant_suture", "sutura" -> BossState.PLANT_SUTURE;
            case "grasps", "raise_grasps", "palco", "garras", "grasps_ripple", "ripple", "grasps_trail", "trail", "grasps_cage", "cage" -> BossState.RAISE_GRASPS;
            case "spool", "cast_spool", "novelo" -> BossState.CAST_SPOOL;
            case "marionette", "summon_hand", "marionete", "mao" -> BossState.SUMMON_HAND;
            case "burst", "blood_burst", "ruptura", "phase2" -> BossState.PHASE_TRANSITION;
            case "stagger" -> BossState.STAGGER;
            case "death" -> BossState.DEATH;
            default -> null;
        };

        if (targetState == null) return false;

        // Stopping navigation keeps the boss in place for the cast; this first look uses 60-degree
        // limits, wider than the 45 applied on every cast tick.
        this.getNavigation().stop();
        if (target != null) {
            this.getLookControl().setLookAt(target, 60.0F, 60.0F);
        }

        // activeCastTick starts at 0 and tickActiveSkill increments it before testing, so the
        // first cast tick the branches see is 1.
        this.activeCastSkill = skill;
        this.activeCastTick = 0;
        this.activeCastTarget = target;
        setBossState(targetState);
        return true;
    }

    /**
     * Runs every tick on both sides, but only the damageCooldownTicks countdown happens on the
     * client; all state logic runs only on the server.
     */
    @Override
    public void tick() {
        super.tick();

        // Counting down on the client has no effect on damage, since hurt returns early there.
        if (damageCooldownTicks > 0) damageCooldownTicks--;

        if (!this.level().isClientSide) {
            // Boss Health Bar Sync
            bossEvent.setProgress(this.getHealth() / this.getMaxHealth());

            // Tick State machine
            int currentTicks = getStateTicks() + 1;
            // Incremented before any state test, so on the first tick after setBossState the
            // counter reads 1.
            entityData.set(DATA_STATE_TICKS, currentTicks);

            // Emite passos pesados cíclicos & tremor de tela enquanto caminha
            if (this.walkAnimation.isMoving() && this.onGround()) {
                footstepTick++;
                if (footstepTick % 13 == 0) {
                    this.level().playSound(null, this.blockPosition(), SoundEvents.WARDEN_STEP, SoundSource.HOSTILE, 1.4f, 0.65f);
                    if (this.level() instanceof ServerLevel sl) {
                        ScreenShake_Entity.ScreenShake(sl, this.position(), 10.0F, 0.08F, 0, 4);
                    }
                }
            } else {
                footstepTick = 0;
            }

            if (bloodStepCooldown > 0) bloodStepCooldown--;
            
            // Poise regenerates over time if not staggering
            if (getBossState() != BossState.STAGGER && currentPoise < MAX_POISE) {
                // Regeneration is clamped to MAX_POISE and is paused only while staggered.
                currentPoise = Math.min(MAX_POISE, currentPoise + 0.6f);
            }

            // Fase 2: aura de partículas
            if (getPhase() == BossPhase.PHASE_2 && this.level() instanceof ServerLevel sl) {
                // The phase 2 aura uses tickCount: spores every 2nd tick and one blood particle
                // every 6th.
                if (this.tickCount % 2 == 0) {
                    sl.sendParticles(ParticleTypes.CRIMSON_SPORE, this.getX(), this.getY() + 3.6D, this.getZ(), 3, 0.35D, 0.45D, 0.35D, 0.02D);
                }
                if (this.tickCount % 6 == 0) {
                    MagicManager.spawnParticles(sl, ParticleHelper.BLOOD, this.getX(), this.getY() + 1.8D, this.getZ(), 1, 0.25D, 0.35D, 0.25D, 0.01D, true);
                }
            }

            BossState state = getBossState();

            // State execution handling
            if (state == BossState.STAGGER) {
                // Navigation is stopped on every stagger tick, not only when it starts. After 60
                // ticks in STAGGER the boss recovers with full poise, a 12-tick attack cooldown
                // and an immediate rupture burst around itself.
                this.getNavigation().stop();
                if (currentTicks >= state.getDefaultDuration()) {
                    currentPoise = MAX_POISE;
                    this.meleeHitsTaken = 0;
                    this.activeCastSkill = null;
                    this.activeCastTick = 0;
                    setBossState(BossState.IDLE);
                    setAttackCooldown(12);
                    // Após a recuperação, desfere o Rupture Burst
                    executeRuptureBurst();
                    if (this.level() instanceof ServerLevel sl1) {
                        sl1.playSound(null, this.blockPosition(), SoundEvents.WARDEN_ROAR, SoundSource.HOSTILE, 1.8f, 0.8f);
                    }
                }
                // Returning here skips the cast step, the cooldown countdown and death handling on
                // every stagger tick.
                return;
            }

            // attackCooldown only runs down between casts; during a cast, the cast's own tick
            // counts decide the timing.
            if (activeCastSkill != null) {
                tickActiveSkill();
            } else {
                if (attackCooldown > 0) {
                    attackCooldown--;
                }
            }

            // Death handling
            if (dying) {
                // At 72 ticks the bar is emptied of players, vanilla death runs with the last
                // damage source or a generic one if there is none, and the entity is removed.
                deathTicks++;
                if (deathTicks >= BossState.DEATH.getDefaultDuration()) {
                    bossEvent.removeAllPlayers();
                    super.die(this.getLastDamageSource() != null ? this.getLastDamageSource() : this.damageSources().generic());
                    this.discard();
                }
            }
        }
    }

    /**
     * Advances the active cast by one tick and dispatches on the stored skill name; each branch
     * fires its effects on exact ticks and ends through finishSkill, with a shorter cooldown in
     * PHASE_2. The target is resolved again every tick, so each projectile or placement aims at
     * where the target stands on that tick.
     */
    private void tickActiveSkill() {
        if (!(this.level() instanceof ServerLevel serverLevel)) return;

        activeCastTick++;
        // A dead cast target is replaced by the current mob target, which may be null; the
        // branches then aim ahead of the boss instead.
        LivingEntity target = (activeCastTarget != null && activeCastTarget.isAlive()) ? activeCastTarget : getTarget();

        if (target != null) {
            this.getLookControl().setLookAt(target, 45.0F, 45.0F);
        }

        switch (activeCastSkill) {
            // The hit lands on tick 10 and the cast ends at 27, with a cooldown of 12 in phase 2
            // or 20 otherwise.
            case "claw", "attack_claw" -> {
                if (activeCastTick == 10) {
                    performClawSwipe(serverLevel, target);
                }
                if (activeCastTick >= BossState.ATTACK_CLAW.getDefaultDuration()) {
                    finishSkill(getPhase() == BossPhase.PHASE_2 ? 12 : 20);
                }
            }
            // Ticks 1 to 7 show the charge about 3.6 above and 1.3 ahead of the boss; waves fire
            // on ticks 8, 11 and 14, three ticks apart, and the cast ends at 22.
            case "needles", "cast_needles", "agulhas" -> {
                // Dynamic telegraph windup
                if (activeCastTick < 8) {
                    Vec3 chargePos = this.position().add(getForward().scale(1.3D)).add(0.0D, 3.6D, 0.0D);
                    serverLevel.sendParticles(ParticleTypes.CRIMSON_SPORE, chargePos.x, chargePos.y, chargePos.z, 6, 0.25D, 0.25D, 0.25D, 0.04D);
                    MagicManager.spawnParticles(serverLevel, ParticleHelper.BLOOD, chargePos.x, chargePos.y, chargePos.z, 2, 0.15D, 0.15D, 0.15D, 0.02D, true);
                    if (activeCastTick == 1) {
                        serverLevel.playSound(null, this.blockPosition(), SoundEvents.EVOKER_PREPARE_ATTACK, SoundSource.HOSTILE, 1.6f, 1.4f);
                        serverLevel.playSound(null, this.blockPosition(), SoundEvents.TRIPWIRE_CLICK_ON, SoundSource.HOSTILE, 1.8f, 0.6f);
                    }
                }
                if (activeCastTick == 8 || activeCastTick == 11 || activeCastTick == 14) {
                    fireNeedleFan(serverLevel, target, activeCastTick);
                }
                if (activeCastTick >= BossState.CAST_NEEDLES.getDefaultDuration()) {
                    finishSkill(getPhase() == BossPhase.PHASE_2 ? 15 : 25);
                }
            }
            // Ticks 1 to 10 telegraph at the hand, the hook is thrown on tick 11 and the cast ends
            // at 27.
            case "hook", "throw_hook", "gancho" -> {
                if (activeCastTick <= 10) {
                    Vec3 handPos = this.position().add(getForward().scale(1.2D)).add(0.0D, 3.4D, 0.0D);
                    serverLevel.sendParticles(ParticleTypes.CRIMSON_SPORE, handPos.x, handPos.y, handPos.z, 5, 0.25D, 0.25D, 0.25D, 0.05D);
                    if (activeCastTick == 1) {
                        serverLevel.playSound(null, this.blockPosition(), SoundEvents.CHAIN_STEP, SoundSource.HOSTILE, 1.8f, 0.65f);
                    }
                }
                if (activeCastTick == 11) {
                    throwHookProjectile(serverLevel, target);
                }
                if (activeCastTick >= BossState.THROW_HOOK.getDefaultDuration()) {
                    finishSkill(getPhase() == BossPhase.PHASE_2 ? 16 : 28);
                }
            }
            // Anchor positions are worked out again on every tick from the live target and the
            // boss's current facing, so the telegraph, anchor A on tick 13 and anchor B on tick 19
            // can land in different spots if either of them moves. The cast ends at tick 23,
            // earlier than PLANT_SUTURE's 30.
            case "suture", "plant_suture", "sutura" -> {
                if (activeCastTick < 13) {
                    Vec3 center = (target != null) ? target.position() : this.position().add(this.getForward().scale(6.0D));
                    // Turning the look vector 90 degrees in the horizontal plane gives the side
                    // axis, e.g. looking along +z gives (-1, 0, 0); the anchors sit 4.8 on each
                    // side of the center, 9.6 apart, and are then dropped to the ground.
                    Vec3 sideVec = new Vec3(-this.getLookAngle().z, 0, this.getLookAngle().x).normalize();
                    Vec3 posA = findGround(serverLevel, center.add(sideVec.scale(4.8D)));
                    Vec3 posB = findGround(serverLevel, center.subtract(sideVec.scale(4.8D)));
                    
                    serverLevel.sendParticles(ParticleTypes.CRIMSON_SPORE, posA.x, posA.y + 0.1D, posA.z, 5, 0.4D, 0.05D, 0.4D, 0.02D);
                    serverLevel.sendParticles(ParticleTypes.CRIMSON_SPORE, posB.x, posB.y + 0.1D, posB.z, 5, 0.4D, 0.05D, 0.4D, 0.02D);
                    MagicManager.spawnParticles(serverLevel, ParticleHelper.BLOOD, posA.x, posA.y + 0.1D, posA.z, 1, 0.2D, 0.05D, 0.2D, 0.01D, true);
                    MagicManager.spawnParticles(serverLevel, ParticleHelper.BLOOD, posB.x, posB.y + 0.1D, posB.z, 1, 0.2D, 0.05D, 0.2D, 0.01D, true);
                    if (activeCastTick == 1) {
                        serverLevel.playSound(null, this.blockPosition(), SoundEvents.EVOKER_PREPARE_ATTACK, SoundSource.HOSTILE, 1.6f, 0.8f);
                    }
                }
                if (activeCastTick == 13) {
                    plantSutureAnchorA(serverLevel, target);
                }
                if (activeCastTick == 19) {
                    plantSutureAnchorB(serverLevel, target);
                }
                if (activeCastTick >= 23) {
                    finishSkill(getPhase() == BossPhase.PHASE_2 ? 14 : 22);
                }
            }
            // All grasp aliases share this branch; the stored alias picks the pattern on tick 10
            // and the cast ends at 36.
            case "grasps", "raise_grasps", "palco", "garras", "grasps_ripple", "ripple", "grasps_trail", "trail", "grasps_cage", "cage" -> {
                if (activeCastTick == 10) {
                    executeGraspsPattern(serverLevel, target, activeCastSkill);
                }
                if (activeCastTick >= BossState.RAISE_GRASPS.getDefaultDuration()) {
                    finishSkill(getPhase() == BossPhase.PHASE_2 ? 18 : 30);
                }
            }
            // Tick 10 gives a burst and a sound as warning, the spool launches on tick 28 and the
            // cast ends at 42.
            case "spool", "cast_spool", "novelo" -> {
                if (activeCastTick == 10) {
                    serverLevel.sendParticles(ParticleTypes.CRIMSON_SPORE, this.getX(), this.getY() + 3.0D, this.getZ(), 20, 0.4D, 0.4D, 0.4D, 0.05D);
                    serverLevel.playSound(null, this.blockPosition(), SoundEvents.BLAZE_SHOOT, SoundSource.HOSTILE, 1.4f, 0.6f);
                }
                if (activeCastTick == 28) {
                    launchBloodSpool(serverLevel, target);
                }
                if (activeCastTick >= BossState.CAST_SPOOL.getDefaultDuration()) {
                    finishSkill(getPhase() == BossPhase.PHASE_2 ? 20 : 35);
                }
            }
            // The hand spawns on tick 28. At tick 52 the state switches to MARIONETTE_CONTROL,
            // which resets the synced counter and changes to the looping control clip, while
            // activeCastTick keeps counting up to 100.
            case "marionette", "summon_hand", "marionete", "mao" -> {
                if (activeCastTick == 28) {
                    summonGiantHand(serverLevel, target);
                }
                if (activeCastTick == 52) {
                    setBossState(BossState.MARIONETTE_CONTROL);
                }
                if (activeCastTick >= 100) {
                    finishSkill(getPhase() == BossPhase.PHASE_2 ? 35 : 55);
                }
            }
            // Tick 16 releases the rupture and completes the phase change, and the end at 38
            // always uses cooldown 15; a burst forced through forceCastSkill does the same from
            // any phase.
            case "burst", "blood_burst", "ruptura", "phase2" -> {
                if (activeCastTick == 16) {
                    executeRuptureBurst();
                    setPhase(BossPhase.PHASE_2);
                    setCustomInvulnerable(false);
                    // Only the base value changes, so modifiers such as slowness still apply on
                    // top of the new speed.
                    if (this.getAttribute(Attributes.MOVEMENT_SPEED) != null) {
                        this.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.38D);
                    }
                }
                if (activeCastTick >= BossState.PHASE_TRANSITION.getDefaultDuration()) {
                    finishSkill(15);
                }
            }
            // Only a forced death cast reaches this branch, since die() changes the state but does
            // not set a cast; it removes the entity at 72 ticks without running vanilla death.
            case "death" -> {
                if (activeCastTick >= BossState.DEATH.getDefaultDuration()) {
                    bossEvent.removeAllPlayers();
                    this.discard();
                }
            }
        }
    }

    /**
     * Clears the cast name and tick, returns to IDLE and sets the next cooldown; activeCastTarget
     * is left in place until the next cast overwrites it.
     */
    private void finishSkill(int cooldown) {
        this.activeCastSkill = null;
        this.activeCastTick = 0;
        setBossState(BossState.IDLE);
        setAttackCooldown(cooldown);
    }

    /**
     * The hit box is centered 2.4 ahead and 1.8 up and measures 5.6 by 4.4 by 5.6 blocks; every
     * living non-ally inside takes 24 damage, Slowness III for 3 seconds, Wither II for 4 seconds
     * and a knockback. The filter excludes the boss and its allies.
     */
    private void performClawSwipe(ServerLevel level, @Nullable LivingEntity target) {
        Vec3 forward = getForward();
        Vec3 attackCenter = this.position().add(forward.scale(2.4D)).add(0.0D, 1.8D, 0.0D);
        AABB hitArea = new AABB(attackCenter, attackCenter).inflate(2.8D, 2.2D, 2.8D);

        List<LivingEntity> hitTargets = level.getEntitiesOfClass(LivingEntity.class, hitArea, e -> e.isAlive() && e != this && !e.isAlliedTo(this));
        for (LivingEntity hit : hitTargets) {
            // Quebra de escudo / Desarmador de Guarda
            if (hit instanceof Player player && (player.isBlocking() || player.isUsingItem())) {
                // Any player using an item counts, not only one who is blocking, so drawing a bow
                // or eating also triggers this; the shield and whatever is in each hand go on a
                // 140-tick cooldown.
                player.stopUsingItem();
                player.getCooldowns().addCooldown(Items.SHIELD, 140); // Trava o escudo por 7 segundos!
                
                // Também coloca em cooldown os itens nas duas mãos
                if (!player.getOffhandItem().isEmpty()) player.getCooldowns().addCooldown(player.getOffhandItem().getItem(), 140);
                if (!player.getMainHandItem().isEmpty()) player.getCooldowns().addCooldown(player.getMainHandItem().getItem(), 140);
                
                player.disableShield();
                level.playSound(null, player.blockPosition(), SoundEvents.SHIELD_BREAK, SoundSource.PLAYERS, 2.0F, 0.75F);
                level.playSound(null, player.blockPosition(), SoundEvents.ANVIL_LAND, SoundSource.PLAYERS, 1.6F, 1.6F);
                MagicManager.spawnParticles(level, ParticleHelper.BLOOD, player.getX(), player.getY() + 1.2D, player.getZ(), 30, 0.4D, 0.4D, 0.4D, 0.12D, true);
            }

            // Rasgo de garra visceral de 24 de dano
            DamageSources.applyDamage(hit, 24.0F, this.damageSources().mobAttack(this));
            hit.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 2));
            hit.addEffect(new MobEffectInstance(MobEffects.WITHER, 80, 1));

            // The push direction comes from the full 3D offset, so a target above or below gets
            // less horizontal push; the vertical speed is then fixed at 0.4, and hurtMarked sends
            // the motion to the client.
            Vec3 knockback = hit.position().subtract(this.position()).normalize().scale(1.2D);
            hit.setDeltaMovement(knockback.x, 0.4D, knockback.z);
            hit.hurtMarked = true;
        }

        ScreenShake_Entity.ScreenShake(level, attackCenter, 18.0F, 0.20F, 0, 10);
        level.playSound(null, this.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.HOSTILE, 2.0F, 0.55F);
        level.sendParticles(ParticleTypes.SWEEP_ATTACK, attackCenter.x, attackCenter.y, attackCenter.z, 3, 0D, 0D, 0D, 0D);
        level.sendParticles(ParticleTypes.CRIMSON_SPORE, attackCenter.x, attackCenter.y, attackCenter.z, 30, 0.6D, 0.6D, 0.6D, 0.1D);
        MagicManager.spawnParticles(level, ParticleHelper.BLOOD, attackCenter.x, attackCenter.y, attackCenter.z, 24, 0.45D, 0.45D, 0.45D, 0.14D, true);
    }

    /**
     * waveTick picks the pattern: 8 fires a 7-needle horizontal fan, 11 a 5-needle vertical
     * column, and any other value the tight final spread. Needles aim at the target's eyes when
     * there is a target and straight ahead otherwise, and the side axis is the view vector crossed
     * with up.
     */
    private void fireNeedleFan(ServerLevel level, @Nullable LivingEntity target, int waveTick) {
        Vec3 spawnPos = this.position().add(0.0D, 3.6D, 0.0D).add(getForward().scale(1.2D));
        Vec3 baseDir;
        if (target != null) {
            baseDir = target.getEyePosition().subtract(spawnPos).normalize();
        } else {
            baseDir = this.getForward();
        }

        Vec3 side = getViewVector(1.0F).cross(new Vec3(0, 1, 0)).normalize();

        // Wave 1 (Fan Horizontal com 7 projéteis) - Envia Lentos
        if (waveTick == 8) {
            int count = 7;
            float spread = 0.22F;
            for (int i = -3; i <= 3; i++) {
                // Each offset is added to the unit aim vector, which is then renormalized, so the
                // outer needles at i = ±3 start 0.66 to the side; the spread is an offset, not a
                // fixed angle.
                Vec3 dir = baseDir.add(side.scale(i * spread)).normalize();
                CrimsonNeedleEntity needle = new CrimsonNeedleEntity(level, this, dir, 1.45F, 10.0F);
                needle.setPos(spawnPos.x, spawnPos.y, spawnPos.z);
                level.addFreshEntity(needle);
            }
            level.playSound(null, this.blockPosition(), SoundEvents.ARROW_SHOOT, SoundSource.HOSTILE, 1.6f, 1.2f);
        }
        // Wave 2 (Volley Vertical de 5 projéteis)
        else if (waveTick == 11) {
            int count = 5;
            float vSpread = 0.16F;
            for (int i = -2; i <= 2; i++) {
                // Vertical offsets run from -0.32 to 0.32 in steps of 0.16.
                Vec3 dir = baseDir.add(0, i * vSpread, 0).normalize();
                CrimsonNeedleEntity needle = new CrimsonNeedleEntity(level, this, dir, 1.6F, 11.0F);
                needle.setPos(spawnPos.x, spawnPos.y, spawnPos.z);
                level.addFreshEntity(needle);
            }
            level.playSound(null, this.blockPosition(), SoundEvents.ARROW_SHOOT, SoundSource.HOSTILE, 1.7f, 1.45f);
        }
        // Wave 3 (Rajada Final de Agulhas de 5 com baixo espalhamento e alta velocidade)
        else {
            int count = 5;
            float spread = 0.08F;
            for (int i = -2; i <= 2; i++) {
                // Side offsets of at most 0.16 keep this last wave close to parallel.
                Vec3 dir = baseDir.add(side.scale(i * spread)).normalize();
                CrimsonNeedleEntity needle = new CrimsonNeedleEntity(level, this, dir, 2.15F, 13.0F);
                needle.setPos(spawnPos.x, spawnPos.y, spawnPos.z);
                level.addFreshEntity(needle);
            }
            level.playSound(null, this.blockPosition(), SoundEvents.ARROW_SHOOT, SoundSource.HOSTILE, 2.0f, 1.8f);
            level.playSound(null, this.blockPosition(), SoundEvents.PLAYER_ATTACK_CRIT, SoundSource.HOSTILE, 1.4f, 1.6f);
        }
    }

    /**
     * Public entry that turns a hooked target into an instant claw: it retargets, sets ATTACK_CLAW
     * and starts activeCastTick at 7, so the increments in tickActiveSkill reach the tick 10 hit
     * on the third call and end the cast after 20 calls. Unlike forceCastSkill it replaces any
     * running cast without stopping navigation. In phase 2 the extra grasp goes 1.8 along the
     * boss's forward vector from the target, on the far side of the target when the boss faces it.
     */
    public void triggerHookCombo(LivingEntity target) {
        if (!this.isAlive() || this.dying || target == null || !target.isAlive()) return;
        this.getLookControl().setLookAt(target, 90.0F, 90.0F);
        this.setTarget(target);

        // Iniciar ataque de garras instantâneo!
        setBossState(BossState.ATTACK_CLAW);
        this.activeCastSkill = "claw";
        this.activeCastTick = 7; // Truque de frame para executar em exatos 3 ticks!
        this.activeCastTarget = target;

        // Na Fase 2, ergue uma Garra de Sangue logo atrás do alvo
        if (getPhase() == BossPhase.PHASE_2 && this.level() instanceof ServerLevel serverLevel) {
            Vec3 behindTarget = target.position().add(this.getForward().scale(1.8D));
            Vec3 groundPos = findGround(serverLevel, behindTarget);
            BloodGraspEntity grasp = new BloodGraspEntity(serverLevel, groundPos, 16.0F, 1.25F, 8, this.getUUID());
            serverLevel.addFreshEntity(grasp);
        }
    }

    /**
     * Aims from the hand position at the center of the target's bounding box, or straight ahead
     * when there is no target, then plays throw and chain sounds.
     */
    private void throwHookProjectile(ServerLevel level, @Nullable LivingEntity target) {
        Vec3 spawnPos = this.position().add(this.getForward().scale(1.2D)).add(0.0D, 3.4D, 0.0D);
        Vec3 dir;
        if (target != null) {
            dir = target.getBoundingBox().getCenter().subtract(spawnPos).normalize();
        } else {
            dir = this.getForward();
        }
        ExecutionerHookEntity hook = new ExecutionerHookEntity(level, this, dir, 2.1F, 18.0F);
        hook.setPos(spawnPos.x, spawnPos.y, spawnPos.z);
        level.addFreshEntity(hook);
        level.playSound(null, this.blockPosition(), SoundEvents.FISHING_BOBBER_THROW, SoundSource.HOSTILE, 2.0f, 0.65f);
        level.playSound(null, this.blockPosition(), SoundEvents.CHAIN_PLACE, SoundSource.HOSTILE, 1.8f, 0.75f);
    }

    /**
     * Places the first anchor on one side of the target and turns it toward the spot where the
     * second will go; atan2(x, -z) in degrees gives its yaw, e.g. toB = (9.6, 0, 0) gives 90.
     * Setting yRotO as well keeps the first rendered frame from turning in from the old rotation.
     */
    private void plantSutureAnchorA(ServerLevel level, @Nullable LivingEntity target) {
        Vec3 center = (target != null) ? target.position() : this.position().add(this.getForward().scale(6.0D));
        Vec3 sideVec = new Vec3(-this.getLookAngle().z, 0, this.getLookAngle().x).normalize();
        Vec3 posA = findGround(level, center.add(sideVec.scale(4.8D)));
        Vec3 posB = findGround(level, center.subtract(sideVec.scale(4.8D)));

        Vec3 toB = posB.subtract(posA);
        float yawA = (float)(Mth.atan2(toB.x, -toB.z) * (180F / (float)Math.PI));

        pendingAnchorA = new SutureAnchorEntity(level, posA, this.getUUID());
        pendingAnchorA.setYRot(yawA);
        pendingAnchorA.yRotO = yawA;
        level.addFreshEntity(pendingAnchorA);

        level.playSound(null, new BlockPos((int)posA.x, (int)posA.y, (int)posA.z), SoundEvents.ANVIL_LAND, SoundSource.HOSTILE, 1.8f, 1.4f);
        level.sendParticles(ParticleTypes.CRIMSON_SPORE, posA.x, posA.y + 0.5D, posA.z, 20, 0.3D, 0.3D, 0.3D, 0.08D);
        MagicManager.spawnParticles(level, ParticleHelper.BLOOD, posA.x, posA.y + 0.4D, posA.z, 12, 0.2D, 0.2D, 0.2D, 0.05D, true);
    }

    /**
     * Mirror of anchor A with the direction reversed. The pair link is written only when this
     * cast's anchor A still exists and is not broken, and pendingAnchorA is cleared either way, so
     * an anchor is never paired with one from a later cast.
     */
    private void plantSutureAnchorB(ServerLevel level, @Nullable LivingEntity target) {
        Vec3 center = (target != null) ? target.position() : this.position().add(this.getForward().scale(6.0D));
        Vec3 sideVec = new Vec3(-this.getLookAngle().z, 0, this.getLookAngle().x).normalize();
        Vec3 posA = findGround(level, center.add(sideVec.scale(4.8D)));
        Vec3 posB = findGround(level, center.subtract(sideVec.scale(4.8D)));

        Vec3 toA = posA.subtract(posB);
        float yawB = (float)(Mth.atan2(toA.x, -toA.z) * (180F / (float)Math.PI));

        SutureAnchorEntity anchorB = new SutureAnchorEntity(level, posB, this.getUUID());
        anchorB.setYRot(yawB);
        anchorB.yRotO = yawB;
        level.addFreshEntity(anchorB);

        // Linkar par automaticamente
        if (pendingAnchorA != null && pendingAnchorA.isAlive() && !pendingAnchorA.isBroken()) {
            pendingAnchorA.setPairUuid(anchorB.getUUID());
            anchorB.setPairUuid(pendingAnchorA.getUUID());
        }

        level.playSound(null, new BlockPos((int)posB.x, (int)posB.y, (int)posB.z), SoundEvents.ANVIL_LAND, SoundSource.HOSTILE, 1.8f, 1.4f);
        level.sendParticles(ParticleTypes.CRIMSON_SPORE, posB.x, posB.y + 0.5D, posB.z, 20, 0.3D, 0.3D, 0.3D, 0.08D);
        MagicManager.spawnParticles(level, ParticleHelper.BLOOD, posB.x, posB.y + 0.4D, posB.z, 12, 0.2D, 0.2D, 0.2D, 0.05D, true);
        pendingAnchorA = null;
    }

    /**
     * A substring match lets both the short and the prefixed aliases pick a pattern, e.g.
     * grasps_trail and trail. The other aliases roll: below 0.35 ripple, below 0.7 trail,
     * otherwise cage, which is about 35, 35 and 30 percent.
     */
    private void executeGraspsPattern(ServerLevel level, @Nullable LivingEntity target, String pattern) {
        if (pattern.contains("trail")) {
            raiseGraspsTrail(level, target);
        } else if (pattern.contains("cage")) {
            raiseGraspsCage(level, target);
        } else if (pattern.contains("ripple")) {
            raiseGraspsRipple(level, target);
        } else {
            float roll = this.getRandom().nextFloat();
            if (roll < 0.35f) {
                raiseGraspsRipple(level, target);
            } else if (roll < 0.7f) {
                raiseGraspsTrail(level, target);
            } else {
                raiseGraspsCage(level, target);
            }
        }
    }

    /**
     * A center grasp plus an inner ring of 5 at radius 3.4, 72 degrees apart, and an outer ring of
     * 7 at radius 6.2 shifted by half a step (about 25.7 degrees), so outer grasps fall between
     * inner ones. The last integer argument rises from 10 at the center to 16 and 22 on the rings
     * while the two floats fall; the ring points start from the raw center height before
     * findGround.
     */
    private void raiseGraspsRipple(ServerLevel level, @Nullable LivingEntity target) {
        Vec3 center = (target != null) ? target.position() : this.position().add(this.getForward().scale(6.0D));
        Vec3 groundCenter = findGround(level, center);

        // Garra maciça central
        BloodGraspEntity centerGrasp = new BloodGraspEntity(level, groundCenter, 18.0F, 1.45F, 10, this.getUUID());
        level.addFreshEntity(centerGrasp);

        // Anéis de ondulação (ripple rings concêntricos!)
        int ring1Count = 5;
        double radius1 = 3.4D;
        for (int i = 0; i < ring1Count; i++) {
            double angle = (2 * Math.PI / ring1Count) * i;
            Vec3 pos = findGround(level, center.add(Math.cos(angle) * radius1, 0, Math.sin(angle) * radius1));
            BloodGraspEntity grasp = new BloodGraspEntity(level, pos, 14.0F, 1.2F, 16, this.getUUID());
            level.addFreshEntity(grasp);
        }

        int ring2Count = 7;
        double radius2 = 6.2D;
        for (int i = 0; i < ring2Count; i++) {
            double angle = (2 * Math.PI / ring2Count) * i + (Math.PI / ring2Count);
            Vec3 pos = findGround(level, center.add(Math.cos(angle) * radius2, 0, Math.sin(angle) * radius2));
            BloodGraspEntity grasp = new BloodGraspEntity(level, pos, 12.0F, 1.0F, 22, this.getUUID());
            level.addFreshEntity(grasp);
        }

        ScreenShake_Entity.ScreenShake(level, center, 22.0F, 0.24F, 0, 18);
        level.playSound(null, new BlockPos((int)center.x, (int)center.y, (int)center.z), SoundEvents.WARDEN_DIG, SoundSource.HOSTILE, 2.0f, 0.7f);
    }

    /**
     * Lays 7 grasps in a line from the boss toward the target, 2.4 apart, so the last is 16.8
     * blocks out. The direction is flattened to horizontal, and when the target is straight above
     * or below, the near-zero result is replaced with the forward vector. The warmup argument runs
     * 11, 14 up to 29 along the line, and only the last grasp gets scale 1.4.
     */
    private void raiseGraspsTrail(ServerLevel level, @Nullable LivingEntity target) {
        Vec3 start = this.position().add(0, 0.5D, 0);
        Vec3 targetPos = (target != null) ? target.position() : this.position().add(this.getForward().scale(12.0D));
        Vec3 dir = targetPos.subtract(start).multiply(1, 0, 1).normalize();
        if (dir.lengthSqr() < 0.0001) dir = this.getForward();

        int clawCount = 7;
        double spacing = 2.4D;
        for (int i = 1; i <= clawCount; i++) {
            Vec3 pos = findGround(level, start.add(dir.scale(i * spacing)));
            int warmup = 8 + i * 3; // Onda varre da origem ao alvo rapidamente
            float scale = 1.1F + (i == clawCount ? 0.3F : 0.0F);
            BloodGraspEntity grasp = new BloodGraspEntity(level, pos, 15.0F, scale, warmup, this.getUUID());
            level.addFreshEntity(grasp);
        }
        level.playSound(null, this.blockPosition(), SoundEvents.WARDEN_DIG, SoundSource.HOSTILE, 1.8f, 0.85f);
    }

    /**
     * Six grasps 60 degrees apart on a 2.8 radius around the target, or 5 blocks ahead without
     * one, then a larger center grasp whose integer argument is 20 against 12 for the ring.
     */
    private void raiseGraspsCage(ServerLevel level, @Nullable LivingEntity target) {
        Vec3 center = (target != null) ? target.position() : this.position().add(this.getForward().scale(5.0D));
        
        int cageCount = 6;
        double radius = 2.8D;
        for (int i = 0; i < cageCount; i++) {
            double angle = (2 * Math.PI / cageCount) * i;
            Vec3 pos = findGround(level, center.add(Math.cos(angle) * radius, 0, Math.sin(angle) * radius));
            BloodGraspEntity grasp = new BloodGraspEntity(level, pos, 14.0F, 1.15F, 12, this.getUUID());
            level.addFreshEntity(grasp);
        }

        // Garra Central Gigante da prisão
        Vec3 centerPos = findGround(level, center);
        BloodGraspEntity giantCenter = new BloodGraspEntity(level, centerPos, 22.0F, 1.6F, 20, this.getUUID());
        level.addFreshEntity(giantCenter);

        ScreenShake_Entity.ScreenShake(level, center, 18.0F, 0.20F, 0, 14);
        level.playSound(null, new BlockPos((int)center.x, (int)center.y, (int)center.z), SoundEvents.WARDEN_DIG, SoundSource.HOSTILE, 2.0f, 0.65f);
    }

    /**
     * The spool gets a destination point rather than a direction: the target's position one block
     * up, or 15 blocks ahead of the spawn point with no target.
     */
    private void launchBloodSpool(ServerLevel level, @Nullable LivingEntity target) {
        Vec3 spawnPos = this.position().add(0, 3.8D, 0).add(this.getForward().scale(1.2D));
        Vec3 targetPos = (target != null) ? target.position().add(0, 1.0D, 0) : spawnPos.add(this.getForward().scale(15.0D));

        BloodSpoolEntity spool = new BloodSpoolEntity(level, this, targetPos, 1.1F, 20.0F);
        spool.setPos(spawnPos.x, spawnPos.y, spawnPos.z);
        level.addFreshEntity(spool);
        level.playSound(null, this.blockPosition(), SoundEvents.WITHER_SHOOT, SoundSource.HOSTILE, 1.8f, 0.7f);
    }

    /**
     * The hand gets the possibly null target; the formation yaw is set only when there is a target
     * and is Math.atan2(dz, dx), in radians, measured from the x axis toward z.
     */
    private void summonGiantHand(ServerLevel level, @Nullable LivingEntity target) {
        Vec3 groundCenter = findGround(level, (target != null) ? target.position() : this.position().add(this.getForward().scale(7.0D)));
        CrimsonPuppetHandEntity hand = new CrimsonPuppetHandEntity(level, groundCenter, this.getUUID(), target, 32.0F);
        if (target != null) {
            Vec3 diff = target.position().subtract(this.position());
            hand.setFormationYaw((float)Math.atan2(diff.z, diff.x));
        }
        level.addFreshEntity(hand);
    }

    /**
     * Scans nine blocks downward, starting three above the point's block, and returns the point
     * lifted just above the first block with a collision shape, keeping the exact x and z.
     * Example: y = 64.5 scans y 67 down to 59, and if 63 is the first solid block the result has y
     * 64.02. If nothing solid is found the point comes back unchanged and may be in the air.
     */
    private Vec3 findGround(Level level, Vec3 pos) {
        int x = Mth.floor(pos.x);
        int z = Mth.floor(pos.z);
        int startY = Mth.floor(pos.y) + 3;
        for (int y = startY; y >= startY - 8; y--) {
            BlockPos bp = new BlockPos(x, y, z);
            if (!level.getBlockState(bp).getCollisionShape(level, bp).isEmpty()) {
                return new Vec3(pos.x, y + 1.02D, pos.z);
            }
        }
        return pos;
    }

    /**
     * Public so that both stagger recovery and the burst cast can call it. It hits every living
     * non-ally whose box meets the boss box grown 12 blocks on every side, so the reach is a box,
     * not a sphere: velocity is set outward at 2.2 along the full 3D offset with 0.5 up, then
     * Slowness III for 6 seconds and 20 damage.
     */
    public void executeRuptureBurst() {
        if (!(this.level() instanceof ServerLevel serverLevel)) return;

        // Onda de choque em área ao redor do chefe
        AABB radius = this.getBoundingBox().inflate(12.0D);
        List<LivingEntity> targets = serverLevel.getEntitiesOfClass(LivingEntity.class, radius, e -> e != this && e.isAlive() && !e.isAlliedTo(this));

        for (LivingEntity target : targets) {
            Vec3 knock = target.position().subtract(this.position()).normalize().scale(2.2D);
            target.setDeltaMovement(knock.x, 0.5D, knock.z);
            target.hurtMarked = true;
            target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 120, 2));
            DamageSources.applyDamage(target, 20.0F, this.damageSources().mobAttack(this));
        }

        ScreenShake_Entity.ScreenShake(serverLevel, this.position(), 26.0F, 0.28F, 0, 18);
        serverLevel.playSound(null, this.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 2.0F, 0.65F);
        serverLevel.sendParticles(ParticleTypes.CRIMSON_SPORE, this.getX(), this.getY() + 2.0D, this.getZ(), 120, 3.5D, 2.5D, 3.5D, 0.18D);
        MagicManager.spawnParticles(serverLevel, ParticleHelper.BLOOD, this.getX(), this.getY() + 1.2D, this.getZ(), 60, 2.2D, 0.8D, 2.2D, 0.15D, true);
    }

    /**
     * Replaces vanilla death with a staged one: the first call marks dying, switches to DEATH,
     * blocks damage and AI and plays a sound, while super.die and removal wait for the 72-tick
     * countdown in tick. Later calls do nothing.
     */
    @Override
    public void die(DamageSource cause) {
        if (!dying) {
            dying = true;
            deathTicks = 0;
            this.activeCastSkill = null;
            this.activeCastTick = 0;
            setBossState(BossState.DEATH);
            setCustomInvulnerable(true);
            this.setNoAi(true);
            
            if (this.level() instanceof ServerLevel serverLevel) {
                serverLevel.playSound(null, this.blockPosition(), SoundEvents.WITHER_DEATH, SoundSource.HOSTILE, 2.0F, 0.7F);
            }
        }
    }

    @Override
    protected void tickDeath() {
        if (!dying && getBossState() != BossState.DEATH) {
            super.tickDeath();
        }
    }

    /**
     * Players are added to the bar when they start tracking the entity and removed when they stop,
     * so the bar follows tracking range.
     */
    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        super.startSeenByPlayer(player);
        bossEvent.addPlayer(player);
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        bossEvent.removePlayer(player);
    }

    /**
     * The bar takes getDisplayName, so it shows whatever name the entity displays once the custom
     * name changes.
     */
    @Override
    public void setCustomName(@Nullable Component name) {
        super.setCustomName(name);
        bossEvent.setName(this.getDisplayName());
    }

    /**
     * Anti-magic only applies Slowness II for 20 ticks; it does not cancel the running cast or the
     * state.
     */
    @Override
    public void onAntiMagic(MagicData magicData) {
        addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 20, 1));
    }

    /**
     * Cast progress (skill name, cast tick, cast target and pending anchor) and the dash and hit
     * counters are not written, so after a reload no cast is active even when the saved state is a
     * cast state, apart from the transition burst, which readAdditionalSaveData starts again.
     */
    @Override
    public void addAdditionalSaveData(CompoundTag compound) {
        super.addAdditionalSaveData(compound);
        compound.putInt("BossPhase", getPhase().getId());
        compound.putInt("BossState", getBossState().getId());
        compound.putInt("StateTicks", getStateTicks());
        compound.putInt("AttackCooldown", attackCooldown);
        compound.putBoolean("CustomInvulnerable", isCustomInvulnerable());
        compound.putBoolean("Dying", dying);
        compound.putInt("DeathTicks", deathTicks);
        compound.putFloat("CurrentPoise", currentPoise);
    }

    /**
     * setBossState zeroes the tick counter, so StateTicks has to be restored after BossState; each
     * key is optional, and a missing one keeps its current value.
     */
    @Override
    public void readAdditionalSaveData(CompoundTag compound) {
        super.readAdditionalSaveData(compound);
        if (compound.contains("BossPhase")) {
            setPhase(BossPhase.fromId(compound.getInt("BossPhase")));
        }
        if (compound.contains("BossState")) {
            setBossState(BossState.fromId(compound.getInt("BossState")));
        }
        if (compound.contains("StateTicks")) {
            entityData.set(DATA_STATE_TICKS, compound.getInt("StateTicks"));
        }
        if (compound.contains("AttackCooldown")) {
            attackCooldown = compound.getInt("AttackCooldown");
        }
        if (compound.contains("CustomInvulnerable")) {
            setCustomInvulnerable(compound.getBoolean("CustomInvulnerable"));
        }
        if (compound.contains("Dying")) {
            dying = compound.getBoolean("Dying");
        }
        if (getPhase() == BossPhase.TRANSITION && !dying) {
            forceCastSkill("burst", null);
        }
        if (compound.contains("DeathTicks")) {
            deathTicks = compound.getInt("DeathTicks");
        }
        if (compound.contains("CurrentPoise")) {
            currentPoise = compound.getFloat("CurrentPoise");
        }
    }

    /**
     * Three controllers run side by side: movement with 5-tick blending, attack and death with 2.
     * Movement plays only in IDLE, attack stops in IDLE and DEATH, and death plays only in DEATH,
     * so normally one of them is active.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "movement", 5, this::movementPredicate));
        controllers.add(new AnimationController<>(this, "attack", 2, this::attackPredicate));
        controllers.add(new AnimationController<>(this, "death", 2, this::deathPredicate));
    }

    private PlayState movementPredicate(AnimationState<CrimsonSovereignEntity> state) {
        if (dying) return PlayState.STOP;
        if (getBossState() != BossState.IDLE) return PlayState.STOP;

        if (state.isMoving()) {
            return state.setAndContinue(WALK_ANIM);
        }
        return state.setAndContinue(IDLE_ANIM);
    }

    /**
     * Each cast state maps to its own clip, and setAndContinue keeps that clip running for as long
     * as the state does.
     */
    private PlayState attackPredicate(AnimationState<CrimsonSovereignEntity> state) {
        if (dying) return PlayState.STOP;
        BossState current = getBossState();
        return switch (current) {
            case ATTACK_CLAW -> state.setAndContinue(ATTACK_CLAW_ANIM);
            case CAST_NEEDLES -> state.setAndContinue(CAST_NEEDLES_ANIM);
            case PLANT_SUTURE -> state.setAndContinue(PLANT_SUTURE_ANIM);
            case THROW_HOOK -> state.setAndContinue(THROW_HOOK_ANIM);
            case CAST_SPOOL -> state.setAndContinue(CAST_SPOOL_ANIM);
            case RAISE_GRASPS -> state.setAndContinue(RAISE_GRASPS_ANIM);
            case SUMMON_HAND -> state.setAndContinue(SUMMON_HAND_ANIM);
            case MARIONETTE_CONTROL -> state.setAndContinue(MARIONETTE_CONTROL_ANIM);
            case PHASE_TRANSITION -> state.setAndContinue(BLOOD_BURST_ANIM);
            case STAGGER -> state.setAndContinue(STAGGER_ANIM);
            default -> PlayState.STOP;
        };
    }

    private PlayState deathPredicate(AnimationState<CrimsonSovereignEntity> state) {
        if (getBossState() == BossState.DEATH) {
            return state.setAndContinue(DEATH_ANIM);
        }
        return PlayState.STOP;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
