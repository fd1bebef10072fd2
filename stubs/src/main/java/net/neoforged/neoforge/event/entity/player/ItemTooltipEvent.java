/* Stand-in for NeoForge's ItemTooltipEvent: skeleton only so far; members are added as the mod's callers need them. */
package net.neoforged.neoforge.event.entity.player;

public class ItemTooltipEvent {
}
