/* Stand-in for Minecraft's CubeListBuilder: collects the cubes of one part (texture offset, mirror, box, growth). */
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.geom.ModelPart;

public class CubeListBuilder {
    private final List<ModelPart.Cube> cubes = new ArrayList<>();
    private int xTexOffs;
    private int yTexOffs;
    private boolean mirror;

    public static CubeListBuilder create() {
        return new CubeListBuilder();
    }

    public CubeListBuilder texOffs(int xTexOffs, int yTexOffs) {
        this.xTexOffs = xTexOffs;
        this.yTexOffs = yTexOffs;
        return this;
    }

    public CubeListBuilder mirror() {
        return mirror(true);
    }

    public CubeListBuilder mirror(boolean mirror) {
        this.mirror = mirror;
        return this;
    }

    public CubeListBuilder addBox(float originX, float originY, float originZ, float width, float height, float depth) {
        return addBox(originX, originY, originZ, width, height, depth, CubeDeformation.NONE);
    }

    public CubeListBuilder addBox(float originX, float originY, float originZ, float width, float height, float depth, boolean mirror) {
        boolean previous = this.mirror;
        this.mirror = mirror;
        addBox(originX, originY, originZ, width, height, depth, CubeDeformation.NONE);
        this.mirror = previous;
        return this;
    }

    /**
     * Minecraft keeps a CubeDefinition and applies the growth when the part is baked, whereas this
     * stub stores the grown corners at once. For example, an origin of -4, a width of 8 and a
     * growth of 0.5 give -4.5 to 4.5.
     */
    public CubeListBuilder addBox(float originX, float originY, float originZ, float width, float height, float depth, CubeDeformation grow) {
        cubes.add(new ModelPart.Cube(originX - grow.growX, originY - grow.growY, originZ - grow.growZ,
                originX + width + grow.growX, originY + height + grow.growY, originZ + depth + grow.growZ,
                xTexOffs, yTexOffs, mirror));
        return this;
    }

    public List<ModelPart.Cube> getCubes() {
        return List.copyOf(cubes);
    }
}
