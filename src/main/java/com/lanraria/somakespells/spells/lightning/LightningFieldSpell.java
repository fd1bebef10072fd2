/*
 * Defines an instant lightning spell that drops a damaging field entity onto the ground beneath
 * the caster. Duration and damage both depend on spell level. onCast spawns the entity only on the
 * server. It reads its numbers from getDuration and getDamage, the same helpers getUniqueInfo
 * uses, so the tooltip and the spawned field agree. It finds the ground with a short vertical
 * raycast and then always hands off to the base onCast.
 */
package com.lanraria.somakespells.spells.lightning;

import com.lanraria.somakespells.entity.LightningFieldEntity;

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

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class LightningFieldSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "lightning_field");
    /**
     * Registration settings: rare at minimum, five levels, and a 30 second cooldown between casts.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.RARE)
            .setSchoolResource(SchoolRegistry.LIGHTNING_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(30)
            .build();

    public LightningFieldSpell() {
        this.manaCostPerLevel = 20;
        this.baseSpellPower = 2;
        this.spellPowerPerLevel = 2;
        // A cast time of zero matches the INSTANT cast type returned below.
        this.castTime = 0;
        this.baseManaCost = 50;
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
        return Optional.of(SoundRegistry.SHOCKWAVE_CAST.get());
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.translatable("ui.irons_spellbooks.effect_length",
                        Utils.timeFromTicks(getDuration(spellLevel, caster), 1)),
                Component.translatable("ui.irons_spellbooks.damage",
                        Utils.stringTruncation(getDamage(spellLevel, caster), 1))
        );
    }

    @Override
    public void onCast(Level world, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        // Only the server creates the field entity; on the client this method just falls through
        // to the base onCast.
        if (world instanceof ServerLevel serverLevel) {
            int duration = getDuration(spellLevel, entity);
            float damage = getDamage(spellLevel, entity);
            // The radius is fixed at 6 blocks for every level; only duration and damage scale.
            float radius = 6f;

            // Create the lightning field entity at the caster's ground position
            LightningFieldEntity fieldEntity = new LightningFieldEntity(serverLevel, entity, radius, duration, damage);
            // The position must be set before addFreshEntity so the field spawns at the ground
            // point and not at the entity's default location.
            fieldEntity.setPos(resolveGroundPosition(world, entity));

            serverLevel.addFreshEntity(fieldEntity);
        }

        // Runs on both sides, whether or not a field was spawned.
        super.onCast(world, spellLevel, entity, castSource, playerMagicData);
    }

    // Raycasts downward from above the caster so the field sits on the ground; falls back to the caster's position

    private static Vec3 resolveGroundPosition(Level world, LivingEntity caster) {
        Vec3 fallback = caster.position();
        // Traces a vertical segment from 2.5 blocks above the caster to 7 blocks below, 9.5 blocks
        // in all. It hits only block colliders and ignores fluids, so the field lands on the floor
        // beneath water. Example: a caster at y=64 traces from 66.5 down to 57.
        BlockHitResult hit = world.clip(new ClipContext(
                fallback.add(0.0, 2.5, 0.0),
                fallback.add(0.0, -7.0, 0.0),
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                caster
        ));
        // A miss means there is no solid block within 7 blocks below, for example while high in
        // the air, so the field is placed at the caster's feet instead.
        if (hit.getType() == HitResult.Type.MISS) {
            return fallback;
        }
        // Lifts the result 0.025 above the hit surface. A block top at y=64 gives y=64.025.
        return hit.getLocation().add(0.0, 0.025, 0.0);
    }

    /**
     * The result is in ticks, at 20 per second. At level 3 it is 20 * (10 + 6) = 320 ticks.
     */
    private int getDuration(int spellLevel, LivingEntity caster) {
        // Base 10 seconds + 2 seconds per level (12s at level 1, 20s at level 5)
        return 20 * (10 + (spellLevel * 2));
    }

    private float getDamage(int spellLevel, LivingEntity caster) {
        // Damage is exactly the spell power, so it grows with level through spellPowerPerLevel.
        return getSpellPower(spellLevel, caster);
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.SELF_CAST_ANIMATION;
    }
}
