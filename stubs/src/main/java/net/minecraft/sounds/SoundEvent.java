/* Stand-in for Minecraft's SoundEvent: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.sounds;

public class SoundEvent {
}
