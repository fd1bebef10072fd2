/* Stand-in for Minecraft's BakedModel: a baked (drawable) model; here only an identity handed out by the item renderer. */
package net.minecraft.client.resources.model;

public interface BakedModel {
}
