/* Stand-in for Minecraft's ClientboundLevelParticlesPacket: particles for the client to spawn (count, spread, speed), as ServerLevel.sendParticles gives them; the options go through their type's stream codec as the game writes and reads them. */
package net.minecraft.network.protocol.game;

import io.netty.buffer.Unpooled;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;

public record ClientboundLevelParticlesPacket(ParticleOptions particle, boolean overrideLimiter, double x, double y, double z,
                                              float xDist, float yDist, float zDist, float maxSpeed, int count)
        implements Packet<ClientGamePacketListener> {
    public ClientboundLevelParticlesPacket {
        particle = sent(particle);
    }

    /** The options as the client reads them back: its own copy. */
    @SuppressWarnings("unchecked")
    private static <T extends ParticleOptions> T sent(T options) {
        StreamCodec<? super RegistryFriendlyByteBuf, T> codec = ((ParticleType<T>) options.getType()).streamCodec();
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.BUILT_IN);
        codec.encode(buffer, options);
        return codec.decode(buffer);
    }

    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleParticleEvent(this);
    }
}
