/* Stand-in for Legendary Monsters's ProjectileEntityRenderer: skeleton only so far; members are added as the mod's callers need them. */
package net.miauczel.legendary_monsters.entity;

public class ProjectileEntityRenderer {
    public static class ThrownPhantomDaggerRenderer {
    }
}
