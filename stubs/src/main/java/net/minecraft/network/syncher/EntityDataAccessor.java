/* Stand-in for Minecraft's EntityDataAccessor: the id and value kind of one synched data entry of an entity class. */
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
