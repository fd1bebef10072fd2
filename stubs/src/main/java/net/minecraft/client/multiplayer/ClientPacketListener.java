/* Stand-in for Minecraft's ClientPacketListener: the client's end of the connection, applying what the server sends to the client level: entities (made, moved, their synched values, removed), blocks and block entity data, the time, effects, particles and menus. */
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.network.protocol.game.ClientboundRemoveMobEffectPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.protocol.game.ClientboundSetTimePacket;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * None of these handlers moves its work onto the client's main thread, as Minecraft's do first
 * through PacketUtils.ensureRunningOnSameThread; each one acts on the level from the calling
 * thread.
 */
public class ClientPacketListener implements ClientGamePacketListener {
    private final Minecraft minecraft;

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The client's copy of the entity, made from its type and the packet's values. */
    @Override
    public void handleAddEntity(ClientboundAddEntityPacket packet) {
        Entity entity = minecraft.level == null ? null : packet.getType().create(minecraft.level);
        if (entity != null) {
            entity.recreateFromPacket(packet);
            minecraft.level.addEntity(entity);
        }
    }

    @Override
    public void handleSetEntityData(ClientboundSetEntityDataPacket packet) {
        Entity entity = minecraft.level == null ? null : minecraft.level.getEntity(packet.id());
        if (entity != null) {
            entity.getEntityData().assignValues(packet.packedItems());
        }
    }

    @Override
    public void handleTeleportEntity(ClientboundTeleportEntityPacket packet) {
        Entity entity = minecraft.level == null ? null : minecraft.level.getEntity(packet.id());
        if (entity != null && !entity.isControlledByLocalInstance()) {
            entity.lerpTo(packet.x(), packet.y(), packet.z(), packet.yRot(), packet.xRot(), 1);
            entity.setOnGround(packet.onGround());
        }
    }

    @Override
    public void handleSetEntityMotion(ClientboundSetEntityMotionPacket packet) {
        Entity entity = minecraft.level == null ? null : minecraft.level.getEntity(packet.id());
        if (entity != null) {
            entity.setDeltaMovement(packet.motion());
        }
    }

    @Override
    public void handleRemoveEntities(ClientboundRemoveEntitiesPacket packet) {
        for (int id : packet.entityIds()) {
            if (minecraft.level != null) {
                minecraft.level.removeEntity(id, Entity.RemovalReason.DISCARDED);
            }
        }
    }

    /** The block as the server has it (its block entity made or dropped with it). */
    @Override
    public void handleBlockUpdate(ClientboundBlockUpdatePacket packet) {
        if (minecraft.level != null) {
            minecraft.level.setBlock(packet.pos(), packet.blockState(), Block.UPDATE_ALL | Block.UPDATE_KNOWN_SHAPE);
        }
    }

    /** The block entity there, if of the packet's type, loads the update tag. */
    @Override
    public void handleBlockEntityData(ClientboundBlockEntityDataPacket packet) {
        BlockEntity blockEntity = minecraft.level == null ? null : minecraft.level.getBlockEntity(packet.getPos());
        if (blockEntity != null && blockEntity.getType() == packet.getType() && !packet.getTag().isEmpty()) {
            blockEntity.loadWithComponents(packet.getTag().copy(), minecraft.level.registryAccess());
        }
    }

    /** No count: one particle moving at the spread times the speed; else count particles, each offset by a gaussian times the spread, moving at a gaussian times the speed. */
    @Override
    public void handleParticleEvent(ClientboundLevelParticlesPacket packet) {
        ClientLevel level = minecraft.level;
        if (level == null) {
            return;
        }
        if (packet.count() == 0) {
            double speed = packet.maxSpeed();
            level.addParticle(packet.particle(), packet.overrideLimiter(), packet.x(), packet.y(), packet.z(),
                    speed * packet.xDist(), speed * packet.yDist(), speed * packet.zDist());
            return;
        }
        RandomSource random = level.getRandom();
        for (int i = 0; i < packet.count(); i++) {
            level.addParticle(packet.particle(), packet.overrideLimiter(), packet.x() + random.nextGaussian() * packet.xDist(),
                    packet.y() + random.nextGaussian() * packet.yDist(), packet.z() + random.nextGaussian() * packet.zDist(),
                    random.nextGaussian() * packet.maxSpeed(), random.nextGaussian() * packet.maxSpeed(), random.nextGaussian() * packet.maxSpeed());
        }
    }

    @Override
    public void handleUpdateMobEffect(ClientboundUpdateMobEffectPacket packet) {
        if (minecraft.level != null && minecraft.level.getEntity(packet.getEntityId()) instanceof LivingEntity entity) {
            // Minecraft also carries the packet's ambient, visible and icon flags into the
            // instance; here the constructor's defaults apply.
            entity.forceAddEffect(new MobEffectInstance(packet.getEffect(), packet.getEffectDurationTicks(), packet.getEffectAmplifier()), null);
        }
    }

    @Override
    public void handleRemoveMobEffect(ClientboundRemoveMobEffectPacket packet) {
        if (minecraft.level != null && minecraft.level.getEntity(packet.entityId()) instanceof LivingEntity entity) {
            entity.removeEffect(packet.effect());
        }
    }

    /** A slot of the player's inventory menu: the client's player holds the stack there. */
    @Override
    public void handleContainerSetSlot(ClientboundContainerSetSlotPacket packet) {
        // Only the player's inventory menu is updated here; Minecraft also handles the carried
        // stack, the open container menu and its other special container ids.
        if (minecraft.player != null && packet.containerId() == minecraft.player.inventoryMenu.containerId) {
            minecraft.player.inventoryMenu.getSlot(packet.slot()).set(packet.itemStack());
        }
    }

    @Override
    public void handleSetTime(ClientboundSetTimePacket packet) {
        if (minecraft.level != null) {
            // Only the game time is set; Minecraft also sets the day time from this packet.
            minecraft.level.setTimeFromServer(packet.gameTime());
        }
    }

    @Override
    public void handleOpenScreen(ClientboundOpenScreenPacket packet) {
        MenuScreens.create(packet.type(), minecraft, packet.containerId(), packet.title());
    }
}
