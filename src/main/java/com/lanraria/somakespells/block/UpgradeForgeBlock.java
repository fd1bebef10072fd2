/*
 * Implements a two-block-wide forge: the clicked position becomes the RIGHT part, and setPlacedBy
 * adds a LEFT part on the clockwise side of FACING. Each half checks in updateShape that its
 * partner is still this block and removes itself otherwise, so breaking either half takes down
 * both. Collision and outline shapes come from one 32-pixel-wide set of reference boxes, split
 * into two block halves and turned in quarter steps for each facing. Clicks on either half are
 * routed to the RIGHT block's UpgradeForgeBlockEntity, whose slot 0 is dropped when the RIGHT half
 * is removed.
 */
package com.lanraria.somakespells.block;

import com.mojang.serialization.MapCodec;
import com.lanraria.somakespells.block.entity.UpgradeForgeBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UpgradeForgeBlock extends HorizontalDirectionalBlock implements SimpleWaterloggedBlock, EntityBlock {
    /**
     * The codec ignores the decoded properties and always builds a block through the no-argument
     * constructor, which sets its own properties.
     */
    public static final MapCodec<UpgradeForgeBlock> CODEC = simpleCodec(properties -> new UpgradeForgeBlock());
    /**
     * Reuses the chest type property: RIGHT marks the main block at the clicked position and LEFT
     * marks the partner; this class never sets SINGLE.
     */
    public static final EnumProperty<ChestType> PART = BlockStateProperties.CHEST_TYPE;
    /**
     * Boxes in pixels as minX, minY, minZ, maxX, maxY, maxZ over a 32-pixel-wide footprint
     * covering both halves; buildHalfShape cuts them at x = 16, and some boxes rise above 16 in y.
     */
    private static final double[][] HITBOX_REFERENCE_BOXES = {
        {0.0, 10.0, 0.0, 32.0, 14.0, 16.0},
        {2.5, 14.0, 13.5, 29.5, 28.1, 14.5},
        {27.0, 2.0, 1.0, 30.0, 10.0, 4.0},
        {27.0, 2.0, 12.0, 30.0, 10.0, 15.0},
        {2.0, 2.0, 12.0, 5.0, 10.0, 15.0},
        {2.0, 2.0, 1.0, 5.0, 10.0, 4.0},
        {26.7, 0.0, 0.7, 30.3, 2.0, 4.3},
        {26.7, 8.7, 0.7, 30.3, 10.7, 4.3},
        {1.7, 8.7, 0.7, 5.3, 10.7, 4.3},
        {1.7, 8.7, 11.7, 5.3, 10.7, 15.3},
        {26.7, 8.7, 11.7, 30.3, 10.7, 15.3},
        {1.7, 0.0, 0.7, 5.3, 2.0, 4.3},
        {1.7, 0.0, 11.7, 5.3, 2.0, 15.3},
        {26.7, 0.0, 11.7, 30.3, 2.0, 15.3}
    };
    /**
     * Built for the south orientation; getShape serves x 0..16 of the reference footprint to the
     * RIGHT part and x 16..32 to the LEFT part.
     */
    private static final VoxelShape SHAPE_SOUTH_LEFT_HALF = buildHalfShape(0.0D, 16.0D);
    private static final VoxelShape SHAPE_SOUTH_RIGHT_HALF = buildHalfShape(16.0D, 32.0D);
    /**
     * Each facing is one more clockwise quarter turn of the previous one, giving the chain south,
     * west, north, east.
     */
    private static final VoxelShape SHAPE_WEST_LEFT_HALF = rotateClockwise(SHAPE_SOUTH_LEFT_HALF);
    private static final VoxelShape SHAPE_WEST_RIGHT_HALF = rotateClockwise(SHAPE_SOUTH_RIGHT_HALF);
    private static final VoxelShape SHAPE_NORTH_LEFT_HALF = rotateClockwise(SHAPE_WEST_LEFT_HALF);
    private static final VoxelShape SHAPE_NORTH_RIGHT_HALF = rotateClockwise(SHAPE_WEST_RIGHT_HALF);
    private static final VoxelShape SHAPE_EAST_LEFT_HALF = rotateClockwise(SHAPE_NORTH_LEFT_HALF);
    private static final VoxelShape SHAPE_EAST_RIGHT_HALF = rotateClockwise(SHAPE_NORTH_RIGHT_HALF);

    public UpgradeForgeBlock() {
        // Copies the enchanting table's behaviour properties, turns off occlusion because the
        // shape is not a full cube, and uses netherite sounds.
        super(BlockBehaviour.Properties.ofFullCopy(Blocks.ENCHANTING_TABLE).noOcclusion().sound(SoundType.NETHERITE_BLOCK));
        this.registerDefaultState(this.defaultBlockState()
                .setValue(FACING, Direction.NORTH)
                .setValue(PART, ChestType.RIGHT)
                .setValue(BlockStateProperties.WATERLOGGED, false));
    }

    @Override
    protected @NotNull MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    public @NotNull VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Shapes are keyed on the opposite of FACING, so a block with FACING north uses the
        // SHAPE_SOUTH pair, and the RIGHT part takes the low-x half.
        return switch (state.getValue(FACING).getOpposite()) {
            case SOUTH -> state.getValue(PART) == ChestType.RIGHT ? SHAPE_SOUTH_LEFT_HALF : SHAPE_SOUTH_RIGHT_HALF;
            case WEST -> state.getValue(PART) == ChestType.RIGHT ? SHAPE_WEST_LEFT_HALF : SHAPE_WEST_RIGHT_HALF;
            case NORTH -> state.getValue(PART) == ChestType.RIGHT ? SHAPE_NORTH_LEFT_HALF : SHAPE_NORTH_RIGHT_HALF;
            case EAST -> state.getValue(PART) == ChestType.RIGHT ? SHAPE_EAST_LEFT_HALF : SHAPE_EAST_RIGHT_HALF;
            // The horizontal FACING property never holds up or down, so this arm only completes
            // the switch.
            default -> SHAPE_SOUTH_LEFT_HALF;
        };
    }

    /**
     * Returns the union of every reference box clipped to [halfStartX, halfEndX] and shifted down
     * by halfStartX in x.
     */
    private static VoxelShape buildHalfShape(double halfStartX, double halfEndX) {
        VoxelShape shape = Shapes.empty();

        for (double[] box : HITBOX_REFERENCE_BOXES) {
            // Example: the base slab 0..32 clipped to the half 16..32 stays 16..32 and is then
            // shifted to 0..16.
            double clippedMinX = Math.max(box[0], halfStartX);
            double clippedMaxX = Math.min(box[3], halfEndX);
            // Boxes that miss this half are skipped; {27, 2, 1, 30, 10, 4} against the half 0..16
            // clips to min 27, max 16.
            if (clippedMinX >= clippedMaxX) {
                continue;
            }

            // Clip each reference box to this half and shift it into block-local
            // coordinates, so the right half lands in the interval [0, 16].
            shape = Shapes.or(shape, Block.box(
                    clippedMinX - halfStartX,
                    box[1],
                    box[2],
                    clippedMaxX - halfStartX,
                    box[4],
                    box[5]
            ));
        }

        return shape;
    }

    /**
     * Turns a shape a quarter turn about the vertical axis through the block centre: each box's z
     * range mirrored as 16 - z becomes its x range, its x range becomes its z range, and y is
     * unchanged. Example: x 0..16, z 13.5..14.5 becomes x 1.5..2.5, z 0..16.
     */
    private static VoxelShape rotateClockwise(VoxelShape shape) {
        VoxelShape rotated = Shapes.empty();
        for (AABB box : shape.toAabbs()) {
            // toAabbs gives block units from 0 to 1, so multiplying by 16 returns the pixel units
            // Block.box expects.
            double minX = box.minX * 16.0D;
            double minY = box.minY * 16.0D;
            double minZ = box.minZ * 16.0D;
            double maxX = box.maxX * 16.0D;
            double maxY = box.maxY * 16.0D;
            double maxZ = box.maxZ * 16.0D;
            rotated = Shapes.or(rotated, Block.box(16.0D - maxZ, minY, minX, 16.0D - minZ, maxY, maxX));
        }
        return rotated;
    }

    @Override
    protected @NotNull BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        ChestType half = state.getValue(PART);
        // From either half this resolves to the partner: RIGHT looks clockwise of FACING and LEFT
        // counter-clockwise.
        BlockPos requiredNeighborPos = pos.relative(getNeighbourDirection(half, state.getValue(FACING)));
        boolean waterlogged = state.getValue(BlockStateProperties.WATERLOGGED);
        // Water ticks are scheduled at this half and at its partner so water flow updates at both.
        if (waterlogged) {
            level.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(level));
            level.scheduleTick(requiredNeighborPos, Fluids.WATER, Fluids.WATER.getTickDelay(level));
        }
        // When the partner is no longer this block, the half replaces itself with water if
        // waterlogged or with air, fires the level event with its old state's id, and returns the
        // replacement so the caller stores it.
        if (!level.getBlockState(requiredNeighborPos).is(this)) {
            BlockState air = (waterlogged ? Blocks.WATER : Blocks.AIR).defaultBlockState();
            level.setBlock(pos, air, 2 | 1 | 32);
            level.levelEvent(null, 2001, pos, Block.getId(state));
            return air;
        }
        return super.updateShape(state, direction, neighborState, level, pos, neighborPos);
    }

    private static Direction getNeighbourDirection(ChestType part, Direction facing) {
        // RIGHT turns clockwise to reach LEFT and LEFT turns counter-clockwise to reach RIGHT, so
        // each part finds the other.
        return part == ChestType.LEFT ? facing.getCounterClockWise() : facing.getClockWise();
    }

    @Override
    protected @NotNull FluidState getFluidState(BlockState state) {
        // A waterlogged half reports a still water source.
        return state.getValue(BlockStateProperties.WATERLOGGED)
                ? Fluids.WATER.getSource(false)
                : super.getFluidState(state);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Looking north gives FACING south, and the partner goes west: counter-clockwise of the
        // look direction here and clockwise of FACING in setPlacedBy, which is the same spot.
        Direction direction = context.getHorizontalDirection();
        BlockPos blockPos = context.getClickedPos();
        BlockPos neighborPos = blockPos.relative(direction.getCounterClockWise());
        Level level = context.getLevel();
        // Returning null when the partner spot cannot be replaced or lies outside the world border
        // cancels the placement.
        if (level.getBlockState(neighborPos).canBeReplaced(context) && level.getWorldBorder().isWithinBounds(neighborPos)) {
            return defaultBlockState()
                    .setValue(FACING, direction.getOpposite())
                    .setValue(PART, ChestType.RIGHT)
                    .setValue(BlockStateProperties.WATERLOGGED, level.getFluidState(blockPos).getType() == Fluids.WATER);
        }
        return null;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Only the server writes the partner; clients receive both blocks through the block
        // updates.
        if (!level.isClientSide) {
            BlockPos neighborPos = pos.relative(state.getValue(FACING).getClockWise());
            // The LEFT part is written first, copying FACING but taking waterlogging from its own
            // position, so the RIGHT part's updateShape, triggered by this write, finds its
            // partner in place.
            level.setBlock(
                    neighborPos,
                    state.setValue(PART, ChestType.LEFT)
                            .setValue(BlockStateProperties.WATERLOGGED, level.getFluidState(neighborPos).getType() == Fluids.WATER),
                    Block.UPDATE_ALL
            );
            // Re-sets the clicked position as RIGHT with the placement state, then notifies
            // neighbours and refreshes their shapes.
            level.setBlock(pos, state.setValue(PART, ChestType.RIGHT), Block.UPDATE_ALL);
            level.blockUpdated(pos, Blocks.AIR);
            state.updateNeighbourShapes(level, pos, Block.UPDATE_ALL);
        }
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, PART, BlockStateProperties.WATERLOGGED);
    }

    @Override
    public @NotNull BlockState rotate(BlockState state, Rotation rotation) {
        // Only FACING turns; PART stays, so the LEFT half remains on FACING's clockwise side.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    public @NotNull BlockState mirror(BlockState state, Mirror mirror) {
        // Mirroring is done as a rotation of FACING, leaving PART unchanged.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    protected @NotNull InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (level.isClientSide) {
            // The client reports success without doing anything; the menu is opened on the server.
            return InteractionResult.SUCCESS;
        }
        // Either half resolves to the RIGHT block, so both open the same block entity.
        BlockPos mainPos = getMainBlockPos(state, pos);
        var menuProvider = this.getMenuProvider(state, level, mainPos);
        // Without a forge block entity at the main position the click is still consumed.
        if (menuProvider == null) {
            return InteractionResult.CONSUME;
        }
        player.openMenu(menuProvider);
        return InteractionResult.CONSUME;
    }

    @Override
    public @Nullable MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        // The block entity itself serves as the menu provider; any other or missing block entity
        // gives null.
        return blockEntity instanceof UpgradeForgeBlockEntity forgeBlockEntity ? forgeBlockEntity : null;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Called for both halves, so each part gets its own entity; only the RIGHT one is reached
        // by menus and drops.
        return new UpgradeForgeBlockEntity(pos, state);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Runs only when the block changes to a different block, on the server, for the RIGHT
        // part, so state changes such as waterlogging drop nothing and the stack is dropped from
        // the main half once.
        if (state.getBlock() != newState.getBlock() && !level.isClientSide && state.getValue(PART) == ChestType.RIGHT) {
            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (blockEntity instanceof UpgradeForgeBlockEntity forgeBlockEntity) {
                // Slot 0 is taken out without notifying the entity and dropped at the block's
                // corner coordinates when not empty.
                ItemStack book = forgeBlockEntity.removeItemNoUpdate(0);
                if (!book.isEmpty()) {
                    Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), book);
                }
            }
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    /**
     * Pistons cannot move either half, which keeps the pair from being separated.
     */
    public PushReaction getPistonPushReaction(BlockState state) {
        return PushReaction.BLOCK;
    }

    @Override
    public @NotNull RenderShape getRenderShape(BlockState state) {
        // Only the RIGHT part renders a model; the LEFT part draws nothing and contributes only
        // its shape.
        return state.getValue(PART) == ChestType.RIGHT ? RenderShape.MODEL : RenderShape.INVISIBLE;
    }

    /**
     * Maps either half to the RIGHT position: LEFT steps counter-clockwise of FACING, RIGHT
     * returns pos unchanged.
     */
    private static BlockPos getMainBlockPos(BlockState state, BlockPos pos) {
        return state.getValue(PART) == ChestType.RIGHT
                ? pos
                : pos.relative(getNeighbourDirection(ChestType.LEFT, state.getValue(FACING)));
    }
}
