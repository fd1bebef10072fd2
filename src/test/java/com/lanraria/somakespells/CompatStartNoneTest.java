package com.lanraria.somakespells;

import static org.junit.jupiter.api.Assertions.*;

import com.lanraria.somakespells.config.progression.SpellbookProgressionConfig;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The start with no optional mod: none of their compat content is registered, and the progression falls back to vanilla mobs. */
class CompatStartNoneTest {
    @Test
    void noOptionalModNoCompatContent() {
        assertEquals(List.of(), CompatStartTest.registered(TestGame.start()));
        assertEquals("minecraft:cave_spider", SpellbookProgressionConfig.SANGUINE_TESTAMENT.tier1.read().finalMobId());
    }
}
