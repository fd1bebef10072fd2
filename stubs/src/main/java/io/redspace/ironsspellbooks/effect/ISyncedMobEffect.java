/* Stand-in for Iron's Spells 'n Spellbooks's ISyncedMobEffect: marks an effect whose presence clients must see (one process: nothing to send). */
package io.redspace.ironsspellbooks.effect;

public interface ISyncedMobEffect {
}
