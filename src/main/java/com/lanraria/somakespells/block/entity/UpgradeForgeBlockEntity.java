/*
 * Stores a single item in one slot of size 1 and exposes it as a Container, so UpgradeForgeMenu
 * can read and change it. Each change marks the entity changed and sends a block update, and
 * clients receive the full saved tag. The item is saved under Book only when present, and a
 * missing entry loads as empty.
 */
package com.lanraria.somakespells.block.entity;

import com.lanraria.somakespells.gui.upgrade_forge.UpgradeForgeMenu;
import com.lanraria.somakespells.registries.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.Clearable;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

public class UpgradeForgeBlockEntity extends BlockEntity implements Container, MenuProvider, Clearable
{
	private static final Component CONTAINER_TITLE = Component.translatable("block.somakespells.upgrade_forge");

	/**
	 * Never null; ItemStack.EMPTY stands for an empty slot.
	 */
	private ItemStack book = ItemStack.EMPTY;

	public UpgradeForgeBlockEntity(BlockPos pos, BlockState blockState)
	{
		super(ModBlockEntities.UPGRADE_FORGE.get(), pos, blockState);
	}

	@Override
	public int getContainerSize()
	{
		return 1;
	}

	@Override
	public boolean isEmpty()
	{
		return this.book.isEmpty();
	}

	@Override
	public @NotNull ItemStack getItem(int slot)
	{
		return slot == 0 ? this.book : ItemStack.EMPTY;
	}

	@Override
	public @NotNull ItemStack removeItem(int slot, int amount)
	{
		if (slot != 0 || this.book.isEmpty() || amount <= 0)
		{
			return ItemStack.EMPTY;
		}

		ItemStack removed = this.book.split(amount);
		// A stack shrunk to zero is swapped for the EMPTY constant, which keeps isEmpty and saving
		// simple.
		if (this.book.isEmpty())
		{
			this.book = ItemStack.EMPTY;
		}

		sync();
		return removed;
	}

	@Override
	public @NotNull ItemStack removeItemNoUpdate(int slot)
	{
		if (slot != 0 || this.book.isEmpty())
		{
			return ItemStack.EMPTY;
		}

		ItemStack removed = this.book;
		this.book = ItemStack.EMPTY;
		sync();
		return removed;
	}

	@Override
	public void setItem(int slot, ItemStack stack)
	{
		if (slot != 0)
		{
			return;
		}

		this.book = stack.copy();
		this.book.limitSize(getMaxStackSize(this.book));
		sync();
	}

	@Override
	public int getMaxStackSize()
	{
		return 1;
	}

	@Override
	public boolean stillValid(Player player)
	{
		if (this.level == null || this.level.getBlockEntity(this.worldPosition) != this)
		{
			return false;
		}

		return player.distanceToSqr(this.worldPosition.getX() + 0.5D, this.worldPosition.getY() + 0.5D, this.worldPosition.getZ() + 0.5D) <= 64.0D;
	}

	@Override
	public void clearContent()
	{
		this.book = ItemStack.EMPTY;
		sync();
	}

	@Override
	public Component getDisplayName()
	{
		return CONTAINER_TITLE;
	}

	@Override
	public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player)
	{
		return new UpgradeForgeMenu(containerId, inventory, this);
	}

	@Override
	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries)
	{
		super.saveAdditional(tag, registries);
		// Empty slots write nothing, and loading turns a missing Book into EMPTY.
		if (!this.book.isEmpty())
		{
			tag.put("Book", this.book.save(registries, new CompoundTag()));
		}
	}

	@Override
	protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries)
	{
		super.loadAdditional(tag, registries);
		this.book = tag.contains("Book")
			? ItemStack.parseOptional(registries, tag.getCompound("Book"))
			: ItemStack.EMPTY;
	}

	@Override
	public CompoundTag getUpdateTag(HolderLookup.Provider registries)
	{
		return saveWithoutMetadata(registries);
	}

	@Override
	public Packet<ClientGamePacketListener> getUpdatePacket()
	{
		return ClientboundBlockEntityDataPacket.create(this);
	}

	private void sync()
	{
		setChanged();
		if (this.level != null)
		{
			BlockState state = getBlockState();
			this.level.sendBlockUpdated(this.worldPosition, state, state, Block.UPDATE_CLIENTS);
		}
	}
}
