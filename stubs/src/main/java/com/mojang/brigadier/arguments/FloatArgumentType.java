/* Stand-in for Brigadier's FloatArgumentType: skeleton only so far; members are added as the mod's callers need them. */
package com.mojang.brigadier.arguments;

public class FloatArgumentType {
}
