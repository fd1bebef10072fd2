/* Stand-in for L_Ender's Cataclysm's main class: its mod id, and registering its content (and, on the client, the altar's renderer) when the mod is present. */
package com.github.L_Ender.cataclysm;

import com.github.L_Ender.cataclysm.client.render.blockentity.RendererAltar_of_Fire;
import com.github.L_Ender.cataclysm.init.ModBlockEntities;
import com.github.L_Ender.cataclysm.init.ModBlocks;
import com.github.L_Ender.cataclysm.init.ModEntities;
import com.github.L_Ender.cataclysm.init.ModItems;
import com.github.L_Ender.cataclysm.init.ModParticle;
import com.github.L_Ender.cataclysm.init.ModSounds;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public final class Cataclysm {
    public static final String MODID = "cataclysm";

    private Cataclysm() {
    }

    /** Called by the launcher on the mod bus when Cataclysm is present; the holders bind at the RegisterEvent. */
    public static void register(IEventBus modBus) {
        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModBlockEntities.BLOCK_ENTITY_TYPES.register(modBus);
        ModEntities.ENTITY_TYPES.register(modBus);
        ModParticle.PARTICLE.register(modBus);
        ModSounds.SOUNDS.register(modBus);
        modBus.addListener(EntityRenderersEvent.RegisterRenderers.class,
                event -> event.registerBlockEntityRenderer(ModBlockEntities.ALTAR_OF_FIRE.get(), RendererAltar_of_Fire::new));
    }
}
