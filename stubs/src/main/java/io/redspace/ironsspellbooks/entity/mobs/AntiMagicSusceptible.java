/* Stand-in for Iron's Spells 'n Spellbooks's AntiMagicSusceptible: an entity that reacts to anti-magic (counterspell). */
package io.redspace.ironsspellbooks.entity.mobs;

import io.redspace.ironsspellbooks.api.magic.MagicData;

public interface AntiMagicSusceptible {
    void onAntiMagic(MagicData playerMagicData);
}
