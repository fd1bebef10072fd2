/* Stand-in for L_Ender's Cataclysm's Storm_Serpent_Renderer: skeleton only so far; members are added as the mod's callers need them. */
package com.github.L_Ender.cataclysm.client.render.entity;

public class Storm_Serpent_Renderer {
}
