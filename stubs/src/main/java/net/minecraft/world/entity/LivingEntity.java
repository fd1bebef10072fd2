/* Stand-in for Minecraft's LivingEntity: health from MAX_HEALTH, attributes, hurt/heal/death with NeoForge events, mob effects, equipment and walking with gravity. */
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.loot.LootModifierManager;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    /** Keyed by the effect itself, so a registry Reference and a DeferredHolder of it find the same entry. */
    private final Map<MobEffect, MobEffectInstance> activeEffects = new IdentityHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    /** A copy of the stack last seen in each slot: the one whose attribute modifiers the entity carries. */
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    protected boolean dead;
    public int deathTime;
    public int hurtTime;
    public int hurtDuration;
    /** The damage of the last accepted hit, against which a hit inside the invulnerability time is compared. */
    protected float lastHurt;
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    protected boolean jumping;
    public float xxa;
    public float yya;
    public float zza;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    private LivingEntity lastHurtByMob;
    private LivingEntity lastHurtMob;
    private DamageSource lastDamageSource;
    private ItemStack useItem = ItemStack.EMPTY;
    /** On a client copy: where the server last put the entity, reached in lerpSteps ticks. */
    private int lerpSteps;
    private double lerpX;
    private double lerpY;
    private double lerpZ;
    private float lerpYRot;
    private float lerpXRot;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.health = getMaxHealth();
        this.yHeadRot = this.yBodyRot = getYRot();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH)
                .add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR)
                .add(Attributes.ARMOR_TOUGHNESS)
                .add(Attributes.WATER_MOVEMENT_EFFICIENCY)
                .add(Attributes.ATTACK_KNOCKBACK);
    }

    // ---- attributes ----

    public AttributeMap getAttributes() {
        return attributes;
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getValue(attribute);
    }

    public double getAttributeBaseValue(Holder<Attribute> attribute) {
        return attributes.getBaseValue(attribute);
    }

    // ---- health ----

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.clamp(health, 0.0F, getMaxHealth());
    }

    public final float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public boolean isDeadOrDying() {
        return getHealth() <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && getHealth() > 0.0F;
    }

    /** Living entities can be aimed at (picked by a look or a spell's ray) until removed. */
    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    /** Posts LivingHealEvent (cancellable, amount changeable) and adds the amount to health. */
    public void heal(float amount) {
        LivingHealEvent event = new LivingHealEvent(this, amount);
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) {
            return;
        }
        amount = event.getAmount();
        float current = getHealth();
        if (current > 0.0F && amount > 0.0F) {
            setHealth(current + amount);
        }
    }

    // ---- damage ----

    /**
     * Takes a hit: posts LivingIncomingDamageEvent (cancellable); inside the invulnerability time only the part above
     * the last hit counts; armor reduces, LivingDamageEvent.Pre/Post wrap the health change; death follows at 0 health.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level().isClientSide() || isDeadOrDying()) {
            return false;
        }
        if (source.is(DamageTypeTags.IS_FIRE) && hasEffect(MobEffects.FIRE_RESISTANCE)) {
            return false;
        }
        LivingIncomingDamageEvent incoming = new LivingIncomingDamageEvent(this, source, amount);
        if (NeoForge.EVENT_BUS.post(incoming).isCanceled()) {
            return false;
        }
        amount = incoming.getAmount();
        if (amount < 0.0F) {
            amount = 0.0F;
        }
        boolean freshHit = true;
        // Here the sources tagged bypasses_invulnerability skip the cooldown comparison, while
        // Minecraft lets the bypasses_cooldown tag skip it.
        if (invulnerableTime > 10 && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            if (amount <= lastHurt) {
                return false;
            }
            actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
            freshHit = false;
        } else {
            lastHurt = amount;
            invulnerableTime = incoming.getInvulnerabilityTicks();
            actuallyHurt(source, amount);
            hurtDuration = 10;
            hurtTime = hurtDuration;
        }
        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity livingAttacker) {
            setLastHurtByMob(livingAttacker);
            livingAttacker.setLastHurtMob(this);
        }
        if (freshHit) {
            hurtMarked = true;
            Entity direct = source.getDirectEntity();
            if (direct != null && !source.is(DamageTypeTags.IS_FALL)) {
                double dx = direct.getX() - getX();
                double dz = direct.getZ() - getZ();
                knockback(0.4D, dx, dz);
            }
        }
        lastDamageSource = source;
        // At 0 health the hit goes straight to die(), and no totem of undying is checked, just as
        // no shield blocked the hit earlier, unlike Minecraft.
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    /** Armor, then the Pre event (damage changeable), then health, then the Post event. */
    protected void actuallyHurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) {
            return;
        }
        // Only armor reduces the damage here, while Minecraft then also applies the Resistance
        // effect, protection enchantments and absorption hearts.
        float reduced = getDamageAfterArmorAbsorb(source, amount);
        LivingDamageEvent.Pre pre = new LivingDamageEvent.Pre(this, source, reduced);
        NeoForge.EVENT_BUS.post(pre);
        float damage = Math.max(0.0F, pre.getNewDamage());
        if (damage != 0.0F) {
            setHealth(getHealth() - damage);
        }
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, amount, damage));
    }

    /** Vanilla armor formula: damage * (1 - clamp(armor - damage / (2 + toughness / 4), armor / 5, 20) / 25). */
    protected float getDamageAfterArmorAbsorb(DamageSource source, float damage) {
        if (source.is(DamageTypes.BYPASSES_ARMOR)) {
            return damage;
        }
        float armor = (float) getAttributeValue(Attributes.ARMOR);
        float toughness = (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS);
        float f = 2.0F + toughness / 4.0F;
        float g = Math.clamp(armor - damage / f, armor * 0.2F, 20.0F);
        return damage * (1.0F - g / 25.0F);
    }

    public void knockback(double strength, double x, double z) {
        // Unlike NeoForge, this stub posts no LivingKnockBackEvent, so no listener can cancel the
        // push or change its strength or direction.
        strength *= 1.0D - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0.0D) {
            return;
        }
        hasImpulse = true;
        Vec3 motion = getDeltaMovement();
        while (x * x + z * z < 1.0E-5D) {
            x = (random.nextDouble() - random.nextDouble()) * 0.01D;
            z = (random.nextDouble() - random.nextDouble()) * 0.01D;
        }
        Vec3 push = new Vec3(x, 0.0D, z).normalize().scale(strength);
        setDeltaMovement(motion.x / 2.0D - push.x, onGround() ? Math.min(0.4D, motion.y / 2.0D + strength) : motion.y, motion.z / 2.0D - push.z);
    }

    /** Posts LivingDeathEvent; unless cancelled the entity is dead, drops its loot on the server and is removed after its death animation time. */
    public void die(DamageSource source) {
        if (isRemoved() || dead) {
            return;
        }
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) {
            if (getHealth() <= 0.0F) {
                setHealth(1.0F);
            }
            return;
        }
        dead = true;
        if (level() instanceof ServerLevel serverLevel && shouldDropLoot()) {
            dropAllDeathLoot(serverLevel, source);
        }
    }

    /**
     * The loot of a death: there are no loot tables here, so the rolled loot is empty and what drops (as item entities
     * where the entity died) is what the global loot modifiers add, given this entity and the damage source.
     */
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        ResourceLocation type = BuiltInRegistries.ENTITY_TYPE.getKey(getType());
        LootContext context = new LootContext.Builder(level).withParameter(LootContextParams.THIS_ENTITY, this)
                .withParameter(LootContextParams.DAMAGE_SOURCE, source)
                .create(type == null ? null : ResourceLocation.fromNamespaceAndPath(type.getNamespace(), "entities/" + type.getPath()));
        // No experience drops and no LivingDropsEvent is posted, unlike NeoForge, where the death
        // drops pass through that event first.
        for (ItemStack stack : LootModifierManager.modifyLoot(new ObjectArrayList<>(), context)) {
            level.addFreshEntity(new ItemEntity(level, getX(), getY(), getZ(), stack));
        }
    }

    protected void tickDeath() {
        ++deathTime;
        if (deathTime >= 20 && !level().isClientSide() && !isRemoved()) {
            remove(RemovalReason.KILLED);
        }
    }

    public boolean shouldDropExperience() {
        return true;
    }

    protected boolean shouldDropLoot() {
        return true;
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        if (hasEffect(MobEffects.SLOW_FALLING)) {
            return false;
        }
        // The safe distance is a fixed 3 blocks and no LivingFallEvent is posted here, while
        // Minecraft reads the safe fall distance and fall damage multiplier attributes.
        int damage = (int) Math.ceil((fallDistance - 3.0F) * multiplier);
        if (damage > 0) {
            hurt(source, damage);
            return true;
        }
        return false;
    }

    public DamageSource getLastDamageSource() {
        return lastDamageSource;
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public void setLastHurtByMob(LivingEntity attacker) {
        this.lastHurtByMob = attacker;
    }

    public LivingEntity getLastHurtMob() {
        return lastHurtMob;
    }

    public void setLastHurtMob(Entity entity) {
        if (entity instanceof LivingEntity living) {
            this.lastHurtMob = living;
        }
    }

    public boolean canAttack(LivingEntity target) {
        // Minecraft also refuses player targets on Peaceful difficulty, but no difficulty check
        // happens here.
        return target.isAlive() && !target.isSpectator() && !(target instanceof Player player && player.getAbilities().invulnerable);
    }

    // ---- effects ----

    public Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect.value());
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect.value());
    }

    public final boolean addEffect(MobEffectInstance instance) {
        return addEffect(instance, null);
    }

    /** Adds the effect, or merges it into the same effect already on the entity (higher amplifier / longer time wins). */
    public boolean addEffect(MobEffectInstance instance, Entity source) {
        // No MobEffectEvent is posted when an effect is applied, added, removed or expires, unlike
        // NeoForge, where listeners can block or react to these.
        MobEffect effect = instance.getEffect().value();
        MobEffectInstance existing = activeEffects.get(effect);
        if (existing == null) {
            activeEffects.put(effect, instance);
            onEffectAdded(instance, source);
            return true;
        }
        if (existing.update(instance)) {
            onEffectUpdated(existing);
            return true;
        }
        return false;
    }

    /** Puts the effect on as given, in place of the same effect's instance (the client applying the server's update). */
    public void forceAddEffect(MobEffectInstance instance, Entity source) {
        MobEffectInstance old = activeEffects.put(instance.getEffect().value(), instance);
        if (old == null) {
            onEffectAdded(instance, source);
        } else {
            onEffectUpdated(instance);
        }
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance removed = activeEffects.remove(effect.value());
        if (removed == null) {
            return false;
        }
        onEffectRemoved(removed);
        return true;
    }

    protected void onEffectAdded(MobEffectInstance instance, Entity source) {
        if (!level().isClientSide()) {
            MobEffect effect = instance.getEffect().value();
            effect.addAttributeModifiers(attributes, instance.getAmplifier());
            effect.onEffectAdded(this, instance.getAmplifier());
        }
    }

    protected void onEffectUpdated(MobEffectInstance instance) {
        if (!level().isClientSide()) {
            MobEffect effect = instance.getEffect().value();
            effect.removeAttributeModifiers(attributes);
            effect.addAttributeModifiers(attributes, instance.getAmplifier());
        }
        clampHealth();
    }

    protected void onEffectRemoved(MobEffectInstance instance) {
        if (!level().isClientSide()) {
            MobEffect effect = instance.getEffect().value();
            effect.removeAttributeModifiers(attributes);
            effect.onEffectRemoved(this, instance.getAmplifier());
        }
        clampHealth();
    }

    private void clampHealth() {
        if (getHealth() > getMaxHealth()) {
            setHealth(getMaxHealth());
        }
    }

    /** Starts, ticks and expires every active effect on the server; on the client their time only counts down (the server removes them). */
    protected void tickEffects() {
        if (level().isClientSide()) {
            activeEffects.values().forEach(MobEffectInstance::tickDownDuration);
            return;
        }
        List<MobEffectInstance> expired = new ArrayList<>();
        for (MobEffectInstance instance : new ArrayList<>(activeEffects.values())) {
            instance.onEffectStarted(this);
            if (!instance.tick(this)) {
                expired.add(instance);
            }
        }
        for (MobEffectInstance instance : expired) {
            if (activeEffects.remove(instance.getEffect().value(), instance)) {
                onEffectRemoved(instance);
            }
        }
    }

    // ---- equipment ----

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    /**
     * Each slot whose stack changed since the last look (item, count or components): the old stack's
     * modifiers for that slot come off, then the new stack's go on as transient modifiers.
     */
    protected void detectEquipmentUpdates() {
        Map<EquipmentSlot, ItemStack> changed = new EnumMap<>(EquipmentSlot.class);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack old = lastEquipment.getOrDefault(slot, ItemStack.EMPTY);
            ItemStack now = getItemBySlot(slot);
            // No LivingEquipmentChangeEvent is posted for a changed slot, unlike NeoForge.
            if (!ItemStack.matches(old, now)) {
                changed.put(slot, now);
                old.forEachModifier(slot, (attribute, modifier) -> {
                    AttributeInstance instance = attributes.getInstance(attribute);
                    if (instance != null) {
                        instance.removeModifier(modifier);
                    }
                });
            }
        }
        changed.forEach((slot, now) -> {
            now.forEachModifier(slot, (attribute, modifier) -> {
                AttributeInstance instance = attributes.getInstance(attribute);
                if (instance != null) {
                    instance.removeModifier(modifier.id());
                    instance.addTransientModifier(modifier);
                }
            });
            lastEquipment.put(slot, now.copy());
        });
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    public boolean isUsingItem() {
        // Nothing here ever sets useItem to a non-empty stack, so this is always false, unlike
        // Minecraft, where starting to use an item sets it.
        return !useItem.isEmpty();
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
    }

    public boolean isFallFlying() {
        // Always false here, while Minecraft reads the entity's elytra-flight flag.
        return false;
    }

    public float getScale() {
        // Fixed at 1 here, while Minecraft reads the SCALE attribute.
        return 1.0F;
    }

    // ---- rotation, looking ----

    @Override
    public float getYHeadRot() {
        return yHeadRot;
    }

    @Override
    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    @Override
    public void setYBodyRot(float yBodyRot) {
        this.yBodyRot = yBodyRot;
    }

    /** True when no block lies between the two eye positions (within 128 blocks). */
    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) {
            return false;
        }
        Vec3 from = getEyePosition();
        Vec3 to = other.getEyePosition();
        if (to.distanceTo(from) > 128.0D) {
            return false;
        }
        return level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    // ---- movement ----

    public void setJumping(boolean jumping) {
        this.jumping = jumping;
    }

    @Override
    protected double getDefaultGravity() {
        return 0.08D;
    }

    @Override
    public void tick() {
        double oldX = getX();
        double oldZ = getZ();
        super.tick();
        if (!level().isClientSide()) {
            detectEquipmentUpdates();
        }
        aiStep();
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        float moved = (float) Math.sqrt((getX() - oldX) * (getX() - oldX) + (getZ() - oldZ) * (getZ() - oldZ));
        walkAnimation.update(Math.min(moved * 4.0F, 1.0F), 0.4F);
    }

    @Override
    public void baseTick() {
        // No air supply, drowning or suffocation inside blocks is handled here, unlike Minecraft's
        // living base tick.
        super.baseTick();
        if (hurtTime > 0) {
            --hurtTime;
        }
        if (isDeadOrDying() && !isRemoved()) {
            tickDeath();
        }
        tickEffects();
    }

    @Override
    public void lerpTo(double x, double y, double z, float yRot, float xRot, int steps) {
        lerpX = x;
        lerpY = y;
        lerpZ = z;
        lerpYRot = yRot;
        lerpXRot = xRot;
        lerpSteps = steps;
    }

    /** The movement step: a client copy moves towards where the server put it; otherwise steer from xxa/zza and speed, jump, then travel. */
    public void aiStep() {
        if (lerpSteps > 0) {
            double part = 1.0D / lerpSteps;
            setPos(getX() + (lerpX - getX()) * part, getY() + (lerpY - getY()) * part, getZ() + (lerpZ - getZ()) * part);
            setRot(Mth.rotLerp((float) part, getYRot(), lerpYRot), Mth.rotLerp((float) part, getXRot(), lerpXRot));
            lerpSteps--;
        }
        Vec3 motion = getDeltaMovement();
        double mx = Math.abs(motion.x) < 0.003D ? 0.0D : motion.x;
        double my = Math.abs(motion.y) < 0.003D ? 0.0D : motion.y;
        double mz = Math.abs(motion.z) < 0.003D ? 0.0D : motion.z;
        setDeltaMovement(mx, my, mz);
        if (isDeadOrDying()) {
            xxa = 0.0F;
            zza = 0.0F;
            jumping = false;
        }
        if (jumping && onGround()) {
            // Jump speed is a fixed 0.42 here, unlike Minecraft, which takes it from the
            // JUMP_STRENGTH attribute scaled by the block's jump factor, plus Jump Boost.
            setDeltaMovement(getDeltaMovement().x, 0.42D, getDeltaMovement().z);
            hasImpulse = true;
        }
        travel(new Vec3(xxa * 0.98D, yya, zza * 0.98D));
    }

    /**
     * One tick of walking, on the side that moves the entity: input accelerates along the facing, then move(); afterwards gravity (levitation pulls up,
     * slow falling caps the pull) and drag.
     */
    public void travel(Vec3 input) {
        if (!isControlledByLocalInstance()) {
            return;
        }
        // Ground friction assumes a plain block (0.6 × 0.91 = 0.546) and there is no water or lava
        // movement, while Minecraft uses the friction of the block underfoot, so ice or slime
        // behave differently there.
        float friction = onGround() ? 0.546F : 0.91F;
        float accel = onGround() ? (float) getAttributeValue(Attributes.MOVEMENT_SPEED) * 0.21600002F / (0.546F * 0.546F * 0.546F) : 0.02F;
        double lengthSqr = input.lengthSqr();
        if (lengthSqr > 1.0E-7D) {
            Vec3 dir = (lengthSqr > 1.0D ? input.normalize() : input).scale(accel);
            double sin = Math.sin(getYRot() * (Math.PI / 180.0D));
            double cos = Math.cos(getYRot() * (Math.PI / 180.0D));
            setDeltaMovement(getDeltaMovement().add(dir.x * cos - dir.z * sin, dir.y, dir.z * cos + dir.x * sin));
        }
        move(MoverType.SELF, getDeltaMovement());
        Vec3 motion = getDeltaMovement();
        double y = motion.y;
        MobEffectInstance levitation = getEffect(MobEffects.LEVITATION);
        if (levitation != null) {
            y += (0.05D * (levitation.getAmplifier() + 1) - y) * 0.2D;
        } else if (!isNoGravity()) {
            double gravity = getGravity();
            if (y < 0.0D && hasEffect(MobEffects.SLOW_FALLING)) {
                gravity = Math.min(gravity, 0.01D);
            }
            y -= gravity;
        }
        setDeltaMovement(motion.x * friction, y * 0.98D, motion.z * friction);
    }

    // ---- NBT ----

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Absorption, fall-flying, sleeping position and brain data are not saved, unlike
        // Minecraft.
        tag.putFloat("Health", getHealth());
        tag.putShort("HurtTime", (short) hurtTime);
        tag.putShort("DeathTime", (short) deathTime);
        tag.put("attributes", attributes.save());
        ListTag effects = new ListTag();
        for (MobEffectInstance instance : activeEffects.values()) {
            instance.getEffect().unwrapKey().ifPresent(key -> {
                CompoundTag effectTag = new CompoundTag();
                effectTag.putString("id", key.location().toString());
                effectTag.putInt("duration", instance.getDuration());
                effectTag.putInt("amplifier", instance.getAmplifier());
                effectTag.putBoolean("ambient", instance.isAmbient());
                effectTag.putBoolean("show_particles", instance.isVisible());
                effectTag.putBoolean("show_icon", instance.showIcon());
                effects.add(effectTag);
            });
        }
        if (!effects.isEmpty()) {
            tag.put("active_effects", effects);
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("attributes")) {
            attributes.load(tag.getList("attributes", Tag.TAG_COMPOUND));
        }
        ListTag effects = tag.getList("active_effects", Tag.TAG_COMPOUND);
        for (int i = 0; i < effects.size(); i++) {
            CompoundTag effectTag = effects.getCompound(i);
            net.minecraft.resources.ResourceLocation id = net.minecraft.resources.ResourceLocation.tryParse(effectTag.getString("id"));
            if (id == null) {
                continue;
            }
            net.minecraft.core.registries.BuiltInRegistries.MOB_EFFECT.getHolder(id).ifPresent(holder -> activeEffects.put(holder.value(),
                    new MobEffectInstance(holder, effectTag.getInt("duration"), effectTag.getInt("amplifier"),
                            effectTag.getBoolean("ambient"), effectTag.getBoolean("show_particles"), effectTag.getBoolean("show_icon"))));
        }
        if (tag.contains("Health")) {
            setHealth(tag.getFloat("Health"));
        }
        hurtTime = tag.getShort("HurtTime");
        deathTime = tag.getShort("DeathTime");
    }
}
