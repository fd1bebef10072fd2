/*
 * Casts a long-charged water jet at whatever the caster aims at. On the server, onCast raycasts up
 * to RANGE blocks and takes the hit entity's position, or else the ray's own location. It moves
 * that point to ground level and spawns a SeaSerpentJetEntity there with the caster's yaw, the
 * damage from getDamage and the caster as owner. getUniqueInfo reads the same getDamage and RANGE,
 * so the tooltip and the cast stay in step.
 */
package com.lanraria.somakespells.spells.aqua;

import com.lanraria.somakespells.entity.SeaSerpentJetEntity;
import com.lanraria.somakespells.registries.ModSchools;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.api.util.Utils;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Long-cast spell that bursts a sea serpent jet out of the ground under the entity the caster
 * aims at, or under the aimed point when no entity is hit. The jet erupts twice and throws the
 * targets it hits upward.
 */
public class SeaSerpentJetSpell extends AbstractSpell {
    /**
     * Reach of the aiming raycast in blocks; the tooltip shows the same value as the distance
     * line.
     */
    private static final float RANGE = 24.0f;

    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "sea_serpent_jet");
    private final DefaultConfig defaultConfig;

    public SeaSerpentJetSpell() {
        // Minimum rarity, aqua school, max level 5 and a 12 second cooldown; the mana and power
        // fields below are the base and per-level values AbstractSpell works from.
        this.defaultConfig = new DefaultConfig()
                .setMinRarity(SpellRarity.RARE)
                .setSchoolResource(ModSchools.AQUA.getId())
                .setMaxLevel(5)
                .setCooldownSeconds(12)
                .build();

        this.baseManaCost = 40;
        this.manaCostPerLevel = 10;
        this.baseSpellPower = 8;
        this.spellPowerPerLevel = 2;
        // Charge time for the LONG cast in ticks, 20 ticks being one second.
        this.castTime = 20;
    }

    @Override
    public CastType getCastType() {
        return CastType.LONG;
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
        return Optional.of(SoundEvents.BUBBLE_COLUMN_UPWARDS_AMBIENT);
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.ANIMATION_CHARGED_CAST;
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        // Only the server spawns the entity; the client still reaches super.onCast below.
        if (!level.isClientSide) {
            HitResult hit = Utils.raycastForEntity(level, entity, RANGE, true);
            // Aiming at a mob centres the jet on that mob's feet position; on a block or a miss
            // the ray's location is used, so every server cast spawns a jet.
            Vec3 point = hit instanceof EntityHitResult entityHit ? entityHit.getEntity().position() : hit.getLocation();
            // Moves the point to ground level so the jet rises from the surface rather than from
            // mid-air.
            Vec3 ground = Utils.moveToRelativeGroundLevel(level, point, 3, 8);

            level.addFreshEntity(new SeaSerpentJetEntity(level, ground.x, ground.y, ground.z, entity.getYRot(),
                    getDamage(spellLevel, entity), entity));
        }

        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity entity) {
        return List.of(
            Component.translatable("ui.irons_spellbooks.damage",
                Utils.stringTruncation(getDamage(spellLevel, entity), 1)),
            Component.translatable("ui.irons_spellbooks.distance", Utils.stringTruncation(RANGE, 1))
        );
    }

    /**
     * Damage equals spell power with no further scaling, so a change here shows in both the jet
     * and the tooltip.
     */
    private float getDamage(int spellLevel, LivingEntity caster) {
        return getSpellPower(spellLevel, caster);
    }
}
