/*
 * Runs altar-and-pedestal crafting rituals on the server, keeping each running ritual in a shared
 * in-memory map keyed by dimension and altar position. A start request checks the altar, its
 * elemental mode and a recipe match against the pedestals in the 5x5 ring around the altar, then
 * takes the center item, spawns a floating display item and a sigil, and records an ActiveRitual.
 * Every server tick advances each ritual: it cancels the ritual if the altar or a matched pedestal
 * is gone, and finishes it after the set duration by consuming ingredients, dropping the result
 * and updating the altar's empowered mode and charges. The same tick makes each player scan nearby
 * altars every 20 of that player's ticks to show preview particles for altars that could start.
 */
package com.lanraria.somakespells.event;

import com.github.L_Ender.cataclysm.blockentities.AltarOfFire_Block_Entity;
import com.lanraria.somakespells.block.entity.PedestalOfFireBlockEntity;
import com.lanraria.somakespells.block.entity.SoulFireAltarState;
import com.lanraria.somakespells.compat.BornInChaosCompat;
import com.lanraria.somakespells.entity.RitualFireSigilEntity;
import com.lanraria.somakespells.item.ElementalChargeNecklaceItem;
import com.lanraria.somakespells.recipe.pedestal_ritual.PedestalRitualRecipe;
import com.lanraria.somakespells.registries.ModParticles;
import com.lanraria.somakespells.registries.ModRecipes;
import com.lanraria.somakespells.ritual.RitualElementalMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Registered on the game event bus, so onServerTick runs once per server tick after the levels
 * have ticked, because it receives the Post phase event.
 */
