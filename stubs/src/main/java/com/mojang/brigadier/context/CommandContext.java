/* Stand-in for Brigadier's CommandContext: skeleton only so far; members are added as the mod's callers need them. */
package com.mojang.brigadier.context;

public class CommandContext<T> {
}
