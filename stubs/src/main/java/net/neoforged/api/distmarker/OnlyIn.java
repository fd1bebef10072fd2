/* Stand-in for NeoForge's OnlyIn: skeleton only so far; members are added as the mod's callers need them. */
package net.neoforged.api.distmarker;

public @interface OnlyIn {
}
