package com.lanraria.somakespells;

import static org.junit.jupiter.api.Assertions.*;

import com.lanraria.somakespells.item.RedSoulLanternProgressHelper;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SpiritRitualProgressionTest {
    private ServerPlayer player;

    @BeforeEach
    void holdAnEmptyLantern() {
        player = TestGame.start("legendary_monsters", "iss_magicfromtheeast").player;
        player.getInventory().clearContent();
        TestGame.run("/tick 5");
        TestGame.run("/give somakespells:red_soul_lantern");
    }

    private String cast(String spell) {
        MagicData magic = MagicData.getPlayerMagicData(player);
        magic.getPlayerCooldowns().clearCooldowns();
        magic.setMana(10000);
        String out = TestGame.run("/cast somakespells:" + spell + " 1");
        assertTrue(out.contains("Cast "), out);
        return out + TestGame.run("/tick 100");
    }

    private List<String> stored(int slot) {
        return RedSoulLanternProgressHelper.getStoredSpells(player.getInventory().getItem(slot));
    }

    @Test
    void aSpiritCastIsAbsorbedByTheHeldLantern() {
        cast("grave_sigil");
        assertEquals(List.of("somakespells:grave_sigil"), stored(0));
    }

    @Test
    void theLanternTakesThreeDistinctSpiritSpellsFullestLanternFirstAndIgnoresCrimsonReflection() {
        cast("soul_bastion");
        cast("soul_bastion");
        TestGame.run("/cast somakespells:blood_cut 1");
        TestGame.run("/tick 100");
        assertEquals(List.of("somakespells:soul_bastion"), stored(0));

        TestGame.run("/give somakespells:red_soul_lantern");
        cast("spiral_of_ruin");
        assertTrue(cast("grave_sigil").contains("red_soul_lantern.ready"));
        assertEquals(List.of("somakespells:soul_bastion", "somakespells:spiral_of_ruin", "somakespells:grave_sigil"), stored(0));
        cast("soul_reprisal");
        assertEquals(List.of("somakespells:soul_reprisal"), stored(1));

        cast("crimson_reflection");
        TestGame.run("/tick 100");
        assertEquals(List.of(), stored(0));
        assertEquals(List.of("somakespells:soul_reprisal"), stored(1));
    }
}
