/*
 * Places a bell where the caster is looking, after a long cast. On the server, onCast casts a ray
 * up to 24 blocks along the caster's look, then finds the ground under the hit point with
 * getGroundY. It spawns a BellEntity there, with radius, damage per pulse, lifetime and pulse
 * interval worked out from the level, and places a healing circle from TunesCompat at the same
 * spot with the same radius and lifetime. One config flag controls both looting and crafting.
 */
package com.lanraria.somakespells.spells.sound;

import com.lanraria.somakespells.compat.TunesCompat;
import com.lanraria.somakespells.config.Config;
import com.lanraria.somakespells.entity.BellEntity;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.api.util.Utils;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

public class JingleBellSpell extends AbstractSpell {
    /**
     * Ticks between bell pulses. It is passed to BellEntity as it stands and does not change with
     * level.
     */
    private static final int PULSE_INTERVAL = 28;
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "jingle_bell");
    private final DefaultConfig defaultConfig;

    public JingleBellSpell() {
        this.manaCostPerLevel = 8;
        this.baseSpellPower = 10;
        this.spellPowerPerLevel = 2;
        this.castTime = 10;
        this.baseManaCost = 34;
        this.defaultConfig = new DefaultConfig()
                .setMinRarity(SpellRarity.RARE)
                .setSchoolResource(TunesCompat.schoolOrEvocation())
                .setMaxLevel(5)
                .setCooldownSeconds(14)
                .build();
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.translatable("ui.irons_spellbooks.damage", Utils.stringTruncation(getDamagePerPulse(spellLevel, caster), 1)),
                Component.translatable("ui.irons_spellbooks.radius", Utils.stringTruncation(getRadius(spellLevel), 1)),
                Component.translatable("ui.irons_spellbooks.effect_length", Utils.timeFromTicks(getLifetimeTicks(spellLevel), 1))
        );
    }

    @Override
    public CastType getCastType() {
        return CastType.LONG;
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
        return Optional.of(SoundEvents.BELL_BLOCK);
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        // If TunesCompat has no harp sound, the cast falls back to the vanilla bell resonate
        // sound.
        return TunesCompat.getHarpWaveSound().or(() -> Optional.of(SoundEvents.BELL_RESONATE));
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        // The entity and the circle are only created on the server; the super call runs on both
        // sides.
        if (!level.isClientSide) {
            Vec3 eyePosition = caster.getEyePosition();
            // Casts from the eyes along the look direction for up to 24 blocks, ignoring fluids,
            // and uses the location the ray returns.
            Vec3 target = Utils.raycastForBlock(level, eyePosition, eyePosition.add(caster.getLookAngle().scale(24)), ClipContext.Fluid.NONE).getLocation();
            // The ground search starts 1.5 blocks above the hit point, so a hit on a wall or a
            // ceiling still drops down to the floor below it.
            double groundY = getGroundY(level, target.x, target.y + 1.5, target.z);
            // Placed 0.01 above the ground; the bell and the healing circle share this position.
            Vec3 circlePosition = new Vec3(target.x, groundY + 0.01, target.z);
            Vec3 bellPosition = circlePosition;
            BellEntity bell = new BellEntity(level, caster, bellPosition.x, bellPosition.y, bellPosition.z,
                    getRadius(spellLevel), getDamagePerPulse(spellLevel, caster), getLifetimeTicks(spellLevel), PULSE_INTERVAL);
            level.addFreshEntity(bell);
            // The circle's lifetime and radius come from the same helpers as the bell's, so both
            // cover the same area and run for the same time.
            TunesCompat.spawnCelestialHealingCircle(level, caster, getHealingAmplifier(spellLevel), getLifetimeTicks(spellLevel), getRadius(spellLevel), circlePosition);
        }
        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private float getRadius(int spellLevel) {
        // Grows 0.35 per level above 1 and is clamped at four steps: level 1 gives 3.5 and level 5
        // gives 4.9, and any higher level stays at 4.9.
        return 3.5F + 0.35F * Mth.clamp(spellLevel - 1, 0, 4);
    }

    private float getDamagePerPulse(int spellLevel, LivingEntity caster) {
        // A flat 4 plus 80% of spell power; a power of 10 gives 12 damage per pulse.
        return 4.0F + getSpellPower(spellLevel, caster) * 0.8F;
    }

    private int getHealingAmplifier(int spellLevel) {
        // Runs from 0 at level 1 to 4 at level 5 and higher, using the same clamp as radius and
        // lifetime.
        return Mth.clamp(spellLevel - 1, 0, 4);
    }

    private int getLifetimeTicks(int spellLevel) {
        // 180 ticks (9 seconds) at level 1, plus 20 ticks per level, up to 260 ticks.
        return 180 + 20 * Mth.clamp(spellLevel - 1, 0, 4);
    }

    private double getGroundY(Level level, double x, double startY, double z) {
        Vec3 start = new Vec3(x, startY, z);
        Vec3 end = new Vec3(x, startY - 20, z);
        // Casts a ray straight down for 20 blocks against block collision shapes, ignoring fluids.
        BlockHitResult result = level.clip(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, CollisionContext.empty()));
        if (result.getType() == HitResult.Type.BLOCK) {
            return result.getLocation().y;
        }
        // If no block is found within 20 blocks, this returns startY minus 1, which is half a
        // block above the original hit point.
        return startY - 1.0;
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.TOUCH_GROUND_ANIMATION;
    }

    @Override
    public boolean allowLooting() {
        // Looting and crafting read the same config flag, so both are allowed or both are blocked.
        return !Config.DISABLE_JINGLE_BELL_CRAFTING_AND_LOOTING.get();
    }

    @Override
    public boolean allowCrafting() {
        return !Config.DISABLE_JINGLE_BELL_CRAFTING_AND_LOOTING.get();
    }
}
