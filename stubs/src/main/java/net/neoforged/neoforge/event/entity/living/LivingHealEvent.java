/* Stand-in for NeoForge's LivingHealEvent: skeleton only so far; members are added as the mod's callers need them. */
package net.neoforged.neoforge.event.entity.living;

public class LivingHealEvent {
}
