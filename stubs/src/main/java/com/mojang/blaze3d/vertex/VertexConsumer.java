/* Stand-in for Minecraft's VertexConsumer: skeleton only so far; members are added as the mod's callers need them. */
package com.mojang.blaze3d.vertex;

public class VertexConsumer {
}
