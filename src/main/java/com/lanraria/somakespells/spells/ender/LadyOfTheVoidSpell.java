/*
 * Defines a long-cast ender spell. When the 20-tick charge completes on the server, it spawns a
 * LadyVoidChainProjectileEntity carrying the spell's damage and RANGE and fires it along the
 * caster's look vector. What the chain does on hitting something is left to the projectile entity.
 * The tooltip reads the same getDamage and RANGE values, so it matches what the projectile
 * receives.
 */
package com.lanraria.somakespells.spells.ender;

import com.lanraria.somakespells.entity.LadyVoidChainProjectileEntity;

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
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Ender spell that casts a void chain along the caster's look direction. The first living entity
 * it catches is shut in a LadyOfTheVoidEntity coffin, which deals the spell's damage and locks the
 * target in place.
 */
public class LadyOfTheVoidSpell extends AbstractSpell {
    /**
     * Reach in blocks. The same value is handed to the projectile and printed in the tooltip, so
     * one edit keeps both consistent.
     */
    private static final float RANGE = 28f;

    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "lady_of_the_void");
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.LEGENDARY)
            .setSchoolResource(SchoolRegistry.ENDER_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(30)
            .build();

    /**
     * Damage is spell power: 20 at level 1, plus 5 per level. The 20-tick castTime is the charge
     * before the chain fires.
     */
    public LadyOfTheVoidSpell() {
        this.manaCostPerLevel = 20;
        this.baseManaCost = 80;
        this.baseSpellPower = 20;
        this.spellPowerPerLevel = 5;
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
        return Optional.of(SoundEvents.ENDERMAN_TELEPORT);
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.of(SoundEvents.CHAIN_PLACE);
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.ANIMATION_CHARGED_CAST;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(Component.translatable("ui.irons_spellbooks.damage", Utils.stringTruncation(getDamage(spellLevel, caster), 1)),
                Component.translatable("ui.irons_spellbooks.distance", Utils.stringTruncation(RANGE, 1)));
    }

    @Override
    public void onCast(Level world, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        // Spawns the projectile only on the server. The client just runs the base cast handling.
        if (!world.isClientSide) {
            LadyVoidChainProjectileEntity chain = new LadyVoidChainProjectileEntity(world, entity, getDamage(spellLevel, entity), RANGE);
            // An entity's position is the bottom of its box. Lowering it by half its own height
            // centres the chain on the caster's eye line, so it leaves from where the caster is
            // looking.
            chain.setPos(entity.getEyePosition().add(0, -chain.getBbHeight() * 0.5, 0));
            // Aims the chain with the caster's current look vector. Any change in facing during
            // the charge is taken into account at release.
            chain.shoot(entity.getLookAngle());
            world.addFreshEntity(chain);
        }

        // Base cast handling runs on both sides after the chain is spawned.
        super.onCast(world, spellLevel, entity, castSource, playerMagicData);
    }

    /**
     * Damage is plain spell power with no further scaling. It is shared by the tooltip and onCast.
     */
    private float getDamage(int level, LivingEntity caster) {
        return getSpellPower(level, caster);
    }
}
