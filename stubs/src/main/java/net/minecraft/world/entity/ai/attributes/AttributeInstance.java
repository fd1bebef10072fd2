/* Stand-in for Minecraft's AttributeInstance: one attribute of one entity: base value, modifiers by id, computed value. */
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

/**
 * Computes one entity's attribute value from a base value and modifiers keyed by id, caches the
 * result until a change marks it dirty, and saves only the modifiers added as permanent.
 */
public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<ResourceLocation> permanent = new HashSet<>();
    private double baseValue;
    /**
     * Changes only set this flag, whereas the game's instance also passes itself to a callback
     * given at construction so the owning attribute map can send the change to clients.
     */
    private boolean dirty = true;
    private double cachedValue;

    public AttributeInstance(Holder<Attribute> attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.value().getDefaultValue();
    }

    public Holder<Attribute> getAttribute() {
        return attribute;
    }

    public double getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(double baseValue) {
        if (baseValue != this.baseValue) {
            this.baseValue = baseValue;
            dirty = true;
        }
    }

    public Set<AttributeModifier> getModifiers() {
        return Set.copyOf(modifiers.values());
    }

    public AttributeModifier getModifier(ResourceLocation id) {
        return modifiers.get(id);
    }

    public boolean hasModifier(ResourceLocation id) {
        return modifiers.containsKey(id);
    }

    public void addTransientModifier(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.id(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
        dirty = true;
    }

    public void addOrUpdateTransientModifier(AttributeModifier modifier) {
        AttributeModifier previous = modifiers.put(modifier.id(), modifier);
        permanent.remove(modifier.id());
        if (!modifier.equals(previous)) {
            dirty = true;
        }
    }

    public void addPermanentModifier(AttributeModifier modifier) {
        addTransientModifier(modifier);
        permanent.add(modifier.id());
    }

    public boolean removeModifier(ResourceLocation id) {
        permanent.remove(id);
        if (modifiers.remove(id) != null) {
            dirty = true;
            return true;
        }
        return false;
    }

    public void removeModifier(AttributeModifier modifier) {
        removeModifier(modifier.id());
    }

    public void removeModifiers() {
        modifiers.clear();
        permanent.clear();
        dirty = true;
    }

    /** base + ADD_VALUE amounts, plus that times each ADD_MULTIPLIED_BASE amount, times (1 + each ADD_MULTIPLIED_TOTAL amount), clamped. */
    public double getValue() {
        if (dirty) {
            cachedValue = calculateValue();
            dirty = false;
        }
        return cachedValue;
    }

    private double calculateValue() {
        Collection<AttributeModifier> all = modifiers.values();
        double base = baseValue;
        for (AttributeModifier modifier : all) {
            if (modifier.operation() == AttributeModifier.Operation.ADD_VALUE) {
                base += modifier.amount();
            }
        }
        double result = base;
        for (AttributeModifier modifier : all) {
            if (modifier.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) {
                result += base * modifier.amount();
            }
        }
        for (AttributeModifier modifier : all) {
            if (modifier.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) {
                result *= 1.0D + modifier.amount();
            }
        }
        return attribute.value().sanitizeValue(result);
    }

    /** The base value and the permanent modifiers; transient ones are not saved. */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        attribute.unwrapKey().ifPresent(key -> tag.putString("id", key.location().toString()));
        tag.putDouble("base", baseValue);
        ListTag list = new ListTag();
        for (ResourceLocation id : permanent) {
            list.add(modifiers.get(id).save());
        }
        if (!list.isEmpty()) {
            tag.put("modifiers", list);
        }
        return tag;
    }

    /** Sets the base value from the tag and adds its modifiers as permanent ones. */
    public void load(CompoundTag tag) {
        baseValue = tag.getDouble("base");
        ListTag list = tag.getList("modifiers", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            AttributeModifier modifier = AttributeModifier.load(list.getCompound(i));
            if (modifier != null) {
                modifiers.put(modifier.id(), modifier);
                permanent.add(modifier.id());
            }
        }
        dirty = true;
    }
}
