/*
 * Changes the ambient particles of the fire altar block to match the ritual mode stored on its
 * block entity. Each addParticle call inside the block's animateTick is redirected through a
 * lookup that reads the mode at that position and picks the particle type. The original position
 * and velocity are kept.
 */
package com.lanraria.somakespells.mixin;

import com.github.L_Ender.cataclysm.blockentities.AltarOfFire_Block_Entity;
import com.github.L_Ender.cataclysm.blocks.Altar_Of_Fire_Block;
import com.lanraria.somakespells.block.entity.SoulFireAltarState;
import com.lanraria.somakespells.registries.ModParticles;
import com.lanraria.somakespells.ritual.RitualElementalMode;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(Altar_Of_Fire_Block.class)
public abstract class AltarOfFireBlockMixin {
    /**
     * The parameters after the particle arguments receive animateTick's own arguments, which is
     * how the block position becomes available here.
     */
    @Redirect(
            method = "animateTick",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;addParticle(Lnet/minecraft/core/particles/ParticleOptions;DDDDDD)V"
            )
    )
    private void lanraria$swapAmbientLavaParticle(
            Level level,
            ParticleOptions particleOptions,
            double x,
            double y,
            double z,
            double velocityX,
            double velocityY,
            double velocityZ,
            BlockState state,
            Level blockLevel,
            BlockPos pos,
            RandomSource random
    ) {
        level.addParticle(resolveAmbientParticle(level, pos, particleOptions), x, y, z, velocityX, velocityY, velocityZ);
    }

    private static ParticleOptions resolveAmbientParticle(Level level, BlockPos pos, ParticleOptions original) {
        // If there is no altar block entity carrying ritual state at pos, the particle chosen by
        // the target method is kept.
        if (!(level.getBlockEntity(pos) instanceof AltarOfFire_Block_Entity altar)
                || !(altar instanceof SoulFireAltarState ritualState)) {
            return original;
        }

        RitualElementalMode mode = ritualState.lanraria$getRitualMode();
        SimpleParticleType type;
        switch (mode) {
            case SOUL_FIRE -> type = ModParticles.SOUL_FIRE_LAVA.get();
            // Passes the soul fire particle as the fallback argument to infernalFireLavaOr.
            case INFERNAL_FIRE -> type = ModParticles.infernalFireLavaOr(ModParticles.SOUL_FIRE_LAVA.get());
            // NORMAL and any other mode emit plain lava, replacing whatever particle was
            // originally passed in.
            default -> type = ParticleTypes.LAVA;
        }
        return type;
    }
}
