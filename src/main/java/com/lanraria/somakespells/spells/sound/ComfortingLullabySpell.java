/*
 * Runs a continuous healing song around the caster. Each cast tick draws the orbiting aura through
 * spawnAuraParticles. Each onCast call turns the elapsed cast time into a pulse index and runs
 * applyPulse, which heals nearby injured players, gives them the Sleepy effect, draws the pulse
 * effects and plays one note. The pulse index is the shared thread through the pulse code: it
 * picks the note pitch, the wave colour, the ring rotation and the ribbon colour order, so each
 * pulse looks and sounds a little different from the one before.
 */
package com.lanraria.somakespells.spells.sound;

import com.lanraria.somakespells.compat.TunesCompat;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.events.SpellHealEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * A continuous, epic-or-better spell that cannot be looted or crafted; all of its tuning is in the
 * constants below and the constructor.
 */
public class ComfortingLullabySpell extends AbstractSpell {
    private static final double TWO_PI = Math.PI * 2.0;
    /**
     * Length of each Sleepy effect. Every pulse gives a fresh instance, and the tooltip shows this
     * same value.
     */
    private static final int SLEEPY_DURATION_TICKS = 60;
    /**
     * Radius at spell level 1; see getRadius for how it grows with level.
     */
    private static final float BASE_RADIUS = 5.5F;
    private static final float RADIUS_PER_LEVEL = 0.5F;
    /**
     * Fraction of spell power healed per pulse; for example, a spell power of 6 heals 1.5 per
     * pulse.
     */
    private static final float HEALING_MULTIPLIER = 0.25F;
    /**
     * Colours of the dust used for the aura rings, the healing pulse ring and the ribbons.
     */
    private static final DustParticleOptions MELODY_DUST = new DustParticleOptions(new Vector3f(0.25F, 0.92F, 0.82F), 0.9F);
    private static final DustParticleOptions HEALING_DUST = new DustParticleOptions(new Vector3f(1.0F, 0.78F, 0.28F), 0.85F);
    private static final DustParticleOptions COMFORT_DUST = new DustParticleOptions(new Vector3f(0.52F, 0.78F, 1.0F), 0.75F);
    /**
     * One entry per pulse, played on a flute. The pulse index wraps around the array, so the tune
     * repeats every eight pulses.
     */
    private static final float[] MELODY_PITCHES = new float[]{0.89F, 1.00F, 1.12F, 1.00F, 1.19F, 1.12F, 1.00F, 0.94F};

    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "comforting_lullaby");
    private final DefaultConfig defaultConfig;

    /**
     * Mana, power and cast time are the fields the base class reads; the config supplies rarity,
     * school, max level and cooldown.
     */
    public ComfortingLullabySpell() {
        this.baseManaCost = 3;
        this.manaCostPerLevel = 1;
        this.baseSpellPower = 3;
        this.spellPowerPerLevel = 1;
        this.castTime = 120;
        this.defaultConfig = new DefaultConfig()
                .setMinRarity(SpellRarity.EPIC)
                .setSchoolResource(TunesCompat.schoolOrEvocation())
                .setMaxLevel(4)
                .setCooldownSeconds(26)
                .build();
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // The tooltip uses the same getHealing and getRadius as the pulse, so the numbers shown
        // match what a pulse does.
        return List.of(Component.translatable("ui.irons_spellbooks.healing", Utils.stringTruncation(getHealing(spellLevel, caster), 1)),
                Component.translatable("ui.irons_spellbooks.radius", Utils.stringTruncation(getRadius(spellLevel), 1)),
                Component.translatable("ui.irons_spellbooks.effect_length", Utils.timeFromTicks(SLEEPY_DURATION_TICKS, 1)));
    }

    @Override
    public CastType getCastType() {
        return CastType.CONTINUOUS;
    }

    @Override
    public DefaultConfig getDefaultConfig() {
        return this.defaultConfig;
    }

    @Override
    public ResourceLocation getSpellResource() {
        return this.spellId;
    }

    @Override
    public Optional<SoundEvent> getCastStartSound() {
        return TunesCompat.getHarpWaveSound();
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.empty();
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.ANIMATION_CONTINUOUS_CAST;
    }

    @Override
    public boolean allowLooting() {
        return false;
    }

    @Override
    public boolean allowCrafting() {
        return false;
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        if (level instanceof ServerLevel serverLevel) {
            // The elapsed time is clamped at zero so that the pulse index is never negative.
            int elapsedTicks = Math.max(0, playerMagicData.getCastDuration() - playerMagicData.getCastDurationRemaining());
            // Integer division gives one index per 10 elapsed ticks; for example, 35 ticks gives
            // pulse 3.
            applyPulse(serverLevel, spellLevel, caster, elapsedTicks / 10);
        }
        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    @Override
    public void onServerCastTick(Level level, int spellLevel, LivingEntity caster, @Nullable MagicData playerMagicData) {
        // Particles are only sent from the server, and a cast tick without magic data has no
        // elapsed time to work from, so it draws nothing.
        if (!(level instanceof ServerLevel serverLevel) || playerMagicData == null) {
            return;
        }

        int elapsedTicks = Math.max(0, playerMagicData.getCastDuration() - playerMagicData.getCastDurationRemaining());
        spawnAuraParticles(serverLevel, caster, getRadius(spellLevel), elapsedTicks);
    }

    private void applyPulse(ServerLevel level, int spellLevel, LivingEntity caster, int pulseIndex) {
        float radius = getRadius(spellLevel);
        // Compared with squared distances so the sphere test needs no square root.
        double radiusSqr = radius * radius;
        float healing = getHealing(spellLevel, caster);
        // If the Sleepy effect is not registered, the holder is empty and the pulse still heals,
        // only without the effect.
        Optional<Holder.Reference<MobEffect>> sleepyEffect = BuiltInRegistries.MOB_EFFECT.getHolder(TunesCompat.SLEEPY_EFFECT_ID);
        // The inflated box is a quick first search; the predicate then cuts it down to a sphere
        // around the caster and to players who still need healing.
        List<Player> players = level.getEntitiesOfClass(
                Player.class,
                caster.getBoundingBox().inflate(radius),
                player -> canReceiveLullaby(player) && player.distanceToSqr(caster) <= radiusSqr);

        // A caster who is a player and is injured is added only if the search did not already find
        // them, so they are healed once per pulse, not twice.
        if (caster instanceof Player casterPlayer && canReceiveLullaby(casterPlayer) && !players.contains(casterPlayer)) {
            players.add(casterPlayer);
        }

        // The wave and the note are played even when no player needs healing; only the heal, the
        // effect and the per-player particles depend on the list.
        spawnPulseWave(level, caster, radius, pulseIndex);

        for (Player player : players) {
            // The heal event is posted with the planned amount before the heal is applied.
            NeoForge.EVENT_BUS.post(new SpellHealEvent(caster, player, healing, getSchoolType()));
            player.heal(healing);
            // Amplifier 0, shown with particles and an icon; each pulse gives a new instance with
            // the full 60 ticks.
            sleepyEffect.ifPresent(effect -> player.addEffect(new MobEffectInstance(effect, SLEEPY_DURATION_TICKS, 0, false, true, true)));
            spawnPlayerPulse(level, caster, player, pulseIndex);
        }

        // floorMod wraps the index into the table; for example, pulse 9 picks entry 1, pitch 1.00.
        float pitch = MELODY_PITCHES[Math.floorMod(pulseIndex, MELODY_PITCHES.length)];
        level.playSound(null, caster.getX(), caster.getY(), caster.getZ(), SoundEvents.NOTE_BLOCK_FLUTE.value(), SoundSource.PLAYERS, 0.9F, pitch);
    }

    private boolean canReceiveLullaby(Player player) {
        // Full-health, dead and spectating players are skipped, so they get neither the heal nor
        // the Sleepy effect.
        return player.isAlive() && !player.isSpectator() && player.getHealth() < player.getMaxHealth();
    }

    private void spawnAuraParticles(ServerLevel level, LivingEntity caster, float radius, int elapsedTicks) {
        // Only every fourth elapsed tick draws particles, which keeps the particle rate down.
        if (elapsedTicks % 4 != 0) {
            return;
        }

        // The phase turns 0.11 radians per tick; the breathing factor makes the outer ring swell
        // and shrink by 1.8%.
        double phase = elapsedTicks * 0.11;
        double breathing = 1.0 + Math.sin(elapsedTicks * 0.22) * 0.018;
        spawnOrbit(level, caster, radius * 0.96 * breathing, phase, 12, MELODY_DUST, 0.08);
        // The inner ring turns the other way at 1.35 times the speed of the outer ring.
        spawnOrbit(level, caster, radius * 0.67, -phase * 1.35, 8, COMFORT_DUST, 0.13);

        for (int i = 0; i < 2; i++) {
            // Adding i times PI puts the two notes on opposite sides of the caster, with the
            // second one higher and a little further out.
            double angle = phase * 1.8 + i * Math.PI;
            double orbitRadius = 0.8 + i * 0.18;
            double x = caster.getX() + Math.cos(angle) * orbitRadius;
            double y = caster.getY() + 0.65 + i * 0.75;
            double z = caster.getZ() + Math.sin(angle) * orbitRadius;
            level.sendParticles(TunesCompat.getMusicalParticle(), x, y, z, 1, 0.0, 0.025, 0.0, 0.0);
        }

        // Eight is a multiple of four, so this passes on every other tick that reached this point.
        if (elapsedTicks % 8 == 0) {
            level.sendParticles(ParticleTypes.END_ROD, caster.getX(), caster.getY() + 0.15, caster.getZ(), 2, 0.28, 0.04, 0.28, 0.015);
        }
    }

    /**
     * Spreads the given number of points evenly around a circle, starting at phase, with a small
     * vertical bob that follows the angle.
     */
    private void spawnOrbit(ServerLevel level, LivingEntity caster, double radius, double phase, int points, ParticleOptions particle, double height) {
        for (int i = 0; i < points; i++) {
            double angle = phase + (TWO_PI * i / points);
            double y = caster.getY() + height + Math.sin(angle * 3.0 + phase) * 0.025;
            level.sendParticles(particle,
                    caster.getX() + Math.cos(angle) * radius,
                    y,
                    caster.getZ() + Math.sin(angle) * radius,
                    1,
                    0.0,
                    0.0,
                    0.0,
                    0.0);
        }
    }

    private void spawnPulseWave(ServerLevel level, LivingEntity caster, float radius, int pulseIndex) {
        // Pulses alternate: even indexes are gold healing beats, odd ones are teal, and the ring
        // dust below follows the same choice.
        boolean healingBeat = (pulseIndex & 1) == 0;
        float red = healingBeat ? 0.98F : 0.28F;
        float green = healingBeat ? 0.78F : 0.94F;
        float blue = healingBeat ? 0.30F : 0.84F;
        // The blastwave is drawn at 95% of the radius, just inside the ring of dust at the full
        // radius.
        level.sendParticles(new BlastwaveParticleOptions(red, green, blue, radius * 0.95F),
                caster.getX(),
                caster.getY() + 0.07,
                caster.getZ(),
                1,
                0.0,
                0.0,
                0.0,
                0.0);

        ParticleOptions edgeParticle = healingBeat ? HEALING_DUST : MELODY_DUST;
        // Each pulse turns the 16-point ring by a further 0.37 radians, so consecutive rings do
        // not line up.
        double phase = pulseIndex * 0.37;
        for (int i = 0; i < 16; i++) {
            double angle = phase + (TWO_PI * i / 16.0);
            double x = caster.getX() + Math.cos(angle) * radius;
            double z = caster.getZ() + Math.sin(angle) * radius;
            level.sendParticles(edgeParticle, x, caster.getY() + 0.12, z, 1, 0.0, 0.025, 0.0, 0.0);
            // The mask picks i = 0, 4, 8 and 12, so four notes are placed at 72% of the radius, on
            // the same angles as the matching ring points.
            if ((i & 3) == 0) {
                double noteRadius = radius * 0.72;
                level.sendParticles(TunesCompat.getMusicalParticle(),
                        caster.getX() + Math.cos(angle) * noteRadius,
                        caster.getY() + 0.28,
                        caster.getZ() + Math.sin(angle) * noteRadius,
                        1,
                        Math.cos(angle) * 0.025,
                        0.045,
                        Math.sin(angle) * 0.025,
                        0.0);
            }
        }
    }

    private void spawnPlayerPulse(ServerLevel level, LivingEntity caster, Player player, int pulseIndex) {
        // Adding the entity id gives each player a different spiral start, so spirals in the same
        // pulse do not overlap.
        double phase = pulseIndex * 0.65 + player.getId() * 0.31;
        // The spiral is 72% of the player's width but never under 0.36 blocks across.
        double spiralRadius = Math.max(0.36, player.getBbWidth() * 0.72);
        for (int i = 0; i < 8; i++) {
            // progress runs from 0 to 1 over the eight points, so the spiral climbs from the feet
            // to the top of the bounding box while making 1.35 turns.
            double progress = i / 7.0;
            double angle = phase + progress * TWO_PI * 1.35;
            ParticleOptions particle = (i & 1) == 0 ? HEALING_DUST : COMFORT_DUST;
            level.sendParticles(particle,
                    player.getX() + Math.cos(angle) * spiralRadius,
                    player.getY() + 0.18 + progress * player.getBbHeight(),
                    player.getZ() + Math.sin(angle) * spiralRadius,
                    1,
                    0.0,
                    0.025,
                    0.0,
                    0.0);
        }

        level.sendParticles(ParticleTypes.HEART, player.getX(), player.getY() + player.getBbHeight() * 0.82, player.getZ(), 2, 0.28, 0.18, 0.28, 0.025);
        level.sendParticles(TunesCompat.getMusicalParticle(), player.getX(), player.getY() + player.getEyeHeight(), player.getZ(), 2, 0.34, 0.18, 0.34, 0.025);
        level.sendParticles(ParticleTypes.WHITE_ASH, player.getX(), player.getY() + player.getEyeHeight() + 0.18, player.getZ(), 3, 0.30, 0.12, 0.30, 0.008);

        // The caster can be in the healed list, but a ribbon to themselves would have no length.
        if (player != caster) {
            spawnHealingRibbon(level, caster, player, pulseIndex);
        }
    }

    private void spawnHealingRibbon(ServerLevel level, LivingEntity caster, Player player, int pulseIndex) {
        Vec3 start = caster.position().add(0.0, caster.getBbHeight() * 0.62, 0.0);
        Vec3 end = player.position().add(0.0, player.getBbHeight() * 0.58, 0.0);
        double distance = start.distanceTo(end);
        // Targets closer than 1.25 blocks get no ribbon.
        if (distance < 1.25) {
            return;
        }

        // One point per block of distance, kept between 4 and 8; the loop starts at 1 and stops
        // before points, so both ends are left bare. For example, a distance of 5.3 gives 6, which
        // draws five points at 1/6 through 5/6.
        int points = Math.min(8, Math.max(4, (int) Math.ceil(distance)));
        for (int i = 1; i < points; i++) {
            double progress = i / (double) points;
            // The sine term lifts the ribbon into an arch that peaks 0.72 blocks above the
            // straight line at its midpoint.
            Vec3 point = start.lerp(end, progress).add(0.0, Math.sin(Math.PI * progress) * 0.72, 0.0);
            // The colours alternate along the ribbon, and the pulse index shifts the pattern so
            // the colours swap on every pulse.
            ParticleOptions particle = ((i + pulseIndex) & 1) == 0 ? MELODY_DUST : HEALING_DUST;
            level.sendParticles(particle, point.x, point.y, point.z, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    private float getHealing(int spellLevel, LivingEntity caster) {
        return getSpellPower(spellLevel, caster) * HEALING_MULTIPLIER;
    }

    /**
     * Grows 0.5 per level above 1, so level 4 gives 7.0. Levels of 0 or less stay at 5.5 because
     * of the max.
     */
    private float getRadius(int spellLevel) {
        return BASE_RADIUS + Math.max(0, spellLevel - 1) * RADIUS_PER_LEVEL;
    }
}
