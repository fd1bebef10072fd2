/*
 * Spends necklace charges for fire-school spells cast on the server. A cast qualifies only when
 * the resolved fire context is neither normal fire nor sourced from the held item. It then takes
 * one charge from the matching equipped necklace: the infernal one when the context is infernal
 * fire and Born in Chaos is loaded, otherwise the soul fire one. An action-bar message appears
 * when that charge was the last.
 */
package com.lanraria.somakespells.event;

import com.lanraria.somakespells.compat.BornInChaosCompat;
import com.lanraria.somakespells.item.ElementalChargeNecklaceItem;
import com.lanraria.somakespells.registries.ModCompatItems;
import com.lanraria.somakespells.registries.ModItems;
import com.lanraria.somakespells.util.FireElementContext;

import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;

@EventBusSubscriber(modid = "somakespells", bus = EventBusSubscriber.Bus.GAME)
public class ElementalNecklaceChargeHandler {
    private static final String RITUAL_FLAME_SPELL_ID = "somakespells:ritual_flame";

    @SubscribeEvent
    public static void onSpellCast(SpellOnCastEvent event) {
        if (event.getEntity().level().isClientSide()) return;
        if (event.getSchoolType() == null) return;
        if (!SchoolRegistry.FIRE_RESOURCE.equals(event.getSchoolType().getId())) return;
        // Ritual flame is exempt by its spell id and never spends a charge.
        if (RITUAL_FLAME_SPELL_ID.equals(event.getSpellId())) return;

        Player player = event.getEntity();
        // No charge is taken while the player's recast data already holds an entry for this spell
        // id.
        if (MagicData.getPlayerMagicData(player).getPlayerRecasts().hasRecastForSpell(event.getSpellId())) return;

        FireElementContext context = FireElementContext.resolve(player);
        // Normal fire, or fire supplied by the held item, needs no necklace, so nothing is
        // consumed.
        if (context.fromHeldItem() || context.isNormalFire()) return;

        // Without Born in Chaos an infernal context finds no necklace and takes nothing; every
        // other non-normal context uses the soul fire necklace.
        Optional<ItemStack> necklaceStack = context.isInfernalFire()
                ? BornInChaosCompat.isLoaded()
                    ? ElementalChargeNecklaceItem.findEquippedStack(player, ModCompatItems.INFERNAL_FIRE_NECKLACE.get())
                    : Optional.empty()
                : ElementalChargeNecklaceItem.findEquippedStack(player, ModItems.SOUL_FIRE_NECKLACE.get());
        // The type test supplies the necklace instance whose charge methods operate on the found
        // stack.
        if (necklaceStack.isEmpty() || !(necklaceStack.get().getItem() instanceof ElementalChargeNecklaceItem necklace)) return;

        if (!necklace.consumeCharge(necklaceStack.get())) return;

        // Runs only after a charge was consumed, so the message marks the cast that used the last
        // charge.
        if (!necklace.hasCharges(necklaceStack.get())) {
            player.displayClientMessage(Component.translatable("item.somakespells.elemental_necklace.empty"), true);
        }
    }
}
