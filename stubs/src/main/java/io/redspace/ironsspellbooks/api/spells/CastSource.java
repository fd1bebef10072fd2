/* Stand-in for Iron's Spells 'n Spellbooks's CastSource: where a cast comes from, and whether it uses mana and cooldowns. */
package io.redspace.ironsspellbooks.api.spells;

public enum CastSource {
    SPELLBOOK(true, true),
    SCROLL(false, false),
    SWORD(true, true),
    MOB(true, true),
    COMMAND(false, false),
    NONE(false, false);

    private final boolean consumesMana;
    private final boolean respectsCooldown;

    CastSource(boolean consumesMana, boolean respectsCooldown) {
        this.consumesMana = consumesMana;
        this.respectsCooldown = respectsCooldown;
    }

    public boolean consumesMana() {
        return consumesMana;
    }

    public boolean respectsCooldown() {
        return respectsCooldown;
    }
}
