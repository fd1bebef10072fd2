/* Stand-in for NeoForge's IEntityWithComplexSpawn: skeleton only so far; members are added as the mod's callers need them. */
package net.neoforged.neoforge.entity;

public interface IEntityWithComplexSpawn {
}
