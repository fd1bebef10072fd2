/* Stand-in for NeoForge's PartEntity: skeleton only so far; members are added as the mod's callers need them. */
package net.neoforged.neoforge.entity;

public class PartEntity<T> {
}
