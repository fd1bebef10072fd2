/* Stand-in for Iron's Spells 'n Spellbooks's AttributeRegistry: the magic attributes (mana, spell power, resists, school powers ...). */
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.api.attribute.MagicPercentAttribute;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import java.util.ArrayList;
import java.util.List;

public class AttributeRegistry {
    public static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(Registries.ATTRIBUTE, "irons_spellbooks");
    /** Every attribute here, in registration order; players get all of them. */
    public static final List<DeferredHolder<Attribute, Attribute>> ALL = new ArrayList<>();

    public static final DeferredHolder<Attribute, Attribute> MAX_MANA = ranged("max_mana", 100.0, 0.0, 1_000_000.0);
    public static final DeferredHolder<Attribute, Attribute> MANA_REGEN = percent("mana_regen", 1.0, 0.0, 100.0);
    public static final DeferredHolder<Attribute, Attribute> COOLDOWN_REDUCTION = percent("cooldown_reduction", 1.0, -100.0, 100.0);
    public static final DeferredHolder<Attribute, Attribute> SPELL_POWER = percent("spell_power", 1.0, -100.0, 100.0);
    public static final DeferredHolder<Attribute, Attribute> SPELL_RESIST = percent("spell_resist", 1.0, -100.0, 100.0);
    public static final DeferredHolder<Attribute, Attribute> CAST_TIME_REDUCTION = percent("cast_time_reduction", 1.0, -100.0, 100.0);
    public static final DeferredHolder<Attribute, Attribute> SUMMON_DAMAGE = percent("summon_damage", 1.0, -100.0, 100.0);
    public static final DeferredHolder<Attribute, Attribute> CASTING_MOVESPEED = percent("casting_movespeed", 1.0, -100.0, 100.0);

    public static final DeferredHolder<Attribute, Attribute> FIRE_MAGIC_RESIST = percent("fire_magic_resist", 1.0, -100.0, 100.0);
    public static final DeferredHolder<Attribute, Attribute> ICE_MAGIC_RESIST = percent("ice_magic_resist", 1.0, -100.0, 100.0);
    public static final DeferredHolder<Attribute, Attribute> LIGHTNING_MAGIC_RESIST = percent("lightning_magic_resist", 1.0, -100.0, 100.0);
    public static final DeferredHolder<Attribute, Attribute> HOLY_MAGIC_RESIST = percent("holy_magic_resist", 1.0, -100.0, 100.0);
    public static final DeferredHolder<Attribute, Attribute> ENDER_MAGIC_RESIST = percent("ender_magic_resist", 1.0, -100.0, 100.0);
    public static final DeferredHolder<Attribute, Attribute> BLOOD_MAGIC_RESIST = percent("blood_magic_resist", 1.0, -100.0, 100.0);
    public static final DeferredHolder<Attribute, Attribute> EVOCATION_MAGIC_RESIST = percent("evocation_magic_resist", 1.0, -100.0, 100.0);
    public static final DeferredHolder<Attribute, Attribute> NATURE_MAGIC_RESIST = percent("nature_magic_resist", 1.0, -100.0, 100.0);
    public static final DeferredHolder<Attribute, Attribute> ELDRITCH_MAGIC_RESIST = percent("eldritch_magic_resist", 1.0, -100.0, 100.0);

    public static final DeferredHolder<Attribute, Attribute> FIRE_SPELL_POWER = percent("fire_spell_power", 1.0, -100.0, 100.0);
    public static final DeferredHolder<Attribute, Attribute> ICE_SPELL_POWER = percent("ice_spell_power", 1.0, -100.0, 100.0);
    public static final DeferredHolder<Attribute, Attribute> LIGHTNING_SPELL_POWER = percent("lightning_spell_power", 1.0, -100.0, 100.0);
    public static final DeferredHolder<Attribute, Attribute> HOLY_SPELL_POWER = percent("holy_spell_power", 1.0, -100.0, 100.0);
    public static final DeferredHolder<Attribute, Attribute> ENDER_SPELL_POWER = percent("ender_spell_power", 1.0, -100.0, 100.0);
    public static final DeferredHolder<Attribute, Attribute> BLOOD_SPELL_POWER = percent("blood_spell_power", 1.0, -100.0, 100.0);
    public static final DeferredHolder<Attribute, Attribute> EVOCATION_SPELL_POWER = percent("evocation_spell_power", 1.0, -100.0, 100.0);
    public static final DeferredHolder<Attribute, Attribute> NATURE_SPELL_POWER = percent("nature_spell_power", 1.0, -100.0, 100.0);
    public static final DeferredHolder<Attribute, Attribute> ELDRITCH_SPELL_POWER = percent("eldritch_spell_power", 1.0, -100.0, 100.0);

    private static DeferredHolder<Attribute, Attribute> ranged(String name, double defaultValue, double min, double max) {
        DeferredHolder<Attribute, Attribute> holder = ATTRIBUTES.register(name,
                () -> new RangedAttribute("attribute.irons_spellbooks." + name, defaultValue, min, max).setSyncable(true));
        ALL.add(holder);
        return holder;
    }

    private static DeferredHolder<Attribute, Attribute> percent(String name, double defaultValue, double min, double max) {
        DeferredHolder<Attribute, Attribute> holder = ATTRIBUTES.register(name,
                () -> new MagicPercentAttribute("attribute.irons_spellbooks." + name, defaultValue, min, max).setSyncable(true));
        ALL.add(holder);
        return holder;
    }
}
