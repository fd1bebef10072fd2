/*
 * Defines an instant spirit spell that throws a ring of six soul daggers outward from the caster.
 * On the server it plays a cast pulse, then spawns the daggers in one pass. All of them receive
 * the same damage, lifetime, red-soul flag and a pair of hit-tracking maps created fresh for that
 * cast. The lifetime grows with spell power inside fixed bounds, and the tooltip reports damage
 * per hit, dagger count and that lifetime.
 */
package com.lanraria.somakespells.spells.spirit;

import com.lanraria.somakespells.compat.MagicFromTheEastCompat;
import com.lanraria.somakespells.entity.SoulReprisalDaggerEntity;
import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.util.RedSoulHelper;
import com.lanraria.somakespells.util.RedSoulVisuals;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.api.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class SoulReprisalSpell extends AbstractSpell {
    /**
     * Sets both the number of daggers in the ring and the tooltip's projectile count.
     */
    private static final int DAGGER_COUNT = 6;
    /**
     * The base plus twice the spell power, clamped to the minimum and maximum below. Since 92 is
     * below the 112 minimum, any power under 10 yields exactly 112 ticks.
     */
    private static final int BASE_LIFETIME_TICKS = 92;
    private static final int MIN_LIFETIME_TICKS = 112;
    /**
     * Reached once the spell power is 154 or more: 92+2×154=400.
     */
    private static final int MAX_LIFETIME_TICKS = 400;
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "soul_reprisal");
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(MagicFromTheEastCompat.spiritSchoolOrEvocation())
            .setMaxLevel(8)
            .setCooldownSeconds(18.0)
            .build();

    public SoulReprisalSpell() {
        this.baseManaCost = 38;
        this.manaCostPerLevel = 6;
        this.baseSpellPower = 8;
        // Two power per level, which feeds both the damage and the lifetime.
        this.spellPowerPerLevel = 2;
        // Zero because the cast is INSTANT, so onCast follows the key press directly.
        this.castTime = 0;
    }

    @Override
    public CastType getCastType() {
        return CastType.INSTANT;
    }

    @Override
    public DefaultConfig getDefaultConfig() {
        return defaultConfig;
    }

    @Override
    public ResourceLocation getSpellResource() {
        return spellId;
    }

    @Override
    public Optional<SoundEvent> getCastStartSound() {
        return MagicFromTheEastCompat.getSpiritCastSound();
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.SELF_CAST_ANIMATION;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.translatable("ui.somakespells.damage_per_hit", Utils.stringTruncation(getDaggerDamage(spellLevel, caster), 1)),
                Component.translatable("ui.irons_spellbooks.projectile_count", Utils.stringTruncation(DAGGER_COUNT, 0)),
                Component.translatable("ui.irons_spellbooks.effect_length", Utils.timeFromTicks(getDaggerLifetime(spellLevel, caster), 1))
        );
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        if (level instanceof ServerLevel serverLevel) {
            RedSoulVisuals.spawnSpiritCastPulse(serverLevel, caster);
            spawnDaggers(
                    serverLevel,
                    caster,
                    getDaggerDamage(spellLevel, caster),
                    getDaggerLifetime(spellLevel, caster),
                    RedSoulHelper.isActive(caster)
            );
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    /**
     * Each call builds a new pair of maps, so hits counted by one cast's daggers never carry over
     * to another cast. Within a cast, all six daggers read and write the same UUID-keyed hit
     * counts and last-hit times.
     */
    private void spawnDaggers(ServerLevel level, LivingEntity caster, float damage, int lifetimeTicks, boolean redSoul) {
        // Hit bookkeeping shared by all daggers of one cast
        Map<UUID, Integer> hits = new HashMap<>();
        Map<UUID, Long> lastHits = new HashMap<>();

        for (int i = 0; i < DAGGER_COUNT; i++) {
            // Offsets of 2π·i/6 space the daggers 60° apart. The whole ring turns with the
            // caster's yaw, so it is evenly spread no matter where they face.
            double angle = Math.toRadians(caster.getYRot()) + (Math.PI * 2.0D * i / DAGGER_COUNT);
            // A horizontal unit vector (y is 0), so the daggers start flying level.
            Vec3 dir = new Vec3(Math.cos(angle), 0.0D, Math.sin(angle));
            // Spawned one block above the caster's feet and 1.1 blocks out along the dagger's
            // direction, clear of the caster's body.
            Vec3 spawn = caster.position().add(0.0D, 1.0D, 0.0D).add(dir.scale(1.1D));

            SoulReprisalDaggerEntity dagger = new SoulReprisalDaggerEntity(ModEntityTypes.SOUL_REPRISAL_DAGGER.get(), level);
            dagger.setPos(spawn.x, spawn.y, spawn.z);
            // The shared maps are attached before the dagger enters the level, so its first tick
            // already sees the cast's shared state.
            dagger.setCastBudget(hits, lastHits);
            dagger.setReturnTick(12);
            dagger.setSpellDamage(damage);
            dagger.setLifetimeTicks(lifetimeTicks);
            // Launches along the ring direction at 0.12 speed with zero inaccuracy, so the ring
            // stays exact.
            dagger.shoot(dir.x, dir.y, dir.z, 0.12F, 0.0F);
            dagger.setOwner(caster);
            dagger.setRed(redSoul);
            // All settings are applied before spawning; a dagger added earlier could tick with
            // default values.
            level.addFreshEntity(dagger);
        }
    }

    private float getDaggerDamage(int spellLevel, LivingEntity caster) {
        // Twenty-four percent of spell power per hit. For example, a power of 20 gives 4.8.
        return getSpellPower(spellLevel, caster) * 0.24F;
    }

    private int getDaggerLifetime(int spellLevel, LivingEntity caster) {
        float spiritSpellPower = getSpellPower(spellLevel, caster);
        // Example: a power of 24 gives round(92+48)=140 ticks, which is within the 112–400 bounds
        // and so kept.
        return Mth.clamp(Math.round(BASE_LIFETIME_TICKS + (spiritSpellPower * 2.0F)), MIN_LIFETIME_TICKS, MAX_LIFETIME_TICKS);
    }
}
