/*
 * A spell book that carries progression settings: the school it tracks, a family id shared by its
 * tiers, a tier number, a conditional objective kind and a colour theme. getName tints the item
 * name with the theme's title colour. appendHoverText places affinity lines right after the base
 * tooltip's spell-count line, then hands the next index to SpellbookProgressHelper.appendTooltip
 * together with this book and the theme. The public getters expose the settings.
 */
package com.lanraria.somakespells.item.spellbooks;

import io.redspace.ironsspellbooks.api.item.curios.AffinityData;
import io.redspace.ironsspellbooks.item.SpellBook;
import io.redspace.ironsspellbooks.util.TooltipsUtils;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractElementalProgressSpellBook extends SpellBook {
    private final ResourceLocation trackedSchoolId;
    /**
     * The tiers of one family share this id, for example "burning_magma" for tiers 1 to 3, each
     * with its own progressionTier.
     */
    private final String progressionFamilyId;
    private final int progressionTier;
    private final ConditionalObjectiveKind conditionalObjectiveKind;
    private final SpellbookProgressHelper.ProgressTheme progressTheme;

    protected AbstractElementalProgressSpellBook(
            int maxSpellSlots,
            ResourceLocation trackedSchoolId,
            String progressionFamilyId,
            int progressionTier,
            ConditionalObjectiveKind conditionalObjectiveKind,
            SpellbookProgressHelper.ProgressTheme progressTheme
    ) {
        super(maxSpellSlots);
        this.trackedSchoolId = trackedSchoolId;
        this.progressionFamilyId = progressionFamilyId;
        this.progressionTier = progressionTier;
        this.conditionalObjectiveKind = conditionalObjectiveKind;
        this.progressTheme = progressTheme;
    }

    public ResourceLocation getTrackedSchoolId() {
        return trackedSchoolId;
    }

    public String getProgressionFamilyId() {
        return progressionFamilyId;
    }

    public int getProgressionTier() {
        return progressionTier;
    }

    public ConditionalObjectiveKind getConditionalObjectiveKind() {
        return conditionalObjectiveKind;
    }

    @Override
    @NotNull
    public Component getName(@NotNull ItemStack stack) {
        // copy() is needed because only a MutableComponent accepts withStyle.
        return super.getName(stack).copy().withStyle(Style.EMPTY.withColor(progressTheme.titleColor()));
    }

    @Override
    public void appendHoverText(@NotNull ItemStack itemStack, Item.TooltipContext pContext, @NotNull List<Component> tooltips, @NotNull TooltipFlag pTooltipFlag) {
        super.appendHoverText(itemStack, pContext, tooltips, pTooltipFlag);
        // Looks for the base line with the translation key
        // "tooltip.irons_spellbooks.spellbook_spell_count". The result is negative when that line
        // is missing.
        int insertionIndex = TooltipsUtils.indexOfComponent(tooltips, "tooltip.irons_spellbooks.spellbook_spell_count");
        // Found at index 2 gives an insertion point of 3. Not found gives the end of the list, so
        // the extra lines are appended.
        insertionIndex = insertionIndex < 0 ? tooltips.size() : insertionIndex + 1;
        var affinityData = AffinityData.getAffinityData(itemStack);
        // Affinity lines are added only when the stack has affinity entries. The index then moves
        // past them, so the progress lines follow: starting at 3 with 2 affinity lines, progress
        // begins at 5.
        if (!affinityData.affinityData().isEmpty()) {
            List<MutableComponent> affinityLines = affinityData.getDescriptionComponent();
            tooltips.addAll(insertionIndex, affinityLines);
            insertionIndex += affinityLines.size();
        }
        SpellbookProgressHelper.appendTooltip(itemStack, tooltips, insertionIndex, this, progressTheme);
    }

    @Override
    public void initializeSpellContainer(ItemStack itemStack) {
        // A null stack is skipped instead of reaching the parent. Tier-3 subclasses repeat this
        // check before they write affinity data.
        if (itemStack == null) {
            return;
        }

        super.initializeSpellContainer(itemStack);
    }

    /**
     * Each book family passes one constant. In these files burning_magma uses BURNING,
     * dawnlit_gospel uses UNDEAD, frostvein_codex uses FROZEN and axiomatic_codex uses ANY.
     */
    public enum ConditionalObjectiveKind {
        ANY,
        BURNING,
        WET,
        UNDEAD,
        ENDER,
        ILLAGER,
        ELECTROCUTED,
        FROZEN,
        POISONED
    }
}
