/* Stand-in for Minecraft's Entity: position, rotation, motion, box, ticking, removal, riding, synched data, attachments and NBT of one entity in a Level. */
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;
import net.minecraft.commands.CommandSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public abstract class Entity implements CommandSource {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private final Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;

    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb = new AABB(0, 0, 0, 0, 0, 0);
    private float yRot;
    private float xRot;
    public double xo;
    public double yo;
    public double zo;
    public double xOld;
    public double yOld;
    public double zOld;
    public float yRotO;
    public float xRotO;

    public int tickCount;
    public boolean noPhysics;
    public boolean blocksBuilding;
    public boolean noCulling;
    public boolean hasImpulse;
    public boolean hurtMarked;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public float fallDistance;
    public int invulnerableTime;
    private boolean onGround;
    private boolean noGravity;
    private boolean invisible;
    private boolean silent;
    private boolean sprinting;
    private boolean shiftKeyDown;
    private int remainingFireTicks;
    private int ticksFrozen;
    private RemovalReason removalReason;
    private Component customName;

    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private CompoundTag persistentData;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
        setPos(0.0D, 0.0D, 0.0D);
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public MinecraftServer getServer() {
        return level == null ? null : level.getServer();
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    public RandomSource getRandom() {
        return random;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public String getStringUUID() {
        return uuid.toString();
    }

    public boolean is(Entity other) {
        return this == other;
    }

    // ---- position and box ----

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    /** A point at the given fraction of the box height above the feet. */
    public double getY(double heightFraction) {
        return position.y + getBbHeight() * heightFraction;
    }

    public double getRandomX(double widthFraction) {
        return position.x + getBbWidth() * (2.0D * random.nextDouble() - 1.0D) * widthFraction;
    }

    public double getRandomY() {
        return getY(random.nextDouble());
    }

    public double getRandomZ(double widthFraction) {
        return position.z + getBbWidth() * (2.0D * random.nextDouble() - 1.0D) * widthFraction;
    }

    public Vec3 position() {
        return position;
    }

    /** The position between the last tick's and this tick's, for a partial tick in [0,1]. */
    public Vec3 getPosition(float partialTick) {
        return new Vec3(Mth.lerp(partialTick, xo, getX()), Mth.lerp(partialTick, yo, getY()), Mth.lerp(partialTick, zo, getZ()));
    }

    public BlockPos blockPosition() {
        return blockPosition;
    }

    /** The block under the feet. */
    public BlockPos getOnPos() {
        return BlockPos.containing(position.x, position.y - 0.2D, position.z);
    }

    public void setPos(double x, double y, double z) {
        setPosRaw(x, y, z);
        setBoundingBox(makeBoundingBox());
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    /**
     * Minecraft also updates the chunk position and tells the level's entity callback of the move;
     * this stub keeps only the position and the block position.
     */
    public void setPosRaw(double x, double y, double z) {
        if (position.x != x || position.y != y || position.z != z) {
            position = new Vec3(x, y, z);
            blockPosition = BlockPos.containing(x, y, z);
        }
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPosRaw(x, y, z);
        xo = xOld = x;
        yo = yOld = y;
        zo = zOld = z;
        setYRot(yRot);
        setXRot(xRot);
        yRotO = yRot;
        xRotO = xRot;
        setBoundingBox(makeBoundingBox());
    }

    public void moveTo(double x, double y, double z) {
        moveTo(x, y, z, getYRot(), getXRot());
    }

    public void moveTo(Vec3 pos) {
        moveTo(pos.x, pos.y, pos.z);
    }

    public void teleportTo(double x, double y, double z) {
        moveTo(x, y, z);
        for (Entity passenger : passengers) {
            positionRider(passenger);
        }
    }

    public void setOldPosAndRot() {
        xo = xOld = getX();
        yo = yOld = getY();
        zo = zOld = getZ();
        yRotO = getYRot();
        xRotO = getXRot();
    }

    /** The box of the entity type's size centred on the feet. */
    protected AABB makeBoundingBox() {
        double halfWidth = getBbWidth() / 2.0D;
        return new AABB(position.x - halfWidth, position.y, position.z - halfWidth,
                position.x + halfWidth, position.y + getBbHeight(), position.z + halfWidth);
    }

    public AABB getBoundingBox() {
        return bb;
    }

    public void setBoundingBox(AABB box) {
        this.bb = box;
    }

    public AABB getBoundingBoxForCulling() {
        return getBoundingBox();
    }

    public float getBbWidth() {
        return type.getWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    /**
     * This stub always uses 0.85 of the box height, unlike Minecraft, where an entity type can set
     * its own eye height.
     */
    public float getEyeHeight() {
        return getBbHeight() * 0.85F;
    }

    public double getEyeY() {
        return position.y + getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(getX(), getEyeY(), getZ());
    }

    public Vec3 getEyePosition(float partialTick) {
        return getPosition(partialTick).add(0.0D, getEyeHeight(), 0.0D);
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    // ---- rotation ----

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        if (Float.isFinite(yRot)) {
            this.yRot = yRot;
        }
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        if (Float.isFinite(xRot)) {
            this.xRot = Math.clamp(xRot % 360.0F, -90.0F, 90.0F);
        }
    }

    protected void setRot(float yRot, float xRot) {
        setYRot(yRot % 360.0F);
        setXRot(xRot % 360.0F);
    }

    public float getYHeadRot() {
        return 0.0F;
    }

    public void setYHeadRot(float yHeadRot) {
    }

    public void setYBodyRot(float yBodyRot) {
    }

    public Vec3 getLookAngle() {
        return getViewVector(1.0F);
    }

    public Vec3 getViewVector(float partialTick) {
        float pitch = partialTick == 1.0F ? getXRot() : Mth.lerp(partialTick, xRotO, getXRot());
        float yaw = partialTick == 1.0F ? getYRot() : Mth.lerp(partialTick, yRotO, getYRot());
        return Vec3.directionFromRotation(pitch, yaw);
    }

    /** The horizontal facing (yaw only) as a unit vector. */
    public Vec3 getForward() {
        return Vec3.directionFromRotation(0.0F, getYRot());
    }

    public Direction getDirection() {
        return Direction.fromYRot(getYRot());
    }

    // ---- motion ----

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public void push(double x, double y, double z) {
        setDeltaMovement(deltaMovement.add(x, y, z));
        hasImpulse = true;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    protected double getDefaultGravity() {
        return 0.0D;
    }

    public final double getGravity() {
        return isNoGravity() ? 0.0D : getDefaultGravity();
    }

    protected void applyGravity() {
        double gravity = getGravity();
        if (gravity != 0.0D) {
            setDeltaMovement(deltaMovement.add(0.0D, -gravity, 0.0D));
        }
    }

    /**
     * Moves by the given offset. Without noPhysics the move is cut where the box would enter a solid block,
     * axis by axis (Y first), which sets onGround, the collision flags and the fall distance.
     */
    public void move(MoverType moverType, Vec3 offset) {
        // Unlike Minecraft, this stub never steps up onto a block and always clips X before Z,
        // where Minecraft clips the larger horizontal move first after Y.
        if (noPhysics) {
            setPos(getX() + offset.x, getY() + offset.y, getZ() + offset.z);
            horizontalCollision = verticalCollision = false;
            return;
        }
        AABB box = getBoundingBox();
        double dy = clipAxis(box, 1, offset.y);
        box = box.move(0.0D, dy, 0.0D);
        double dx = clipAxis(box, 0, offset.x);
        box = box.move(dx, 0.0D, 0.0D);
        double dz = clipAxis(box, 2, offset.z);
        box = box.move(0.0D, 0.0D, dz);
        setPos((box.minX + box.maxX) / 2.0D, box.minY, (box.minZ + box.maxZ) / 2.0D);

        horizontalCollision = dx != offset.x || dz != offset.z;
        verticalCollision = dy != offset.y;
        boolean landed = verticalCollision && offset.y < 0.0D;
        setOnGround(landed);
        if (landed) {
            if (fallDistance > 0.0F) {
                causeFallDamage(fallDistance, 1.0F, damageSources().fall());
            }
            resetFallDistance();
        } else if (dy < 0.0D) {
            fallDistance -= (float) dy;
        }
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(dx != offset.x ? 0.0D : motion.x, verticalCollision ? 0.0D : motion.y, dz != offset.z ? 0.0D : motion.z);
    }

    /** How far the box can travel along one axis (0=x, 1=y, 2=z) before it meets a block; whole blocks are assumed. */
    private double clipAxis(AABB box, int axis, double distance) {
        if (distance == 0.0D || level().noCollision(this, shift(box, axis, distance))) {
            return distance;
        }
        double edge = switch (axis) {
            case 0 -> distance > 0 ? box.maxX : box.minX;
            case 1 -> distance > 0 ? box.maxY : box.minY;
            default -> distance > 0 ? box.maxZ : box.minZ;
        };
        // Step block boundary by block boundary towards the target and stop before the first solid one.
        double allowed = 0.0D;
        double boundary = distance > 0 ? Math.ceil(edge) : Math.floor(edge);
        while (Math.abs(boundary - edge) < Math.abs(distance)) {
            double candidate = boundary - edge;
            if (!level().noCollision(this, shift(box, axis, candidate))) {
                break;
            }
            allowed = candidate;
            boundary += distance > 0 ? 1.0D : -1.0D;
        }
        return allowed;
    }

    private static AABB shift(AABB box, int axis, double distance) {
        return switch (axis) {
            case 0 -> box.move(distance, 0.0D, 0.0D);
            case 1 -> box.move(0.0D, distance, 0.0D);
            default -> box.move(0.0D, 0.0D, distance);
        };
    }

    /**
     * Minecraft's version passes the fall on to each passenger before returning false; this stub
     * does nothing with it.
     */
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    public void resetFallDistance() {
        fallDistance = 0.0F;
    }

    // ---- distances ----

    public float distanceTo(Entity other) {
        double dx = getX() - other.getX();
        double dy = getY() - other.getY();
        double dz = getZ() - other.getZ();
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x;
        double dy = getY() - y;
        double dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position());
    }

    public double distanceToSqr(Vec3 pos) {
        return distanceToSqr(pos.x, pos.y, pos.z);
    }

    // ---- ticking and removal ----

    public void tick() {
        baseTick();
    }

    /** A rider's tick, run after its vehicle's: its own motion is zeroed, it ticks, then sits back on its seat. */
    public void rideTick() {
        setDeltaMovement(Vec3.ZERO);
        tick();
        if (isPassenger()) {
            getVehicle().positionRider(this);
        }
    }

    /** The per-tick upkeep every entity does: previous rotation, riding check, burning, fall below the world. */
    public void baseTick() {
        if (vehicle != null && vehicle.isRemoved()) {
            stopRiding();
        }
        if (vehicle != null) {
            vehicle.positionRider(this);
        }
        yRotO = getYRot();
        xRotO = getXRot();
        if (invulnerableTime > 0) {
            --invulnerableTime;
        }
        if (!level().isClientSide() && remainingFireTicks > 0) {
            if (fireImmune()) {
                setRemainingFireTicks(remainingFireTicks - 4);
            } else {
                // Minecraft skips this damage only in lava, not in water, rain or bubbles; here
                // the check never holds it back, since isInWaterRainOrBubble always returns false.
                if (remainingFireTicks % 20 == 0 && !isInWaterRainOrBubble()) {
                    hurt(damageSources().onFire(), 1.0F);
                }
                setRemainingFireTicks(remainingFireTicks - 1);
            }
        }
        // Minecraft calls onBelowWorld here, which living entities override to take damage; this
        // stub discards the entity at once.
        if (getY() < level().getMinBuildHeight() - 64) {
            discard();
        }
    }

    public void checkDespawn() {
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public RemovalReason getRemovalReason() {
        return removalReason;
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    /**
     * Whether the entity stops riding is judged here on the reason passed in, where Minecraft
     * judges it on the first reason kept. Also unlike Minecraft, the level's entity callback is
     * not told of the removal.
     */
    public void remove(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
        }
        if (reason.shouldDestroy()) {
            stopRiding();
        }
        new ArrayList<>(passengers).forEach(Entity::stopRiding);
    }

    /**
     * Unlike Minecraft, a vehicle carrying exactly one player is not kept from saving here, and
     * the type's serializability is checked here rather than when the id is written.
     */
    public boolean shouldBeSaved() {
        return (removalReason == null || removalReason.shouldSave()) && !isPassenger() && type.canSerialize();
    }

    // ---- state flags ----

    public boolean fireImmune() {
        return type.fireImmune();
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public void setRemainingFireTicks(int ticks) {
        remainingFireTicks = ticks;
    }

    public int getTicksFrozen() {
        return ticksFrozen;
    }

    /** The stand-in world has no fluids or weather. */
    public boolean isInWaterRainOrBubble() {
        return false;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean isSilent() {
        return silent;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    /**
     * Minecraft reads the crouching pose here; this stub returns the shift-key flag, so crouching
     * follows setShiftKeyDown alone.
     */
    public boolean isCrouching() {
        return shiftKeyDown;
    }

    /** The stand-in world has no water to swim in. */
    public boolean isSwimming() {
        return false;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isPickable() {
        return false;
    }

    public boolean isAttackable() {
        return true;
    }

    public boolean canBeCollidedWith() {
        return false;
    }

    public boolean skipAttackInteraction(Entity attacker) {
        return false;
    }

    /**
     * Minecraft also scales this distance by the view scale and treats a NaN box size as 1; this
     * stub does neither.
     */
    public boolean shouldRenderAtSqrDistance(double distanceSqr) {
        double size = getBoundingBox().getSize() * 64.0D;
        return distanceSqr < size * size;
    }

    /** The weapon that attacks by this entity count as made with; plain entities have none. */
    public ItemStack getWeaponItem() {
        return null;
    }

    // ---- damage ----

    public boolean isInvulnerableTo(DamageSource source) {
        // Minecraft also honours the Invulnerable flag and the fall-damage-immune type tag here;
        // this stub checks only removal and fire.
        return isRemoved() || source.is(DamageTypeTags.IS_FIRE) && fireImmune();
    }

    /** Plain entities take no damage; living ones override this. */
    public boolean hurt(DamageSource source, float amount) {
        if (!isInvulnerableTo(source)) {
            hurtMarked = true;
        }
        return false;
    }

    // ---- teams and names ----

    public PlayerTeam getTeam() {
        return level().getScoreboard().getPlayersTeam(getScoreboardName());
    }

    public boolean isAlliedTo(Entity other) {
        PlayerTeam team = getTeam();
        return team != null && team == other.getTeam();
    }

    public Component getName() {
        return customName != null ? customName : getTypeName();
    }

    protected Component getTypeName() {
        return Component.translatable(type.getDescriptionId());
    }

    /**
     * Minecraft adds the team's formatting and a hover event to the name; this stub returns the
     * bare name.
     */
    public Component getDisplayName() {
        return getName();
    }

    public void setCustomName(Component name) {
        this.customName = name;
    }

    public String getScoreboardName() {
        return getStringUUID();
    }

    /** Plain entities have nobody to tell; players print what they are sent. */
    @Override
    public void sendSystemMessage(Component message) {
    }

    // ---- sound ----

    public SoundSource getSoundSource() {
        return SoundSource.NEUTRAL;
    }

    /** Sounds are heard only; this stand-in plays none. */
    public void playSound(SoundEvent sound, float volume, float pitch) {
    }

    // ---- riding ----

    public List<Entity> getPassengers() {
        return List.copyOf(passengers);
    }

    public Entity getFirstPassenger() {
        return passengers.isEmpty() ? null : passengers.get(0);
    }

    public boolean hasPassenger(Entity entity) {
        return passengers.contains(entity);
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public boolean startRiding(Entity target) {
        return startRiding(target, false);
    }

    /**
     * Without force, Minecraft also requires the rider's own canRide check (not crouching, no
     * boarding cooldown); this stub asks only the vehicle.
     */
    public boolean startRiding(Entity target, boolean force) {
        if (target == this || target == vehicle) {
            return false;
        }
        for (Entity e = target.vehicle; e != null; e = e.vehicle) {
            if (e == this) {
                return false;
            }
        }
        if (!force && !target.canAddPassenger(this)) {
            return false;
        }
        if (isPassenger()) {
            stopRiding();
        }
        vehicle = target;
        target.addPassenger(this);
        target.positionRider(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            Entity old = vehicle;
            vehicle = null;
            old.removePassenger(this);
        }
    }

    public void ejectPassengers() {
        for (Entity passenger : new ArrayList<>(passengers)) {
            passenger.stopRiding();
        }
    }

    protected void addPassenger(Entity passenger) {
        passengers.add(passenger);
    }

    protected void removePassenger(Entity passenger) {
        passengers.remove(passenger);
    }

    protected boolean canAddPassenger(Entity passenger) {
        return passengers.isEmpty();
    }

    public boolean shouldRiderSit() {
        return true;
    }

    public boolean canRiderInteract() {
        return false;
    }

    public boolean dismountsUnderwater() {
        return true;
    }

    public void positionRider(Entity passenger) {
        positionRider(passenger, Entity::setPos);
    }

    protected void positionRider(Entity passenger, MoveFunction callback) {
        if (hasPassenger(passenger)) {
            Vec3 seat = getPassengerRidingPosition(passenger);
            callback.accept(passenger, seat.x, seat.y, seat.z);
        }
    }

    /**
     * Minecraft places the rider from the vehicle's and the rider's attachment points; this stub
     * seats every rider at the top centre of the vehicle's box.
     */
    public Vec3 getPassengerRidingPosition(Entity passenger) {
        return new Vec3(getX(), getY() + getBbHeight(), getZ());
    }

    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        return new Vec3(getX(), getBoundingBox().maxY, getZ());
    }

    // ---- network ----

    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        return new ClientboundAddEntityPacket(this, serverEntity);
    }

    /** The client copy takes what the add packet carries: id, UUID, position, rotation, head rotation and motion. */
    public void recreateFromPacket(ClientboundAddEntityPacket packet) {
        setId(packet.getId());
        setUUID(packet.getUUID());
        moveTo(packet.getX(), packet.getY(), packet.getZ(), packet.getYRot(), packet.getXRot());
        setYHeadRot(packet.getYHeadRot());
        setYBodyRot(packet.getYHeadRot());
        setDeltaMovement(packet.getMotion());
    }

    /** Where the server says a client copy is; a plain entity goes there at once (living ones move there in their tick). */
    public void lerpTo(double x, double y, double z, float yRot, float xRot, int steps) {
        setPos(x, y, z);
        setRot(yRot, xRot);
    }

    /** Whether this side moves the entity itself: the server does; on a client only its own player. */
    public boolean isControlledByLocalInstance() {
        // Minecraft defers to the controlling passenger when there is one; this stub looks only at
        // which side the level is on.
        return !level().isClientSide();
    }

    public void startSeenByPlayer(ServerPlayer player) {
    }

    public void stopSeenByPlayer(ServerPlayer player) {
    }

    // ---- NeoForge data ----

    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, t -> t.defaultValue(this));
    }

    public <T> T getData(Supplier<AttachmentType<T>> type) {
        return getData(type.get());
    }

    public boolean hasData(AttachmentType<?> type) {
        return attachments.containsKey(type);
    }

    public <T> boolean hasData(Supplier<AttachmentType<T>> type) {
        return hasData(type.get());
    }

    @SuppressWarnings("unchecked")
    public <T> T setData(AttachmentType<T> type, T data) {
        return (T) attachments.put(type, data);
    }

    public <T> T setData(Supplier<AttachmentType<T>> type, T data) {
        return setData(type.get(), data);
    }

    @SuppressWarnings("unchecked")
    public <T> T removeData(AttachmentType<T> type) {
        return (T) attachments.remove(type);
    }

    public <T> T removeData(Supplier<AttachmentType<T>> type) {
        return removeData(type.get());
    }

    // ---- NBT ----

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Minecraft writes position, motion and rotation as the lists Pos, Motion and Rotation and
        // the custom name as JSON text; these flat keys and the plain-string name differ, and load
        // reads them back the same way.
        tag.putDouble("PosX", getX());
        tag.putDouble("PosY", getY());
        tag.putDouble("PosZ", getZ());
        tag.putDouble("MotionX", deltaMovement.x);
        tag.putDouble("MotionY", deltaMovement.y);
        tag.putDouble("MotionZ", deltaMovement.z);
        tag.putFloat("Yaw", getYRot());
        tag.putFloat("Pitch", getXRot());
        tag.putFloat("FallDistance", fallDistance);
        tag.putShort("Fire", (short) remainingFireTicks);
        tag.putBoolean("OnGround", onGround);
        tag.putUUID("UUID", uuid);
        if (customName != null) {
            tag.putString("CustomName", customName.getString());
        }
        if (silent) {
            tag.putBoolean("Silent", true);
        }
        if (noGravity) {
            tag.putBoolean("NoGravity", true);
        }
        tag.putInt("TicksFrozen", ticksFrozen);
        if (persistentData != null) {
            tag.put("NeoForgeData", persistentData.copy());
        }
        CompoundTag attachmentTag = saveAttachments();
        if (!attachmentTag.isEmpty()) {
            tag.put("neoforge:attachments", attachmentTag);
        }
        addAdditionalSaveData(tag);
        return tag;
    }

    /** Saves with the entity type id, for entities that can be saved at all. */
    public boolean save(CompoundTag tag) {
        if (!shouldBeSaved()) {
            return false;
        }
        ResourceLocation typeId = EntityType.getKey(type);
        // Minecraft refuses to save and returns false when the type has no id; this stub still
        // writes the rest and returns true.
        if (typeId != null) {
            tag.putString("id", typeId.toString());
        }
        saveWithoutId(tag);
        return true;
    }

    public void load(CompoundTag tag) {
        setDeltaMovement(tag.getDouble("MotionX"), tag.getDouble("MotionY"), tag.getDouble("MotionZ"));
        fallDistance = tag.getFloat("FallDistance");
        remainingFireTicks = tag.getShort("Fire");
        onGround = tag.getBoolean("OnGround");
        if (tag.hasUUID("UUID")) {
            setUUID(tag.getUUID("UUID"));
        }
        moveTo(tag.getDouble("PosX"), tag.getDouble("PosY"), tag.getDouble("PosZ"), tag.getFloat("Yaw"), tag.getFloat("Pitch"));
        if (tag.contains("CustomName")) {
            customName = Component.literal(tag.getString("CustomName"));
        }
        silent = tag.getBoolean("Silent");
        noGravity = tag.getBoolean("NoGravity");
        ticksFrozen = tag.getInt("TicksFrozen");
        if (tag.contains("NeoForgeData")) {
            persistentData = tag.getCompound("NeoForgeData");
        }
        if (tag.contains("neoforge:attachments")) {
            loadAttachments(tag.getCompound("neoforge:attachments"));
        }
        readAdditionalSaveData(tag);
    }

    /** The serializable attachments, by their registry name. */
    @SuppressWarnings("unchecked")
    private CompoundTag saveAttachments() {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<AttachmentType<?>, Object> entry : attachments.entrySet()) {
            AttachmentType<Object> attachmentType = (AttachmentType<Object>) entry.getKey();
            ResourceLocation id = NeoForgeRegistries.ATTACHMENT_TYPES.getKey(attachmentType);
            Tag value = attachmentType.isSerializable() ? attachmentType.write(entry.getValue(), level.registryAccess()) : null;
            if (id != null && value != null) {
                tag.put(id.toString(), value);
            }
        }
        return tag;
    }

    private void loadAttachments(CompoundTag tag) {
        for (String key : tag.getAllKeys()) {
            ResourceLocation id = ResourceLocation.tryParse(key);
            AttachmentType<?> attachmentType = id == null ? null : NeoForgeRegistries.ATTACHMENT_TYPES.get(id);
            if (attachmentType != null && attachmentType.isSerializable()) {
                attachments.put(attachmentType, attachmentType.read(this, tag.get(key), level.registryAccess()));
            }
        }
    }

    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getName().getString() + "/" + id + ", x=" + getX() + ", y=" + getY() + ", z=" + getZ() + "]";
    }

    @FunctionalInterface
    public interface MoveFunction {
        void accept(Entity entity, double x, double y, double z);
    }

    public enum RemovalReason {
        KILLED(true, false),
        DISCARDED(true, false),
        UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean shouldDestroy() {
            return destroy;
        }

        public boolean shouldSave() {
            return save;
        }
    }
}
