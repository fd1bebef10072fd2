/* Stand-in for Legendary Monsters' main class: its mod id, the three staffs the mod knows by id (wand_of_clouds, void_entity_warper, entity_warper),
 * and registering its content when the mod is present. */
package net.miauczel.legendary_monsters;

import net.miauczel.legendary_monsters.init.ModEntities;
import net.miauczel.legendary_monsters.init.ModParticles;
import net.miauczel.legendary_monsters.init.ModSounds;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class LegendaryMonsters {
    public static final String MODID = "legendary_monsters";
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, MODID);
    public static final DeferredHolder<Item, Item> WAND_OF_CLOUDS = ITEMS.register("wand_of_clouds", () -> new Item(new Item.Properties().stacksTo(1)));
    public static final DeferredHolder<Item, Item> VOID_ENTITY_WARPER = ITEMS.register("void_entity_warper", () -> new Item(new Item.Properties().stacksTo(1)));
    public static final DeferredHolder<Item, Item> ENTITY_WARPER = ITEMS.register("entity_warper", () -> new Item(new Item.Properties().stacksTo(1)));

    private LegendaryMonsters() {
    }

    /** Called by the launcher on the mod bus when Legendary Monsters is present; the holders bind at the RegisterEvent. */
    public static void register(IEventBus modBus) {
        ModEntities.ENTITY_TYPES.register(modBus);
        ModParticles.PARTICLE_TYPES.register(modBus);
        ModSounds.SOUNDS.register(modBus);
        ITEMS.register(modBus);
    }
}
