/*
 * Handles item and Curios attribute-modifier events in two stages. At HIGH priority it adds
 * compatibility modifiers, remaps staff modifiers and records the resulting list as a baseline
 * keyed by the event object. At LOWEST priority it passes the event, the active rule snapshot and
 * that removed baseline to the rule engine. The HIGH handler must run first for each event;
 * otherwise the engine receives a null baseline. Logging out on the client clears the client-side
 * rule state.
 */
package com.lanraria.somakespells.event;

import com.lanraria.somakespells.compat.BornInChaosCompat;
import com.lanraria.somakespells.equipment.EquipmentRuleEngine;
import com.lanraria.somakespells.equipment.EquipmentRuleManager;
import com.lanraria.somakespells.equipment.EquipmentRuleSnapshot;
import com.lanraria.somakespells.registries.ModAttributes;
import com.lanraria.somakespells.server.EquipmentRulesLifecycle;
import com.lanraria.somakespells.util.StaffHandCompat;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.util.thread.EffectiveSide;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;

import top.theillusivec4.curios.api.event.CurioAttributeModifierEvent;

@EventBusSubscriber(modid = "somakespells", bus = EventBusSubscriber.Bus.GAME)
public class AttributeHandler {
    /**
     * Weak keys let an entry disappear once its event is collected, even if the LOWEST handler
     * never removes it; the synchronized wrapper guards access from more than one thread.
     */
    private static final Map<ItemAttributeModifierEvent, List<ItemAttributeModifiers.Entry>>
            BASELINES = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<CurioAttributeModifierEvent, List<ItemAttributeModifiers.Entry>>
            CURIO_BASELINES = Collections.synchronizedMap(new WeakHashMap<>());

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void addCompatibilityDefaults(ItemAttributeModifierEvent event) {
        if (BornInChaosCompat.isLoaded()) {
            ResourceLocation item = BuiltInRegistries.ITEM.getKey(event.getItemStack().getItem());
            // Soulbane gets 0.25 and the pumpkin staff 0.15, added as a multiple of base infernal
            // fire spell power while in the main hand; every other item gets 0 and nothing is
            // added.
            double amount = BornInChaosCompat.SOULBANE_ID.equals(item) ? 0.25
                    : BornInChaosCompat.PUMPKIN_STAFF_ID.equals(item) ? 0.15 : 0;
            if (amount != 0) {
                // The id embeds the item's namespace and path, so each item's compatibility
                // modifier has its own id.
                event.addModifier(ModAttributes.INFERNAL_FIRE_SPELL_POWER, new AttributeModifier(
                        ResourceLocation.fromNamespaceAndPath(
                                "somakespells",
                                "compat_infernal/" + item.getNamespace() + "/" + item.getPath()
                        ),
                                amount,
                                AttributeModifier.Operation.ADD_MULTIPLIED_BASE
                        ),
                        EquipmentSlotGroup.MAINHAND
                );
            }
        }
        // Remapping happens before the baseline is taken, so the baseline records the remapped
        // list.
        StaffHandCompat.remapStaffModifiers(event, EquipmentSlotGroup.MAINHAND);
        // The copy freezes the modifiers as they stand at HIGH priority, before handlers at lower
        // priorities change them.
        BASELINES.put(event, List.copyOf(event.getModifiers()));
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void captureCurioBaseline(CurioAttributeModifierEvent event) {
        // Every curio entry is recorded with its slot group replaced by ANY, whatever group it
        // had.
        CURIO_BASELINES.put(event, event.getModifiers().entries().stream()
                .map(entry -> new ItemAttributeModifiers.Entry(
                        entry.getKey(), entry.getValue(), EquipmentSlotGroup.ANY
                ))
                .toList());
    }

    /**
     * Precedence: a preview snapshot always wins. Next, on the client, the synced snapshot is
     * used, or EMPTY if none has arrived. Otherwise the server's own snapshot is used.
     */
    public static EquipmentRuleSnapshot effectiveSnapshot() {
        EquipmentRuleSnapshot preview = EquipmentRulesLifecycle.previewSnapshot();
        if (preview != null) {
            return preview;
        }
        if (EffectiveSide.get().isClient()) {
            EquipmentRuleSnapshot synced = EquipmentRuleManager.clientSnapshot();
            return synced != null ? synced : EquipmentRuleSnapshot.EMPTY;
        }
        return EquipmentRuleManager.snapshot();
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void modifyItemAttributes(ItemAttributeModifierEvent event) {
        // remove both fetches and frees the baseline, so each one is used once; the one-argument
        // remap then runs on the list after the rules have applied.
        EquipmentRuleEngine.apply(event, effectiveSnapshot(), BASELINES.remove(event));
        StaffHandCompat.remapStaffModifiers(event);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void modifyCurioAttributes(CurioAttributeModifierEvent event) {
        EquipmentRuleEngine.apply(event, effectiveSnapshot(), CURIO_BASELINES.remove(event));
    }

    @EventBusSubscriber(modid = "somakespells", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
    public static class ClientEvents {
        @SubscribeEvent
        public static void onClientLogout(ClientPlayerNetworkEvent.LoggingOut event) {
            // Clears the synced rule state so it does not carry over into the next server joined.
            EquipmentRulesLifecycle.clearClientState();
        }
    }
}
