package com.lanraria.somakespells.block;

import com.mojang.serialization.MapCodec;
import com.lanraria.somakespells.block.entity.PedestalOfFireBlockEntity;
import com.lanraria.somakespells.registries.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Ritual pedestal: a click with an item puts one of it on the pedestal, a click with an empty hand
 * takes the last stored stack back; both are refused while a ritual runs on it.
 */
public class PedestalOfFireBlock extends Block implements EntityBlock {
    public static final MapCodec<PedestalOfFireBlock> CODEC = simpleCodec(properties -> new PedestalOfFireBlock());

    public PedestalOfFireBlock() {
        super(BlockBehaviour.Properties.ofFullCopy(Blocks.ENCHANTING_TABLE).noOcclusion());
    }

    @Override
    protected @NotNull MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected @NotNull InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }
        if (!(level.getBlockEntity(pos) instanceof PedestalOfFireBlockEntity pedestal) || pedestal.isRitualActive()) {
            return InteractionResult.CONSUME;
        }

        ItemStack held = player.getMainHandItem();
        if (!held.isEmpty()) {
            // One item per click, so each of the 16 slots holds a single item.
            if (pedestal.addItem(held.copyWithCount(1)) && !player.isCreative()) {
                held.shrink(1);
            }
            return InteractionResult.CONSUME;
        }

        ItemStack taken = pedestal.removeLastItem();
        if (!taken.isEmpty()) {
            player.setItemInHand(InteractionHand.MAIN_HAND, taken);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PedestalOfFireBlockEntity(pos, state);
    }

    /**
     * Ticks on both sides: the client animation timers and the server's altar link check both run
     * in commonTick.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return type == ModBlockEntities.PEDESTAL_OF_FIRE.get()
                ? (BlockEntityTicker<T>) (BlockEntityTicker<PedestalOfFireBlockEntity>) PedestalOfFireBlockEntity::commonTick
                : null;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (state.getBlock() != newState.getBlock() && !level.isClientSide
                && level.getBlockEntity(pos) instanceof PedestalOfFireBlockEntity pedestal) {
            pedestal.dropAll(level, pos);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    protected @NotNull RenderShape getRenderShape(BlockState state) {
        // The GeckoLib block entity renderer draws the pedestal.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }
}
