/* Stand-in for L_Ender's Cataclysm's block entity registry: the Altar of Fire block entity type. */
package com.github.L_Ender.cataclysm.init;

import com.github.L_Ender.cataclysm.Cataclysm;
import com.github.L_Ender.cataclysm.blockentities.AltarOfFire_Block_Entity;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, Cataclysm.MODID);

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AltarOfFire_Block_Entity>> ALTAR_OF_FIRE =
            BLOCK_ENTITY_TYPES.register("altar_of_fire", () -> BlockEntityType.Builder
                    .of(AltarOfFire_Block_Entity::new, ModBlocks.ALTAR_OF_FIRE.get())
                    .build(null));

    private ModBlockEntities() {
    }
}
