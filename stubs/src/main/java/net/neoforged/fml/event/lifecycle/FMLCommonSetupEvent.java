/* Stand-in for NeoForge FML's FMLCommonSetupEvent: skeleton only so far; members are added as the mod's callers need them. */
package net.neoforged.fml.event.lifecycle;

public class FMLCommonSetupEvent {
}
