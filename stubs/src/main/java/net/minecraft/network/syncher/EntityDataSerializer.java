/* Stand-in for Minecraft's EntityDataSerializer: the value kind of a synched data entry (checked when an entry is read or set), and how a value is copied to be sent. */
package net.minecraft.network.syncher;

import java.util.function.UnaryOperator;

public final class EntityDataSerializer<T> {
    private final String name;
    private final UnaryOperator<T> copy;

    EntityDataSerializer(String name, UnaryOperator<T> copy) {
        this.name = name;
        this.copy = copy;
    }

    /** A copy of a mutable value (an immutable one is itself), so the two sides never share it. */
    public T copy(T value) {
        return copy.apply(value);
    }

    @Override
    public String toString() {
        return "EntityDataSerializer[" + name + "]";
    }
}
