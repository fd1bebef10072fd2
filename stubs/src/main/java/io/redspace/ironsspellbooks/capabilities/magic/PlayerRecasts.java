/* Stand-in for Iron's Spells 'n Spellbooks's PlayerRecasts: the recast chains running on one caster, used up by casts and timed out by ticks. */
package io.redspace.ironsspellbooks.capabilities.magic;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import net.minecraft.server.level.ServerPlayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PlayerRecasts {
    private final MagicData magicData;
    private final Map<String, RecastInstance> recasts = new LinkedHashMap<>();

    public PlayerRecasts(MagicData magicData) {
        this.magicData = magicData;
    }

    /** Starts a recast chain; false when one is already running for that spell. */
    public boolean addRecast(RecastInstance recastInstance, MagicData playerMagicData) {
        if (recasts.containsKey(recastInstance.getSpellId())) {
            return false;
        }
        recasts.put(recastInstance.getSpellId(), recastInstance);
        return true;
    }

    public boolean hasRecastForSpell(String spellId) {
        return recasts.containsKey(spellId);
    }

    public RecastInstance getRecastInstance(String spellId) {
        return recasts.get(spellId);
    }

    /** One recast of the chain is used; the chain ends after its last one. */
    public void useRecast(RecastInstance recast) {
        recast.remainingRecasts--;
        if (recast.remainingRecasts <= 0) {
            removeRecast(recast, RecastResult.USED_ALL_RECASTS);
        }
    }

    public void removeRecast(RecastInstance recast, RecastResult result) {
        if (recasts.remove(recast.getSpellId()) == null) {
            return;
        }
        AbstractSpell spell = SpellRegistry.getSpell(recast.getSpellId());
        if (magicData.getOwner() instanceof ServerPlayer player) {
            spell.onRecastFinished(player, recast, result, recast.getCastData());
        }
        if (result != RecastResult.USED_ALL_RECASTS && recast.getCastSource().respectsCooldown() && magicData.getOwner() != null) {
            MagicManager.addCooldown(magicData.getOwner(), magicData, spell, recast.getCastSource());
        }
    }

    public void tick(int actualTicks) {
        for (RecastInstance recast : new ArrayList<>(recasts.values())) {
            recast.ticksToLive -= actualTicks;
            if (recast.ticksToLive <= 0) {
                removeRecast(recast, RecastResult.TIMEOUT);
            }
        }
    }
}
