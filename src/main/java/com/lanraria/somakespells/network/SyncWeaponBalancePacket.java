/*
 * Turns five maps of balance overrides into one network payload and back, and hands the decoded
 * maps to WeaponBalanceClientState when the payload arrives. The maps hold weapons, armor sets,
 * single custom armor pieces, spellbooks and staffs. write emits five sections in a fixed order,
 * and the buffer constructor reads them back in that same order through one private reader per
 * value type. The spellbook and staff maps share one reader and one writer, because both hold
 * MagicAttributeOverrideValues. Encoding and decoding depend entirely on write and the read
 * methods listing every field in the same sequence.
 */
package com.lanraria.somakespells.network;

import com.lanraria.somakespells.config.ArmorBalanceConfig;
import com.lanraria.somakespells.config.WeaponBalanceConfig;
import com.lanraria.somakespells.config.magic.MagicAttributeOverrideValues;
import com.lanraria.somakespells.config.magic.MagicItemProfile;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Each component must be non-null when the payload is encoded, because write calls size() and
 * forEach on all five maps. Decoded maps are plain mutable HashMaps, and handle passes them on
 * without wrapping them.
 */
public record SyncWeaponBalancePacket(
        Map<String, WeaponBalanceConfig.WeaponOverrideValues> weaponOverrides,
        Map<String, ArmorBalanceConfig.ArmorSetOverrideValues> armorOverrides,
        Map<String, ArmorBalanceConfig.DynamicArmorPieceValues> customArmorOverrides,
        Map<String, MagicAttributeOverrideValues> spellbookOverrides,
        Map<String, MagicAttributeOverrideValues> staffOverrides
) implements CustomPacketPayload {
    /**
     * Identifies this payload on the wire under the namespace "somakespells" and the path
     * "sync_weapon_balance". The sender and the receiver must use the same id for the bytes to
     * reach this codec.
     */
    public static final Type<SyncWeaponBalancePacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("somakespells", "sync_weapon_balance")
    );

    /**
     * Built from the two methods below: encoding calls the instance method write on the payload,
     * and decoding calls the buffer constructor. Any change to one side's field order must be made
     * on the other side as well.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncWeaponBalancePacket> STREAM_CODEC = CustomPacketPayload.codec(
            SyncWeaponBalancePacket::write,
            SyncWeaponBalancePacket::new
    );

    /**
     * Decodes a payload from a buffer laid out by write. It consumes the five sections exactly and
     * leaves any following bytes unread.
     */
    public SyncWeaponBalancePacket(RegistryFriendlyByteBuf buffer) {
        // Java evaluates these arguments left to right, so the sections are read as weapons,
        // armor, custom armor, spellbooks, then staffs, which is the order write produces. The two
        // readMagicMap calls are told apart only by position: the first fills spellbookOverrides
        // and the second fills staffOverrides. Reordering the arguments would swap or misread
        // sections.
        this(readWeaponMap(buffer), readArmorMap(buffer), readCustomArmorMap(buffer), readMagicMap(buffer), readMagicMap(buffer));
    }

    /**
     * Reads the weapon section: a 4-byte entry count, then one fixed-layout record per entry.
     * Entry order on the wire does not matter, because each record carries its own key.
     */
    private static Map<String, WeaponBalanceConfig.WeaponOverrideValues> readWeaponMap(RegistryFriendlyByteBuf buffer) {
        Map<String, WeaponBalanceConfig.WeaponOverrideValues> weaponMap = new HashMap<>();
        // A count of 0 produces an empty map. A negative count also skips the loop, so it yields
        // an empty map as well.
        int weaponSize = buffer.readInt();
        for (int i = 0; i < weaponSize; i++) {
            // readUtf reads a VarInt length prefix followed by UTF-8 bytes, which matches writeUtf
            // in write.
            String itemId = buffer.readUtf();
            boolean enabled = buffer.readBoolean();
            // After the two flags, attack damage, attack speed and interaction range follow as
            // bare doubles. Unlike the spell stats, they have no override flag of their own in
            // this layout.
            boolean showInListings = buffer.readBoolean();
            double attackDamage = buffer.readDouble();
            double attackSpeed = buffer.readDouble();
            double entityInteractionRange = buffer.readDouble();
            // From here on, each stat is a boolean override flag followed by its double. The
            // double is sent even when the flag is false, so every weapon record has the same
            // size: 2 flag bytes + 3 × 8 + 16 pairs × 9 = 170 bytes, plus the id.
            boolean overrideInfernalFireSpellPower = buffer.readBoolean();
            double infernalFireSpellPower = buffer.readDouble();
            boolean overrideFireSpellPower = buffer.readBoolean();
            double fireSpellPower = buffer.readDouble();
            boolean overrideIceSpellPower = buffer.readBoolean();
            double iceSpellPower = buffer.readDouble();
            boolean overrideLightningSpellPower = buffer.readBoolean();
            double lightningSpellPower = buffer.readDouble();
            boolean overrideEnderSpellPower = buffer.readBoolean();
            double enderSpellPower = buffer.readDouble();
            boolean overrideBloodSpellPower = buffer.readBoolean();
            double bloodSpellPower = buffer.readDouble();
            boolean overrideNatureSpellPower = buffer.readBoolean();
            double natureSpellPower = buffer.readDouble();
            boolean overrideSpiritSpellPower = buffer.readBoolean();
            double spiritSpellPower = buffer.readDouble();
            boolean overrideSymmetrySpellPower = buffer.readBoolean();
            double symmetrySpellPower = buffer.readDouble();
            boolean overrideAquaSpellPower = buffer.readBoolean();
            double aquaSpellPower = buffer.readDouble();
            // Spell resist sits between aqua and holy in the weapon layout, and eldritch comes
            // before sound and geo, with evocation last. The other sections use different orders,
            // so each must be checked against its own writer.
            boolean overrideSpellResist = buffer.readBoolean();
            double spellResist = buffer.readDouble();
            boolean overrideHolySpellPower = buffer.readBoolean();
            double holySpellPower = buffer.readDouble();
            boolean overrideEldritchSpellPower = buffer.readBoolean();
            double eldritchSpellPower = buffer.readDouble();
            boolean overrideSoundSpellPower = buffer.readBoolean();
            double soundSpellPower = buffer.readDouble();
            boolean overrideGeoSpellPower = buffer.readBoolean();
            double geoSpellPower = buffer.readDouble();
            boolean overrideEvocationSpellPower = buffer.readBoolean();
            double evocationSpellPower = buffer.readDouble();
            // Arguments are passed in the order they were read. If a key appeared twice in the
            // stream, put would keep the later record.
            weaponMap.put(itemId, new WeaponBalanceConfig.WeaponOverrideValues(enabled, showInListings, attackDamage, attackSpeed, entityInteractionRange,
                    overrideInfernalFireSpellPower, infernalFireSpellPower,
                    overrideFireSpellPower, fireSpellPower,
                    overrideIceSpellPower, iceSpellPower,
                    overrideLightningSpellPower, lightningSpellPower,
                    overrideEnderSpellPower, enderSpellPower,
                    overrideBloodSpellPower, bloodSpellPower,
                    overrideNatureSpellPower, natureSpellPower,
                    overrideSpiritSpellPower, spiritSpellPower,
                    overrideSymmetrySpellPower, symmetrySpellPower,
                    overrideAquaSpellPower, aquaSpellPower,
                    overrideSpellResist, spellResist,
                    overrideHolySpellPower, holySpellPower,
                    overrideEldritchSpellPower, eldritchSpellPower,
                    overrideSoundSpellPower, soundSpellPower,
                    overrideGeoSpellPower, geoSpellPower,
                    overrideEvocationSpellPower, evocationSpellPower));
        }
        // The result has one entry per distinct id read.
        return weaponMap;
    }

    /**
     * Reads the armor-set section, which write sends second: a 4-byte count, then one record per
     * armor key.
     */
    private static Map<String, ArmorBalanceConfig.ArmorSetOverrideValues> readArmorMap(RegistryFriendlyByteBuf buffer) {
        Map<String, ArmorBalanceConfig.ArmorSetOverrideValues> armorMap = new HashMap<>();
        int armorSize = buffer.readInt();
        for (int i = 0; i < armorSize; i++) {
            String armorKey = buffer.readUtf();
            boolean enabled = buffer.readBoolean();
            // One override flag governs all four per-slot armor values that follow. Those four
            // doubles are read in the order helmet, chestplate, leggings, boots.
            boolean overrideArmor = buffer.readBoolean();
            double armorHelmet = buffer.readDouble();
            double armorChestplate = buffer.readDouble();
            double armorLeggings = buffer.readDouble();
            double armorBoots = buffer.readDouble();
            boolean overrideArmorToughness = buffer.readBoolean();
            double armorToughness = buffer.readDouble();
            // Each armor-set record is 1 + 1 + 4 × 8 + 16 flag/value pairs × 9 = 178 bytes, plus
            // the key. The pairs here are toughness, max mana, generic spell power and thirteen
            // school powers.
            boolean overrideMaxMana = buffer.readBoolean();
            double maxMana = buffer.readDouble();
            boolean overrideSpellPower = buffer.readBoolean();
            double spellPower = buffer.readDouble();
            boolean overrideFireSpellPower = buffer.readBoolean();
            double fireSpellPower = buffer.readDouble();
            boolean overrideIceSpellPower = buffer.readBoolean();
            double iceSpellPower = buffer.readDouble();
            boolean overrideLightningSpellPower = buffer.readBoolean();
            double lightningSpellPower = buffer.readDouble();
            boolean overrideEnderSpellPower = buffer.readBoolean();
            double enderSpellPower = buffer.readDouble();
            boolean overrideBloodSpellPower = buffer.readBoolean();
            double bloodSpellPower = buffer.readDouble();
            boolean overrideNatureSpellPower = buffer.readBoolean();
            double natureSpellPower = buffer.readDouble();
            boolean overrideSpiritSpellPower = buffer.readBoolean();
            double spiritSpellPower = buffer.readDouble();
            boolean overrideSymmetrySpellPower = buffer.readBoolean();
            double symmetrySpellPower = buffer.readDouble();
            boolean overrideAquaSpellPower = buffer.readBoolean();
            double aquaSpellPower = buffer.readDouble();
            // In the armor layouts, the holy, evocation, sound and geo pairs follow aqua in this
            // order. Eldritch and spell resist are not part of an armor record.
            boolean overrideHolySpellPower = buffer.readBoolean();
            double holySpellPower = buffer.readDouble();
            boolean overrideEvocationSpellPower = buffer.readBoolean();
            double evocationSpellPower = buffer.readDouble();
            boolean overrideSoundSpellPower = buffer.readBoolean();
            double soundSpellPower = buffer.readDouble();
            boolean overrideGeoSpellPower = buffer.readBoolean();
            double geoSpellPower = buffer.readDouble();
            // The three slot-specific armor values that were read are passed straight into the
            // record, and the key is used as read.
            armorMap.put(armorKey, new ArmorBalanceConfig.ArmorSetOverrideValues(enabled, overrideArmor, armorHelmet, armorChestplate, armorLeggings, armorBoots, overrideArmorToughness, armorToughness, overrideMaxMana, maxMana,
                    overrideSpellPower, spellPower,
                    overrideFireSpellPower, fireSpellPower,
                    overrideIceSpellPower, iceSpellPower,
                    overrideLightningSpellPower, lightningSpellPower,
                    overrideEnderSpellPower, enderSpellPower,
                    overrideBloodSpellPower, bloodSpellPower,
                    overrideNatureSpellPower, natureSpellPower,
                    overrideSpiritSpellPower, spiritSpellPower,
                    overrideSymmetrySpellPower, symmetrySpellPower,
                    overrideAquaSpellPower, aquaSpellPower,
                    overrideHolySpellPower, holySpellPower,
                    overrideEvocationSpellPower, evocationSpellPower,
                    overrideSoundSpellPower, soundSpellPower,
                    overrideGeoSpellPower, geoSpellPower));
        }
        // An empty map is returned when the count was zero or less.
        return armorMap;
    }

    /**
     * Reads one magic-item section and serves both the spellbook and staff maps. The caller's
     * argument position decides which map the result becomes.
     */
    private static Map<String, MagicAttributeOverrideValues> readMagicMap(RegistryFriendlyByteBuf buffer) {
        Map<String, MagicAttributeOverrideValues> magicMap = new HashMap<>();
        int size = buffer.readInt();
        for (int i = 0; i < size; i++) {
            String itemId = buffer.readUtf();
            // readEnum reads the constant's ordinal as a VarInt and looks it up in
            // MagicItemProfile. Reordering or inserting constants in that enum changes which
            // profile an ordinal means, so both ends must use the same enum.
            MagicItemProfile profile = buffer.readEnum(MagicItemProfile.class);
            boolean enabled = buffer.readBoolean();
            // Each magic record has 24 flag/value pairs, which comes to 1 enabled byte + 24 × 9 =
            // 217 bytes, plus the profile ordinal and the id. The pairs are seven general stats,
            // fourteen school powers, and three melee stats at the end.
            boolean overrideMaxMana = buffer.readBoolean();
            double maxMana = buffer.readDouble();
            boolean overrideManaRegen = buffer.readBoolean();
            double manaRegen = buffer.readDouble();
            boolean overrideSpellPower = buffer.readBoolean();
            double spellPower = buffer.readDouble();
            boolean overrideCastTimeReduction = buffer.readBoolean();
            double castTimeReduction = buffer.readDouble();
            boolean overrideCooldownReduction = buffer.readBoolean();
            double cooldownReduction = buffer.readDouble();
            boolean overrideSpellResist = buffer.readBoolean();
            double spellResist = buffer.readDouble();
            boolean overrideSummonDamage = buffer.readBoolean();
            double summonDamage = buffer.readDouble();
            boolean overrideFireSpellPower = buffer.readBoolean();
            double fireSpellPower = buffer.readDouble();
            boolean overrideIceSpellPower = buffer.readBoolean();
            double iceSpellPower = buffer.readDouble();
            boolean overrideLightningSpellPower = buffer.readBoolean();
            double lightningSpellPower = buffer.readDouble();
            boolean overrideEnderSpellPower = buffer.readBoolean();
            double enderSpellPower = buffer.readDouble();
            boolean overrideBloodSpellPower = buffer.readBoolean();
            double bloodSpellPower = buffer.readDouble();
            boolean overrideNatureSpellPower = buffer.readBoolean();
            double natureSpellPower = buffer.readDouble();
            // The magic layout places holy, evocation and eldritch right after nature, then aqua,
            // spirit and symmetry. This differs from the weapon and armor layouts.
            boolean overrideHolySpellPower = buffer.readBoolean();
            double holySpellPower = buffer.readDouble();
            boolean overrideEvocationSpellPower = buffer.readBoolean();
            double evocationSpellPower = buffer.readDouble();
            boolean overrideEldritchSpellPower = buffer.readBoolean();
            double eldritchSpellPower = buffer.readDouble();
            boolean overrideAquaSpellPower = buffer.readBoolean();
            double aquaSpellPower = buffer.readDouble();
            boolean overrideSpiritSpellPower = buffer.readBoolean();
            double spiritSpellPower = buffer.readDouble();
            boolean overrideSymmetrySpellPower = buffer.readBoolean();
            double symmetrySpellPower = buffer.readDouble();
            boolean overrideSoundSpellPower = buffer.readBoolean();
            double soundSpellPower = buffer.readDouble();
            boolean overrideGeoSpellPower = buffer.readBoolean();
            double geoSpellPower = buffer.readDouble();
            // Unlike the weapon section, magic items give attack damage, attack speed and
            // interaction range their own override flags.
            boolean overrideAttackDamage = buffer.readBoolean();
            double attackDamage = buffer.readDouble();
            boolean overrideAttackSpeed = buffer.readBoolean();
            double attackSpeed = buffer.readDouble();
            boolean overrideEntityInteractionRange = buffer.readBoolean();
            double entityInteractionRange = buffer.readDouble();
            // The record is built with the profile first and enabled second, followed by the pairs
            // in read order.
            magicMap.put(itemId, new MagicAttributeOverrideValues(profile, enabled,
                    overrideMaxMana, maxMana,
                    overrideManaRegen, manaRegen,
                    overrideSpellPower, spellPower,
                    overrideCastTimeReduction, castTimeReduction,
                    overrideCooldownReduction, cooldownReduction,
                    overrideSpellResist, spellResist,
                    overrideSummonDamage, summonDamage,
                    overrideFireSpellPower, fireSpellPower,
                    overrideIceSpellPower, iceSpellPower,
                    overrideLightningSpellPower, lightningSpellPower,
                    overrideEnderSpellPower, enderSpellPower,
                    overrideBloodSpellPower, bloodSpellPower,
                    overrideNatureSpellPower, natureSpellPower,
                    overrideHolySpellPower, holySpellPower,
                    overrideEvocationSpellPower, evocationSpellPower,
                    overrideEldritchSpellPower, eldritchSpellPower,
                    overrideAquaSpellPower, aquaSpellPower,
                    overrideSpiritSpellPower, spiritSpellPower,
                    overrideSymmetrySpellPower, symmetrySpellPower,
                    overrideSoundSpellPower, soundSpellPower,
                    overrideGeoSpellPower, geoSpellPower,
                    overrideAttackDamage, attackDamage,
                    overrideAttackSpeed, attackSpeed,
                    overrideEntityInteractionRange, entityInteractionRange));
        }
        // The map is keyed by item id, with one record per distinct id.
        return magicMap;
    }

    /**
     * Reads the custom-armor section, which is third on the wire even though this method is
     * declared after readMagicMap.
     */
    private static Map<String, ArmorBalanceConfig.DynamicArmorPieceValues> readCustomArmorMap(RegistryFriendlyByteBuf buffer) {
        Map<String, ArmorBalanceConfig.DynamicArmorPieceValues> armorMap = new HashMap<>();
        int size = buffer.readInt();
        for (int i = 0; i < size; i++) {
            String itemId = buffer.readUtf();
            boolean enabled = buffer.readBoolean();
            // A single armor value replaces the four per-slot values used by armor sets. Each
            // record is 1 + 17 pairs × 9 = 154 bytes, plus the id.
            boolean overrideArmor = buffer.readBoolean();
            double armorValue = buffer.readDouble();
            boolean overrideArmorToughness = buffer.readBoolean();
            double armorToughness = buffer.readDouble();
            boolean overrideMaxMana = buffer.readBoolean();
            double maxMana = buffer.readDouble();
            boolean overrideSpellPower = buffer.readBoolean();
            double spellPower = buffer.readDouble();
            boolean overrideFireSpellPower = buffer.readBoolean();
            double fireSpellPower = buffer.readDouble();
            boolean overrideIceSpellPower = buffer.readBoolean();
            double iceSpellPower = buffer.readDouble();
            boolean overrideLightningSpellPower = buffer.readBoolean();
            double lightningSpellPower = buffer.readDouble();
            boolean overrideEnderSpellPower = buffer.readBoolean();
            double enderSpellPower = buffer.readDouble();
            boolean overrideBloodSpellPower = buffer.readBoolean();
            double bloodSpellPower = buffer.readDouble();
            boolean overrideNatureSpellPower = buffer.readBoolean();
            double natureSpellPower = buffer.readDouble();
            boolean overrideSpiritSpellPower = buffer.readBoolean();
            double spiritSpellPower = buffer.readDouble();
            boolean overrideSymmetrySpellPower = buffer.readBoolean();
            double symmetrySpellPower = buffer.readDouble();
            boolean overrideAquaSpellPower = buffer.readBoolean();
            double aquaSpellPower = buffer.readDouble();
            boolean overrideHolySpellPower = buffer.readBoolean();
            double holySpellPower = buffer.readDouble();
            boolean overrideEvocationSpellPower = buffer.readBoolean();
            double evocationSpellPower = buffer.readDouble();
            boolean overrideSoundSpellPower = buffer.readBoolean();
            double soundSpellPower = buffer.readDouble();
            boolean overrideGeoSpellPower = buffer.readBoolean();
            double geoSpellPower = buffer.readDouble();
            // The values are passed in read order. A repeated id would overwrite the earlier
            // entry.
            armorMap.put(itemId, new ArmorBalanceConfig.DynamicArmorPieceValues(enabled,
                    overrideArmor, armorValue,
                    overrideArmorToughness, armorToughness,
                    overrideMaxMana, maxMana,
                    overrideSpellPower, spellPower,
                    overrideFireSpellPower, fireSpellPower,
                    overrideIceSpellPower, iceSpellPower,
                    overrideLightningSpellPower, lightningSpellPower,
                    overrideEnderSpellPower, enderSpellPower,
                    overrideBloodSpellPower, bloodSpellPower,
                    overrideNatureSpellPower, natureSpellPower,
                    overrideSpiritSpellPower, spiritSpellPower,
                    overrideSymmetrySpellPower, symmetrySpellPower,
                    overrideAquaSpellPower, aquaSpellPower,
                    overrideHolySpellPower, holySpellPower,
                    overrideEvocationSpellPower, evocationSpellPower,
                    overrideSoundSpellPower, soundSpellPower,
                    overrideGeoSpellPower, geoSpellPower));
        }
        // An empty map comes back when the count is zero or negative.
        return armorMap;
    }

    /**
     * Writes all five sections in the order the buffer constructor reads them. Within a section,
     * entries follow the map's own iteration order, which the reader does not depend on.
     */
    public void write(RegistryFriendlyByteBuf buffer) {
        // writeInt uses a fixed 4 bytes, matching readInt in readWeaponMap.
        buffer.writeInt(weaponOverrides.size());
        // Each lambda call writes one complete weapon record. Adding a field here without adding
        // it at the same position in readWeaponMap would shift every later byte.
        weaponOverrides.forEach((itemId, values) -> {
            buffer.writeUtf(itemId);
            // Both the enabled and showInListings flags are written before the three unflagged
            // melee doubles.
            buffer.writeBoolean(values.enabled());
            buffer.writeBoolean(values.showInListings());
            buffer.writeDouble(values.attackDamage());
            buffer.writeDouble(values.attackSpeed());
            buffer.writeDouble(values.entityInteractionRange());
            // Each double is written whatever its flag says, which keeps every record at a fixed
            // size.
            buffer.writeBoolean(values.overrideInfernalFireSpellPower());
            buffer.writeDouble(values.infernalFireSpellPower());
            buffer.writeBoolean(values.overrideFireSpellPower());
            buffer.writeDouble(values.fireSpellPower());
            buffer.writeBoolean(values.overrideIceSpellPower());
            buffer.writeDouble(values.iceSpellPower());
            buffer.writeBoolean(values.overrideLightningSpellPower());
            buffer.writeDouble(values.lightningSpellPower());
            buffer.writeBoolean(values.overrideEnderSpellPower());
            buffer.writeDouble(values.enderSpellPower());
            buffer.writeBoolean(values.overrideBloodSpellPower());
            buffer.writeDouble(values.bloodSpellPower());
            buffer.writeBoolean(values.overrideNatureSpellPower());
            buffer.writeDouble(values.natureSpellPower());
            buffer.writeBoolean(values.overrideSpiritSpellPower());
            buffer.writeDouble(values.spiritSpellPower());
            buffer.writeBoolean(values.overrideSymmetrySpellPower());
            buffer.writeDouble(values.symmetrySpellPower());
            buffer.writeBoolean(values.overrideAquaSpellPower());
            buffer.writeDouble(values.aquaSpellPower());
            // Spell resist goes after aqua here, matching where readWeaponMap expects it.
            buffer.writeBoolean(values.overrideSpellResist());
            buffer.writeDouble(values.spellResist());
            buffer.writeBoolean(values.overrideHolySpellPower());
            buffer.writeDouble(values.holySpellPower());
            buffer.writeBoolean(values.overrideEldritchSpellPower());
            buffer.writeDouble(values.eldritchSpellPower());
            buffer.writeBoolean(values.overrideSoundSpellPower());
            buffer.writeDouble(values.soundSpellPower());
            buffer.writeBoolean(values.overrideGeoSpellPower());
            buffer.writeDouble(values.geoSpellPower());
            buffer.writeBoolean(values.overrideEvocationSpellPower());
            buffer.writeDouble(values.evocationSpellPower());
        });
        // The armor-set section starts immediately after the last weapon record, with no
        // separator, so the reader finds it only by consuming every weapon byte.
        buffer.writeInt(armorOverrides.size());
        armorOverrides.forEach((armorKey, values) -> {
            buffer.writeUtf(armorKey);
            buffer.writeBoolean(values.enabled());
            // One flag, then four slot doubles, mirroring readArmorMap.
            buffer.writeBoolean(values.overrideArmor());
            buffer.writeDouble(values.armorHelmet());
            buffer.writeDouble(values.armorChestplate());
            buffer.writeDouble(values.armorLeggings());
            buffer.writeDouble(values.armorBoots());
            buffer.writeBoolean(values.overrideArmorToughness());
            buffer.writeDouble(values.armorToughness());
            buffer.writeBoolean(values.overrideMaxMana());
            buffer.writeDouble(values.maxMana());
            buffer.writeBoolean(values.overrideSpellPower());
            buffer.writeDouble(values.spellPower());
            buffer.writeBoolean(values.overrideFireSpellPower());
            buffer.writeDouble(values.fireSpellPower());
            buffer.writeBoolean(values.overrideIceSpellPower());
            buffer.writeDouble(values.iceSpellPower());
            buffer.writeBoolean(values.overrideLightningSpellPower());
            buffer.writeDouble(values.lightningSpellPower());
            buffer.writeBoolean(values.overrideEnderSpellPower());
            buffer.writeDouble(values.enderSpellPower());
            buffer.writeBoolean(values.overrideBloodSpellPower());
            buffer.writeDouble(values.bloodSpellPower());
            buffer.writeBoolean(values.overrideNatureSpellPower());
            buffer.writeDouble(values.natureSpellPower());
            buffer.writeBoolean(values.overrideSpiritSpellPower());
            buffer.writeDouble(values.spiritSpellPower());
            buffer.writeBoolean(values.overrideSymmetrySpellPower());
            buffer.writeDouble(values.symmetrySpellPower());
            buffer.writeBoolean(values.overrideAquaSpellPower());
            buffer.writeDouble(values.aquaSpellPower());
            // Holy, evocation, sound, geo: the same tail order that readArmorMap uses.
            buffer.writeBoolean(values.overrideHolySpellPower());
            buffer.writeDouble(values.holySpellPower());
            buffer.writeBoolean(values.overrideEvocationSpellPower());
            buffer.writeDouble(values.evocationSpellPower());
            buffer.writeBoolean(values.overrideSoundSpellPower());
            buffer.writeDouble(values.soundSpellPower());
            buffer.writeBoolean(values.overrideGeoSpellPower());
            buffer.writeDouble(values.geoSpellPower());
        });
        // The custom-armor section is third, before both magic sections.
        buffer.writeInt(customArmorOverrides.size());
        customArmorOverrides.forEach((itemId, values) -> {
            buffer.writeUtf(itemId);
            buffer.writeBoolean(values.enabled());
            buffer.writeBoolean(values.overrideArmor());
            // A single armor value per piece, mirroring the layout in readCustomArmorMap.
            buffer.writeDouble(values.armorValue());
            buffer.writeBoolean(values.overrideArmorToughness());
            buffer.writeDouble(values.armorToughness());
            buffer.writeBoolean(values.overrideMaxMana());
            buffer.writeDouble(values.maxMana());
            buffer.writeBoolean(values.overrideSpellPower());
            buffer.writeDouble(values.spellPower());
            buffer.writeBoolean(values.overrideFireSpellPower());
            buffer.writeDouble(values.fireSpellPower());
            buffer.writeBoolean(values.overrideIceSpellPower());
            buffer.writeDouble(values.iceSpellPower());
            buffer.writeBoolean(values.overrideLightningSpellPower());
            buffer.writeDouble(values.lightningSpellPower());
            buffer.writeBoolean(values.overrideEnderSpellPower());
            buffer.writeDouble(values.enderSpellPower());
            buffer.writeBoolean(values.overrideBloodSpellPower());
            buffer.writeDouble(values.bloodSpellPower());
            buffer.writeBoolean(values.overrideNatureSpellPower());
            buffer.writeDouble(values.natureSpellPower());
            buffer.writeBoolean(values.overrideSpiritSpellPower());
            buffer.writeDouble(values.spiritSpellPower());
            buffer.writeBoolean(values.overrideSymmetrySpellPower());
            buffer.writeDouble(values.symmetrySpellPower());
            buffer.writeBoolean(values.overrideAquaSpellPower());
            buffer.writeDouble(values.aquaSpellPower());
            buffer.writeBoolean(values.overrideHolySpellPower());
            buffer.writeDouble(values.holySpellPower());
            buffer.writeBoolean(values.overrideEvocationSpellPower());
            buffer.writeDouble(values.evocationSpellPower());
            buffer.writeBoolean(values.overrideSoundSpellPower());
            buffer.writeDouble(values.soundSpellPower());
            buffer.writeBoolean(values.overrideGeoSpellPower());
            buffer.writeDouble(values.geoSpellPower());
        });
        // Spellbooks are written before staffs. The constructor relies on this position to assign
        // the two readMagicMap results.
        writeMagicMap(buffer, spellbookOverrides);
        writeMagicMap(buffer, staffOverrides);
    }

    /**
     * Encodes one magic-item section for either map. The only difference between the two calls is
     * the map passed in.
     */
    private static void writeMagicMap(RegistryFriendlyByteBuf buffer, Map<String, MagicAttributeOverrideValues> overrides) {
        // Writes the entry count. An empty map writes just a 4-byte zero.
        buffer.writeInt(overrides.size());
        overrides.forEach((itemId, values) -> {
            buffer.writeUtf(itemId);
            // The profile is written as its ordinal, so the reader's MagicItemProfile must list
            // its constants in the same order.
            buffer.writeEnum(values.profile());
            buffer.writeBoolean(values.enabled());
            buffer.writeBoolean(values.overrideMaxMana());
            buffer.writeDouble(values.maxMana());
            buffer.writeBoolean(values.overrideManaRegen());
            buffer.writeDouble(values.manaRegen());
            buffer.writeBoolean(values.overrideSpellPower());
            buffer.writeDouble(values.spellPower());
            buffer.writeBoolean(values.overrideCastTimeReduction());
            buffer.writeDouble(values.castTimeReduction());
            buffer.writeBoolean(values.overrideCooldownReduction());
            buffer.writeDouble(values.cooldownReduction());
            buffer.writeBoolean(values.overrideSpellResist());
            buffer.writeDouble(values.spellResist());
            buffer.writeBoolean(values.overrideSummonDamage());
            buffer.writeDouble(values.summonDamage());
            buffer.writeBoolean(values.overrideFireSpellPower());
            buffer.writeDouble(values.fireSpellPower());
            buffer.writeBoolean(values.overrideIceSpellPower());
            buffer.writeDouble(values.iceSpellPower());
            buffer.writeBoolean(values.overrideLightningSpellPower());
            buffer.writeDouble(values.lightningSpellPower());
            buffer.writeBoolean(values.overrideEnderSpellPower());
            buffer.writeDouble(values.enderSpellPower());
            buffer.writeBoolean(values.overrideBloodSpellPower());
            buffer.writeDouble(values.bloodSpellPower());
            buffer.writeBoolean(values.overrideNatureSpellPower());
            buffer.writeDouble(values.natureSpellPower());
            buffer.writeBoolean(values.overrideHolySpellPower());
            buffer.writeDouble(values.holySpellPower());
            buffer.writeBoolean(values.overrideEvocationSpellPower());
            buffer.writeDouble(values.evocationSpellPower());
            buffer.writeBoolean(values.overrideEldritchSpellPower());
            buffer.writeDouble(values.eldritchSpellPower());
            buffer.writeBoolean(values.overrideAquaSpellPower());
            buffer.writeDouble(values.aquaSpellPower());
            buffer.writeBoolean(values.overrideSpiritSpellPower());
            buffer.writeDouble(values.spiritSpellPower());
            buffer.writeBoolean(values.overrideSymmetrySpellPower());
            buffer.writeDouble(values.symmetrySpellPower());
            buffer.writeBoolean(values.overrideSoundSpellPower());
            buffer.writeDouble(values.soundSpellPower());
            buffer.writeBoolean(values.overrideGeoSpellPower());
            buffer.writeDouble(values.geoSpellPower());
            // The three melee pairs close each magic record, matching the end of readMagicMap.
            buffer.writeBoolean(values.overrideAttackDamage());
            buffer.writeDouble(values.attackDamage());
            buffer.writeBoolean(values.overrideAttackSpeed());
            buffer.writeDouble(values.attackSpeed());
            buffer.writeBoolean(values.overrideEntityInteractionRange());
            buffer.writeDouble(values.entityInteractionRange());
        });
    }

    /**
     * Links each instance to TYPE, so this payload is routed by that id.
     */
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Runs when the payload is received. The decoded maps are passed directly to
     * WeaponBalanceClientState, one setter per section.
     */
    public static void handle(SyncWeaponBalancePacket packet, IPayloadContext context) {
        // enqueueWork defers the five setter calls out of the network handling callback and onto
        // the game's main thread. The maps are therefore stored there rather than on the thread
        // that decoded the bytes.
        context.enqueueWork(() -> {
            // The five setters run in sequence inside one queued task, each receiving the map for
            // its matching section.
            WeaponBalanceClientState.setServerWeaponSnapshot(packet.weaponOverrides());
            WeaponBalanceClientState.setServerArmorSnapshot(packet.armorOverrides());
            WeaponBalanceClientState.setServerCustomArmorSnapshot(packet.customArmorOverrides());
            WeaponBalanceClientState.setServerSpellbookSnapshot(packet.spellbookOverrides());
            WeaponBalanceClientState.setServerStaffSnapshot(packet.staffOverrides());
        });
    }
}
