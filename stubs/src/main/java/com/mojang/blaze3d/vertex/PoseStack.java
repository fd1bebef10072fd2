/* Stand-in for Minecraft's PoseStack: skeleton only so far; members are added as the mod's callers need them. */
package com.mojang.blaze3d.vertex;

public class PoseStack {
    public static class Pose {
    }
}
