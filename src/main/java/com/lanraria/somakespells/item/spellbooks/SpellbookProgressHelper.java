/*
 * Tracks a spellbook's progress through four sequential objectives, stores it in the stack's
 * custom data, and renders that state as a themed tooltip block. The cast and kill hooks read the
 * current stage through readProgress and check the event against that stage's requirement. They
 * then advance the counter through incrementObjectiveProgress, which moves to the next stage once
 * the configured count is reached. Counts come from SpellbookProgressionConfig by family id and
 * tier. Books with no family config, or at tier 3 or above, never record progress. The stored
 * compound carries the family and tier it was written for, and a compound written for another
 * family or tier reads as empty.
 */
package com.lanraria.somakespells.item.spellbooks;

import com.lanraria.somakespells.config.progression.SpellbookProgressionConfig;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.SchoolType;

import java.util.List;
import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class SpellbookProgressHelper {
   /**
    * Names of the root compound inside custom data and of its entries; the methods below write
    * these same strings as literals, so the stored layout depends on both spellings staying equal.
    */
   private static final String ROOT_KEY = "lanraria_spellbook_progress";
   private static final String FAMILY_KEY = "family";
   private static final String TIER_KEY = "tier";
   private static final String XP_KEY = "progress";
   private static final String STAGE_KEY = "stage";
   /**
    * Effects are matched by registry id at check time in hasEffect, so any effect registered under
    * this id counts without the class holding a direct reference to it.
    */
   private static final ResourceLocation WET_EFFECT_ID = ResourceLocation.fromNamespaceAndPath("somakespells", "wet");
   private static final ResourceLocation ELECTROCUTED_EFFECT_ID = ResourceLocation.fromNamespaceAndPath(
      "somakespells", "electrocuted"
   );
   private static final ResourceLocation OVERGROWN_EFFECT_ID = ResourceLocation.fromNamespaceAndPath("somakespells", "overgrown");
   /**
    * Maps a progression family id to tooltip styling; the five ints fill titleColor, accentColor,
    * emptyBarColor, highlightColor and flavorColor in that order, and this class reads only the
    * first three. Map.ofEntries builds an immutable map and rejects duplicate keys when the class
    * initializes.
    */
   private static final Map<String, SpellbookProgressHelper.ProgressTheme> THEMES = Map.ofEntries(
      Map.entry(
         "burning_magma",
         new SpellbookProgressHelper.ProgressTheme(
            Component.translatable("tooltip.somakespells.progress.burning_magma.title"),
            Component.translatable("tooltip.somakespells.progress.burning_magma.track"),
            List.of(),
            16757575,
            16742938,
            6958096,
            16769187,
            13131050
         )
      ),
      Map.entry(
         "tidebound",
         new SpellbookProgressHelper.ProgressTheme(
            Component.translatable("tooltip.somakespells.progress.tidebound.title"),
            Component.translatable("tooltip.somakespells.progress.tidebound.track"),
            List.of(),
            9431295,
            3909577,
            2775152,
            14219007,
            6608639
         )
      ),
      Map.entry(
         "starless_grimoire",
         new SpellbookProgressHelper.ProgressTheme(
            Component.translatable("tooltip.somakespells.progress.starless_grimoire.title"),
            Component.translatable("tooltip.somakespells.progress.starless_grimoire.track"),
            List.of(),
            9429211,
            3116934,
            1985866,
            14155771,
            7327941
         )
      ),
      Map.entry(
         "voidbound_codex",
         new SpellbookProgressHelper.ProgressTheme(
            Component.translatable("tooltip.somakespells.progress.voidbound_codex.title"),
            Component.translatable("tooltip.somakespells.progress.voidbound_codex.track"),
            List.of(),
            13939711,
            9133254,
            4531808,
            15853311,
            12159743
         )
      ),
      Map.entry(
         "invoker_canon",
         new SpellbookProgressHelper.ProgressTheme(
            Component.translatable("tooltip.somakespells.progress.invoker_canon.title"),
            Component.translatable("tooltip.somakespells.progress.invoker_canon.track"),
            List.of(),
            15790320,
            12105912,
            5723991,
            16777215,
            13684944
         )
      ),
      Map.entry(
         "dawnlit_gospel",
         new SpellbookProgressHelper.ProgressTheme(
            Component.translatable("tooltip.somakespells.progress.dawnlit_gospel.title"),
            Component.translatable("tooltip.somakespells.progress.dawnlit_gospel.track"),
            List.of(),
            16774084,
            14070874,
            7232551,
            16776165,
            16175723
         )
      ),
      Map.entry(
         "frostvein_codex",
         new SpellbookProgressHelper.ProgressTheme(
            Component.translatable("tooltip.somakespells.progress.frostvein_codex.title"),
            Component.translatable("tooltip.somakespells.progress.frostvein_codex.track"),
            List.of(),
            14283775,
            7256550,
            3037550,
            15858687,
            10147839
         )
      ),
      Map.entry(
         "stormcaller_lexicon",
         new SpellbookProgressHelper.ProgressTheme(
            Component.translatable("tooltip.somakespells.progress.stormcaller_lexicon.title"),
            Component.translatable("tooltip.somakespells.progress.stormcaller_lexicon.track"),
            List.of(),
            15398143,
            8040191,
            3165816,
            16317695,
            10405375
         )
      ),
      Map.entry(
         "verdant_testament",
         new SpellbookProgressHelper.ProgressTheme(
            Component.translatable("tooltip.somakespells.progress.verdant_testament.title"),
            Component.translatable("tooltip.somakespells.progress.verdant_testament.track"),
            List.of(),
            11463300,
            5151313,
            3104304,
            15335385,
            8313964
         )
      ),
      Map.entry(
         "sanguine_testament",
         new SpellbookProgressHelper.ProgressTheme(
            Component.translatable("tooltip.somakespells.progress.sanguine_testament.title"),
            Component.translatable("tooltip.somakespells.progress.sanguine_testament.track"),
            List.of(),
            15833497,
            12139580,
            5906207,
            16770019,
            14244956
         )
      ),
      Map.entry(
         "soullit_testament",
         new SpellbookProgressHelper.ProgressTheme(
            Component.translatable("tooltip.somakespells.progress.soullit_testament.title"),
            Component.translatable("tooltip.somakespells.progress.soullit_testament.track"),
            List.of(),
            13170175,
            7521498,
            2908010,
            15596799,
            10479605
         )
      ),
      Map.entry(
         "axiomatic_codex",
         new SpellbookProgressHelper.ProgressTheme(
            Component.translatable("tooltip.somakespells.progress.axiomatic_codex.title"),
            Component.translatable("tooltip.somakespells.progress.axiomatic_codex.track"),
            List.of(),
            12900351,
            7243736,
            3229295,
            15660031,
            10006256
         )
      ),
      Map.entry(
         "stoneheart_codex",
         new SpellbookProgressHelper.ProgressTheme(
            Component.translatable("tooltip.somakespells.progress.stoneheart_codex.title"),
            Component.translatable("tooltip.somakespells.progress.stoneheart_codex.track"),
            List.of(),
            13219740,
            9138516,
            4864811,
            15721944,
            12098425
         )
      ),
      Map.entry(
         "resonance_canticle",
         new SpellbookProgressHelper.ProgressTheme(
            Component.translatable("tooltip.somakespells.progress.resonance_canticle.title"),
            Component.translatable("tooltip.somakespells.progress.resonance_canticle.track"),
            List.of(),
            15128063,
            10187737,
            5125742,
            16183039,
            12624368
         )
      )
   );

   /**
    * Static helpers only; no instances.
    */
   private SpellbookProgressHelper() {
   }

   /**
    * Each accessor below returns the theme for one fixed family id, so the method name is the only
    * link between a school and its theme key.
    */
   public static SpellbookProgressHelper.ProgressTheme fireTheme() {
      return theme("burning_magma");
   }

   public static SpellbookProgressHelper.ProgressTheme aquaTheme() {
      return theme("tidebound");
   }

   public static SpellbookProgressHelper.ProgressTheme eldritchTheme() {
      return theme("starless_grimoire");
   }

   public static SpellbookProgressHelper.ProgressTheme enderTheme() {
      return theme("voidbound_codex");
   }

   public static SpellbookProgressHelper.ProgressTheme evocationTheme() {
      return theme("invoker_canon");
   }

   public static SpellbookProgressHelper.ProgressTheme holyTheme() {
      return theme("dawnlit_gospel");
   }

   public static SpellbookProgressHelper.ProgressTheme iceTheme() {
      return theme("frostvein_codex");
   }

   public static SpellbookProgressHelper.ProgressTheme lightningTheme() {
      return theme("stormcaller_lexicon");
   }

   public static SpellbookProgressHelper.ProgressTheme natureTheme() {
      return theme("verdant_testament");
   }

   public static SpellbookProgressHelper.ProgressTheme bloodTheme() {
      return theme("sanguine_testament");
   }

   public static SpellbookProgressHelper.ProgressTheme spiritTheme() {
      return theme("soullit_testament");
   }

   public static SpellbookProgressHelper.ProgressTheme symmetryTheme() {
      return theme("axiomatic_codex");
   }

   public static SpellbookProgressHelper.ProgressTheme geoTheme() {
      return theme("stoneheart_codex");
   }

   public static SpellbookProgressHelper.ProgressTheme soundTheme() {
      return theme("resonance_canticle");
   }

   /**
    * An id missing from THEMES falls back to the burning_magma theme, so callers always get a
    * non-null theme, though possibly the wrong colors.
    */
   private static SpellbookProgressHelper.ProgressTheme theme(String familyId) {
      return THEMES.getOrDefault(familyId, THEMES.get("burning_magma"));
   }

   /**
    * Counts casts only while the book sits in stage 0, adding one per call; with castsRequired 20,
    * the twentieth recorded cast moves the book to stage 1 with progress 0.
    */
   public static void recordSpellCast(ItemStack stack, AbstractElementalProgressSpellBook book) {
      // The family-config check must come first, because valuesFor throws when the family is
      // missing.
      if (stack != null && !stack.isEmpty() && book != null && hasFamilyConfig(book)) {
         if (book.getProgressionTier() >= 3) {
            return;
         }

         // Casts made in later stages are dropped rather than banked, so they never carry into the
         // kill objectives.
         if (currentStage(stack, book) != 0) {
            return;
         }

         incrementObjectiveProgress(stack, book, 1);
      }
   }

   /**
    * Kills advance stages 1 to 3, and the current stage decides which test the target must pass; a
    * non-matching kill changes nothing.
    */
   public static void recordKill(ItemStack stack, AbstractElementalProgressSpellBook book, LivingEntity target) {
      if (stack != null && !stack.isEmpty() && book != null && target != null && hasFamilyConfig(book)) {
         if (book.getProgressionTier() >= 3) {
            return;
         }

         int stage = currentStage(stack, book);
         // Stage 0 is the cast objective and stage 4 means finished, so kills in either are
         // ignored.
         if (stage < 1 || stage > 3) {
            return;
         }

         // Stage 1 uses the book's conditional kind, stage 2 the configured target mob id, and
         // stage 3 the final mob id.
         boolean matches = switch (stage) {
            case 1 -> matchesConditionalObjective(book, target);
            case 2 -> matchesMobId(target, valuesFor(book).targetMobId());
            case 3 -> matchesMobId(target, valuesFor(book).finalMobId());
            default -> false;
         };
         if (matches) {
            incrementObjectiveProgress(stack, book, 1);
         }
      }
   }

   /**
    * True only when the stack holds a progress spellbook tracking exactly this school and its
    * snapshot reports maxed. A tier 3 or higher book qualifies through readProgress, but only if
    * its family config exists.
    */
   public static boolean hasCompletedAllTracks(ItemStack stack, ResourceLocation schoolId) {
      if (stack == null || stack.isEmpty() || schoolId == null) {
         return false;
      }

    if (stack.getItem() instanceof AbstractElementalProgressSpellBook book) {
         return book.getTrackedSchoolId().equals(schoolId) && readProgress(stack, book).maxed();
      }

      return false;
   }

   /**
    * Removes the whole progress compound, so the book restarts at stage 0 on the next read; other
    * custom data entries stay.
    */
   public static void resetProgress(ItemStack stack) {
      if (stack.isEmpty()) {
         return;
      }

      CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.remove("lanraria_spellbook_progress"));
   }

   /**
    * Builds a copy of the stack with stage 4 written and the original left untouched. Family and
    * tier are written to match the book, so getProgressTag accepts the compound and readProgress
    * reports it as maxed. Null input gives EMPTY, and non-books, empty stacks and tier 3+ books
    * get a plain copy.
    */
   public static ItemStack createMaxProgressPreview(ItemStack stack) {
      if (stack == null || stack.isEmpty() || !(stack.getItem() instanceof AbstractElementalProgressSpellBook book) || book.getProgressionTier() >= 3) {
         return stack == null ? ItemStack.EMPTY : stack.copy();
      }

      ItemStack preview = stack.copy();
      CustomData.update(DataComponents.CUSTOM_DATA, preview, tag -> {
         CompoundTag progressTag = new CompoundTag();
         progressTag.putString("family", book.getProgressionFamilyId());
         progressTag.putInt("tier", book.getProgressionTier());
         progressTag.putInt("stage", 4);
         progressTag.putInt("progress", 0);
         tag.put("lanraria_spellbook_progress", progressTag);
      });
      return preview;
   }

   /**
    * Inserts nine tooltip lines at insertionIndex: blank, title, track label, track bar, progress
    * label, progress value, blank, objective label and objective bullet. The index must lie within
    * the list bounds, as List.addAll requires.
    */
   public static void appendTooltip(
      ItemStack stack, List<Component> lines, int insertionIndex, AbstractElementalProgressSpellBook book, SpellbookProgressHelper.ProgressTheme theme
   ) {
      if (stack == null || lines == null || book == null || theme == null || !hasFamilyConfig(book)) {
         return;
      }

      if (book.getProgressionTier() >= 3) {
         return;
      }

      SpellbookProgressHelper.ProgressSnapshot snapshot = readProgress(stack, book);
      // For example, 7 casts out of 20 shows "7 / 20", and a finished book shows "MAX".
      String progressText = snapshot.maxed()
         ? "MAX"
         : snapshot.currentXp() + " / " + snapshot.requiredXp();
      // The bar length of 4 matches the highest stage, so each finished objective fills one block.
      lines.addAll(
         insertionIndex,
         List.of(
            Component.empty(),
            theme.title()
               .copy()
               .withStyle(Style.EMPTY.withColor(theme.titleColor()).withBold(true)),
            buildSectionLabel(theme.trackLabel(), theme),
            buildSectionValue(buildTrackBarComponent(snapshot.completedTracks(), 4, theme), theme),
            buildSectionLabel(Component.translatable("tooltip.somakespells.progress.label.progress"), theme),
            buildSectionValue(
               Component.literal(progressText).withStyle(Style.EMPTY.withColor(theme.titleColor())), theme
            ),
            Component.empty(),
            buildSectionLabel(Component.translatable("tooltip.somakespells.progress.label.objective"), theme),
            buildBulletLine(describeObjective(snapshot.completedTracks(), valuesFor(book), book), theme)
         )
      );
   }

   /**
    * Turns the stage into the text of the objective still to do, passing the required count and,
    * where relevant, a school or mob name as translation arguments; stage 4 or any other value
    * falls to the completion text.
    */
   private static Component describeObjective(
      int stage, SpellbookProgressionConfig.TierProgressionValues values, AbstractElementalProgressSpellBook book
   ) {
      return switch (stage) {
         case 0 -> Component.translatable(
            "tooltip.somakespells.progress.objective.cast", values.castsRequired(), getSchoolDisplayName(book)
         );
         case 1 -> describeConditionalObjective(values, book);
         case 2 -> Component.translatable(
            "tooltip.somakespells.progress.objective.third",
            values.targetMobKillsRequired(),
            getMobDisplayName(values.targetMobId())
         );
         case 3 -> Component.translatable(
            "tooltip.somakespells.progress.objective.fourth",
            values.finalMobKillsRequired(),
            getMobDisplayName(values.finalMobId())
         );
         default -> Component.translatable("tooltip.somakespells.progress.objective.complete");
      };
   }

   /**
    * Has no default branch, so a new conditional kind needs a case here and in
    * matchesConditionalObjective, or the switch expression no longer compiles.
    */
   private static Component describeConditionalObjective(
      SpellbookProgressionConfig.TierProgressionValues values, AbstractElementalProgressSpellBook book
   ) {
      int amount = values.conditionalKillsRequired();
      return switch (book.getConditionalObjectiveKind()) {
         case BURNING -> Component.translatable("tooltip.somakespells.progress.objective.conditional.burning", amount);
         case WET -> Component.translatable("tooltip.somakespells.progress.objective.conditional.wet", amount);
         case UNDEAD -> Component.translatable("tooltip.somakespells.progress.objective.conditional.undead", amount);
         case ENDER -> Component.translatable("tooltip.somakespells.progress.objective.conditional.ender", amount);
         case ILLAGER -> Component.translatable("tooltip.somakespells.progress.objective.conditional.illager", amount);
         case ELECTROCUTED -> Component.translatable(
            "tooltip.somakespells.progress.objective.conditional.electrocuted", amount
         );
         case FROZEN -> Component.translatable("tooltip.somakespells.progress.objective.conditional.frozen", amount);
         case POISONED -> Component.translatable("tooltip.somakespells.progress.objective.conditional.poisoned", amount);
         case ANY -> Component.translatable("tooltip.somakespells.progress.objective.conditional.any", amount);
      };
   }

   /**
    * Prefers the school registry's display name. Otherwise it builds the key
    * "school.<namespace>.<path>", so an id ns:fire becomes school.ns.fire.
    */
   private static Component getSchoolDisplayName(AbstractElementalProgressSpellBook book) {
      SchoolType schoolType = SchoolRegistry.getSchool(book.getTrackedSchoolId());
      if (schoolType != null) {
         return schoolType.getDisplayName().copy();
      }

      return Component.translatable("school." + book.getTrackedSchoolId().getNamespace() + "." + book.getTrackedSchoolId().getPath());
   }

   /**
    * Resolves a configured entity id to display text in three tiers. An unparseable string is
    * shown raw, and a registered type uses its translated name. A parseable but unregistered id
    * shows its path with spaces, so modid:frost_giant reads "frost giant".
    */
   private static Component getMobDisplayName(String entityId) {
      ResourceLocation mobId;
      try {
         mobId = ResourceLocation.parse(entityId);
      } catch (Exception exception) {
         return Component.literal(entityId);
      }

      // containsKey is checked first because the entity registry's get returns a default type for
      // unknown ids instead of null.
      if (BuiltInRegistries.ENTITY_TYPE.containsKey(mobId)) {
         EntityType<?> entityType = BuiltInRegistries.ENTITY_TYPE.get(mobId);
         return Component.translatable(entityType.getDescriptionId());
      }

      return Component.literal(mobId.getPath().replace('_', ' '));
   }

   /**
    * Reads progress from a copy of the custom data and never writes back. A missing or mismatched
    * compound gives stage 0 with no progress. The stage is clamped to 0–4 and progress to
    * 0..required, so a stored stage of 7 reads as maxed, and a progress of 25 against 20 required
    * reads as 20.
    */
   public static SpellbookProgressHelper.ProgressSnapshot readProgress(ItemStack stack, AbstractElementalProgressSpellBook book) {
      if (book == null || stack == null || stack.isEmpty() || !hasFamilyConfig(book)) {
         // Books without a family config report nothing done and not maxed.
         return new SpellbookProgressHelper.ProgressSnapshot(0, 0, 0, false);
      }

      // Books at the top tier count as fully progressed
      if (book.getProgressionTier() >= 3) {
         return new SpellbookProgressHelper.ProgressSnapshot(4, 0, 0, true);
      }

      CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
      CompoundTag tag = customData.copyTag();
      CompoundTag progressTag = getProgressTag(tag, book);
      int stage = Mth.clamp(progressTag.getInt("stage"), 0, 4);
      boolean maxed = stage >= 4;
      // Maxed snapshots skip the config lookup and report 0 / 0.
      int requiredXp = maxed ? 0 : getRequiredXp(book, stage);
      int currentXp = maxed ? 0 : Mth.clamp(progressTag.getInt("progress"), 0, requiredXp);
      return new SpellbookProgressHelper.ProgressSnapshot(stage, currentXp, requiredXp, maxed);
   }

   /**
    * Goes through readProgress so both event hooks see the same clamped stage as the tooltip.
    */
   private static int currentStage(ItemStack stack, AbstractElementalProgressSpellBook book) {
      return readProgress(stack, book).completedTracks();
   }

   /**
    * Throws IllegalStateException when the family has no config; every caller in this class checks
    * hasFamilyConfig before reaching here.
    */
   private static SpellbookProgressionConfig.TierProgressionValues valuesFor(AbstractElementalProgressSpellBook book) {
      SpellbookProgressionConfig.FamilyProgressionConfig family = SpellbookProgressionConfig.getFamily(book.getProgressionFamilyId());
      if (family == null) {
         throw new IllegalStateException("Missing spellbook progression config for family " + book.getProgressionFamilyId());
      }

      return family.tier(book.getProgressionTier());
   }

   /**
    * Maps a stage to its configured count, and 0 for stage 4 or above. A count of 0 makes the
    * first event in that stage advance it, because the capped progress of 0 already meets the
    * requirement.
    */
   private static int getRequiredXp(AbstractElementalProgressSpellBook book, int stage) {
      SpellbookProgressionConfig.TierProgressionValues values = valuesFor(book);
      return switch (stage) {
         case 0 -> values.castsRequired();
         case 1 -> values.conditionalKillsRequired();
         case 2 -> values.targetMobKillsRequired();
         case 3 -> values.finalMobKillsRequired();
         default -> 0;
      };
   }

   /**
    * Adds amount to the current stage and caps it at the requirement. Reaching the requirement
    * moves to the next stage and resets progress to 0, so overflow is discarded and one call never
    * skips more than one stage. For example, required 5, progress 4 and amount 1 gives 5, then the
    * next stage at 0. CustomData.update applies the change to the stack's own data.
    */
   private static void incrementObjectiveProgress(ItemStack stack, AbstractElementalProgressSpellBook book, int amount) {
      if (stack.isEmpty() || amount <= 0) {
         return;
      }

      CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
         CompoundTag progressTag = getOrCreateProgressTag(tag, book);
         // The stage is read again from the stored compound inside the update, not from the
         // caller's snapshot, so the change works on whatever the data holds now.
         int stage = Mth.clamp(progressTag.getInt("stage"), 0, 4);
         if (stage >= 4) {
            return;
         }

         int required = getRequiredXp(book, stage);
         // A negative stored progress is treated as 0 before the amount is added.
         int currentProgress = Math.max(0, progressTag.getInt("progress"));
         currentProgress = Math.min(required, currentProgress + amount);
         if (currentProgress >= required) {
            stage++;
            currentProgress = 0;
         }

         // Family and tier are restamped so the next getProgressTag still accepts this compound.
         progressTag.putString("family", book.getProgressionFamilyId());
         progressTag.putInt("tier", book.getProgressionTier());
         progressTag.putInt("stage", stage);
         progressTag.putInt("progress", currentProgress);
         // getProgressTag hands back a copy, so the edited compound must be put back under the
         // root key or the change is lost.
         tag.put("lanraria_spellbook_progress", progressTag);
      });
   }

   /**
    * Tests the target against the book's conditional kind. WET also accepts the mod's wet effect,
    * POISONED also accepts the overgrown effect, and ANY accepts every kill.
    */
   private static boolean matchesConditionalObjective(AbstractElementalProgressSpellBook book, LivingEntity target) {
      if (book == null || target == null) {
         return false;
      }

      return switch (book.getConditionalObjectiveKind()) {
         case BURNING -> target.getRemainingFireTicks() > 0;
         case WET -> target.isInWaterRainOrBubble() || hasEffect(target, WET_EFFECT_ID);
         case UNDEAD -> target.getType().is(EntityTypeTags.UNDEAD);
         case ENDER -> isEnderTarget(target);
         case ILLAGER -> target.getType().is(EntityTypeTags.RAIDERS);
         case ELECTROCUTED -> hasEffect(target, ELECTROCUTED_EFFECT_ID);
         case FROZEN -> target.getTicksFrozen() > 0;
         case POISONED -> target.hasEffect(MobEffects.POISON) || hasEffect(target, OVERGROWN_EFFECT_ID);
         case ANY -> true;
      };
   }

   /**
    * Compares the registry key of the target's type with the configured id. A null, blank or
    * unparseable id never matches, so that stage cannot advance. ResourceLocation.parse gives an
    * id without a namespace the minecraft namespace, so "zombie" matches minecraft:zombie.
    */
   private static boolean matchesMobId(LivingEntity target, String entityId) {
      if (target == null || entityId == null || entityId.isBlank()) {
         return false;
      }

      ResourceLocation targetId = BuiltInRegistries.ENTITY_TYPE.getKey(target.getType());
      ResourceLocation configuredId;
      try {
         configuredId = ResourceLocation.parse(entityId);
      } catch (Exception exception) {
         return false;
      }

      return targetId.equals(configuredId);
   }

   /**
    * Looks up each active effect's registry key and compares it with effectId, so effects are
    * found by id alone.
    */
   private static boolean hasEffect(LivingEntity target, ResourceLocation effectId) {
      return target.getActiveEffects()
         .stream()
         .anyMatch(effect -> effect.getEffect() != null && effectId.equals(BuiltInRegistries.MOB_EFFECT.getKey(effect.getEffect().value())));
   }

   /**
    * Only these four vanilla types count, compared by identity; other ender-like entities do not
    * qualify.
    */
   private static boolean isEnderTarget(LivingEntity target) {
      EntityType<?> type = target.getType();
      return type == net.minecraft.world.entity.EntityType.ENDERMAN
         || type == net.minecraft.world.entity.EntityType.ENDERMITE
         || type == net.minecraft.world.entity.EntityType.SHULKER
         || type == net.minecraft.world.entity.EntityType.ENDER_DRAGON;
   }

   /**
    * Prefixes "| " in the title color and renders the label bold in the accent color.
    */
   private static Component buildSectionLabel(Component label, SpellbookProgressHelper.ProgressTheme theme) {
      return Component.literal("| ")
         .withStyle(Style.EMPTY.withColor(theme.titleColor()))
         .append(label.copy().withStyle(Style.EMPTY.withColor(theme.accentColor()).withBold(true)));
   }

   /**
    * The value keeps its own style after the title-colored "| - " prefix; callers color it
    * themselves.
    */
   private static Component buildSectionValue(Component value, SpellbookProgressHelper.ProgressTheme theme) {
      return Component.literal("| - ").withStyle(Style.EMPTY.withColor(theme.titleColor())).append(value.copy());
   }

   /**
    * Renders the objective text in italics in the title color, after a dash in the same color.
    */
   private static Component buildBulletLine(Component value, SpellbookProgressHelper.ProgressTheme theme) {
      return Component.literal("- ")
         .withStyle(Style.EMPTY.withColor(theme.titleColor()))
         .append(value.copy().withStyle(Style.EMPTY.withColor(theme.titleColor()).withItalic(true)));
   }

   /**
    * Appends maxTracks solid blocks, the first completedTracks of them in the title color and the
    * rest in the empty color; completed 2 of 4 gives two filled blocks, then two dim ones, and a
    * count above maxTracks fills them all.
    */
   private static MutableComponent buildTrackBarComponent(int completedTracks, int maxTracks, SpellbookProgressHelper.ProgressTheme theme) {
      MutableComponent bar = Component.empty();

      for (int i = 0; i < maxTracks; i++) {
         boolean filled = i < completedTracks;
         bar.append(
            Component.literal("\u2588")
               .withStyle(Style.EMPTY.withColor(filled ? theme.titleColor() : theme.emptyBarColor()))
         );
      }

      return bar;
   }

   /**
    * Always returns a copy or a fresh compound, never the stored one. A compound written for
    * another family or tier, or a non-compound value under the root key, gives an empty tag, so
    * changing a book's tier restarts its progress at stage 0.
    */
   private static CompoundTag getProgressTag(CompoundTag tag, AbstractElementalProgressSpellBook book) {
      if (!tag.contains("lanraria_spellbook_progress")) {
         return new CompoundTag();
      }

      if (tag.get("lanraria_spellbook_progress") instanceof CompoundTag progressTag
         && book.getProgressionFamilyId().equals(progressTag.getString("family"))
         && book.getProgressionTier() == progressTag.getInt("tier")) {
         return progressTag.copy();
      }

      return new CompoundTag();
   }

   /**
    * Stamps the current family and tier onto the compound so that it matches this book once
    * written back.
    */
   private static CompoundTag getOrCreateProgressTag(CompoundTag tag, AbstractElementalProgressSpellBook book) {
      CompoundTag progressTag = getProgressTag(tag, book);
      progressTag.putString("family", book.getProgressionFamilyId());
      progressTag.putInt("tier", book.getProgressionTier());
      return progressTag;
   }

   /**
    * Used as the gate before any config lookup, since valuesFor throws on a missing family.
    */
   private static boolean hasFamilyConfig(AbstractElementalProgressSpellBook book) {
      return book != null && SpellbookProgressionConfig.getFamily(book.getProgressionFamilyId()) != null;
   }

   /**
    * completedTracks is the stage from 0 to 4, and currentXp and requiredXp are both 0 when maxed.
    */
   public static record ProgressSnapshot(int completedTracks, int currentXp, int requiredXp, boolean maxed) {
   }

   /**
    * objectives, highlightColor and flavorColor are carried but not read anywhere in this class.
    */
   public static record ProgressTheme(
      Component title, Component trackLabel, List<Component> objectives, int titleColor, int accentColor, int emptyBarColor, int highlightColor, int flavorColor
   ) {
   }
}
