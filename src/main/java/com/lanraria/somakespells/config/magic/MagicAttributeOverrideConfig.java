/*
 * Binds one item profile to its group of NeoForge config handles for magic attribute overrides and
 * turns them into plain values on demand. The constructor only stores handles built elsewhere, and
 * read() pulls the current value out of each one. It packs those values, together with the
 * profile, into a MagicAttributeOverrideValues. The handles follow the live config, but a read()
 * result does not, so read() has to be called again to pick up later edits.
 */
package com.lanraria.somakespells.config.magic;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Every field is final, so the object cannot be rewired after construction, though the config
 * values behind the handles can still change.
 */
public class MagicAttributeOverrideConfig {

    /**
     * The item kind these entries apply to, passed unchanged as the first argument of every read()
     * result.
     */
    public final MagicItemProfile profile;

    /**
     * Master switch for the whole group; read() passes it through next to the per-attribute flags
     * without combining them, so any gating on it is left to whatever consumes the result.
     */
    public final ModConfigSpec.BooleanValue enabled;

    /**
     * From here on the fields come in pairs: a BooleanValue saying whether to override an
     * attribute, then the DoubleValue holding the replacement amount. Both halves are copied into
     * the result whatever the flag says, so a pair switched off still carries its configured
     * number.
     */
    public final ModConfigSpec.BooleanValue overrideMaxMana;
    public final ModConfigSpec.DoubleValue maxMana;

    public final ModConfigSpec.BooleanValue overrideManaRegen;
    public final ModConfigSpec.DoubleValue manaRegen;

    public final ModConfigSpec.BooleanValue overrideSpellPower;
    public final ModConfigSpec.DoubleValue spellPower;

    public final ModConfigSpec.BooleanValue overrideCastTimeReduction;
    public final ModConfigSpec.DoubleValue castTimeReduction;

    public final ModConfigSpec.BooleanValue overrideCooldownReduction;
    public final ModConfigSpec.DoubleValue cooldownReduction;

    public final ModConfigSpec.BooleanValue overrideSpellResist;
    public final ModConfigSpec.DoubleValue spellResist;

    public final ModConfigSpec.BooleanValue overrideSummonDamage;
    public final ModConfigSpec.DoubleValue summonDamage;

    public final ModConfigSpec.BooleanValue overrideFireSpellPower;
    public final ModConfigSpec.DoubleValue fireSpellPower;

    public final ModConfigSpec.BooleanValue overrideIceSpellPower;
    public final ModConfigSpec.DoubleValue iceSpellPower;

    public final ModConfigSpec.BooleanValue overrideLightningSpellPower;
    public final ModConfigSpec.DoubleValue lightningSpellPower;

    public final ModConfigSpec.BooleanValue overrideEnderSpellPower;
    public final ModConfigSpec.DoubleValue enderSpellPower;

    public final ModConfigSpec.BooleanValue overrideBloodSpellPower;
    public final ModConfigSpec.DoubleValue bloodSpellPower;

    public final ModConfigSpec.BooleanValue overrideNatureSpellPower;
    public final ModConfigSpec.DoubleValue natureSpellPower;

    public final ModConfigSpec.BooleanValue overrideHolySpellPower;
    public final ModConfigSpec.DoubleValue holySpellPower;

    public final ModConfigSpec.BooleanValue overrideEvocationSpellPower;
    public final ModConfigSpec.DoubleValue evocationSpellPower;

    public final ModConfigSpec.BooleanValue overrideEldritchSpellPower;
    public final ModConfigSpec.DoubleValue eldritchSpellPower;

    public final ModConfigSpec.BooleanValue overrideAquaSpellPower;
    public final ModConfigSpec.DoubleValue aquaSpellPower;

    public final ModConfigSpec.BooleanValue overrideSpiritSpellPower;
    public final ModConfigSpec.DoubleValue spiritSpellPower;

    public final ModConfigSpec.BooleanValue overrideSymmetrySpellPower;
    public final ModConfigSpec.DoubleValue symmetrySpellPower;

    public final ModConfigSpec.BooleanValue overrideSoundSpellPower;
    public final ModConfigSpec.DoubleValue soundSpellPower;

    public final ModConfigSpec.BooleanValue overrideGeoSpellPower;
    public final ModConfigSpec.DoubleValue geoSpellPower;

    public final ModConfigSpec.BooleanValue overrideAttackDamage;
    public final ModConfigSpec.DoubleValue attackDamage;

    public final ModConfigSpec.BooleanValue overrideAttackSpeed;
    public final ModConfigSpec.DoubleValue attackSpeed;

