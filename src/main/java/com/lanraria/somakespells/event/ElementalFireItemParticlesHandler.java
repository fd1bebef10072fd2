/*
 * Spawns flame particles on the client above dropped fire, soul fire and infernal fire items. On
 * about one tick in four, each such item entity emits a single particle with small random offset
 * and drift; the particle kind follows the item.
 */
package com.lanraria.somakespells.event;

import com.lanraria.somakespells.registries.ModCompatItems;
import com.lanraria.somakespells.registries.ModItems;
import com.lanraria.somakespells.registries.ModParticles;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber(modid = "somakespells", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public class ElementalFireItemParticlesHandler {

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Pre event) {
        Entity entity = event.getEntity();
        // Besides the client-only subscription, the level check skips item entities on an
        // integrated server's level, which tick in the same process.
        if (!(entity instanceof ItemEntity itemEntity) || !itemEntity.level().isClientSide) {
            return;
        }

        ItemStack stack = itemEntity.getItem();
        if (!isElementalFire(stack)) {
            return;
        }

        Level level = itemEntity.level();
        RandomSource random = level.random;

        // Returns three ticks in four, so about five particles a second at 20 ticks per second.
        if (random.nextInt(4) != 0) {
            return;
        }

        ParticleOptions particle = getParticle(stack);

        // Horizontal jitter is ±0.09 blocks, and the height sits 0.52 to 0.66 above the entity's
        // position.
        double x = itemEntity.getX() + (random.nextDouble() - 0.5) * 0.18;
        double y = itemEntity.getY() + 0.52 + random.nextDouble() * 0.14;
        double z = itemEntity.getZ() + (random.nextDouble() - 0.5) * 0.18;

        // Drift is ±0.005 sideways and 0.01 to 0.03 upward, a slow rise.
        double vx = (random.nextDouble() - 0.5) * 0.01;
        double vy = 0.01 + random.nextDouble() * 0.02;
        double vz = (random.nextDouble() - 0.5) * 0.01;

        level.addParticle(particle, x, y, z, vx, vy, vz);
    }

    private static boolean isElementalFire(ItemStack stack) {
        return stack.getItem() == ModItems.FIRE.get()
                || stack.getItem() == ModItems.SOUL_FIRE.get()
                || ModCompatItems.isInfernalFireItem(stack.getItem());
    }

    private static ParticleOptions getParticle(ItemStack stack) {
        // Soul fire is checked first, then infernal fire, and regular fire is the fallback;
        // isElementalFire ensures only these three kinds reach here.
        if (stack.getItem() == ModItems.SOUL_FIRE.get()) {
            return ModParticles.SOUL_FIRE_FLAME_ANIM.get();
        }
        if (ModCompatItems.isInfernalFireItem(stack.getItem())) {
            return ModParticles.INFERNAL_FIRE_FLAME_ANIM.get();
        }
        return ModParticles.FIRE_FLAME_ANIM.get();
    }
}
