/* Stand-in for Iron's Spells 'n Spellbooks's PlayerCooldowns: spell cooldowns of one caster, counted down each tick. */
package io.redspace.ironsspellbooks.capabilities.magic;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.HashMap;
import java.util.Map;

public class PlayerCooldowns {
    private final Map<String, int[]> cooldowns = new HashMap<>();

    /** Starts (or restarts) the spell's cooldown for this many ticks. */
    public void addCooldown(AbstractSpell spell, int ticks) {
        if (ticks > 0) {
            cooldowns.put(spell.getSpellId(), new int[]{ticks, ticks});
        }
    }

    public boolean isOnCooldown(AbstractSpell spell) {
        return cooldowns.containsKey(spell.getSpellId());
    }

    public void clearCooldowns() {
        cooldowns.clear();
    }

    public void tick(int actualTicks) {
        cooldowns.values().removeIf(cooldown -> (cooldown[1] -= actualTicks) <= 0);
    }
}
