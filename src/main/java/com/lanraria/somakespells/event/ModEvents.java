/*
 * Wires server lifecycle events to the mod's subsystems. On command registration it always adds
 * the spell and equipment-rule commands, and it adds the two optional commands only when their
 * compat mod or flag allows. Server start and stop bracket the equipment-rules lifecycle. On
 * login, the client receives the player's unlocked spell mastery, the local balance override
 * snapshots and the equipment rules. On each datapack sync, the balance snapshots are resent. The
 * clone listener takes no action.
 */
package com.lanraria.somakespells.event;

import com.lanraria.somakespells.capabilities.PlayerSpellMastery;
import com.lanraria.somakespells.command.CrimsonSovereignCommand;
import com.lanraria.somakespells.command.EquipmentRulesCommand;
import com.lanraria.somakespells.command.RedSoulCommand;
import com.lanraria.somakespells.command.SpellCommand;
import com.lanraria.somakespells.compat.LegendaryMonstersCompat;
import com.lanraria.somakespells.config.ArmorBalanceConfig;
import com.lanraria.somakespells.config.SpellbookBalanceConfig;
import com.lanraria.somakespells.config.StaffBalanceConfig;
import com.lanraria.somakespells.config.WeaponBalanceConfig;
import com.lanraria.somakespells.network.SyncEquipmentRulesPacket;
import com.lanraria.somakespells.network.SyncSpellMasteryPacket;
import com.lanraria.somakespells.network.SyncWeaponBalancePacket;
import com.lanraria.somakespells.registries.ModAttachments;
import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.server.EquipmentRulesLifecycle;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "somakespells", bus = EventBusSubscriber.Bus.GAME)
public class ModEvents {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        SpellCommand.register(event.getDispatcher());
        EquipmentRulesCommand.register(event.getDispatcher());
        // RedSoulCommand is registered only when Legendary Monsters is present.
        if (LegendaryMonstersCompat.isLoaded()) {
            RedSoulCommand.register(event.getDispatcher());
        }
        // Depends on the static CRIMSON_SOVEREIGN_ENABLED flag, so toggling it needs a restart.
        if (ModEntityTypes.CRIMSON_SOVEREIGN_ENABLED) {
            CrimsonSovereignCommand.register(event.getDispatcher());
        }
    }

    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        // Runs before players join, so the rules exist before onPlayerLoggedIn snapshots them.
        EquipmentRulesLifecycle.initialize();
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        EquipmentRulesLifecycle.shutdown();
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Packets can only be sent to a ServerPlayer, so any other player type is skipped.
        if (event.getEntity() instanceof ServerPlayer player) {
            PlayerSpellMastery mastery = player.getData(ModAttachments.PLAYER_SPELL_MASTERY);
            // Sync client data when player logs in
            PacketDistributor.sendToPlayer(player, new SyncSpellMasteryPacket(mastery.getAllUnlockedSpells()));
            // The snapshot arguments follow the packet constructor's order: weapon, armor, custom
            // armor pieces, spellbook, staff. The same order is repeated in onDatapackSync.
            PacketDistributor.sendToPlayer(player, new SyncWeaponBalancePacket(
                    WeaponBalanceConfig.getLocalWeaponOverrideSnapshot(),
                    ArmorBalanceConfig.getLocalArmorOverrideSnapshot(),
                    ArmorBalanceConfig.getLocalCustomArmorPieceSnapshot(),
                    SpellbookBalanceConfig.getLocalSpellbookOverrideSnapshot(),
                    StaffBalanceConfig.getLocalStaffOverrideSnapshot()));
            // The equipment rules snapshot is taken per player at login.
            PacketDistributor.sendToPlayer(player, SyncEquipmentRulesPacket.snapshot());
        }
    }

    @SubscribeEvent
    public static void onDatapackSync(OnDatapackSyncEvent event) {
        // One packet is built and shared by every recipient instead of being built per player.
        SyncWeaponBalancePacket packet = new SyncWeaponBalancePacket(
                WeaponBalanceConfig.getLocalWeaponOverrideSnapshot(),
                ArmorBalanceConfig.getLocalArmorOverrideSnapshot(),
                ArmorBalanceConfig.getLocalCustomArmorPieceSnapshot(),
                SpellbookBalanceConfig.getLocalSpellbookOverrideSnapshot(),
                StaffBalanceConfig.getLocalStaffOverrideSnapshot());
        // NeoForge fills the relevant players with either the single joining player or everyone
        // during a reload.
        event.getRelevantPlayers()
                .forEach(player -> PacketDistributor.sendToPlayer(player, packet));
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
    }
}
