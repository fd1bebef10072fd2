/*
 * Defines, on a caller-supplied builder, the full set of per-item magic attribute override entries
 * and wraps the resulting handles in a MagicAttributeOverrideConfig. The caller chooses where the
 * entries land through the builder's current position, and a MagicAttributeDefaults object
 * supplies every default. Each attribute becomes a pair of entries, a boolean saying whether to
 * override and a double holding the replacement value, plus one master enabled switch for the
 * item.
 */
package com.lanraria.somakespells.config;

import com.lanraria.somakespells.config.magic.MagicAttributeDefaults;
import com.lanraria.somakespells.config.magic.MagicAttributeOverrideConfig;
import com.lanraria.somakespells.config.magic.MagicItemProfile;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Static-only helper: final, with a private constructor, so it is never instantiated, and being
 * package-private its members are reachable only from this package.
 */
final class ConfigBuilders {
    static final int DEFAULT_DYNAMIC_CUSTOM_ENTRY_COUNT = 24;

    private ConfigBuilders() {}

    /**
     * Every call defines the same fixed key names (enabled, maxMana and so on) at the builder's
     * current path, so two calls without a different section pushed in between would define the
     * same keys twice; the caller owns that placement. profile is not read while defining and is
     * only passed through to the result, and d must be non-null because its fields are read
     * directly for each default.
     */
    static MagicAttributeOverrideConfig buildMagicAttributeConfig(ModConfigSpec.Builder builder, MagicItemProfile profile, MagicAttributeDefaults d) {
        // Master switch for the item and the only entry here carrying a file comment; its default
        // comes from d.enabled, like every other default below comes from the matching field of d.
        ModConfigSpec.BooleanValue enabled = builder
                .comment("If true, overrides this item's default attributes. If false, keeps original mod defaults.")
                .define("enabled", d.enabled);

        // Each attribute is defined as a flag followed by its value, so in the file the two sit
        // next to each other; the flag default and the value default come from the matching pair
        // of fields on d.
        ModConfigSpec.BooleanValue overrideMaxMana = builder.define("overrideMaxMana", d.overrideMaxMana);
        // Max mana has the widest bound, -100000.0 to 100000.0, a thousand times the 100.0 limit
        // used by the attributes after it.
        ModConfigSpec.DoubleValue maxMana = builder.defineInRange("maxMana", d.maxMana, -100000.0, 100000.0);

        ModConfigSpec.BooleanValue overrideManaRegen = builder.define("overrideManaRegen", d.overrideManaRegen);
        // From mana regen through geo spell power every value uses the same -100.0 to 100.0 range,
        // so a default in d outside that span would not fit the declared bounds.
        ModConfigSpec.DoubleValue manaRegen = builder.defineInRange("manaRegen", d.manaRegen, -100.0, 100.0);

        ModConfigSpec.BooleanValue overrideSpellPower = builder.define("overrideSpellPower", d.overrideSpellPower);
        ModConfigSpec.DoubleValue spellPower = builder.defineInRange("spellPower", d.spellPower, -100.0, 100.0);

        ModConfigSpec.BooleanValue overrideCastTimeReduction = builder.define("overrideCastTimeReduction", d.overrideCastTimeReduction);
        ModConfigSpec.DoubleValue castTimeReduction = builder.defineInRange("castTimeReduction", d.castTimeReduction, -100.0, 100.0);

        ModConfigSpec.BooleanValue overrideCooldownReduction = builder.define("overrideCooldownReduction", d.overrideCooldownReduction);
        ModConfigSpec.DoubleValue cooldownReduction = builder.defineInRange("cooldownReduction", d.cooldownReduction, -100.0, 100.0);

        ModConfigSpec.BooleanValue overrideSpellResist = builder.define("overrideSpellResist", d.overrideSpellResist);
        ModConfigSpec.DoubleValue spellResist = builder.defineInRange("spellResist", d.spellResist, -100.0, 100.0);

        ModConfigSpec.BooleanValue overrideSummonDamage = builder.define("overrideSummonDamage", d.overrideSummonDamage);
        ModConfigSpec.DoubleValue summonDamage = builder.defineInRange("summonDamage", d.summonDamage, -100.0, 100.0);

        ModConfigSpec.BooleanValue overrideFireSpellPower = builder.define("overrideFireSpellPower", d.overrideFireSpellPower);
        ModConfigSpec.DoubleValue fireSpellPower = builder.defineInRange("fireSpellPower", d.fireSpellPower, -100.0, 100.0);

        ModConfigSpec.BooleanValue overrideIceSpellPower = builder.define("overrideIceSpellPower", d.overrideIceSpellPower);
        ModConfigSpec.DoubleValue iceSpellPower = builder.defineInRange("iceSpellPower", d.iceSpellPower, -100.0, 100.0);

        ModConfigSpec.BooleanValue overrideLightningSpellPower = builder.define("overrideLightningSpellPower", d.overrideLightningSpellPower);
        ModConfigSpec.DoubleValue lightningSpellPower = builder.defineInRange("lightningSpellPower", d.lightningSpellPower, -100.0, 100.0);

        ModConfigSpec.BooleanValue overrideEnderSpellPower = builder.define("overrideEnderSpellPower", d.overrideEnderSpellPower);
        ModConfigSpec.DoubleValue enderSpellPower = builder.defineInRange("enderSpellPower", d.enderSpellPower, -100.0, 100.0);

        ModConfigSpec.BooleanValue overrideBloodSpellPower = builder.define("overrideBloodSpellPower", d.overrideBloodSpellPower);
        ModConfigSpec.DoubleValue bloodSpellPower = builder.defineInRange("bloodSpellPower", d.bloodSpellPower, -100.0, 100.0);

        ModConfigSpec.BooleanValue overrideNatureSpellPower = builder.define("overrideNatureSpellPower", d.overrideNatureSpellPower);
        ModConfigSpec.DoubleValue natureSpellPower = builder.defineInRange("natureSpellPower", d.natureSpellPower, -100.0, 100.0);

        ModConfigSpec.BooleanValue overrideHolySpellPower = builder.define("overrideHolySpellPower", d.overrideHolySpellPower);
        ModConfigSpec.DoubleValue holySpellPower = builder.defineInRange("holySpellPower", d.holySpellPower, -100.0, 100.0);

        ModConfigSpec.BooleanValue overrideEvocationSpellPower = builder.define("overrideEvocationSpellPower", d.overrideEvocationSpellPower);
        ModConfigSpec.DoubleValue evocationSpellPower = builder.defineInRange("evocationSpellPower", d.evocationSpellPower, -100.0, 100.0);

        ModConfigSpec.BooleanValue overrideEldritchSpellPower = builder.define("overrideEldritchSpellPower", d.overrideEldritchSpellPower);
        ModConfigSpec.DoubleValue eldritchSpellPower = builder.defineInRange("eldritchSpellPower", d.eldritchSpellPower, -100.0, 100.0);

        ModConfigSpec.BooleanValue overrideAquaSpellPower = builder.define("overrideAquaSpellPower", d.overrideAquaSpellPower);
        ModConfigSpec.DoubleValue aquaSpellPower = builder.defineInRange("aquaSpellPower", d.aquaSpellPower, -100.0, 100.0);

        ModConfigSpec.BooleanValue overrideSpiritSpellPower = builder.define("overrideSpiritSpellPower", d.overrideSpiritSpellPower);
        ModConfigSpec.DoubleValue spiritSpellPower = builder.defineInRange("spiritSpellPower", d.spiritSpellPower, -100.0, 100.0);

        ModConfigSpec.BooleanValue overrideSymmetrySpellPower = builder.define("overrideSymmetrySpellPower", d.overrideSymmetrySpellPower);
        ModConfigSpec.DoubleValue symmetrySpellPower = builder.defineInRange("symmetrySpellPower", d.symmetrySpellPower, -100.0, 100.0);

        ModConfigSpec.BooleanValue overrideSoundSpellPower = builder.define("overrideSoundSpellPower", d.overrideSoundSpellPower);
        ModConfigSpec.DoubleValue soundSpellPower = builder.defineInRange("soundSpellPower", d.soundSpellPower, -100.0, 100.0);

        ModConfigSpec.BooleanValue overrideGeoSpellPower = builder.define("overrideGeoSpellPower", d.overrideGeoSpellPower);
        ModConfigSpec.DoubleValue geoSpellPower = builder.defineInRange("geoSpellPower", d.geoSpellPower, -100.0, 100.0);

        // The last three attributes, attack damage, attack speed and entity interaction range,
        // share a separate -1024.0 to 1024.0 range.
        ModConfigSpec.BooleanValue overrideAttackDamage = builder.define("overrideAttackDamage", d.overrideAttackDamage);
        ModConfigSpec.DoubleValue attackDamage = builder.defineInRange("attackDamage", d.attackDamage, -1024.0, 1024.0);

        ModConfigSpec.BooleanValue overrideAttackSpeed = builder.define("overrideAttackSpeed", d.overrideAttackSpeed);
        ModConfigSpec.DoubleValue attackSpeed = builder.defineInRange("attackSpeed", d.attackSpeed, -1024.0, 1024.0);

        ModConfigSpec.BooleanValue overrideEntityInteractionRange = builder.define("overrideEntityInteractionRange", d.overrideEntityInteractionRange);
        ModConfigSpec.DoubleValue entityInteractionRange = builder.defineInRange("entityInteractionRange", d.entityInteractionRange, -1024.0, 1024.0);

        // Arguments are positional: profile, enabled, then each flag-and-value pair in the same
        // order they were defined. Because every pair has the same two types, a pair moved to a
        // wrong position would still compile and silently wire one attribute's entries to another,
        // so this order must track the constructor's parameter order.
        return new MagicAttributeOverrideConfig(
                profile,
                enabled,
                overrideMaxMana, maxMana,
                overrideManaRegen, manaRegen,
                overrideSpellPower, spellPower,
                overrideCastTimeReduction, castTimeReduction,
                overrideCooldownReduction, cooldownReduction,
                overrideSpellResist, spellResist,
                overrideSummonDamage, summonDamage,
                overrideFireSpellPower, fireSpellPower,
                overrideIceSpellPower, iceSpellPower,
                overrideLightningSpellPower, lightningSpellPower,
                overrideEnderSpellPower, enderSpellPower,
                overrideBloodSpellPower, bloodSpellPower,
                overrideNatureSpellPower, natureSpellPower,
                overrideHolySpellPower, holySpellPower,
                overrideEvocationSpellPower, evocationSpellPower,
                overrideEldritchSpellPower, eldritchSpellPower,
                overrideAquaSpellPower, aquaSpellPower,
                overrideSpiritSpellPower, spiritSpellPower,
                overrideSymmetrySpellPower, symmetrySpellPower,
                overrideSoundSpellPower, soundSpellPower,
                overrideGeoSpellPower, geoSpellPower,
                overrideAttackDamage, attackDamage,
                overrideAttackSpeed, attackSpeed,
                overrideEntityInteractionRange, entityInteractionRange
        );
    }
}
