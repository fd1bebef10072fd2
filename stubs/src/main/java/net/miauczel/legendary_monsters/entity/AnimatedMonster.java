/* Stand-in for Legendary Monsters's AnimatedMonster: skeleton only so far; members are added as the mod's callers need them. */
package net.miauczel.legendary_monsters.entity;

public class AnimatedMonster {
    public static class AnimatedEntity {
        public static class FallingSoulBladeEntity {
        }
    }
    public static class Effect {
        public static class CameraShakeEntity {
        }
    }
    public static class Projectile {
        public static class SoulPillarEntity {
        }
        public static class SoulPillarExplosionEntity {
        }
        public static class ThrownPhantomDaggerEntity {
        }
    }
}
