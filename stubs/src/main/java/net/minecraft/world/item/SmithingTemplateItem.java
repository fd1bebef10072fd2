/* Stand-in for Minecraft's SmithingTemplateItem: a smithing template with its tooltip texts (slot hints and icons only matter for drawing). */
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.flag.FeatureFlag;

public class SmithingTemplateItem extends Item {
    private final Component appliesTo;
    private final Component ingredients;
    private final Component upgradeDescription;

    public SmithingTemplateItem(Component appliesTo, Component ingredients, Component upgradeDescription,
                                Component baseSlotDescription, Component additionsSlotDescription,
                                List<ResourceLocation> baseSlotEmptyIcons, List<ResourceLocation> additionalSlotEmptyIcons,
                                FeatureFlag... requiredFeatures) {
        // The required feature flags are ignored here, while Minecraft passes them to the item's
        // properties; the slot descriptions and empty-slot icons are dropped as well.
        super(new Properties());
        this.appliesTo = appliesTo;
        this.ingredients = ingredients;
        this.upgradeDescription = upgradeDescription;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(upgradeDescription);
        tooltip.add(Component.empty());
        tooltip.add(Component.translatable("item.minecraft.smithing_template.applies_to"));
        tooltip.add(Component.literal(" ").append(appliesTo));
        tooltip.add(Component.translatable("item.minecraft.smithing_template.ingredients"));
        tooltip.add(Component.literal(" ").append(ingredients));
    }
}
