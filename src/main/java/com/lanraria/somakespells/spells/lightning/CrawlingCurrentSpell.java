/*
 * Configures an epic-rarity, five-level lightning spell and spawns the entity that carries out its
 * effect. On the server, onCast builds one CrawlingCurrentEntity and hands it the caster, the look
 * direction, the damage from getDamage and the stun length from getStunTicks. Beyond that spawn,
 * the spell does nothing to targets itself. getUniqueInfo reads the same two helpers plus the
 * entity's MAX_SPREAD_RADIUS, so the tooltip matches what a cast delivers.
 */
package com.lanraria.somakespells.spells.lightning;

import com.lanraria.somakespells.entity.CrawlingCurrentEntity;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.registries.SoundRegistry;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Instant lightning spell that sends a current crawling out over the ground from the caster's
 * feet. The CrawlingCurrentEntity places itself on the surface, grows to its full radius and
 * strikes and stuns each enemy once as it reaches them.
 */
public class CrawlingCurrentSpell extends AbstractSpell {
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "crawling_current");
    /**
     * Cooldown is in seconds, here 25. Capping levels at 5 caps getStunTicks at 40 ticks.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(SchoolRegistry.LIGHTNING_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(25)
            .build();

    /**
     * The inherited AbstractSpell methods read these cost and power fields. castTime 0 goes with
     * the INSTANT cast type returned below.
     */
    public CrawlingCurrentSpell() {
        this.manaCostPerLevel = 20;
        this.baseSpellPower = 8;
        this.spellPowerPerLevel = 2;
        this.castTime = 0;
        this.baseManaCost = 60;
    }

    @Override
    public CastType getCastType() {
        return CastType.INSTANT;
    }

    @Override
    public DefaultConfig getDefaultConfig() {
        return defaultConfig;
    }

    @Override
    public ResourceLocation getSpellResource() {
        return spellId;
    }

    @Override
    public Optional<SoundEvent> getCastStartSound() {
        return Optional.of(SoundRegistry.SHOCKWAVE_CAST.get());
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.TOUCH_GROUND_ANIMATION;
    }

    /**
     * Damage and radius are truncated to one decimal and the stun is shown as a time. The radius
     * is the entity's constant, so that line reads the same at every level.
     */
    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.translatable("ui.irons_spellbooks.damage",
                        Utils.stringTruncation(getDamage(spellLevel, caster), 1)),
                Component.translatable("ui.irons_spellbooks.radius",
                        Utils.stringTruncation(CrawlingCurrentEntity.MAX_SPREAD_RADIUS, 1)),
                Component.translatable("ui.irons_spellbooks.effect_length",
                        Utils.timeFromTicks(getStunTicks(spellLevel), 1))
        );
    }

    @Override
    public void onCast(Level world, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        // The pattern match keeps the spawn on the server side. On the client only the inherited
        // onCast below runs.
        if (world instanceof ServerLevel serverLevel) {
            serverLevel.addFreshEntity(new CrawlingCurrentEntity(serverLevel, entity, entity.getLookAngle(),
                    getDamage(spellLevel, entity), getStunTicks(spellLevel)));
        }

        super.onCast(world, spellLevel, entity, castSource, playerMagicData);
    }

    private float getDamage(int spellLevel, LivingEntity caster) {
        return getSpellPower(spellLevel, caster);
    }

    /**
     * Twenty ticks plus four per level: level 1 gives 24 ticks (1.2 s) and level 5 gives 40 ticks
     * (2 s), at 20 ticks a second.
     */
    private int getStunTicks(int spellLevel) {
        return 20 + spellLevel * 4;
    }
}
