/* Stand-in for Iron's Spells 'n Spellbooks's ZapParticleOption: a lightning arc particle to a destination point (never drawn here). */
package io.redspace.ironsspellbooks.particle;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import io.redspace.ironsspellbooks.registries.ParticleRegistry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.phys.Vec3;

public record ZapParticleOption(Vec3 destination) implements ParticleOptions {
    public static final MapCodec<ZapParticleOption> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.DOUBLE.fieldOf("x").forGetter(option -> option.destination.x),
            Codec.DOUBLE.fieldOf("y").forGetter(option -> option.destination.y),
            Codec.DOUBLE.fieldOf("z").forGetter(option -> option.destination.z)
    ).apply(instance, (x, y, z) -> new ZapParticleOption(new Vec3(x, y, z))));
    public static final StreamCodec<RegistryFriendlyByteBuf, ZapParticleOption> STREAM_CODEC = StreamCodec.of(
            (buf, option) -> {
                buf.writeDouble(option.destination.x);
                buf.writeDouble(option.destination.y);
                buf.writeDouble(option.destination.z);
            },
            buf -> new ZapParticleOption(new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble())));

    @Override
    public ParticleType<?> getType() {
        return ParticleRegistry.ZAP_PARTICLE.get();
    }
}
