/* Stand-in for Iron's Spells 'n Spellbooks's SpellBook: a curio holding a spell container with a number of slots, granting its attributes. */
package io.redspace.ironsspellbooks.item;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import io.redspace.ironsspellbooks.api.spells.IPresetSpellContainer;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

import java.util.List;

public class SpellBook extends Item implements ICurioItem, IPresetSpellContainer {
    private final int maxSpellSlots;
    private List<AttributeContainer> attributes = List.of();

    public SpellBook(int maxSpellSlots) {
        super(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON));
        this.maxSpellSlots = maxSpellSlots;
    }

    public SpellBook withSpellbookAttributes(AttributeContainer... attributes) {
        this.attributes = List.of(attributes);
        return this;
    }

    /** A stack without a container gets an empty one with this book's slot count. */
    @Override
    public void initializeSpellContainer(ItemStack itemStack) {
        if (itemStack != null && !ISpellContainer.isSpellContainer(itemStack)) {
            ISpellContainer.set(itemStack, ISpellContainer.create(maxSpellSlots, true, true));
        }
    }

    /** Worn in the spellbook slot, the book grants its attributes. */
    @Override
    public Multimap<Holder<Attribute>, AttributeModifier> getAttributeModifiers(SlotContext slotContext, ResourceLocation id, ItemStack stack) {
        Multimap<Holder<Attribute>, AttributeModifier> modifiers = LinkedHashMultimap.create();
        for (AttributeContainer container : attributes) {
            modifiers.put(container.attribute(), container.createModifier(id));
        }
        return modifiers;
    }

    @Override
    public void appendHoverText(ItemStack itemStack, Item.TooltipContext context, List<Component> tooltips, TooltipFlag flag) {
        super.appendHoverText(itemStack, context, tooltips, flag);
        ISpellContainer container = ISpellContainer.get(itemStack);
        tooltips.add(Component.translatable("tooltip.irons_spellbooks.spellbook_spell_count", container.getActiveSpells().size(), maxSpellSlots));
    }
}
