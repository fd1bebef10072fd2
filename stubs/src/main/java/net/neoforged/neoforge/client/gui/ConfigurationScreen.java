/* Stand-in for NeoForge's ConfigurationScreen: skeleton only so far; members are added as the mod's callers need them. */
package net.neoforged.neoforge.client.gui;

public class ConfigurationScreen {
}
