/* Stand-in for L_Ender's Cataclysm's Flame_Strike_Entity: skeleton only so far; members are added as the mod's callers need them. */
package com.github.L_Ender.cataclysm.entity.effect;

public class Flame_Strike_Entity {
}
