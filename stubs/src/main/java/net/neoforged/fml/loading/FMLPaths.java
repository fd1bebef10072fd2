/* Stand-in for NeoForge FML's FMLPaths: skeleton only so far; members are added as the mod's callers need them. */
package net.neoforged.fml.loading;

public class FMLPaths {
}
