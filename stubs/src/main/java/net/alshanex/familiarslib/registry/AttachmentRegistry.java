/* Stand-in for familiarslib's AttachmentRegistry: the player attachment holding PlayerFamiliarData. */
package net.alshanex.familiarslib.registry;

import net.alshanex.familiarslib.data.PlayerFamiliarData;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class AttachmentRegistry {
    public static final String MODID = "familiarslib";
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES = DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, MODID);

    public static final DeferredHolder<AttachmentType<?>, AttachmentType<PlayerFamiliarData>> PLAYER_FAMILIAR_DATA =
            ATTACHMENT_TYPES.register("player_familiar_data", () -> AttachmentType.serializable(PlayerFamiliarData::new).copyOnDeath().build());

    private AttachmentRegistry() {
    }

    /** Called by the launcher on the mod bus when familiarslib is present. */
    public static void register(IEventBus modBus) {
        ATTACHMENT_TYPES.register(modBus);
    }
}
