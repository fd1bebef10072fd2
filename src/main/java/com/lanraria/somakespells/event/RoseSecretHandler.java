/*
 * Makes any living entity under the Rose Secret effect take no damage by zeroing each hit before
 * it is applied. The check runs on every LivingDamageEvent.Pre.
 */
package com.lanraria.somakespells.event;

import com.lanraria.somakespells.registries.ModMobEffects;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

@EventBusSubscriber(modid = "somakespells", bus = EventBusSubscriber.Bus.GAME)
public final class RoseSecretHandler {

    private RoseSecretHandler() {
    }

    @SubscribeEvent
    public static void onBeforeDamageTaken(LivingDamageEvent.Pre event) {
        LivingEntity livingEntity = event.getEntity();
        if (livingEntity.hasEffect(ModMobEffects.ROSE_SECRET)) {
            // Setting the damage to 0 keeps the event alive, so other listeners and post-damage
            // hooks still see the hit.
            event.setNewDamage(0.0F);
        }
    }
}
