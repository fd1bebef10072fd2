/* Stand-in for Iron's Spells 'n Spellbooks's AbstractSpell: a spell's numbers (power, mana, cooldown, cast time), its hooks and the cast flow. */
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;
import io.redspace.ironsspellbooks.api.events.SpellPreCastEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.capabilities.magic.RecastInstance;
import io.redspace.ironsspellbooks.capabilities.magic.RecastResult;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;

import javax.annotation.Nullable;
import java.util.List;
import java.util.Optional;

public abstract class AbstractSpell {
    protected int baseSpellPower;
    protected int spellPowerPerLevel;
    protected int castTime;
    protected int baseManaCost;
    protected int manaCostPerLevel;

    public abstract ResourceLocation getSpellResource();

    public abstract DefaultConfig getDefaultConfig();

    public abstract CastType getCastType();

    public String getSpellId() {
        return getSpellResource().toString();
    }

    public SchoolType getSchoolType() {
        return SchoolRegistry.getSchool(getDefaultConfig().schoolResource);
    }

    public int getMinLevel() {
        return 1;
    }

    public int getMaxLevel() {
        return getDefaultConfig().maxLevel;
    }

    public boolean isEnabled() {
        return getDefaultConfig().enabled;
    }

    public Component getDisplayName() {
        return Component.translatable("spell." + getSpellResource().getNamespace() + "." + getSpellResource().getPath());
    }

    /** Mana for one cast: base cost plus the per-level cost for each level above the first. */
    public int getManaCost(int level) {
        return baseManaCost + manaCostPerLevel * (level - 1);
    }

    /** The configured cooldown in ticks, before cooldown reduction. */
    public int getSpellCooldown() {
        return (int) Math.round(getDefaultConfig().cooldownInSeconds * 20);
    }

    public int getCastTime(int spellLevel) {
        return castTime;
    }

    /** Cast time shortened (or lengthened) by the entity's cast time reduction: 1.1 gives 90%. */
    public int getEffectiveCastTime(int spellLevel, @Nullable LivingEntity entity) {
        float reduction = entity == null ? 1f : attribute(entity, AttributeRegistry.CAST_TIME_REDUCTION);
        return Math.round(getCastTime(spellLevel) * Math.max(0f, 2f - reduction));
    }

    /** Base power plus the per-level power, times the caster's spell power and school power. */
    public float getSpellPower(int spellLevel, @Nullable Entity sourceEntity) {
        float power = baseSpellPower + spellPowerPerLevel * (spellLevel - 1);
        if (sourceEntity instanceof LivingEntity living) {
            power *= getEntityPowerMultiplier(living);
        }
        return power;
    }

    public float getEntityPowerMultiplier(@Nullable LivingEntity entity) {
        if (entity == null) {
            return 1f;
        }
        SchoolType school = getSchoolType();
        float schoolPower = school == null ? 1f : school.getPowerFor(entity);
        return attribute(entity, AttributeRegistry.SPELL_POWER) * schoolPower;
    }

    public int getRecastCount(int spellLevel, @Nullable LivingEntity entity) {
        return 0;
    }

