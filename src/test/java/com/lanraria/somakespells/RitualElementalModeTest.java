package com.lanraria.somakespells;

import com.lanraria.somakespells.ritual.RitualElementalMode;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class RitualElementalModeTest {
    @Test
    void modesParseByIdAndOrdinalWithNormalFallback() {
        assertEquals(RitualElementalMode.SOUL_FIRE, RitualElementalMode.fromId("SOUL_FIRE"));
        assertEquals(RitualElementalMode.NORMAL, RitualElementalMode.fromId(null));
        assertEquals(RitualElementalMode.INFERNAL_FIRE, RitualElementalMode.fromOrdinal(2));
        assertEquals(RitualElementalMode.NORMAL, RitualElementalMode.fromOrdinal(7));
        assertFalse(RitualElementalMode.NORMAL.isEmpowered());
        assertTrue(RitualElementalMode.SOUL_FIRE.isEmpowered());
    }
}
