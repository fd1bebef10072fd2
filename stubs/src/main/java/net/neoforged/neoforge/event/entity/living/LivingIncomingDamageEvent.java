/* Stand-in for NeoForge's LivingIncomingDamageEvent: skeleton only so far; members are added as the mod's callers need them. */
package net.neoforged.neoforge.event.entity.living;

public class LivingIncomingDamageEvent {
}
