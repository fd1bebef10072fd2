/* Stand-in for NeoForge's EntityAttributeCreationEvent: skeleton only so far; members are added as the mod's callers need them. */
package net.neoforged.neoforge.event.entity;

public class EntityAttributeCreationEvent {
}
