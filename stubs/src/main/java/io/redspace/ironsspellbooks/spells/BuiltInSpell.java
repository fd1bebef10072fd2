/* Stand-in for Iron's Spells 'n Spellbooks's own spells (fireball, icicle ...): each hits the entity aimed at with spell damage, or heals the caster. */
package io.redspace.ironsspellbooks.spells;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.events.SpellHealEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.damage.DamageSources;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.common.NeoForge;

import java.util.List;

public class BuiltInSpell extends AbstractSpell {
    public static final float RANGE = 24f;

    private final ResourceLocation id;
    private final CastType castType;
    private final boolean heals;
    private final DefaultConfig defaultConfig;

    public BuiltInSpell(ResourceLocation id, ResourceLocation school, CastType castType, int castTime, int maxLevel, double cooldownSeconds,
                        int baseManaCost, int manaCostPerLevel, int baseSpellPower, int spellPowerPerLevel, boolean heals) {
        this.id = id;
        this.castType = castType;
        this.heals = heals;
        this.defaultConfig = new DefaultConfig().setSchoolResource(school).setMinRarity(SpellRarity.COMMON)
                .setMaxLevel(maxLevel).setCooldownSeconds(cooldownSeconds).build();
        this.castTime = castTime;
        this.baseManaCost = baseManaCost;
        this.manaCostPerLevel = manaCostPerLevel;
        this.baseSpellPower = baseSpellPower;
        this.spellPowerPerLevel = spellPowerPerLevel;
    }

    @Override
    public ResourceLocation getSpellResource() {
        return id;
    }

    @Override
    public DefaultConfig getDefaultConfig() {
        return defaultConfig;
    }

    @Override
    public CastType getCastType() {
        return castType;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        String key = heals ? "ui.irons_spellbooks.healing" : "ui.irons_spellbooks.damage";
        return List.of(Component.translatable(key, Utils.stringTruncation(getSpellPower(spellLevel, caster), 1)));
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        if (!level.isClientSide()) {
            float power = getSpellPower(spellLevel, entity);
            if (heals) {
                NeoForge.EVENT_BUS.post(new SpellHealEvent(entity, entity, power, getSchoolType()));
                entity.heal(power);
            } else {
                // Every damaging spell here hits the entity aimed at within RANGE at once, unlike
                // ISS, where spells such as fireball launch projectiles.
                HitResult hit = Utils.raycastForEntity(level, entity, RANGE, true);
                if (hit instanceof EntityHitResult entityHit && entityHit.getEntity() instanceof LivingEntity target) {
                    DamageSources.applyDamage(target, power, getDamageSource(entity));
                }
            }
        }
        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }
}
