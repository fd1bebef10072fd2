/* Stand-in for Geomancy Plus's school and attribute registers (the mod names it only by id, so the real classes are unknown): the geo school
 * (gtbcs_geomancy_plus:geo) with its power attribute geo_spell_power and its resist attribute, registered when the mod is present; players get both attributes. */
package standin.compat.gtbcs_geomancy_plus;

import io.redspace.ironsspellbooks.api.attribute.MagicPercentAttribute;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class GeomancyPlus {
    public static final String MODID = "gtbcs_geomancy_plus";
    public static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(Registries.ATTRIBUTE, MODID);
    public static final DeferredRegister<SchoolType> SCHOOLS = DeferredRegister.create(SchoolRegistry.SCHOOL_REGISTRY_KEY, MODID);

    public static final DeferredHolder<Attribute, Attribute> GEO_SPELL_POWER = ATTRIBUTES.register("geo_spell_power",
            () -> new MagicPercentAttribute("attribute." + MODID + ".geo_spell_power", 1.0, -100.0, 100.0).setSyncable(true));
    public static final DeferredHolder<Attribute, Attribute> GEO_MAGIC_RESIST = ATTRIBUTES.register("geo_magic_resist",
            () -> new MagicPercentAttribute("attribute." + MODID + ".geo_magic_resist", 1.0, -100.0, 100.0).setSyncable(true));
    public static final DeferredHolder<SchoolType, SchoolType> GEO = SCHOOLS.register("geo", () -> new SchoolType(
            ResourceLocation.fromNamespaceAndPath(MODID, "geo"), ItemTags.create(ResourceLocation.fromNamespaceAndPath(MODID, "focus/geo")),
            Component.translatable("school." + MODID + ".geo"), GEO_SPELL_POWER, GEO_MAGIC_RESIST,
            BuiltInRegistries.SOUND_EVENT.wrapAsHolder(SoundEvents.EVOKER_CAST_SPELL),
            ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath(MODID, "geo_magic"))));

    private GeomancyPlus() {
    }

    /** Called by the launcher on the mod bus when Geomancy Plus is present. */
    public static void register(IEventBus modBus) {
        ATTRIBUTES.register(modBus);
        SCHOOLS.register(modBus);
        modBus.addListener(EntityAttributeModificationEvent.class, event -> {
            event.add(EntityType.PLAYER, GEO_SPELL_POWER);
            event.add(EntityType.PLAYER, GEO_MAGIC_RESIST);
        });
    }
}
