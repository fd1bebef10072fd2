/* Stand-in for NeoForge FML's EnumProxy: skeleton only so far; members are added as the mod's callers need them. */
package net.neoforged.fml.common.asm.enumextension;

public class EnumProxy<T> {
}
