/* Stand-in for Minecraft's AttributeMap: the attribute instances of one living entity, made from its type's supplier. */
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;

public class AttributeMap {
    /** Keyed by the attribute itself, so any holder of it finds the same instance. */
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        for (AttributeInstance instance : supplier.createInstances()) {
            instances.put(instance.getAttribute().value(), instance);
        }
    }

    /** The entity's instance of the attribute, or null when its type does not have that attribute. */
    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        return instances.get(attribute.value());
    }

    /** The attribute's value; as in the game, asking for an attribute the entity lacks throws. */
    public double getValue(Holder<Attribute> attribute) {
        return getInstanceOrThrow(attribute).getValue();
    }

    public double getBaseValue(Holder<Attribute> attribute) {
        return getInstanceOrThrow(attribute).getBaseValue();
    }

    private AttributeInstance getInstanceOrThrow(Holder<Attribute> attribute) {
        AttributeInstance instance = getInstance(attribute);
        if (instance == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute.unwrapKey().map(key -> key.location().toString()).orElse("?"));
        }
        return instance;
    }

    /** The instances of attributes marked syncable (those a client would be told about). */
    public Collection<AttributeInstance> getSyncableAttributes() {
        return instances.values().stream().filter(instance -> instance.getAttribute().value().isClientSyncable()).toList();
    }

    public ListTag save() {
        ListTag list = new ListTag();
        for (AttributeInstance instance : instances.values()) {
            list.add(instance.save());
        }
        return list;
    }

    public void load(ListTag list) {
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.getCompound(i);
            ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
            if (id == null) {
                continue;
            }
            BuiltInRegistries.ATTRIBUTE.getHolder(id).ifPresent(holder -> {
                AttributeInstance instance = getInstance(holder);
                if (instance != null) {
                    instance.load(tag);
                }
            });
        }
    }
}
