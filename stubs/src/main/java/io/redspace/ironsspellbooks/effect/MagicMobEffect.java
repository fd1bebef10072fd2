/* Stand-in for Iron's Spells 'n Spellbooks's MagicMobEffect: a mob effect with hooks for when it is added to and removed from an entity. */
package io.redspace.ironsspellbooks.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

public class MagicMobEffect extends MobEffect {
    public MagicMobEffect(MobEffectCategory category, int color) {
        super(category, color);
    }

    /** Called when the effect is put on the entity. */
    public void onEffectAdded(LivingEntity livingEntity, int amplifier) {
    }

    /** Called when the effect leaves the entity (removed or run out); the entity's effect code calls it. */
    public void onEffectRemoved(LivingEntity livingEntity, int amplifier) {
    }
}
