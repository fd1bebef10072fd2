/*
 * Casts an instant lightning lash: a REACH-block line from the caster's eyes along the look
 * direction, cut short by the first block. ThrustLightningEntity visuals are placed along the line,
 * and every living, non-allied entity the line passes through takes the spell's damage and is
 * electrocuted.
 */
package com.lanraria.somakespells.spells.lightning;

import com.lanraria.somakespells.entity.ThrustLightningEntity;
import com.lanraria.somakespells.registries.ModMobEffects;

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
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.registries.SoundRegistry;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class LightningLashSpell extends AbstractSpell {
    /**
     * The longest the lash can be, and the distance shown in the tooltip. Blocks can shorten the
     * line in onCast.
     */
    private static final double REACH = 8.0;
    /**
     * Distance between two visuals along the line, the width of one ThrustLightningEntity.
     */
    private static final double VISUAL_SPACING = 1.5;

    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "lightning_lash");
    /**
     * Common, ten levels, 2 second cooldown.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.COMMON)
            .setSchoolResource(SchoolRegistry.LIGHTNING_RESOURCE)
            .setMaxLevel(10)
            .setCooldownSeconds(2)
            .build();

    /**
     * castTime 0 matches INSTANT. Damage grows by spellPowerPerLevel 1 through the inherited
     * getSpellPower.
     */
    public LightningLashSpell() {
        this.manaCostPerLevel = 5;
        this.baseSpellPower = 5;
        this.spellPowerPerLevel = 1;
        this.castTime = 0;
        this.baseManaCost = 20;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.translatable("ui.irons_spellbooks.damage",
                        Utils.stringTruncation(getDamage(spellLevel, caster), 1)),
                Component.translatable("ui.irons_spellbooks.distance", Utils.stringTruncation(REACH, 1))
        );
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
        return Optional.empty();
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.of(SoundRegistry.LIGHTNING_WOOSH_01.get());
    }

    /**
     * The visuals are placed before the damage pass, and the order does not affect which targets
     * are hit, since both use the same start and end.
     */
    @Override
    public void onCast(Level world, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        if (world instanceof ServerLevel serverLevel) {
            Vec3 start = entity.getEyePosition();
            // The clip stops at the first block collider and ignores fluids. When nothing is hit,
            // the result location is the full 8-block end point.
            Vec3 end = serverLevel.clip(new ClipContext(
                    start, start.add(entity.getLookAngle().scale(REACH)),
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity
            )).getLocation();
            Vec3 line = end.subtract(start);
            // The length can fall short of REACH when a block is in the way. It is near zero when
            // the eyes are pressed against a block.
            double length = line.length();

            // An unobstructed 8-block line gets visuals at 1.5, 3, 4.5, 6 and 7.5 blocks, five in
            // all, and none at the eyes. If the line is shorter than 1.5, the loop never runs, so
            // d / length is never computed for a zero length.
            for (double d = VISUAL_SPACING; d <= length; d += VISUAL_SPACING) {
                Vec3 pos = start.add(line.scale(d / length));
                ThrustLightningEntity visual = new ThrustLightningEntity(serverLevel, pos.x, pos.y, pos.z);
                // Every visual takes the caster's yaw, so the row faces along the lash.
                visual.setYRot(entity.getYRot());
                serverLevel.addFreshEntity(visual);
            }

            float damage = getDamage(spellLevel, entity);
            // The inflated box is a coarse first pass. The predicate then keeps only entities
            // whose box, grown by 0.5, the segment actually crosses. Inflating the query by 1.0
            // covers that 0.5 margin. Every entity along the line is hit, not just the first, but
            // nothing beyond the clipped end is hit.
            List<LivingEntity> targets = serverLevel.getEntitiesOfClass(LivingEntity.class, new AABB(start, end).inflate(1.0),
                    target -> target != entity
                            && target.isAlive()
                            && !DamageSources.isFriendlyFireBetween(entity, target)
                            && target.getBoundingBox().inflate(0.5).clip(start, end).isPresent());
            for (LivingEntity target : targets) {
                // The effect is added only when applyDamage returns true: 100 ticks at amplifier
                // 0, with all three display flags on.
                if (DamageSources.applyDamage(target, damage, getDamageSource(entity))) {
                    target.addEffect(new MobEffectInstance(ModMobEffects.ELECTROCUTED, 100, 0, true, true, true));
                }
            }
        }
        // Runs on both sides. The client only reaches this call.
        super.onCast(world, spellLevel, entity, castSource, playerMagicData);
    }

    private float getDamage(int spellLevel, LivingEntity caster) {
        return getSpellPower(spellLevel, caster);
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.ONE_HANDED_HORIZONTAL_SWING_ANIMATION;
    }
}
