/* Stand-in for NeoForge's INBTSerializable: skeleton only so far; members are added as the mod's callers need them. */
package net.neoforged.neoforge.common.util;

public interface INBTSerializable<T> {
}
