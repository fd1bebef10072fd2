/*
 * Server-side tick listener that sets off an apocalyptic burst from any living entity carrying the
 * damned demomans effect. It fires on the effect's last tick, or earlier when health falls to the
 * effect's threshold fraction while more than 20 ticks remain. explode scales damage by amplifier,
 * by the entity's power multiplier for the apocalyptic burst spell and by the resolved
 * fire-element context, then spawns the burst with that context's soul and infernal flags.
 */
package com.lanraria.somakespells.event;

import com.lanraria.somakespells.effect.fire.DamnedDemomansEffect;
import com.lanraria.somakespells.entity.ApocalypticBurstEntity;
import com.lanraria.somakespells.registries.ModMobEffects;
import com.lanraria.somakespells.registries.ModSpells;
import com.lanraria.somakespells.util.FireElementContext;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber(modid = "somakespells", bus = EventBusSubscriber.Bus.GAME)
public class DamnedDemomansHandler {

    @SubscribeEvent
    public static void onLivingTick(EntityTickEvent.Pre event) {
        if (!(event.getEntity() instanceof LivingEntity entity)) {
            return;
        }

        if (entity.level().isClientSide) {
            return;
        }

        MobEffectInstance effectInstance = entity.getEffect(ModMobEffects.DAMNED_DEMOMANS);
        if (effectInstance == null) {
            return;
        }

        int duration = effectInstance.getDuration();
        int amplifier = effectInstance.getAmplifier();

        float maxHealth = entity.getMaxHealth();
        float currentHealth = entity.getHealth();
        // The currentHealth > 0 test keeps a dead entity from counting as low health.
        boolean lowHealth = (currentHealth > 0.0f) && (currentHealth / maxHealth) <= DamnedDemomansEffect.HEALTH_THRESHOLD;

        // Last tick of the effect
        boolean timeout = duration == 1;

        // On timeout the effect ends by itself, so it is not removed here.
        if (timeout) {
            explode(entity, amplifier);
        } else if (lowHealth && duration > 20) {
            explode(entity, amplifier);
            entity.removeEffect(ModMobEffects.DAMNED_DEMOMANS);
        }
    }

    private static void explode(LivingEntity entity, int amplifier) {
        Level level = entity.level();

        // Amplifier 0 gives 5 and amplifier 2 gives 15 before the multipliers.
        float damage = (amplifier + 1) * 5.0f;

        damage *= ModSpells.APOCALYPTIC_BURST.get().getEntityPowerMultiplier(entity);
        FireElementContext context = FireElementContext.resolveForSpell(
                entity,
                ModSpells.APOCALYPTIC_BURST.get());
        damage = context.applySupportedDamage(damage, entity);

        // The random difference lies in (-1, 1), so pitch is about 0.8 to 1.2 times 0.7, roughly
        // 0.56 to 0.84.
        level.playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                SoundEvents.GENERIC_EXPLODE, SoundSource.PLAYERS, 4.0f,
                (1.0f + (level.random.nextFloat() - level.random.nextFloat()) * 0.2f) * 0.7f);

        ApocalypticBurstEntity burst = new ApocalypticBurstEntity(level, entity, damage);
        // Radius grows by one block per amplifier level; amplifier 1 gives 4.
        burst.setMaxRadius(3.0f + amplifier);
        burst.setIsSoulFire(context.isSoulFire());
        burst.setIsInfernalFire(context.isInfernalFire());
        level.addFreshEntity(burst);
    }
}