    /**
     * Final pair. A new attribute needs a field pair, a parameter pair, an assignment pair and a
     * get() pair in read(), all at the same relative position, or values shift onto the wrong
     * attribute.
     */
    public final ModConfigSpec.BooleanValue overrideEntityInteractionRange;
    public final ModConfigSpec.DoubleValue entityInteractionRange;

    /**
     * Takes the profile, the master switch, then each override flag immediately followed by its
     * value, in exactly the field order. Arguments are stored as given with no null checks, so a
     * null handle only fails with a NullPointerException once read() calls get() on it. All
     * DoubleValue parameters share one type, so swapping two compiles cleanly but ties one
     * attribute to another's entry; for example, passing the ice value where fire is expected
     * makes fireSpellPower read the ice setting.
     */
    public MagicAttributeOverrideConfig(MagicItemProfile profile, ModConfigSpec.BooleanValue enabled, ModConfigSpec.BooleanValue overrideMaxMana, ModConfigSpec.DoubleValue maxMana, ModConfigSpec.BooleanValue overrideManaRegen, ModConfigSpec.DoubleValue manaRegen, ModConfigSpec.BooleanValue overrideSpellPower, ModConfigSpec.DoubleValue spellPower, ModConfigSpec.BooleanValue overrideCastTimeReduction, ModConfigSpec.DoubleValue castTimeReduction, ModConfigSpec.BooleanValue overrideCooldownReduction, ModConfigSpec.DoubleValue cooldownReduction, ModConfigSpec.BooleanValue overrideSpellResist, ModConfigSpec.DoubleValue spellResist, ModConfigSpec.BooleanValue overrideSummonDamage, ModConfigSpec.DoubleValue summonDamage, ModConfigSpec.BooleanValue overrideFireSpellPower, ModConfigSpec.DoubleValue fireSpellPower, ModConfigSpec.BooleanValue overrideIceSpellPower, ModConfigSpec.DoubleValue iceSpellPower, ModConfigSpec.BooleanValue overrideLightningSpellPower, ModConfigSpec.DoubleValue lightningSpellPower, ModConfigSpec.BooleanValue overrideEnderSpellPower, ModConfigSpec.DoubleValue enderSpellPower, ModConfigSpec.BooleanValue overrideBloodSpellPower, ModConfigSpec.DoubleValue bloodSpellPower, ModConfigSpec.BooleanValue overrideNatureSpellPower, ModConfigSpec.DoubleValue natureSpellPower, ModConfigSpec.BooleanValue overrideHolySpellPower, ModConfigSpec.DoubleValue holySpellPower, ModConfigSpec.BooleanValue overrideEvocationSpellPower, ModConfigSpec.DoubleValue evocationSpellPower, ModConfigSpec.BooleanValue overrideEldritchSpellPower, ModConfigSpec.DoubleValue eldritchSpellPower, ModConfigSpec.BooleanValue overrideAquaSpellPower, ModConfigSpec.DoubleValue aquaSpellPower, ModConfigSpec.BooleanValue overrideSpiritSpellPower, ModConfigSpec.DoubleValue spiritSpellPower, ModConfigSpec.BooleanValue overrideSymmetrySpellPower, ModConfigSpec.DoubleValue symmetrySpellPower, ModConfigSpec.BooleanValue overrideSoundSpellPower, ModConfigSpec.DoubleValue soundSpellPower, ModConfigSpec.BooleanValue overrideGeoSpellPower, ModConfigSpec.DoubleValue geoSpellPower, ModConfigSpec.BooleanValue overrideAttackDamage, ModConfigSpec.DoubleValue attackDamage, ModConfigSpec.BooleanValue overrideAttackSpeed, ModConfigSpec.DoubleValue attackSpeed, ModConfigSpec.BooleanValue overrideEntityInteractionRange, ModConfigSpec.DoubleValue entityInteractionRange) {
        // Stores the handle itself rather than its current value, which is what lets read() see
        // config changes made after construction.
        this.profile = profile;
        this.enabled = enabled;
        this.overrideMaxMana = overrideMaxMana;
        this.maxMana = maxMana;
        this.overrideManaRegen = overrideManaRegen;
        this.manaRegen = manaRegen;
        this.overrideSpellPower = overrideSpellPower;
        this.spellPower = spellPower;
        this.overrideCastTimeReduction = overrideCastTimeReduction;
        this.castTimeReduction = castTimeReduction;
        this.overrideCooldownReduction = overrideCooldownReduction;
        this.cooldownReduction = cooldownReduction;
        this.overrideSpellResist = overrideSpellResist;
        this.spellResist = spellResist;
        this.overrideSummonDamage = overrideSummonDamage;
        this.summonDamage = summonDamage;
        this.overrideFireSpellPower = overrideFireSpellPower;
        this.fireSpellPower = fireSpellPower;
        this.overrideIceSpellPower = overrideIceSpellPower;
        this.iceSpellPower = iceSpellPower;
        this.overrideLightningSpellPower = overrideLightningSpellPower;
        this.lightningSpellPower = lightningSpellPower;
        this.overrideEnderSpellPower = overrideEnderSpellPower;
        this.enderSpellPower = enderSpellPower;
        this.overrideBloodSpellPower = overrideBloodSpellPower;
        this.bloodSpellPower = bloodSpellPower;
        this.overrideNatureSpellPower = overrideNatureSpellPower;
        this.natureSpellPower = natureSpellPower;
        this.overrideHolySpellPower = overrideHolySpellPower;
        this.holySpellPower = holySpellPower;
        this.overrideEvocationSpellPower = overrideEvocationSpellPower;
        this.evocationSpellPower = evocationSpellPower;
        this.overrideEldritchSpellPower = overrideEldritchSpellPower;
        this.eldritchSpellPower = eldritchSpellPower;
        this.overrideAquaSpellPower = overrideAquaSpellPower;
        this.aquaSpellPower = aquaSpellPower;
        this.overrideSpiritSpellPower = overrideSpiritSpellPower;
        this.spiritSpellPower = spiritSpellPower;
        this.overrideSymmetrySpellPower = overrideSymmetrySpellPower;
        this.symmetrySpellPower = symmetrySpellPower;
        this.overrideSoundSpellPower = overrideSoundSpellPower;
        this.soundSpellPower = soundSpellPower;
        this.overrideGeoSpellPower = overrideGeoSpellPower;
        this.geoSpellPower = geoSpellPower;
        this.overrideAttackDamage = overrideAttackDamage;
        this.attackDamage = attackDamage;
        this.overrideAttackSpeed = overrideAttackSpeed;
        this.attackSpeed = attackSpeed;
        this.overrideEntityInteractionRange = overrideEntityInteractionRange;
        this.entityInteractionRange = entityInteractionRange;
    }

