/* Stand-in for Minecraft's MobEffects: the vanilla effects the mod names, registered as minecraft:<name>; poison and wither hurt, slowness and weakness modify attributes. */
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MobEffects {
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = register("slowness", new MobEffect(MobEffectCategory.HARMFUL, 0x8BAFE0)
            .addAttributeModifier(Attributes.MOVEMENT_SPEED, ResourceLocation.withDefaultNamespace("effect.slowness"), -0.15D, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    public static final Holder<MobEffect> FIRE_RESISTANCE = register("fire_resistance", new MobEffect(MobEffectCategory.BENEFICIAL, 0xFF9900));
    /**
     * Hunger is a plain MobEffect in this stub, so it never ticks and costs no food, unlike
     * Minecraft, whose hunger effect adds food exhaustion to a player on every tick.
     */
    public static final Holder<MobEffect> HUNGER = register("hunger", new MobEffect(MobEffectCategory.HARMFUL, 0x587653));
    public static final Holder<MobEffect> WEAKNESS = register("weakness", new MobEffect(MobEffectCategory.HARMFUL, 0x484D48)
            .addAttributeModifier(Attributes.ATTACK_DAMAGE, ResourceLocation.withDefaultNamespace("effect.weakness"), -4.0D, AttributeModifier.Operation.ADD_VALUE));
    public static final Holder<MobEffect> POISON = register("poison", new DamageOverTimeEffect(MobEffectCategory.HARMFUL, 0x87A363, 25, false));
    public static final Holder<MobEffect> WITHER = register("wither", new DamageOverTimeEffect(MobEffectCategory.HARMFUL, 0x736156, 40, true));
    /** Its upward pull is applied by LivingEntity's movement. */
    public static final Holder<MobEffect> LEVITATION = register("levitation", new MobEffect(MobEffectCategory.HARMFUL, 0xCEFFFF));
    /** Its fall speed cap is applied by LivingEntity's movement. */
    public static final Holder<MobEffect> SLOW_FALLING = register("slow_falling", new MobEffect(MobEffectCategory.BENEFICIAL, 0xF3CFB9));

    private static Holder<MobEffect> register(String name, MobEffect effect) {
        return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, ResourceLocation.withDefaultNamespace(name), effect);
    }

    /** Poison (never below 1 health, magic damage) and wither (wither damage): 1 damage every (interval >> amplifier) ticks. */
    private static final class DamageOverTimeEffect extends MobEffect {
        private final int interval;
        private final boolean wither;

        DamageOverTimeEffect(MobEffectCategory category, int color, int interval, boolean wither) {
            super(category, color);
            this.interval = interval;
            this.wither = wither;
        }

        @Override
        public boolean applyEffectTick(LivingEntity entity, int amplifier) {
            if (wither) {
                entity.hurt(entity.damageSources().wither(), 1.0F);
            } else if (entity.getHealth() > 1.0F) {
                entity.hurt(entity.damageSources().magic(), 1.0F);
            }
            return true;
        }

        @Override
        public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
            int ticks = interval >> amplifier;
            return ticks <= 0 || duration % ticks == 0;
        }
    }
}
