/* Stand-in for Iron's Spells 'n Spellbooks's BallLightningRenderer: skeleton only so far; members are added as the mod's callers need them. */
package io.redspace.ironsspellbooks.entity.spells.ball_lightning;

public class BallLightningRenderer {
}
