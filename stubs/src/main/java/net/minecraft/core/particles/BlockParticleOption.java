/* Stand-in for Minecraft's BlockParticleOption: a particle showing a block state (breaking/dust bits). */
package net.minecraft.core.particles;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

/** The state travels as its block's id (the block's default state comes back). */
public class BlockParticleOption implements ParticleOptions {
    private final ParticleType<BlockParticleOption> type;
    private final BlockState state;

    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) {
        this.type = type;
        this.state = state;
    }

    public static MapCodec<BlockParticleOption> codec(ParticleType<BlockParticleOption> type) {
        // Minecraft's codec keeps the whole block state with its properties; this one and the
        // stream codec below carry only the block, so properties are lost.
        return BuiltInRegistries.BLOCK.byNameCodec()
                .xmap(block -> new BlockParticleOption(type, block.defaultBlockState()), options -> options.state.getBlock())
                .fieldOf("block_state");
    }

    public static StreamCodec<RegistryFriendlyByteBuf, BlockParticleOption> streamCodec(ParticleType<BlockParticleOption> type) {
        return StreamCodec.of(
                (buf, options) -> buf.writeResourceLocation(BuiltInRegistries.BLOCK.getKey(options.state.getBlock())),
                buf -> new BlockParticleOption(type, BuiltInRegistries.BLOCK.get(buf.readResourceLocation()).defaultBlockState()));
    }

    @Override
    public ParticleType<BlockParticleOption> getType() {
        return type;
    }
}
