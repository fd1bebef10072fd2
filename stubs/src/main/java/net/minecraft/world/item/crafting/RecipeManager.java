/* Stand-in for Minecraft's RecipeManager: holds the recipes by type, decoded from JSON through their serializer's codec. */
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import org.slf4j.Logger;

/**
 * The registries passed to the constructor are ignored in this stub, and fromJson parses with
 * plain JsonOps, so a recipe codec that needs registry entries has no lookup to use; Minecraft
 * keeps the registries and parses each recipe through a registry-aware serialization context.
 */
public class RecipeManager {
    private static final Logger LOGGER = LogUtils.getLogger();

    private Map<ResourceLocation, RecipeHolder<?>> byId = Map.of();

    public RecipeManager(HolderLookup.Provider registries) {
    }

    /** Decodes each recipe JSON ("type" names its serializer); bad recipes are logged and skipped. */
    public void apply(Map<ResourceLocation, JsonElement> recipes) {
        List<RecipeHolder<?>> loaded = new ArrayList<>();
        recipes.forEach((id, json) -> {
            try {
                loaded.add(new RecipeHolder<>(id, fromJson(id, json.getAsJsonObject())));
            } catch (RuntimeException e) {
                LOGGER.error("Parsing error loading recipe {}: {}", id, e.getMessage());
            }
        });
        replaceRecipes(loaded);
        LOGGER.info("Loaded {} recipes", loaded.size());
    }

    public static Recipe<?> fromJson(ResourceLocation id, JsonObject json) {
        if (!json.has("type")) {
            throw new IllegalArgumentException("Missing recipe type");
        }
        ResourceLocation typeId = ResourceLocation.parse(json.get("type").getAsString());
        RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.getOptional(typeId)
                .orElseThrow(() -> new IllegalArgumentException("Unknown recipe serializer " + typeId));
        DataResult<? extends Recipe<?>> result = serializer.codec().codec().parse(JsonOps.INSTANCE, json);
        return result.result().orElseThrow(() -> new IllegalArgumentException(
                result.error().map(DataResult.Error::message).orElse("Invalid recipe")));
    }

    public void replaceRecipes(Iterable<RecipeHolder<?>> recipes) {
        Map<ResourceLocation, RecipeHolder<?>> map = new LinkedHashMap<>();
        for (RecipeHolder<?> holder : recipes) {
            if (map.put(holder.id(), holder) != null) {
                throw new IllegalStateException("Duplicate recipe ignored with ID " + holder.id());
            }
        }
        this.byId = map;
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        List<RecipeHolder<T>> list = new ArrayList<>();
        for (RecipeHolder<?> holder : byId.values()) {
            if (holder.value().getType() == type) {
                list.add((RecipeHolder<T>) holder);
            }
        }
        return list;
    }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return byId.values();
    }
}
