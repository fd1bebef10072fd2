/* Stand-in for Minecraft's LogUtils: skeleton only so far; members are added as the mod's callers need them. */
package com.mojang.logging;

public class LogUtils {
}
