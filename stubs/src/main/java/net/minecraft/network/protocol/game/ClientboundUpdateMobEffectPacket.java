/* Stand-in for Minecraft's ClientboundUpdateMobEffectPacket: an entity's effect (type, amplifier, duration) sent to the client. */
package net.minecraft.network.protocol.game;

import net.minecraft.core.Holder;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;

public class ClientboundUpdateMobEffectPacket implements Packet<ClientGamePacketListener> {
    private final int entityId;
    private final Holder<MobEffect> effect;
    private final int amplifier;
    private final int duration;
    private final boolean blend;

    public ClientboundUpdateMobEffectPacket(int entityId, MobEffectInstance instance, boolean blend) {
        this.entityId = entityId;
        this.effect = instance.getEffect();
        this.amplifier = instance.getAmplifier();
        this.duration = instance.getDuration();
        // Only the blend flag is kept; the game also packs the instance's ambient, visible and
        // icon flags into the packet.
        this.blend = blend;
    }

    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleUpdateMobEffect(this);
    }

    public int getEntityId() {
        return entityId;
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    public int getEffectAmplifier() {
        return amplifier;
    }

    public int getEffectDurationTicks() {
        return duration;
    }

}
