/*
 * Stores the unlocked level of each spell, keyed by spell id, and saves the map to NBT as a list
 * of id and level pairs. Level lookups check a config switch first, which can bypass the stored
 * map.
 */
package com.lanraria.somakespells.capabilities;

import com.lanraria.somakespells.config.Config;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.neoforged.neoforge.common.util.INBTSerializable;

public class PlayerSpellMastery implements INBTSerializable<CompoundTag> {
    
    private final Map<String, Integer> unlockedSpells = new HashMap<>();

    public int getUnlockedLevel(String spellId) {
        // With the spell lock system turned off, every spell reports level 100 whatever is stored.
        // Otherwise an id with no entry reads as 0.
        if (!Config.ENABLE_SPELL_LOCK_SYSTEM.get()) {
            return 100;
        }
        return unlockedSpells.getOrDefault(spellId, 0);
    }

    public void setUnlockedLevel(String spellId, int level) {
        // A level of zero or below removes the entry, so this setter keeps only positive levels.
        // setAllUnlockedSpells copies its map without that filter.
        if (level <= 0) {
            unlockedSpells.remove(spellId);
        } else {
            unlockedSpells.put(spellId, level);
        }
    }
    
    public void clear() {
        unlockedSpells.clear();
    }

    public Map<String, Integer> getAllUnlockedSpells() {
        return new HashMap<>(unlockedSpells);
    }

    public void setAllUnlockedSpells(Map<String, Integer> spells) {
        unlockedSpells.clear();
        unlockedSpells.putAll(spells);
    }

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        ListTag list = new ListTag();
        
        unlockedSpells.forEach((id, lvl) -> {
            CompoundTag entry = new CompoundTag();
            entry.putString("id", id);
            entry.putInt("lvl", lvl);
            list.add(entry);
        });
        
        tag.put("spells", list);
        return tag;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider registries, CompoundTag tag) {
        unlockedSpells.clear();
        if (tag.contains("spells", Tag.TAG_LIST)) {
            ListTag list = tag.getList("spells", Tag.TAG_COMPOUND);
            // Each element is read as one id and level pair, and a repeated id keeps the level
            // from its last entry.
            for (Tag t : list) {
                CompoundTag entry = (CompoundTag) t;
                unlockedSpells.put(entry.getString("id"), entry.getInt("lvl"));
            }
        }
    }
}
