/* Stand-in for Iron's Spells 'n Spellbooks's Utils: raycasts, ground finding, target pre-cast helper, cast cancelling, number formatting. */
package io.redspace.ironsspellbooks.api.util;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.capabilities.magic.TargetEntityCastData;
import io.redspace.ironsspellbooks.item.SpellBook;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import top.theillusivec4.curios.api.CuriosApi;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Optional;
import java.util.Random;
import java.util.function.Predicate;

public class Utils {
    public static final Random random = new Random();

    /** Attributes other than the weapon's own attack damage and attack speed. */
    public static final Predicate<Holder<Attribute>> NON_BASE_ATTRIBUTES = attribute ->
            attribute.value() != Attributes.ATTACK_DAMAGE.value() && attribute.value() != Attributes.ATTACK_SPEED.value();
    /** Only the magic attributes of AttributeRegistry. */
    public static final Predicate<Holder<Attribute>> ONLY_MAGIC_ATTRIBUTES = attribute ->
            AttributeRegistry.ALL.stream().anyMatch(magic -> magic.value() == attribute.value());

    public static String stringTruncation(double value, int decimalPlaces) {
        if (value == Math.floor(value) && !Double.isInfinite(value)) {
            return Integer.toString((int) value);
        }
        return new BigDecimal(value).setScale(decimalPlaces, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** Ticks as seconds ("2.5s"), or minutes and seconds from a minute up ("1m 30s"). */
    public static String timeFromTicks(float ticks, int decimalPlaces) {
        float seconds = ticks / 20f;
        if (seconds < 60) {
            return stringTruncation(seconds, decimalPlaces) + "s";
        }
        int minutes = (int) (seconds / 60);
        return minutes + "m " + stringTruncation(seconds - minutes * 60, decimalPlaces) + "s";
    }

    public static double getRandomScaled(double scale) {
        return (random.nextDouble() * 2 - 1) * scale;
    }

    public static Vec3 getRandomVec3(double scale) {
        return new Vec3(getRandomScaled(scale), getRandomScaled(scale), getRandomScaled(scale));
    }

    /** The spellbook a player casts from: the one worn in the curios "spellbook" slot, else one held in a hand, else empty. */
    public static ItemStack getPlayerSpellbookStack(LivingEntity entity) {
        ItemStack worn = CuriosApi.getCuriosInventory(entity)
                .flatMap(inventory -> inventory.getStacksHandler("spellbook"))
                .filter(handler -> handler.getStacks().getSlots() > 0)
                .map(handler -> handler.getStacks().getStackInSlot(0))
                .orElse(ItemStack.EMPTY);
        if (worn.getItem() instanceof SpellBook) {
            return worn;
        }
        if (entity.getMainHandItem().getItem() instanceof SpellBook) {
            return entity.getMainHandItem();
        }
        if (entity.getOffhandItem().getItem() instanceof SpellBook) {
            return entity.getOffhandItem();
        }
        return ItemStack.EMPTY;
    }

    // ---- raycasts ----

    public static BlockHitResult raycastForBlock(Level level, Vec3 start, Vec3 end, ClipContext.Fluid clipContext) {
        return level.clip(new ClipContext(start, end, ClipContext.Block.COLLIDER, clipContext, (Entity) null));
    }

    /** Along the entity's look, up to distance blocks. */
    public static HitResult raycastForEntity(Level level, Entity originEntity, float distance, boolean checkForBlocks) {
        Vec3 start = originEntity.getEyePosition();
        Vec3 end = start.add(originEntity.getLookAngle().scale(distance));
        return raycastForEntity(level, originEntity, start, end, checkForBlocks);
    }

    public static HitResult raycastForEntity(Level level, Entity originEntity, Vec3 start, Vec3 end, boolean checkForBlocks) {
        return raycastForEntity(level, originEntity, start, end, checkForBlocks, 0f, Utils::canHitWithRaycast);
    }

    /**
     * The nearest entity (not the origin, passing the filter) whose box, inflated by bbInflation, the segment crosses;
     * else the block hit (when checkForBlocks) or a miss at the end point.
     */
    public static HitResult raycastForEntity(Level level, Entity originEntity, Vec3 start, Vec3 end, boolean checkForBlocks,
                                             float bbInflation, Predicate<? super Entity> filter) {
        BlockHitResult blockHit = null;
        if (checkForBlocks) {
            blockHit = raycastForBlock(level, start, end, ClipContext.Fluid.NONE);
            if (blockHit.getType() != HitResult.Type.MISS) {
                end = blockHit.getLocation();
            }
        }
        AABB range = new AABB(start, end).inflate(1 + bbInflation);
        EntityHitResult nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (Entity entity : level.getEntities(originEntity, range, filter::test)) {
            Optional<Vec3> hit = entity.getBoundingBox().inflate(bbInflation).clip(start, end);
            if (hit.isPresent()) {
                double distance = start.distanceToSqr(hit.get());
                if (distance < nearestDistance) {
                    nearestDistance = distance;
                    nearest = new EntityHitResult(entity, hit.get());
                }
            }
        }
        if (nearest != null) {
            return nearest;
        }
        return blockHit != null ? blockHit : BlockHitResult.miss(end, net.minecraft.core.Direction.UP, BlockPos.containing(end));
    }

    public static boolean canHitWithRaycast(Entity entity) {
        return entity.isPickable() && !entity.isSpectator();
    }

    /**
     * checkForShields is ignored in this stub and only blocks along the segment are tested,
     * whereas Iron's Spells also treats its shield entities as blocking the line of sight when
     * checkForShields is true.
     */
    public static boolean hasLineOfSight(Level level, Vec3 start, Vec3 end, boolean checkForShields) {
        return raycastForBlock(level, start, end, ClipContext.Fluid.NONE).getType() == HitResult.Type.MISS;
    }

    // ---- ground ----

    /** The y of the ground surface at position, looking up to maxSteps blocks above and below. */
    public static float findRelativeGroundLevel(Level level, Vec3 position, int maxSteps) {
        BlockPos pos = BlockPos.containing(position);
        if (level.getBlockState(pos).isAir()) {
            for (int i = 0; i < maxSteps; i++) {
                BlockPos below = pos.below();
                if (!level.getBlockState(below).isAir()) {
                    return pos.getY();
                }
                pos = below;
            }
            return (float) position.y - maxSteps;
        }
        for (int i = 0; i < maxSteps; i++) {
            pos = pos.above();
            if (level.getBlockState(pos).isAir()) {
                return pos.getY();
            }
        }
        return (float) position.y + maxSteps;
    }

    /** The position moved onto the ground below it (at most maxStepsDown) or above it (at most maxStepsUp). */
    public static Vec3 moveToRelativeGroundLevel(Level level, Vec3 start, int maxStepsUp, int maxStepsDown) {
        BlockPos pos = BlockPos.containing(start);
        if (level.getBlockState(pos).isAir()) {
            for (int i = 0; i < maxStepsDown; i++) {
                if (!level.getBlockState(pos.below()).isAir()) {
                    return new Vec3(start.x, pos.getY(), start.z);
                }
                pos = pos.below();
            }
            return start;
        }
        for (int i = 0; i < maxStepsUp; i++) {
            pos = pos.above();
            if (level.getBlockState(pos).isAir()) {
                return new Vec3(start.x, pos.getY(), start.z);
            }
        }
        return start;
    }

    // ---- casting ----

    public static boolean preCastTargetHelper(Level level, LivingEntity caster, MagicData playerMagicData, AbstractSpell spell, float range, float aimAssist) {
        return preCastTargetHelper(level, caster, playerMagicData, spell, range, aimAssist, true, entity -> true);
    }

    /**
     * Looks for a living target along the caster's aim (the hit box widened by aimAssist); when one passing the
     * filter is found it is stored as TargetEntityCastData and true is returned, else the caster is told and false.
     */
    public static boolean preCastTargetHelper(Level level, LivingEntity caster, MagicData playerMagicData, AbstractSpell spell, float range,
                                              float aimAssist, boolean sendFailureMessage, Predicate<LivingEntity> filter) {
        HitResult hit = raycastForEntity(level, caster, caster.getEyePosition(), caster.getEyePosition().add(caster.getLookAngle().scale(range)),
                true, aimAssist, entity -> canHitWithRaycast(entity) && entity instanceof LivingEntity living && filter.test(living));
        if (hit instanceof EntityHitResult entityHit && entityHit.getEntity() instanceof LivingEntity target) {
            playerMagicData.setAdditionalCastData(new TargetEntityCastData(target));
            return true;
        }
        if (sendFailureMessage && caster instanceof Player player) {
            player.displayClientMessage(Component.translatable("ui.irons_spellbooks.cast_error_target"), true);
        }
        return false;
    }

    /** Stops the player's running cast: onServerCastComplete(cancelled), the cooldown when asked, state cleared. */
    public static void serverSideCancelCast(ServerPlayer serverPlayer, boolean triggerCooldown) {
        MagicData magicData = MagicData.getPlayerMagicData(serverPlayer);
        if (!magicData.isCasting()) {
            return;
        }
        AbstractSpell spell = SpellRegistry.getSpell(magicData.getCastingSpellId());
        spell.onServerCastComplete(serverPlayer.level(), magicData.getCastingSpellLevel(), serverPlayer, magicData, true);
        if (triggerCooldown) {
            MagicManager.addCooldown(serverPlayer, magicData, spell, magicData.getCastSource());
        }
        magicData.resetCastingState();
    }
}
