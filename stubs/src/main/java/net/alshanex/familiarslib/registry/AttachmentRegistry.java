/* Stand-in for familiarslib's AttachmentRegistry: skeleton only so far; members are added as the mod's callers need them. */
package net.alshanex.familiarslib.registry;

public class AttachmentRegistry {
}
