/*
 * Links summoned zombies with ConnectionEventHandler.createLink and checks three link kinds. The
 * player attacks one zombie through /attack, and the test then reads healths, distances and entity
 * counts after some ticks. A last test renders GuardianConnectionSwirlLayer against a fake model
 * to capture the color it draws with. Each test uses its own x coordinates so its zombies stay
 * apart from other tests' zombies, and the player's effects are cleared after every test.
 */
package com.lanraria.somakespells;

import static org.junit.jupiter.api.Assertions.*;

import com.lanraria.somakespells.capabilities.ConnectionKind;
import com.lanraria.somakespells.entity.ConnectionChainVisualEntity;
import com.lanraria.somakespells.event.ConnectionEventHandler;
import com.lanraria.somakespells.client.renderer.layer.GuardianConnectionSwirlLayer;
import com.lanraria.somakespells.registries.ModMobEffects;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** The connection links that move damage between linked entities, pull shackled ones together and draw the guardian swirl (Mowzie's Mobs on). */
class MagicHandlersTest {
    private static final Launcher GAME = TestGame.start("mowziesmobs");

    private static LivingEntity zombie(int x, int z) {
        // The summon command's output carries the new entity's numeric id after a '#', and that id
        // is how the zombie is found.
        Matcher id = Pattern.compile("#(\\d+)").matcher(TestGame.run("/summon minecraft:zombie " + x + " 0 " + z));
        assertTrue(id.find());
        LivingEntity zombie = (LivingEntity) GAME.server.overworld().getEntity(Integer.parseInt(id.group(1)));
        // With no armor the fist's 1 damage lands in full, taking 20 health to exactly 19, which
        // the tests compare with float equality.
        zombie.getAttribute(Attributes.ARMOR).setBaseValue(0.0);
        return zombie;
    }

    @AfterEach
    void clearEffects() {
        // The effects are copied to a new list first, because removing an effect changes the
        // collection being iterated.
        new ArrayList<>(GAME.player.getActiveEffects()).forEach(effect -> GAME.player.removeEffect(effect.getEffect()));
    }

    @Test
    void guardianLinkMovesTheHitToThePartner() {
        LivingEntity guarded = zombie(10, 2);
        LivingEntity guardian = zombie(12, 2);
        ConnectionEventHandler.createLink(GAME.server.overworld(), GAME.player, guardian, guarded, 1, 200, ConnectionKind.GUARDIAN);
        // The guardian link moves the whole hit: guarded stays at 20 and guardian drops from 20 to
        // 19.
        TestGame.run("/attack " + guarded.getUUID());
        assertEquals(20.0F, guarded.getHealth());
        assertEquals(19.0F, guardian.getHealth());
    }

    @Test
    void cursedLinkSharesTheDamageTakenAfterItsTravelTime() {
        LivingEntity hit = zombie(20, 2);
        LivingEntity partner = zombie(22, 2);
        ConnectionEventHandler.createLink(GAME.server.overworld(), GAME.player, hit, partner, 3, 200, ConnectionKind.CURSED);
        TestGame.run("/attack " + hit.getUUID());
        assertEquals(19.0F, hit.getHealth());
        // The partner is still at 20 right after the hit, so its share arrives only after the
        // link's travel time.
        assertEquals(20.0F, partner.getHealth());
        TestGame.run("/tick 5");
        // 30% at level 3, once: the shared hit is not shared back.
        assertEquals(19.7F, partner.getHealth(), 0.001F);
        assertEquals(19.0F, hit.getHealth());
    }

    @Test
    void shackleLinkPullsThePairTogetherWithAChainBetweenThem() {
        LivingEntity first = zombie(30, 2);
        LivingEntity second = zombie(40, 2);
        // The zombies start 10 blocks apart, so a distance under 9.5 after 5 ticks shows that the
        // shackle drew them in.
        ConnectionEventHandler.createLink(GAME.server.overworld(), GAME.player, first, second, 1, 200, ConnectionKind.SHACKLED);
        TestGame.run("/tick 5");
        assertTrue(first.distanceTo(second) < 9.5F, "distance " + first.distanceTo(second));
        int chains = 0;
        // Chain visuals are counted across the whole overworld, so the expected 1 also rules out a
        // second chain for this link.
        for (Entity entity : GAME.server.overworld().getAllEntities()) {
            chains += entity instanceof ConnectionChainVisualEntity ? 1 : 0;
        }
        assertEquals(1, chains);
    }

    @Test
    void guardianSwirlLayerTintsTheModelFaintWhite() {
        // A one-slot array lets the anonymous model hand back the color it was drawn with.
        int[] tint = new int[1];
        EntityModel<Player> model = new EntityModel<>() {
            @Override
            public void setupAnim(Player entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
            }

            @Override
            public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
                // Records the packed ARGB color that the layer passes when it renders the model.
                tint[0] = color;
            }
        };
        var layer = new GuardianConnectionSwirlLayer<>(new RenderLayerParent<Player, EntityModel<Player>>() {
            @Override
            public EntityModel<Player> getModel() {
                return model;
            }

            @Override
            public ResourceLocation getTextureLocation(Player entity) {
                return ResourceLocation.withDefaultNamespace("textures/entity/player/wide/steve.png");
            }
        });
        // The player gets the guardian connection effect before rendering, the state the swirl is
        // drawn for.
        GAME.player.addEffect(new MobEffectInstance(ModMobEffects.GUARDIAN_CONNECTION, 100));
        layer.render(new PoseStack(), new MultiBufferSource.BufferSource(), 0xF000F0, GAME.player, 0, 0, 0, 0, 0, 0);
        // Alpha 26 of 255 with full red, green and blue gives white at about a tenth opacity.
        assertEquals(FastColor.ARGB32.color(26, 255, 255, 255), tint[0]);
    }
}
