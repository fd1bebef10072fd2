/*
 * While the Red Soul effect is active, killing hostile mobs extends its duration. The handler runs
 * only when Legendary Monsters is loaded and the killer is a server player with the effect.
 * Self-kills, Red Echo entities and victims that are not Enemy are ignored. The bonus is picked by
 * tier, and the player gets an action-bar message only when RedSoulDurationHelper reports that
 * time was added.
 */
package com.lanraria.somakespells.event;

import com.lanraria.somakespells.compat.LegendaryMonstersCompat;
import com.lanraria.somakespells.entity.RedEchoEntity;
import com.lanraria.somakespells.registries.ModMobEffects;
import com.lanraria.somakespells.util.RedSoulDurationHelper;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.raid.Raider;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

@EventBusSubscriber(modid = "somakespells", bus = EventBusSubscriber.Bus.GAME)
public final class RedSoulCombatHandler {

    /**
     * At 20 ticks per second, these are 2, 5 and 10 seconds.
     */
    private static final int NORMAL_KILL_TICKS = 40;
    private static final int ELITE_KILL_TICKS = 100;
    private static final int BOSS_KILL_TICKS = 200;

    private RedSoulCombatHandler() {
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!LegendaryMonstersCompat.isLoaded()) {
            return;
        }
        if (!(event.getSource().getEntity() instanceof ServerPlayer player) || !player.hasEffect(ModMobEffects.RED_SOUL)) {
            return;
        }

        LivingEntity victim = event.getEntity();
        // Excluding RedEchoEntity stops the mod's own summons from feeding the timer.
        if (victim == player || victim instanceof RedEchoEntity || !(victim instanceof Enemy)) {
            return;
        }

        int bonusTicks = getKillBonus(victim);
        if (RedSoulDurationHelper.addTime(player, bonusTicks)) {
            player.displayClientMessage(Component.literal("[Red Soul] ")
                    .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD)
                    .append(Component.translatable("message.somakespells.red_soul.time_gained", bonusTicks / 20)
                            .withStyle(ChatFormatting.RED)), true);
        }
    }

    private static int getKillBonus(LivingEntity victim) {
        // Boss is tested first, so a raider with 200 or more max health earns 200 ticks, not 100.
        if (victim instanceof EnderDragon || victim instanceof WitherBoss || victim.getMaxHealth() >= 200.0F) {
            return BOSS_KILL_TICKS;
        }
        // Either the Raider class or the raiders tag makes a victim elite, as does 50 or more max
        // health.
        if (victim instanceof Raider || victim.getType().is(EntityTypeTags.RAIDERS) || victim.getMaxHealth() >= 50.0F) {
            return ELITE_KILL_TICKS;
        }
        return NORMAL_KILL_TICKS;
    }
}
