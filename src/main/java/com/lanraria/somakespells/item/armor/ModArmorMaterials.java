/*
 * Registers four armor materials in the armor-material registry under the "somakespells" namespace
 * through a deferred register, so each material is built by its supplier only when registration
 * runs. Each material sets armor points per slot, an enchantability, an equip sound, a repair
 * ingredient supplier, one texture layer, toughness and knockback resistance. The register method
 * must attach the deferred register to the mod event bus; until that registration runs, the
 * holders declared here stay unbound.
 */
package com.lanraria.somakespells.item.armor;

import com.lanraria.somakespells.registries.ModItems;

import java.util.EnumMap;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModArmorMaterials {
    /**
     * Every entry registered through this becomes "somakespells:<name>", for example
     * "somakespells:ceranium".
     */
    public static final DeferredRegister<ArmorMaterial> ARMOR_MATERIALS =
            DeferredRegister.create(Registries.ARMOR_MATERIAL, "somakespells");

    /**
     * Heavy set: 6+9+11+6 = 32 armor points over the four pieces, enchantability 15, toughness 4.0
     * and knockback resistance 0.15. The repair ingredient is a supplier, so
     * ModItems.CERANIUM_INGOT is only read when repair is checked, after items exist.
     */
    public static final DeferredHolder<ArmorMaterial, ArmorMaterial> CERANIUM = ARMOR_MATERIALS.register("ceranium",
            () -> new ArmorMaterial(Util.make(new EnumMap<>(ArmorItem.Type.class), map -> {
                // The map is keyed by ArmorItem.Type, and each value is the armor points a piece
                // of that slot grants.
                map.put(ArmorItem.Type.BOOTS,       6);
                map.put(ArmorItem.Type.LEGGINGS,    9);
                map.put(ArmorItem.Type.CHESTPLATE,  11);
                map.put(ArmorItem.Type.HELMET,      6);
            }), 15, SoundEvents.ARMOR_EQUIP_NETHERITE,
                    () -> Ingredient.of(ModItems.CERANIUM_INGOT.get()),
                    List.of(new ArmorMaterial.Layer(
                            ResourceLocation.fromNamespaceAndPath("somakespells", "ceranium"))),
                    4.0f, 0.15f));

    // Dark metal — Battle Mage set from Born in Chaos.
    // Repairs with Born in Chaos dark metal ingots, falling back to netherite ingots when that item is absent.
    public static final DeferredHolder<ArmorMaterial, ArmorMaterial> DARK_METAL = ARMOR_MATERIALS.register(
            "dark_metal",
            () -> new ArmorMaterial(Util.make(new EnumMap<>(ArmorItem.Type.class), map -> {
                // Lighter than ceranium at 3+7+10+4 = 24 points, but with higher toughness (5.0
                // against 4.0) and lower knockback resistance (0.1). The texture layer is
                // "dark_metal_battle_mage", not the registry name. The ingot id is looked up again
                // each time the supplier runs.
                map.put(ArmorItem.Type.BOOTS,      3);
                map.put(ArmorItem.Type.LEGGINGS,   7);
                map.put(ArmorItem.Type.CHESTPLATE, 10);
                map.put(ArmorItem.Type.HELMET,     4);
            }), 15, SoundEvents.ARMOR_EQUIP_NETHERITE,
                    () -> BuiltInRegistries.ITEM
                            .getOptional(ResourceLocation.parse("born_in_chaos_v1:dark_metal_ingot"))
                            .map(item -> Ingredient.of(item))
                            .orElseGet(() -> Ingredient.of(Items.NETHERITE_INGOT)),
                    List.of(new ArmorMaterial.Layer(
                            ResourceLocation.fromNamespaceAndPath("somakespells", "dark_metal_battle_mage"))),
                    5.0f, 0.1f));

    /**
     * Lightest set: 3+6+8+3 = 20 points, the highest enchantability here (20), a leather equip
     * sound, and zero toughness and knockback resistance. It still repairs with the ceranium
     * ingot.
     */
    public static final DeferredHolder<ArmorMaterial, ArmorMaterial> AQUAMANCER = ARMOR_MATERIALS.register("aquamancer",
            () -> new ArmorMaterial(Util.make(new EnumMap<>(ArmorItem.Type.class), map -> {
                map.put(ArmorItem.Type.BOOTS,      3);
                map.put(ArmorItem.Type.LEGGINGS,   6);
                map.put(ArmorItem.Type.CHESTPLATE, 8);
                map.put(ArmorItem.Type.HELMET,     3);
            }), 20, SoundEvents.ARMOR_EQUIP_LEATHER,
                    () -> Ingredient.of(ModItems.CERANIUM_INGOT.get()),
                    List.of(new ArmorMaterial.Layer(
                            ResourceLocation.fromNamespaceAndPath("somakespells", "aquamancer"))),
                    0f, 0f));

    /**
     * Same slot values, enchantability, sound, repair item, toughness and knockback resistance as
     * CERANIUM. Only the registry name and the "abyssium" texture layer differ.
     */
    public static final DeferredHolder<ArmorMaterial, ArmorMaterial> ABYSSIUM = ARMOR_MATERIALS.register("abyssium",
            () -> new ArmorMaterial(Util.make(new EnumMap<>(ArmorItem.Type.class), map -> {
                map.put(ArmorItem.Type.BOOTS,       6);
                map.put(ArmorItem.Type.LEGGINGS,    9);
                map.put(ArmorItem.Type.CHESTPLATE,  11);
                map.put(ArmorItem.Type.HELMET,      6);
            }), 15, SoundEvents.ARMOR_EQUIP_NETHERITE,
                    () -> Ingredient.of(ModItems.CERANIUM_INGOT.get()),
                    List.of(new ArmorMaterial.Layer(
                            ResourceLocation.fromNamespaceAndPath("somakespells", "abyssium"))),
                    4.0f, 0.15f));

    /**
     * Nothing declared above is created until this is called with the mod bus and that bus fires
     * registration.
     */
    public static void register(IEventBus eventBus) {
        ARMOR_MATERIALS.register(eventBus);
    }
}
