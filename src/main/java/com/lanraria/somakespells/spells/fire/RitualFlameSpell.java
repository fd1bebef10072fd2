/*
 * Casts an instant fire spell that either changes the Blaze the caster is looking at or starts a
 * pedestal ritual at the block they are looking at, both within CAST_RANGE. checkPreCastConditions
 * and onCast take the same path: they resolve the activation mode through FireElementContext,
 * ray-cast for a living Blaze first, and ray-cast for a block only when no Blaze is hit. A Blaze
 * hit goes through canTransformBlaze before the cast and transformBlaze on cast. A block hit is
 * checked by PedestalRitualHandler.validateRitualActivation and then started with tryStartRitual,
 * and each failure is shown to players as a red action-bar message.
 */
package com.lanraria.somakespells.spells.fire;

import com.lanraria.somakespells.entity.ElementalBlazeEntity;
import com.lanraria.somakespells.event.PedestalRitualHandler;
import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModParticles;
import com.lanraria.somakespells.ritual.RitualElementalMode;
import com.lanraria.somakespells.util.FireElementContext;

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

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class RitualFlameSpell extends AbstractSpell {
    /**
     * Shared by both ray-casts, so Blaze targeting and block targeting reach the same distance of
     * 32 blocks.
     */
    private static final double CAST_RANGE = 32.0D;

    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "ritual_flame");
    /**
     * Max level 1, matching the zero per-level mana and power set in the constructor, so every
     * cast costs 8 mana.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.COMMON)
            .setSchoolResource(SchoolRegistry.FIRE_RESOURCE)
            .setMaxLevel(1)
            .setCooldownSeconds(2)
            .build();

    public RitualFlameSpell() {
        this.baseManaCost = 8;
        this.manaCostPerLevel = 0;
        this.baseSpellPower = 1;
        this.spellPowerPerLevel = 0;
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
        return Optional.of(SoundEvents.BLAZE_SHOOT);
    }

    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData) {
        // Client-side passes and non-player casters are always allowed here; every target check
        // below runs only for a server player.
        if (!(level instanceof ServerLevel serverLevel) || !(entity instanceof ServerPlayer player)) return true;

        RitualElementalMode ritualMode = getActivationMode(entity);

        // The entity ray-cast runs before the block ray-cast, so a Blaze anywhere along the line
        // wins over the block behind it and the block is never checked.
        EntityHitResult entityHit = raycastBlazeEntity(level, entity);
        if (entityHit != null && entityHit.getEntity() instanceof Blaze targetBlaze) {
            // The mode must fit the Blaze's stage: SOUL_FIRE accepts only a vanilla Blaze,
            // INFERNAL_FIRE only a soul blaze, and any other mode rejects every Blaze.
            if (!canTransformBlaze(targetBlaze, ritualMode)) {
                showMessage(player, "ui.somakespells.ritual_flame.invalid_target");
                return false;
            }
            return true;
        }

        BlockHitResult blockHit = raycastBlock(level, entity);
        // Looking at nothing within range gives a MISS result rather than null, and that is
        // rejected here.
        if (blockHit.getType() != HitResult.Type.BLOCK) {
            showMessage(player, "ui.somakespells.ritual_flame.invalid_target");
            return false;
        }

        RitualElementalMode altarMode = PedestalRitualHandler.getAltarRitualMode(serverLevel, blockHit.getBlockPos());
        if (altarMode != RitualElementalMode.SOUL_FIRE && altarMode == RitualElementalMode.INFERNAL_FIRE) {
        }
        // Only READY lets the cast go ahead; every other status shows a message and blocks it.
        var status = PedestalRitualHandler.validateRitualActivation(serverLevel, blockHit.getBlockPos(), ritualMode);
        return switch (status) {
            case READY -> true;
            case ALREADY_ACTIVE -> {
                showMessage(player, "ui.somakespells.ritual_flame.already_active");
                yield false;
            }
            case NO_RECIPE -> {
                showMessage(player, "ui.somakespells.ritual_flame.no_recipe");
                yield false;
            }
            case WRONG_ACTIVATION_MODE -> {
                // The message comes from the altar's own mode, so the player is told which mode
                // the altar needs, not which mode they cast with.
                showWrongModeMessage(player, altarMode);
                yield false;
            }
            default -> {
                showMessage(player, "ui.somakespells.ritual_flame.invalid_target");
                yield false;
            }
        };
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        if (!(level instanceof ServerLevel serverLevel)) {
            // Off the server only the base cast runs; targets and rituals are handled solely on
            // the server.
            super.onCast(level, spellLevel, entity, castSource, playerMagicData);
            return;
        }

        RitualElementalMode ritualMode = getActivationMode(entity);

        // The targets are ray-cast again instead of reusing the pre-cast result, so the outcome
        // follows where the caster is looking at this moment.
        EntityHitResult entityHit = raycastBlazeEntity(level, entity);
        if (entityHit != null && entityHit.getEntity() instanceof Blaze targetBlaze) {
            // The base onCast runs only when the change succeeds; a failed change returns after
            // the message without it.
            boolean transformed = transformBlaze(serverLevel, targetBlaze, ritualMode, entity);
            if (transformed) {
                super.onCast(level, spellLevel, entity, castSource, playerMagicData);
            } else if (entity instanceof ServerPlayer player) {
                showMessage(player, "ui.somakespells.ritual_flame.invalid_target");
            }
            return;
        }

        BlockHitResult blockHit = raycastBlock(level, entity);
        if (blockHit.getType() != HitResult.Type.BLOCK) {
            // A cast that hits no block still completes through the base onCast, with no ritual
            // and no message.
            super.onCast(level, spellLevel, entity, castSource, playerMagicData);
            return;
        }

        RitualElementalMode altarMode = PedestalRitualHandler.getAltarRitualMode(serverLevel, blockHit.getBlockPos());
        if (altarMode != RitualElementalMode.SOUL_FIRE && altarMode == RitualElementalMode.INFERNAL_FIRE) {
        }
        // This call does the activation; the pre-cast validation did not change any state.
        PedestalRitualHandler.RitualActivationResult result = PedestalRitualHandler.tryStartRitual(
                serverLevel, blockHit.getBlockPos(), ritualMode);

        // Any result other than STARTED is reported to players, but the base onCast below runs
        // either way.
        if (entity instanceof ServerPlayer player && result != PedestalRitualHandler.RitualActivationResult.STARTED) {
            switch (result) {
                case ALREADY_ACTIVE -> showMessage(player, "ui.somakespells.ritual_flame.already_active");
                case NO_RECIPE -> showMessage(player, "ui.somakespells.ritual_flame.no_recipe");
                case WRONG_ACTIVATION_MODE -> showWrongModeMessage(player, altarMode);
                default -> showMessage(player, "ui.somakespells.ritual_flame.invalid_target");
            }
        }

        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }

    private BlockHitResult raycastBlock(Level level, LivingEntity caster) {
        Vec3 eyePos = caster.getEyePosition();
        Vec3 lookVec = caster.getLookAngle();
        Vec3 endPos = eyePos.add(lookVec.scale(CAST_RANGE));
        // Fluids are ignored and the ray stops at block collision shapes, so a player can aim
        // through water or lava at an altar.
        ClipContext context = new ClipContext(eyePos, endPos, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster);
        return level.clip(context);
    }

    private EntityHitResult raycastBlazeEntity(Level level, LivingEntity caster) {
        Vec3 start = caster.getEyePosition();
        Vec3 look = caster.getLookAngle();
        Vec3 end = start.add(look.scale(CAST_RANGE));
        BlockHitResult blockHit = raycastBlock(level, caster);
        if (blockHit.getType() == HitResult.Type.BLOCK) {
            end = blockHit.getLocation();
        }

        // The box covers the whole ray, padded by one block, so every Blaze near the line is a
        // candidate; getEntityHitResult returns null when none is hit, which is why callers check
        // for null.
        AABB searchArea = new AABB(start, end).inflate(1.0D);
        return ProjectileUtil.getEntityHitResult(level, caster, start, end, searchArea, this::isRitualBlazeTarget);
    }

    private boolean isRitualBlazeTarget(Entity entity) {
        // Dead Blazes and spectators are filtered out before the hit test.
        return entity instanceof Blaze && entity.isAlive() && !entity.isSpectator();
    }

    private boolean canTransformBlaze(Blaze blaze, RitualElementalMode ritualMode) {
        if (ritualMode == RitualElementalMode.SOUL_FIRE) {
            return blaze.getType() == EntityType.BLAZE;
        }
        if (ritualMode == RitualElementalMode.INFERNAL_FIRE) {
            return blaze.getType() == ModEntityTypes.SOUL_BLAZE.get();
        }
        return false;
    }

    private boolean transformBlaze(ServerLevel level, Blaze blaze, RitualElementalMode ritualMode, LivingEntity caster) {
        // SOUL_FIRE requires the exact vanilla type, so subclasses of Blaze are not changed by
        // this branch.
        if (ritualMode == RitualElementalMode.SOUL_FIRE && blaze.getType() == EntityType.BLAZE) {
            ElementalBlazeEntity.transformToSoulBlaze(level, blaze);
            emitTransformationEffects(level, blaze.position(), ritualMode);
            return true;
        }
        // The INFERNAL_FIRE branch tests for the SoulBlazeEntity class, while canTransformBlaze
        // compares against the SOUL_BLAZE entity type.
        if (ritualMode == RitualElementalMode.INFERNAL_FIRE
                && blaze instanceof ElementalBlazeEntity.SoulBlazeEntity soulBlaze) {
            ElementalBlazeEntity.transformToInfernalBlaze(level, soulBlaze);
            // The effects use the position read from the original Blaze after the change call.
            emitTransformationEffects(level, blaze.position(), ritualMode);
            return true;
        }
        return false;
    }

    /**
     * Particles are spawned 0.9 blocks above the entity's feet; any mode other than the two fire
     * modes emits nothing.
     */
    private void emitTransformationEffects(ServerLevel level, Vec3 position, RitualElementalMode ritualMode) {
        switch (ritualMode) {
            case SOUL_FIRE -> {
                level.sendParticles(ModParticles.SOUL_FIRE_FLAME_ANIM.get(), position.x, position.y + 0.9D, position.z,
                        40, 0.35D, 0.45D, 0.35D, 0.01D);
                level.sendParticles(ModParticles.SOUL_FIRE.get(), position.x, position.y + 0.9D, position.z,
                        20, 0.25D, 0.35D, 0.25D, 0.0D);
                level.playSound(null, position.x, position.y, position.z, SoundEvents.SOUL_ESCAPE,
                        SoundSource.HOSTILE, 1.0F, 0.95F);
            }
            case INFERNAL_FIRE -> {
                level.sendParticles(ModParticles.INFERNAL_FIRE_FLAME_ANIM.get(), position.x, position.y + 0.9D, position.z,
                        40, 0.35D, 0.45D, 0.35D, 0.01D);
                // The particle type comes from ModParticles.infernalFireLavaOr, with
                // SOUL_FIRE_LAVA passed in as its argument.
                level.sendParticles(ModParticles.infernalFireLavaOr(ModParticles.SOUL_FIRE_LAVA.get()), position.x, position.y + 0.9D, position.z,
                        16, 0.2D, 0.2D, 0.2D, 0.0D);
                level.playSound(null, position.x, position.y, position.z, SoundEvents.BLAZE_SHOOT,
                        SoundSource.HOSTILE, 1.2F, 0.75F);
            }
            default -> {
            }
        }
    }

    private void showMessage(ServerPlayer player, String key) {
        // The true flag sends the text to the action bar rather than to chat.
        player.displayClientMessage(Component.translatable(key).withStyle(ChatFormatting.RED), true);
    }

    private void showWrongModeMessage(ServerPlayer player, RitualElementalMode altarMode) {
        switch (altarMode) {
            case SOUL_FIRE -> showMessage(player, "ui.somakespells.ritual_flame.requires_soul_fire");
            case INFERNAL_FIRE -> showMessage(player, "ui.somakespells.ritual_flame.requires_infernal_fire");
            default -> showMessage(player, "ui.somakespells.ritual_flame.invalid_target");
        }
    }

    private RitualElementalMode getActivationMode(LivingEntity caster) {
        // The mode is resolved separately in checkPreCastConditions and in onCast, from the caster
        // and this spell.
        return FireElementContext.resolveForSpell(caster, this).mode();
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.ANIMATION_INSTANT_CAST;
    }
}
