/*
 * With Tunes 'n Tomes loaded, casts two melody spells and checks the sleepy effect they apply. The
 * effect is looked up by id in the registry when the test is built.
 */
package com.lanraria.somakespells;

import static org.junit.jupiter.api.Assertions.*;

import com.lanraria.somakespells.compat.TunesCompat;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Tunes 'n Tomes on: the melody spells that put their targets to sleep with its sleepy effect. */
class TunesContentTest {
    private final ServerPlayer player = TestGame.start("tunes_n_tomes").player;
    /**
     * orElseThrow fails the test if the sleepy effect id is not registered, which happens when the
     * compat mod did not load.
     */
    private final Holder<MobEffect> sleepy = BuiltInRegistries.MOB_EFFECT.getHolder(TunesCompat.SLEEPY_EFFECT_ID).orElseThrow();

    /** A cleared world with the player at the origin looking a little down along +z, rested: no effects, full mana, no cooldowns. */
    @BeforeEach
    void rested() {
        TestGame.clearWorld();
        // Unlike the other tests, the inventory is left as it is; yaw 0 and pitch 10 aim slightly
        // down toward the zombie at z = 3.
        player.moveTo(0, 0, 0, 0, 10);
        new ArrayList<>(player.getActiveEffects()).forEach(effect -> player.removeEffect(effect.getEffect()));
        player.setHealth(player.getMaxHealth());
        MagicData magic = MagicData.getPlayerMagicData(player);
        magic.getPlayerCooldowns().clearCooldowns();
        magic.setMana(MagicData.getMaxMana(player));
    }

    @Test
    void slumberMelodyPutsTheTargetToSleep() {
        Matcher id = Pattern.compile("#(\\d+)").matcher(TestGame.run("/summon minecraft:zombie 0 0 3"));
        assertTrue(id.find());
        LivingEntity zombie = (LivingEntity) player.serverLevel().getEntity(Integer.parseInt(id.group(1)));
        String cast = TestGame.run("/cast somakespells:slumber_melody 1");
        assertTrue(cast.contains("Cast "), cast);
        TestGame.run("/tick 41");
        MobEffectInstance sleep = zombie.getEffect(sleepy);
        assertNotNull(sleep, "the target sleeps");
        // At level 1 the full duration is 100 + 40 = 140 ticks. Some of it has run out before this
        // check, so the value must be above 100 but at most 140.
        assertTrue(sleep.getDuration() > 100 && sleep.getDuration() <= 140, "100 + 40 per level ticks: " + sleep.getDuration());
    }

    @Test
    void comfortingLullabyHealsTheHurtCasterAndMakesThemSleepy() {
        // At half health the healing can be measured.
        player.setHealth(10);
        String cast = TestGame.run("/cast somakespells:comforting_lullaby 1");
        assertTrue(cast.contains("Cast "), cast);
        TestGame.run("/tick 20");
        assertTrue(player.getHealth() > 10, "healed: " + player.getHealth());
        MobEffectInstance sleep = player.getEffect(sleepy);
        assertNotNull(sleep, "sleepy while the lullaby plays");
        // Each pulse sets the effect back to 60 ticks instead of adding on, so it never shows more
        // than 60.
        assertTrue(sleep.getDuration() <= 60, "reapplied for 60 ticks each pulse: " + sleep.getDuration());
    }
}
