/* Stand-in for NeoForge FML's EffectiveSide: skeleton only so far; members are added as the mod's callers need them. */
package net.neoforged.fml.util.thread;

public class EffectiveSide {
}
