/*
 * A drowned mob raised by a spell: it follows its summoner, targets whoever hurts or is hurt by
 * the summoner, and deals melee damage through the summon-drowned spell's damage source. It
 * reports death and removal to shared summon helpers and drops neither loot nor experience. Goals
 * are added after the vanilla drowned goals, and lower priority numbers win.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.capabilities.magic.SummonManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.entity.mobs.IMagicSummon;
import io.redspace.ironsspellbooks.entity.mobs.goals.GenericFollowOwnerGoal;
import io.redspace.ironsspellbooks.entity.mobs.goals.GenericOwnerHurtByTargetGoal;
import io.redspace.ironsspellbooks.entity.mobs.goals.GenericOwnerHurtTargetGoal;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.level.Level;

/**
 * 召唤溺尸实体。
 */
public class SummonedDrownedEntity extends Drowned implements IMagicSummon {

    public SummonedDrownedEntity(EntityType<? extends Drowned> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    public void registerGoals() {
        super.registerGoals();
        // 跟随主人
        this.goalSelector.addGoal(3, new GenericFollowOwnerGoal(this, this::getSummoner, 1.1D, 10.0f, 2.0f, false, 25.0f));
        //保护主人
        this.targetSelector.addGoal(1, new GenericOwnerHurtByTargetGoal(this, this::getSummoner));
        //攻击主人的目标
        this.targetSelector.addGoal(2, new GenericOwnerHurtTargetGoal(this, this::getSummoner));
        //被攻击时反击
        this.targetSelector.addGoal(6, new HurtByTargetGoal(this));
    }

    @Override
    public LivingEntity getSummoner() {
        // The owner is cast to LivingEntity, and a null owner comes back as null.
        return (LivingEntity) SummonManager.getOwner(this);
    }

    @Override
    public void onUnSummon() {
        this.discard();
    }

    @Override
    public boolean isAlliedTo(Entity entity) {
        // Summon-ally rules are checked first, and the vanilla team checks are the fallback.
        return isAlliedHelper(entity) || super.isAlliedTo(entity);
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        var summoner = this.getSummoner();
        // With no summoner found, the drowned itself is named as the cause.
        var cause = summoner != null ? summoner : this;
        // The vanilla melee path is skipped, and the attack damage attribute value is applied
        // directly.
        float damage = (float) this.getAttributeValue(Attributes.ATTACK_DAMAGE);
        return DamageSources.applyDamage(target, damage, ModSpells.SUMMON_DROWNED.get().getDamageSource(this, cause));
    }

    // 死亡、移除、掉落等逻辑
    @Override
    public void die(DamageSource damageSource) {
        // Summon bookkeeping runs before vanilla death handling.
        onDeathHelper();
        super.die(damageSource);
    }

    @Override
    public void remove(RemovalReason reason) {
        super.remove(reason);
        // The helper runs only after the vanilla removal is done.
        onRemovedHelper(this);
    }

    @Override
    public boolean shouldDropExperience() {
        // Summons yield no experience, and no loot below.
        return false;
    }

    @Override
    public boolean shouldDropLoot() {
        return false;
    }
}
