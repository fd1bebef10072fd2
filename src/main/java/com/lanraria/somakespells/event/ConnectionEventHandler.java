/*
 * Links pairs of living entities by a connection kind and reacts to game events on the server:
 * guardian links cancel damage taken by the non-owner end and deal it at once to the partner,
 * while cursed links queue a share of final damage and blessed links queue a share of healing for
 * the partner. Queued amounts land after a delay that grows with distance. State lives in
 * per-entity attachments (link data, transfer queue, pending cast data); createLink writes
 * mirrored entries on both targets and clearLink removes both. The per-tick handler expires
 * pending casts, applies due queued transfers, re-checks links and pulls shackled pairs together.
 * Two thread-local flags mark damage or healing dealt by this class so the events it triggers are
 * not shared again.
 */
package com.lanraria.somakespells.event;

import com.lanraria.somakespells.capabilities.ConnectionKind;
import com.lanraria.somakespells.capabilities.ConnectionLinkData;
import com.lanraria.somakespells.capabilities.ConnectionPendingCastData;
import com.lanraria.somakespells.capabilities.ConnectionTransferQueueData;
import com.lanraria.somakespells.entity.ConnectionChainVisualEntity;
import com.lanraria.somakespells.network.ConnectionVfxPacket;
import com.lanraria.somakespells.registries.ModAttachments;
import com.lanraria.somakespells.registries.ModMobEffects;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.damage.DamageSources;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "somakespells", bus = EventBusSubscriber.Bus.GAME)
public class ConnectionEventHandler {
    /**
     * Set to true only while this class deals link damage (guardian redirect or queued cursed
     * damage), so both damage handlers return at once for that nested hit. Without it a cursed
     * transfer would be queued back toward its source, since the target's cursed partner is the
     * source.
     */
    private static final ThreadLocal<Boolean> APPLYING_LINK_DAMAGE = ThreadLocal.withInitial(() -> false);

    /**
     * Heal counterpart of the damage flag: it is set around the queued heal so the partner's
     * resulting heal event is not shared back along the blessed link.
     */
    private static final ThreadLocal<Boolean> APPLYING_LINK_HEAL = ThreadLocal.withInitial(() -> false);

    /**
     * Evaluated once when the class loads; when false, the sound helpers do nothing and sendVfx
     * sends no packets.
     */
    private static final boolean MOWZIE_LOADED = ModList.get().isLoaded("mowziesmobs");
    /**
     * Link break distance is base plus per-level bonus above level 1, e.g. level 3 gives 24 + 2 *
     * 8 = 40 blocks.
     */
    private static final double CONNECTION_MAX_DISTANCE_BASE = 24.0D;
    private static final double CONNECTION_MAX_DISTANCE_PER_LEVEL = 8.0D;
    /**
     * Shackle pull strength is min(base + excess * per-block, max), e.g. 2 blocks past the limit
     * gives 0.08 + 0.28 = 0.36; the 0.6 cap is reached at about 3.7 blocks of excess.
     */
    private static final double SHACKLE_PULL_BASE = 0.08D;
    private static final double SHACKLE_PULL_PER_BLOCK = 0.14D;
    private static final double SHACKLE_MAX_PULL = 0.6D;
    /**
     * Sound ids are resolved through the registry only at play time, and a missing entry is
     * skipped.
     */
    private static final net.minecraft.resources.ResourceLocation MOWZIE_BLOCK_SOUND =
            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("mowziesmobs", "wroughtnaut.undamaged");

    /**
     * One of these three ids is picked at random for each guardian link creation.
     */
    private static final net.minecraft.resources.ResourceLocation[] MOWZIE_GUARDIAN_CAST_SOUNDS = new net.minecraft.resources.ResourceLocation[]{
            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("mowziesmobs", "umvuthana.healstart1"),
            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("mowziesmobs", "umvuthana.healstart2"),
            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("mowziesmobs", "umvuthana.healstart3")
    };
    
