/* Stand-in for DataFixerUpper's Codec: skeleton only so far; members are added as the mod's callers need them. */
package com.mojang.serialization;

public class Codec<T> {
}
