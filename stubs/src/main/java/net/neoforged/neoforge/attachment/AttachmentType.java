/* Stand-in for NeoForge's AttachmentType: skeleton only so far; members are added as the mod's callers need them. */
package net.neoforged.neoforge.attachment;

public class AttachmentType<T> {
}
