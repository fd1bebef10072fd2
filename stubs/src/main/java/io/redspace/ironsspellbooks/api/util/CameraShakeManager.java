/* Stand-in for Iron's Spells 'n Spellbooks's CameraShakeManager: skeleton only so far; members are added as the mod's callers need them. */
package io.redspace.ironsspellbooks.api.util;

public class CameraShakeManager {
}
