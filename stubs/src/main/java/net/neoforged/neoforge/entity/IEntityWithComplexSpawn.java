/* Stand-in for NeoForge's IEntityWithComplexSpawn: an entity that sends extra data with its spawn; the client copy reads it back. */
package net.neoforged.neoforge.entity;

import net.minecraft.network.RegistryFriendlyByteBuf;

public interface IEntityWithComplexSpawn {
    void writeSpawnData(RegistryFriendlyByteBuf buffer);

    void readSpawnData(RegistryFriendlyByteBuf additionalData);
}
