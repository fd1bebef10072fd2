/* Stand-in for Minecraft's SynchedEntityData: an entity's typed values by accessor id, defined once by the entity's builder, then read and set; what changed since the last send (or differs from the defaults) is packed as values for the client, which assigns them. */
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SynchedEntityData {
    /** The last id handed out per entity class; a subclass continues after its superclass. */
    private static final Map<Class<?>, Integer> ID_REGISTRY = new HashMap<>();

    private final Object entity;
    private final DataItem<?>[] items;
    private boolean isDirty;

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

    /** Sets the value; a value that differs from the current one is marked to be sent. */
    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        DataItem<T> item = getItem(accessor);
        if (!Objects.equals(item.value, value)) {
            item.value = value;
            item.dirty = true;
            isDirty = true;
        }
    }

    /** The values changed since the last pack (null if none), no longer marked. */
    public List<DataValue<?>> packDirty() {
        if (!isDirty) {
            return null;
        }
        isDirty = false;
        List<DataValue<?>> values = new ArrayList<>();
        for (DataItem<?> item : items) {
            if (item != null && item.dirty) {
                item.dirty = false;
                values.add(item.value());
            }
        }
        return values;
    }

    /** The values that differ from their defaults (null if none): what a new client copy is sent. */
    public List<DataValue<?>> getNonDefaultValues() {
        List<DataValue<?>> values = new ArrayList<>();
        for (DataItem<?> item : items) {
            if (item != null && !Objects.equals(item.value, item.initialValue)) {
                values.add(item.value());
            }
        }
        return values.isEmpty() ? null : values;
    }

    /** Takes the values the server sent. */
    @SuppressWarnings("unchecked")
    public void assignValues(List<DataValue<?>> values) {
        for (DataValue<?> value : values) {
            DataItem<Object> item = (DataItem<Object>) getItem(new EntityDataAccessor<>(value.id(), value.serializer()));
            item.value = value.value();
        }
    }

    /** One value as sent: its id, its kind and a copy of it. */
    public record DataValue<T>(int id, EntityDataSerializer<T> serializer, T value) {
        static <T> DataValue<T> create(EntityDataAccessor<T> accessor, T value) {
            return new DataValue<>(accessor.id(), accessor.serializer(), accessor.serializer().copy(value));
        }
    }

    private static final class DataItem<T> {
        private final EntityDataAccessor<T> accessor;
        private final T initialValue;
        private T value;
        private boolean dirty;

        DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.initialValue = value;
            this.value = value;
        }

        DataValue<T> value() {
            return DataValue.create(accessor, value);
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
