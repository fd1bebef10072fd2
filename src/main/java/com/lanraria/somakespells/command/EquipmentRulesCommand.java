/*
 * Registers operator-level /lanraria equipment subcommands for reloading, listing and inspecting
 * equipment rules. reload hands off to EquipmentRulesLifecycle and reports its result, and list
 * reads the current EquipmentRuleManager snapshot. For the main-hand item, held shows the rules
 * that match it, the item's own default modifiers, the stack's evaluated modifiers and the
 * player's resulting attribute values. Each handler returns a count or 1/0 as the command result.
 */
package com.lanraria.somakespells.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.lanraria.somakespells.equipment.EquipmentRule;
import com.lanraria.somakespells.equipment.EquipmentRuleEngine;
import com.lanraria.somakespells.equipment.EquipmentRuleManager;
import com.lanraria.somakespells.server.EquipmentRulesLifecycle;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public final class EquipmentRulesCommand {
    private EquipmentRulesCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("lanraria")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("equipment")
                        .then(Commands.literal("reload").executes(context -> reload(context.getSource())))
                        .then(Commands.literal("list").executes(context -> list(context.getSource())))
                        .then(Commands.literal("held").executes(context -> held(context.getSource())))));
    }

    private static int reload(CommandSourceStack source) {
        EquipmentRuleManager.ReloadResult result = EquipmentRulesLifecycle.reload(source.getServer());
        // On failure, each error string from the result is sent as its own failure line and the
        // command returns 0.
        if (!result.success()) {
            source.sendFailure(Component.literal("Equipment reload rejected; previous rules retained."));
            result.errors().forEach(error -> source.sendFailure(Component.literal(error)));
            return 0;
        }
        source.sendSuccess(() -> Component.literal("Equipment rules reloaded: " + result.ruleCount()
                + ". Equipped attributes refreshed and server snapshot synchronized."), true);
        return 1;
    }

    private static int list(CommandSourceStack source) {
        // Reads one snapshot and returns its rule count, so an empty rule set gives result 0 after
        // the header line.
        List<EquipmentRule> rules = EquipmentRuleManager.snapshot().rules();
        source.sendSuccess(() -> Component.literal("Equipment rules: " + rules.size()), false);
        rules.forEach(rule -> source.sendSuccess(() -> Component.literal(rule.id() + " priority=" + rule.priority() + " mode=" + rule.mode()), false));
        return rules.size();
    }

    private static int held(CommandSourceStack source) throws CommandSyntaxException {
        // Throws CommandSyntaxException when the source is not a player, so console use fails
        // before any output.
        ItemStack stack = source.getPlayerOrException().getMainHandItem();
        if (stack.isEmpty()) {
            source.sendFailure(Component.literal("Hold an item in the main hand."));
            return 0;
        }
        List<EquipmentRule> rules = EquipmentRuleEngine.matchingRules(stack, EquipmentRuleManager.snapshot());
        source.sendSuccess(() -> Component.literal("Equipment item: " + BuiltInRegistries.ITEM.getKey(stack.getItem())
                + "; matching rules: " + rules.stream().map(rule -> rule.id().toString()).toList()), false);
        source.sendSuccess(() -> Component.literal("Original item defaults (before equipment events/upgrades):"), false);
        // These are item-level defaults taken from the Item, not from the stack, so they serve as
        // the baseline for the evaluated list below.
        stack.getItem().getDefaultAttributeModifiers(stack).modifiers().forEach(entry -> source.sendSuccess(() -> Component.literal(
                entry.slot().getSerializedName() + " " + BuiltInRegistries.ATTRIBUTE.getKey(entry.attribute().value())
                        + " " + entry.modifier().id() + " " + entry.modifier().operation() + " " + entry.modifier().amount()), false));
        source.sendSuccess(() -> Component.literal("Final evaluated equipment modifiers:"), false);
        // Queried once per EquipmentSlot value, so the same modifier can be listed under each slot
        // it applies to.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            stack.forEachModifier(slot, (attribute, modifier) -> source.sendSuccess(() -> Component.literal(
                    slot.getName() + " " + BuiltInRegistries.ATTRIBUTE.getKey(attribute.value()) + " " + modifier.id()
                            + " " + modifier.operation() + " " + modifier.amount()), false));
        }
        source.sendSuccess(() -> Component.literal("Player final attributes (base -> current):"), false);
        // Only syncable attribute instances are listed, each as its base value and then its
        // current value with all modifiers applied.
        source.getPlayerOrException().getAttributes().getSyncableAttributes().forEach(instance ->
                source.sendSuccess(() -> Component.literal(BuiltInRegistries.ATTRIBUTE.getKey(instance.getAttribute().value())
                        + " " + instance.getBaseValue() + " -> " + instance.getValue()), false));
        // Returns the number of matching rules, so an item with no matching rule gives result 0
        // even though the report was sent.
        return rules.size();
    }
}
