/*
 * Registers persistent data attachment types under the somakespells namespace; each is built
 * serializable from a no-argument constructor, so its data is saved with whatever object holds it.
 * Only the spell mastery type is marked copyOnDeath, so a player's mastery is carried to the
 * respawned player while every other attachment here starts fresh. register must be given the mod
 * event bus during setup, before the attachment registry is filled.
 */
package com.lanraria.somakespells.registries;

import com.lanraria.somakespells.capabilities.BloodmarkRecastData;
import com.lanraria.somakespells.capabilities.ConductiveDetonatorData;
import com.lanraria.somakespells.capabilities.ConnectionLinkData;
import com.lanraria.somakespells.capabilities.ConnectionPendingCastData;
import com.lanraria.somakespells.capabilities.ConnectionTransferQueueData;
import com.lanraria.somakespells.capabilities.FireOrbsRecastData;
import com.lanraria.somakespells.capabilities.PlayerSpellMastery;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class ModAttachments {
    /**
     * Public, so other code can look up or add attachment types through the same register.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "somakespells");

    // Player Spell Mastery
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<PlayerSpellMastery>> PLAYER_SPELL_MASTERY =
            ATTACHMENT_TYPES.register("spell_mastery", () ->
                    AttachmentType.serializable(PlayerSpellMastery::new)
                            .copyOnDeath()
                            .build()
            );
    /**
     * Link, pending-cast and transfer-queue data are registered separately, so each can be
     * attached, saved and cleared on its own.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<ConnectionLinkData>> CONNECTION_LINK_DATA =
            ATTACHMENT_TYPES.register("connection_link_data", () ->
                    AttachmentType.serializable(ConnectionLinkData::new).build()
            );
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<ConnectionPendingCastData>> CONNECTION_PENDING_CAST =
            ATTACHMENT_TYPES.register("connection_pending_cast", () ->
                    AttachmentType.serializable(ConnectionPendingCastData::new).build()
            );
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<ConnectionTransferQueueData>> CONNECTION_TRANSFER_QUEUE =
            ATTACHMENT_TYPES.register("connection_transfer_queue", () ->
                    AttachmentType.serializable(ConnectionTransferQueueData::new).build()
            );
    /**
     * Recast data types are built without copyOnDeath, so a pending recast is not carried over
     * when the player respawns.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<BloodmarkRecastData>> BLOODMARK_RECAST =
            ATTACHMENT_TYPES.register("bloodmark_recast", () ->
                    AttachmentType.serializable(BloodmarkRecastData::new).build()
            );
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<FireOrbsRecastData>> FIRE_ORBS_RECAST =
            ATTACHMENT_TYPES.register("fire_orbs_recast", () ->
                    AttachmentType.serializable(FireOrbsRecastData::new).build()
            );
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<ConductiveDetonatorData>> CONDUCTIVE_DETONATOR =
            ATTACHMENT_TYPES.register("conductive_detonator", () ->
                    AttachmentType.serializable(ConductiveDetonatorData::new).build()
            );

    /**
     * Attaches the deferred register to the event bus; no holder here resolves until this has run
     * and registration has fired.
     */
    public static void register(IEventBus eventBus) {
        ATTACHMENT_TYPES.register(eventBus);
    }
}
