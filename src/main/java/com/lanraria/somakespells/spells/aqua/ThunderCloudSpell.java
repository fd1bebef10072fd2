/*
 * Runs a channelled storm over the spot the caster looks at. On each server cast tick,
 * onServerCastTick recomputes the aim point and draws a particle cloud eight blocks above it, with
 * rain falling beneath. On some ticks it also soaks nearby living entities with WET or drops a
 * water or lightning spear from inside the cloud toward the ground. Nothing is kept between ticks:
 * the storm follows the caster's gaze because the aim point is rebuilt every time, and the timing
 * comes only from MagicData's remaining cast duration. Spear damage and the tooltip both come from
 * getDamage.
 */
package com.lanraria.somakespells.spells.aqua;

import com.github.L_Ender.cataclysm.init.ModParticle;
import com.lanraria.somakespells.entity.SpellLightningSpearEntity;
import com.lanraria.somakespells.entity.SpellWaterSpearEntity;
import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModMobEffects;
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

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ThunderCloudSpell extends AbstractSpell {
    /**
     * Registry id somakespells:thunder_cloud, handed out by getSpellResource.
     */
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "thunder_cloud");
    private final DefaultConfig defaultConfig;

    public ThunderCloudSpell() {
        this.defaultConfig = new DefaultConfig()
                .setMinRarity(SpellRarity.EPIC)
                .setSchoolResource(ModSchools.AQUA.getId())
                .setMaxLevel(10)
                .setCooldownSeconds(30)
                .build();

        // Mana cost starts at 50 and adds 10 per level; spell power starts at 3 and adds 1 per
        // level, and getDamage passes that power straight through as spear damage.
        this.baseManaCost = 50;
        this.manaCostPerLevel = 10;
        this.baseSpellPower = 3;
        this.spellPowerPerLevel = 1;
        // castTime is in ticks, so 100 ticks is five seconds at 20 ticks per second; the
        // remaining-duration modulo checks in onServerCastTick count down against it.
        this.castTime = 100;
    }

    @Override
    public CastType getCastType() {
        // CONTINUOUS makes the spell channel, so all its effects happen in onServerCastTick rather
        // than in onCast.
        return CastType.CONTINUOUS;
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
        return Optional.of(SoundEvents.WEATHER_RAIN);
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.of(SoundEvents.LIGHTNING_BOLT_THUNDER);
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.CHARGE_ANIMATION;
    }

    /**
     * No target lookup is made, so casting never fails here; aiming is done each tick from the
     * caster's look direction instead.
     */
    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData) {
        // 항상 캐스팅 가능
        return true;
    }

    /**
     * Only the parent's handling runs at cast start; every visible effect comes from
     * onServerCastTick.
     */
    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        // 부모 클래스의 onCast를 호출하여 기본 동작 처리
        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }

    @Override
    public void onServerCastTick(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData) {
        // 레이캐스트로 바라보는 위치 찾기
        HitResult hitResult = Utils.raycastForBlock(level, entity.getEyePosition(),
            entity.getEyePosition().add(entity.getLookAngle().scale(32)),
            ClipContext.Fluid.NONE);
        // The ray ignores fluids, so it passes through water and stops at solid blocks within 32
        // blocks. targetPos is rebuilt each tick, so the cloud, the WET box and the spear targets
        // all move as the caster turns.
        Vec3 targetPos = hitResult.getLocation();

        // 바라보는 위치 위 8블록에 구름 생성
        double cloudHeight = 8.0;
        // The cloud sits 8 blocks above the aim point. The WET box below reaches 10 blocks up, so
        // it spans from the ground to 2 blocks above the cloud center.
        Vec3 cloudCenter = targetPos.add(0, cloudHeight, 0);

        // Particles, effects and spears are produced only on the server; sendParticles is what
        // makes the particles appear for nearby clients.
        if (level instanceof ServerLevel serverLevel) {
            // RAIN_CLOUD 파티클로 구름 표현
            for (int i = 0; i < 4; i++) {
                // (nextDouble() - 0.5) * 8 spreads each of the four puffs evenly within 4 blocks
                // of the center horizontally; a roll of 0.75 gives +2. The vertical spread is only
                // ±1, which keeps the cloud flat.
                double x = cloudCenter.x + (level.random.nextDouble() - 0.5) * 8.0;
                double y = cloudCenter.y + (level.random.nextDouble() - 0.5) * 2.0;
                double z = cloudCenter.z + (level.random.nextDouble() - 0.5) * 8.0;

                serverLevel.sendParticles(
                    ModParticle.RAIN_CLOUD.get(), // RAIN_CLOUD 파티클
                    x, y, z,
                    1, // 파티클 개수
                    0, 0, 0, // offset
                    0.0  // speed
                );
            }

            // 구름 아래로 떨어지는 비 파티클
            for (int i = 0; i < 20; i++) {
                // Twenty drops per tick start half a block under the cloud center, within 3 blocks
                // horizontally, a narrower footprint than the 4-block cloud spread.
                double x = cloudCenter.x + (level.random.nextDouble() - 0.5) * 6.0;
                double y = cloudCenter.y - 0.5;
                double z = cloudCenter.z + (level.random.nextDouble() - 0.5) * 6.0;

                serverLevel.sendParticles(
                        ParticleTypes.FALLING_WATER,
                        x, y, z,
                        1, // 파티클 개수
                        0, -1.0, 0, // offset
                        0.0  // speed
                );
            }

            // WET 디버프 적용
            if (playerMagicData.getCastDurationRemaining() % 10 == 0) { // 0.5초마다 적용
                // The WET area is an 8-by-8 box around the aim point rather than the cloud, rising
                // 10 blocks from the aim height.
                float rainRadius = 4.0f;
                // Passing the caster to getEntities leaves it out of the list, and the instanceof
                // check limits the effect to living entities.
                List<Entity> targets = level.getEntities(entity,
                    new AABB(
                        targetPos.x - rainRadius, targetPos.y, targetPos.z - rainRadius,
                        targetPos.x + rainRadius, targetPos.y + 10, targetPos.z + rainRadius
                    )
                );

                for (Entity target : targets) {
                    if (target instanceof LivingEntity livingTarget && target != entity) {
                        // WET lasts 100 ticks at amplifier 0 and is reapplied every 10 ticks, so
                        // anything staying under the cloud keeps it until 5 seconds after leaving.
                        // The flags hide its particles but show its icon.
                        livingTarget.addEffect(new MobEffectInstance(ModMobEffects.WET,
                                100,
                                0,
                                false,
                                false,
                                true));
                    }
                }
            }

            // 스펠 작살 발사
            if (playerMagicData.getCastDurationRemaining() % 5 == 0) { // 0.25초마다 발사
                // 구름 내부에서 발사하도록 시작 위치 계산
                double spawnX = cloudCenter.x + (level.random.nextDouble() - 0.5) * 6.0;
                // Spears spawn at cloud height within 3 blocks of the center every 5 ticks, which
                // is four per second and twice as often as WET is applied.
                double spawnY = cloudCenter.y; // 구름 높이에서 발사
                double spawnZ = cloudCenter.z + (level.random.nextDouble() - 0.5) * 6.0;
                Vec3 spawnPos = new Vec3(spawnX, spawnY, spawnZ);

                // 목표 설정: 발사 위치에 관계없이 아래쪽
                double targetX = targetPos.x + (level.random.nextDouble() - 0.5) * 4.0;
                double targetZ = targetPos.z + (level.random.nextDouble() - 0.5) * 4.0;
                // The aim point lies within 2 blocks of targetPos at its height. For example, a
                // spear spawned 3 blocks east and aimed 1 block west travels 4 blocks west while
                // falling 8, and normalize turns that into a unit direction.
                Vec3 targetPosForSpear = new Vec3(targetX, targetPos.y, targetZ);

                // 스펠 작살의 방향 계산
                Vec3 direction = targetPosForSpear.subtract(spawnPos).normalize();

                // Both spear types receive the full spell power as their hit damage.
                float damage = getDamage(spellLevel, entity);

                // 회전 계산
                float yRot = (float) (Mth.atan2(direction.z, direction.x) * (180F / Math.PI)) + 90;
                float xRot = (float) (-(Mth.atan2(direction.y, Math.sqrt(direction.x * direction.x + direction.z * direction.z)) * (180F / Math.PI)));

                // 50% 확률로 물 창, 50% 확률로 번개 창 발사
                if (level.random.nextBoolean()) {
                    // 물 속성 작살 발사
                    SpellWaterSpearEntity spear = new SpellWaterSpearEntity(
                        ModEntityTypes.SPELL_WATER_SPEAR.get(),
                        entity,
                        spawnX, spawnY, spawnZ,
                        direction,
                        damage,
                        level
                    );
                    spear.setDamageSpell(this);
                    level.addFreshEntity(spear);
                } else {
                    // 번개 속성 작살 발사
                    SpellLightningSpearEntity spear = new SpellLightningSpearEntity(
                        ModEntityTypes.SPELL_LIGHTNING_SPEAR.get(),
                        entity,
                        spawnX, spawnY, spawnZ,
                        direction,
                        damage,
                        level
                    );
                    spear.setDamageSpell(this);
                    // Only the lightning spear adds area damage, half the hit damage within 2
                    // blocks; 8 damage gives 4 area damage.
                    spear.setAreaDamage(damage * 0.5f); // 광역 데미지 50%
                    spear.setAreaRadius(2.0f); // 광역 반경 2블록
                    level.addFreshEntity(spear);
                }
            }
        }
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity entity) {
        // The tooltip shows a single line: the spear damage, cut to one decimal place.
        return List.of(
            Component.translatable("ui.irons_spellbooks.damage",
                Utils.stringTruncation(getDamage(spellLevel, entity), 1))
        );
    }

    /**
     * Damage is the parent's spell power for this level and caster, unchanged.
     */
    private float getDamage(int spellLevel, LivingEntity caster) {
        return getSpellPower(spellLevel, caster);
    }
}
