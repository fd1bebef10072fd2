/* Stand-in for NeoForge's ModelData: skeleton only so far; members are added as the mod's callers need them. */
package net.neoforged.neoforge.client.model.data;

public class ModelData {
}
