/* Stand-in for Minecraft's ModelLayers: the vanilla layer locations the mod and the player renderer bake. */
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    public static final ModelLayerLocation PLAYER = register("player");
    public static final ModelLayerLocation PLAYER_SLIM = register("player_slim");
    public static final ModelLayerLocation PLAYER_INNER_ARMOR = registerInnerArmor("player");
    public static final ModelLayerLocation PLAYER_OUTER_ARMOR = registerOuterArmor("player");
    public static final ModelLayerLocation DROWNED = register("drowned");
    public static final ModelLayerLocation BLAZE = register("blaze");

    /**
     * Minecraft's ModelLayers also records each location in a set and throws on a duplicate
     * registration; this stub only builds the location.
     */
    private static ModelLayerLocation register(String path) {
        return new ModelLayerLocation(ResourceLocation.withDefaultNamespace(path), "main");
    }

    private static ModelLayerLocation registerInnerArmor(String path) {
        return new ModelLayerLocation(ResourceLocation.withDefaultNamespace(path), "inner_armor");
    }

    private static ModelLayerLocation registerOuterArmor(String path) {
        return new ModelLayerLocation(ResourceLocation.withDefaultNamespace(path), "outer_armor");
    }
}
