/* Stand-in for Tunes 'n Tomes' main class: its mod id, the healing circle entity type, the melody school with its attributes, and the content the mod looks up by id (the sleepy
 * effect, the harp_wave and hope_burst sounds, the musical_note and black_note particles), registered when the mod is present. */
package net.alshanex.tunes_n_tomes;

import io.redspace.ironsspellbooks.api.attribute.MagicPercentAttribute;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import net.alshanex.tunes_n_tomes.entity.celestial_chant.HealingCircleEntity;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class TunesNTomes {
    public static final String MODID = "tunes_n_tomes";
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, MODID);

    public static final DeferredHolder<EntityType<?>, EntityType<HealingCircleEntity>> HEALING_CIRCLE = ENTITY_TYPES.register("healing_circle",
            () -> EntityType.Builder.<HealingCircleEntity>of(HealingCircleEntity::new, MobCategory.MISC).sized(6.0F, 0.5F).build("healing_circle"));
    public static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(Registries.ATTRIBUTE, MODID);
    public static final DeferredRegister<SchoolType> SCHOOLS = DeferredRegister.create(SchoolRegistry.SCHOOL_REGISTRY_KEY, MODID);
    public static final DeferredHolder<Attribute, Attribute> MELODY_SPELL_POWER = ATTRIBUTES.register("melody_spell_power",
            () -> new MagicPercentAttribute("attribute.tunes_n_tomes.melody_spell_power", 1.0, -100.0, 100.0).setSyncable(true));
    public static final DeferredHolder<Attribute, Attribute> MELODY_MAGIC_RESIST = ATTRIBUTES.register("melody_magic_resist",
            () -> new MagicPercentAttribute("attribute.tunes_n_tomes.melody_magic_resist", 1.0, -100.0, 100.0).setSyncable(true));
    public static final DeferredHolder<SchoolType, SchoolType> MELODY = SCHOOLS.register("melody", () -> new SchoolType(
            ResourceLocation.fromNamespaceAndPath(MODID, "melody"), ItemTags.create(ResourceLocation.fromNamespaceAndPath(MODID, "focus/melody")),
            Component.translatable("school.tunes_n_tomes.melody"), MELODY_SPELL_POWER, MELODY_MAGIC_RESIST,
            BuiltInRegistries.SOUND_EVENT.wrapAsHolder(SoundEvents.EVOKER_CAST_SPELL),
            ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath(MODID, "melody_magic"))));

    public static final DeferredRegister<MobEffect> MOB_EFFECTS = DeferredRegister.create(Registries.MOB_EFFECT, MODID);
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(Registries.SOUND_EVENT, MODID);
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES = DeferredRegister.create(Registries.PARTICLE_TYPE, MODID);
    public static final DeferredHolder<MobEffect, MobEffect> SLEEPY = MOB_EFFECTS.register("sleepy", () -> new MobEffect(MobEffectCategory.NEUTRAL, 0x8C9EFF) {
    });
    public static final DeferredHolder<SoundEvent, SoundEvent> HARP_WAVE = sound("harp_wave");
    public static final DeferredHolder<SoundEvent, SoundEvent> HOPE_BURST = sound("hope_burst");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> MUSICAL_NOTE = PARTICLE_TYPES.register("musical_note", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BLACK_NOTE = PARTICLE_TYPES.register("black_note", () -> new SimpleParticleType(false));

    private static DeferredHolder<SoundEvent, SoundEvent> sound(String name) {
        return SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(MODID, name)));
    }

    private TunesNTomes() {
    }

    /** Called by the launcher on the mod bus when Tunes 'n Tomes is present. */
    public static void register(IEventBus modBus) {
        ENTITY_TYPES.register(modBus);
        ATTRIBUTES.register(modBus);
        SCHOOLS.register(modBus);
        MOB_EFFECTS.register(modBus);
        SOUNDS.register(modBus);
        PARTICLE_TYPES.register(modBus);
        modBus.addListener(EntityAttributeModificationEvent.class, event -> {
            event.add(EntityType.PLAYER, MELODY_SPELL_POWER);
            event.add(EntityType.PLAYER, MELODY_MAGIC_RESIST);
        });
    }
}
