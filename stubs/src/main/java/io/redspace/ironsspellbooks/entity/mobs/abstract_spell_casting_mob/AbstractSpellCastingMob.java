/* Stand-in for Iron's Spells 'n Spellbooks's AbstractSpellCastingMob: a mob with its own MagicData that casts spells through the cast flow. */
package io.redspace.ironsspellbooks.entity.mobs.abstract_spell_casting_mob;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public abstract class AbstractSpellCastingMob extends PathfinderMob implements GeoEntity {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private MagicData magicData;

    protected AbstractSpellCastingMob(EntityType<? extends PathfinderMob> entityType, Level level) {
        super(entityType, level);
    }

    public MagicData getMagicData() {
        if (magicData == null) {
            magicData = new MagicData(this);
        }
        return magicData;
    }

    public boolean isCasting() {
        return getMagicData().isCasting();
    }

    /**
     * Casts the spell (server side) when it is off cooldown and the mob has the mana: an INSTANT spell at once, a
     * LONG or CONTINUOUS one starts its cast time. Returns whether it started.
     */
    public boolean initiateCastSpell(AbstractSpell spell, int spellLevel) {
        MagicData data = getMagicData();
        if (level().isClientSide() || data.isCasting() || data.getPlayerCooldowns().isOnCooldown(spell)
                || data.getMana() < spell.getManaCost(spellLevel) || !spell.checkPreCastConditions(level(), spellLevel, this, data)) {
            return false;
        }
        if (spell.getCastType() == CastType.INSTANT) {
            spell.castSpell(level(), spellLevel, this, CastSource.MOB, data, true);
            spell.onServerCastComplete(level(), spellLevel, this, data, false);
        } else {
            data.initiateCast(spell, spellLevel, spell.getEffectiveCastTime(spellLevel, this), CastSource.MOB, "");
            spell.onServerPreCast(level(), spellLevel, this, data);
        }
        return true;
    }

    /** Ticks the mob's magic (mana, cooldowns, a running cast) on the server. */
    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide()) {
            MagicManager.tick(this);
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
