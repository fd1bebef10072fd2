/*
 * Runs a one-on-one duel between a server player and a hostile spell-casting copy of that player,
 * and grants the Red Soul effect when the player defeats it. A duel starts through startDuel,
 * which validates the player with checkDuelStart and findDuelSpawn, spawns the echo with the
 * owner's UUID and skin model in synced data, and plays the opening effects. Each server tick the
 * echo keeps the owner as its target and ends the duel through failDuel if the owner dies, leaves
 * the level, moves too far away or the time limit passes. Ownership checks in canAttack, hurt and
 * die keep the fight strictly between the echo and its owner, and cancelDuel removes echoes and
 * the reward from outside.
 */
package com.lanraria.somakespells.entity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.properties.Property;
import com.lanraria.somakespells.compat.LegendaryMonstersCompat;
import com.lanraria.somakespells.effect.spirit.RedSoulEffect;
import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModMobEffects;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.entity.mobs.abstract_spell_casting_mob.AbstractSpellCastingMob;
import io.redspace.ironsspellbooks.entity.mobs.goals.WizardAttackGoal;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class RedEchoEntity extends AbstractSpellCastingMob {
    /**
     * Result of a start check; messageKey is a translation key shown to the player when allowed is
     * false, and empty when allowed.
     */
    public record DuelCheck(boolean allowed, String messageKey) {}

    /**
     * Owner UUID, synced so both sides can answer ownership and alliance questions; empty only for
     * echoes made with the plain entity-type constructor.
     */
    private static final EntityDataAccessor<Optional<UUID>> OWNER_ID =
            SynchedEntityData.defineId(RedEchoEntity.class, EntityDataSerializers.OPTIONAL_UUID);
    /**
     * Whether the echo renders with the slim arm model, copied from the owner's skin at creation.
     */
    private static final EntityDataAccessor<Boolean> SLIM_MODEL =
            SynchedEntityData.defineId(RedEchoEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Duel time limit in ticks: 2400 ticks is two minutes at the standard 20 ticks per second.
     */
    private static final int MAX_DUEL_TICKS = 2400;
    /**
     * Squared distance limit, compared with distanceToSqr to avoid a square root: 48 * 48 = 2304,
     * so the owner may be at most 48 blocks away.
     */
    private static final double MAX_OWNER_DISTANCE_SQR = 48 * 48;
    /**
     * Ticks elapsed in this duel; held only in memory, so it restarts if the entity is recreated.
     */
    private int duelTicks;

    public RedEchoEntity(EntityType<? extends AbstractSpellCastingMob> type, Level level) {
        super(type, level);
        // Keeps the echo from despawning naturally while the duel runs.
        this.setPersistenceRequired();
        this.xpReward = 0;
    }

    public RedEchoEntity(ServerLevel level, ServerPlayer owner) {
        // Places the echo 7 blocks along the owner's horizontal facing without checking that the
        // spot is free; startDuel uses the explicit-spawn constructor instead.
        this(level, owner, owner.position().add(horizontalForward(owner).scale(7.0)));
    }

    public RedEchoEntity(ServerLevel level, ServerPlayer owner, Vec3 spawn) {
        this(ModEntityTypes.RED_ECHO.get(), level);
        this.entityData.set(OWNER_ID, Optional.of(owner.getUUID()));
        this.entityData.set(SLIM_MODEL, usesSlimModel(owner));
        this.setPos(spawn.x, spawn.y, spawn.z);
        this.setTarget(owner);
        // Starts the echo with a full mana pool, 10000 from prepareAttributes, so it can cast
        // right away.
        this.getMagicData().setMana((float) this.getAttributeValue(AttributeRegistry.MAX_MANA));
    }

    public static AttributeSupplier.Builder prepareAttributes() {
        return LivingEntity.createLivingAttributes()
                .add(Attributes.MAX_HEALTH, 120.0)
                .add(Attributes.ARMOR, 8.0)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.ATTACK_KNOCKBACK, 0.25)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.35)
                .add(Attributes.FOLLOW_RANGE, 48.0)
                .add(Attributes.MOVEMENT_SPEED, 0.27)
                .add(AttributeRegistry.MAX_MANA, 10000.0)
                .add(AttributeRegistry.MANA_REGEN, 8.0)
                .add(AttributeRegistry.SPELL_POWER, 0.9)
                .add(AttributeRegistry.SPELL_RESIST, 1.15)
                .add(AttributeRegistry.CAST_TIME_REDUCTION, 1.35)
                .add(AttributeRegistry.CASTING_MOVESPEED, 1.0);
    }

    public static boolean startDuel(ServerPlayer player) {
        // Messages come only from failed checks; a null spawn further down returns without a
        // message because the same search just succeeded inside the check.
        DuelCheck check = checkDuelStart(player);
        if (!check.allowed()) {
            player.displayClientMessage(Component.translatable(check.messageKey()), true);
            return false;
        }

        Vec3 spawn = findDuelSpawn(player).orElse(null);
        if (spawn == null) {
            return false;
        }

        RedEchoEntity echo = new RedEchoEntity(player.serverLevel(), player, spawn);
        // If the level rejects the entity, the duel reports the same invalid-area message as a
        // blocked spawn.
        if (!player.serverLevel().addFreshEntity(echo)) {
            player.displayClientMessage(Component.translatable("message.somakespells.crimson_reflection.invalid_area"), true);
            return false;
        }

        echo.spawnDuelStart(player.serverLevel());
        player.displayClientMessage(Component.translatable("message.somakespells.red_echo.duel_started"), true);
        return true;
    }

    public static boolean hasActiveDuelFor(ServerPlayer player) {
        return hasActiveDuel(player);
    }

    public static DuelCheck checkDuelStart(ServerPlayer player) {
        // Order matters: a player who already holds Red Soul or has a living echo is refused
        // before state and terrain are inspected.
        if (player.hasEffect(ModMobEffects.RED_SOUL)) {
            return new DuelCheck(false, "message.somakespells.crimson_reflection.red_soul_active");
        }

        if (hasActiveDuel(player)) {
            return new DuelCheck(false, "message.somakespells.crimson_reflection.duel_active");
        }

        // The player must be alive, on foot, not gliding and standing on the ground, so the spawn
        // search can measure from a stable position.
        if (!player.isAlive() || player.isPassenger() || player.isFallFlying() || !player.onGround()) {
            return new DuelCheck(false, "message.somakespells.crimson_reflection.invalid_state");
        }

        if (findDuelSpawn(player).isEmpty()) {
            return new DuelCheck(false, "message.somakespells.crimson_reflection.invalid_area");
        }

        return new DuelCheck(true, "");
    }

    private static boolean hasActiveDuel(ServerPlayer player) {
        // Scans every loaded level of the server, so one player cannot run two duels in different
        // dimensions; cost grows with the total entity count.
        for (ServerLevel level : player.getServer().getAllLevels()) {
            for (Entity entity : level.getAllEntities()) {
                if (entity instanceof RedEchoEntity echo && echo.isOwnedBy(player) && echo.isAlive()) {
                    return true;
                }
            }
        }

        return false;
    }

    private static Optional<Vec3> findDuelSpawn(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        Vec3 forward = horizontalForward(player);
        // Distances are tried nearest to 7 first, alternating outward: 7, 6, 8, 5, 9.
        double[] distances = {7.0, 6.0, 8.0, 5.0, 9.0};

        for (double distance : distances) {
            Vec3 candidate = player.position().add(forward.scale(distance));
            // For each distance six heights are tried from 2 above to 3 below the player's feet,
            // so up to 30 candidates; e.g. a player at y 64 gives y 66 down to 61 at 7 blocks
            // before trying 6 blocks.
            for (int yOffset = 2; yOffset >= -3; yOffset--) {
                Vec3 spawn = new Vec3(candidate.x, player.getY() + yOffset, candidate.z);
                AABB bounds = ModEntityTypes.RED_ECHO.get().getSpawnAABB(spawn.x, spawn.y, spawn.z);
                // The echo's full spawn box must lie inside the world border and overlap no blocks
                // or entities.
                if (!level.getWorldBorder().isWithinBounds(bounds) || !level.noCollision(bounds)) {
                    continue;
                }

                BlockPos below = BlockPos.containing(spawn).below();
                // The first free spot that rests on a block with a sturdy top face wins, so the
                // echo never spawns in mid-air.
                if (level.getBlockState(below).isFaceSturdy(level, below, Direction.UP)) {
                    return Optional.of(spawn);
                }
            }
        }

        return Optional.empty();
    }

    /**
     * Unlike hasActiveDuel this collects echoes even if they are not alive, and it always tries to
     * remove Red Soul, so it also ends the reward phase after a won duel.
     */
    public static boolean cancelDuel(ServerPlayer player, boolean notify) {
        List<RedEchoEntity> echoes = new ArrayList<>();
        for (ServerLevel level : player.getServer().getAllLevels()) {
            for (Entity entity : level.getAllEntities()) {
                if (entity instanceof RedEchoEntity echo && echo.isOwnedBy(player)) {
                    echoes.add(echo);
                }
            }
        }

        // Echoes are discarded after the scan so the level entity lists are not changed while they
        // are being iterated.
        echoes.forEach(Entity::discard);
        boolean removedRedSoul = player.removeEffect(ModMobEffects.RED_SOUL);

        // When both an echo and Red Soul were removed, the Red Soul message wins; nothing is shown
        // if nothing was removed.
        if (notify && (!echoes.isEmpty() || removedRedSoul)) {
            player.displayClientMessage(Component.literal(removedRedSoul
                    ? "Red Soul desativado."
                    : "Duelo com Red Echo cancelado."), true);
        }

        return !echoes.isEmpty() || removedRedSoul;
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // setSpells takes, in order, the attack, defense, movement and support pools; Procession
        // of Souls has two entries in the attack pool and the support pool is empty.
        this.goalSelector.addGoal(2, new WizardAttackGoal(this, 1.25, 28, 52)
                .setSpells(
                        List.of(
                                ModSpells.PROCESSION_OF_SOULS.get(),
                                ModSpells.PROCESSION_OF_SOULS.get(),
                                ModSpells.SPIRAL_OF_RUIN.get(),
                                ModSpells.SOUL_REPRISAL.get(),
                                ModSpells.SPECTRAL_RONDO.get(),
                                ModSpells.SOULFALL_JUDGMENT.get()
                        ),
                        List.of(
                                ModSpells.SOUL_BASTION.get()
                        ),
                        List.of(
                                ModSpells.SPECTRAL_RONDO.get()
                        ),
                        List.of()
                )
                .setSpellQuality(0.45f, 0.75f)
                .setAllowFleeing(true));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(OWNER_ID, Optional.empty());
        builder.define(SLIM_MODEL, false);
    }

    @Override
    public void tick() {
        super.tick();
        // Duel bookkeeping runs only on the server; the client copy just animates.
        if (!(this.level() instanceof ServerLevel)) {
            return;
        }

        ServerPlayer owner = this.getOwnerPlayer();
        // Conditions short-circuit, so duelTicks is incremented only when the owner is still
        // valid; the duel fails on the 2401st such tick. getOwnerPlayer searches only this echo's
        // level, so an owner in another dimension yields null here.
        if (owner == null
                || !owner.isAlive()
                || owner.level() != this.level()
                || this.distanceToSqr(owner) > MAX_OWNER_DISTANCE_SQR
                || ++this.duelTicks > MAX_DUEL_TICKS) {
            failDuel(owner);
            return;
        }

        // Re-targets the owner every tick in case other AI logic picked or cleared a target.
        if (this.getTarget() != owner) {
            this.setTarget(owner);
        }
    }

    @Override
    public boolean canAttack(LivingEntity target) {
        // Restricts attacks to the owner; every other entity is ignored as a target.
        return this.isOwner(target) && super.canAttack(target);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        Entity attacker = source.getEntity();
        // Damage with no attacking entity, such as falls or lava, or from anyone but the owner, is
        // rejected entirely and returns false.
        if (!this.isOwner(attacker)) {
            return false;
        }
        return super.hurt(source, amount);
    }

    @Override
    public void die(DamageSource damageSource) {
        // The dead flag guards against granting the reward twice if die is reached again for the
        // same entity.
        if (!this.level().isClientSide && !this.dead) {
            ServerPlayer owner = this.getOwnerPlayer();
            // Only a kill credited to the owner grants Red Soul; the effect is hidden (no ambient,
            // particles or icon flags).
            if (owner != null && this.isOwner(damageSource.getEntity())) {
                owner.addEffect(new MobEffectInstance(ModMobEffects.RED_SOUL, RedSoulEffect.BASE_DURATION_TICKS, 0, false, false, false));
                owner.displayClientMessage(Component.literal("Red Echo derrotado. Red Soul despertou."), true);
                if (this.level() instanceof ServerLevel level) {
                    particle("soul_explosion_red").ifPresent(particle ->
                            level.sendParticles(particle, this.getX(), this.getY() + 1.0, this.getZ(), 8, 0.75, 1.0, 0.75, 0.06));
                    playLegendarySound(level, "soul_shield_smash", 1.0f, 0.7f);
                }
            }
        }

        super.die(damageSource);
    }

    @Override
    public boolean isAlliedTo(Entity entity) {
        // Echoes sharing an owner id count as allies; two echoes that both have an empty owner
        // also compare equal.
        return entity instanceof RedEchoEntity other && this.getOwnerId().equals(other.getOwnerId());
    }

    public Optional<UUID> getOwnerId() {
        return this.entityData.get(OWNER_ID);
    }

    public boolean usesSlimModel() {
        return this.entityData.get(SLIM_MODEL);
    }

    private static boolean usesSlimModel(ServerPlayer owner) {
        // Reads the owner's skin metadata from the Base64 JSON "textures" property of the game
        // profile; a property that fails to decode or parse is skipped by the catch.
        for (Property property : owner.getGameProfile().getProperties().get("textures")) {
            try {
                String decoded = new String(Base64.getDecoder().decode(property.value()), StandardCharsets.UTF_8);
                JsonObject textures = JsonParser.parseString(decoded).getAsJsonObject().getAsJsonObject("textures");
                if (textures == null || !textures.has("SKIN")) {
                    continue;
                }

                JsonObject skin = textures.getAsJsonObject("SKIN");
                if (!skin.has("metadata")) {
                    // A SKIN entry without metadata is treated as the wide model and ends the
                    // search.
                    return false;
                }

                return "slim".equalsIgnoreCase(skin.getAsJsonObject("metadata").get("model").getAsString());
            } catch (RuntimeException ignored) {
            }
        }

        // With no usable skin data, a deterministic choice from the UUID hash is used: remainders
        // 0 to 8 of 18 give slim, 9 to 17 give wide.
        return Math.floorMod(owner.getUUID().hashCode(), 18) < 9;
    }

    private boolean isOwner(Entity entity) {
        // Null entities, such as damage with no source entity, never count as the owner.
        return entity != null && this.getOwnerId().filter(entity.getUUID()::equals).isPresent();
    }

    private boolean isOwnedBy(ServerPlayer player) {
        return this.isOwner(player);
    }

    private ServerPlayer getOwnerPlayer() {
        // Resolves the UUID only in this echo's own level and only to a server player; any other
        // result becomes null.
        return this.getOwnerId()
                .map(id -> this.level().getPlayerByUUID(id))
                .filter(ServerPlayer.class::isInstance)
                .map(ServerPlayer.class::cast)
                .orElse(null);
    }

    private void spawnDuelStart(ServerLevel level) {
        particle("ghostly_soul_red").ifPresent(particle ->
                level.sendParticles(particle, this.getX(), this.getY() + 1.0, this.getZ(), 36, 0.9, 1.2, 0.9, 0.06));
        playLegendarySound(level, "ominous_windup", 1.0f, 0.7f);
    }

    private void failDuel(ServerPlayer owner) {
        if (owner != null) {
            owner.displayClientMessage(Component.literal("O Red Echo escapou. O duelo falhou."), true);
        }

        if (this.level() instanceof ServerLevel level) {
            particle("ghostly_soul_red").ifPresent(particle ->
                    level.sendParticles(particle, this.getX(), this.getY() + 1.0, this.getZ(), 22, 0.7, 0.9, 0.7, 0.05));
        }

        this.discard();
    }

    /**
     * Looks up a particle from the Legendary Monsters namespace; if it is not registered the
     * Optional is empty and callers spawn nothing.
     */
    private Optional<ParticleOptions> particle(String path) {
        return BuiltInRegistries.PARTICLE_TYPE.getOptional(LegendaryMonstersCompat.id(path))
                .map(type -> (ParticleOptions) type);
    }

    private void playLegendarySound(ServerLevel level, String path, float volume, float pitch) {
        Optional<SoundEvent> sound = BuiltInRegistries.SOUND_EVENT.getOptional(LegendaryMonstersCompat.id(path));
        // Falls back to the vanilla soul-escape sound when the named sound is not registered, so a
        // sound always plays.
        level.playSound(null, this.blockPosition(), sound.orElse(SoundEvents.SOUL_ESCAPE.value()), SoundSource.HOSTILE, volume, pitch);
    }

    private static Vec3 horizontalForward(LivingEntity entity) {
        Vec3 look = entity.getLookAngle();
        Vec3 horizontal = new Vec3(look.x, 0.0, look.z);
        // Looking straight up or down leaves almost no horizontal component; below a squared
        // length of 0.0001 the direction defaults to +Z to avoid normalizing a near-zero vector.
        if (horizontal.lengthSqr() < 0.0001) {
            return new Vec3(0.0, 0.0, 1.0);
        }
        return horizontal.normalize();
    }

    @Override
    protected boolean shouldDespawnInPeaceful() {
        return false;
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public boolean shouldBeSaved() {
        // Echoes are never written to the world save, so an unloaded duel simply ends.
        return false;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag compound) {
        super.addAdditionalSaveData(compound);
        // Persists only the skin flag beyond the parent data; the owner id is not written here.
        compound.putBoolean("SlimModel", this.usesSlimModel());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag compound) {
        super.readAdditionalSaveData(compound);
        // Restores the slim flag into synced data so clients render the right model after loading.
        this.entityData.set(SLIM_MODEL, compound.getBoolean("SlimModel"));
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        // Uses the standard add-entity packet; synced owner and model data follow through the
        // normal entity data sync.
        return new ClientboundAddEntityPacket(this, serverEntity);
    }
}
