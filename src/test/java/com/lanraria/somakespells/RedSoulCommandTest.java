/*
 * Drives the /lanraria red_soul and /red_soul_wings commands and checks their replies, the live
 * RedEchoEntity instances in the player's level, and the Red Soul effect. echoes() and each test
 * call TestGame.start with Legendary Monsters loaded to get the game and its player. The wing
 * tests set values, read them back through the show, show_pose and reset replies, and finish with
 * a reset so that a changed scale or pose does not carry into other tests.
 */
package com.lanraria.somakespells;

import static org.junit.jupiter.api.Assertions.*;

import com.lanraria.somakespells.entity.RedEchoEntity;
import com.lanraria.somakespells.registries.ModMobEffects;
import java.util.List;
import java.util.stream.StreamSupport;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class RedSoulCommandTest {
    private static List<RedEchoEntity> echoes() {
        // The list is rebuilt on each call, so it shows the entities alive at that moment,
        // including after red_soul off removes them.
        return StreamSupport.stream(TestGame.start("legendary_monsters").player.serverLevel().getAllEntities().spliterator(), false)
                .filter(entity -> entity instanceof RedEchoEntity && entity.isAlive()).map(RedEchoEntity.class::cast).toList();
    }

    @Test
    void redSoulStartsADuelWithAnEchoOfThePlayer() {
        TestGame.start("legendary_monsters");
        TestGame.run("/tick 5");
        String out = TestGame.run("/lanraria red_soul");
        assertTrue(out.contains("Duelo Red Echo iniciado para 1 jogador(es)."), out);
        assertEquals(1, echoes().size());
        // The single echo belongs to the test player: its owner id must match the player's UUID.
        assertEquals(TestGame.start().player.getUUID(), echoes().getFirst().getOwnerId().orElseThrow());
        TestGame.run("/lanraria red_soul off");
        assertEquals(0, echoes().size());
    }

    @Test
    void onlyTheOwnersKillGrantsRedSoulWhichBlocksNewDuelsUntilTurnedOff() {
        ServerPlayer player = TestGame.start("legendary_monsters").player;
        TestGame.run("/tick 5");
        TestGame.run("/lanraria red_soul on");
        // With a duel already running after red_soul on, a duel for Dev is refused with the
        // duel_active key, and no second echo appears.
        assertTrue(TestGame.run("/lanraria red_soul Dev").contains("crimson_reflection.duel_active"));
        assertEquals(1, echoes().size());

        RedEchoEntity echo = echoes().getFirst();
        // Generic damage has no attacker, so hurt must return false.
        assertFalse(echo.hurt(player.damageSources().generic(), 1000.0F), "the echo took harm from someone else");
        // A 1000-point hit from the owner's own attack must leave the player with Red Soul.
        echo.hurt(player.damageSources().playerAttack(player), 1000.0F);
        assertTrue(player.hasEffect(ModMobEffects.RED_SOUL));
        // While Red Soul is active, a new duel is refused with the red_soul_active key.
        assertTrue(TestGame.run("/lanraria red_soul").contains("crimson_reflection.red_soul_active"));

        // Turning Red Soul off for Dev must both end the effect and cancel the duel for one
        // player.
        String off = TestGame.run("/lanraria red_soul Dev off");
        assertTrue(off.contains("Red Soul desativado.") && off.contains("cancelado para 1 jogador(es)."), off);
        assertFalse(player.hasEffect(ModMobEffects.RED_SOUL));
    }

    @Test
    void wingCommandsRunOnTheClientAndRefuseUnknownStates() {
        TestGame.start("legendary_monsters");
        // Resetting first means the check that follows does not depend on earlier wing commands.
        TestGame.run("/red_soul_wings reset");
        String scaled = TestGame.run("/red_soul_wings scale 2");
        assertTrue(scaled.contains("scale=2.0000 preview=auto"), scaled);
        // An unknown preview state is refused, and preview stays at auto.
        String bad = TestGame.run("/red_soul_wings preview sideways");
        assertTrue(bad.contains("Estado inválido: sideways") && bad.contains("preview=auto"), bad);
        // The pose takes three rotations and an edge_y, echoed back with two decimals.
        String posed = TestGame.run("/red_soul_wings pose walk 10 20 30 40");
        assertTrue(posed.contains("walk rot=(10.00, 20.00, 30.00) edge_y=40.00"), posed);
        assertTrue(TestGame.run("/red_soul_wings show").contains("preview=walk"));
        assertTrue(TestGame.run("/red_soul_wings reset_pose walk").contains("walk rot=(") );
        // After reset_pose walk, show_pose must no longer report the custom 10, 20, 30 rotation.
        assertFalse(TestGame.run("/red_soul_wings show_pose walk").contains("rot=(10.00, 20.00, 30.00)"));
        // A full reset brings the scale back to 0.8.
        assertTrue(TestGame.run("/red_soul_wings reset").contains("scale=0.8000"));
    }

    @Test
    void anUnknownWingStateChangesNoPose() {
        TestGame.start("legendary_monsters");
        // Sets a known idle pose so that any change made by the refused commands would show.
        TestGame.run("/red_soul_wings pose idle 10 20 30 40");
        String reset = TestGame.run("/red_soul_wings reset_pose sideways");
        assertTrue(reset.contains("Estado inválido: sideways"), reset);
        String posed = TestGame.run("/red_soul_wings pose sideways 1 2 3 4");
        assertTrue(posed.contains("Estado inválido: sideways"), posed);
        String idle = TestGame.run("/red_soul_wings show_pose idle");
        assertTrue(idle.contains("rot=(10.00, 20.00, 30.00) edge_y=40.00"), idle);
        // Resets so the idle pose set here does not reach other tests.
        TestGame.run("/red_soul_wings reset");
    }
}
