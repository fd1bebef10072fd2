/* Stand-in for NeoForge's NeoForge: skeleton only so far; members are added as the mod's callers need them. */
package net.neoforged.neoforge.common;

public class NeoForge {
}
