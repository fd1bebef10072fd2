/*
 * Opens a lasting area at a ground point the caster is looking at, within RANGE blocks, by
 * spawning a CrimsonDepthsEntity with radius, duration, entry damage and bleed damage from this
 * spell. findGround does the placement. It traces along the look ray, steps slightly off any face
 * it hits, and probes 12 blocks down for the top of a block. It then rejects spots that are too
 * far, in unloaded chunks, outside the world border or without clearance. It runs in the
 * server-side pre-cast check and again at release, because the caster can turn during the 35 tick
 * cast.
 */
package com.lanraria.somakespells.spells.blood;

import com.lanraria.somakespells.entity.CrimsonDepthsEntity;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.registries.SoundRegistry;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class CrimsonDepthsSpell extends AbstractSpell
{
    /**
     * Bounds both the length of the look ray and the straight-line distance from the eye to the
     * final centre.
     */
    public static final double RANGE = 28.0D;

    private final ResourceLocation spellId =
            ResourceLocation.fromNamespaceAndPath("somakespells", "crimson_depths");

    /**
     * Epic minimum rarity, blood school, five levels and a 45 second cooldown.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(SchoolRegistry.BLOOD_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(45)
            .build();

    public CrimsonDepthsSpell()
    {
        this.baseManaCost = 100;
        this.manaCostPerLevel = 20;
        this.baseSpellPower = 8;
        this.spellPowerPerLevel = 2;
        this.castTime = 35;
    }

    @Override
    public CastType getCastType()
    {
        return CastType.LONG;
    }

    @Override
    public DefaultConfig getDefaultConfig()
    {
        return defaultConfig;
    }

    @Override
    public ResourceLocation getSpellResource()
    {
        return spellId;
    }

    @Override
    public AnimationHolder getCastStartAnimation()
    {
        return SpellAnimations.ANIMATION_CHARGED_CAST;
    }

    @Override
    public Optional<SoundEvent> getCastStartSound()
    {
        return Optional.of(SoundRegistry.HEARTSTOP_CAST.get());
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound()
    {
        return Optional.of(SoundEvents.WITHER_AMBIENT);
    }

    public float getRadius(int spellLevel)
    {
        // The level is clamped to 1..5, so the radius runs from 12 at level 1 to 16 at level 5 and
        // never grows past that.
        return 12.0F + Mth.clamp(spellLevel, 1, 5) - 1.0F;
    }

    public int getDuration(int spellLevel)
    {
        // Duration in ticks runs from 240 at level 1 to 320 at level 5; level 3 gives 280, which
        // is 14 seconds.
        return 240 + (Mth.clamp(spellLevel, 1, 5) - 1) * 20;
    }

    public float getEntryDamage(int spellLevel, LivingEntity caster)
    {
        // Entry damage is 2 plus half the spell power, so a spell power of 12 gives 8.
        return 2.0F + this.getSpellPower(spellLevel, caster) * 0.50F;
    }

    public float getBleedDamage(int spellLevel, LivingEntity caster)
    {
        // Bleed damage equals blood school power with a floor of 1, and a null caster gets 1.
        float bloodPower = caster == null ? 1.0F : this.getSchoolType().getPowerFor(caster);
        return Math.max(1.0F, bloodPower);
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster)
    {
        // Duration is stored in ticks and divided by 20 to show seconds.
        return List.of(
                Component.translatable("ui.somakespells.crimson_depths.bleeding", Utils.stringTruncation(this.getBleedDamage(spellLevel, caster), 1)),
                Component.translatable("ui.irons_spellbooks.radius", Utils.stringTruncation(this.getRadius(spellLevel), 1)),
                Component.translatable("ui.irons_spellbooks.duration", Utils.stringTruncation(this.getDuration(spellLevel) / 20.0F, 1))
        );
    }

    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData)
    {
        if (!entity.isAlive())
        {
            return false;
        }

        // On the client the level is not a ServerLevel, so the check passes there, and only the
        // server searches for ground.
        return !(level instanceof ServerLevel serverLevel) || this.findGround(serverLevel, entity) != null;
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData)
    {
        // The spawn needs a server level and a living caster that is not removed; if no ground is
        // found or the spawn fails, nothing appears, but the base onCast still runs.
        if (level instanceof ServerLevel serverLevel && entity.isAlive() && !entity.isRemoved())
        {
            Vec3 center = this.findGround(serverLevel, entity);
            if (center != null)
            {
                CrimsonDepthsEntity lake = new CrimsonDepthsEntity(
                        serverLevel,
                        entity,
                        this.getRadius(spellLevel),
                        this.getDuration(spellLevel),
                        this.getEntryDamage(spellLevel, entity),
                        this.getBleedDamage(spellLevel, entity));
                lake.setPos(center);
                // The sound plays only when the level accepted the entity.
                if (serverLevel.addFreshEntity(lake))
                {
                    serverLevel.playSound(null, center.x, center.y, center.z, SoundEvents.WITHER_AMBIENT, SoundSource.PLAYERS, 1.0F, 0.65F);
                }
            }
        }

        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }

    // Traces along the look direction, then straight down to find an upward-facing surface within range.
    private Vec3 findGround(ServerLevel level, LivingEntity entity)
    {
        Vec3 eye = entity.getEyePosition();
        // Collider shapes stop the ray and fluids are passed through; on a miss, the hit location
        // is the far end of the ray.
        BlockHitResult hit = level.clip(new ClipContext(eye, eye.add(entity.getLookAngle().scale(RANGE)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity));
        Vec3 probeStart = hit.getLocation();
        if (hit.getType() == HitResult.Type.BLOCK)
        {
            // Moves 0.05 along the hit face's normal so the downward probe starts outside the
            // struck block. A wall hit thus drops beside the wall, and a floor hit starts just
            // above it.
            probeStart = probeStart.add(Vec3.atLowerCornerOf(hit.getDirection().getNormal()).scale(0.05D));
        }
        // Stops before probing terrain the level has not loaded.
        if (!level.hasChunkAt(BlockPos.containing(probeStart)))
        {
            return null;
        }

        // Probes at most 12 blocks straight down from the nudged point.
        BlockHitResult ground = level.clip(new ClipContext(probeStart, probeStart.add(0.0D, -12.0D, 0.0D),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity));
        // Only the top face of a block counts as ground, so a hit on a side or bottom face fails.
        if (ground.getType() != HitResult.Type.BLOCK || ground.getDirection() != Direction.UP)
        {
            return null;
        }

        // Lifted 0.04 so the centre sits just above the surface.
        Vec3 center = ground.getLocation().add(0.0D, 0.04D, 0.0D);
        // The distance is checked again because the downward probe can move the point past RANGE
        // (28 squared is 784). The centre also needs a loaded chunk, a spot inside the world
        // border, and a free 0.1 by 0.2 by 0.1 box above it.
        if (eye.distanceToSqr(center) > RANGE * RANGE || !level.hasChunkAt(ground.getBlockPos())
                || !level.getWorldBorder().isWithinBounds(BlockPos.containing(center))
                || !level.noCollision(new AABB(center.add(-0.05D, 0.0D, -0.05D), center.add(0.05D, 0.20D, 0.05D))))
        {
            return null;
        }

        return center;
    }
}
