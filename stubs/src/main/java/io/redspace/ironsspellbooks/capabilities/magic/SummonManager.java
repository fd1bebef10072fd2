/* Stand-in for Iron's Spells 'n Spellbooks's SummonManager: which entity summoned which. */
package io.redspace.ironsspellbooks.capabilities.magic;

import net.minecraft.world.entity.Entity;

import java.util.Map;
import java.util.WeakHashMap;

public class SummonManager {
    private static final Map<Entity, Entity> OWNERS = new WeakHashMap<>();

    public static void setOwner(Entity summon, Entity owner) {
        synchronized (OWNERS) {
            if (owner == null) {
                OWNERS.remove(summon);
            } else {
                OWNERS.put(summon, owner);
            }
        }
    }

    /** The summoner recorded for this entity, or null. */
    public static Entity getOwner(Entity summon) {
        synchronized (OWNERS) {
            return OWNERS.get(summon);
        }
    }
}
