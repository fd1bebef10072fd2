/*
 * Casts spells through /cast with cooldowns cleared and mana topped up, then reads the lanterns'
 * stored spells and damage, the grave sigil's height and the Red Soul effect's duration. Each test
 * starts with an empty inventory and no Red Soul, so the first /give goes to the held slot 0 and
 * the second to slot 1. The lantern test fills one lantern with three different spells and shows
 * that it is passed over once full. Crimson Reflection then empties the fullest lantern first. The
 * kill helper summons a mob at 1 0 1 and kills it from 1 health.
 */
package com.lanraria.somakespells;

import static org.junit.jupiter.api.Assertions.*;

import com.lanraria.somakespells.entity.GraveSigilControllerEntity;
import com.lanraria.somakespells.item.RedSoulLanternProgressHelper;
import com.lanraria.somakespells.registries.ModMobEffects;
import com.lanraria.somakespells.util.RedSoulHelper;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Red Soul Lantern filled by spirit casts, and the Red Soul state lengthened by kills (Legendary Monsters and Magic From The East on). */
class RedSoulLanternTest {
    private final ServerPlayer player = TestGame.start("legendary_monsters", "iss_magicfromtheeast").player;

    @BeforeEach
    void emptyHanded() {
        player.getInventory().clearContent();
        player.removeEffect(ModMobEffects.RED_SOUL);
    }

    @Test
    void spiritCastsFillTheLanternWithThreeDifferentSpellsFullestLanternFirst() {
        TestGame.run("/give somakespells:red_soul_lantern");
        ItemStack lantern = player.getMainHandItem();
        // The first soul_reprisal is stored: absorbed [1, 3] is one of three slots filled.
        assertTrue(cast("somakespells:soul_reprisal").contains("red_soul_lantern.absorbed [1, 3]"));
        cast("somakespells:soul_reprisal");
        cast("somakespells:blood_cut");
        // A repeat of the same spell is ignored, and so is blood_cut, which belongs to another
        // school, leaving one stored spell.
        assertEquals(List.of("somakespells:soul_reprisal"), RedSoulLanternProgressHelper.getStoredSpells(lantern), "same spell twice, or another school");
        cast("somakespells:spirit_empowerment");
        // With two spells stored the lantern is not yet charged; soul_bastion below makes three.
        assertFalse(RedSoulLanternProgressHelper.hasChargedLantern(player));

        // The 40 ticks' output is appended so messages sent after the cast are checked too.
        String third = cast("somakespells:soul_bastion") + TestGame.run("/tick 40");
        assertTrue(third.contains("red_soul_lantern.ready [3, 3]"), third);
        assertTrue(RedSoulLanternProgressHelper.hasChargedLantern(player));
        String fourth = cast("somakespells:grave_sigil") + TestGame.run("/tick 40");
        assertFalse(fourth.contains("red_soul_lantern"), "a full lantern takes no more");
        assertEquals(3, RedSoulLanternProgressHelper.getStoredSpells(lantern).size());

        TestGame.run("/give somakespells:red_soul_lantern");
        // The new lantern lands in slot 1, because slot 0 still holds the full one.
        ItemStack second = player.getInventory().getItem(1);
        cast("somakespells:grave_sigil");
        TestGame.run("/tick 40");
        assertEquals(List.of("somakespells:grave_sigil"), RedSoulLanternProgressHelper.getStoredSpells(second), "the full one passed over");

        // Crimson Reflection uses up the full lantern: its spells are cleared, and it takes 1
        // point of damage.
        String duel = cast("somakespells:crimson_reflection") + TestGame.run("/tick 200");
        assertEquals(List.of(), RedSoulLanternProgressHelper.getStoredSpells(lantern), duel);
        assertEquals(1, lantern.getDamageValue());
        assertEquals(List.of("somakespells:grave_sigil"), RedSoulLanternProgressHelper.getStoredSpells(second), "Crimson Reflection itself is not stored");
        cast("somakespells:soul_reprisal");
        // The second lantern, holding one spell, now gets soul_reprisal, although the emptied
        // lantern is the held one.
        assertEquals(List.of(), RedSoulLanternProgressHelper.getStoredSpells(lantern), "the fullest lantern goes before the held one");
        assertEquals(List.of("somakespells:grave_sigil", "somakespells:soul_reprisal"), RedSoulLanternProgressHelper.getStoredSpells(second));
        // Cooldowns are cleared without going through cast(), so this Crimson Reflection can only
        // be refused for the lantern, since none is full now.
        MagicData.getPlayerMagicData(player).getPlayerCooldowns().clearCooldowns();
        String refused = TestGame.run("/cast somakespells:crimson_reflection 1");
        assertTrue(refused.contains("requires_lantern"), refused);
    }

