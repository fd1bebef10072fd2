/* Stand-in for Minecraft's DustParticleOptions: a colored dust particle (RGB color and scale). */
package net.minecraft.core.particles;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    private static final Codec<Vector3f> VECTOR3F = Codec.FLOAT.listOf().flatXmap(
            list -> list.size() == 3 ? DataResult.success(new Vector3f(list.get(0), list.get(1), list.get(2)))
                    : DataResult.error(() -> "Expected 3 floats, got " + list.size()),
            vector -> DataResult.success(List.of(vector.x(), vector.y(), vector.z())));
    public static final MapCodec<DustParticleOptions> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            VECTOR3F.fieldOf("color").forGetter(DustParticleOptions::getColor),
            Codec.FLOAT.fieldOf("scale").forGetter(DustParticleOptions::getScale)).apply(instance, DustParticleOptions::new));
    public static final StreamCodec<RegistryFriendlyByteBuf, DustParticleOptions> STREAM_CODEC = StreamCodec.of((buf, options) -> {
        buf.writeFloat(options.color.x());
        buf.writeFloat(options.color.y());
        buf.writeFloat(options.color.z());
        buf.writeFloat(options.scale);
    }, buf -> new DustParticleOptions(new Vector3f(buf.readFloat(), buf.readFloat(), buf.readFloat()), buf.readFloat()));

    private final Vector3f color;
    private final float scale;

    public DustParticleOptions(Vector3f color, float scale) {
        this.color = new Vector3f(color);
        this.scale = Math.max(0.01F, Math.min(scale, 4.0F));
    }

    public Vector3f getColor() {
        return color;
    }

    public float getScale() {
        return scale;
    }

    @Override
    public ParticleType<DustParticleOptions> getType() {
        return ParticleTypes.DUST;
    }
}
