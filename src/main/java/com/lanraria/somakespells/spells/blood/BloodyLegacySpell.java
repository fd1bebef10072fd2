/*
 * Casts a long, uninterruptible blood slash along the caster's horizontal facing. On the server,
 * onCast works out a flat forward vector, shortens the reach to the first block hit within 12
 * blocks, and builds a line that starts just ahead of the caster's feet. It then spawns a
 * BloodyLegacyVisualEntity centred on that line and dropped to the ground, passing it the range,
 * start point, damage and a lifesteal damage source to act on.
 */
package com.lanraria.somakespells.spells.blood;

import com.lanraria.somakespells.entity.BloodyLegacyVisualEntity;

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
import io.redspace.ironsspellbooks.damage.SpellDamageSource;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

import org.jetbrains.annotations.Nullable;

public class BloodyLegacySpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "bloody_legacy");
    private static final ResourceLocation BLOOD_CAST_SOUND_ID = ResourceLocation.parse("irons_spellbooks:cast.generic.blood");
    private static final ResourceLocation BLOOD_IMPACT_SOUND_ID = ResourceLocation.parse("irons_spellbooks:spell.sacrifice.blood_explosion");
    /**
     * Upper bound of the slash length in blocks, measured from the eyes by getRange.
     */
    private static final float MAX_RANGE = 12.0f;
    private static final float HIT_WIDTH = 1.35f;

    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.RARE)
            .setSchoolResource(SchoolRegistry.BLOOD_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(70)
            .build();

    public BloodyLegacySpell() {
        this.manaCostPerLevel = 8;
        this.baseSpellPower = 11;
        this.spellPowerPerLevel = 3;
        this.castTime = 16;
        this.baseManaCost = 40;
    }

    @Override
    public boolean canBeInterrupted(Player player) {
        return false;
    }

    @Override
    public int getEffectiveCastTime(int spellLevel, @Nullable LivingEntity entity) {
        return getCastTime(spellLevel);
    }

    @Override
    public CastType getCastType() {
        return CastType.LONG;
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
        // The sound is looked up by id at call time, so an id missing from the registry yields an
        // empty Optional and no sound.
        return BuiltInRegistries.SOUND_EVENT.getOptional(BLOOD_CAST_SOUND_ID);
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        return BuiltInRegistries.SOUND_EVENT.getOptional(BLOOD_IMPACT_SOUND_ID);
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.translatable("ui.irons_spellbooks.damage", Utils.stringTruncation(getDamage(spellLevel, caster), 1))
        );
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        // The entity and the damage are only produced on a ServerLevel. super.onCast runs on
        // either side.
        if (level instanceof ServerLevel serverLevel) {
            Vec3 eyePosition = caster.getEyePosition();
            Vec3 forward = getHorizontalForward(caster);
            float range = getRange(serverLevel, eyePosition, forward);
            // Starts 0.1 above the feet and 1.2 blocks ahead, so the line begins in front of the
            // caster rather than inside it.
            Vec3 lineStart = caster.position().add(0.0d, 0.1d, 0.0d).add(forward.scale(1.2f));
            float damage = getDamage(spellLevel, caster);
            SpellDamageSource damageSource = getDamageSource(caster);

            spawnSlashVisual(serverLevel, caster, lineStart, forward, range, damage, damageSource);
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    /**
     * A block hit closer than 2 blocks still gives a range of 2. For example, a wall 0.8 blocks
     * from the eyes returns 2.0, while a wall 7.3 away returns 7.3. With no hit the full 12 is
     * used.
     */
    private float getRange(Level level, Vec3 eyePosition, Vec3 forward) {
        Vec3 end = eyePosition.add(forward.scale(MAX_RANGE));
        HitResult raycast = Utils.raycastForBlock(level, eyePosition, end, ClipContext.Fluid.NONE);
        if (raycast.getType() == HitResult.Type.BLOCK) {
            return Mth.clamp((float) eyePosition.distanceTo(raycast.getLocation()), 2.0f, MAX_RANGE);
        }
        return MAX_RANGE;
    }

    private void spawnSlashVisual(ServerLevel serverLevel, LivingEntity caster, Vec3 lineStart, Vec3 forward, float range, float damage, SpellDamageSource damageSource) {
        Vec3 midPoint = lineStart.add(forward.scale(range * 0.5f));
        // Searches downward from 4 above the caster's feet, so ground up to 4 blocks above or 4
        // below the caster can be found under the midpoint.
        double groundY = findGroundY(serverLevel, midPoint.x, caster.getY() + 4.0d, midPoint.z);

        BloodyLegacyVisualEntity visual = new BloodyLegacyVisualEntity(
                serverLevel,
                midPoint.x,
                groundY + 0.05d,
                midPoint.z,
                caster.getYRot(),
                range,
                lineStart,
                damage,
                caster,
                damageSource
        );

        serverLevel.addFreshEntity(visual);
    }

    private Vec3 getHorizontalForward(LivingEntity caster) {
        // The vertical component is dropped so the slash stays level. Looking almost straight up
        // or down leaves a near-zero vector, which cannot be normalised, so it falls back to +Z.
        Vec3 forward = caster.getLookAngle();
        Vec3 horizontal = new Vec3(forward.x, 0.0d, forward.z);
        if (horizontal.lengthSqr() < 0.0001d) {
            return new Vec3(0.0d, 0.0d, 1.0d);
        }
        return horizontal.normalize();
    }

    private double findGroundY(Level level, double x, double startY, double z) {
        Vec3 start = new Vec3(x, startY, z);
        Vec3 end = new Vec3(x, startY - 8.0d, z);
        BlockHitResult hitResult = level.clip(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, CollisionContext.empty()));
        if (hitResult.getType() == HitResult.Type.BLOCK) {
            return hitResult.getLocation().y;
        }
        // With startY at caster Y + 4, this fallback lands 0.5 above the caster's feet when no
        // ground is found within 8 blocks.
        return startY - 3.5d;
    }

    private float getDamage(int spellLevel, LivingEntity caster) {
        // Example: a spell power of 14 gives 5 + 13.3 = 18.3 damage.
        return 5.0f + getSpellPower(spellLevel, caster) * 0.95f;
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.OVERHEAD_MELEE_SWING_ANIMATION;
    }

    @Override
    public AnimationHolder getCastFinishAnimation() {
        return AnimationHolder.pass();
    }

    @Override
    public SpellDamageSource getDamageSource(@Nullable Entity projectile, Entity attacker) {
        // Every damage source this spell builds carries a lifesteal fraction of 0.1 on top of what
        // the base source sets.
        return super.getDamageSource(projectile, attacker).setLifestealPercent(0.1f);
    }
}
