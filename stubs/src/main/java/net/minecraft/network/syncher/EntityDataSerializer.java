/* Stand-in for Minecraft's EntityDataSerializer: the value kind of a synched data entry (checked when an entry is read or set). */
package net.minecraft.network.syncher;

public final class EntityDataSerializer<T> {
    private final String name;

    EntityDataSerializer(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "EntityDataSerializer[" + name + "]";
    }
}
