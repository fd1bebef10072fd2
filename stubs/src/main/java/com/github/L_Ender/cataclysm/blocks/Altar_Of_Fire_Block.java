/* Stand-in for L_Ender's Cataclysm's Altar_Of_Fire_Block: skeleton only so far; members are added as the mod's callers need them. */
package com.github.L_Ender.cataclysm.blocks;

public class Altar_Of_Fire_Block {
}
