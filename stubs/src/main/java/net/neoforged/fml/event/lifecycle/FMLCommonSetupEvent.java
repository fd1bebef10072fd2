/* Stand-in for NeoForge FML's FMLCommonSetupEvent: mod-bus setup event fired after registration, on both sides. */
package net.neoforged.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
