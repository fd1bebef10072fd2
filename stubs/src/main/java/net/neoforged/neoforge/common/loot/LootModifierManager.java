/* Stand-in for NeoForge's LootModifierManager: the loaded global loot modifiers, applied in order to each generated loot list. */
package net.neoforged.neoforge.common.loot;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

public final class LootModifierManager {
    private static final Map<ResourceLocation, IGlobalLootModifier> MODIFIERS = new LinkedHashMap<>();

    private LootModifierManager() {
    }

    /** Launcher hook: adds a modifier decoded (with IGlobalLootModifier.DIRECT_CODEC) from data file id. */
    public static synchronized void add(ResourceLocation id, IGlobalLootModifier modifier) {
        MODIFIERS.put(id, modifier);
    }

    public static synchronized Map<ResourceLocation, IGlobalLootModifier> getModifiers() {
        return Map.copyOf(MODIFIERS);
    }

    /** Runs every modifier over the loot that was just rolled (called where loot is generated). */
    public static ObjectArrayList<ItemStack> modifyLoot(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        List<IGlobalLootModifier> modifiers;
        synchronized (LootModifierManager.class) {
            modifiers = new ArrayList<>(MODIFIERS.values());
        }
        ObjectArrayList<ItemStack> loot = generatedLoot;
        for (IGlobalLootModifier modifier : modifiers) {
            loot = modifier.apply(loot, context);
        }
        return loot;
    }
}
