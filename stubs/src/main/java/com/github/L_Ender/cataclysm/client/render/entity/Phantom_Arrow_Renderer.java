/* Stand-in for L_Ender's Cataclysm's Phantom_Arrow_Renderer: skeleton only so far; members are added as the mod's callers need them. */
package com.github.L_Ender.cataclysm.client.render.entity;

public class Phantom_Arrow_Renderer {
}