    /**
     * Builds a snapshot by calling get() on every handle in turn. Each get() returns the value the
     * config holds at that moment as a Boolean or Double, which cannot change, so the returned
     * object stays fixed even if the config is reloaded afterwards.
     */
    public MagicAttributeOverrideValues read() {
        // Arguments are positional, so this list must keep the profile, the enabled flag, then the
        // flag-and-value pairs in the order the MagicAttributeOverrideValues constructor expects.
        // With twenty-four double reads in a row, a swap here is not caught by the compiler.
        return new MagicAttributeOverrideValues(
                this.profile,
                this.enabled.get(),
                this.overrideMaxMana.get(),
                this.maxMana.get(),
                this.overrideManaRegen.get(),
                this.manaRegen.get(),
                this.overrideSpellPower.get(),
                this.spellPower.get(),
                this.overrideCastTimeReduction.get(),
                this.castTimeReduction.get(),
                this.overrideCooldownReduction.get(),
                this.cooldownReduction.get(),
                this.overrideSpellResist.get(),
                this.spellResist.get(),
                this.overrideSummonDamage.get(),
                this.summonDamage.get(),
                this.overrideFireSpellPower.get(),
                this.fireSpellPower.get(),
                this.overrideIceSpellPower.get(),
                this.iceSpellPower.get(),
                this.overrideLightningSpellPower.get(),
                this.lightningSpellPower.get(),
                this.overrideEnderSpellPower.get(),
                this.enderSpellPower.get(),
                this.overrideBloodSpellPower.get(),
                this.bloodSpellPower.get(),
                this.overrideNatureSpellPower.get(),
                this.natureSpellPower.get(),
                this.overrideHolySpellPower.get(),
                this.holySpellPower.get(),
                this.overrideEvocationSpellPower.get(),
                this.evocationSpellPower.get(),
                this.overrideEldritchSpellPower.get(),
                this.eldritchSpellPower.get(),
                this.overrideAquaSpellPower.get(),
                this.aquaSpellPower.get(),
                this.overrideSpiritSpellPower.get(),
                this.spiritSpellPower.get(),
                this.overrideSymmetrySpellPower.get(),
                this.symmetrySpellPower.get(),
                this.overrideSoundSpellPower.get(),
                this.soundSpellPower.get(),
                this.overrideGeoSpellPower.get(),
                this.geoSpellPower.get(),
                this.overrideAttackDamage.get(),
                this.attackDamage.get(),
                this.overrideAttackSpeed.get(),
                this.attackSpeed.get(),
                this.overrideEntityInteractionRange.get(),
                this.entityInteractionRange.get());
    }
}
