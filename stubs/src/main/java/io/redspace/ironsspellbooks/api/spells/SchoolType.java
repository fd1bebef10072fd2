/* Stand-in for Iron's Spells 'n Spellbooks's SchoolType: a school of magic with its power and resist attributes. */
package io.redspace.ironsspellbooks.api.spells;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.item.Item;

public class SchoolType {
    private final ResourceLocation id;
    private final TagKey<Item> focus;
    private final Component displayName;
    private final Holder<Attribute> powerAttribute;
    private final Holder<Attribute> resistanceAttribute;
    private final Holder<SoundEvent> defaultCastSound;
    private final ResourceKey<DamageType> damageType;

    public SchoolType(ResourceLocation id, TagKey<Item> focus, Component displayName, Holder<Attribute> powerAttribute,
                      Holder<Attribute> resistanceAttribute, Holder<SoundEvent> defaultCastSound, ResourceKey<DamageType> damageType) {
        this.id = id;
        this.focus = focus;
        this.displayName = displayName;
        this.powerAttribute = powerAttribute;
        this.resistanceAttribute = resistanceAttribute;
        this.defaultCastSound = defaultCastSound;
        this.damageType = damageType;
    }

    public ResourceLocation getId() {
        return id;
    }

    public Component getDisplayName() {
        return displayName;
    }

    public ResourceKey<DamageType> getDamageType() {
        return damageType;
    }

    /** The entity's value of this school's power attribute (1.0 = no change). */
    public float getPowerFor(LivingEntity entity) {
        return attributeValue(entity, powerAttribute);
    }

    /** The entity's value of this school's resist attribute (1.0 = no change). */
    public float getResistanceFor(LivingEntity entity) {
        return attributeValue(entity, resistanceAttribute);
    }

    static float attributeValue(LivingEntity entity, Holder<Attribute> attribute) {
        if (entity == null || attribute == null) {
            return 1f;
        }
        AttributeInstance instance = entity.getAttribute(attribute);
        return instance == null ? (float) attribute.value().getDefaultValue() : (float) instance.getValue();
    }

    @Override
    public String toString() {
        return "SchoolType[" + id + "]";
    }
}
