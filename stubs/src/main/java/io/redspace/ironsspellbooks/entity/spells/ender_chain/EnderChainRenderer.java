/* Stand-in for Iron's Spells 'n Spellbooks's EnderChainRenderer: draws an ender chain between two points (never drawn here). */
package io.redspace.ironsspellbooks.entity.spells.ender_chain;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.Vec3;

public class EnderChainRenderer {
    public static void renderChainBetween(Vec3 start, Vec3 end, PoseStack poseStack, MultiBufferSource bufferSource, float corruption) {
    }
}
