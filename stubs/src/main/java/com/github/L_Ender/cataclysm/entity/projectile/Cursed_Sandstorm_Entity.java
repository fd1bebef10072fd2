/* Stand-in for L_Ender's Cataclysm's Cursed_Sandstorm_Entity: skeleton only so far; members are added as the mod's callers need them. */
package com.github.L_Ender.cataclysm.entity.projectile;

public class Cursed_Sandstorm_Entity {
}