    public Optional<SoundEvent> getCastStartSound() {
        return Optional.empty();
    }

    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.empty();
    }

    public AnimationHolder getCastStartAnimation() {
        return AnimationHolder.pass();
    }

    public AnimationHolder getCastFinishAnimation() {
        return AnimationHolder.pass();
    }

    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of();
    }

    public boolean allowLooting() {
        return true;
    }

    public boolean allowCrafting() {
        return getDefaultConfig().allowCrafting;
    }

    public boolean requiresLearning() {
        return false;
    }

    public boolean canBeInterrupted(@Nullable Player player) {
        return getCastType() == CastType.LONG;
    }

    public SpellDamageSource getDamageSource(Entity attacker) {
        return getDamageSource(attacker, attacker);
    }

    public SpellDamageSource getDamageSource(@Nullable Entity projectile, Entity attacker) {
        return SpellDamageSource.source(projectile, attacker, this);
    }

    // ---- hooks ----

    /** Checked before a cast starts; false refuses the cast. */
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData) {
        return true;
    }

    /** Server side, when a LONG or CONTINUOUS cast starts. */
    public void onServerPreCast(Level level, int spellLevel, LivingEntity entity, @Nullable MagicData playerMagicData) {
    }

    /** Server side, every tick while a LONG or CONTINUOUS cast is going. */
    public void onServerCastTick(Level level, int spellLevel, LivingEntity entity, @Nullable MagicData playerMagicData) {
    }

    /** The spell's effect. The base part uses up one recast when the caster has a recast running for this spell. */
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        if (!level.isClientSide() && playerMagicData != null) {
            RecastInstance recast = playerMagicData.getPlayerRecasts().getRecastInstance(getSpellId());
            if (recast != null) {
                playerMagicData.getPlayerRecasts().useRecast(recast);
            }
        }
    }

    /** Server side, when a cast ends (finished or cancelled): clears the cast data. */
    public void onServerCastComplete(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData, boolean cancelled) {
        if (playerMagicData != null) {
            playerMagicData.resetAdditionalCastData();
        }
    }

    /** Called when a recast chain of this spell ends, by timeout or after its last recast. */
    public void onRecastFinished(ServerPlayer serverPlayer, RecastInstance recastInstance, RecastResult recastResult, ICastDataSerializable castDataSerializable) {
    }

    // ---- cast flow ----

    /**
     * A player starts casting this spell: pre-cast checks, cooldown and mana, SpellPreCastEvent; then an INSTANT
     * spell is cast at once, a LONG or CONTINUOUS one starts its cast time (ticked by MagicManager).
     * Returns whether the cast started.
     */
    public boolean attemptInitiateCast(Player player, int spellLevel, CastSource castSource, String castingEquipmentSlot) {
        Level level = player.level();
        if (level.isClientSide()) {
            return false;
        }
        MagicData magicData = MagicData.getPlayerMagicData(player);
        if (magicData.isCasting()) {
            return refuse(player, "ui.irons_spellbooks.cast_error_already_casting");
        }
        boolean isRecast = magicData.getPlayerRecasts().hasRecastForSpell(getSpellId());
        if (castSource.respectsCooldown() && !isRecast && magicData.getPlayerCooldowns().isOnCooldown(this)) {
            return refuse(player, "ui.irons_spellbooks.cast_error_cooldown");
        }
        if (castSource.consumesMana() && !isRecast && magicData.getMana() < getManaCost(spellLevel)) {
            return refuse(player, "ui.irons_spellbooks.cast_error_mana");
        }
        if (!checkPreCastConditions(level, spellLevel, player, magicData)) {
            return false;
        }
        if (NeoForge.EVENT_BUS.post(new SpellPreCastEvent(player, getSpellId(), spellLevel, getSchoolType(), castSource)).isCanceled()) {
            magicData.resetAdditionalCastData();
            return false;
        }
        if (getCastType() == CastType.INSTANT) {
            castSpell(level, spellLevel, player, castSource, magicData, true);
            onServerCastComplete(level, spellLevel, player, magicData, false);
        } else {
            magicData.initiateCast(this, spellLevel, getEffectiveCastTime(spellLevel, player), castSource, castingEquipmentSlot);
            onServerPreCast(level, spellLevel, player, magicData);
        }
        return true;
    }

    /**
     * One cast of the spell's effect: SpellOnCastEvent (players; listeners may change mana cost and level), mana
     * spent, onCast, then the cooldown unless a recast of this spell is still running.
     */
    public void castSpell(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData magicData, boolean triggerCooldown) {
        boolean isRecast = magicData.getPlayerRecasts().hasRecastForSpell(getSpellId());
        int manaCost = getManaCost(spellLevel);
        if (entity instanceof Player player) {
            SpellOnCastEvent event = new SpellOnCastEvent(player, getSpellId(), spellLevel, manaCost, getSchoolType(), castSource);
            NeoForge.EVENT_BUS.post(event);
            manaCost = event.getManaCost();
            spellLevel = event.getSpellLevel();
        }
        if (castSource.consumesMana() && !isRecast) {
            magicData.setMana(Math.max(0f, magicData.getMana() - manaCost));
        }
        onCast(level, spellLevel, entity, castSource, magicData);
        if (triggerCooldown && castSource.respectsCooldown() && !magicData.getPlayerRecasts().hasRecastForSpell(getSpellId())) {
            MagicManager.addCooldown(entity, magicData, this, castSource);
        }
    }

    private static boolean refuse(Player player, String key) {
        player.displayClientMessage(Component.translatable(key), true);
        return false;
    }

    private static float attribute(LivingEntity entity, net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute> attribute) {
        var instance = entity.getAttribute(attribute);
        return instance == null ? (float) attribute.value().getDefaultValue() : (float) instance.getValue();
    }

    @Override
    public String toString() {
        return getSpellId();
    }
}