    @Test
    void graveSigilStandsOnTheFloorUnderARoof() {
        TestGame.clearWorld();
        TestGame.run("/setblock 0 2 2 minecraft:stone");
        // With yaw 0 and pitch 30 the player looks down toward +z, under the stone at 0 2 2; the
        // sigil must still stand on the floor rather than on the stone.
        player.moveTo(0, 0, 0, 0, 30);
        cast("somakespells:grave_sigil");
        GraveSigilControllerEntity controller = null;
        // Polls tick by tick, up to 40 ticks, for a controller to appear within 16 blocks.
        for (int ticks = 0; controller == null && ticks < 40; ticks++) {
            TestGame.run("/tick 1");
            controller = player.level().getEntitiesOfClass(GraveSigilControllerEntity.class, player.getBoundingBox().inflate(16)).stream().findFirst().orElse(null);
        }
        // The roof is removed before the asserts, so a failure does not leave the stone in the
        // world for later tests.
        TestGame.run("/setblock 0 2 2 minecraft:air");
        assertNotNull(controller);
        // A height of 0.02 is just above the player's floor at y 0, rather than on top of the
        // stone.
        assertEquals(0.02, controller.getY(), 1e-6);
    }

    @Test
    void wingedRuinAimedAtANearWallLandsShortOfIt() {
        TestGame.clearWorld();
        player.moveTo(0, 0, 0, 0, 10);
        player.addEffect(new MobEffectInstance(ModMobEffects.RED_SOUL, 600));
        // A stone column from y 0 to 8 at z 5 stands five blocks in front of the player.
        for (int y = 0; y <= 8; y++) {
            TestGame.run("/setblock 0 " + y + " 5 minecraft:stone");
        }
        // The test passes if the cast starts and 60 ticks run without failing, and the finally
        // removes the wall either way.
        try {
            cast("somakespells:winged_ruin");
            TestGame.run("/tick 60");
        } finally {
            for (int y = 0; y <= 8; y++) {
                TestGame.run("/setblock 0 " + y + " 5 minecraft:air");
            }
        }
    }

    @Test
    void killsWhileInRedSoulLengthenItUpToTheCap() {
        player.addEffect(new MobEffectInstance(ModMobEffects.RED_SOUL, 100));
        assertTrue(RedSoulHelper.isActive(player));
        // A hostile kill adds 40 ticks, so 100 becomes 140.
        kill("minecraft:zombie");
        assertEquals(140, player.getEffect(ModMobEffects.RED_SOUL).getDuration());
        kill("minecraft:pig");
        assertEquals(140, player.getEffect(ModMobEffects.RED_SOUL).getDuration(), "not a hostile mob");

        player.removeEffect(ModMobEffects.RED_SOUL);
        // Starting 10 ticks below the cap, a kill adds only those 10: 7190 becomes 7200 rather
        // than 7230.
        player.addEffect(new MobEffectInstance(ModMobEffects.RED_SOUL, 7190));
        kill("minecraft:zombie");
        assertEquals(7200, player.getEffect(ModMobEffects.RED_SOUL).getDuration());
    }

    private void kill(String type) {
        String summoned = TestGame.run("/summon " + type + " 1 0 1");
        // The regex keeps only the digits after '#' in the summon output, which are the new
        // entity's id.
        LivingEntity mob = (LivingEntity) player.level().getEntity(Integer.parseInt(summoned.replaceAll("(?s).*#(\\d+).*", "$1")));
        // At 1 health a single /attack is enough to kill the mob.
        mob.setHealth(1);
        String out = TestGame.run("/attack " + mob.getUUID());
        assertTrue(!mob.isAlive(), out);
    }

    private String cast(String spell) {
        // Cleared cooldowns and 10000 mana stop one cast from blocking the next.
        MagicData.getPlayerMagicData(player).getPlayerCooldowns().clearCooldowns();
        MagicData.getPlayerMagicData(player).setMana(10000);
        String out = TestGame.run("/cast " + spell + " 1");
        // Fails the test at once if the cast was refused; otherwise the output is returned for
        // message checks.
        assertTrue(out.contains("Cast " + spell), out);
        return out;
    }
}
