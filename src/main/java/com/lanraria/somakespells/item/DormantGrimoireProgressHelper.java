/*
 * Tracks a dormant grimoire's progress along two paths, holy and blood, and builds the tooltip
 * that shows it; each path is a fixed sequence of four counted objectives. Progress lives in a
 * compound under ROOT_KEY inside the stack's custom data component. That compound holds a stage
 * and a counter for each path, plus the locked path once one path finishes. recordKill and
 * recordSpellCast test each event against each path's current objective and bump matching counters
 * through incrementObjectiveProgress, which advances stages and writes the lock. Once a lock
 * exists both recorders stop, so the first path to finish wins; resetProgress clears everything,
 * and all reads work on copies of the stored tag.
 */
package com.lanraria.somakespells.item;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class DormantGrimoireProgressHelper {

    private static final String ROOT_KEY = "lanraria_dormant_grimoire_progress";
    private static final String LOCKED_PATH_KEY = "locked_path";
    private static final String BLOOD_STAGE_KEY = "blood_stage";
    private static final String BLOOD_PROGRESS_KEY = "blood_progress";
    private static final String HOLY_STAGE_KEY = "holy_stage";
    private static final String HOLY_PROGRESS_KEY = "holy_progress";

    /**
     * Must equal the number of stages objectiveFor maps for each path (0 to 3); a stored stage at
     * or above it means that path is complete.
     */
    private static final int OBJECTIVES_PER_PATH = 4;
    /**
     * Distance in blocks added on every side of a killed zombie's bounding box when searching for
     * living villagers.
     */
    private static final double ZOMBIE_VILLAGER_RADIUS = 12.0D;

    private static final int BLOOD_PASSIVE_KILLS_REQUIRED = 24;
    private static final int BLOOD_VILLAGERS_REQUIRED = 6;
    private static final int BLOOD_CASTS_REQUIRED = 32;
    private static final int BLOOD_TRADERS_REQUIRED = 2;

    private static final int HOLY_HOSTILE_KILLS_REQUIRED = 32;
    private static final int HOLY_ZOMBIES_NEAR_VILLAGERS_REQUIRED = 8;
    private static final int HOLY_CASTS_REQUIRED = 32;
    private static final int HOLY_ILLAGERS_REQUIRED = 12;

    private static final int BLOOD_TITLE_COLOR = 0xF19999;
    private static final int BLOOD_ACCENT_COLOR = 0xB93C3C;
    private static final int BLOOD_EMPTY_COLOR = 0x5A1F1F;
    private static final int HOLY_TITLE_COLOR = 0xF0C96A;
    private static final int HOLY_ACCENT_COLOR = 0xC79A32;
    private static final int HOLY_EMPTY_COLOR = 0x6E5C27;

    private static final int DORMANT_TITLE_COLOR = 0xD7D1BE;

    private DormantGrimoireProgressHelper() {
    }

    /**
     * The title colors are exposed so other code can style text to match the tooltip's dormant,
     * holy and blood headings.
     */
    public static int dormantTitleColor() {
        return DORMANT_TITLE_COLOR;
    }

    public static int holyTitleColor() {
        return HOLY_TITLE_COLOR;
    }

    public static int bloodTitleColor() {
        return BLOOD_TITLE_COLOR;
    }

    /**
     * The main hand is checked first, so when both hands hold a grimoire the main-hand stack is
     * returned. A null player or no grimoire gives the empty stack, never null.
     */
    public static ItemStack getHeldDormantGrimoire(Player player) {
        if (player == null) {
            return ItemStack.EMPTY;
        }

        ItemStack mainHand = player.getMainHandItem();
        if (mainHand.getItem() instanceof DormantGrimoireItem) {
            return mainHand;
        }

        ItemStack offHand = player.getOffhandItem();
        if (offHand.getItem() instanceof DormantGrimoireItem) {
            return offHand;
        }

        return ItemStack.EMPTY;
    }

    /**
     * Each path is tested on its own, so one kill can count toward both paths' current objectives
     * in the same call. If holy, which comes first in enum order, reaches its fourth stage here,
     * the lock it writes makes the blood increment that follows return without change.
     */
    public static void recordKill(ItemStack stack, LivingEntity target) {
        if (!isDormantGrimoire(stack) || target == null || isLocked(stack)) {
            return;
        }

        for (Path path : Path.values()) {
            Objective objective = currentObjective(stack, path);
            if (objective != null && matchesKillObjective(objective, target)) {
                incrementObjectiveProgress(stack, path, 1);
            }
        }
    }

    /**
     * Works like recordKill, but only the two cast objectives can match, each compared against the
     * school id of the cast spell.
     */
    public static void recordSpellCast(ItemStack stack, ResourceLocation schoolId) {
        if (!isDormantGrimoire(stack) || schoolId == null || isLocked(stack)) {
            return;
        }

        for (Path path : Path.values()) {
            Objective objective = currentObjective(stack, path);
            if (objective != null && matchesCastObjective(objective, schoolId)) {
                incrementObjectiveProgress(stack, path, 1);
            }
        }
    }

    /**
     * Returns false for an unknown or blank id, for a stack that is not a grimoire and for a
     * grimoire not yet locked. Only an exact match with the stored locked path gives true.
     */
    public static boolean hasAlignment(ItemStack stack, String requiredPathId) {
        Path requiredPath = Path.fromId(requiredPathId).orElse(null);
        if (requiredPath == null) {
            return false;
        }

        return lockedPath(stack).map(path -> path == requiredPath).orElse(false);
    }

    public static boolean isAlignedToHoly(ItemStack stack) {
        return hasAlignment(stack, Path.HOLY.id());
    }

    public static boolean isAlignedToBlood(ItemStack stack) {
        return hasAlignment(stack, Path.BLOOD.id());
    }

    /**
     * True only when the stored locked path parses to a known Path; an unrecognised stored id
     * counts as unlocked.
     */
    public static boolean isLocked(ItemStack stack) {
        return lockedPath(stack).isPresent();
    }

    /**
     * Removes the whole progress compound, including the lock, so both paths return to stage 0
     * with no progress and recording starts working again.
     */
    public static void resetProgress(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return;
        }

        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.remove(ROOT_KEY));
    }

    /**
     * Builds a copy that shows the chosen path fully completed and locked, with the other path at
     * stage 0, and leaves the given stack untouched. A null stack yields the empty stack; an empty
     * stack or an unknown path id yields a plain copy without added progress data.
     */
    public static ItemStack createAlignmentPreview(ItemStack stack, String pathId) {
        Path path = Path.fromId(pathId).orElse(null);
        if (stack == null || stack.isEmpty() || path == null) {
            return stack == null ? ItemStack.EMPTY : stack.copy();
        }

        ItemStack preview = stack.copy();
        CustomData.update(DataComponents.CUSTOM_DATA, preview, tag -> {
            CompoundTag progressTag = new CompoundTag();
            progressTag.putString(LOCKED_PATH_KEY, path.id());
            progressTag.putInt(BLOOD_STAGE_KEY, path == Path.BLOOD ? OBJECTIVES_PER_PATH : 0);
            progressTag.putInt(BLOOD_PROGRESS_KEY, 0);
            progressTag.putInt(HOLY_STAGE_KEY, path == Path.HOLY ? OBJECTIVES_PER_PATH : 0);
            progressTag.putInt(HOLY_PROGRESS_KEY, 0);
            tag.put(ROOT_KEY, progressTag);
        });
        return preview;
    }

    /**
     * Adds a blank spacer, the bold title, an alignment line only when the grimoire is locked,
     * then the holy section followed by the blood section.
     */
    public static void appendTooltip(ItemStack stack, List<Component> lines) {
        if (!isDormantGrimoire(stack) || lines == null) {
            return;
        }

        ProgressSnapshot blood = snapshot(stack, Path.BLOOD);
        ProgressSnapshot holy = snapshot(stack, Path.HOLY);
        Optional<Path> lockedPath = lockedPath(stack);

        lines.add(Component.empty());
        lines.add(Component.translatable("tooltip.somakespells.dormant_grimoire.title")
                .withStyle(Style.EMPTY.withColor(DORMANT_TITLE_COLOR).withBold(true)));

        if (lockedPath.isPresent()) {
            MutableComponent alignmentLine = Component.empty();
            alignmentLine.append(buildSectionLabel(Component.translatable("tooltip.somakespells.dormant_grimoire.alignment.label"), DORMANT_TITLE_COLOR));
            alignmentLine.append(Component.translatable(lockedPath.get().nameKey())
                    .withStyle(Style.EMPTY.withColor(lockedPath.get() == Path.HOLY ? HOLY_TITLE_COLOR : BLOOD_TITLE_COLOR).withBold(true)));
            lines.add(alignmentLine);
        }

        appendPathTooltip(lines, Path.HOLY, holy, lockedPath.orElse(null));
        appendPathTooltip(lines, Path.BLOOD, blood, lockedPath.orElse(null));
    }

    /**
     * Each section adds four lines: the path name, a four-segment bar filled up to the completed
     * stage count, the progress count, and the current objective in italics.
     */
    private static void appendPathTooltip(List<Component> lines, Path path, ProgressSnapshot snapshot, Path lockedPath) {
        int titleColor = path == Path.HOLY ? HOLY_TITLE_COLOR : BLOOD_TITLE_COLOR;
        int accentColor = path == Path.HOLY ? HOLY_ACCENT_COLOR : BLOOD_ACCENT_COLOR;
        int emptyColor = path == Path.HOLY ? HOLY_EMPTY_COLOR : BLOOD_EMPTY_COLOR;

        lines.add(buildSectionLabel(Component.translatable(path.nameKey()), titleColor));
        lines.add(buildSectionValue(buildTrackBarComponent(snapshot.completedObjectives(), OBJECTIVES_PER_PATH, titleColor, emptyColor), accentColor));

        // A finished path shows MAX. Otherwise, for example, 5 kills into the 24 passive-kill
        // objective reads "5 / 24".
        String progressText = snapshot.complete()
                ? "MAX"
                : snapshot.currentProgress() + " / " + snapshot.requiredProgress();
        lines.add(buildSectionValue(Component.translatable("tooltip.somakespells.dormant_grimoire.progress", progressText)
                .withStyle(Style.EMPTY.withColor(titleColor)), accentColor));

        // Completion is checked before the lock, so the finished, locked path still reads complete
        // while the other path shows the locked message instead of its objective.
        final Component objectiveText;
        if (snapshot.complete()) {
            objectiveText = Component.translatable("tooltip.somakespells.dormant_grimoire.objective.complete");
        } else if (lockedPath != null && lockedPath != path) {
            objectiveText = Component.translatable("tooltip.somakespells.dormant_grimoire.objective.locked");
        } else {
            objectiveText = describeObjective(path, snapshot.completedObjectives());
        }

        lines.add(buildSectionValue(objectiveText.copy().withStyle(Style.EMPTY.withColor(titleColor).withItalic(true)), accentColor));
    }

    /**
     * A stage past the last objective gets the completion text; otherwise the objective's required
     * count is passed as the translation argument.
     */
    private static Component describeObjective(Path path, int stage) {
        Objective objective = objectiveFor(path, stage);
        if (objective == null) {
            return Component.translatable("tooltip.somakespells.dormant_grimoire.objective.complete");
        }

        return switch (objective) {
            case BLOOD_KILL_PASSIVE -> Component.translatable("tooltip.somakespells.dormant_grimoire.objective.blood.passive", objective.requiredProgress());
            case BLOOD_KILL_VILLAGER -> Component.translatable("tooltip.somakespells.dormant_grimoire.objective.blood.villager", objective.requiredProgress());
            case BLOOD_CAST -> Component.translatable("tooltip.somakespells.dormant_grimoire.objective.blood.cast", objective.requiredProgress());
            case BLOOD_KILL_TRADER -> Component.translatable("tooltip.somakespells.dormant_grimoire.objective.blood.trader", objective.requiredProgress());
            case HOLY_KILL_HOSTILE -> Component.translatable("tooltip.somakespells.dormant_grimoire.objective.holy.hostile", objective.requiredProgress());
            case HOLY_KILL_ZOMBIE_NEAR_VILLAGER -> Component.translatable("tooltip.somakespells.dormant_grimoire.objective.holy.zombie_villager", objective.requiredProgress());
            case HOLY_CAST -> Component.translatable("tooltip.somakespells.dormant_grimoire.objective.holy.cast", objective.requiredProgress());
            case HOLY_KILL_ILLAGER -> Component.translatable("tooltip.somakespells.dormant_grimoire.objective.holy.illager", objective.requiredProgress());
        };
    }

    /**
     * A passive kill means an Animal that is not also an Enemy. The zombie objective accepts
     * Zombie and its subclasses and needs at least one living villager inside the inflated box.
     * The illager objective checks the raiders entity tag. Cast objectives fall to the default and
     * never match a kill.
     */
    private static boolean matchesKillObjective(Objective objective, LivingEntity target) {
        return switch (objective) {
            case BLOOD_KILL_PASSIVE -> target instanceof Animal && !(target instanceof Enemy);
            case BLOOD_KILL_VILLAGER -> target instanceof Villager;
            case BLOOD_KILL_TRADER -> target instanceof WanderingTrader;
            case HOLY_KILL_HOSTILE -> target instanceof Enemy;
            case HOLY_KILL_ZOMBIE_NEAR_VILLAGER -> target instanceof Zombie
                    && !target.level().getEntitiesOfClass(
                            Villager.class,
                            target.getBoundingBox().inflate(ZOMBIE_VILLAGER_RADIUS),
                            LivingEntity::isAlive
                    ).isEmpty();
            case HOLY_KILL_ILLAGER -> target.getType().is(EntityTypeTags.RAIDERS);
            default -> false;
        };
    }

    /**
     * Only the blood and holy cast objectives can match, against the school ids from the spell
     * school registry; every kill objective falls to false.
     */
    private static boolean matchesCastObjective(Objective objective, ResourceLocation schoolId) {
        return switch (objective) {
            case BLOOD_CAST -> SchoolRegistry.BLOOD_RESOURCE.equals(schoolId);
            case HOLY_CAST -> SchoolRegistry.HOLY_RESOURCE.equals(schoolId);
            default -> false;
        };
    }

    /**
     * The update callback works on a copy of the progress compound and puts it back under ROOT_KEY
     * at the end. Returning early when locked or complete leaves the stored progress as it was.
     * The stored counter is clamped before adding and the sum is capped at the requirement, so one
     * call advances at most one stage and any surplus is dropped.
     */
    private static void incrementObjectiveProgress(ItemStack stack, Path path, int amount) {
        if (stack.isEmpty() || amount <= 0) {
            return;
        }

        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            CompoundTag progressTag = getOrCreateProgressTag(tag);
            // Checked again here because an earlier increment in the same recordKill or
            // recordSpellCast loop may have just locked the other path.
            if (readLockedPath(progressTag).isPresent()) {
                return;
            }

            int currentStage = getStage(progressTag, path);
            if (currentStage >= OBJECTIVES_PER_PATH) {
                return;
            }

            Objective objective = objectiveFor(path, currentStage);
            if (objective == null) {
                return;
            }

            int required = objective.requiredProgress();
            int currentProgress = Mth.clamp(getProgress(progressTag, path), 0, required);
            currentProgress = Math.min(required, currentProgress + amount);

            // Example: blood at stage 0 with 23 passive kills plus 1 gives 24, which meets the 24
            // required. The stage becomes 1 and the counter restarts at 0 for the villager
            // objective.
            if (currentProgress >= required) {
                currentStage++;
                currentProgress = 0;
            }

            setStage(progressTag, path, currentStage);
            setProgress(progressTag, path, currentProgress);

            // Finishing every objective of a path locks the grimoire to it
            if (currentStage >= OBJECTIVES_PER_PATH) {
                // Example: blood at stage 3 with 1 trader killed; one more meets the 2 required,
                // the stage becomes 4 and the id "blood" is stored here.
                progressTag.putString(LOCKED_PATH_KEY, path.id());
            }

            tag.put(ROOT_KEY, progressTag);
        });
    }

    /**
     * Reads the stage through snapshot, so a non-grimoire stack or missing data resolves to the
     * stage 0 objective, and a finished path gives null.
     */
    private static Objective currentObjective(ItemStack stack, Path path) {
        return objectiveFor(path, snapshot(stack, path).completedObjectives());
    }

    /**
     * Returns null for any stage outside 0 to 3, which callers treat as the path being finished.
     */
    private static Objective objectiveFor(Path path, int stage) {
        return switch (path) {
            case HOLY -> switch (stage) {
                case 0 -> Objective.HOLY_KILL_HOSTILE;
                case 1 -> Objective.HOLY_KILL_ZOMBIE_NEAR_VILLAGER;
                case 2 -> Objective.HOLY_CAST;
                case 3 -> Objective.HOLY_KILL_ILLAGER;
                default -> null;
            };
            case BLOOD -> switch (stage) {
                case 0 -> Objective.BLOOD_KILL_PASSIVE;
                case 1 -> Objective.BLOOD_KILL_VILLAGER;
                case 2 -> Objective.BLOOD_CAST;
                case 3 -> Objective.BLOOD_KILL_TRADER;
                default -> null;
            };
        };
    }

    /**
     * A non-grimoire stack reports stage 0 with the first objective's requirement. Stored values
     * are clamped: a negative stage counts as 0, a stage above four counts as complete, and
     * progress stays between 0 and the requirement. A complete path reports 0 of 0.
     */
    private static ProgressSnapshot snapshot(ItemStack stack, Path path) {
        if (!isDormantGrimoire(stack)) {
            return new ProgressSnapshot(0, 0, objectiveFor(path, 0).requiredProgress(), false);
        }

        CompoundTag progressTag = getProgressTag(stack);
        int stage = Mth.clamp(getStage(progressTag, path), 0, OBJECTIVES_PER_PATH);
        boolean complete = stage >= OBJECTIVES_PER_PATH;
        int required = complete ? 0 : objectiveFor(path, stage).requiredProgress();
        int current = complete ? 0 : Mth.clamp(getProgress(progressTag, path), 0, required);
        return new ProgressSnapshot(stage, current, required, complete);
    }

    private static Optional<Path> lockedPath(ItemStack stack) {
        if (!isDormantGrimoire(stack)) {
            return Optional.empty();
        }
        return readLockedPath(getProgressTag(stack));
    }

    private static Optional<Path> readLockedPath(CompoundTag progressTag) {
        if (progressTag == null || !progressTag.contains(LOCKED_PATH_KEY)) {
            return Optional.empty();
        }
        return Path.fromId(progressTag.getString(LOCKED_PATH_KEY));
    }

    /**
     * Works on copies of the custom data, so reading never changes the stack. A missing component,
     * a missing key or a non-compound value under ROOT_KEY yields an empty compound whose stage
     * and progress read as 0.
     */
    private static CompoundTag getProgressTag(ItemStack stack) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (tag.contains(ROOT_KEY) && tag.get(ROOT_KEY) instanceof CompoundTag progressTag) {
            return progressTag.copy();
        }
        return new CompoundTag();
    }

    /**
     * Does the same lookup as getProgressTag, but on the tag already opened by CustomData.update;
     * the caller puts the modified copy back.
     */
    private static CompoundTag getOrCreateProgressTag(CompoundTag tag) {
        if (tag.contains(ROOT_KEY) && tag.get(ROOT_KEY) instanceof CompoundTag progressTag) {
            return progressTag.copy();
        }
        return new CompoundTag();
    }

    /**
     * getInt returns 0 for a missing key, so a fresh grimoire starts at stage 0 on both paths.
     */
    private static int getStage(CompoundTag progressTag, Path path) {
        return progressTag.getInt(path == Path.BLOOD ? BLOOD_STAGE_KEY : HOLY_STAGE_KEY);
    }

    private static int getProgress(CompoundTag progressTag, Path path) {
        return progressTag.getInt(path == Path.BLOOD ? BLOOD_PROGRESS_KEY : HOLY_PROGRESS_KEY);
    }

    private static void setStage(CompoundTag progressTag, Path path, int stage) {
        progressTag.putInt(path == Path.BLOOD ? BLOOD_STAGE_KEY : HOLY_STAGE_KEY, stage);
    }

    private static void setProgress(CompoundTag progressTag, Path path, int progress) {
        progressTag.putInt(path == Path.BLOOD ? BLOOD_PROGRESS_KEY : HOLY_PROGRESS_KEY, progress);
    }

    private static boolean isDormantGrimoire(ItemStack stack) {
        return stack != null && !stack.isEmpty() && stack.getItem() instanceof DormantGrimoireItem;
    }

    /**
     * The bar prefix and the bold label both take the path's title color.
     */
    private static Component buildSectionLabel(Component label, int titleColor) {
        return Component.literal("| ").withStyle(Style.EMPTY.withColor(titleColor))
                .append(label.copy().withStyle(Style.EMPTY.withColor(titleColor).withBold(true)));
    }

    /**
     * Only the indented prefix takes the accent color; the value keeps its own style.
     */
    private static Component buildSectionValue(Component value, int accentColor) {
        return Component.literal("| - ").withStyle(Style.EMPTY.withColor(accentColor))
                .append(value.copy());
    }

    /**
     * Appends one block per track, filled for indices below completedTracks. For example, 2 of 4
     * gives two filled blocks then two empty ones, and a count above maxTracks fills every block.
     */
    private static MutableComponent buildTrackBarComponent(int completedTracks, int maxTracks, int filledColor, int emptyColor) {
        MutableComponent bar = Component.empty();

        for (int i = 0; i < maxTracks; i++) {
            boolean filled = i < completedTracks;
            bar.append(Component.literal("█").withStyle(Style.EMPTY.withColor(filled ? filledColor : emptyColor)));
        }

        return bar;
    }

    /**
     * Each objective carries the count needed to clear it, and that count is also passed into its
     * tooltip text.
     */
    private enum Objective {
        BLOOD_KILL_PASSIVE(BLOOD_PASSIVE_KILLS_REQUIRED),
        BLOOD_KILL_VILLAGER(BLOOD_VILLAGERS_REQUIRED),
        BLOOD_CAST(BLOOD_CASTS_REQUIRED),
        BLOOD_KILL_TRADER(BLOOD_TRADERS_REQUIRED),
        HOLY_KILL_HOSTILE(HOLY_HOSTILE_KILLS_REQUIRED),
        HOLY_KILL_ZOMBIE_NEAR_VILLAGER(HOLY_ZOMBIES_NEAR_VILLAGERS_REQUIRED),
        HOLY_CAST(HOLY_CASTS_REQUIRED),
        HOLY_KILL_ILLAGER(HOLY_ILLAGERS_REQUIRED);

        private final int requiredProgress;

        Objective(int requiredProgress) {
            this.requiredProgress = requiredProgress;
        }

        private int requiredProgress() {
            return requiredProgress;
        }
    }

    /**
     * id is the value stored as the locked path and the value hasAlignment accepts; nameKey is the
     * translation key for the path's display name.
     */
    public enum Path {
        HOLY("holy", "tooltip.somakespells.dormant_grimoire.path.holy"),
        BLOOD("blood", "tooltip.somakespells.dormant_grimoire.path.blood");

        private final String id;
        private final String nameKey;

        Path(String id, String nameKey) {
            this.id = id;
            this.nameKey = nameKey;
        }

        public String id() {
            return id;
        }

        public String nameKey() {
            return nameKey;
        }

        /**
         * Matching is exact and case-sensitive on id; null, blank or unknown ids give an empty
         * Optional.
         */
        public static Optional<Path> fromId(String id) {
            if (id == null || id.isBlank()) {
                return Optional.empty();
            }

            for (Path path : values()) {
                if (path.id.equals(id)) {
                    return Optional.of(path);
                }
            }
            return Optional.empty();
        }
    }

    /**
     * completedObjectives is the clamped stage (0 to 4); it drives the tooltip bar and decides
     * which objective is current.
     */
    private record ProgressSnapshot(int completedObjectives, int currentProgress, int requiredProgress, boolean complete) {
    }
}
