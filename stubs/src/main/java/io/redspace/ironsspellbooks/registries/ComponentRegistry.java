/* Stand-in for Iron's Spells 'n Spellbooks's ComponentRegistry: the item data components (spell container, affinity, upgrades, orb type, multihand). */
package io.redspace.ironsspellbooks.registries;

import io.redspace.ironsspellbooks.IronsSpellbooks;
import io.redspace.ironsspellbooks.api.item.UpgradeData;
import io.redspace.ironsspellbooks.api.item.curios.AffinityData;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.item.armor.UpgradeOrbType;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ComponentRegistry {
    public static final DeferredRegister<DataComponentType<?>> COMPONENTS = DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, IronsSpellbooks.MODID);

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ISpellContainer>> SPELL_CONTAINER = component("spell_container");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<AffinityData>> AFFINITY_COMPONENT = component("affinity_data");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<UpgradeData>> UPGRADE_DATA = component("upgrade_data");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ResourceKey<UpgradeOrbType>>> UPGRADE_ORB_TYPE = component("upgrade_orb_type");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> MULTIHAND_WEAPON = component("multihand_weapon");

    private static <T> DeferredHolder<DataComponentType<?>, DataComponentType<T>> component(String name) {
        // Built without a persistent codec, so in this stub each component is transient and is
        // dropped when an item stack is saved, unlike ISS, where an item's spell data persists.
        return COMPONENTS.register(name, () -> DataComponentType.<T>builder().build());
    }
}
