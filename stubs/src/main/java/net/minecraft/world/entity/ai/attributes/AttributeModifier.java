/* Stand-in for Minecraft's AttributeModifier: an id'd amount changing an attribute by one of three operations. */
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public record AttributeModifier(ResourceLocation id, double amount, Operation operation) {

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", id.toString());
        tag.putDouble("amount", amount);
        tag.putString("operation", operation.getSerializedName());
        return tag;
    }

    /** Reads a modifier written by save(); null when the tag is not a valid modifier. */
    public static AttributeModifier load(CompoundTag tag) {
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
        Operation operation = Operation.byName(tag.getString("operation"));
        return id == null || operation == null ? null : new AttributeModifier(id, tag.getDouble("amount"), operation);
    }

    public enum Operation {
        /** Added to the base value. */
        ADD_VALUE("add_value"),
        /** The base value (after ADD_VALUE) times the amount is added. */
        ADD_MULTIPLIED_BASE("add_multiplied_base"),
        /** The running total is multiplied by (1 + amount). */
        ADD_MULTIPLIED_TOTAL("add_multiplied_total");

        private final String name;

        Operation(String name) {
            this.name = name;
        }

        public String getSerializedName() {
            return name;
        }

        public static Operation byName(String name) {
            for (Operation operation : values()) {
                if (operation.name.equals(name)) {
                    return operation;
                }
            }
            return null;
        }
    }
}
