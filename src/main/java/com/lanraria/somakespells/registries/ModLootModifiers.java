/*
 * Registers the codecs that turn global loot modifier entries of type somakespells:entity_item and
 * somakespells:spell_scroll into EntityItemLootModifier and SpellScrollLootModifier.
 */
package com.lanraria.somakespells.registries;

import com.mojang.serialization.MapCodec;
import com.lanraria.somakespells.loot.EntityItemLootModifier;
import com.lanraria.somakespells.loot.SpellScrollLootModifier;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class ModLootModifiers {
    /**
     * This register is private, so register(IEventBus) is the only way to attach it.
     */
    private static final DeferredRegister<MapCodec<? extends IGlobalLootModifier>> LOOT_MODIFIERS =
            DeferredRegister.create(NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "somakespells");

    /**
     * The supplier hands over the class's existing CODEC, so decoding rules live in that class.
     */
    public static final DeferredHolder<MapCodec<? extends IGlobalLootModifier>, MapCodec<EntityItemLootModifier>> ENTITY_ITEM =
            LOOT_MODIFIERS.register("entity_item", () -> EntityItemLootModifier.CODEC);

    public static final DeferredHolder<MapCodec<? extends IGlobalLootModifier>, MapCodec<SpellScrollLootModifier>> SPELL_SCROLL =
            LOOT_MODIFIERS.register("spell_scroll", () -> SpellScrollLootModifier.CODEC);

    public static void register(IEventBus eventBus) {
        // This must receive the mod event bus; until then ENTITY_ITEM and SPELL_SCROLL have no
        // bound value.
        LOOT_MODIFIERS.register(eventBus);
    }
}
