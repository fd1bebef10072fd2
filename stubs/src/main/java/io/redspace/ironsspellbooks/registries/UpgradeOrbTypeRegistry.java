/* Stand-in for Iron's Spells 'n Spellbooks's UpgradeOrbTypeRegistry: the registry of upgrade orb types, with ISS's school power orbs. */
package io.redspace.ironsspellbooks.registries;

import io.redspace.ironsspellbooks.IronsSpellbooks;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.item.armor.UpgradeOrbType;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class UpgradeOrbTypeRegistry {
    public static final ResourceKey<Registry<UpgradeOrbType>> UPGRADE_ORB_REGISTRY_KEY = ResourceKey.createRegistryKey(IronsSpellbooks.id("upgrade_orb_type"));

    public static Registry<UpgradeOrbType> upgradeTypeRegistry(RegistryAccess registryAccess) {
        return registryAccess.registryOrThrow(UPGRADE_ORB_REGISTRY_KEY);
    }

    /** ISS's own orbs: 5% more of one school's power, mana +50, 5% cooldown reduction, 5% spell resist. */
    public static void registerBuiltIns() {
        Registry<UpgradeOrbType> registry = BuiltInRegistries.byKey(UPGRADE_ORB_REGISTRY_KEY);
        if (registry.size() > 0) {
            return;
        }
        percent(registry, "fire_power", AttributeRegistry.FIRE_SPELL_POWER);
        percent(registry, "ice_power", AttributeRegistry.ICE_SPELL_POWER);
        percent(registry, "lightning_power", AttributeRegistry.LIGHTNING_SPELL_POWER);
        percent(registry, "holy_power", AttributeRegistry.HOLY_SPELL_POWER);
        percent(registry, "ender_power", AttributeRegistry.ENDER_SPELL_POWER);
        percent(registry, "blood_power", AttributeRegistry.BLOOD_SPELL_POWER);
        percent(registry, "evocation_power", AttributeRegistry.EVOCATION_SPELL_POWER);
        percent(registry, "nature_power", AttributeRegistry.NATURE_SPELL_POWER);
        percent(registry, "eldritch_power", AttributeRegistry.ELDRITCH_SPELL_POWER);
        percent(registry, "cooldown", AttributeRegistry.COOLDOWN_REDUCTION);
        percent(registry, "protection", AttributeRegistry.SPELL_RESIST);
        Registry.register(registry, IronsSpellbooks.id("mana"), new UpgradeOrbType(AttributeRegistry.MAX_MANA, 50, AttributeModifier.Operation.ADD_VALUE));
    }

    private static void percent(Registry<UpgradeOrbType> registry, String name, Holder<Attribute> attribute) {
        Registry.register(registry, IronsSpellbooks.id(name), new UpgradeOrbType(attribute, 0.05, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
    }
}
