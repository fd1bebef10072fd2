/* Stand-in for Iron's Spells 'n Spellbooks's RenderHelper: magic render types and a quad builder (vertices collected, nothing drawn). */
package io.redspace.ironsspellbooks.render;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;

import java.util.ArrayList;
import java.util.List;

public class RenderHelper {
    public static QuadBuilder quadBuilder() {
        return new QuadBuilder();
    }

    public static class CustomerRenderType {
        public static RenderType magic(ResourceLocation texture) {
            return RenderType.entityTranslucentEmissive(texture);
        }

        public static RenderType magicNoCull(ResourceLocation texture) {
            // Returns the same render type as magic, so back faces are still culled; in Iron's
            // Spells 'n Spellbooks, magicNoCull builds a separate render type with culling turned
            // off.
            return RenderType.entityTranslucentEmissive(texture);
        }
    }

    /** Collects the quad's vertices (position, uv, normal) and shared colour, light, overlay and matrix. */
    public static class QuadBuilder {
        private final List<float[]> vertices = new ArrayList<>();
        private float r = 1f, g = 1f, b = 1f, a = 1f;
        private int light;
        private int overlay;
        private Matrix4f matrix = new Matrix4f();

        public QuadBuilder vertex(float x, float y, float z) {
            vertices.add(new float[]{x, y, z, 0, 0, 0, 1, 0});
            return this;
        }

        public QuadBuilder uv(float u, float v) {
            float[] last = vertices.getLast();
            last[3] = u;
            last[4] = v;
            return this;
        }

        public QuadBuilder normal(float x, float y, float z) {
            float[] last = vertices.getLast();
            last[5] = x;
            last[6] = y;
            last[7] = z;
            return this;
        }

        public QuadBuilder color(float r, float g, float b) {
            return color(r, g, b, 1f);
        }

        public QuadBuilder color(float r, float g, float b, float a) {
            this.r = r;
            this.g = g;
            this.b = b;
            this.a = a;
            return this;
        }

        public QuadBuilder light(int light) {
            this.light = light;
            return this;
        }

        public QuadBuilder overlay(int overlay) {
            this.overlay = overlay;
            return this;
        }

        public QuadBuilder matrix(Matrix4f matrix) {
            this.matrix = matrix;
            return this;
        }

        /** Where the vertices would go to the consumer; nothing is drawn here. */
        public void build(VertexConsumer consumer) {
        }
    }
}
