/* Stand-in for Brigadier's CommandSyntaxException: skeleton only so far; members are added as the mod's callers need them. */
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException {
}
