/* Stand-in for NeoForge FML's FMLClientSetupEvent: mod-bus setup event fired after common setup, client side only. */
package net.neoforged.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
