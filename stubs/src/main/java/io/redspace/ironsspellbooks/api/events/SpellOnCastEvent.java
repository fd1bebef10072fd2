/* Stand-in for Iron's Spells 'n Spellbooks's SpellOnCastEvent: posted when a player's spell takes effect; listeners may change mana cost and level. */
package io.redspace.ironsspellbooks.api.events;

import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

public class SpellOnCastEvent extends Event {
    private final Player player;
    private final String spellId;
    private final SchoolType schoolType;
    private final CastSource castSource;
    private final int originalSpellLevel;
    private final int originalManaCost;
    /**
     * This stub has no setters for these two, nor getters for the originals, so listeners cannot
     * change the level or mana cost as they can with Iron's Spells' event.
     */
    private int spellLevel;
    private int manaCost;

    public SpellOnCastEvent(Player player, String spellId, int spellLevel, int manaCost, SchoolType schoolType, CastSource castSource) {
        this.player = player;
        this.spellId = spellId;
        this.originalSpellLevel = spellLevel;
        this.spellLevel = spellLevel;
        this.originalManaCost = manaCost;
        this.manaCost = manaCost;
        this.schoolType = schoolType;
        this.castSource = castSource;
    }

    public Player getEntity() {
        return player;
    }

    public String getSpellId() {
        return spellId;
    }

    public SchoolType getSchoolType() {
        return schoolType;
    }

    public CastSource getCastSource() {
        return castSource;
    }

    public int getSpellLevel() {
        return spellLevel;
    }

    public int getManaCost() {
        return manaCost;
    }

}
