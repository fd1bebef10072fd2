/* Stand-in for Brigadier's StringArgumentType: skeleton only so far; members are added as the mod's callers need them. */
package com.mojang.brigadier.arguments;

public class StringArgumentType {
}
