/*
 * Registers an operator-only "/lanraria" command tree with learn, forget, upgrade and downgrade
 * branches. Learn and forget write a spell level into the target player's PLAYER_SPELL_MASTERY
 * attachment, then send the player's whole unlocked-spell map in a SyncSpellMasteryPacket so the
 * client copy matches the server. Upgrade and downgrade rewrite the UpgradeData on the target's
 * main-hand item. Each of these two routes through an internal method that takes an optional slot
 * string. Every handler catches exceptions and reports them as a command failure that returns 0.
 */
package com.lanraria.somakespells.command;

import com.google.common.collect.ImmutableMap;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.lanraria.somakespells.capabilities.PlayerSpellMastery;
import com.lanraria.somakespells.config.Config;
import com.lanraria.somakespells.network.SyncSpellMasteryPacket;
import com.lanraria.somakespells.registries.ModAttachments;

import io.redspace.ironsspellbooks.api.item.UpgradeData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.item.armor.UpgradeOrbType;
import io.redspace.ironsspellbooks.registries.UpgradeOrbTypeRegistry;
import io.redspace.ironsspellbooks.util.UpgradeUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceKeyArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

public class SpellCommand {
    
    /**
     * The config flag is read only at the moment this runs, so the registered tree reflects the
     * flag's value at registration time.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        if (!Config.ENABLE_SPELL_LOCK_SYSTEM.get()) {
            return; // 如果系统未启用，不注册命令
        }
        
        // The permission check on the root applies to every branch. The level argument is limited
        // to 0–100, and amount must be at least 1 with no upper bound. The trailing slot word is
        // optional: when present it selects the WithSlot handler, otherwise the plain handler
        // passes a null slot.
        dispatcher.register(Commands.literal("lanraria")
            .requires(source -> source.hasPermission(2)) // 需要管理员权限
            .then(Commands.literal("learn")
                .then(Commands.argument("target", EntityArgument.player())
                    .then(Commands.argument("spell", ResourceLocationArgument.id())
                        .suggests(SpellCommand::suggestSpells)
                        .then(Commands.argument("level", IntegerArgumentType.integer(0, 100))
                            .executes(SpellCommand::learnSpell)
                        )
                    )
                )
            )
            .then(Commands.literal("forget")
                .then(Commands.argument("target", EntityArgument.player())
                    .then(Commands.argument("spell", ResourceLocationArgument.id())
                        .suggests(SpellCommand::suggestSpells)
                        .executes(SpellCommand::forgetSpell)
                    )
                )
            )
            .then(Commands.literal("upgrade")
                .then(Commands.argument("target", EntityArgument.player())
                    .then(Commands.argument("type", ResourceKeyArgument.key(UpgradeOrbTypeRegistry.UPGRADE_ORB_REGISTRY_KEY))
                        .then(Commands.argument("amount", IntegerArgumentType.integer(1))
                            .executes(SpellCommand::upgradeItem)
                            .then(Commands.argument("slot", StringArgumentType.word())
                                .executes(SpellCommand::upgradeItemWithSlot)
                            )
                        )
                    )
                )
            )
            .then(Commands.literal("downgrade")
                .then(Commands.argument("target", EntityArgument.player())
                    .then(Commands.argument("type", ResourceKeyArgument.key(UpgradeOrbTypeRegistry.UPGRADE_ORB_REGISTRY_KEY))
                        .then(Commands.argument("amount", IntegerArgumentType.integer(1))
                            .executes(SpellCommand::downgradeItem)
                            .then(Commands.argument("slot", StringArgumentType.word())
                                .executes(SpellCommand::downgradeItemWithSlot)
                            )
                        )
                    )
                )
            )
        );
    }
    
    /**
     * 建议所有可用的法术
     */
    private static CompletableFuture<Suggestions> suggestSpells(CommandContext<CommandSourceStack> context, SuggestionsBuilder builder) {
        // Suggestions list only enabled spells. Any other id can still be typed, so each handler
        // validates the id itself.
        return SharedSuggestionProvider.suggestResource(
            SpellRegistry.getEnabledSpells().stream().map(AbstractSpell::getSpellResource),
            builder
        );
    }
    
