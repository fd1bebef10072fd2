/* Stand-in for Minecraft's DamageSource: one hit's damage type plus the entity that touched the target and the one that caused it. */
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity causingEntity;
    private final Entity directEntity;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.causingEntity = causingEntity;
        this.directEntity = directEntity;
    }

    public DamageSource(Holder<DamageType> type, Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(Holder<DamageType> type) {
        this(type, null, null);
    }

    public Holder<DamageType> typeHolder() {
        return type;
    }

    public DamageType type() {
        return type.value();
    }

    public String getMsgId() {
        return type.value().msgId();
    }

    /** The entity that dealt the damage in the end (the shooter of an arrow, the caster of a spell). */
    public Entity getEntity() {
        return causingEntity;
    }

    /** The entity that touched the target (the arrow itself, or the attacker for melee). */
    public Entity getDirectEntity() {
        return directEntity;
    }

    public boolean is(ResourceKey<DamageType> key) {
        return type.is(key);
    }

    /** Membership through the registry entry's tags or the tag's own member list. */
    public boolean is(TagKey<DamageType> tag) {
        return type.is(tag) || type.unwrapKey().map(key -> tag.contains(key.location())).orElse(false);
    }

    @Override
    public String toString() {
        return "DamageSource (" + getMsgId() + ")";
    }
}
