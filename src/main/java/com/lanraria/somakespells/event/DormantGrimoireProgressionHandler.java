/*
 * Server-side listeners that feed dormant grimoire progress: both kills credited to a player and
 * spells that player casts are recorded on the dormant grimoire the player is holding, through the
 * helper. When the helper returns an empty stack, nothing is recorded.
 */
package com.lanraria.somakespells.event;

import com.lanraria.somakespells.item.DormantGrimoireProgressHelper;

import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

@EventBusSubscriber(modid = "somakespells", bus = EventBusSubscriber.Bus.GAME)
public class DormantGrimoireProgressionHandler {

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity().level().isClientSide())
            return;

        // The source's entity is the one credited with the damage, so a player's projectile kill
        // counts for that player.
        if (event.getSource().getEntity() instanceof Player player) {
            ItemStack dormantGrimoire = DormantGrimoireProgressHelper.getHeldDormantGrimoire(player);
            if (dormantGrimoire.isEmpty())
                return;

            LivingEntity target = event.getEntity();
            DormantGrimoireProgressHelper.recordKill(dormantGrimoire, target);
        }
    }

    @SubscribeEvent
    public static void onSpellCast(SpellOnCastEvent event) {
        // Casts with no school are dropped here, so getSchoolType().getId() below never runs on
        // null.
        if (event.getEntity().level().isClientSide || event.getSchoolType() == null)
            return;

        if (event.getEntity() instanceof Player player) {
            ItemStack dormantGrimoire = DormantGrimoireProgressHelper.getHeldDormantGrimoire(player);
            if (dormantGrimoire.isEmpty())
                return;

            // Casts are recorded by school id, not by spell.
            DormantGrimoireProgressHelper.recordSpellCast(dormantGrimoire, event.getSchoolType().getId());
        }
    }

}
