/* Stand-in for Iron's Spells 'n Spellbooks's GenericOwnerHurtTargetGoal: skeleton only so far; members are added as the mod's callers need them. */
package io.redspace.ironsspellbooks.entity.mobs.goals;

public class GenericOwnerHurtTargetGoal {
}
