/* Stand-in for familiarslib's PlayerFamiliarData: a player's tamed familiars (UUID -> saved data) with a capacity limit; attached to players and saved with them. */
package net.alshanex.familiarslib.data;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.neoforged.neoforge.common.util.INBTSerializable;

public class PlayerFamiliarData implements INBTSerializable<CompoundTag> {
    public static final int MAX_FAMILIARS = 10;
    private Map<UUID, CompoundTag> tamedFamiliars = new HashMap<>();

    public int getFamiliarCount() {
        return tamedFamiliars.size();
    }

    public boolean canTameMoreFamiliars() {
        return tamedFamiliars.size() < MAX_FAMILIARS;
    }

    public int getRemainingFamiliarSlots() {
        return Math.max(0, MAX_FAMILIARS - tamedFamiliars.size());
    }

    public boolean isAtMaxCapacity() {
        return tamedFamiliars.size() >= MAX_FAMILIARS;
    }

    /** Records a newly tamed familiar if there is room; false when the player is at capacity. */
    public boolean tameFamiliar(UUID familiarId, CompoundTag familiarData) {
        if (!tamedFamiliars.containsKey(familiarId) && !canTameMoreFamiliars()) {
            return false;
        }
        tamedFamiliars.put(familiarId, familiarData);
        return true;
    }

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        CompoundTag familiars = new CompoundTag();
        tamedFamiliars.forEach((id, data) -> familiars.put(id.toString(), data));
        tag.put("TamedFamiliars", familiars);
        return tag;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider registries, CompoundTag tag) {
        tamedFamiliars = new HashMap<>();
        CompoundTag familiars = tag.getCompound("TamedFamiliars");
        for (String key : familiars.getAllKeys()) {
            tamedFamiliars.put(UUID.fromString(key), familiars.getCompound(key));
        }
    }
}
