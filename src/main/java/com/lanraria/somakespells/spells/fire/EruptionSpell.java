/*
 * Casts a charged fire spell that places an EruptionEntity on the ground where the caster is
 * looking. onCast runs only on the server: it resolves the caster's FireElementContext once, asks
 * findGroundTarget for a surface point, and passes the context-adjusted damage, the radius and the
 * fire-variant flags to the new entity. If no ground is found, nothing is spawned. getUniqueInfo
 * calls getDamage and getRadius, which compute the same values as onCast and fall back to plain
 * numbers when there is no caster.
 */
package com.lanraria.somakespells.spells.fire;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class EruptionSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "eruption");

    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(SchoolRegistry.FIRE_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(15.0)
            .build();

    /**
     * A castTime of 20 ticks is the one-second charge of the LONG cast type. Mana cost starts at
     * 60 and adds 20 per level.
     */
    public EruptionSpell() {
        this.manaCostPerLevel = 20;
        this.baseManaCost = 60;
        this.baseSpellPower = 15;
        this.spellPowerPerLevel = 3;
        this.castTime = 20;
    }

    @Override
    public CastType getCastType() { return CastType.LONG; }

    @Override
    public DefaultConfig getDefaultConfig() { return defaultConfig; }

    @Override
    public ResourceLocation getSpellResource() { return spellId; }

    @Override
    public Optional<net.minecraft.sounds.SoundEvent> getCastStartSound() {
        return Optional.of(net.minecraft.sounds.SoundEvents.FIRECHARGE_USE);
    }

    @Override
    public java.util.List<net.minecraft.network.chat.MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return java.util.List.of(
            net.minecraft.network.chat.Component.translatable("ui.irons_spellbooks.damage", io.redspace.ironsspellbooks.api.util.Utils.stringTruncation(getDamage(spellLevel, caster), 1)),
            net.minecraft.network.chat.Component.translatable("ui.irons_spellbooks.radius", io.redspace.ironsspellbooks.api.util.Utils.stringTruncation(getRadius(caster), 1))
        );
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        if (level instanceof ServerLevel serverLevel) {
            com.lanraria.somakespells.util.FireElementContext context = com.lanraria.somakespells.util.FireElementContext.resolveForSpell(caster, this);
            // All entity creation sits inside ifPresent, so an empty ground search skips the spawn
            // while super.onCast below still runs.
            findGroundTarget(level, caster).ifPresent(targetPos -> {
                com.lanraria.somakespells.entity.EruptionEntity eruption = new com.lanraria.somakespells.entity.EruptionEntity(serverLevel, caster,
                        context.applySupportedDamage(getSpellPower(spellLevel, caster), caster));
                // Uses the two-argument getRadius with the already resolved context rather than
                // resolving it again.
                eruption.setRadius(getRadius(caster, context));
                eruption.setPos(targetPos.x, targetPos.y, targetPos.z);
                eruption.setIsSoulFire(context.isSoulFire());
                eruption.setIsInfernalFire(context.isInfernalFire());
                // Position, radius and fire flags are all set before addFreshEntity, so the entity
                // is complete when it joins the level.
                serverLevel.addFreshEntity(eruption);
            });
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    /**
     * Uses two ray casts. The first is a 32-block sight line from the eyes to the first colliding
     * block, ignoring fluids; the second runs from 8 above to 40 below that point to find a
     * surface. Aiming at open air uses the far end of the sight line. Aiming at a wall can land on
     * the wall's top if that top is within 8 blocks above the hit point.
     */
    private Optional<Vec3> findGroundTarget(Level level, LivingEntity caster) {
        Vec3 eye = caster.getEyePosition();
        Vec3 end = eye.add(caster.getLookAngle().scale(32.0));
        BlockHitResult sight = level.clip(new net.minecraft.world.level.ClipContext(
                eye,
                end,
                net.minecraft.world.level.ClipContext.Block.COLLIDER,
                net.minecraft.world.level.ClipContext.Fluid.NONE,
                caster
        ));
        Vec3 horizontal = sight.getType() == HitResult.Type.MISS ? end : sight.getLocation();
        BlockHitResult ground = level.clip(new net.minecraft.world.level.ClipContext(
                horizontal.add(0, 8, 0),
                horizontal.add(0, -40, 0),
                net.minecraft.world.level.ClipContext.Block.COLLIDER,
                net.minecraft.world.level.ClipContext.Fluid.NONE,
                caster
        ));
        // A miss means no collider in the 48-block vertical span, such as over a deep drop. The
        // 0.02 lift keeps the entity just above the surface instead of inside it.
        return ground.getType() == HitResult.Type.MISS
                ? Optional.empty()
                : Optional.of(ground.getLocation().add(0, 0.02, 0));
    }

    private float getRadius(LivingEntity caster) {
        // Tooltips can be built without a caster; 3.0 is then shown as the radius.
        if (caster == null) {
            return 3.0f;
        }
        return getRadius(caster, com.lanraria.somakespells.util.FireElementContext.resolveForSpell(caster, this));
    }

    private float getRadius(LivingEntity caster, com.lanraria.somakespells.util.FireElementContext context) {
        float schoolPower = getSchoolType().getPowerFor(caster);
        float bonus = context.getSpellPowerBonus(caster);
        // For example, a school power of 1.0 and a context bonus of 10 give 3 + 2 = 5 blocks.
        return 3.0f * schoolPower + bonus / 5.0f;
    }

    private float getDamage(int spellLevel, LivingEntity caster) {
        float power = getSpellPower(spellLevel, caster);
        // Without a caster the raw spell power is shown, with no fire-context adjustment.
        if (caster == null) {
            return power;
        }
        return com.lanraria.somakespells.util.FireElementContext.resolveForSpell(caster, this).applySupportedDamage(power, caster);
    }

    @Override
    public AnimationHolder getCastStartAnimation() { return SpellAnimations.ANIMATION_CHARGED_CAST; }
}