@EventBusSubscriber(modid = "somakespells", bus = EventBusSubscriber.Bus.GAME)
/** Manages pedestal ritual detection, execution, and active ritual animations. */
public class PedestalRitualHandler {
    /**
     * One length drives the pedestal animation, the sigil lifetime and the ActiveRitual duration,
     * so changing it keeps all three in step; at 20 ticks per second this is 5.5 seconds.
     */
    private static final int RITUAL_DURATION_TICKS = 110;
    /**
     * The flame trap sound repeats on elapsed ticks 14, 28, and so on up to 98 of a 110-tick
     * ritual, which is seven repeats after the one played at the start.
     */
    private static final int SOUND_REPEAT_INTERVAL = 14;
    /**
     * Compared against each player's own tickCount, so players whose counters differ scan on
     * different server ticks instead of all at once.
     */
    private static final int PREVIEW_SCAN_INTERVAL = 20;
    private static final int PREVIEW_DURATION_TICKS = 14;
    /**
     * With the vertical radius, each scan covers an 11 x 5 x 11 box of 605 block positions around
     * the player's block position.
     */
    private static final int PREVIEW_HORIZONTAL_RADIUS = 5;
    private static final int PREVIEW_VERTICAL_RADIUS = 2;
    /**
     * The starting charge count stored on the altar when a soul fire network is activated; each
     * empowered normal craft then spends one charge.
     */
    private static final int SOUL_FIRE_RITUAL_CHARGES = 5;
    private static final int INFERNAL_FIRE_RITUAL_CHARGES = 5;
    private static final float SIGIL_RADIUS = 1.85F;
    /**
     * Resolved from the sound registry each time it plays, and skipped when the lookup yields
     * null.
     */
    private static final ResourceLocation FLAME_TRAP_SOUND_ID = ResourceLocation.fromNamespaceAndPath("cataclysm", "flame_trap");
    private static final ResourceLocation FINISH_SOUND_ID = ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "entity.fire_boss.stance_break");
    /**
     * A concurrent map lets onServerTick remove entries through its entry-set iterator while other
     * code checks containsKey. The map lives in memory only, so running rituals are not kept
     * across a server restart.
     */
    private static final Map<RitualKey, ActiveRitual> ACTIVE_RITUALS = new ConcurrentHashMap<>();

    /**
     * Uses NORMAL as the activation mode, which passes the mode check for any altar that is not
     * empowered.
     */
    public static RitualActivationResult validateRitualActivation(ServerLevel level, BlockPos altarPos) {
        return validateRitualActivation(level, altarPos, RitualElementalMode.NORMAL);
    }

    /**
     * Runs the same checks as tryStartRitual, in the same order, without starting anything and
     * returns READY instead of STARTED. Recipe resolution can still reset an empowered altar's
     * network as a side effect, through getSoulFirePedestalPositions and resolveContext.
     */
    public static RitualActivationResult validateRitualActivation(ServerLevel level, BlockPos altarPos, RitualElementalMode activationMode) {
        // Keys pair the dimension with an immutable copy of the position, so a mutable BlockPos
        // passed in cannot change an entry's key later.
        RitualKey ritualKey = new RitualKey(level.dimension(), altarPos.immutable());
        if (ACTIVE_RITUALS.containsKey(ritualKey)) {
            return RitualActivationResult.ALREADY_ACTIVE;
        }

        if (!(level.getBlockEntity(altarPos) instanceof AltarOfFire_Block_Entity altar)) {
            return RitualActivationResult.INVALID_ALTAR;
        }
        // An empowered altar only accepts the activation mode that equals its own mode. For
        // example, a SOUL_FIRE altar given NORMAL returns WRONG_ACTIVATION_MODE.
        if (!isActivationModeCompatible(getRitualMode(altar), activationMode)) {
            return RitualActivationResult.WRONG_ACTIVATION_MODE;
        }

        return resolveMatchingRecipe(level, altarPos, altar).isPresent()
                ? RitualActivationResult.READY
                : RitualActivationResult.NO_RECIPE;
    }

    /**
     * Falls back to NORMAL when the position holds no altar, so callers always get a mode to
     * compare against.
     */
    public static RitualElementalMode getAltarRitualMode(Level level, BlockPos altarPos) {
        if (level.getBlockEntity(altarPos) instanceof AltarOfFire_Block_Entity altar) {
            return getRitualMode(altar);
        }
        return RitualElementalMode.NORMAL;
    }

    public static RitualActivationResult tryStartRitual(ServerLevel level, BlockPos altarPos) {
        return tryStartRitual(level, altarPos, RitualElementalMode.NORMAL);
    }

    /**
     * Checks whether a ritual is already running, then the altar, then mode compatibility, then
     * the recipe, and returns the first failure. Only a full match reaches beginRitual and yields
     * STARTED.
     */
    public static RitualActivationResult tryStartRitual(ServerLevel level, BlockPos altarPos, RitualElementalMode activationMode) {
        RitualKey ritualKey = new RitualKey(level.dimension(), altarPos.immutable());
        if (ACTIVE_RITUALS.containsKey(ritualKey)) {
            return RitualActivationResult.ALREADY_ACTIVE;
        }

        if (!(level.getBlockEntity(altarPos) instanceof AltarOfFire_Block_Entity altar)) {
            return RitualActivationResult.INVALID_ALTAR;
        }
        if (!isActivationModeCompatible(getRitualMode(altar), activationMode)) {
            return RitualActivationResult.WRONG_ACTIVATION_MODE;
        }

        Optional<ResolvedRitualMatch> match = resolveMatchingRecipe(level, altarPos, altar);
        if (match.isEmpty()) {
            return RitualActivationResult.NO_RECIPE;
        }

        beginRitual(level, altarPos, match.get());
        return RitualActivationResult.STARTED;
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        Iterator<Map.Entry<RitualKey, ActiveRitual>> iterator = ACTIVE_RITUALS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<RitualKey, ActiveRitual> entry = iterator.next();
            ServerLevel level = event.getServer().getLevel(entry.getKey().dimension());
            // The ritual's dimension is no longer loaded on the server. The entry is dropped
            // without calling cancel, so its entities and center item are not touched.
            if (level == null) {
                iterator.remove();
                continue;
            }

            ActiveRitual ritual = entry.getValue();
            // Validity is checked before the tick, so a broken altar or pedestal cancels the ritual
            // without crafting.
            if (!ritual.isStillValid(level)) {
                ritual.cancel(level);
                iterator.remove();
                continue;
            }

            // The tick comes before the completion check, so a 110-tick ritual finishes on the
            // same server tick that brings elapsedTicks to 110.
            ritual.tick(level);
            if (ritual.isComplete()) {
                ritual.finish(level);
                iterator.remove();
            }
        }

        for (ServerLevel level : event.getServer().getAllLevels()) {
            for (Player player : level.players()) {
                // Only players whose tickCount is a multiple of PREVIEW_SCAN_INTERVAL scan on this
                // tick. Players near the same altar can each trigger a preview for it.
                if (player.tickCount % PREVIEW_SCAN_INTERVAL != 0) {
                    continue;
                }
                scanPreviewNearbyAltars(level, player);
            }
        }
    }

    /**
     * A link counts as valid only when both sides agree. The altar must be empowered and list the
     * pedestal position, and the pedestal must be in an empowered ritual with the same mode and
     * must point back to this altar.
     */
    public static boolean isSoulFireLinkValid(Level level, BlockPos altarPos, BlockPos pedestalPos) {
        if (!(level.getBlockEntity(altarPos) instanceof AltarOfFire_Block_Entity altar) || !(altar instanceof SoulFireAltarState soulFireState)) {
            return false;
        }

        RitualElementalMode altarMode = soulFireState.lanraria$getRitualMode();
        if (!altarMode.isEmpowered()) {
            return false;
        }

        if (!soulFireState.lanraria$getRitualPedestals().contains(pedestalPos.immutable())) {
            return false;
        }

        return level.getBlockEntity(pedestalPos) instanceof PedestalOfFireBlockEntity pedestal
                && pedestal.isEmpoweredRitualActive()
                && pedestal.getRitualMode() == altarMode
                && altarPos.equals(pedestal.getRitualAltarPos());
    }

    /**
     * Clears the altar's stored mode, then clears every empowered pedestal in the ring that points
     * at this altar. Pedestals linked to a different altar are left alone. The ring is scanned
     * rather than the altar's stored list.
     */
    public static void resetSoulFireNetwork(ServerLevel level, BlockPos altarPos) {
        if (level.getBlockEntity(altarPos) instanceof AltarOfFire_Block_Entity altar && altar instanceof SoulFireAltarState soulFireState) {
            soulFireState.lanraria$clearRitualMode();
        }

        // The ring is the 24 positions at the altar's Y level with dx and dz in -2..2, skipping
        // the altar's own column.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                if (dx == 0 && dz == 0) {
                    continue;
                }
                BlockPos pedestalPos = altarPos.offset(dx, 0, dz);
                if (!(level.getBlockEntity(pedestalPos) instanceof PedestalOfFireBlockEntity pedestal)) {
                    continue;
                }
                if (pedestal.isEmpoweredRitualActive() && altarPos.equals(pedestal.getRitualAltarPos())) {
                    pedestal.clearRitualMode();
                }
            }
        }
    }

    /**
     * Builds two parallel lists in the same order, from dx outer and dz inner: the pedestals and
     * copies of their items. Recipe indexes into the item list can therefore be mapped back to
     * pedestal entities.
     */
    private static Optional<RitualContext> resolveContext(ServerLevel level, BlockPos altarPos, AltarOfFire_Block_Entity altar) {
        // An empty set means either no empowered network or one that was just reset. In both cases
        // every pedestal in the ring takes part.
        Set<BlockPos> soulFirePedestalPositions = getSoulFirePedestalPositions(level, altarPos, altar);
        List<PedestalOfFireBlockEntity> pedestals = new ArrayList<>();
        List<NonNullList<ItemStack>> pedestalItems = new ArrayList<>();
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                if (dx == 0 && dz == 0) {
                    continue;
                }
                BlockPos pedestalPos = altarPos.offset(dx, 0, dz);
                // With an active network, only its linked pedestals are considered.
                if (!soulFirePedestalPositions.isEmpty() && !soulFirePedestalPositions.contains(pedestalPos)) {
                    continue;
                }
                PedestalOfFireBlockEntity pedestal = getPedestal(level, pedestalPos);
                if (pedestal == null) {
                    continue;
                }
                pedestals.add(pedestal);
                pedestalItems.add(copyItems(pedestal));
            }
        }

        if (pedestals.isEmpty()) {
            return Optional.empty();
        }
        // A linked pedestal was not found in the ring, so the network is reset and no ritual
        // context is offered. A linked position outside the ring would also produce this mismatch.
        if (!soulFirePedestalPositions.isEmpty() && pedestals.size() != soulFirePedestalPositions.size()) {
            resetSoulFireNetwork(level, altarPos);
            return Optional.empty();
        }

        // The center item is copied, so matching never holds the altar's live stack. An empty slot
        // yields an empty stack, and the recipe's matchesCenter decides whether that matches.
        return Optional.of(new RitualContext(altar.getItem(0).copy(), pedestals, pedestalItems));
    }

    /**
     * Filters recipes by mode compatibility and the center item, then asks each recipe which
     * pedestal indexes satisfy its groups. The first recipe, in recipe-manager order, that returns
     * indexes wins. The indexes are turned back into pedestal entities in the order the recipe
     * returned them.
     */
    private static Optional<ResolvedRitualMatch> resolveMatchingRecipe(ServerLevel level, BlockPos altarPos, AltarOfFire_Block_Entity altar) {
        Optional<RitualContext> ritualContext = resolveContext(level, altarPos, altar);
        if (ritualContext.isEmpty()) {
            return Optional.empty();
        }

        RitualElementalMode ritualMode = getRitualMode(altar);
        PedestalRitualRecipe.Input input = new PedestalRitualRecipe.Input(ritualContext.get().centerItem(), ritualContext.get().pedestalItems());
        return level.getRecipeManager().getAllRecipesFor(ModRecipes.PEDESTAL_RITUAL_TYPE.get()).stream()
                .map(RecipeHolder::value)
                .filter(recipe -> isRecipeCompatibleWithMode(recipe, ritualMode))
                .filter(recipe -> recipe.matchesCenter(input.centerItem()))
                .map(recipe -> recipe.findMatchingPedestalIndexes(input.pedestals())
                        .map(indexes -> new ResolvedRitualMatch(recipe, indexes.stream()
                                .map(index -> ritualContext.get().pedestals().get(index))
                                .toList())))
                .flatMap(Optional::stream)
                .findFirst();
    }

    private static Optional<ResolvedRitualMatch> findMatchingRecipe(ServerLevel level, RitualContext context) {
        PedestalRitualRecipe.Input input = new PedestalRitualRecipe.Input(context.centerItem(), context.pedestalItems());
        return level.getRecipeManager().getAllRecipesFor(ModRecipes.PEDESTAL_RITUAL_TYPE.get()).stream()
                .map(RecipeHolder::value)
                .filter(recipe -> recipe.matchesCenter(input.centerItem()))
                .map(recipe -> recipe.findMatchingPedestalIndexes(input.pedestals())
                        .map(indexes -> new ResolvedRitualMatch(recipe, indexes.stream()
                                .map(context.pedestals()::get)
                                .toList())))
                .flatMap(Optional::stream)
                .findFirst();
    }

    /**
     * The recipe's flags and the altar's mode decide what happens to the network on finish. An
     * empowered altar running a recipe that activates neither mode spends a charge. A NORMAL altar
     * running a soul fire activation recipe sets activateSoulFireOnFinish and does not consume.
     */
    private static void beginRitual(ServerLevel level, BlockPos altarPos, ResolvedRitualMatch match) {
        if (!(level.getBlockEntity(altarPos) instanceof AltarOfFire_Block_Entity altar)) {
            return;
        }

        boolean activateSoulFireOnFinish = match.recipe().activatesSoulFire();
        boolean activateInfernalFireOnFinish = match.recipe().activatesInfernalFire();
        RitualElementalMode visualMode = getRitualMode(altar);
        boolean consumeSoulFireOnFinish = visualMode.isEmpowered() && !activateSoulFireOnFinish && !activateInfernalFireOnFinish;
        // The copy held by the ritual is the real center item: finish uses it up by never
        // returning it, while cancel puts it back or drops it. The altar slot is emptied right
        // after copying, so the item exists only in the ritual while it runs.
        ItemStack centerItem = altar.getItem(0).copy();
        altar.placeItem(null, 0, ItemStack.EMPTY);

        for (PedestalOfFireBlockEntity pedestal : match.matchedPedestals()) {
            pedestal.beginRitualAnimation(RITUAL_DURATION_TICKS);
            // Clears any preview state left from the last scan, because the pedestal now runs its
            // ritual animation instead.
            pedestal.setPreviewTicks(0);
        }

        ItemEntity centerVisualEntity = spawnCenterVisualEntity(level, altarPos, centerItem);
        RitualFireSigilEntity sigilEntity = spawnSigilEntity(level, altarPos, visualMode);

        ActiveRitual ritual = new ActiveRitual(
                altarPos.immutable(),
                match.recipe(),
                match.matchedPedestals().stream().map(BlockEntity::getBlockPos).map(BlockPos::immutable).toList(),
                centerItem,
                centerVisualEntity,
                sigilEntity,
                RITUAL_DURATION_TICKS,
                visualMode,
                activateSoulFireOnFinish,
                activateInfernalFireOnFinish,
                consumeSoulFireOnFinish);
        // The ritual becomes visible to containsKey checks only here, after the entities exist. A
        // later start or preview for this altar then reports ALREADY_ACTIVE or skips it.
        ACTIVE_RITUALS.put(new RitualKey(level.dimension(), altarPos.immutable()), ritual);

        level.playSound(null, altarPos, SoundEvents.FIRECHARGE_USE, SoundSource.BLOCKS, 0.9F, 0.85F + level.random.nextFloat() * 0.1F);
        playFlameTrap(level, altarPos);
    }

    /**
     * Pairs recipe group i with matched pedestal i, so matchedPedestals must follow the same order
     * as pedestalGroups. The result is a fresh copy, passed through the necklace recharge step,
     * and dropped just above the altar.
     */
    private static void executeRecipe(ServerLevel level, BlockPos altarPos, ResolvedRitualMatch match) {
        PedestalRitualRecipe recipe = match.recipe();
        for (int i = 0; i < recipe.pedestalGroups().size(); i++) {
            consumeRequirement(match.matchedPedestals().get(i), recipe.pedestalGroups().get(i));
        }

        ItemStack result = recipe.result().copy();
        ElementalChargeNecklaceItem.rechargeIfElementalNecklace(result);
        Containers.dropItemStack(level, altarPos.getX() + 0.5, altarPos.getY() + 1.1, altarPos.getZ() + 0.5, result);
    }

    private static PedestalOfFireBlockEntity getPedestal(Level level, BlockPos pos) {
        return level.getBlockEntity(pos) instanceof PedestalOfFireBlockEntity pedestal ? pedestal : null;
    }

    /**
     * Always returns 16 slots. The pedestal's items fill the leading slots as copies and the rest
     * stay EMPTY, so every pedestal gives recipe matching an input of the same size.
     */
    private static NonNullList<ItemStack> copyItems(PedestalOfFireBlockEntity pedestal) {
        NonNullList<ItemStack> copied = NonNullList.withSize(16, ItemStack.EMPTY);
        for (int i = 0; i < pedestal.getItems().size(); i++) {
            copied.set(i, pedestal.getItems().get(i).copy());
        }
        return copied;
    }

    /**
     * A display-only item. No gravity, zero motion and an Integer.MAX_VALUE pickup delay keep it
     * hovering and out of players' reach. It shows its own copy of the stack, so discarding it
     * never affects the ritual's center item.
     */
    private static ItemEntity spawnCenterVisualEntity(ServerLevel level, BlockPos altarPos, ItemStack stack) {
        ItemEntity entity = new ItemEntity(level, altarPos.getX() + 0.5, altarPos.getY() + 1.08, altarPos.getZ() + 0.5, stack.copy());
        entity.setNoGravity(true);
        entity.setPickUpDelay(Integer.MAX_VALUE);
        entity.setDeltaMovement(0, 0, 0);
        level.addFreshEntity(entity);
        return entity;
    }

    private static RitualFireSigilEntity spawnSigilEntity(ServerLevel level, BlockPos altarPos, RitualElementalMode ritualMode) {
        RitualFireSigilEntity sigil = new RitualFireSigilEntity(
                level,
                altarPos.getX() + 0.5,
                altarPos.getY() + 0.02,
                altarPos.getZ() + 0.5,
                SIGIL_RADIUS,
                RITUAL_DURATION_TICKS,
                ritualMode);
        level.addFreshEntity(sigil);
        return sigil;
    }

    /**
     * Moves the display item along a three-phase path based on progress. Gravity and motion are
     * set again each tick, and the position is set absolutely, so outside forces cannot push it
     * off the altar.
     */
    private static void updateCenterVisualEntity(ServerLevel level, ActiveRitual ritual) {
        ItemEntity entity = ritual.centerVisualEntity();
        if (entity == null || !entity.isAlive()) {
            return;
        }

        float progress = ritual.progress();
        // Oscillates between 0 and 1, with sin(elapsed * 0.35) repeating about every 18 ticks. It
        // is only used while the item hovers.
        float bob = (float) ((Math.sin(ritual.elapsedTicks() * 0.35f) + 1.0) * 0.5);
        double yOffset;
        if (progress < 0.35f) {
            // Rises from 1.08 to 1.30 blocks. For example, elapsed 19 of 110 gives progress 0.173
            // and a height of about 1.19.
            yOffset = 1.08 + (progress / 0.35f) * 0.22;
        } else if (progress < 0.70f) {
            yOffset = 1.30 + bob * 0.06;
        } else {
            // Sinks from 1.30 to 0.94 between progress 0.70 and 0.90, then holds there. At elapsed
            // 88, progress is 0.80, descent is 0.5 and the height is 1.12.
            double descent = Math.min(1.0, (progress - 0.70f) / 0.20f);
            yOffset = 1.30 - descent * 0.36;
        }

        entity.setNoGravity(true);
        entity.setDeltaMovement(0, 0, 0);
        entity.setPos(ritual.altarPos().getX() + 0.5, ritual.altarPos().getY() + yOffset, ritual.altarPos().getZ() + 0.5);
    }

    /**
     * A light effect of two core particles and one smoke puff per scan, much smaller than the
     * running ritual's 15 particles per tick.
     */
    private static void emitPreviewParticles(ServerLevel level, BlockPos altarPos, RitualElementalMode ritualMode) {
        level.sendParticles(getCoreParticle(ritualMode), altarPos.getX() + 0.5, altarPos.getY() + 1.06, altarPos.getZ() + 0.5, 2, 0.05, 0.02, 0.05, 0.0);
        level.sendParticles(ParticleTypes.SMOKE, altarPos.getX() + 0.5, altarPos.getY() + 1.10, altarPos.getZ() + 0.5, 1, 0.04, 0.01, 0.04, 0.0);
    }

    private static void emitAltarParticles(ServerLevel level, BlockPos altarPos, RitualElementalMode ritualMode) {
        level.sendParticles(getMainRitualParticle(ritualMode), altarPos.getX() + 0.5, altarPos.getY() + 1.15, altarPos.getZ() + 0.5, 8, 0.12, 0.08, 0.12, 0.01);
        level.sendParticles(getFlameRitualParticle(ritualMode), altarPos.getX() + 0.5, altarPos.getY() + 1.26, altarPos.getZ() + 0.5, 5, 0.10, 0.05, 0.10, 0.0);
        level.sendParticles(ParticleTypes.LARGE_SMOKE, altarPos.getX() + 0.5, altarPos.getY() + 1.20, altarPos.getZ() + 0.5, 2, 0.08, 0.03, 0.08, 0.0);
    }

    /**
     * Sent once from finish. It uses the same particle choices as the per-tick effect but in
     * larger counts and wider spreads.
     */
    private static void emitFinalBurst(ServerLevel level, BlockPos altarPos, RitualElementalMode ritualMode) {
        level.sendParticles(getMainRitualParticle(ritualMode), altarPos.getX() + 0.5, altarPos.getY() + 1.20, altarPos.getZ() + 0.5, 18, 0.20, 0.12, 0.20, 0.03);
        level.sendParticles(getFlameRitualParticle(ritualMode), altarPos.getX() + 0.5, altarPos.getY() + 1.24, altarPos.getZ() + 0.5, 28, 0.30, 0.14, 0.30, 0.04);
        level.sendParticles(ParticleTypes.LARGE_SMOKE, altarPos.getX() + 0.5, altarPos.getY() + 1.18, altarPos.getZ() + 0.5, 12, 0.22, 0.10, 0.22, 0.01);
    }

    private static ParticleOptions getCoreParticle(RitualElementalMode ritualMode) {
        return getMainRitualParticle(ritualMode);
    }

    /**
     * SOUL_FIRE uses the mod's soul fire particle. INFERNAL_FIRE tries the external particle and
     * falls back to that same soul fire particle. Every other mode uses the mod's fire particle.
     */
    private static ParticleOptions getMainRitualParticle(RitualElementalMode ritualMode) {
        return switch (ritualMode) {
            case SOUL_FIRE -> ModParticles.SOUL_FIRE.get();
            case INFERNAL_FIRE -> getInfernalCoreParticle();
            default -> ModParticles.FIRE.get();
        };
    }

    /**
     * INFERNAL_FIRE hands the mod's soul fire particle to infernalFireFlameOr as the alternative.
     * SOUL_FIRE and the remaining modes use vanilla flame particles.
     */
    private static ParticleOptions getFlameRitualParticle(RitualElementalMode ritualMode) {
        return switch (ritualMode) {
            case SOUL_FIRE -> ParticleTypes.SOUL_FIRE_FLAME;
            case INFERNAL_FIRE -> ModParticles.infernalFireFlameOr(ModParticles.SOUL_FIRE.get());
            default -> ParticleTypes.FLAME;
        };
    }

    private static ParticleOptions getInfernalCoreParticle() {
        return getExternalSimpleParticle("born_in_chaos_v1:soul_fire", ModParticles.SOUL_FIRE.get());
    }

    /**
     * Uses the registered type only if it exists and is a SimpleParticleType. Otherwise it returns
     * the fallback, so a missing mod never leaves the effect without a particle.
     */
    private static ParticleOptions getExternalSimpleParticle(String particleId, SimpleParticleType fallback) {
        return BuiltInRegistries.PARTICLE_TYPE.getOptional(ResourceLocation.parse(particleId))
                .filter(SimpleParticleType.class::isInstance)
                .map(SimpleParticleType.class::cast)
                .orElse(fallback);
    }

    private static void playFlameTrap(ServerLevel level, BlockPos altarPos) {
        SoundEvent soundEvent = BuiltInRegistries.SOUND_EVENT.get(FLAME_TRAP_SOUND_ID);
        if (soundEvent != null) {
            level.playSound(null, altarPos, soundEvent, SoundSource.BLOCKS, 1.0F, 1.0F);
        }
    }

    private static void playFinishSound(ServerLevel level, BlockPos altarPos) {
        SoundEvent soundEvent = BuiltInRegistries.SOUND_EVENT.get(FINISH_SOUND_ID);
        if (soundEvent != null) {
            level.playSound(null, altarPos, soundEvent, SoundSource.BLOCKS, 1.15F, 1.0F);
        }
    }

    /**
     * For each altar in the box that is not already running, this does a full recipe match. On a
     * match it marks the matched pedestals for a preview and emits particles. The match uses
     * resolveMatchingRecipe, so a scan can reset a broken empowered network even though no player
     * acted.
     */
    private static void scanPreviewNearbyAltars(ServerLevel level, Player player) {
        int baseX = player.blockPosition().getX();
        int baseY = player.blockPosition().getY();
        int baseZ = player.blockPosition().getZ();
        for (int x = baseX - PREVIEW_HORIZONTAL_RADIUS; x <= baseX + PREVIEW_HORIZONTAL_RADIUS; x++) {
            for (int y = baseY - PREVIEW_VERTICAL_RADIUS; y <= baseY + PREVIEW_VERTICAL_RADIUS; y++) {
                for (int z = baseZ - PREVIEW_HORIZONTAL_RADIUS; z <= baseZ + PREVIEW_HORIZONTAL_RADIUS; z++) {
                    BlockPos altarPos = new BlockPos(x, y, z);
                    if (!(level.getBlockEntity(altarPos) instanceof AltarOfFire_Block_Entity altar)) {
                        continue;
                    }
                    if (ACTIVE_RITUALS.containsKey(new RitualKey(level.dimension(), altarPos.immutable()))) {
                        continue;
                    }

                    Optional<ResolvedRitualMatch> match = resolveMatchingRecipe(level, altarPos, altar);
                    if (match.isEmpty()) {
                        continue;
                    }

                    emitPreviewParticles(level, altarPos, getRitualMode(altar));
                    for (PedestalOfFireBlockEntity pedestal : match.get().matchedPedestals()) {
                        pedestal.setPreviewTicks(PREVIEW_DURATION_TICKS);
                    }
                }
            }
        }
    }

    /**
     * Removes each counted ingredient of one group from a single pedestal, in the order the
     * requirement lists them.
     */
    private static void consumeRequirement(PedestalOfFireBlockEntity pedestal, PedestalRitualRecipe.PedestalRequirement requirement) {
        for (PedestalRitualRecipe.CountedIngredient ingredient : requirement.ingredients()) {
            pedestal.consumeIngredient(ingredient.ingredient(), ingredient.count());
        }
    }

    /**
     * All-or-nothing. Any listed pedestal that is missing, not in an empowered ritual, in a
     * different mode, or pointing at another altar resets the whole network and returns an empty
     * set. An empowered altar with an empty list is reset the same way.
     */
    private static Set<BlockPos> getSoulFirePedestalPositions(ServerLevel level, BlockPos altarPos, AltarOfFire_Block_Entity altar) {
        RitualElementalMode altarMode = getRitualMode(altar);
        if (!altarMode.isEmpowered() || !(altar instanceof SoulFireAltarState soulFireState)) {
            return Set.of();
        }

        List<BlockPos> positions = soulFireState.lanraria$getRitualPedestals();
        if (positions.isEmpty()) {
            resetSoulFireNetwork(level, altarPos);
            return Set.of();
        }

        Set<BlockPos> validPositions = new HashSet<>();
        for (BlockPos pedestalPos : positions) {
            if (!(level.getBlockEntity(pedestalPos) instanceof PedestalOfFireBlockEntity pedestal)
                    || !pedestal.isEmpoweredRitualActive()
                    || pedestal.getRitualMode() != altarMode
                    || !altarPos.equals(pedestal.getRitualAltarPos())) {
                resetSoulFireNetwork(level, altarPos);
                return Set.of();
            }
            validPositions.add(pedestalPos.immutable());
        }
        return validPositions;
    }

    /**
     * Soul fire and infernal fire activation differ only in the mode and charge count they pass to
     * activateRitualMode.
     */
    private static void activateSoulFireNetwork(ServerLevel level, BlockPos altarPos, List<PedestalOfFireBlockEntity> pedestals) {
        activateRitualMode(level, altarPos, pedestals, RitualElementalMode.SOUL_FIRE, SOUL_FIRE_RITUAL_CHARGES);
    }

    private static void activateInfernalFireNetwork(ServerLevel level, BlockPos altarPos, List<PedestalOfFireBlockEntity> pedestals) {
        activateRitualMode(level, altarPos, pedestals, RitualElementalMode.INFERNAL_FIRE, INFERNAL_FIRE_RITUAL_CHARGES);
    }

    /**
     * Reduces the altar's charges by one and rewrites the altar state with the same mode and
     * pedestal list. It then re-activates each listed pedestal that still exists.
     */
    private static void consumeRitualCharge(ServerLevel level, BlockPos altarPos) {
        if (!(level.getBlockEntity(altarPos) instanceof AltarOfFire_Block_Entity altar) || !(altar instanceof SoulFireAltarState soulFireState)) {
            return;
        }

        RitualElementalMode mode = soulFireState.lanraria$getRitualMode();
        int remainingCharges = soulFireState.lanraria$getRitualCharges() - 1;
        // Starting from 5 charges, the stored count goes 4, 3, 2, 1 over four crafts. The fifth
        // craft computes 0 and resets the network instead of storing it.
        if (!mode.isEmpowered() || remainingCharges <= 0) {
            resetSoulFireNetwork(level, altarPos);
            return;
        }

        List<BlockPos> pedestalPositions = soulFireState.lanraria$getRitualPedestals();
        soulFireState.lanraria$activateRitualMode(mode, pedestalPositions, remainingCharges);
        for (BlockPos pedestalPos : pedestalPositions) {
            if (level.getBlockEntity(pedestalPos) instanceof PedestalOfFireBlockEntity pedestal) {
                pedestal.activateRitualMode(mode, altarPos);
            }
        }
    }

    /**
     * Links every pedestal block entity found in the ring around the altar, whether or not it took
     * part in the ritual. Their positions are stored on the altar and each pedestal records the
     * mode and the altar position.
     */
    private static void activateRitualMode(ServerLevel level, BlockPos altarPos, List<PedestalOfFireBlockEntity> pedestals, RitualElementalMode ritualMode, int charges) {
        if (!(level.getBlockEntity(altarPos) instanceof AltarOfFire_Block_Entity altar) || !(altar instanceof SoulFireAltarState soulFireState)) {
            return;
        }

        List<PedestalOfFireBlockEntity> pedestalsInArea = collectPedestalsInArea(level, altarPos);
        List<BlockPos> pedestalPositions = pedestalsInArea.stream()
                .map(BlockEntity::getBlockPos)
                .map(BlockPos::immutable)
                .toList();
        soulFireState.lanraria$activateRitualMode(ritualMode, pedestalPositions, charges);

        for (PedestalOfFireBlockEntity pedestal : pedestalsInArea) {
            pedestal.activateRitualMode(ritualMode, altarPos);
        }
    }

    private static List<PedestalOfFireBlockEntity> collectPedestalsInArea(ServerLevel level, BlockPos altarPos) {
        List<PedestalOfFireBlockEntity> pedestals = new ArrayList<>();
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                if (dx == 0 && dz == 0) {
                    continue;
                }
                BlockPos pedestalPos = altarPos.offset(dx, 0, dz);
                if (level.getBlockEntity(pedestalPos) instanceof PedestalOfFireBlockEntity pedestal) {
                    pedestals.add(pedestal);
                }
            }
        }
        return pedestals;
    }

    private static boolean isSoulFireModeActive(AltarOfFire_Block_Entity altar) {
        return altar instanceof SoulFireAltarState soulFireState && soulFireState.lanraria$isSoulFireActive();
    }

    /**
     * Altars that do not carry SoulFireAltarState are always treated as NORMAL.
     */
    private static RitualElementalMode getRitualMode(AltarOfFire_Block_Entity altar) {
        return altar instanceof SoulFireAltarState soulFireState ? soulFireState.lanraria$getRitualMode() : RitualElementalMode.NORMAL;
    }

    /**
     * A soul fire activation recipe needs a NORMAL altar. An infernal activation recipe needs a
     * SOUL_FIRE altar and the Born in Chaos compat to be loaded. Recipes requiring INFERNAL_FIRE
     * are rejected without that compat. Recipes requiring NORMAL run in any mode, and others run
     * only in their exact mode; for example, a SOUL_FIRE recipe on an INFERNAL_FIRE altar is
     * rejected.
     */
    private static boolean isRecipeCompatibleWithMode(PedestalRitualRecipe recipe, RitualElementalMode ritualMode) {
        if (recipe.activatesSoulFire()) {
            return ritualMode == RitualElementalMode.NORMAL;
        }
        if (recipe.activatesInfernalFire()) {
            if (!BornInChaosCompat.isLoaded()) {
                return false;
            }
            return ritualMode == RitualElementalMode.SOUL_FIRE;
        }
        if (!BornInChaosCompat.isLoaded() && recipe.requiredMode() == RitualElementalMode.INFERNAL_FIRE) {
            return false;
        }
        return recipe.requiredMode() == RitualElementalMode.NORMAL || recipe.requiredMode() == ritualMode;
    }

    /**
     * An altar that is not empowered accepts any activation mode. An empowered altar accepts only
     * its own mode.
     */
    private static boolean isActivationModeCompatible(RitualElementalMode altarMode, RitualElementalMode activationMode) {
        return !altarMode.isEmpowered() || altarMode == activationMode;
    }

    /**
     * READY comes only from validateRitualActivation and STARTED only from tryStartRitual. The
     * other values are failures shared by both.
     */
    public enum RitualActivationResult {
        READY,
        STARTED,
        INVALID_ALTAR,
        ALREADY_ACTIVE,
        WRONG_ACTIVATION_MODE,
        NO_RECIPE
    }

    /**
     * Record equality over dimension and position lets the same coordinates in two dimensions hold
     * separate rituals.
     */
    private record RitualKey(ResourceKey<Level> dimension, BlockPos altarPos) {
    }

    /**
     * matchedPedestals follows the recipe's group order, which executeRecipe depends on when it
     * pairs groups with pedestals.
     */
    private record ResolvedRitualMatch(PedestalRitualRecipe recipe, List<PedestalOfFireBlockEntity> matchedPedestals) {
    }

    /**
     * pedestals and pedestalItems are parallel lists of equal length: index i of each describes
     * the same pedestal.
     */
    private record RitualContext(
            ItemStack centerItem,
            List<PedestalOfFireBlockEntity> pedestals,
            List<NonNullList<ItemStack>> pedestalItems
    ) {
    }

    /**
     * Holds one running ritual's state. Pedestals are stored as positions and fetched again each
     * tick, so a removed block entity is noticed rather than kept as a stale reference.
     */
    private static class ActiveRitual {
        private final BlockPos altarPos;
        private final PedestalRitualRecipe recipe;
        private final List<BlockPos> matchedPedestalPositions;
        /**
         * Owned by the ritual from beginRitual onward. finish uses it up, and cancel returns a
         * copy to the altar or drops one.
         */
        private final ItemStack centerItem;
        private final ItemEntity centerVisualEntity;
        private final RitualFireSigilEntity sigilEntity;
        private final int durationTicks;
        /**
         * The altar's mode when the ritual started. It sets the particles and sigil for the whole
         * ritual even if the altar's mode changes mid-ritual.
         */
        private final RitualElementalMode visualMode;
        private final boolean activateSoulFireOnFinish;
        private final boolean activateInfernalFireOnFinish;
        private final boolean consumeSoulFireOnFinish;
        /**
         * Starts at 0 and rises once per tick(). Progress and the sound timing are derived from
         * it.
         */
        private int elapsedTicks;

        private ActiveRitual(
                BlockPos altarPos,
                PedestalRitualRecipe recipe,
                List<BlockPos> matchedPedestalPositions,
                ItemStack centerItem,
                ItemEntity centerVisualEntity,
                RitualFireSigilEntity sigilEntity,
                int durationTicks,
                RitualElementalMode visualMode,
                boolean activateSoulFireOnFinish,
                boolean activateInfernalFireOnFinish,
                boolean consumeSoulFireOnFinish
        ) {
            this.altarPos = altarPos;
            this.recipe = recipe;
            this.matchedPedestalPositions = matchedPedestalPositions;
            this.centerItem = centerItem;
            this.centerVisualEntity = centerVisualEntity;
            this.sigilEntity = sigilEntity;
            this.durationTicks = durationTicks;
            this.visualMode = visualMode;
            this.activateSoulFireOnFinish = activateSoulFireOnFinish;
            this.activateInfernalFireOnFinish = activateInfernalFireOnFinish;
            this.consumeSoulFireOnFinish = consumeSoulFireOnFinish;
        }

        /**
         * Increments first, so the first tick already shows progress 1/110 and the sound check
         * never fires at 0.
         */
        private void tick(ServerLevel level) {
            elapsedTicks++;
            emitAltarParticles(level, altarPos, visualMode);
            updateCenterVisualEntity(level, this);
            if (elapsedTicks % SOUND_REPEAT_INTERVAL == 0) {
                playFlameTrap(level, altarPos);
            }
        }

        /**
         * Checks only that the altar and each matched pedestal are still the right block entity
         * types. Pedestal contents are not matched again here.
         */
        private boolean isStillValid(ServerLevel level) {
            if (!(level.getBlockEntity(altarPos) instanceof AltarOfFire_Block_Entity)) {
                return false;
            }
            for (BlockPos pedestalPos : matchedPedestalPositions) {
                if (!(level.getBlockEntity(pedestalPos) instanceof PedestalOfFireBlockEntity)) {
                    return false;
                }
            }
            return true;
        }

        private boolean isComplete() {
            return elapsedTicks >= durationTicks;
        }

        /**
         * Order matters. Ingredients are consumed and the result is dropped before the display
         * entities are removed and the animation stops. The network update runs last, with at most
         * one of its three branches taken.
         */
        private void finish(ServerLevel level) {
            if (!(level.getBlockEntity(altarPos) instanceof AltarOfFire_Block_Entity altar)) {
                cancel(level);
                return;
            }

            // Pedestals that vanished are skipped. Because isStillValid ran earlier on this same
            // tick, the list normally keeps every matched position.
            List<PedestalOfFireBlockEntity> pedestals = new ArrayList<>();
            for (BlockPos pedestalPos : matchedPedestalPositions) {
                if (level.getBlockEntity(pedestalPos) instanceof PedestalOfFireBlockEntity pedestal) {
                    pedestals.add(pedestal);
                }
            }

            executeRecipe(level, altarPos, new ResolvedRitualMatch(recipe, pedestals));
            if (centerVisualEntity != null && centerVisualEntity.isAlive()) {
                centerVisualEntity.discard();
            }
            if (sigilEntity != null && sigilEntity.isAlive()) {
                sigilEntity.discard();
            }
            emitFinalBurst(level, altarPos, visualMode);
            playFinishSound(level, altarPos);
            stopAnimation(level);
            if (activateSoulFireOnFinish) {
                activateSoulFireNetwork(level, altarPos, pedestals);
            } else if (activateInfernalFireOnFinish) {
                activateInfernalFireNetwork(level, altarPos, pedestals);
            } else if (consumeSoulFireOnFinish) {
                consumeRitualCharge(level, altarPos);
            }
        }

        private void cancel(ServerLevel level) {
            // The center item is put back only when the altar slot is empty, so an item placed
            // during the ritual is not overwritten. Otherwise it is dropped at the altar.
            if (level.getBlockEntity(altarPos) instanceof AltarOfFire_Block_Entity altar && altar.getItem(0).isEmpty()) {
                altar.placeItem(null, 0, centerItem.copy());
            } else {
                Containers.dropItemStack(level, altarPos.getX() + 0.5, altarPos.getY() + 1.1, altarPos.getZ() + 0.5, centerItem.copy());
            }
            if (centerVisualEntity != null && centerVisualEntity.isAlive()) {
                centerVisualEntity.discard();
            }
            if (sigilEntity != null && sigilEntity.isAlive()) {
                sigilEntity.discard();
            }
            stopAnimation(level);
            // Only rituals that would have spent a charge reset the altar's network when
            // cancelled.
            if (consumeSoulFireOnFinish) {
                resetSoulFireNetwork(level, altarPos);
            }
        }

        /**
         * Ends the animation only on matched pedestals that still exist. Pedestals that were
         * removed have nothing to stop.
         */
        private void stopAnimation(ServerLevel level) {
            for (BlockPos pedestalPos : matchedPedestalPositions) {
                if (level.getBlockEntity(pedestalPos) instanceof PedestalOfFireBlockEntity pedestal) {
                    pedestal.endRitualAnimation();
                }
            }
        }

        /**
         * Clamped to 1.0 so the height curve in updateCenterVisualEntity stays in range even if
         * ticks run past the duration.
         */
        private float progress() {
            return Math.min(1.0f, (float) elapsedTicks / (float) durationTicks);
        }

        /**
         * These accessors exist for updateCenterVisualEntity, which sits in the outer class and
         * reads the ritual's position, display entity and elapsed ticks.
         */
        private BlockPos altarPos() {
            return altarPos;
        }

        private ItemEntity centerVisualEntity() {
            return centerVisualEntity;
        }

        private int elapsedTicks() {
            return elapsedTicks;
        }
    }
}
