/*
 * Checks the client side of a game started with Legendary Monsters. The red soul timer layer must
 * sit right after the experience bar and draw its bar only for a finite red soul effect while the
 * GUI is shown. The wide player renderer must carry one wing layer whose emissive vertices appear
 * after a delay and follow the scale and pose commands. A soul latch tether on the client must
 * resolve both its ends. The fields are built for each test instance, and dropRedSoul clears the
 * effect and the wing settings after every test.
 */
package com.lanraria.somakespells;

import static org.junit.jupiter.api.Assertions.*;

import com.lanraria.somakespells.client.renderer.layer.WingedRuinPlayerLayer;
import com.lanraria.somakespells.entity.SoulLatchTetherEntity;
import com.lanraria.somakespells.registries.ModMobEffects;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.StreamSupport;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The client setup's Legendary Monsters parts: the red soul timer on the HUD and the red soul wings on the player. */
class ClientLegendaryTest {
    /**
     * The client singleton: the tests read its timer, GUI options, renderers and the client's
     * player and level from it.
     */
    private final Minecraft mc = Minecraft.getInstance();
    /**
     * Effects are put on this server-side player, and the tests expect them to reach the client
     * player that the layers read.
     */
    private final ServerPlayer server = TestGame.start("legendary_monsters").player;

    /** A GUI context that keeps the rectangles filled on it. */
    private static final class Fills extends GuiGraphics {
        /**
         * One entry per fill call, in call order, as [minX, minY, maxX, maxY, color], so a test
         * can pick a rectangle by the order the layer drew it.
         */
        final List<List<Integer>> fills = new ArrayList<>();

        Fills() {
            // This size is the screen the timer layer positions itself against, so the bar
            // coordinates asserted below depend on these two numbers.
            super(427, 240);
        }

        @Override
        public void fill(int minX, int minY, int maxX, int maxY, int color) {
            fills.add(List.of(minX, minY, maxX, maxY, color));
        }
    }

    @Test
    void redSoulTimerSitsAboveTheExperienceBarAndFillsByTheTimeLeft() {
        List<RegisterGuiLayersEvent.NamedLayer> layers = TestGame.start().guiLayers.getLayers();
        // indexOf gives -1 if the experience bar is missing; xp + 1 is then 0, and the next
        // assertion fails on the first layer's id.
        int xp = layers.stream().map(RegisterGuiLayersEvent.NamedLayer::id).toList().indexOf(VanillaGuiLayers.EXPERIENCE_BAR);
        assertEquals(ResourceLocation.fromNamespaceAndPath("somakespells", "red_soul_timer"), layers.get(xp + 1).id());
        LayeredDraw.Layer timer = layers.get(xp + 1).layer();

        // One context serves both renders below, so a fill from either of them would show up in
        // the single assertion.
        Fills none = new Fills();
        timer.render(none, mc.getTimer());
        // Red soul put on the server's player reaches the client's.
        server.addEffect(new MobEffectInstance(ModMobEffects.RED_SOUL, MobEffectInstance.INFINITE_DURATION));
        timer.render(none, mc.getTimer());
        assertEquals(List.of(), none.fills, "no bar without red soul or for an endless one");

        // The endless instance is removed first so the 3600-tick one is the active effect rather
        // than being combined with it.
        server.removeEffect(ModMobEffects.RED_SOUL);
        server.addEffect(new MobEffectInstance(ModMobEffects.RED_SOUL, 3600));
        Fills half = new Fills();
        timer.render(half, mc.getTimer());
        // Bar at x=293 (427-122-12), y=215 (240-25); half the time left fills 60 of its 120 inner pixels.
        assertEquals(List.of(294, 216, 354, 221, 0xFFE52235), half.fills.get(2), half.fills.toString());
        // Exactly four rectangles; if the layer drew a different number, the index used above
        // would point at another rectangle.
        assertEquals(4, half.fills.size());

        mc.options.hideGui = true;
        Fills hidden = new Fills();
        timer.render(hidden, mc.getTimer());
        // Reset before the assertion, so a failing check cannot leave the GUI hidden for later
        // tests.
        mc.options.hideGui = false;
        assertEquals(List.of(), hidden.fills);
    }

