/* Stand-in for NeoForge's EntityAttributeModificationEvent: mod-bus event adding attributes to entity types that already have defaults (their builders). */
package net.neoforged.neoforge.event.entity;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class EntityAttributeModificationEvent extends Event implements IModBusEvent {
    private final Map<EntityType<? extends LivingEntity>, AttributeSupplier.Builder> builders;

    /** builders holds a builder per modifiable type (e.g. PLAYER -> Player.createAttributes()); the launcher builds them afterwards. */
    public EntityAttributeModificationEvent(Map<EntityType<? extends LivingEntity>, AttributeSupplier.Builder> builders) {
        this.builders = builders;
    }

    public void add(EntityType<? extends LivingEntity> entityType, Holder<Attribute> attribute) {
        AttributeSupplier.Builder builder = builders.get(entityType);
        if (builder == null) {
            throw new IllegalArgumentException("Entity type " + entityType + " has no attributes to modify");
        }
        builder.add(attribute);
    }
}
