/*
 * Adds elemental follow-up damage after a living entity accepts a hit. At the start of hurt, the
 * eligible attacker is computed and pushed onto a per-entity stack, and at the return of that same
 * call it is popped. If hurt returned true, the auxiliary damages are applied, and the
 * invulnerability time and last-hurt amount from the physical hit are restored afterward.
 */
package com.lanraria.somakespells.mixin;

import com.lanraria.somakespells.event.ElementalAttributeDamageHandler;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Optional;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class LivingEntityDamageMixin {
    @Shadow protected float lastHurt;

    /**
     * Holds one entry per active hurt call, with an empty Optional when no attacker qualified, so
     * nested calls pop their own entries in last-in, first-out order.
     */
    @Unique
    private final Deque<Optional<LivingEntity>> lanraria$elementalAttackers = new ArrayDeque<>();

    @Inject(method = "hurt", at = @At("HEAD"))
    private void lanraria$captureElementalDamageContext(DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        LivingEntity target = (LivingEntity) (Object) this;
        LivingEntity attacker = ElementalAttributeDamageHandler.getEligibleAttacker(target, source, amount);
        // Capture before the original API can change hurt time. Nested hurt calls also nest here.
        this.lanraria$elementalAttackers.push(Optional.ofNullable(attacker));
    }

    @Inject(method = "hurt", at = @At("RETURN"))
    private void lanraria$applyElementalDamageAfterAcceptedHit(DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        // Guards against a return that has no matching entry on the stack.
        if (this.lanraria$elementalAttackers.isEmpty()) {
            return;
        }

        Optional<LivingEntity> attacker = this.lanraria$elementalAttackers.pop();
        // A rejected hit still pops its entry but adds no elemental damage.
        if (attacker.isPresent() && Boolean.TRUE.equals(cir.getReturnValue())) {
            LivingEntity target = (LivingEntity) (Object) this;
            int postPhysicalInvulnerability = target.invulnerableTime;
            float postPhysicalLastHurt = this.lastHurt;
            try {
                // These are sequential hits against the original physical event's iframes,
                // not simultaneous hits. Keep their internal double-hit protection isolated.
                ElementalAttributeDamageHandler.applyAuxiliaryDamages(attacker.get(), target);
            } finally {
                // Restoring in finally keeps the physical hit's values even if an auxiliary hit
                // throws.
                target.invulnerableTime = postPhysicalInvulnerability;
                this.lastHurt = postPhysicalLastHurt;
            }
        }
    }
}
