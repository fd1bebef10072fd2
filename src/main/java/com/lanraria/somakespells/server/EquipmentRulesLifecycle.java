/*
 * Manages the server-side life of equipment rules: startup loads bundled defaults and commits a
 * first snapshot, shutdown empties all state, and reload swaps in a new snapshot as one
 * transaction. A reload first gathers, for every online player, the attribute modifiers their
 * equipment grants under the current rules and again with a thread-local Preview installed, so
 * that previewSnapshot and staffOffhandEnabled report the candidate values during that second
 * pass. It then rewrites vanilla attribute modifiers and Curios slot modifiers player by player,
 * recording an undo before each change. The snapshot and staff-offhand flag are committed only if
 * every player succeeds, otherwise the undos replay in reverse. The committed rules are then sent
 * to each client.
 */
package com.lanraria.somakespells.server;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.lanraria.somakespells.LanrariaSpells;
import com.lanraria.somakespells.config.Config;
import com.lanraria.somakespells.equipment.EquipmentRuleLoader;
import com.lanraria.somakespells.equipment.EquipmentRuleManager;
import com.lanraria.somakespells.equipment.EquipmentRuleSnapshot;
import com.lanraria.somakespells.network.SyncEquipmentRulesPacket;

import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.config.ServerConfigs;
import io.redspace.ironsspellbooks.registries.ComponentRegistry;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.util.thread.EffectiveSide;
import net.neoforged.neoforge.network.PacketDistributor;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotAttribute;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public final class EquipmentRulesLifecycle {
    /**
     * Client copy of the staff-offhand flag; null until set and again after clearClientState, and
     * staffOffhandEnabled reads null as false.
     */
    private static volatile Boolean clientStaffOffhand;
    private static volatile boolean serverStaffOffhand;
    /**
     * Set only while planning a reload and always removed afterwards; being thread-local, it
     * overrides the flag and snapshot only for the reloading thread.
     */
    private static final ThreadLocal<Preview> PREVIEW = new ThreadLocal<>();

    private EquipmentRulesLifecycle() {
    }

    /**
     * An active preview wins over both stored flags; otherwise the logical side picks the client
     * copy or the server flag.
     */
    public static boolean staffOffhandEnabled() {
        Preview preview = PREVIEW.get();
        if (preview != null) {
            return preview.staffOffhand();
        }
        return EffectiveSide.get().isClient() ? Boolean.TRUE.equals(clientStaffOffhand) : serverStaffOffhand;
    }

    /**
     * Returns the candidate snapshot while this thread is planning a reload, or null at any other
     * time.
     */
    public static EquipmentRuleSnapshot previewSnapshot() {
        Preview preview = PREVIEW.get();
        return preview == null ? null : preview.snapshot();
    }

    public static void setClientStaffOffhand(boolean enabled) {
        clientStaffOffhand = enabled;
    }

    public static void clearClientState() {
        clientStaffOffhand = null;
        EquipmentRuleManager.clearClientSnapshot();
    }

    public static void initialize() {
        // Shutdown runs first, so if the reload below fails the EMPTY snapshot and a false staff
        // flag stay in place.
        shutdown();
        try {
            EquipmentRuleLoader.initializeBundledDefaults(EquipmentRuleManager.directory());
        } catch (IOException error) {
            // A failure to write the bundled defaults is only logged; the reload still runs on
            // whatever the rules directory holds.
            LanrariaSpells.LOGGER.error("Failed to initialize bundled equipment presets", error);
        }
        EquipmentRuleManager.ReloadResult result = EquipmentRuleManager.reload();
        if (result.success()) {
            // The config flag is adopted only when the rules loaded successfully.
            serverStaffOffhand = Config.STAFFS_USE_LEGACY_OFFHAND.get();
        }
        if (!result.success()) {
            LanrariaSpells.LOGGER.error("Equipment rules startup failed; previous snapshot retained: {}", result.errors());
        }
    }

    /**
     * Clears this thread's preview, turns the server staff flag off and commits the EMPTY
     * snapshot.
     */
    public static void shutdown() {
        PREVIEW.remove();
        serverStaffOffhand = false;
        EquipmentRuleManager.commit(EquipmentRuleSnapshot.EMPTY);
    }

    /**
     * Returns success with the committed rule count, or, after rolling back, failure with the
     * previous rule count and a single error message.
     */
    public static EquipmentRuleManager.ReloadResult reload(MinecraftServer server) {
        // Captured before anything changes so the catch block can restore both.
        EquipmentRuleSnapshot previousSnapshot = EquipmentRuleManager.snapshot();
        boolean previousFlag = serverStaffOffhand;
        List<Runnable> undo = new ArrayList<>();
        try {
            EquipmentRuleSnapshot candidate = EquipmentRuleManager.prepare();
            boolean candidateFlag = Config.STAFFS_USE_LEGACY_OFFHAND.get();
            List<PlayerUpdate> updates = new ArrayList<>();
            // Iterates a copy of the player list, so the planning pass works on a fixed set of
            // players.
            for (ServerPlayer player : List.copyOf(server.getPlayerList().getPlayers())) {
                List<AppliedModifier> previous = new ArrayList<>();
                // Modifiers under the rules currently in force, gathered before any preview is
                // installed.
                collectModifiers(player, previous);
                List<AppliedModifier> updated = new ArrayList<>();
                // The finally removes the preview even when collection or validation throws, so it
                // never stays active on this thread after planning.
                PREVIEW.set(new Preview(candidate, candidateFlag));
                try {
                    collectModifiers(player, updated);
                    validateConflicts(updated);
                } finally {
                    PREVIEW.remove();
                }
                // Every player is planned before any attribute is touched, so a conflict for any
                // player aborts the reload with nothing changed yet.
                updates.add(new PlayerUpdate(player, previous, updated));
            }
            for (PlayerUpdate update : updates) {
                applyUpdate(update, undo);
            }
            // The snapshot is committed only after every player's update has been applied.
            EquipmentRuleManager.commit(candidate);
            serverStaffOffhand = candidateFlag;
        } catch (Exception failure) {
            PREVIEW.remove();
            // Undos run newest first so each change is reversed in the opposite order; an undo
            // that throws is attached as suppressed and the remaining undos still run.
            for (int i = undo.size() - 1; i >= 0; i--) {
                try {
                    undo.get(i).run();
                } catch (RuntimeException undoFailure) {
                    failure.addSuppressed(undoFailure);
                }
            }
            EquipmentRuleManager.commit(previousSnapshot);
            serverStaffOffhand = previousFlag;
            LanrariaSpells.LOGGER.error("Equipment reload rejected; restoring previous state", failure);
            // The error list holds the message, or the exception's toString when the message is
            // null.
            return new EquipmentRuleManager.ReloadResult(false, previousSnapshot.rules().size(),
                    List.of(failure.getMessage() == null ? failure.toString() : failure.getMessage()));
        }
        // Sync runs after commit and outside the rollback: a player whose send or menu broadcast
        // fails is logged and disconnected, while the committed rules stay in force for everyone
        // else.
        SyncEquipmentRulesPacket packet = SyncEquipmentRulesPacket.snapshot();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            try {
                PacketDistributor.sendToPlayer(player, packet);
                player.containerMenu.broadcastChanges();
            } catch (RuntimeException error) {
                LanrariaSpells.LOGGER.error("Failed to synchronize committed equipment rules to {}",
                        player.getScoreboardName(), error);
                player.connection.disconnect(Component.literal("Equipment rules synchronization failed"));
            }
        }
        return new EquipmentRuleManager.ReloadResult(true, EquipmentRuleManager.snapshot().rules().size(), List.of());
    }

    /**
     * Two modifiers with the same attribute and id pass only if they are equal; for example two
     * identical copies pass, but the same id with amounts 2 and 3 throws.
     */
    private static void validateConflicts(List<AppliedModifier> modifiers) {
        Map<ModifierKey, AttributeModifier> seen = new LinkedHashMap<>();
        for (AppliedModifier modifier : modifiers) {
            ModifierKey key = new ModifierKey(modifier.attribute(), modifier.modifier().id());
            AttributeModifier existing = seen.putIfAbsent(key, modifier.modifier());
            if (existing != null && !existing.equals(modifier.modifier())) {
                throw new IllegalArgumentException("Conflicting equipped modifier " + key.id());
            }
        }
    }

    /**
     * Removes every modifier the player had or will have, matched by attribute and id, then adds
     * the updated ones as transient; SlotAttribute entries go through the Curios inventory
     * instead.
     */
    private static void applyUpdate(PlayerUpdate update, List<Runnable> undo) {
        // Keyed by attribute and id so each modifier is removed once even when it appears in both
        // lists.
        Map<ModifierKey, AppliedModifier> touched = new LinkedHashMap<>();
        update.previous().forEach(modifier -> touched.put(new ModifierKey(modifier.attribute(), modifier.modifier().id()), modifier));
        update.updated().forEach(modifier -> touched.put(new ModifierKey(modifier.attribute(), modifier.modifier().id()), modifier));
        Multimap<String, AttributeModifier> oldSlots = slotModifiers(update.previous());
        Multimap<String, AttributeModifier> newSlots = slotModifiers(update.updated());
        for (ModifierKey key : touched.keySet()) {
            // Slot attributes are handled through the Curios inventory below, so they are skipped
            // here.
            if (key.attribute().value() instanceof SlotAttribute) {
                continue;
            }
            AttributeInstance instance = update.player().getAttribute(key.attribute());
            if (instance != null) {
                // A snapshot is taken per key, so an attribute hit by several keys gets several
                // undos; since they run in reverse, the earliest one, taken before this instance
                // changed, is restored last.
                CompoundTag original = instance.save();
                List<AttributeModifier> originalModifiers = List.copyOf(instance.getModifiers());
                undo.add(() -> {
                    // The undo clears the instance, loads the saved tag, then re-adds as transient
                    // each copied modifier the tag did not bring back, such as transient ones.
                    instance.removeModifiers();
                    instance.load(original);
                    originalModifiers.forEach(original_ -> {
                        if (instance.getModifier(original_.id()) == null) {
                            instance.addTransientModifier(original_);
                        }
                    });
                });
                instance.removeModifier(key.id());
            }
        }
        for (AppliedModifier modifier : update.updated()) {
            if (modifier.attribute().value() instanceof SlotAttribute) {
                continue;
            }
            AttributeInstance instance = update.player().getAttribute(modifier.attribute());
            if (instance != null) {
                // Removing first means that equal duplicates, which validateConflicts allows,
                // never add the same id twice.
                instance.removeModifier(modifier.modifier().id());
                instance.addTransientModifier(modifier.modifier());
            }
        }
        // Without a Curios inventory nothing here runs and no undo is recorded.
        CuriosApi.getCuriosInventory(update.player()).ifPresent(inventory -> {
            Multimap<String, AttributeModifier> affected = HashMultimap.create(oldSlots);
            affected.putAll(newSlots);
            Multimap<String, AttributeModifier> originalSlots = HashMultimap.create();
            Multimap<String, AttributeModifier> permanent = HashMultimap.create();
            // For each slot touched by old or new modifiers, records the modifiers already on that
            // slot with a matching id, and which of them are permanent, so the undo can restore
            // each kind.
            affected.forEach((slot, modifier) -> inventory.getModifiers().get(slot).stream()
                    .filter(existing -> existing.id().equals(modifier.id())).forEach(existing -> originalSlots.put(slot, existing)));
            originalSlots.forEach((slot, modifier) -> inventory.getStacksHandler(slot).ifPresent(handler -> {
                if (handler.getPermanentModifiers().contains(modifier)) {
                    permanent.put(slot, modifier);
                }
            }));
            undo.add(() -> {
                inventory.removeSlotModifiers(affected);
                Multimap<String, AttributeModifier> transientModifiers = HashMultimap.create(originalSlots);
                // Permanent ones are dropped from the transient set so each original modifier
                // comes back exactly once, in its original kind.
                permanent.forEach(transientModifiers::remove);
                inventory.addPermanentSlotModifiers(permanent);
                inventory.addTransientSlotModifiers(transientModifiers);
            });
            // The actual change: old slot modifiers are removed and the new ones added as
            // transient.
            inventory.removeSlotModifiers(oldSlots);
            inventory.addTransientSlotModifiers(newSlots);
        });
    }

    /**
     * Groups only SlotAttribute entries by Curios slot identifier; all other attributes are left
     * out.
     */
    private static Multimap<String, AttributeModifier> slotModifiers(List<AppliedModifier> modifiers) {
        Multimap<String, AttributeModifier> slots = HashMultimap.create();
        modifiers.forEach(modifier -> {
            if (modifier.attribute().value() instanceof SlotAttribute slot) {
                slots.put(slot.getIdentifier(), modifier.modifier());
            }
        });
        return slots;
    }

    /**
     * Collects the attribute modifiers of all equipment slots, of a multihand
     * offhand item (when the mainhand holds none) and of active Curios slots.
     */
    private static void collectModifiers(ServerPlayer player, List<AppliedModifier> modifiers) {
        // Each vanilla slot contributes the modifiers its item grants in that slot.
        for (EquipmentSlot equipmentSlot : EquipmentSlot.values()) {
            player.getItemBySlot(equipmentSlot).forEachModifier(equipmentSlot,
                    (attribute, modifier) -> modifiers.add(new AppliedModifier(attribute, modifier)));
        }
        ItemStack offhand = player.getOffhandItem();
        // The offhand's mainhand modifiers count only when the offhand has the multihand component
        // and the mainhand does not; the server config then chooses whether all non-base
        // attributes or only magic ones pass.
        if (offhand.has(ComponentRegistry.MULTIHAND_WEAPON) && !player.getMainHandItem().has(ComponentRegistry.MULTIHAND_WEAPON)) {
            Predicate<Holder<Attribute>> predicate = ServerConfigs.APPLY_ALL_MULTIHAND_ATTRIBUTES.get() ? Utils.NON_BASE_ATTRIBUTES : Utils.ONLY_MAGIC_ATTRIBUTES;
            offhand.getAttributeModifiers().modifiers().stream()
                    .filter(entry -> entry.slot() == EquipmentSlotGroup.MAINHAND && predicate.test(entry.attribute()))
                    .forEach(entry -> modifiers.add(new AppliedModifier(entry.attribute(), entry.modifier())));
        }
        CuriosApi.getCuriosInventory(player).ifPresent(inventory -> inventory.getCurios().forEach((identifier, handler) -> {
            // Inactive slots are skipped, and the render flag falls back to false when the renders
            // list is shorter than the stack count.
            for (int index = 0; index < handler.getStacks().getSlots(); index++) {
                if (!isCurioSlotActive(handler, index)) {
                    continue;
                }
                SlotContext context = new SlotContext(identifier, player, index, false,
                        index < handler.getRenders().size() && handler.getRenders().get(index));
                CuriosApi.getAttributeModifiers(context, CuriosApi.getSlotId(context), handler.getStacks().getStackInSlot(index))
                        .forEach((attribute, modifier) -> modifiers.add(new AppliedModifier(attribute, modifier)));
            }
        }));
    }

    /**
     * Looks up getActiveStates reflectively; Curios versions without it treat
     * every slot as active.
     */
    private static boolean isCurioSlotActive(ICurioStacksHandler handler, int index) {
        // The method is looked up on every call; if it is missing, every slot counts as active,
        // and any other reflective failure throws, which during a reload triggers rollback.
        try {
            Method method = ICurioStacksHandler.class.getMethod("getActiveStates");
            List<?> active = (List<?>) method.invoke(handler);
            // An index past the end of the states list, or any entry that is not TRUE, counts as
            // inactive.
            return index < active.size() && Boolean.TRUE.equals(active.get(index));
        } catch (NoSuchMethodException ignored) {
            return true;
        } catch (ReflectiveOperationException failure) {
            throw new IllegalStateException("Cannot inspect Curios active slot states", failure);
        }
    }

    private record AppliedModifier(Holder<Attribute> attribute, AttributeModifier modifier) {
    }
    /**
     * A player's modifiers under the current and the candidate rules, planned before anything is
     * applied.
     */
    private record PlayerUpdate(ServerPlayer player, List<AppliedModifier> previous, List<AppliedModifier> updated) {
    }
    /**
     * Identity of a modifier on a player: the attribute plus the modifier id that removeModifier
     * targets.
     */
    private record ModifierKey(Holder<Attribute> attribute, ResourceLocation id) {
    }
    /**
     * Candidate values exposed to this thread while a reload is planned.
     */
    private record Preview(EquipmentRuleSnapshot snapshot, boolean staffOffhand) {
    }
}
