/*
 * Raises a staggered line of storm serpents ahead of the caster. onCast works on the server only.
 * It turns the caster's yaw into a flat forward vector and a perpendicular side vector. It then
 * places getSerpentCount serpents at growing distances on alternating sides, grounds each position
 * and spawns a SpellStormSerpentEntity with a delay that grows with its index. The tooltip reads
 * the same getDamage and getSerpentCount.
 */
package com.lanraria.somakespells.spells.aqua;

import com.lanraria.somakespells.entity.SpellStormSerpentEntity;
import com.lanraria.somakespells.registries.ModEntityTypes;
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
import net.minecraft.world.phys.Vec3;

/**
 * Long-cast spell that raises a line of storm serpents along the caster's facing. The serpents
 * alternate sides of the line and rise one after another, each hitting an entity at most once.
 */
public class SeaSerpentSpell extends AbstractSpell {
    /**
     * Distance in blocks from the caster to the first serpent; each later serpent sits SPACING
     * blocks further along the line.
     */
    private static final double FIRST_DISTANCE = 3.0;
    private static final double SPACING = 2.5;
    private static final double SIDE_OFFSET = 1.0;
    /**
     * Multiplied by the serpent's index to give the delay value passed to it, so serpent i gets i
     * * 3.
     */
    private static final int WARMUP_STEP = 3;

    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "sea_serpent");
    private final DefaultConfig defaultConfig;

    public SeaSerpentSpell() {
        this.defaultConfig = new DefaultConfig()
                .setMinRarity(SpellRarity.EPIC)
                .setSchoolResource(ModSchools.AQUA.getId())
                .setMaxLevel(5)
                .setCooldownSeconds(20)
                .build();

        this.baseManaCost = 60;
        this.manaCostPerLevel = 10;
        this.baseSpellPower = 10;
        this.spellPowerPerLevel = 2;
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
        if (!level.isClientSide) {
            float damage = getDamage(spellLevel, entity);
            float yaw = entity.getYRot();
            // Pitch is fixed at 0, so the line stays level however far the caster looks up or
            // down.
            Vec3 forward = Vec3.directionFromRotation(0.0f, yaw);
            // A quarter turn of forward in the horizontal plane: facing yaw 0 gives forward (0, 0,
            // 1) and right (-1, 0, 0).
            Vec3 right = new Vec3(-forward.z, 0.0, forward.x);

            for (int i = 0; i < getSerpentCount(spellLevel); i++) {
                // Even indices go to the right and odd ones to the left; the same flag is handed
                // to the serpent's constructor.
                boolean rightSide = i % 2 == 0;
                // At level 1 there are three serpents: i 0 sits 3.0 blocks ahead and 1 block
                // right, i 1 sits 5.5 ahead and 1 left, and i 2 sits 8.0 ahead and 1 right.
                Vec3 pos = entity.position()
                        .add(forward.scale(FIRST_DISTANCE + i * SPACING))
                        .add(right.scale(rightSide ? SIDE_OFFSET : -SIDE_OFFSET));
                pos = Utils.moveToRelativeGroundLevel(level, pos, 3, 6);

                // The serpent takes the yaw in radians, and its delay runs 0, 3, 6 and so on in
                // step with i.
                SpellStormSerpentEntity serpent = new SpellStormSerpentEntity(ModEntityTypes.SPELL_STORM_SERPENT.get(), level,
                        pos.x, pos.y, pos.z, (float) Math.toRadians(yaw), i * WARMUP_STEP, entity, damage, rightSide);
                level.addFreshEntity(serpent);
            }
        }

        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity entity) {
        return List.of(
            Component.translatable("ui.irons_spellbooks.damage",
                Utils.stringTruncation(getDamage(spellLevel, entity), 1)),
            Component.translatable("ui.irons_spellbooks.projectile_count", getSerpentCount(spellLevel))
        );
    }

    /**
     * Two more serpents than the level, so 3 at level 1 and 7 at level 5; both the spawn loop and
     * the tooltip's projectile count call this.
     */
    private int getSerpentCount(int spellLevel) {
        return 2 + spellLevel;
    }

    private float getDamage(int spellLevel, LivingEntity caster) {
        return getSpellPower(spellLevel, caster);
    }
}
