/*
 * Bridges to an optional spell mod by resolving resources in that mod's namespace through the
 * built-in registries. Each getter either returns an Optional or substitutes a vanilla or
 * spell-library value when the entry is absent. The school and animation choosers branch on
 * isLoaded, while the attribute, item, particle and sound getters depend only on whether the
 * registry holds the id. getSpiritCastSound chains into LegendaryMonstersCompat, so a sound
 * missing here can fall back to that other mod's sound. No state is kept, and every call queries
 * the registries again.
 */
package com.lanraria.somakespells.compat;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

public final class MagicFromTheEastCompat {
    public static final String MODID = "iss_magicfromtheeast";

    public static final ResourceLocation SPIRIT_SCHOOL_ID = id("spirit");
    public static final ResourceLocation SYMMETRY_SCHOOL_ID = id("symmetry");
    public static final ResourceLocation SPIRIT_SPELL_POWER_ID = id("spirit_spell_power");
    public static final ResourceLocation SYMMETRY_SPELL_POWER_ID = id("symmetry_spell_power");
    public static final ResourceLocation SOUL_BREAKER_ID = id("soul_breaker");
    /**
     * Only a key is created here; resolving it needs registry access at use time, and nothing in
     * this class checks that the damage type exists.
     */
    public static final ResourceKey<DamageType> SOUL_WEAPONS_BONUS =
            ResourceKey.create(Registries.DAMAGE_TYPE, id("soul_weapons_bonus"));

    public static final ResourceLocation JADE_SHATTER_PARTICLE_ID = id("jade_shatter");

    private MagicFromTheEastCompat() {
    }

    public static boolean isLoaded() {
        return ModList.get().isLoaded(MODID);
    }

    /**
     * Example: with the mod loaded the result is its spirit school id; otherwise it is the
     * library's ice school id.
     */
    public static ResourceLocation spiritSchoolOrIce() {
        return isLoaded() ? SPIRIT_SCHOOL_ID : SchoolRegistry.ICE_RESOURCE;
    }

    public static ResourceLocation symmetrySchoolOrIce() {
        return isLoaded() ? SYMMETRY_SCHOOL_ID : SchoolRegistry.ICE_RESOURCE;
    }

    public static ResourceLocation spiritSchoolOrEvocation() {
        return isLoaded() ? SPIRIT_SCHOOL_ID : SchoolRegistry.EVOCATION_RESOURCE;
    }

    public static Optional<Holder.Reference<Attribute>> getSpiritSpellPowerAttribute() {
        return BuiltInRegistries.ATTRIBUTE.getHolder(SPIRIT_SPELL_POWER_ID);
    }

    public static Holder<Attribute> getSpiritSpellPowerAttributeOrNull() {
        return getSpiritSpellPowerAttribute().orElse(null);
    }

    /**
     * Unlike the OrNull variant, this never returns null, but getHolderOrThrow throws if the
     * evocation attribute is also unregistered.
     */
    public static Holder.Reference<Attribute> getSpiritSpellPowerAttributeOrEvocation() {
        return getSpiritSpellPowerAttribute()
                .orElseGet(() -> BuiltInRegistries.ATTRIBUTE.getHolderOrThrow(AttributeRegistry.EVOCATION_SPELL_POWER.getKey()));
    }

    public static Optional<Holder.Reference<Attribute>> getSymmetrySpellPowerAttribute() {
        return BuiltInRegistries.ATTRIBUTE.getHolder(SYMMETRY_SPELL_POWER_ID);
    }

    public static Holder<Attribute> getSymmetrySpellPowerAttributeOrNull() {
        return getSymmetrySpellPowerAttribute().orElse(null);
    }

    public static Optional<Item> getSoulBreakerItem() {
        return BuiltInRegistries.ITEM.getOptional(SOUL_BREAKER_ID);
    }

    public static boolean isSoulBreaker(ItemStack stack) {
        // Returns false when the item is not registered, so with the mod unloaded every stack
        // fails the test.
        return getSoulBreakerItem().map(stack::is).orElse(false);
    }

    public static ParticleOptions getJadeShatterParticle() {
        // A missing particle type falls back to the vanilla crit particle; a found type is cast
        // directly to ParticleOptions.
        return BuiltInRegistries.PARTICLE_TYPE.getOptional(JADE_SHATTER_PARTICLE_ID)
                .map(type -> (ParticleOptions) type)
                .orElse(ParticleTypes.CRIT);
    }

    public static Optional<SoundEvent> getSoundEvent(String path) {
        return BuiltInRegistries.SOUND_EVENT.getOptional(id(path));
    }

    public static Optional<SoundEvent> getSpiritCastSound() {
        // Tries this mod's generic spirit cast sound first, then the other mod's soul fly sound;
        // if both are absent, the result is an empty Optional.
        return getSoundEvent("cast.generic.spirit")
                .or(LegendaryMonstersCompat::getSoulFlySound);
    }

    public static AnimationHolder getKatanaStrikeAnimationOrFallback() {
        // When the mod is loaded, a new holder is built on every call; otherwise the library's
        // shared overhead melee swing animation is returned.
        return isLoaded() ? new AnimationHolder(id("katana_strike_action"), true)
                : SpellAnimations.OVERHEAD_MELEE_SWING_ANIMATION;
    }

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }
}
