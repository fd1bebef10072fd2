/* Stand-in for DataFixerUpper's RecordCodecBuilder: skeleton only so far; members are added as the mod's callers need them. */
package com.mojang.serialization.codecs;

public class RecordCodecBuilder {
}
