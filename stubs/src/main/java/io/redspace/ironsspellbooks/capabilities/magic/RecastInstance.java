/* Stand-in for Iron's Spells 'n Spellbooks's RecastInstance: one running recast chain (spell, level, casts left, ticks left). */
package io.redspace.ironsspellbooks.capabilities.magic;

import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.ICastDataSerializable;

public class RecastInstance {
    private final String spellId;
    private final int spellLevel;
    private final int totalRecasts;
    private final int totalTicksToLive;
    private final CastSource castSource;
    private final ICastDataSerializable castData;
    int remainingRecasts;
    int ticksToLive;

    public RecastInstance(String spellId, int spellLevel, int remainingRecasts, int ticksToLive, CastSource castSource, ICastDataSerializable castData) {
        this.spellId = spellId;
        this.spellLevel = spellLevel;
        this.totalRecasts = remainingRecasts;
        this.remainingRecasts = remainingRecasts;
        this.totalTicksToLive = ticksToLive;
        this.ticksToLive = ticksToLive;
        this.castSource = castSource;
        this.castData = castData;
    }

    public String getSpellId() {
        return spellId;
    }

    public int getSpellLevel() {
        return spellLevel;
    }

    public CastSource getCastSource() {
        return castSource;
    }

    public ICastDataSerializable getCastData() {
        return castData;
    }
}
