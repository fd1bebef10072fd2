/*
 * Rings the caster's ground position with sword entities. onCast resolves a centre under the
 * caster and derives damage and count from the level. spawnSwordCircle then places a
 * BloodmarkMarkerEntity and a FragmentedSwordRainEntity at each evenly spaced point on a
 * fixed-radius circle. Every point passes through FragmentedSwordRainEntity.findSpawnPoint, and
 * each marker lives for the sword's totalLifetime. Entities are spawned only on the server, and
 * the spell is excluded from looting and crafting.
 */
package com.lanraria.somakespells.spells.blood;

import com.lanraria.somakespells.entity.BloodmarkMarkerEntity;
import com.lanraria.somakespells.entity.FragmentedSwordRainEntity;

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

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class FragmentedRequiemSpell extends AbstractSpell {
    /**
     * The radius does not scale with level; the tooltip shows this same value.
     */
    private static final float BASE_RADIUS = 3F;

    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "fragmented_requiem");
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(SchoolRegistry.BLOOD_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(16)
            .build();

    public FragmentedRequiemSpell() {
        baseManaCost = 40;
        manaCostPerLevel = 6;
        baseSpellPower = 10;
        spellPowerPerLevel = 2;
        castTime = 15;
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
        return Optional.of(SoundEvents.AMETHYST_BLOCK_BREAK);
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.empty();
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.TOUCH_GROUND_ANIMATION;
    }

    @Override
    public AnimationHolder getCastFinishAnimation() {
        // With no finish animation and an empty finish sound, the cast ends without its own
        // feedback.
        return AnimationHolder.pass();
    }

    @Override
    public boolean allowLooting() {
        return false;
    }

    @Override
    public boolean allowCrafting() {
        return false;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.translatable("ui.irons_spellbooks.damage", Utils.stringTruncation(getSwordDamage(spellLevel, caster), 1)),
                Component.translatable("ui.irons_spellbooks.radius", Utils.stringTruncation(BASE_RADIUS, 1)),
                Component.translatable("ui.irons_spellbooks.projectile_count", Utils.stringTruncation(getSwordCount(spellLevel), 0))
        );
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        // Swords and markers are spawned only in a ServerLevel, while the base onCast runs on both
        // sides.
        if (level instanceof ServerLevel serverLevel) {
            Vec3 center = getTargetCenter(serverLevel, caster);
            float damage = getSwordDamage(spellLevel, caster);
            int swordCount = getSwordCount(spellLevel);
            spawnSwordCircle(serverLevel, caster, center, damage, swordCount);
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private Vec3 getTargetCenter(ServerLevel level, LivingEntity caster) {
        // The search starts 0.1 above the bottom of the caster's bounding box; its y is reused as
        // the search height for every point on the circle.
        Vec3 start = new Vec3(caster.getX(), caster.getBoundingBox().minY + 0.1D, caster.getZ());
        return FragmentedSwordRainEntity.findSpawnPoint(level, start);
    }

    private void spawnSwordCircle(ServerLevel level, LivingEntity caster, Vec3 center, float damage, int swordCount) {
        // getSwordCount never returns less than 7, so this never divides by zero. For example, 8
        // swords give a step of π/4 (45°).
        double angleStep = Math.PI * 2.0D / swordCount;
        for (int i = 0; i < swordCount; i++) {
            double angle = angleStep * i;
            // Angle 0 lies on +x, so with radius 3 the first sword starts at centre + (3, 0).
            double x = center.x + Math.cos(angle) * BASE_RADIUS;
            double z = center.z + Math.sin(angle) * BASE_RADIUS;
            // Each point is resolved on its own from the centre height, so swords can settle at
            // different heights on uneven ground.
            Vec3 spawn = FragmentedSwordRainEntity.findSpawnPoint(level, new Vec3(x, center.y, z));

            // The marker's lifetime equals the sword's total lifetime, so both disappear together.
            level.addFreshEntity(new BloodmarkMarkerEntity(level, spawn.x, spawn.y, spawn.z, FragmentedSwordRainEntity.totalLifetime()));
            FragmentedSwordRainEntity sword = new FragmentedSwordRainEntity(level, caster, spawn, damage);
            // The resolved spawn height becomes the sword's ground level, narrowed from double to
            // float.
            sword.setGroundY((float) spawn.y);
            level.addFreshEntity(sword);
        }
    }

    private int getSwordCount(int spellLevel) {
        // Level 1 gives 7 swords and level 5 gives 11. The floor of 7 only matters below level 1,
        // and the cap of 14 only matters above level 8.
        int count = 6 + spellLevel;
        return Mth.clamp(count, 7, 14);
    }

    private float getSwordDamage(int spellLevel, LivingEntity caster) {
        float power = getSpellPower(spellLevel, caster);
        // A spell power of 12 gives 12 * 0.9 + 2 = 12.8 damage per sword.
        return power * 0.9F + 2F;
    }
}
