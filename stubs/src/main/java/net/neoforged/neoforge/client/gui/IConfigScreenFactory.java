/* Stand-in for NeoForge's IConfigScreenFactory: skeleton only so far; members are added as the mod's callers need them. */
package net.neoforged.neoforge.client.gui;

public class IConfigScreenFactory {
}
