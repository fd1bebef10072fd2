/* Stand-in for Minecraft's SoundSource: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.sounds;

public class SoundSource {
}