    /**
     * 学习法术（直接设置等级）
     */
    private static int learnSpell(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer player = EntityArgument.getPlayer(context, "target");
            ResourceLocation spellId = ResourceLocationArgument.getId(context, "spell");
            // This lookup is used only to reject unknown ids. The stored key below is the id
            // string, not the spell object.
            AbstractSpell spell = SpellRegistry.getSpell(spellId);
            
            // An unknown id is detected by identity comparison with the registry's none() spell.
            if (spell == SpellRegistry.none()) {
                context.getSource().sendFailure(Component.literal("Spell not found: " + spellId));
                return 0;
            }
            
            int level = IntegerArgumentType.getInteger(context, "level");
            
            PlayerSpellMastery mastery = player.getData(ModAttachments.PLAYER_SPELL_MASTERY);
            // The level replaces any earlier value rather than adding to it. Level 0 is accepted
            // here, which writes the same thing forget does.
            mastery.setUnlockedLevel(spellId.toString(), level);
            
            // 同步到客户端
            PacketDistributor.sendToPlayer(player, new SyncSpellMasteryPacket(mastery.getAllUnlockedSpells()));
            
            // Passing true lets the success message also be broadcast to other operators, in
            // addition to the command source.
            context.getSource().sendSuccess(() -> Component.literal("Set spell " + spellId + " level to " + level + " for " + player.getName().getString()), true);
            return 1;
        } catch (Exception e) {
            context.getSource().sendFailure(Component.literal("Error executing command: " + e.getMessage()));
            return 0;
        }
    }
    
    /**
     * 遗忘法术（移除法术学习）
     */
    private static int forgetSpell(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer player = EntityArgument.getPlayer(context, "target");
            ResourceLocation spellId = ResourceLocationArgument.getId(context, "spell");
            AbstractSpell spell = SpellRegistry.getSpell(spellId);
            
            if (spell == SpellRegistry.none()) {
                context.getSource().sendFailure(Component.literal("Spell not found: " + spellId));
                return 0;
            }
            
            PlayerSpellMastery mastery = player.getData(ModAttachments.PLAYER_SPELL_MASTERY);
            // Forgetting goes through the same setter with level 0 instead of a separate remove
            // call, so it matches "learn <target> <spell> 0".
            mastery.setUnlockedLevel(spellId.toString(), 0);
            
            // 同步到客户端
            PacketDistributor.sendToPlayer(player, new SyncSpellMasteryPacket(mastery.getAllUnlockedSpells()));
            
            context.getSource().sendSuccess(() -> Component.literal("Removed spell " + spellId + " from " + player.getName().getString()), true);
            return 1;
        } catch (Exception e) {
            context.getSource().sendFailure(Component.literal("Error executing command: " + e.getMessage()));
            return 0;
        }
    }
    
    /**
     * 升级物品（给物品添加升级）
     * 格式：/lanraria upgrade <targetPlayer> <upgrade_id> <amount> [slot]
     */
    private static int upgradeItem(CommandContext<CommandSourceStack> context) {
        // A null slot tells the internal method to choose the slot itself.
        return upgradeItemInternal(context, null);
    }
    
    private static int upgradeItemWithSlot(CommandContext<CommandSourceStack> context) {
        return upgradeItemInternal(context, StringArgumentType.getString(context, "slot"));
    }
    
    /**
     * Only the main-hand stack is modified, and the stack is updated in place through
     * UpgradeData.set.
     */
    private static int upgradeItemInternal(CommandContext<CommandSourceStack> context, String slotArg) {
        try {
            ServerPlayer player = EntityArgument.getPlayer(context, "target");
            ItemStack stack = player.getMainHandItem();

            if (stack.isEmpty()) {
                context.getSource().sendFailure(Component.literal("Target is not holding an item"));
                return 0;
            }
            
            // 解析强化类型
            ResourceKey<UpgradeOrbType> resourcekey = context.getArgument("type", ResourceKey.class);

            // Amount is at least 1 because of the argument bounds, so the upgrade loop below
            // always runs at least once.
            int amount = IntegerArgumentType.getInteger(context, "amount");
            
            // 获取当前UpgradeData
            UpgradeData upgradeData = UpgradeData.getUpgradeData(stack);
            
            // 确定槽位 - 优先使用手动指定的槽位，否则使用现有部位或相关装备槽位
            String slot;
            // The slot is chosen in priority order: an explicit argument, then the slot already
            // stored on the item, then the stack's relevant equipment slot. For example, a helmet
            // already upgraded on "head" keeps "head" unless a slot word is given.
            if (slotArg != null) {
                slot = slotArg; // 使用手动指定的槽位
            } else if (upgradeData != UpgradeData.NONE) {
                slot = upgradeData.getUpgradedSlot(); // 使用现有部位
            } else {
                slot = UpgradeUtils.getRelevantEquipmentSlot(stack); // fallback
            }

            // If the key has no holder in the registry, orElseThrow throws, and the catch block
            // turns that into a failure message.
            Holder<UpgradeOrbType> upgradeTypeHolder = UpgradeOrbTypeRegistry.upgradeTypeRegistry(context.getSource().registryAccess()).getHolder(resourcekey).orElseThrow();

            // forceSlot is true only when a slot was typed and it differs from the item's current
            // slot, or the item has no data yet.
            boolean forceSlot = (slotArg != null) && (upgradeData == UpgradeData.NONE || !upgradeData.getUpgradedSlot().equals(slotArg));
            // When the item already has upgrades and a different slot was requested, the whole map
            // is rebuilt in one step and every existing upgrade is moved to the new slot. For
            // example, X=2 on "head" with amount 3 and slot "chest" becomes X=5 on "chest". If
            // forceSlot is true but the item has no data, control falls through to the loop
            // instead, which uses the typed slot.
            if (forceSlot && upgradeData != UpgradeData.NONE) {

                // The change is made on a mutable copy, which is then frozen with
                // ImmutableMap.copyOf for the new record.
                Map<Holder<UpgradeOrbType>, Integer> upgrades = new HashMap<>(upgradeData.upgrades());
                int currentCount = upgrades.getOrDefault(upgradeTypeHolder, 0);
                upgrades.put(upgradeTypeHolder, currentCount + amount);

                UpgradeData newUpgradeData = new UpgradeData(
                    ImmutableMap.copyOf(upgrades),
                    slot
                );
                UpgradeData.set(stack, newUpgradeData);
            } else {
                // 正常升级逻辑
                for (int i = 0; i < amount; i++) {
                    // The stack's data is re-read on every pass, so each addUpgrade call builds on
                    // the previous one. An amount of 3 therefore means three separate addUpgrade
                    // calls.
                    UpgradeData.set(stack, UpgradeData.getUpgradeData(stack).addUpgrade(stack, upgradeTypeHolder, slot));
                }
            }
            
            context.getSource().sendSuccess(() -> 
                Component.literal("Upgraded item for " + player.getName().getString() + 
                    " with " + resourcekey.location() + " x" + amount +
                    " (slot: " + slot + ")"), true);
                    
            // The command result is the requested amount, not a count of upgrades verified after
            // the fact.
            return amount;
            
        } catch (Exception e) {
            context.getSource().sendFailure(Component.literal("Error executing upgrade: " + e.getMessage()));
            return 0;
        }
    }
    
    /**
     * 降级物品（移除物品升级）
     * 格式：/lanraria downgrade <targetPlayer> <upgrade_id> <amount> [slot]
     */
    private static int downgradeItem(CommandContext<CommandSourceStack> context) {
        return downgradeItemInternal(context, null);
    }
    
    private static int downgradeItemWithSlot(CommandContext<CommandSourceStack> context) {
        return downgradeItemInternal(context, StringArgumentType.getString(context, "slot"));
    }
    
    /**
     * Removes up to amount of one upgrade type from the main-hand item, leaving the other types
     * unchanged.
     */
    private static int downgradeItemInternal(CommandContext<CommandSourceStack> context, String slotArg) {
        try {
            ServerPlayer player = EntityArgument.getPlayer(context, "target");
            ItemStack stack = player.getMainHandItem();

            if (stack.isEmpty()) {
                context.getSource().sendFailure(Component.literal("Target is not holding an item"));
                return 0;
            }
            
            // 解析升级类型
            ResourceKey<UpgradeOrbType> resourcekey = context.getArgument("type", ResourceKey.class);
            int amount = IntegerArgumentType.getInteger(context, "amount");
            
            Holder<UpgradeOrbType> upgradeTypeHolder = UpgradeOrbTypeRegistry.upgradeTypeRegistry(context.getSource().registryAccess()).getHolder(resourcekey).orElseThrow();
            
            UpgradeData upgradeData = UpgradeData.getUpgradeData(stack);
            Map<Holder<UpgradeOrbType>, Integer> upgrades = upgradeData.upgrades();
            
            // If the type is absent, the command fails and leaves the item untouched.
            if (!upgrades.containsKey(upgradeTypeHolder)) {
                context.getSource().sendFailure(Component.literal("Item does not have upgrade: " + resourcekey.location()));
                return 0;
            }
            
            int currentCount = upgrades.get(upgradeTypeHolder);
            // The count is clamped at zero. For example, a current count of 2 with amount 5 gives
            // 0, and the entry is then dropped entirely rather than stored as 0.
            int newCount = Math.max(0, currentCount - amount);

            // The new map is built in insertion order: the changed type first, then the others.
            // The loop skips the changed type, so no key is added twice, which the builder would
            // reject.
            var builder = ImmutableMap.<Holder<UpgradeOrbType>, Integer>builder();
            
            // 只有当newCount > 0时才添加此升级到新的UpgradeData中
            if (newCount > 0) {
                builder.put(upgradeTypeHolder, newCount);
            }
            
            // 添加其他升级类型
            for (var entry : upgrades.entrySet()) {
                if (!entry.getKey().equals(upgradeTypeHolder)) {
                    builder.put(entry.getKey(), entry.getValue());
                }
            }

            // 确定目标槽位
            String targetSlot = (slotArg != null) ? slotArg : upgradeData.getUpgradedSlot();
            
            // The slot is taken from the argument when one was typed; otherwise the item's
            // existing upgraded slot is kept.
            UpgradeData newUpgradeData = new UpgradeData(builder.build(), targetSlot);
            UpgradeData.set(stack, newUpgradeData);
            
            context.getSource().sendSuccess(() -> 
                Component.literal("Downgraded item for " + player.getName().getString() + 
                    " with " + resourcekey.location() + " -" + amount +
                    " (slot: " + targetSlot + ")"), true);
                    
            // The requested amount is returned even when clamping removed fewer upgrades than
            // that.
            return amount;
            
        } catch (Exception e) {
            context.getSource().sendFailure(Component.literal("Error executing downgrade: " + e.getMessage()));
            return 0;
        }
    }
    

}
