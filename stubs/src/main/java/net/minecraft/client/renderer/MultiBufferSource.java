/* Stand-in for Minecraft's MultiBufferSource: hands out a vertex sink per RenderType; BufferSource records the render types asked for; its sinks drop the vertices drawn into them. */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    /** Keeps one discarding sink per render type; endBatch flushes (forgets) them. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, DiscardingConsumer> buffers = new LinkedHashMap<>();
        private final Set<RenderType> asked = new LinkedHashSet<>();

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            asked.add(renderType);
            return buffers.computeIfAbsent(renderType, type -> new DiscardingConsumer());
        }

        /** The render types asked for since the last call, in order (what a frame's caller lists). */
        public List<RenderType> takeAskedRenderTypes() {
            List<RenderType> taken = new ArrayList<>(asked);
            asked.clear();
            return taken;
        }

        public void endBatch() {
            buffers.clear();
        }

        public void endBatch(RenderType renderType) {
            buffers.remove(renderType);
        }
    }

    /** A sink that drops the vertices drawn into it; nothing is drawn here. */
    final class DiscardingConsumer implements VertexConsumer {
        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            return this;
        }

        @Override
        public VertexConsumer setColor(int red, int green, int blue, int alpha) {
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            return this;
        }

        @Override
        public VertexConsumer setUv1(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            return this;
        }
    }
}
