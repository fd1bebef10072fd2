package com.lanraria.somakespells;

import static org.junit.jupiter.api.Assertions.*;

import com.lanraria.somakespells.registries.ModMobEffects;
import com.lanraria.somakespells.registries.ModSpells;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Blaze;
import org.junit.jupiter.api.Test;

/** The cast flow the mod's spells run through: mana, cast time, cooldown, refusal; and a mod effect's life on a mob. */
class CastFlowTest {
    private final ServerPlayer player = TestGame.start().player;

    private LivingEntity blazeAhead(int distance) {
        TestGame.run("/summon minecraft:blaze 0 0 " + distance);
        return player.serverLevel().getEntitiesOfClass(Blaze.class, player.getBoundingBox().inflate(16)).getLast();
    }

    @Test
    void instantAndLongCastsSpendManaSetCooldownsAndActOnTheTarget() {
        MagicData magic = MagicData.getPlayerMagicData(player);
        LivingEntity near = blazeAhead(3);
        float mana = magic.getMana();
        assertTrue(TestGame.run("/cast somakespells:ram_tchum 1").contains("Cast "));
        assertEquals(mana - ModSpells.RAM_TCHUM.get().getManaCost(1), magic.getMana(), 0.01f);
        assertTrue(magic.getPlayerCooldowns().isOnCooldown(ModSpells.RAM_TCHUM.get()));
        assertTrue(near.getHealth() < near.getMaxHealth(), "the instant spell hurt nothing");
        assertTrue(TestGame.run("/cast somakespells:ram_tchum 1").contains("Could not cast"), "cast again while cooling down");

        LivingEntity far = blazeAhead(4);
        float before = far.getHealth();
        mana = magic.getMana();
        assertTrue(TestGame.run("/cast somakespells:lightning_spear 1").contains("Cast "));
        TestGame.run("/tick 30");
        assertEquals(mana - ModSpells.LIGHTNING_SPEAR.get().getManaCost(1), magic.getMana(), 2f); // less what regenerates meanwhile
        assertTrue(magic.getPlayerCooldowns().isOnCooldown(ModSpells.LIGHTNING_SPEAR.get()));
        assertTrue(far.getHealth() < before, "the long spell hurt nothing");

        magic.getPlayerCooldowns().clearCooldowns();
        magic.setMana(1);
        assertTrue(TestGame.run("/cast somakespells:ram_tchum 1").contains("Could not cast"), "cast with too little mana");
        assertEquals(1, magic.getMana(), 0.5f);
    }

    @Test
    void aModEffectTicksOnAMobAndExpires() {
        LivingEntity blaze = blazeAhead(6);
        blaze.addEffect(new MobEffectInstance(ModMobEffects.ELECTROCUTED, 30, 0));
        TestGame.run("/tick 12");
        assertTrue(blaze.getHealth() < blaze.getMaxHealth(), "electrocution dealt no damage");
        TestGame.run("/tick 30");
        assertFalse(blaze.hasEffect(ModMobEffects.ELECTROCUTED), "the effect did not expire");
        float after = blaze.getHealth();
        TestGame.run("/tick 40");
        assertEquals(after, blaze.getHealth(), 0.01f);
    }
}
