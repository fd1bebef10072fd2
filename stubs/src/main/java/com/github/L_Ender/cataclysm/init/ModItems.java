/* Stand-in for L_Ender's Cataclysm's ModItems: the Altar of Fire block item and The Incinerator (a plain item). */
package com.github.L_Ender.cataclysm.init;

import com.github.L_Ender.cataclysm.Cataclysm;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, Cataclysm.MODID);

    public static final DeferredHolder<Item, Item> ALTAR_OF_FIRE = ITEMS.register("altar_of_fire",
            () -> new BlockItem(ModBlocks.ALTAR_OF_FIRE.get(), new Item.Properties()));
    /** Named by the mod's bundled equipment rule preset. */
    public static final DeferredHolder<Item, Item> THE_INCINERATOR = ITEMS.register("the_incinerator",
            () -> new Item(new Item.Properties().stacksTo(1)));

    private ModItems() {
    }
}