    /**
     * 殉道者系パートナーが受けるダメージを転送者に置き換える
     */
    @SubscribeEvent
    public static void onLivingIncomingDamage(LivingIncomingDamageEvent event) {
        // The redirected hit on the partner fires this event again; returning here stops it being
        // redirected a second time.
        if (APPLYING_LINK_DAMAGE.get()) {
            return;
        }

        LivingEntity entity = event.getEntity();
        if (!(entity.level() instanceof ServerLevel level)) {
            return;
        }

        if (event.getAmount() <= 0 || !entity.isAlive()) {
            return;
        }

        ConnectionLinkData linkData = entity.getData(ModAttachments.CONNECTION_LINK_DATA);
        ConnectionLinkData.LinkEntry link = linkData.getLink(ConnectionKind.GUARDIAN);
        if (link == null) {
            return;
        }

        // Expired or broken links are removed lazily here, on both ends, the first time they are
        // consulted.
        if (!link.isActive(level.getGameTime())) {
            clearLink(entity, ConnectionKind.GUARDIAN);
            return;
        }

        // The partner is looked up only in this entity's level, so a partner that cannot be found
        // there also ends the link.
        LivingEntity partner = getLinkedEntity(level, link.getPartnerUuid());
        if (partner == null || !partner.isAlive()) {
            clearLink(entity, ConnectionKind.GUARDIAN);
            return;
        }

        // The owner end of a guardian link is not protected; only a non-owner end has its damage
        // redirected.
        if (isLinkOwner(entity, link)) {
            return;
        }

        if (isPastConnectionMaxDistance(entity, partner, link.getSpellLevel())) {
            clearLink(entity, ConnectionKind.GUARDIAN);
            return;
        }

        // Unlike the cursed and blessed paths, the full incoming amount is moved, with no
        // level-based share.
        float redirectedDamage = event.getAmount();
        if (redirectedDamage <= 0) {
            return;
        }

        playMowzieGuardianBlockSound(level, entity);

        // Cancelling leaves the protected entity untouched, and zero invulnerability ticks keep
        // the blocked hit from granting it immunity frames.
        event.setCanceled(true);
        event.setInvulnerabilityTicks(0);
        // Damage is applied immediately below; the travel time only paces the visual pulse.
        int travelTicks = calculateTransferTravelTicks(entity, partner);
        sendVfx(level, entity, partner, link.getKind(), true, travelTicks, true);

        APPLYING_LINK_DAMAGE.set(true);
        try {
            // Resetting the partner's immunity frames makes sure a recent hit on the partner does
            // not swallow the redirected damage.
            partner.invulnerableTime = 0;
            partner.hurt(event.getSource(), redirectedDamage);
        } finally {
            APPLYING_LINK_DAMAGE.set(false);
        }
    }

