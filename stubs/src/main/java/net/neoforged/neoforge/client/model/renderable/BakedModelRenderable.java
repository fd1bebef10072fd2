/* Stand-in for NeoForge's BakedModelRenderable: a standalone baked model drawn by id; drawing does nothing here. */
package net.neoforged.neoforge.client.model.renderable;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.function.Function;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;
import org.joml.Vector4f;

public class BakedModelRenderable {
    private final ModelResourceLocation model;

    private BakedModelRenderable(ModelResourceLocation model) {
        this.model = model;
    }

    public static BakedModelRenderable of(ModelResourceLocation model) {
        return new BakedModelRenderable(model);
    }

    public ModelResourceLocation model() {
        return model;
    }

    /**
     * Every argument is ignored and nothing is drawn in this stub, whereas NeoForge writes the
     * baked model's quads into the buffer source.
     */
    public void render(PoseStack poseStack, MultiBufferSource bufferSource, Function<ResourceLocation, RenderType> textureRenderTypeLookup,
            int lightmap, int overlay, float partialTick, Context context) {
    }

    public record Context(BlockState state, Direction[] faces, RandomSource randomSource, long seed, ModelData data, Vector4f tint) {
    }
}
