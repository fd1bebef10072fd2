/* Stand-in for Brigadier's CommandDispatcher: skeleton only so far; members are added as the mod's callers need them. */
package com.mojang.brigadier;

public class CommandDispatcher<T> {
}
