/* Stand-in for Iron's Spells 'n Spellbooks's SpellRenderingHelper: beam texture and spell visuals of casters (never drawn here). */
package io.redspace.ironsspellbooks.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import io.redspace.ironsspellbooks.IronsSpellbooks;
import io.redspace.ironsspellbooks.capabilities.magic.SyncedSpellData;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class SpellRenderingHelper {
    public static final ResourceLocation BEACON = IronsSpellbooks.id("textures/entity/beacon_beam.png");

    public static void renderSpellHelper(SyncedSpellData spellData, LivingEntity castingMob, PoseStack poseStack,
                                         MultiBufferSource bufferSource, float partialTicks) {
    }

    /**
     * Writes no vertices to the consumer, unlike the ISS helper, whose drawQuad emits the quad's
     * vertices.
     */
    public static void drawQuad(Vec3 from, Vec3 to, float width, float height, PoseStack.Pose pose, VertexConsumer consumer,
                                int r, int g, int b, int a, float uvMin, float uvMax) {
    }
}
