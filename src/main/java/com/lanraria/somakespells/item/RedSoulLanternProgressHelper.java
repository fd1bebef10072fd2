/*
 * Tracks lantern progress in the stack's custom data as a list of distinct spell ids, capped at
 * REQUIRED_SPELLS. recordSpiritSpell picks a lantern in the main inventory or offhand that can
 * still take the spell, stores the spell and tells the player. A lantern holding REQUIRED_SPELLS
 * ids is charged. consumeCharge takes the best charged lantern, wipes its progress and spends one
 * durability point. Ties between lanterns are broken by a priority number where lower wins: the
 * selected hotbar slot, then the offhand, then lower slot indexes. Every change is followed by an
 * inventory sync.
 */
package com.lanraria.somakespells.item;

import com.lanraria.somakespells.registries.ModItems;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class RedSoulLanternProgressHelper {
    /**
     * This is both the number of distinct spells that makes a lantern charged and the cap on
     * stored ids.
     */
    public static final int REQUIRED_SPELLS = 3;
    /**
     * Progress lives in a compound under this root key, and the id list sits under SPELLS_KEY
     * inside it.
     */
    private static final String ROOT_KEY = "lanraria_red_soul_lantern";
    private static final String SPELLS_KEY = "spells";

    private RedSoulLanternProgressHelper() {}

    /**
     * Returns false and changes nothing when no lantern qualifies: none is held, each is full, or
     * each already holds this id.
     */
    public static boolean recordSpiritSpell(ServerPlayer player, ResourceLocation spellId) {
        Optional<LanternSlot> selected = findChargeableLantern(player, spellId);
        if (selected.isEmpty()) {
            return false;
        }

        LanternSlot lantern = selected.get();
        List<String> progress = getStoredSpells(lantern.stack());
        // The chosen lantern never already holds this id, and setStoredSpells still removes
        // duplicates and caps the list.
        progress.add(spellId.toString());
        setStoredSpells(lantern.stack(), progress);

        syncInventory(player);
        int count = progress.size();
        // Going from 2 to 3 stored spells picks the ready key in dark red. A lower count picks the
        // absorbed key in aqua. The final true sends the message to the action bar.
        String message = count >= REQUIRED_SPELLS
                ? "message.somakespells.red_soul_lantern.ready"
                : "message.somakespells.red_soul_lantern.absorbed";
        player.displayClientMessage(Component.translatable(message, count, REQUIRED_SPELLS)
                .withStyle(count >= REQUIRED_SPELLS ? ChatFormatting.DARK_RED : ChatFormatting.AQUA), true);
        return true;
    }

    public static boolean hasChargedLantern(ServerPlayer player) {
        return findChargedLantern(player).isPresent();
    }

    /**
     * Scans main inventory slots 0–35 and the offhand at 40, skipping armor slots 36–39. Each slot
     * gets a distinct priority, so choose never sees a tie.
     */
    public static Optional<LanternSlot> findChargedLantern(ServerPlayer player) {
        LanternSlot selected = null;
        for (int slot = 0; slot < 36; slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (isCharged(stack)) {
                // For example, with slot 4 selected and lanterns in slots 4 and 10, the priorities
                // are 0 and 12, so slot 4 wins.
                selected = choose(selected, new LanternSlot(slot, stack, priority(player, slot)));
            }
        }

        ItemStack offhand = player.getInventory().getItem(40);
        if (isCharged(offhand)) {
            // Priority 1 ranks the offhand after the selected hotbar slot and ahead of every other
            // slot.
            selected = choose(selected, new LanternSlot(40, offhand, 1));
        }
        return Optional.ofNullable(selected);
    }

    public static boolean consumeCharge(ServerPlayer player) {
        Optional<LanternSlot> selected = findChargedLantern(player);
        if (selected.isEmpty()) {
            return false;
        }

        ItemStack lantern = selected.get().stack();
        // Progress is cleared before durability is spent, so a lantern that survives starts
        // collecting from zero again.
        clearStoredSpells(lantern);
        int nextDamage = lantern.getDamageValue() + 1;
        // With a maximum damage of 4, damage 3 becomes 4, which reaches the maximum, so the stack
        // shrinks instead of sitting at full damage.
        if (nextDamage >= lantern.getMaxDamage()) {
            lantern.shrink(1);
        } else {
            lantern.setDamageValue(nextDamage);
        }
        syncInventory(player);
        return true;
    }

    /**
     * Always returns a new mutable list, which recordSpiritSpell relies on when it appends to the
     * result.
     */
    public static List<String> getStoredSpells(ItemStack stack) {
        if (!isLantern(stack)) {
            return new ArrayList<>();
        }
        // copyTag works on a copy, so reading never alters the stack's stored data.
        CompoundTag root = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (!(root.get(ROOT_KEY) instanceof CompoundTag progressTag)) {
            return new ArrayList<>();
        }

        Set<String> unique = new LinkedHashSet<>();
        // Type 8 is the NBT string type. getList gives an empty list when the key is missing or
        // holds a different element type.
        ListTag spells = progressTag.getList(SPELLS_KEY, 8);
        for (Tag tag : spells) {
            // Entries that are not strings, or do not parse as a ResourceLocation, are dropped.
            // The LinkedHashSet keeps the first occurrence of each id in order.
            if (tag instanceof StringTag stringTag && ResourceLocation.tryParse(stringTag.getAsString()) != null) {
                unique.add(stringTag.getAsString());
            }
            // Reading stops at REQUIRED_SPELLS distinct ids, so any extra entries are ignored.
            if (unique.size() >= REQUIRED_SPELLS) {
                break;
            }
        }
        return new ArrayList<>(unique);
    }

    /**
     * For example, "modid:name" becomes "spell.modid.name", while an unparseable string is
     * returned unchanged.
     */
    public static String spellTranslationKey(String spellId) {
        ResourceLocation id = ResourceLocation.tryParse(spellId);
        return id == null ? spellId : "spell." + id.getNamespace() + "." + id.getPath();
    }

    /**
     * Prefers the lantern with the most stored spells, so a partly filled lantern fills up before
     * an empty one begins. For example, slot 10 holding 2 spells beats an empty lantern in the
     * selected slot. Equal progress falls back to slot priority.
     */
    private static Optional<LanternSlot> findChargeableLantern(ServerPlayer player, ResourceLocation spellId) {
        LanternSlot selected = null;
        int selectedProgress = -1;
        for (int slot = 0; slot < 36; slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            int progress = chargeableProgress(stack, spellId);
            if (progress < 0) {
                continue;
            }
            if (progress > selectedProgress
                    || (progress == selectedProgress
                    && (selected == null || priority(player, slot) < selected.priority()))) {
                selected = new LanternSlot(slot, stack, priority(player, slot));
                selectedProgress = progress;
            }
        }

        ItemStack offhand = player.getInventory().getItem(40);
        int offhandProgress = chargeableProgress(offhand, spellId);
        // The offhand competes with priority 1, so on equal progress it beats any lantern except
        // one in the selected hotbar slot.
        if (offhandProgress >= 0
                && (offhandProgress > selectedProgress
                || (offhandProgress == selectedProgress && (selected == null || 1 < selected.priority())))) {
            selected = new LanternSlot(40, offhand, 1);
        }
        return Optional.ofNullable(selected);
    }

    /**
     * Returns the stored count when the lantern can accept spellId. Returns -1 for a non-lantern,
     * a full lantern, or one already holding this id.
     */
    private static int chargeableProgress(ItemStack stack, ResourceLocation spellId) {
        if (!isLantern(stack)) {
            return -1;
        }
        List<String> progress = getStoredSpells(stack);
        return progress.size() >= REQUIRED_SPELLS || progress.contains(spellId.toString())
                ? -1
                : progress.size();
    }

    private static void setStoredSpells(ItemStack stack, List<String> spellIds) {
        // Rebuilds the whole progress compound on each call and leaves the other keys in the
        // custom data root untouched.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, root -> {
            CompoundTag progressTag = new CompoundTag();
            ListTag spells = new ListTag();
            spellIds.stream().distinct().limit(REQUIRED_SPELLS).forEach(id -> spells.add(StringTag.valueOf(id)));
            progressTag.put(SPELLS_KEY, spells);
            root.put(ROOT_KEY, progressTag);
        });
    }

    /**
     * Drops the CUSTOM_DATA component entirely when the progress key was its only content, rather
     * than leaving an empty tag behind.
     */
    private static void clearStoredSpells(ItemStack stack) {
        CompoundTag root = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        root.remove(ROOT_KEY);
        if (root.isEmpty()) {
            stack.remove(DataComponents.CUSTOM_DATA);
        } else {
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(root));
        }
    }

    private static boolean isCharged(ItemStack stack) {
        return isLantern(stack) && getStoredSpells(stack).size() >= REQUIRED_SPELLS;
    }

    private static boolean isLantern(ItemStack stack) {
        return ModItems.RED_SOUL_LANTERN != null && stack != null && !stack.isEmpty()
                && stack.getItem() == ModItems.RED_SOUL_LANTERN.get();
    }

    private static LanternSlot choose(LanternSlot current, LanternSlot candidate) {
        return current == null || candidate.priority() < current.priority() ? candidate : current;
    }

    /**
     * The selected hotbar slot gets 0 and every other slot gets 2 + slot, which leaves 1 free for
     * the offhand.
     */
    private static int priority(ServerPlayer player, int slot) {
        return slot == player.getInventory().selected ? 0 : 2 + slot;
    }

    /**
     * Marks the inventory changed and broadcasts the menu, so the client receives the edited stack
     * data.
     */
    private static void syncInventory(ServerPlayer player) {
        player.getInventory().setChanged();
        player.inventoryMenu.broadcastChanges();
    }

    /**
     * Holds the inventory index, the stack that callers edit in place, and the ordering priority,
     * where lower wins.
     */
    public record LanternSlot(int slot, ItemStack stack, int priority) {}
}
