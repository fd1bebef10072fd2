/*
 * Places a protective sigil on the ground where the caster is looking, using a long cast. In the
 * server pre-cast step it raycasts up to CAST_RANGE, drops the hit point to nearby ground, shows a
 * fading target-area marker there and stores that center in the caster's MagicData. When the cast
 * finishes, onCast reads the stored center back, or raycasts again if nothing was stored. It then
 * spawns a CustodiaCaeliSigilEntity with a fixed radius and lifetime, a blessing duration that
 * grows with level, and a zero-based level. The private bonus helpers feed only the tooltip here,
 * and a single config flag gates both looting and crafting.
 */
package com.lanraria.somakespells.spells.holy;

import com.lanraria.somakespells.config.Config;
import com.lanraria.somakespells.entity.CustodiaCaeliSigilEntity;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.api.util.RaycastBuilder;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.entity.spells.target_area.TargetedAreaEntity;
import io.redspace.ironsspellbooks.spells.TargetAreaCastData;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class CustodiaCaeliSpell extends AbstractSpell {

    private static final float CAST_RANGE = 32.0F;
    private static final float SIGIL_RADIUS = 6.0F;
    /**
     * 20 * 18 = 360 ticks, which is 18 seconds at 20 ticks per second; the sigil's lifetime does
     * not change with level.
     */
    private static final int SIGIL_DURATION_TICKS = 20 * 18;
    /**
     * The blessing lasts 400 ticks at level 1 and gains 200 ticks for each level above that; see
     * getBlessingDuration.
     */
    private static final int BLESSING_DURATION_BASE_TICKS = 20 * 20;
    private static final int BLESSING_DURATION_PER_LEVEL_TICKS = 20 * 10;

    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "custodia_caeli");
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.EPIC)
            .setSchoolResource(SchoolRegistry.HOLY_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(180)
            .build();

    public CustodiaCaeliSpell() {
        // With manaCostPerLevel at 0 the cost is 150 at every level, and the shown scaling never
        // reads spell power.
        this.baseManaCost = 150;
        this.manaCostPerLevel = 0;
        this.baseSpellPower = 0;
        this.spellPowerPerLevel = 0;
        // Besides setting the channel length, castTime sizes the preview marker's lifetime in
        // onServerPreCast.
        this.castTime = 45;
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
        return Optional.of(SoundEvents.BEACON_POWER_SELECT);
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.of(SoundEvents.AMETHYST_BLOCK_RESONATE);
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // The health line uses the plus.1 key with a percentage value, and the armor lines use
        // plus.0 with flat values; toughness keeps one decimal because it grows in 0.5 steps.
        return List.of(
                Component.translatable("ui.irons_spellbooks.effect_length", Utils.timeFromTicks(getBlessingDuration(spellLevel), 1)),
                Component.translatable("attribute.modifier.plus.1", Utils.stringTruncation((float) getMaxHealthBonusPercent(spellLevel), 0), Component.translatable(Attributes.MAX_HEALTH.value().getDescriptionId())),
                Component.translatable("attribute.modifier.plus.0", Utils.stringTruncation((float) getArmorBonus(spellLevel), 0), Component.translatable(Attributes.ARMOR.value().getDescriptionId())),
                Component.translatable("attribute.modifier.plus.0", Utils.stringTruncation((float) getArmorToughnessBonus(spellLevel), 1), Component.translatable(Attributes.ARMOR_TOUGHNESS.value().getDescriptionId()))
        );
    }

    @Override
    public void onServerPreCast(Level level, int spellLevel, LivingEntity entity, @Nullable MagicData playerMagicData) {
        super.onServerPreCast(level, spellLevel, entity, playerMagicData);

        // Without magic data, no marker is shown and no center is stored, so onCast falls back to
        // a fresh raycast when the cast ends.
        if (playerMagicData == null) {
            return;
        }

        Vec3 targetPos = getTargetedSigilPosition(level, entity);
        TargetedAreaEntity targetArea = TargetedAreaEntity.createTargetAreaEntity(level, targetPos, SIGIL_RADIUS, 0xFFF0A8);
        targetArea.setShouldFade(true);
        // The marker lives castTime + 8 = 53 ticks, so it outlasts the 45-tick cast briefly and
        // then fades.
        targetArea.setDuration(castTime + 8);
        // Storing the center keeps the sigil where the cast began, even if the caster turns while
        // channeling.
        playerMagicData.setAdditionalCastData(new TargetAreaCastData(targetPos, targetArea));
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        // If pre-cast stored no TargetAreaCastData, the position is recomputed from the caster's
        // current aim.
        Vec3 targetPos = playerMagicData.getAdditionalCastData() instanceof TargetAreaCastData castData
                ? castData.getCenter()
                : getTargetedSigilPosition(level, entity);

        // The last argument is zero-based: level 1 passes 0 and level 5 passes 4.
        CustodiaCaeliSigilEntity custodiaCaeliSigil = new CustodiaCaeliSigilEntity(
                level,
                targetPos.x,
                targetPos.y,
                targetPos.z,
                entity,
                SIGIL_RADIUS,
                SIGIL_DURATION_TICKS,
                getBlessingDuration(spellLevel),
                spellLevel - 1
        );
        level.addFreshEntity(custodiaCaeliSigil);

        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }

    private int getBlessingDuration(int spellLevel) {
        // Level 1 gives 400 ticks (20 s); level 5 gives 400 + 4 * 200 = 1200 ticks (60 s).
        return BLESSING_DURATION_BASE_TICKS + ((spellLevel - 1) * BLESSING_DURATION_PER_LEVEL_TICKS);
    }

    private double getMaxHealthBonusPercent(int spellLevel) {
        // This value is a flat 20 at every level; the spellLevel parameter is ignored.
        return 20.0;
    }

    private double getArmorBonus(int spellLevel) {
        // At level 3 the armor bonus is 3.0 and getArmorToughnessBonus gives 0.5 * 3 = 1.5.
        return 1.0 * spellLevel;
    }

    private double getArmorToughnessBonus(int spellLevel) {
        return 0.5 * spellLevel;
    }

    private Vec3 getTargetedSigilPosition(Level level, LivingEntity caster) {
        // The ray stops at blocks, and entity hitboxes are inflated by 0.2 so near misses still
        // count.
        Vec3 hitLocation = RaycastBuilder.begin(level, caster)
                .range(CAST_RANGE)
                .checkForBlocks(true)
                .bbInflation(0.2F)
                .build()
                .getLocation();

        // The result is raised 0.05 blocks so the sigil sits just above the ground surface instead
        // of inside it.
        return Utils.moveToRelativeGroundLevel(level, hitLocation, 3, 6).add(0, 0.05, 0);
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.TOUCH_GROUND_ANIMATION;
    }

    @Override
    public boolean allowLooting() {
        // allowCrafting reads the same flag, so turning it on removes the spell from both loot and
        // crafting.
        return !Config.DISABLE_CUSTODIA_CAELI_CRAFTING_AND_LOOTING.get();
    }

    @Override
    public boolean allowCrafting() {
        return !Config.DISABLE_CUSTODIA_CAELI_CRAFTING_AND_LOOTING.get();
    }
}
