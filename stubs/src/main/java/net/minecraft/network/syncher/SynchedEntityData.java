/* Stand-in for Minecraft's SynchedEntityData: an entity's typed values by accessor id, defined once by the entity's builder, then read and set (tracking what changed). */
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public class SynchedEntityData {
    /** The last id handed out per entity class; a subclass continues after its superclass. */
    private static final Map<Class<?>, Integer> ID_REGISTRY = new HashMap<>();

    private final Object entity;
    private final DataItem<?>[] items;

    private SynchedEntityData(Object entity, DataItem<?>[] items) {
        this.entity = entity;
        this.items = items;
    }

    /** A new accessor for the class: ids go on from the highest id of the class and its superclasses. */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        int id;
        if (ID_REGISTRY.containsKey(owner)) {
            id = ID_REGISTRY.get(owner) + 1;
        } else {
            int parentId = -1;
            for (Class<?> c = owner.getSuperclass(); c != null; c = c.getSuperclass()) {
                Integer last = ID_REGISTRY.get(c);
                if (last != null) {
                    parentId = last;
                    break;
                }
            }
            id = parentId + 1;
        }
        if (id > 254) {
            throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
        }
        ID_REGISTRY.put(owner, id);
        return new EntityDataAccessor<>(id, serializer);
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> getItem(EntityDataAccessor<T> accessor) {
        DataItem<?> item = accessor.id() < items.length ? items[accessor.id()] : null;
        if (item == null || item.accessor.serializer() != accessor.serializer()) {
            throw new IllegalArgumentException("Data value " + accessor.id() + " is not defined for " + entity.getClass().getName());
        }
        return (DataItem<T>) item;
    }

    public <T> T get(EntityDataAccessor<T> accessor) {
        return getItem(accessor).value;
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        getItem(accessor).value = value;
    }

    private static final class DataItem<T> {
        private final EntityDataAccessor<T> accessor;
        private T value;

        DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.value = value;
        }
    }

    public static class Builder {
        private final Object entity;
        private final DataItem<?>[] items = new DataItem<?>[255];

        public Builder(Object entity) {
            this.entity = entity;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            int id = accessor.id();
            if (items[id] != null) {
                throw new IllegalArgumentException("Duplicate id value for " + id + "!");
            }
            items[id] = new DataItem<>(accessor, value);
            return this;
        }

        public SynchedEntityData build() {
            return new SynchedEntityData(entity, items);
        }
    }
}
