/*
 * Casts an instant hitscan fire bolt. On the server, onCast computes the damage and fire context
 * once and casts a slightly jittered 48-block ray from the caster's eyes. The ray is cut short at
 * the first block, then at the nearest pickable entity along it, and a FireBlastVisualEntity is
 * spawned from just below the eyes to the end point. When anything was hit, onCast plays an impact
 * sound and variant-specific particles there, and only an entity hit on a target that is still
 * alive deals damage. getDamage is shared by onCast and the tooltip, so both show the same
 * context-adjusted number.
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
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class FireBlastSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells","fire_blast");

    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.COMMON)
            .setSchoolResource(SchoolRegistry.FIRE_RESOURCE)
            .setMaxLevel(10)
            .setCooldownSeconds(1.0)
            .build();

    /**
     * Ten levels from a base power of 5, rising by 1 per level. castTime 0 matches the INSTANT
     * cast type.
     */
    public FireBlastSpell() {
        this.manaCostPerLevel = 2;
        this.baseManaCost = 10;
        this.baseSpellPower = 5;
        this.spellPowerPerLevel = 1;
        this.castTime = 0;
    }

    @Override
    public CastType getCastType() {
        return CastType.INSTANT;
    }

    @Override
    public DefaultConfig getDefaultConfig() { return defaultConfig; }

    @Override
    public ResourceLocation getSpellResource() {return spellId;}

    @Override
    public Optional<net.minecraft.sounds.SoundEvent> getCastStartSound() {
        return Optional.of(net.minecraft.sounds.SoundEvents.FIRECHARGE_USE);
    }

    @Override
    public java.util.List<net.minecraft.network.chat.MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return java.util.List.of(
            net.minecraft.network.chat.Component.translatable("ui.irons_spellbooks.damage", io.redspace.ironsspellbooks.api.util.Utils.stringTruncation(getDamage(spellLevel, caster), 1))
        );
    }

    @Override
    public void onCast(Level world, int spellLevel, LivingEntity entity,
                       CastSource castSource, MagicData playerMagicData) {
        // The client skips the ray cast, spawn and damage; only super.onCast runs there.
        if (!world.isClientSide) {
            int count = 1; // all levels: 1 blast per cast

            // Damage and context are resolved once before the loop, so every blast in a cast
            // shares the same damage and fire variant.
            float damage = getDamage(spellLevel, entity);
            com.lanraria.somakespells.util.FireElementContext context =
                    com.lanraria.somakespells.util.FireElementContext.resolveForSpell(entity, this);

            for (int i = 0; i < count; i++) {
                // Add inaccuracy
                // Perturb the look angle slightly by adding a random vector scaled by inaccuracy
                float spread = 0.5f;
                Vec3 look = entity.getLookAngle();
                // Each component lies in [-0.25, 0.25). After the 0.1 scale below, it shifts the
                // unit look vector by at most 0.025 per axis, a deviation of about two degrees at
                // most.
                Vec3 spreadVec = new Vec3(
                        (entity.getRandom().nextFloat() - 0.5) * spread,
                        (entity.getRandom().nextFloat() - 0.5) * spread,
                        (entity.getRandom().nextFloat() - 0.5) * spread
                );
                double range = 48.0;

                // Raycast to find target
                Vec3 start = entity.getEyePosition();
                // Apply spread vector to the direction
                Vec3 rayVec = look.add(spreadVec.scale(0.1)).normalize().scale(range);
                // Normalizing after adding the spread keeps the ray exactly 48 blocks long, so a
                // blast aimed at nothing ends 48 blocks out.
                Vec3 end = start.add(rayVec);

                // Check for block collision
                HitResult hitResult = world.clip(new net.minecraft.world.level.ClipContext(
                        start, end, net.minecraft.world.level.ClipContext.Block.COLLIDER, net.minecraft.world.level.ClipContext.Fluid.NONE, entity
                ));
                // A block hit shortens the segment, so the entity search below cannot reach
                // through walls.
                if (hitResult.getType() != HitResult.Type.MISS) {
                    end = hitResult.getLocation();
                }

                // Check for entity collision
                net.minecraft.world.phys.AABB aabb = new net.minecraft.world.phys.AABB(start, end).inflate(1.0);
                // The box covers the whole segment grown by 1 block. getEntityHitResult returns
                // the closest entity whose hitbox the segment crosses, or null if none. The
                // caster, spectators and non-pickable entities are excluded.
                net.minecraft.world.phys.EntityHitResult entityHitResult = net.minecraft.world.entity.projectile.ProjectileUtil.getEntityHitResult(
                        world, entity, start, end, aabb,
                        e -> e != entity && !e.isSpectator() && e.isPickable()
                );

                if (entityHitResult != null) {
                    // An entity hit replaces the block result, so the end point and the impact
                    // effects move to where the ray meets that entity.
                    hitResult = entityHitResult;
                    end = hitResult.getLocation();
                }

                Vec3 hitPos = end;

                // Spawn Visual Entity
                com.lanraria.somakespells.entity.FireBlastVisualEntity visual = new com.lanraria.somakespells.entity.FireBlastVisualEntity(world, start.add(0, -0.2, 0), hitPos, entity);
                visual.setIsSoulFire(context.isSoulFire());
                visual.setIsInfernalFire(context.isInfernalFire());
                // The visual is added on every cast, including a full miss, where it stretches to
                // the 48-block end point. It starts 0.2 below the eyes.
                world.addFreshEntity(visual);

                // Trigger collision effects immediately (at hitPos)
                if (hitResult.getType() != HitResult.Type.MISS) {
                    // Impact effects need a block or entity hit; a miss gets only the visual.
                    world.playSound(null, hitPos.x, hitPos.y, hitPos.z,
                            net.minecraft.sounds.SoundEvents.FIRECHARGE_USE,
                            SoundSource.PLAYERS, 1f, 1f);

                    // Soul fire adds the cataclysm soul explode particle. Infernal fire passes the
                    // cataclysm ignis explode type into ModParticles.infernalFireExplodeOr, and
                    // plain fire uses that ignis explode directly. Each branch also scatters 5 of
                    // its own flame particles with 0.1 spread.
                    if (context.isSoulFire()) {
                        io.redspace.ironsspellbooks.capabilities.magic.MagicManager.spawnParticles(world,
                                com.lanraria.somakespells.registries.ModParticles.SOUL_FIRE_FLAME_ANIM.get(),
                                hitPos.x, hitPos.y, hitPos.z, 5, 0.1, 0.1, 0.1, 0.1, true);
                        io.redspace.ironsspellbooks.capabilities.magic.MagicManager.spawnParticles(world,
                                com.github.L_Ender.cataclysm.init.ModParticle.IGNIS_SOUL_EXPLODE.get(),
                                hitPos.x, hitPos.y, hitPos.z, 1, 0.0, 0.0, 0.0, 0.0, true);
                    } else if (context.isInfernalFire()) {
                        io.redspace.ironsspellbooks.capabilities.magic.MagicManager.spawnParticles(world,
                                com.lanraria.somakespells.registries.ModParticles.INFERNAL_FIRE_FLAME_ANIM.get(),
                                hitPos.x, hitPos.y, hitPos.z, 5, 0.1, 0.1, 0.1, 0.1, true);
                        io.redspace.ironsspellbooks.capabilities.magic.MagicManager.spawnParticles(world,
                                com.lanraria.somakespells.registries.ModParticles.infernalFireExplodeOr(
                                        com.github.L_Ender.cataclysm.init.ModParticle.IGNIS_EXPLODE.get()),
                                hitPos.x, hitPos.y, hitPos.z, 1, 0.0, 0.0, 0.0, 0.0, true);
                    } else {
                        // Normal Fire
                        io.redspace.ironsspellbooks.capabilities.magic.MagicManager.spawnParticles(world,
                                com.github.L_Ender.cataclysm.init.ModParticle.IGNIS_EXPLODE.get(),
                                hitPos.x, hitPos.y, hitPos.z, 1, 0.0, 0.0, 0.0, 0.0, true);
                        io.redspace.ironsspellbooks.capabilities.magic.MagicManager.spawnParticles(world,
                                com.lanraria.somakespells.registries.ModParticles.FIRE_FLAME_ANIM.get(),
                                hitPos.x, hitPos.y, hitPos.z, 5, 0.1, 0.1, 0.1, 0.1, true);
                    }
                }

                // Only entity hits deal damage. The instanceof check binds the hit entity, and a
                // target that is no longer alive is skipped.
                if (hitResult.getType() == HitResult.Type.ENTITY) {
                    if (hitResult instanceof EntityHitResult entityHit) {
                        Entity target = entityHit.getEntity();
                        if (target.isAlive()) {
                            // Uses the spell's damage source with the damage computed before the
                            // loop.
                            target.hurt(getDamageSource(entity), damage);
                        }
                    }
                }
            }
        }
        // Runs on both sides, after the blast has been handled.
        super.onCast(world, spellLevel, entity, castSource, playerMagicData);
    }

    /**
     * Without a caster, as when a tooltip is built with none, the raw spell power is returned.
     * Otherwise the power goes through the caster's fire context.
     */
    private float getDamage(int spellLevel, LivingEntity caster) {
        float power = getSpellPower(spellLevel, caster);
        if (caster == null) {
            return power;
        }
        return com.lanraria.somakespells.util.FireElementContext.resolveForSpell(caster, this).applySupportedDamage(power, caster);
    }

    @Override
    public AnimationHolder getCastStartAnimation() { return SpellAnimations.ANIMATION_INSTANT_CAST; }
}
