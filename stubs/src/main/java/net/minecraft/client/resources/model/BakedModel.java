/* Stand-in for Minecraft's BakedModel: a baked (drawable) model; here it only tells whether a custom renderer draws the item. */
package net.minecraft.client.resources.model;

public interface BakedModel {
    boolean isCustomRenderer();
}