    /**
     * Post後に実ダメージを取って、遅延キューへ追加する
     */
    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent.Post event) {
        // Skips the damage this class applies from the queue, so a cursed transfer does not bounce
        // back to its source.
        if (APPLYING_LINK_DAMAGE.get()) {
            return;
        }

        LivingEntity entity = event.getEntity();
        if (!(entity.level() instanceof ServerLevel level)) {
            return;
        }

        // The post event gives the damage after reductions, so only damage actually taken is
        // shared.
        if (event.getNewDamage() <= 0 || !entity.isAlive()) {
            return;
        }

        ConnectionLinkData linkData = entity.getData(ModAttachments.CONNECTION_LINK_DATA);
        ConnectionLinkData.LinkEntry link = linkData.getLink(ConnectionKind.CURSED);
        if (link == null) {
            return;
        }

        if (!link.isActive(level.getGameTime())) {
            clearLink(entity, ConnectionKind.CURSED);
            return;
        }

        LivingEntity partner = getLinkedEntity(level, link.getPartnerUuid());
        if (partner == null || !partner.isAlive()) {
            clearLink(entity, ConnectionKind.CURSED);
            return;
        }

        if (isPastConnectionMaxDistance(entity, partner, link.getSpellLevel())) {
            clearLink(entity, ConnectionKind.CURSED);
            return;
        }

        // Share is 10% per spell level, e.g. 10 damage at level 3 queues 3; level 0 or below
        // yields 0 and returns below.
        float reflectedDamage = event.getNewDamage() * getShareMultiplier(link.getSpellLevel());

        if (reflectedDamage <= 0) {
            return;
        }

        // The owner may be absent; the queue then stores a null owner and the damage source falls
        // back to another entity when applied.
        LivingEntity owner = getLinkedEntity(level, link.getOwnerUuid());

        int travelTicks = calculateTransferTravelTicks(entity, partner);
        queueTransfer(level, entity, partner, owner, reflectedDamage, link.getKind(), travelTicks);
        sendVfx(level, entity, partner, link.getKind(), true, travelTicks, true);
    }

    /**
     * 聖約の絆系パートナーの回復を受け取り、遅延キューへ追加する
     */
    @SubscribeEvent
    public static void onLivingHeal(LivingHealEvent event) {
        // The queued heal applied to a partner fires this event; the flag keeps it from being
        // shared back.
        if (APPLYING_LINK_HEAL.get()) {
            return;
        }

        LivingEntity entity = event.getEntity();
        if (!(entity.level() instanceof ServerLevel level)) {
            return;
        }

        if (event.getAmount() <= 0 || !entity.isAlive()) {
            return;
        }

        ConnectionLinkData linkData = entity.getData(ModAttachments.CONNECTION_LINK_DATA);
        ConnectionLinkData.LinkEntry link = linkData.getLink(ConnectionKind.BLESSED);
        if (link == null) {
            return;
        }

        if (!link.isActive(level.getGameTime())) {
            clearLink(entity, ConnectionKind.BLESSED);
            return;
        }

        LivingEntity partner = getLinkedEntity(level, link.getPartnerUuid());
        if (partner == null || !partner.isAlive()) {
            clearLink(entity, ConnectionKind.BLESSED);
            return;
        }

        if (isPastConnectionMaxDistance(entity, partner, link.getSpellLevel())) {
            clearLink(entity, ConnectionKind.BLESSED);
            return;
        }

        // Uses the same 10%-per-level share as cursed damage, e.g. healing 4 at level 5 queues 2.
        float sharedHeal = event.getAmount() * getShareMultiplier(link.getSpellLevel());
        if (sharedHeal <= 0) {
            return;
        }

        int travelTicks = calculateTransferTravelTicks(entity, partner);
        LivingEntity owner = getLinkedEntity(level, link.getOwnerUuid());
        queueTransfer(level, entity, partner, owner, sharedHeal, link.getKind(), travelTicks);
        sendVfx(level, entity, partner, link.getKind(), true, travelTicks, true);
    }

    @SubscribeEvent
    public static void onLivingTick(EntityTickEvent.Pre event) {
        // Only living entities carry the link attachments this handler reads.
        if (!(event.getEntity() instanceof LivingEntity entity)) {
            return;
        }

        if (!(entity.level() instanceof ServerLevel level)) {
            return;
        }

        // Only players hold pending cast data; an expired pending target is dropped here so a
        // stale selection cannot be used later.
        if (entity instanceof ServerPlayer player) {
            ConnectionPendingCastData pendingCastData = player.getData(ModAttachments.CONNECTION_PENDING_CAST);
            if (pendingCastData.hasPendingTarget() && !pendingCastData.isActive(level.getGameTime())) {
                pendingCastData.clear();
            }
        }

        // Due transfers are applied before link checks; each transfer re-validates its link
        // itself, so order here does not let broken links deliver.
        processPendingTransfers(level, entity);

        ConnectionLinkData linkData = entity.getData(ModAttachments.CONNECTION_LINK_DATA);
        if (!linkData.hasLink()) {
            return;
        }

        // ループ中にリンクを解除するのでコピーしてから回す
        List<ConnectionLinkData.LinkEntry> linksSnapshot = new ArrayList<>(linkData.getLinks());
        for (ConnectionLinkData.LinkEntry link : linksSnapshot) {
            if (!link.isActive(level.getGameTime())) {
                clearLink(entity, link.getKind());
                continue;
            }

            LivingEntity partner = getLinkedEntity(level, link.getPartnerUuid());
            if (partner == null || !partner.isAlive()) {
                clearLink(entity, link.getKind());
                continue;
            }

            // Restraining links are exempt from the distance break; they pull the pair together
            // instead.
            if (!link.getKind().isRestraining() && isPastConnectionMaxDistance(entity, partner, link.getSpellLevel())) {
                clearLink(entity, link.getKind());
                continue;
            }

            if (link.getKind().isRestraining()) {
                // The UUID comparison picks exactly one end of the pair, so the pull and chain
                // visual run once per pair per tick rather than twice.
                if (entity.getUUID().compareTo(partner.getUUID()) < 0) {
                    applyShackleConstraint(entity, partner, link.getSpellLevel());
                    ensureChainVisual(level, entity, partner);
                }
                continue;
            }

            // 重複送信を避けるため、UUID順で片側からだけ送信する
            if (entity.tickCount % 3 == 0 && entity.getUUID().compareTo(partner.getUUID()) < 0) {
                sendVfx(level, entity, partner, link.getKind(), false, 0, true);
            }
        }
    }

    public static void createLink(ServerLevel level, LivingEntity owner, LivingEntity firstTarget, LivingEntity secondTarget, int spellLevel, int durationTicks, ConnectionKind kind) {
        // Linking an entity to itself is ignored.
        if (firstTarget == secondTarget) {
            return;
        }

        // 既存の同種リンクだけを張り替え、他種リンクは残す
        clearLink(firstTarget, kind);
        clearLink(secondTarget, kind);

        // Both ends get the same expiry time, so they expire on the same tick.
        long expiresAt = level.getGameTime() + durationTicks;
        // Each end stores the other as partner and both store the same owner; transfers later
        // require these entries to point at each other.
        firstTarget.getData(ModAttachments.CONNECTION_LINK_DATA).set(secondTarget.getUUID(), owner.getUUID(), spellLevel, expiresAt, kind);
        secondTarget.getData(ModAttachments.CONNECTION_LINK_DATA).set(firstTarget.getUUID(), owner.getUUID(), spellLevel, expiresAt, kind);
                
        MobEffect effect = getEffectForKind(kind);
        if (effect != null) {
            var effectHolder = net.minecraft.core.registries.BuiltInRegistries.MOB_EFFECT.wrapAsHolder(effect);
            // 守護系は受け手側のみ、それ以外は両側に表示する
            if (kind.isProtective()) {
                // Amplifier is spellLevel - 1, so a level 1 link shows the effect's base level;
                // the effect lasts exactly as long as the link.
                secondTarget.addEffect(new net.minecraft.world.effect.MobEffectInstance(effectHolder, durationTicks, spellLevel - 1, false, true, true));
            } else {
                firstTarget.addEffect(new net.minecraft.world.effect.MobEffectInstance(effectHolder, durationTicks, spellLevel - 1, false, true, true));
                secondTarget.addEffect(new net.minecraft.world.effect.MobEffectInstance(effectHolder, durationTicks, spellLevel - 1, false, true, true));
            }
        }
        sendVfx(level, firstTarget, secondTarget, kind, false, 0, true);

        // The cast sound plays at the caster, not at either target.
        if (kind.isProtective()) {
            playMowzieGuardianCastSound(level, owner);
        }
    }

    /**
     * Clears every kind on the entity; with no link at all it still strips all three connection
     * effects in case any remain.
     */
    public static void clearLink(LivingEntity entity) {
        ConnectionLinkData linkData = entity.getData(ModAttachments.CONNECTION_LINK_DATA);
        if (!linkData.hasLink()) {
            removeConnectionEffects(entity);
            return;
        }

        // The kinds are copied first because each clear modifies the underlying collection.
        List<ConnectionKind> kindsSnapshot = new ArrayList<>(linkData.getKinds());
        for (ConnectionKind kind : kindsSnapshot) {
            clearLink(entity, kind);
        }
    }

    /**
     * Clears one kind on this entity and, on the server, on its partner when the partner's entry
     * points back here.
     */
    public static void clearLink(LivingEntity entity, ConnectionKind kind) {
        if (kind == null) {
            return;
        }

        // Off the server no partner lookup is possible, so only local state and the effect are
        // cleared.
        if (!(entity.level() instanceof ServerLevel level)) {
            entity.getData(ModAttachments.CONNECTION_LINK_DATA).clear(kind);
            entity.getData(ModAttachments.CONNECTION_TRANSFER_QUEUE).clear(kind);
            removeConnectionEffect(entity, kind);
            return;
        }

        ConnectionLinkData linkData = entity.getData(ModAttachments.CONNECTION_LINK_DATA);
        ConnectionLinkData.LinkEntry link = linkData.getLink(kind);
        if (link == null) {
            removeConnectionEffect(entity, kind);
            return;
        }

        // The partner is resolved before clearing because the entry holding its UUID is removed
        // next.
        LivingEntity partner = getLinkedEntity(level, link.getPartnerUuid());

        linkData.clear(kind);
        // Transfers of this kind waiting on this entity are dropped with the link.
        entity.getData(ModAttachments.CONNECTION_TRANSFER_QUEUE).clear(kind);
        removeConnectionEffect(entity, kind);

        if (partner == null) {
            return;
        }

        ConnectionLinkData partnerData = partner.getData(ModAttachments.CONNECTION_LINK_DATA);
        ConnectionLinkData.LinkEntry partnerLink = partnerData.getLink(kind);
        // A partner already relinked to a different entity for this kind keeps its new link.
        if (partnerLink == null || !entity.getUUID().equals(partnerLink.getPartnerUuid())) {
            return;
        }

        partnerData.clear(kind);
        partner.getData(ModAttachments.CONNECTION_TRANSFER_QUEUE).clear(kind);
        removeConnectionEffect(partner, kind);
    }

    /**
     * Each effect holder is null-checked before removal.
     */
    private static void removeConnectionEffects(LivingEntity entity) {
        if (ModMobEffects.BLESSED_CONNECTION != null) {
            entity.removeEffect(ModMobEffects.BLESSED_CONNECTION);
        }
        if (ModMobEffects.GUARDIAN_CONNECTION != null) {
            entity.removeEffect(ModMobEffects.GUARDIAN_CONNECTION);
        }
        if (ModMobEffects.CURSED_CONNECTION != null) {
            entity.removeEffect(ModMobEffects.CURSED_CONNECTION);
        }
    }

    private static void removeConnectionEffect(LivingEntity entity, ConnectionKind kind) {
        MobEffect effect = getEffectForKind(kind);
        if (effect != null) {
            entity.removeEffect(net.minecraft.core.registries.BuiltInRegistries.MOB_EFFECT.wrapAsHolder(effect));
        }
    }

    /**
     * Check order matters: a kind flagged as healing maps to the blessed effect before other flags
     * are checked; restraining kinds have no effect, and any remaining kind maps to the cursed
     * effect.
     */
    private static MobEffect getEffectForKind(ConnectionKind kind) {
        if (kind.isHealing()) {
            return ModMobEffects.BLESSED_CONNECTION != null ? ModMobEffects.BLESSED_CONNECTION.get() : null;
        }
        if (kind.isProtective()) {
            return ModMobEffects.GUARDIAN_CONNECTION != null ? ModMobEffects.GUARDIAN_CONNECTION.get() : null;
        }
        if (kind.isRestraining()) {
            return null;
        }
        return ModMobEffects.CURSED_CONNECTION != null ? ModMobEffects.CURSED_CONNECTION.get() : null;
    }

    /**
     * True when this entity cast the link.
     */
    private static boolean isLinkOwner(LivingEntity entity, ConnectionLinkData.LinkEntry link) {
        return link != null && entity.getUUID().equals(link.getOwnerUuid());
    }

    /**
     * A null player argument makes the sound audible to all nearby players, played loud at volume
     * 4.
     */
    private static void playMowzieGuardianCastSound(ServerLevel level, LivingEntity entity) {
        if (!MOWZIE_LOADED || entity == null) {
            return;
        }

        net.minecraft.resources.ResourceLocation soundId = MOWZIE_GUARDIAN_CAST_SOUNDS[level.random.nextInt(MOWZIE_GUARDIAN_CAST_SOUNDS.length)];
        net.minecraft.sounds.SoundEvent sound = net.minecraft.core.registries.BuiltInRegistries.SOUND_EVENT.get(soundId);
        if (sound != null) {
            level.playSound(null, entity.getX(), entity.getY(), entity.getZ(), sound,
                    entity.getSoundSource(), 4.0f, 1.0f);
        }
    }

    /**
     * Played quietly at high pitch on the protected entity when a hit is redirected.
     */
    private static void playMowzieGuardianBlockSound(ServerLevel level, LivingEntity entity) {
        if (!MOWZIE_LOADED || entity == null) {
            return;
        }

        net.minecraft.sounds.SoundEvent sound = net.minecraft.core.registries.BuiltInRegistries.SOUND_EVENT.get(MOWZIE_BLOCK_SOUND);
        if (sound != null && eventSourceCanTriggerBlockSound(entity)) {
            level.playSound(null, entity.getX(), entity.getY(), entity.getZ(), sound,
                    entity.getSoundSource(), 0.4F, 2.0F);
        }
    }

    /**
     * Only requires the entity to be alive.
     */
    private static boolean eventSourceCanTriggerBlockSound(LivingEntity entity) {
        return entity.isAlive();
    }

    /**
     * Searches a box spanning both targets, grown by 8 blocks, and spawns a chain entity only when
     * none already matches the pair; called every tick from one end of a shackle link.
     */
    private static void ensureChainVisual(ServerLevel level, LivingEntity firstTarget, LivingEntity secondTarget) {
        AABB searchBox = new AABB(firstTarget.position(), secondTarget.position()).inflate(8.0D);
        List<ConnectionChainVisualEntity> visuals = level.getEntitiesOfClass(ConnectionChainVisualEntity.class, searchBox);
        for (ConnectionChainVisualEntity visual : visuals) {
            if (visual.matches(firstTarget, secondTarget)) {
                return;
            }
        }

        ConnectionChainVisualEntity visual = new ConnectionChainVisualEntity(level, firstTarget, secondTarget);
        level.addFreshEntity(visual);
    }

    /**
     * Adds equal and opposite velocity to both targets along the line between their centers, e.g.
     * at level 3 the limit is 6 blocks, so centers 8 apart give excess 2 and a pull of 0.36 each
     * way.
     */
    private static boolean applyShackleConstraint(LivingEntity firstTarget, LivingEntity secondTarget, int spellLevel) {
        double maxDistance = getShackleMaxDistance(spellLevel);
        Vec3 firstCenter = firstTarget.getBoundingBox().getCenter();
        Vec3 secondCenter = secondTarget.getBoundingBox().getCenter();
        Vec3 diff = secondCenter.subtract(firstCenter);
        double distance = diff.length();
        // The tiny-distance check avoids normalizing a near-zero vector.
        if (distance <= maxDistance || distance < 0.001D) {
            return false;
        }

        Vec3 direction = diff.normalize();
        double excess = distance - maxDistance;
        double pullStrength = Math.min(SHACKLE_PULL_BASE + excess * SHACKLE_PULL_PER_BLOCK, SHACKLE_MAX_PULL);
        Vec3 pullVector = direction.scale(pullStrength);

        firstTarget.setDeltaMovement(firstTarget.getDeltaMovement().add(pullVector));
        secondTarget.setDeltaMovement(secondTarget.getDeltaMovement().subtract(pullVector));
        // Marking both as hurt makes the server send their new velocity to clients; fall distance
        // is reset so being yanked does not build up fall damage.
        firstTarget.hurtMarked = true;
        secondTarget.hurtMarked = true;
        firstTarget.resetFallDistance();
        secondTarget.resetFallDistance();
        return true;
    }

    /**
     * Leash length grows half a block per level, e.g. level 1 is 5 blocks and level 5 is 7.
     */
    private static double getShackleMaxDistance(int spellLevel) {
        return 4.5D + spellLevel * 0.5D;
    }

    
    /**
     * Returns null for a null UUID, a missing entity, or a non-living entity.
     */
    private static LivingEntity getLinkedEntity(ServerLevel level, java.util.UUID uuid) {
        if (uuid == null) {
            return null;
        }
        var entity = level.getEntity(uuid);
        return entity instanceof LivingEntity linked ? linked : null;
    }

    /**
     * Clamped so a negative level never produces a negative share.
     */
    private static float getShareMultiplier(int spellLevel) {
        return Math.max(0, spellLevel) * 0.1f;
    }

    /**
     * Level 1 or below yields the base 24 blocks.
     */
    public static double getConnectionMaxDistance(int spellLevel) {
        return CONNECTION_MAX_DISTANCE_BASE + Math.max(0, spellLevel - 1) * CONNECTION_MAX_DISTANCE_PER_LEVEL;
    }

    /**
     * Compares squared distance to avoid a square root; this measures entity positions, while pull
     * and travel time use bounding-box centers.
     */
    private static boolean isPastConnectionMaxDistance(LivingEntity firstTarget, LivingEntity secondTarget, int spellLevel) {
        double maxDistance = getConnectionMaxDistance(spellLevel);
        return firstTarget.distanceToSqr(secondTarget) > maxDistance * maxDistance;
    }

    /**
     * Two ticks per block between centers, capped at 60 and at least 1, e.g. 7.3 blocks gives
     * 14.6, rounded up to 15 ticks; 40 blocks gives 60.
     */
    private static int calculateTransferTravelTicks(LivingEntity firstTarget, LivingEntity secondTarget) {

        Vec3 start = firstTarget.getBoundingBox().getCenter();

        Vec3 end = secondTarget.getBoundingBox().getCenter();

        double distance = start.distanceTo(end);

        double travelTicks = distance * 2.0D;

        return Math.max(1, (int)Math.ceil(Math.min(travelTicks, 60.0D)));

    }

    /**
     * The transfer is stored on the receiving entity, so it is applied when that entity ticks and
     * the due time is reached.
     */
    private static void queueTransfer(ServerLevel level, LivingEntity source, LivingEntity target, LivingEntity owner, float amount, ConnectionKind kind, int travelTicks) {
        long executeAt = level.getGameTime() + Math.max(1, travelTicks);
        UUID ownerUuid = owner != null ? owner.getUUID() : null;
        target.getData(ModAttachments.CONNECTION_TRANSFER_QUEUE).enqueue(source.getUUID(), ownerUuid, amount, executeAt, kind);
    }

    /**
     * Due transfers are removed before validation, so a transfer whose link has broken is
     * discarded, not retried; transfers not yet due stay queued.
     */
    private static void processPendingTransfers(ServerLevel level, LivingEntity target) {
        ConnectionTransferQueueData queueData = target.getData(ModAttachments.CONNECTION_TRANSFER_QUEUE);
        if (!queueData.hasPendingTransfers()) {
            return;
        }

        java.util.Iterator<ConnectionTransferQueueData.PendingTransfer> iterator = queueData.getPendingTransfers().iterator();
        while (iterator.hasNext()) {
            ConnectionTransferQueueData.PendingTransfer pendingTransfer = iterator.next();
            if (!pendingTransfer.isReady(level.getGameTime())) {
                continue;
            }

            iterator.remove();

            if (!canApplyPendingTransfer(level, target, pendingTransfer)) {
                continue;
            }

            applyPendingTransfer(level, target, pendingTransfer);
        }
    }

    /**
     * Both ends must be alive and loaded, and each must hold an active link of the transfer's kind
     * naming the other as partner.
     */
    private static boolean canApplyPendingTransfer(ServerLevel level, LivingEntity target, ConnectionTransferQueueData.PendingTransfer pendingTransfer) {
        if (!target.isAlive()) {
            return false;
        }

        LivingEntity source = getLinkedEntity(level, pendingTransfer.getSourceUuid());
        if (source == null || !source.isAlive()) {
            return false;
        }

        ConnectionLinkData.LinkEntry targetLink = target.getData(ModAttachments.CONNECTION_LINK_DATA).getLink(pendingTransfer.getKind());
        if (targetLink == null || !targetLink.isActive(level.getGameTime())) {
            return false;
        }

        if (!source.getUUID().equals(targetLink.getPartnerUuid())) {
            return false;
        }

        ConnectionLinkData.LinkEntry sourceLink = source.getData(ModAttachments.CONNECTION_LINK_DATA).getLink(pendingTransfer.getKind());
        if (sourceLink == null || !sourceLink.isActive(level.getGameTime())) {
            return false;
        }

        return target.getUUID().equals(sourceLink.getPartnerUuid());
    }
    
    /**
     * Healing kinds heal the target; every other kind is dealt as cursed spell damage.
     */
    private static void applyPendingTransfer(ServerLevel level, LivingEntity target, ConnectionTransferQueueData.PendingTransfer pendingTransfer) {
        LivingEntity source = getLinkedEntity(level, pendingTransfer.getSourceUuid());
        LivingEntity owner = getLinkedEntity(level, pendingTransfer.getOwnerUuid());

        if (pendingTransfer.getKind().isHealing()) {
            APPLYING_LINK_HEAL.set(true);
            try {
                target.heal(pendingTransfer.getAmount());
            } finally {
                APPLYING_LINK_HEAL.set(false);
            }
            return;
        }

        APPLYING_LINK_DAMAGE.set(true);
        try {
            target.invulnerableTime = 0;
            if (ModSpells.CURSED_CONNECTION != null) {
                // The damage is credited to the owner when present, otherwise the source,
                // otherwise the target itself; with no cursed spell holder the damage is skipped.
                LivingEntity damageOwner = owner != null ? owner : source != null ? source : target;
                DamageSources.applyDamage(target, pendingTransfer.getAmount(), ModSpells.CURSED_CONNECTION.get().getDamageSource(damageOwner));
            }
        } finally {
            APPLYING_LINK_DAMAGE.set(false);
        }
    }
    
    /**
     * Sends a packet with both bounding-box centers to every player in the level; restraining
     * kinds send nothing here because their chain entity provides the visual.
     */
    private static void sendVfx(ServerLevel level, LivingEntity firstTarget, LivingEntity secondTarget, ConnectionKind kind, boolean transferPulse, int travelTicks, boolean shouldSend) {
        if (!MOWZIE_LOADED || !shouldSend || kind.isRestraining()) {
            return;
        }

        Vec3 start = firstTarget.getBoundingBox().getCenter();
        Vec3 end = secondTarget.getBoundingBox().getCenter();
        ConnectionVfxPacket packet = new ConnectionVfxPacket(
                start.x, start.y, start.z,
                end.x, end.y, end.z,
                kind, transferPulse, travelTicks
        );

        for (ServerPlayer player : level.players()) {
            PacketDistributor.sendToPlayer(player, packet);
        }
    }

}
