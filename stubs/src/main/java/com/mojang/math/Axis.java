/* Stand-in for Minecraft's Axis: skeleton only so far; members are added as the mod's callers need them. */
package com.mojang.math;

public class Axis {
}
