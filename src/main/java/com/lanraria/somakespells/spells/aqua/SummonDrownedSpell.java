/*
 * Summons drowned allies tied to a recast window. The first cast spawns getSummonCount drowned
 * evenly around the caster on the server, sets the caster as their owner and opens a recast entry
 * lasting SUMMON_DURATION_TICKS. While that entry exists, casting again spawns nothing. When the
 * entry ends, onRecastFinished finds the caster's drowned nearby and unsummons each of them.
 */
package com.lanraria.somakespells.spells.aqua;

import com.lanraria.somakespells.entity.SummonedDrownedEntity;
import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModSchools;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.ICastDataSerializable;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.capabilities.magic.RecastInstance;
import io.redspace.ironsspellbooks.capabilities.magic.RecastResult;
import io.redspace.ironsspellbooks.capabilities.magic.SummonManager;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Long-cast summon: drowned rise around the caster and fight for it. The summons last as long as
 * the spell's recast window; recasting, or letting the window run out, unsummons them.
 */
public class SummonDrownedSpell extends AbstractSpell {
    /**
     * 20 ticks × 60 × 10 = 12000 ticks, which is ten minutes; used both as the recast lifetime and
     * in the tooltip.
     */
    private static final int SUMMON_DURATION_TICKS = 20 * 60 * 10;
    /**
     * Horizontal distance in blocks from the caster to each spawn point on the circle.
     */
    private static final double SPAWN_RADIUS = 2.0;
    /**
     * Blocks added on every side of the player's bounding box when searching for summons to
     * remove; drowned farther off than this are not found.
     */
    private static final double RECALL_RANGE = 128.0;

    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "summon_drowned");
    private final DefaultConfig defaultConfig;

    public SummonDrownedSpell() {
        this.defaultConfig = new DefaultConfig()
                .setMinRarity(SpellRarity.RARE)
                .setSchoolResource(ModSchools.AQUA.getId())
                .setMaxLevel(5)
                .setCooldownSeconds(150)
                .build();

        this.baseManaCost = 50;
        this.manaCostPerLevel = 10;
        this.baseSpellPower = 10;
        this.spellPowerPerLevel = 3;
        this.castTime = 30;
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

    /**
     * Two recasts are granted to the recast entry created in onCast.
     */
    @Override
    public int getRecastCount(int spellLevel, LivingEntity entity) {
        return 2;
    }

    @Override
    public Optional<SoundEvent> getCastStartSound() {
        return Optional.of(SoundEvents.WATER_AMBIENT);
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.of(SoundEvents.EVOKER_CAST_SPELL);
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.CHARGE_RAISED_HAND;
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        // While a recast for this spell is pending, a second cast spawns no new group and only
        // super.onCast runs; the client never spawns.
        if (!level.isClientSide && !playerMagicData.getPlayerRecasts().hasRecastForSpell(getSpellId())) {
            int count = getSummonCount(spellLevel);
            for (int i = 0; i < count; i++) {
                // Spreads the summons evenly. At level 4 the angles are 0, 90, 180 and 270
                // degrees, giving x, z offsets of (2, 0), (0, 2), (-2, 0) and (0, -2).
                double angle = Math.PI * 2 * i / count;
                Vec3 pos = entity.position().add(Math.cos(angle) * SPAWN_RADIUS, 0.0, Math.sin(angle) * SPAWN_RADIUS);
                // Moves each point to ground level so the summon starts on the surface.
                pos = Utils.moveToRelativeGroundLevel(level, pos, 3, 5);

                SummonedDrownedEntity drowned = new SummonedDrownedEntity(ModEntityTypes.SUMMONED_DROWNED.get(), level);
                drowned.moveTo(pos.x, pos.y, pos.z, entity.getYRot(), 0.0f);
                // The owner is set before the entity joins the level; onRecastFinished later
                // matches getSummoner against the player.
                SummonManager.setOwner(drowned, entity);
                level.addFreshEntity(drowned);
            }
            // Opens the recast window after spawning, with this spell's id, level, recast count,
            // duration, cast source and no extra cast data.
            playerMagicData.getPlayerRecasts().addRecast(new RecastInstance(getSpellId(), spellLevel,
                    getRecastCount(spellLevel, entity), SUMMON_DURATION_TICKS, castSource, null), playerMagicData);
        }

        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }

    @Override
    public void onRecastFinished(ServerPlayer serverPlayer, RecastInstance recastInstance, RecastResult recastResult, ICastDataSerializable castDataSerializable) {
        // Only drowned whose summoner is this exact player object match, by identity, so another
        // player's summons in range are skipped.
        List<SummonedDrownedEntity> summons = serverPlayer.serverLevel().getEntitiesOfClass(SummonedDrownedEntity.class,
                serverPlayer.getBoundingBox().inflate(RECALL_RANGE), drowned -> drowned.getSummoner() == serverPlayer);
        for (SummonedDrownedEntity drowned : summons) {
            drowned.onUnSummon();
        }

        super.onRecastFinished(serverPlayer, recastInstance, recastResult, castDataSerializable);
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity entity) {
        return List.of(
            Component.translatable("ui.irons_spellbooks.summon_count", getSummonCount(spellLevel)),
            Component.translatable("ui.irons_spellbooks.effect_length", Utils.timeFromTicks(SUMMON_DURATION_TICKS, 1))
        );
    }

    /**
     * One drowned per spell level, from 1 at level 1 to 5 at level 5.
     */
    private int getSummonCount(int spellLevel) {
        return spellLevel;
    }
}
