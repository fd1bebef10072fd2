/* Stand-in for L_Ender's Cataclysm's AltarOfFire_Block_Entity: the altar's one-item slot, saved with the block and sent to clients. */
package com.github.L_Ender.cataclysm.blockentities;

import com.github.L_Ender.cataclysm.init.ModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class AltarOfFire_Block_Entity extends BlockEntity {
    private ItemStack item = ItemStack.EMPTY;

    public AltarOfFire_Block_Entity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ALTAR_OF_FIRE.get(), pos, state);
    }

    /** The altar has a single slot (index 0); other indices are empty. */
    public ItemStack getItem(int index) {
        return index == 0 ? item : ItemStack.EMPTY;
    }

    /** Puts a stack on the altar (replacing what was there) and sends the change to clients. */
    public void placeItem(Entity placer, int index, ItemStack stack) {
        if (index != 0) {
            return;
        }
        this.item = stack;
        setChanged();
        if (getLevel() != null) {
            getLevel().sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (!item.isEmpty()) {
            tag.put("Item", item.save(registries));
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        item = tag.contains("Item") ? ItemStack.parseOptional(registries, tag.getCompound("Item")) : ItemStack.EMPTY;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
