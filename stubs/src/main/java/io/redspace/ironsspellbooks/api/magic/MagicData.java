/* Stand-in for Iron's Spells 'n Spellbooks's MagicData: one caster's mana, cooldowns, recasts and casting state. */
package io.redspace.ironsspellbooks.api.magic;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.ICastData;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.capabilities.magic.PlayerCooldowns;
import io.redspace.ironsspellbooks.capabilities.magic.PlayerRecasts;
import io.redspace.ironsspellbooks.capabilities.magic.SyncedSpellData;
import io.redspace.ironsspellbooks.entity.mobs.abstract_spell_casting_mob.AbstractSpellCastingMob;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

import java.util.Map;
import java.util.WeakHashMap;

public class MagicData {
    /**
     * The stub keeps the data of each entity that is not a casting mob in this static map, so none
     * of it is saved with the entity. The mod instead attaches a player's MagicData to the entity
     * itself and writes it to NBT.
     */
    private static final Map<LivingEntity, MagicData> BY_ENTITY = new WeakHashMap<>();

    private final LivingEntity owner;
    private final PlayerCooldowns playerCooldowns = new PlayerCooldowns();
    private final PlayerRecasts playerRecasts = new PlayerRecasts(this);
    private final SyncedSpellData syncedSpellData;
    private float mana;

    private boolean isCasting;
    private String castingSpellId = "";
    private int castingSpellLevel;
    private int castDuration;
    private int castDurationRemaining;
    private CastSource castSource = CastSource.NONE;
    private String castingEquipmentSlot = "";
    private ICastData additionalCastData;

    /** A caster's data starts with full mana. */
    public MagicData(LivingEntity owner) {
        this.owner = owner;
        this.syncedSpellData = new SyncedSpellData(owner);
        this.mana = owner == null ? 0f : getMaxMana(owner);
    }

    /** The magic data of any living entity: a casting mob's own, else one kept per entity. */
    public static MagicData getPlayerMagicData(LivingEntity entity) {
        if (entity instanceof AbstractSpellCastingMob mob) {
            return mob.getMagicData();
        }
        synchronized (BY_ENTITY) {
            return BY_ENTITY.computeIfAbsent(entity, MagicData::new);
        }
    }

    public static float getMaxMana(LivingEntity entity) {
        AttributeInstance instance = entity.getAttribute(AttributeRegistry.MAX_MANA);
        return instance == null ? (float) AttributeRegistry.MAX_MANA.value().getDefaultValue() : (float) instance.getValue();
    }

    public LivingEntity getOwner() {
        return owner;
    }

    public float getMana() {
        return mana;
    }

    public void setMana(float mana) {
        this.mana = Math.max(0f, mana);
    }

    public PlayerCooldowns getPlayerCooldowns() {
        return playerCooldowns;
    }

    public PlayerRecasts getPlayerRecasts() {
        return playerRecasts;
    }

    public SyncedSpellData getSyncedData() {
        return syncedSpellData;
    }

    // ---- casting state ----

    public boolean isCasting() {
        return isCasting;
    }

    public String getCastingSpellId() {
        return castingSpellId;
    }

    public int getCastingSpellLevel() {
        return castingSpellLevel;
    }

    public SpellData getCastingSpell() {
        return new SpellData(SpellRegistry.getSpell(castingSpellId), castingSpellLevel);
    }

    public int getCastDuration() {
        return castDuration;
    }

    public int getCastDurationRemaining() {
        return castDurationRemaining;
    }

    public CastSource getCastSource() {
        return castSource;
    }

    public String getCastingEquipmentSlot() {
        return castingEquipmentSlot;
    }

    public ICastData getAdditionalCastData() {
        return additionalCastData;
    }

    public void setAdditionalCastData(ICastData additionalCastData) {
        this.additionalCastData = additionalCastData;
    }

    public void resetAdditionalCastData() {
        if (additionalCastData != null) {
            additionalCastData.reset();
            additionalCastData = null;
        }
    }

    public void initiateCast(AbstractSpell spell, int spellLevel, int castDuration, CastSource castSource, String castingEquipmentSlot) {
        this.isCasting = true;
        this.castingSpellId = spell.getSpellId();
        this.castingSpellLevel = spellLevel;
        this.castDuration = castDuration;
        this.castDurationRemaining = castDuration;
        this.castSource = castSource;
        this.castingEquipmentSlot = castingEquipmentSlot == null ? "" : castingEquipmentSlot;
        syncedSpellData.setIsCasting(true, castingSpellId, spellLevel);
    }

    /** One tick of cast time passes. */
    public void handleCastDuration() {
        castDurationRemaining--;
    }

    public void resetCastingState() {
        isCasting = false;
        castingSpellId = "";
        castingSpellLevel = 0;
        castDuration = 0;
        castDurationRemaining = 0;
        castSource = CastSource.NONE;
        castingEquipmentSlot = "";
        resetAdditionalCastData();
        syncedSpellData.setIsCasting(false, "", 0);
    }
}
