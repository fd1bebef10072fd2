/*
 * Gives physical hits from an attacker under this effect a watery side effect. The static handler
 * listens on the game bus for damage that has already been applied. On the server, when a living
 * direct attacker has Submerged and the hit is physical, it puts a short hidden Wet effect on the
 * target. It then sends one splash particle on the side of the target that faces the attacker. The
 * effect class only forwards its category and colour.
 */
package com.lanraria.somakespells.effect.aqua;

import com.lanraria.somakespells.registries.ModMobEffects;
import com.lanraria.somakespells.registries.ModParticles;

import dev.shadowsoffire.apothic_attributes.util.AttributesUtil;

import io.redspace.ironsspellbooks.effect.ISyncedMobEffect;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

@EventBusSubscriber(modid = "somakespells", bus = EventBusSubscriber.Bus.GAME)
public class SubmergedEffect extends MagicMobEffect implements ISyncedMobEffect {
    public static final float AQUA_SPELL_POWER_PER_LEVEL = 0.05f;
    /**
     * 100 ticks is five seconds at the normal 20 ticks per second, and each qualifying hit adds
     * Wet again.
     */
    private static final int WET_DURATION_TICKS = 100;

    public SubmergedEffect(MobEffectCategory mobEffectCategory, int color) {
        super(mobEffectCategory, color);
    }

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent.Post event) {
        if (event.getEntity().level().isClientSide()) {
            return;
        }

        if (!AttributesUtil.isPhysicalDamage(event.getSource())) {
            return;
        }

        // This uses getDirectEntity, so a projectile is the direct entity and fails this check;
        // only the living thing that struck in person counts.
        if (!(event.getSource().getDirectEntity() instanceof LivingEntity attacker)) {
            return;
        }

        if (!attacker.hasEffect(ModMobEffects.SUBMERGED)) {
            return;
        }

        LivingEntity target = event.getEntity();
        // Wet is applied at amplifier 0, not ambient, with no particles and with its icon shown.
        target.addEffect(new MobEffectInstance(ModMobEffects.WET, WET_DURATION_TICKS, 0, false, false, true));

        if (target.level() instanceof ServerLevel serverLevel) {
            Vec3 center = target.getBoundingBox().getCenter();
            Vec3 towardAttacker = attacker.getEyePosition().subtract(center);
            // The offset is skipped when the attacker's eyes sit almost at the target's centre,
            // because normalizing a near-zero vector gives no usable direction.
            if (towardAttacker.lengthSqr() > 0.0001) {
                // For example, a target 0.6 wide moves the splash 0.27 blocks toward the attacker.
                center = center.add(towardAttacker.normalize().scale(target.getBbWidth() * 0.45D));
            }

            serverLevel.sendParticles(
                    ModParticles.SUBMERGED_HIT_SPLASH.get(),
                    center.x,
                    center.y,
                    center.z,
                    1,
                    0.02D,
                    0.03D,
                    0.02D,
                    0.0D
            );
        }
    }
}
