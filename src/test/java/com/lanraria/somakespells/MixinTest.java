/*
 * Checks three behaviors in the running game. After Combustion is cast, a fist hit is followed by
 * a fire hit. A Cataclysm fire altar block entity carries and saves ritual state. Familiar taming
 * is capped by the configured limit. The static block writes a familiar limit of 2 before
 * TestGame.start runs in the field initializer, because static initializers run in textual order.
 * Entities are summoned at 0 0 2 and found by the id in the summon output.
 */
package com.lanraria.somakespells;

import static org.junit.jupiter.api.Assertions.*;

import com.lanraria.somakespells.block.entity.SoulFireAltarState;
import com.lanraria.somakespells.event.PedestalRitualHandler;
import com.lanraria.somakespells.registries.ModParticles;
import com.lanraria.somakespells.ritual.RitualElementalMode;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** The mod's mixins, applied at class load by the agent, take effect in the running game. */
class MixinTest {
    static {
        TestGame.config("general/common.toml", "familiarLimit = 2");
    }

    private static final Launcher GAME = TestGame.start("legendary_monsters", "familiarslib");

    static LivingEntity summon(String type) {
        Matcher id = Pattern.compile("#(\\d+)").matcher(TestGame.run("/summon " + type + " 0 0 2"));
        assertTrue(id.find(), "nothing summoned: " + type);
        return (LivingEntity) GAME.server.overworld().getEntity(Integer.parseInt(id.group(1)));
    }

    @Test
    void fireDamageAttributeAddsAFireHitAfterAPhysicalHit() {
        LivingEntity zombie = summon("minecraft:zombie");
        // The 20 ticks run after the cast and before the hit, so the cast has finished when the
        // attack lands.
        TestGame.run("/cast somakespells:combustion 1");
        TestGame.run("/tick 20");
        float before = zombie.getHealth();
        String hit = TestGame.run("/attack " + zombie.getUUID());
        assertTrue(hit.contains("Hit "), hit);
        // 1 from the fist, then the mixin's fire hit of 5 (Combustion I) after it.
        assertTrue(zombie.getHealth() < before - 4, "health " + before + " -> " + zombie.getHealth());
        // The zombie must also be left burning after the hit.
        assertTrue(zombie.getRemainingFireTicks() > 0);
    }

    @Test
    void altarBlockEntityCarriesTheRitualStateAndSavesIt() {
        BlockPos pos = new BlockPos(6, 0, 6);
        TestGame.run("/setblock 6 0 6 cataclysm:altar_of_fire");
        BlockEntity altar = GAME.server.overworld().getBlockEntity(pos);
        // assertInstanceOf checks that the altar implements SoulFireAltarState and returns it cast
        // to that type.
        SoulFireAltarState state = assertInstanceOf(SoulFireAltarState.class, altar);
        // Puts the altar into soul fire mode with one position two blocks east and 3 charges; the
        // mode id and the 3 must then appear in the saved tag under the mod's keys.
        state.lanraria$activateRitualMode(RitualElementalMode.SOUL_FIRE, List.of(pos.offset(2, 0, 0)), 3);
        CompoundTag saved = altar.saveWithoutMetadata(GAME.server.overworld().registryAccess());
        assertEquals(RitualElementalMode.SOUL_FIRE.id(), saved.getString("LanrariaRitualMode"));
        assertEquals(3, saved.getInt("LanrariaRitualCharges"));
        // The client's altar gets the mode with its update tag, and its animateTick gives off the soul fire lava instead.
        TestGame.run("/tick 1");
        Minecraft mc = Minecraft.getInstance();
        // Steps the game one tick at a time, up to 100 ticks, until the client has a soul fire
        // lava particle, and stops early once one appears.
        for (int tick = 0; tick < 100 && mc.particleEngine.getParticles().stream()
                .noneMatch(particle -> mc.particleEngine.typeOf(particle) == ModParticles.SOUL_FIRE_LAVA.get()); tick++) {
            TestGame.run("/tick 1");
        }
        assertTrue(mc.particleEngine.getParticles().stream().anyMatch(particle -> mc.particleEngine.typeOf(particle) == ModParticles.SOUL_FIRE_LAVA.get()));
        // Resetting the soul fire network at the altar's position must return the altar to normal
        // mode.
        PedestalRitualHandler.resetSoulFireNetwork(GAME.server.overworld(), pos);
        assertEquals(RitualElementalMode.NORMAL, state.lanraria$getRitualMode());
    }

    @Test
    void familiarCapacityFollowsTheConfiguredLimit() {
        // Each tame reply shows the count against the limit of 2 set in the static block, and the
        // third tame is refused once both slots are used.
        String first = TestGame.run("/tame " + summon("minecraft:zombie").getUUID());
        assertTrue(first.contains("Tamed minecraft:zombie") && first.contains(", 1/2"), first);
        String second = TestGame.run("/tame " + summon("minecraft:zombie").getUUID());
        assertTrue(second.contains("Tamed minecraft:zombie") && second.contains(", 2/2"), second);
        String third = TestGame.run("/tame " + summon("minecraft:zombie").getUUID());
        assertTrue(third.contains("no room for another familiar, 2/2"), third);
    }
}
