/*
 * Sends out a fan of five BigWaveEntity waves from the caster once the 40-tick long cast
 * completes. On the server only, onCast spreads the waves 15 degrees apart around the caster's
 * facing. It places each wave 1.5 blocks out along its own heading at foot level and gives each
 * the full spell power as damage.
 */
package com.lanraria.somakespells.spells.aqua;

import com.lanraria.somakespells.entity.BigWaveEntity;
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

public class TsunamiSpell extends AbstractSpell {
    /**
     * Registry id somakespells:tsunami, handed out by getSpellResource.
     */
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "tsunami");
    private final DefaultConfig defaultConfig;

    public TsunamiSpell() {
        this.defaultConfig = new DefaultConfig()
                .setMinRarity(SpellRarity.EPIC)
                .setSchoolResource(ModSchools.AQUA.getId())
                .setMaxLevel(5)
                .setCooldownSeconds(20)
                .build();

        // Mana cost starts at 80 and adds 10 per level; spell power starts at 10 and adds 2 per
        // level, the highest growth of these aqua spells.
        this.baseManaCost = 80;
        this.manaCostPerLevel = 10;
        this.baseSpellPower = 10;
        this.spellPowerPerLevel = 2;
        // 40 ticks is a two-second charge.
        this.castTime = 40;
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
        return Optional.of(SoundEvents.TRIDENT_THUNDER.value());
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.TOUCH_GROUND_ANIMATION;
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        // Waves are created only on the server, but super.onCast below runs on both sides.
        if (!level.isClientSide) {
            float damage = getDamage(spellLevel, entity);

            // 플레이어 바라보는 방향에서 부채꼴 모양으로 파도 5개 생성 (15도 간격)
            float baseYaw = entity.getYRot();
            float angleStep = 15.0f;

            float spawnDistance = 1.5f; // entity 앞쪽 거리

            // i runs from -2 to 2, giving offsets of -30, -15, 0, 15 and 30 degrees, a 60-degree
            // fan centered on where the caster faces.
            for (int i = -2; i <= 2; i++) {
                float angleOffset = i * angleStep;
                float waveYaw = baseYaw + angleOffset;

                double motionRadians = Math.toRadians(waveYaw + 90.0f);

                // entity 바라보는 방향에서 spawnDistance만큼 앞쪽에 배치
                // 바라보는 방향에 대한 좌표 계산
                double radians = Math.toRadians(-waveYaw); // Minecraft 좌표계 (남쪽이 0도)
                double offsetX = Math.sin(radians) * spawnDistance;
                double offsetZ = Math.cos(radians) * spawnDistance;

                // Each of the five waves gets the whole damage value, not a fifth of it.
                BigWaveEntity wave = new BigWaveEntity(level, entity, 20, damage);

                // 초기 위치를 즉시 설정 (플레이어 바라보는 쪽 앞쪽, 부채꼴로)
                wave.setPos(
                    entity.getX() + offsetX,
                    entity.getY(), // 지면 수준
                    entity.getZ() + offsetZ
                );

                // 바라보는 방향으로 회전 (waveYaw 사용)
                wave.setYRot(waveYaw);

                // 엔티티를 즉시 월드에 추가
                level.addFreshEntity(wave);
            }
        }

        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity entity) {
        return List.of(
            Component.translatable("ui.irons_spellbooks.damage",
                Utils.stringTruncation(getDamage(spellLevel, entity), 1))
        );
    }

    /**
     * Damage is the parent's spell power unchanged, so editing baseSpellPower or
     * spellPowerPerLevel in the constructor changes wave damage directly.
     */
    private float getDamage(int spellLevel, LivingEntity caster) {
        return getSpellPower(spellLevel, caster);
    }
}
