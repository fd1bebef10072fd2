/*
 * Holds the client's copy of server-sent balance overrides for weapons, armor sets, custom armor
 * pieces, spellbooks and staffs. Each setter replaces a whole map and getters look entries up by
 * string key, so a reader sees either the old or the new contents of a map, never a mix. clear
 * resets all five maps and the equipment-rules client state together.
 */
package com.lanraria.somakespells.network;

import com.lanraria.somakespells.config.ArmorBalanceConfig;
import com.lanraria.somakespells.config.WeaponBalanceConfig;
import com.lanraria.somakespells.config.magic.MagicAttributeOverrideValues;
import com.lanraria.somakespells.server.EquipmentRulesLifecycle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class WeaponBalanceClientState {
    /**
     * Volatile references to unmodifiable maps: updates swap the reference instead of mutating the
     * map, so reads need no lock.
     */
    private static volatile Map<String, WeaponBalanceConfig.WeaponOverrideValues> serverWeaponSnapshot = Collections.emptyMap();
    private static volatile Map<String, ArmorBalanceConfig.ArmorSetOverrideValues> serverArmorSnapshot = Collections.emptyMap();
    private static volatile Map<String, ArmorBalanceConfig.DynamicArmorPieceValues> serverCustomArmorSnapshot = Collections.emptyMap();
    private static volatile Map<String, MagicAttributeOverrideValues> serverSpellbookSnapshot = Collections.emptyMap();
    private static volatile Map<String, MagicAttributeOverrideValues> serverStaffSnapshot = Collections.emptyMap();

    /**
     * Static holder only; no instances.
     */
    private WeaponBalanceClientState() {}

    public static void setServerWeaponSnapshot(Map<String, WeaponBalanceConfig.WeaponOverrideValues> snapshot) {
        // Copies the caller's map before wrapping it, so later changes to the argument never reach
        // the snapshot; a null argument throws from the HashMap copy constructor.
        serverWeaponSnapshot = Collections.unmodifiableMap(new HashMap<>(snapshot));
    }

    public static void setServerArmorSnapshot(Map<String, ArmorBalanceConfig.ArmorSetOverrideValues> snapshot) {
        serverArmorSnapshot = Collections.unmodifiableMap(new HashMap<>(snapshot));
    }

    public static void setServerCustomArmorSnapshot(Map<String, ArmorBalanceConfig.DynamicArmorPieceValues> snapshot) {
        serverCustomArmorSnapshot = Collections.unmodifiableMap(new HashMap<>(snapshot));
    }

    public static void setServerSpellbookSnapshot(Map<String, MagicAttributeOverrideValues> snapshot) {
        serverSpellbookSnapshot = Collections.unmodifiableMap(new HashMap<>(snapshot));
    }

    public static void setServerStaffSnapshot(Map<String, MagicAttributeOverrideValues> snapshot) {
        serverStaffSnapshot = Collections.unmodifiableMap(new HashMap<>(snapshot));
    }

    /**
     * Equipment-rules state is cleared first, then every override map goes back to empty, so later
     * lookups return null.
     */
    public static void clear() {
        // Also drop the client's equipment-rules and staff-offhand state.
        EquipmentRulesLifecycle.clearClientState();
        serverWeaponSnapshot = Collections.emptyMap();
        serverArmorSnapshot = Collections.emptyMap();
        serverCustomArmorSnapshot = Collections.emptyMap();
        serverSpellbookSnapshot = Collections.emptyMap();
        serverStaffSnapshot = Collections.emptyMap();
    }

    public static WeaponBalanceConfig.WeaponOverrideValues getWeaponForItem(ResourceLocation itemId) {
        // Keys are the item id's string form; returns null when the server sent no override for
        // that item.
        return serverWeaponSnapshot.get(itemId.toString());
    }

    public static ArmorBalanceConfig.ArmorSetOverrideValues getArmorForKey(String armorKey) {
        // Unlike the other getters, armor sets are looked up by a raw key string rather than an
        // item id.
        return serverArmorSnapshot.get(armorKey);
    }

    public static ArmorBalanceConfig.DynamicArmorPieceValues getCustomArmorForItem(ResourceLocation itemId) {
        return serverCustomArmorSnapshot.get(itemId.toString());
    }

    public static MagicAttributeOverrideValues getSpellbookForItem(ResourceLocation itemId) {
        return serverSpellbookSnapshot.get(itemId.toString());
    }

    public static MagicAttributeOverrideValues getStaffForItem(ResourceLocation itemId) {
        return serverStaffSnapshot.get(itemId.toString());
    }
}
