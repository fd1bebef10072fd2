/* Stand-in for Legendary Monsters's Particle: skeleton only so far; members are added as the mod's callers need them. */
package net.miauczel.legendary_monsters;

public class Particle {
    public static class custom {
        public static class Circle {
            public static class EnumRingBehavior {
            }
            public static class RingDat {
            }
        }
    }
}
