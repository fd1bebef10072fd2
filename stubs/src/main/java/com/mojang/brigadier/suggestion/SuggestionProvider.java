/* Stand-in for Brigadier's SuggestionProvider: skeleton only so far; members are added as the mod's callers need them. */
package com.mojang.brigadier.suggestion;

public class SuggestionProvider<T> {
}
