/* Stand-in for L_Ender's Cataclysm's AltarOfFire_Block_Entity: skeleton only so far; members are added as the mod's callers need them. */
package com.github.L_Ender.cataclysm.blockentities;

public class AltarOfFire_Block_Entity {
}
