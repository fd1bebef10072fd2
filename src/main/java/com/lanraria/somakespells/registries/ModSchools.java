/*
 * Registers one spell school, aqua, in the spell library's school registry under the
 * "somakespells" namespace. The school only exists once register has attached SCHOOLS to the mod
 * event bus. It ties together this mod's attributes and damage type from ModAttributes and
 * ModDamageTypes.
 */
package com.lanraria.somakespells.registries;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.SchoolType;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.ItemTags;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModSchools {

    public static final DeferredRegister<SchoolType> SCHOOLS = DeferredRegister.create(SchoolRegistry.SCHOOL_REGISTRY_KEY, "somakespells");

    /**
     * The school id repeats the register name "aqua", and its focus item tag is
     * somakespells:school_focus/aqua. Its display name is a translatable key coloured aqua, and it
     * reuses the vanilla evoker cast sound.
     */
    public static final DeferredHolder<SchoolType, SchoolType> AQUA = SCHOOLS.register("aqua",
            () -> new SchoolType(
                    ResourceLocation.fromNamespaceAndPath("somakespells", "aqua"),
                    ItemTags.create(ResourceLocation.fromNamespaceAndPath("somakespells", "school_focus/aqua")),
                    Component.translatable("school.somakespells.aqua").withStyle(ChatFormatting.AQUA),
                    ModAttributes.AQUA_SPELL_POWER,
                    ModAttributes.AQUA_MAGIC_RESIST,
                    BuiltInRegistries.SOUND_EVENT.wrapAsHolder(SoundEvents.EVOKER_CAST_SPELL),
                    ModDamageTypes.AQUA_MAGIC
            )
    );

    /**
     * Has to run during mod construction, before registration fires, or AQUA never resolves.
     */
    public static void register(IEventBus eventBus) {
        SCHOOLS.register(eventBus);
    }
}
