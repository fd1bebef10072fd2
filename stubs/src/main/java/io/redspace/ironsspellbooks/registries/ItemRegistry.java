/* Stand-in for Iron's Spells 'n Spellbooks's ItemRegistry: ISS's items the mod names (the scroll) and the plain items its data names. */
package io.redspace.ironsspellbooks.registries;

import io.redspace.ironsspellbooks.IronsSpellbooks;
import io.redspace.ironsspellbooks.item.Scroll;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ItemRegistry {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, IronsSpellbooks.MODID);

    public static final DeferredHolder<Item, Item> SCROLL = ITEMS.register("scroll", Scroll::new);
    /** Plain items the mod's recipes name (upgrade forge materials, the ritual's necklace). */
    public static final DeferredHolder<Item, Item> ARCANE_ESSENCE = ITEMS.register("arcane_essence", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> BLANK_RUNE = ITEMS.register("blank_rune", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> UPGRADE_ORB = ITEMS.register("upgrade_orb", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> HEAVY_CHAIN_NECKLACE = ITEMS.register("heavy_chain_necklace", () -> new Item(new Item.Properties().stacksTo(1)));
    static {
        for (String school : new String[] {"fire", "ice", "lightning", "holy", "ender", "blood", "evocation", "nature"}) {
            ITEMS.register(school + "_rune", () -> new Item(new Item.Properties()));
            ITEMS.register(school + "_upgrade_orb", () -> new Item(new Item.Properties()));
        }
    }
}
