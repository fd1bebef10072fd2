/* Stand-in for Minecraft's AttributeSupplier: the attributes (with base values) an entity type starts with. */
package net.minecraft.world.entity.ai.attributes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Holder;

public class AttributeSupplier {
    /** Keyed by the attribute itself, so a registry Reference and a DeferredHolder of it find the same entry. */
    private final Map<Attribute, Entry> entries;

    private AttributeSupplier(Map<Attribute, Entry> entries) {
        this.entries = Collections.unmodifiableMap(new LinkedHashMap<>(entries));
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Fresh instances of all the supplier's attributes, with their base values. */
    List<AttributeInstance> createInstances() {
        List<AttributeInstance> list = new ArrayList<>();
        for (Entry entry : entries.values()) {
            AttributeInstance instance = new AttributeInstance(entry.holder());
            instance.setBaseValue(entry.baseValue());
            list.add(instance);
        }
        return list;
    }

    private record Entry(Holder<Attribute> holder, double baseValue) {
    }

    public static class Builder {
        private final Map<Attribute, Entry> entries = new LinkedHashMap<>();

        public Builder() {
        }

        public Builder(AttributeSupplier copyFrom) {
            entries.putAll(copyFrom.entries);
        }

        public Builder add(Holder<Attribute> attribute) {
            return add(attribute, attribute.value().getDefaultValue());
        }

        public Builder add(Holder<Attribute> attribute, double baseValue) {
            entries.put(attribute.value(), new Entry(attribute, baseValue));
            return this;
        }

        public AttributeSupplier build() {
            return new AttributeSupplier(entries);
        }
    }
}
