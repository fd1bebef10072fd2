/*
 * Checks the client side of the mod in a game started with the mowziesmobs option. It covers which
 * render layers each player renderer gets, and that the Guardian Connection swirl appears in a
 * rendered frame. It also covers the sabers' active item property and the dust footprints left
 * while walking under an elemental effect. The tests read the Minecraft client singleton. They use
 * the server player only to add or remove effects, which then reach the client player.
 */
package com.lanraria.somakespells;

import static org.junit.jupiter.api.Assertions.*;

import com.lanraria.somakespells.client.renderer.layer.DevilTriggerPlayerLayer;
import com.lanraria.somakespells.client.renderer.layer.GuardianConnectionSwirlLayer;
import com.lanraria.somakespells.client.renderer.layer.WingedRuinPlayerLayer;
import com.lanraria.somakespells.item.ToggleableSpellbladeItem;
import com.lanraria.somakespells.registries.ModItems;
import com.lanraria.somakespells.registries.ModMobEffects;
import io.redspace.ironsspellbooks.render.EnergySwirlLayer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** The client setup without Legendary Monsters (Mowzie's Mobs on): player layers, saber model property, footprints. */
class ClientLayersTest {
    /**
     * The client singleton, which all three tests use for renderers, item properties and
     * particles.
     */
    private final Minecraft mc = Minecraft.getInstance();

    {
        // Runs for each test instance, so every test finds the game started with the mowziesmobs
        // option.
        TestGame.start("mowziesmobs");
    }

    @Test
    void everyPlayerRendererGetsTheModsLayersAndDrawsTheGuardianSwirl() {
        Map<PlayerSkin.Model, EntityRenderer<?>> renderers = mc.getEntityRenderDispatcher().getPlayerRenderers();
        // One renderer for each player model, wide and slim. The checks below must hold for both.
        assertEquals(2, renderers.size());
        for (EntityRenderer<?> renderer : renderers.values()) {
            List<? extends RenderLayer<?, ?>> layers = ((PlayerRenderer) renderer).getLayers();
            // Exactly one of each layer, so a layer attached twice would fail here.
            assertEquals(1, layers.stream().filter(DevilTriggerPlayerLayer.class::isInstance).count());
            assertEquals(1, layers.stream().filter(GuardianConnectionSwirlLayer.class::isInstance).count());
            // 13 effect swirls: no infernal (Born In Chaos), spirit (Legendary Monsters) or symmetry (Magic From The East) one.
            assertEquals(13, layers.stream().filter(EnergySwirlLayer.Vanilla.class::isInstance).count());
            assertEquals(0, layers.stream().filter(WingedRuinPlayerLayer.class::isInstance).count(), "the wing model is only defined with Legendary Monsters");
        }
        // In this setup the mod registers no HUD layer in its own namespace.
        assertTrue(TestGame.start().guiLayers.getLayers().stream().noneMatch(layer -> layer.id().getNamespace().equals("somakespells")));

        // The frame draws the client's player through its renderer: the swirl shows while the effect is on.
        String swirl = "mowziesmobs:textures/entity/sunblock_glow.png";
        // Before the effect is added, no line of the rendered frame mentions the swirl texture.
        assertFalse(TestGame.run("/screen").contains(swirl));
        ServerPlayer player = TestGame.start().player;
        player.addEffect(new MobEffectInstance(ModMobEffects.GUARDIAN_CONNECTION, 100));
        String screen = TestGame.run("/screen");
        // The effect is removed before the assertion, so a failure does not leave it on for later
        // tests.
        player.removeEffect(ModMobEffects.GUARDIAN_CONNECTION);
        // The texture must appear on the same line as the player's render, not elsewhere in the
        // frame.
        assertTrue(screen.lines().anyMatch(line -> line.contains("rendered minecraft:player") && line.contains(swirl)), screen);
    }

    @Test
    void everySaberHasTheActiveModelPropertyFollowingItsToggle() {
        // The property id that each of the eight sabers must have.
        ResourceLocation active = ResourceLocation.fromNamespaceAndPath("somakespells", "active");
        for (var saber : List.of(ModItems.EXO_LIGHT_SABER, ModItems.FLARE_LIGHT_SABER, ModItems.FROSTFLOW_LIGHT_SABER, ModItems.PLAGUE_LIGHT_SABER,
                ModItems.EXO_DUAL_SABER, ModItems.FLARE_DUAL_SABER, ModItems.FROSTFLOW_DUAL_SABER, ModItems.PLAGUE_DUAL_SABER)) {
            ItemStack stack = new ItemStack(saber.get());
            assertNotNull(ItemProperties.getProperty(stack, active), saber.getId().toString());
            // A fresh saber is inactive, so the property reads 0.
            assertEquals(0.0F, ItemProperties.getProperty(stack, active).call(stack, mc.level, mc.player, 0));
        }
        TestGame.run("/give somakespells:flare_dual_saber");
        // Using the held dual saber turns it on, and the property then reads 1 for that same
        // stack.
        TestGame.run("/use");
        ItemStack held = TestGame.start().player.getMainHandItem();
        assertTrue(ToggleableSpellbladeItem.isActive(held));
        assertEquals(1.0F, ItemProperties.getProperty(held, active).call(held, mc.level, mc.player, 0));
        // An item outside the saber list has no such property at all.
        assertNull(ItemProperties.getProperty(new ItemStack(ModItems.FIRE.get()), active));
    }

    @Test
    void walkingUnderAnElementalEffectLeavesPrintsOnAlternateFeetInItsColour() {
        List<Vector3f> colours = new ArrayList<>();
        List<double[]> prints = new ArrayList<>();
        List<Integer> printTicks = new ArrayList<>();
        // A one-element array, so the lambda can read the counter that the loops below advance.
        int[] tick = {0};
        // Replaces the dust provider with a recorder of each print's colour, position and tick.
        // Returning null means no particle is actually spawned.
        mc.particleEngine.register(ParticleTypes.DUST, (DustParticleOptions options, net.minecraft.client.multiplayer.ClientLevel level,
                double x, double y, double z, double dx, double dy, double dz) -> {
            colours.add(options.getColor());
            prints.add(new double[] {x, y, z});
            printTicks.add(tick[0]);
            return null;
        });
        LocalPlayer player = mc.player;
        for (; tick[0] < 20; tick[0]++) {
            TestGame.run("/walk 1");
        }
        // Twenty ticks of walking with no elemental effect must leave no prints.
        assertTrue(prints.isEmpty(), "prints without any elemental effect");

        // Effects put on the server's player reach the client's; combustioned outranks soul combustioned: the prints take the fire colour.
        ServerPlayer server = TestGame.start().player;
        server.addEffect(new MobEffectInstance(ModMobEffects.SOUL_COMBUSTIONED, 400));
        server.addEffect(new MobEffectInstance(ModMobEffects.COMBUSTIONED, 400));
        for (; tick[0] < 40; tick[0]++) {
            TestGame.run("/walk 1");
        }
        // Every print counted so far comes from plain walking. The next 20 ticks are spent
        // sprinting.
        int walked = prints.size();
        player.setSprinting(true);
        for (; tick[0] < 60; tick[0]++) {
            TestGame.run("/walk 1");
        }
        // Sprinting and both effects are reset before the assertions, so a failure leaves no state
        // behind.
        player.setSprinting(false);
        server.removeEffect(ModMobEffects.SOUL_COMBUSTIONED);
        server.removeEffect(ModMobEffects.COMBUSTIONED);

        // At least three walking prints are needed, so that indexes 0 to 2 below are all walking
        // prints.
        assertTrue(walked >= 3, "walking prints: " + walked);
        // Walking prints come six ticks apart.
        assertEquals(List.of(6, 6), List.of(printTicks.get(1) - printTicks.get(0), printTicks.get(2) - printTicks.get(1)));
        int last = printTicks.size() - 1;
        // The last three prints come from the sprint phase and are four ticks apart.
        assertEquals(List.of(4, 4), List.of(printTicks.get(last - 1) - printTicks.get(last - 2), printTicks.get(last) - printTicks.get(last - 1)));
        for (Vector3f colour : colours) {
            // Every print takes the fire colour: 255, 95 and 40, each divided by 255 to fall
            // between 0 and 1.
            assertEquals(new Vector3f(255 / 255.0F, 95 / 255.0F, 40 / 255.0F), colour);
        }
        // Facing +z, the first print goes under the right foot (-x of the path), then the feet alternate.
        for (int i = 0; i < prints.size(); i++) {
            // The walk keeps x fixed, so the player's final x stands for the path. Even prints sit
            // 0.15 toward -x, odd prints 0.15 toward +x, and all sit 0.02 above the player's y.
            assertEquals(i % 2 == 0 ? -0.15 : 0.15, prints.get(i)[0] - player.getX(), 1e-6, "print " + i);
            assertEquals(0.02, prints.get(i)[1] - player.getY(), 1e-6);
        }
    }
}
