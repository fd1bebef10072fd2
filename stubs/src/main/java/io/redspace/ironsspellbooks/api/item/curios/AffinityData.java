/* Stand-in for Iron's Spells 'n Spellbooks's AffinityData: spell level bonuses an item grants to particular spells (spell id -> levels). */
package io.redspace.ironsspellbooks.api.item.curios;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.registries.ComponentRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public record AffinityData(Map<String, Integer> affinityData) {
    public static final AffinityData NONE = new AffinityData(Map.of());

    public static AffinityData getAffinityData(ItemStack stack) {
        AffinityData data = stack.get(ComponentRegistry.AFFINITY_COMPONENT.get());
        return data == null ? NONE : data;
    }

    /** Gives the stack a bonus of this many levels for the spell (added to any it already has for others). */
    public static void setAffinityData(ItemStack stack, AbstractSpell spell, int bonus) {
        Map<String, Integer> map = new LinkedHashMap<>(getAffinityData(stack).affinityData());
        map.put(spell.getSpellId(), bonus);
        stack.set(ComponentRegistry.AFFINITY_COMPONENT.get(), new AffinityData(Map.copyOf(map)));
    }

    public int getBonusFor(AbstractSpell spell) {
        return affinityData.getOrDefault(spell.getSpellId(), 0);
    }

    public List<MutableComponent> getDescriptionComponent() {
        List<MutableComponent> lines = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : affinityData.entrySet()) {
            AbstractSpell spell = SpellRegistry.getSpell(entry.getKey());
            lines.add(Component.translatable("tooltip.irons_spellbooks.enhance_spell_level", entry.getValue(), spell.getDisplayName())
                    .withStyle(ChatFormatting.YELLOW));
        }
        return lines;
    }
}
