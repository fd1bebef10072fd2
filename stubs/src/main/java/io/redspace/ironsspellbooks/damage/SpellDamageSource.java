/* Stand-in for Iron's Spells 'n Spellbooks's SpellDamageSource: a damage source that knows the spell behind it (school damage type, lifesteal, i-frames). */
package io.redspace.ironsspellbooks.damage;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;

import javax.annotation.Nullable;

public class SpellDamageSource extends net.minecraft.world.damagesource.DamageSource {
    private static final ResourceKey<DamageType> MAGIC = ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("minecraft", "magic"));

    private final AbstractSpell spell;
    private float lifestealPercent;
    private int iFrames = -1;

    public SpellDamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity, AbstractSpell spell) {
        super(type, directEntity, causingEntity);
        this.spell = spell;
    }

    /** A source of the spell's school damage type, dealt by attacker (through projectile when there is one). */
    public static SpellDamageSource source(@Nullable Entity projectile, Entity attacker, AbstractSpell spell) {
        SchoolType school = spell.getSchoolType();
        ResourceKey<DamageType> type = school == null ? MAGIC : school.getDamageType();
        Entity direct = projectile == null ? attacker : projectile;
        Holder<DamageType> holder = attacker.damageSources().source(type, direct, attacker).typeHolder();
        return new SpellDamageSource(holder, direct, attacker, spell);
    }

    public AbstractSpell spell() {
        return spell;
    }

    public float getLifestealPercent() {
        return lifestealPercent;
    }

    public SpellDamageSource setLifestealPercent(float lifestealPercent) {
        this.lifestealPercent = lifestealPercent;
        return this;
    }

    /** Hurt immunity ticks left on the target after a hit; -1 keeps the normal ones. */
    public int getIFrames() {
        return iFrames;
    }

    public SpellDamageSource setIFrames(int iFrames) {
        this.iFrames = iFrames;
        return this;
    }
}
