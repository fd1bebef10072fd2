/* Stand-in for NeoForge's DeferredHolder: skeleton only so far; members are added as the mod's callers need them. */
package net.neoforged.neoforge.registries;

public class DeferredHolder<T, U> {
}
