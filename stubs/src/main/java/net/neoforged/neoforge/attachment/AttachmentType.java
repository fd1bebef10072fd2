/* Stand-in for NeoForge's AttachmentType: a kind of data attached to a holder (an entity keeps the map): fresh default, NBT save/load, copy on death. */
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.Tag;
import net.neoforged.neoforge.common.util.INBTSerializable;

public final class AttachmentType<T> {
    private final Supplier<T> defaultValueSupplier;
    private final boolean serializable;
    private final boolean copyOnDeath;

    private AttachmentType(Builder<T> builder) {
        this.defaultValueSupplier = builder.defaultValueSupplier;
        this.serializable = builder.serializable;
        this.copyOnDeath = builder.copyOnDeath;
    }

    /** An attachment whose value is an INBTSerializable, saved and loaded with its holder. */
    public static <S extends INBTSerializable<?>> Builder<S> serializable(Supplier<S> defaultValueSupplier) {
        Builder<S> builder = new Builder<>(defaultValueSupplier);
        builder.serializable = true;
        return builder;
    }

    /** A fresh default value for the given holder (the holder creates it on first getData). */
    public T defaultValue(Object holder) {
        return defaultValueSupplier.get();
    }

    public boolean isSerializable() {
        return serializable;
    }

    /** Whether a player's value is carried over to the new player object on respawn after death. */
    public boolean copyOnDeath() {
        return copyOnDeath;
    }

    /** The value as NBT, or null when this type is not serializable. */
    @SuppressWarnings("unchecked")
    @Nullable
    public Tag write(T value, HolderLookup.Provider provider) {
        return serializable ? ((INBTSerializable<Tag>) value).serializeNBT(provider) : null;
    }

    /** A fresh default for the holder, loaded from the tag. */
    @SuppressWarnings("unchecked")
    public T read(Object holder, Tag tag, HolderLookup.Provider provider) {
        if (!serializable) {
            throw new IllegalStateException("Attachment type is not serializable");
        }
        T value = defaultValue(holder);
        ((INBTSerializable<Tag>) value).deserializeNBT(provider, tag);
        return value;
    }

    public static class Builder<T> {
        private final Supplier<T> defaultValueSupplier;
        private boolean serializable;
        private boolean copyOnDeath;

        private Builder(Supplier<T> defaultValueSupplier) {
            this.defaultValueSupplier = defaultValueSupplier;
        }

        public Builder<T> copyOnDeath() {
            if (!serializable) {
                throw new IllegalStateException("copyOnDeath requires a serializer");
            }
            this.copyOnDeath = true;
            return this;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(this);
        }
    }
}
