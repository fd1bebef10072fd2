/* Stand-in for Iron's Spells 'n Spellbooks's DefaultConfig: a spell's default settings (school, max level, rarity, cooldown), set fluently. */
package io.redspace.ironsspellbooks.api.config;

import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import net.minecraft.resources.ResourceLocation;

public class DefaultConfig {
    public ResourceLocation schoolResource;
    public SpellRarity minRarity = SpellRarity.COMMON;
    public int maxLevel = 1;
    public double cooldownInSeconds;
    public boolean enabled = true;
    public boolean allowCrafting = true;

    public DefaultConfig setSchoolResource(ResourceLocation schoolResource) {
        this.schoolResource = schoolResource;
        return this;
    }

    public DefaultConfig setMinRarity(SpellRarity minRarity) {
        this.minRarity = minRarity;
        return this;
    }

    public DefaultConfig setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
        return this;
    }

    public DefaultConfig setCooldownSeconds(double cooldownInSeconds) {
        this.cooldownInSeconds = cooldownInSeconds;
        return this;
    }

    public DefaultConfig setAllowCrafting(boolean allowCrafting) {
        this.allowCrafting = allowCrafting;
        return this;
    }

    public DefaultConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public DefaultConfig build() {
        if (maxLevel < 1) {
            throw new IllegalStateException("a spell needs a max level of at least 1");
        }
        return this;
    }
}
