/*
 * Exposes a setter for the private duration field of MobEffectInstance; callers cast an instance
 * to this interface.
 */
package com.lanraria.somakespells.mixin;

import net.minecraft.world.effect.MobEffectInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(MobEffectInstance.class)
public interface MobEffectInstanceAccessor {
    @Accessor("duration")
    void lanraria$setDuration(int duration);
}
