/* Stand-in for L_Ender's Cataclysm's InternalAnimationMonster: skeleton only so far; members are added as the mod's callers need them. */
package com.github.L_Ender.cataclysm.entity;

public class InternalAnimationMonster {
    public static class IABossMonsters {
        public static class Scylla {
            public static class Scylla_Ceraunus_Entity {
            }
            public static class Scylla_Entity {
            }
        }
    }
}
