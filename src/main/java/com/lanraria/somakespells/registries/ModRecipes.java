/*
 * Declares recipe serializers and recipe types for the upgrade forge and the pedestal ritual in
 * two deferred registers under the somakespells namespace. The holders resolve only after register
 * has attached both registers to the mod event bus. Each type is built with RecipeType.simple from
 * a location equal to its registry name.
 */
package com.lanraria.somakespells.registries;

import com.lanraria.somakespells.recipe.pedestal_ritual.PedestalRitualRecipe;
import com.lanraria.somakespells.recipe.upgrade_forge.UpgradeForgeRecipe;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModRecipes {
    /**
     * Serializers go in their own register because each register targets one registry.
     */
    private static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "somakespells");
    private static final DeferredRegister<RecipeType<?>> TYPES =
            DeferredRegister.create(Registries.RECIPE_TYPE, "somakespells");

    /**
     * The serializer name is the "type" recipe JSON files use, somakespells:upgrade_forge and
     * somakespells:pedestal_ritual, matching the JEI category ids.
     */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<UpgradeForgeRecipe>> UPGRADE_FORGE_SERIALIZER =
            SERIALIZERS.register("upgrade_forge", UpgradeForgeRecipe.Serializer::new);
    /**
     * The type's location is built from the same namespace and path as its registry name, so the
     * two stay the same.
     */
    public static final DeferredHolder<RecipeType<?>, RecipeType<UpgradeForgeRecipe>> UPGRADE_FORGE_TYPE =
            TYPES.register("upgrade_forge", () -> RecipeType.simple(ResourceLocation.fromNamespaceAndPath("somakespells", "upgrade_forge")));

    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<PedestalRitualRecipe>> PEDESTAL_RITUAL_SERIALIZER =
            SERIALIZERS.register("pedestal_ritual", PedestalRitualRecipe.Serializer::new);
    /**
     * The same pattern applies as for the upgrade forge, with pedestal_ritual for both the
     * registry name and the location.
     */
    public static final DeferredHolder<RecipeType<?>, RecipeType<PedestalRitualRecipe>> PEDESTAL_RITUAL_TYPE =
            TYPES.register("pedestal_ritual", () -> RecipeType.simple(ResourceLocation.fromNamespaceAndPath("somakespells", "pedestal_ritual")));

    /**
     * Both registers must be attached; leaving one out would leave its holders unresolved.
     */
    public static void register(IEventBus eventBus) {
        SERIALIZERS.register(eventBus);
        TYPES.register(eventBus);
    }
}
