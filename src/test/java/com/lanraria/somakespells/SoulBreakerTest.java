/*
 * With Magic From The East loaded and disableSoulBreakerBonusSoulDamage written into the config
 * before the game starts, the test checks that the soul weapons' bonus damage type deals nothing
 * while a Soul Breaker is in the main hand. The same hit still lands in full when the breaker is
 * only in the off hand. Before each test the world and inventory are cleared and a fresh Soul
 * Breaker is given. bonusHit measures the health a new armourless zombie loses to a 4-point hit of
 * that type.
 */
package com.lanraria.somakespells;

import static org.junit.jupiter.api.Assertions.*;

import com.lanraria.somakespells.compat.MagicFromTheEastCompat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Soul Breaker balance (Magic From The East on, disableSoulBreakerBonusSoulDamage on): its bonus soul hit is zeroed, nothing else. */
class SoulBreakerTest {
    private final ServerPlayer player = start();

    /**
     * The config has to be on disk before start, because TestGame launches the game only on its
     * first call.
     */
    private static ServerPlayer start() {
        TestGame.config("general/common.toml", "disableSoulBreakerBonusSoulDamage = true");
        return TestGame.start("iss_magicfromtheeast").player;
    }

    @BeforeEach
    void soulBreakerInHand() {
        TestGame.clearWorld();
        player.moveTo(0, 0, 0, 0, 0);
        player.getInventory().clearContent();
        TestGame.run("/give iss_magicfromtheeast:soul_breaker");
    }

    /** A zombie without armour right in front of the player. */
    private LivingEntity zombie() {
        // The first "#<digits>" in the summon output is the new zombie's entity id.
        Matcher id = Pattern.compile("#(\\d+)").matcher(TestGame.run("/summon minecraft:zombie 0 0 2"));
        assertTrue(id.find());
        LivingEntity zombie = (LivingEntity) player.serverLevel().getEntity(Integer.parseInt(id.group(1)));
        // A zombie's natural armour would otherwise cut the 4-point hit below 4.
        zombie.getAttribute(Attributes.ARMOR).setBaseValue(0.0);
        return zombie;
    }

    /** The soul weapons' bonus hit, dealt by the player to a fresh zombie; returns the health it lost. */
    private float bonusHit() {
        LivingEntity target = zombie();
        float before = target.getHealth();
        DamageSource bonus = player.damageSources().source(MagicFromTheEastCompat.SOUL_WEAPONS_BONUS, player);
        // The bonus source is applied directly, with the player as the attacker, so no weapon
        // swing is involved.
        target.hurt(bonus, 4.0F);
        return before - target.getHealth();
    }

    @Test
    void soulBreakersBonusSoulHitDealsNothing() {
        assertTrue(player.getMainHandItem().is(MagicFromTheEastCompat.getSoulBreakerItem().orElseThrow()));
        assertEquals(0.0F, bonusHit());
    }

    @Test
    void onlyTheBonusHitOfASoulBreakerInTheMainHandIsZeroed() {
        LivingEntity target = zombie();
        float before = target.getHealth();
        // A normal attack with the breaker must still hurt, so the balance setting zeroes only the
        // bonus hit.
        assertTrue(TestGame.run("/attack " + target.getUUID()).contains("Hit "));
        assertTrue(target.getHealth() < before, "the soul breaker's own swing still hurts");

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SWORD));
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(MagicFromTheEastCompat.getSoulBreakerItem().orElseThrow()));
        // The armourless zombie loses the full 4.0 when the breaker is in the off hand.
        assertEquals(4.0F, bonusHit(), "a soul breaker in the off hand leaves the bonus hit alone");
    }
}
