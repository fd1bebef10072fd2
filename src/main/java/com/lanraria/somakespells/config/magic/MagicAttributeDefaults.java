/*
 * Holds a plain, mutable set of magic attribute settings: a master enabled flag, then for each
 * attribute an override flag followed by the value that flag governs. The fields are public and
 * unvalidated, so callers read and write them directly, and empty() gives an instance with every
 * flag false and every value 0.0.
 */
package com.lanraria.somakespells.config.magic;

public class MagicAttributeDefaults {

	public boolean enabled;
	/**
	 * Each override flag pairs with the double declared right after it, in the same attribute
	 * order as MagicAttributeOverrideConfig.
	 */
	public boolean overrideMaxMana;
	public double maxMana;
	public boolean overrideManaRegen;
	public double manaRegen;
	public boolean overrideSpellPower;
	public double spellPower;
	public boolean overrideCastTimeReduction;
	public double castTimeReduction;
	public boolean overrideCooldownReduction;
	public double cooldownReduction;
	public boolean overrideSpellResist;
	public double spellResist;
	public boolean overrideSummonDamage;
	public double summonDamage;
	public boolean overrideFireSpellPower;
	public double fireSpellPower;
	public boolean overrideIceSpellPower;
	public double iceSpellPower;
	public boolean overrideLightningSpellPower;
	public double lightningSpellPower;
	public boolean overrideEnderSpellPower;
	public double enderSpellPower;
	public boolean overrideBloodSpellPower;
	public double bloodSpellPower;
	public boolean overrideNatureSpellPower;
	public double natureSpellPower;
	public boolean overrideHolySpellPower;
	public double holySpellPower;
	public boolean overrideEvocationSpellPower;
	public double evocationSpellPower;
	public boolean overrideEldritchSpellPower;
	public double eldritchSpellPower;
	public boolean overrideAquaSpellPower;
	public double aquaSpellPower;
	public boolean overrideSpiritSpellPower;
	public double spiritSpellPower;
	public boolean overrideSymmetrySpellPower;
    public double symmetrySpellPower;
	public boolean overrideSoundSpellPower;
	public double soundSpellPower;
	public boolean overrideGeoSpellPower;
	public double geoSpellPower;
	public boolean overrideAttackDamage;
	public double attackDamage;
	public boolean overrideAttackSpeed;
	public double attackSpeed;
	public boolean overrideEntityInteractionRange;
	public double entityInteractionRange;

	/**
	 * Relies on Java field defaults, so nothing is enabled or overridden, and each call allocates
	 * a new object so edits to one result never reach another.
	 */
	public static MagicAttributeDefaults empty() {
		return new MagicAttributeDefaults();
	}
}
