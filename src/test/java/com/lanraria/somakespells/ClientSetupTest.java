/*
 * Starts a game with the sacred phoenix flag on and every optional mod, then lists the mod's
 * entity types that have no renderer and its particle types that have no provider. Both lists must
 * be empty, and at least one block entity renderer must be registered.
 */
package com.lanraria.somakespells;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

/** The client setup the start runs: a renderer for every entity type of the mod, a provider for every particle type. */
class ClientSetupTest {
    @Test
    void everyEntityTypeHasARendererAndEveryParticleTypeAProvider() {
        // The config is written before start so it is in effect when the game starts.
        TestGame.config("general/common.toml", "enableSacredPhoenixBlessing = true");
        TestGame.start("legendary_monsters", "iss_magicfromtheeast", "mowziesmobs", "born_in_chaos_v1", "tunes_n_tomes", "gtbcs_geomancy_plus", "familiarslib");
        Minecraft mc = Minecraft.getInstance();
        // Filtered to the mod's namespace so other mods' types are not checked; collecting ids
        // instead of counting makes a failure name each missing renderer.
        List<ResourceLocation> noRenderer = BuiltInRegistries.ENTITY_TYPE.keySet().stream()
                .filter(id -> id.getNamespace().equals("somakespells"))
                .filter(id -> !mc.getEntityRenderDispatcher().getRenderers().containsKey(BuiltInRegistries.ENTITY_TYPE.get(id)))
                .toList();
        assertEquals(List.of(), noRenderer);
        List<ResourceLocation> noProvider = BuiltInRegistries.PARTICLE_TYPE.keySet().stream()
                .filter(id -> id.getNamespace().equals("somakespells"))
                .filter(id -> !mc.particleEngine.getProviders().containsKey(BuiltInRegistries.PARTICLE_TYPE.get(id)))
                .toList();
        assertEquals(List.of(), noProvider);
        assertFalse(mc.getBlockEntityRenderDispatcher().getRenderers().isEmpty());
    }
}