    /** Renders the player and returns where the wing layer put its vertices. */
    private List<Vector3f> wings() {
        List<Vector3f> vertices = new ArrayList<>();
        // The lambda builds a new consumer for each buffer request, and every setter returns this
        // so the renderer's chained vertex calls keep going.
        MultiBufferSource buffers = type -> new VertexConsumer() {
            @Override
            public VertexConsumer addVertex(float x, float y, float z) {
                // Only the emissive translucent render type is recorded, so the player's other
                // vertices do not end up in the list.
                if (type.name().equals("entity_translucent_emissive")) {
                    vertices.add(new Vector3f(x, y, z));
                }
                return this;
            }

            @Override
            public VertexConsumer setColor(int red, int green, int blue, int alpha) {
                return this;
            }

            @Override
            public VertexConsumer setUv(float u, float v) {
                return this;
            }

            @Override
            public VertexConsumer setUv1(int u, int v) {
                return this;
            }

            @Override
            public VertexConsumer setUv2(int u, int v) {
                return this;
            }

            @Override
            public VertexConsumer setNormal(float x, float y, float z) {
                return this;
            }
        };
        ((PlayerRenderer) mc.getEntityRenderDispatcher().getPlayerRenderers().get(PlayerSkin.Model.WIDE)).render(mc.player, 0, 0, new PoseStack(), buffers, 0xF000F0);
        return vertices;
    }

    /**
     * Length of the diagonal of the box around the vertices: for (0,0,0) and (3,4,0) it is 5. An
     * empty list leaves min and max at their opposite extremes, so the result is infinite.
     */
    private static float span(List<Vector3f> vertices) {
        Vector3f min = new Vector3f(Float.MAX_VALUE), max = new Vector3f(-Float.MAX_VALUE);
        vertices.forEach(v -> {
            min.min(v);
            max.max(v);
        });
        return max.sub(min).length();
    }

    @Test
    void redSoulWingsUnfoldAfterADelayAndFollowTheWingCommands() {
        PlayerRenderer wide = (PlayerRenderer) mc.getEntityRenderDispatcher().getPlayerRenderers().get(PlayerSkin.Model.WIDE);
        // Exactly one wing layer, so the wings are not drawn twice by the wide model.
        assertEquals(1, wide.getLayers().stream().filter(WingedRuinPlayerLayer.class::isInstance).count());
        // Clears any scale or pose left over, so the first render shows the default wings.
        TestGame.run("/red_soul_wings reset");
        assertEquals(List.of(), wings(), "wings without red soul or winged ruin");

        server.addEffect(new MobEffectInstance(ModMobEffects.RED_SOUL, 600));
        assertEquals(List.of(), wings(), "the wings only show 9 ticks after red soul is first seen");
        // Fourteen ticks is more than the 9-tick delay that the message above gives.
        TestGame.run("/tick 14");
        List<Vector3f> unfolded = wings();
        assertFalse(unfolded.isEmpty());

        TestGame.run("/red_soul_wings scale 1.6");
        assertEquals(2 * span(unfolded), span(wings()), 1e-4, "doubling the scale doubles the wings");
        TestGame.run("/red_soul_wings scale 0.8");
        // Scale 0.8 brings back the very first vertices, so 0.8 is the starting scale and 1.6
        // doubles it.
        assertEquals(unfolded, wings());

        TestGame.run("/red_soul_wings pose idle 0 -45 0 0");
        List<Vector3f> posed = wings();
        assertNotEquals(unfolded, posed);
        TestGame.run("/red_soul_wings reset");
        // Reset restores the pose as well as the scale.
        assertEquals(unfolded, wings());
    }

    @Test
    void soulLatchTetherIsDrawnBetweenCasterAndTargetOnTheClient() {
        // With yaw 0 the player faces +z, so the blaze summoned at z = 3 is straight ahead for the
        // cast.
        server.moveTo(0, 0, 0, 0, 0);
        TestGame.run("/summon minecraft:blaze 0 0 3");
        TestGame.run("/cast somakespells:soul_latch 1");
        TestGame.run("/tick 20");
        // The search runs over the client level, so finding the tether shows the server's entity
        // reached the client.
        SoulLatchTetherEntity tether = (SoulLatchTetherEntity) StreamSupport.stream(mc.level.entitiesForRendering().spliterator(), false)
                .filter(SoulLatchTetherEntity.class::isInstance).findFirst().orElseThrow();
        assertNotNull(tether.getOwnerEntity());
        assertNotNull(tether.getTargetEntity());
    }

    @AfterEach
    void dropRedSoul() {
        // Runs after every test, so red soul and wing settings never carry into the next test.
        server.removeEffect(ModMobEffects.RED_SOUL);
        TestGame.run("/red_soul_wings reset");
    }
}
