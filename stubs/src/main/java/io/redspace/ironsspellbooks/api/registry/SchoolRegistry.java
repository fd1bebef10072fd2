/* Stand-in for Iron's Spells 'n Spellbooks's SchoolRegistry: the registry of schools of magic and the nine built-in schools. */
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.IronsSpellbooks;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class SchoolRegistry {
    public static final ResourceKey<Registry<SchoolType>> SCHOOL_REGISTRY_KEY =
            ResourceKey.createRegistryKey(IronsSpellbooks.id("schools"));
    public static final DeferredRegister<SchoolType> SCHOOLS = DeferredRegister.create(SCHOOL_REGISTRY_KEY, IronsSpellbooks.MODID);

    public static final ResourceLocation FIRE_RESOURCE = IronsSpellbooks.id("fire");
    public static final ResourceLocation ICE_RESOURCE = IronsSpellbooks.id("ice");
    public static final ResourceLocation LIGHTNING_RESOURCE = IronsSpellbooks.id("lightning");
    public static final ResourceLocation HOLY_RESOURCE = IronsSpellbooks.id("holy");
    public static final ResourceLocation ENDER_RESOURCE = IronsSpellbooks.id("ender");
    public static final ResourceLocation BLOOD_RESOURCE = IronsSpellbooks.id("blood");
    public static final ResourceLocation EVOCATION_RESOURCE = IronsSpellbooks.id("evocation");
    public static final ResourceLocation NATURE_RESOURCE = IronsSpellbooks.id("nature");
    public static final ResourceLocation ELDRITCH_RESOURCE = IronsSpellbooks.id("eldritch");

    public static final DeferredHolder<SchoolType, SchoolType> FIRE = school(FIRE_RESOURCE, AttributeRegistry.FIRE_SPELL_POWER, AttributeRegistry.FIRE_MAGIC_RESIST);
    public static final DeferredHolder<SchoolType, SchoolType> ICE = school(ICE_RESOURCE, AttributeRegistry.ICE_SPELL_POWER, AttributeRegistry.ICE_MAGIC_RESIST);
    public static final DeferredHolder<SchoolType, SchoolType> LIGHTNING = school(LIGHTNING_RESOURCE, AttributeRegistry.LIGHTNING_SPELL_POWER, AttributeRegistry.LIGHTNING_MAGIC_RESIST);
    public static final DeferredHolder<SchoolType, SchoolType> HOLY = school(HOLY_RESOURCE, AttributeRegistry.HOLY_SPELL_POWER, AttributeRegistry.HOLY_MAGIC_RESIST);
    public static final DeferredHolder<SchoolType, SchoolType> ENDER = school(ENDER_RESOURCE, AttributeRegistry.ENDER_SPELL_POWER, AttributeRegistry.ENDER_MAGIC_RESIST);
    public static final DeferredHolder<SchoolType, SchoolType> BLOOD = school(BLOOD_RESOURCE, AttributeRegistry.BLOOD_SPELL_POWER, AttributeRegistry.BLOOD_MAGIC_RESIST);
    public static final DeferredHolder<SchoolType, SchoolType> EVOCATION = school(EVOCATION_RESOURCE, AttributeRegistry.EVOCATION_SPELL_POWER, AttributeRegistry.EVOCATION_MAGIC_RESIST);
    public static final DeferredHolder<SchoolType, SchoolType> NATURE = school(NATURE_RESOURCE, AttributeRegistry.NATURE_SPELL_POWER, AttributeRegistry.NATURE_MAGIC_RESIST);
    public static final DeferredHolder<SchoolType, SchoolType> ELDRITCH = school(ELDRITCH_RESOURCE, AttributeRegistry.ELDRITCH_SPELL_POWER, AttributeRegistry.ELDRITCH_MAGIC_RESIST);

    private static DeferredHolder<SchoolType, SchoolType> school(ResourceLocation id, Holder<Attribute> power, Holder<Attribute> resist) {
        // Every school here gets the evoker cast sound and a display name with no colour. The mod
        // gives each school its own cast sound and a coloured name.
        return SCHOOLS.register(id.getPath(), () -> new SchoolType(
                id,
                ItemTags.create(IronsSpellbooks.id("focus/" + id.getPath())),
                Component.translatable("school.irons_spellbooks." + id.getPath()),
                power,
                resist,
                BuiltInRegistries.SOUND_EVENT.wrapAsHolder(SoundEvents.EVOKER_CAST_SPELL),
                ResourceKey.create(Registries.DAMAGE_TYPE, IronsSpellbooks.id(id.getPath() + "_magic"))));
    }

    /** The school registered under this id, or null when there is none. */
    public static SchoolType getSchool(ResourceLocation id) {
        return id == null ? null : IronsSpellbooks.lookup(SCHOOL_REGISTRY_KEY, id);
    }
}
