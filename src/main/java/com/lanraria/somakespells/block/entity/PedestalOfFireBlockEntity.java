/*
 * Holds up to sixteen item stacks for a ritual pedestal, runs a ritual animation timer and a
 * preview timer, and records an elemental ritual mode tied to one altar position. Each method that
 * changes items, timers or mode calls sync, which marks the entity changed and sends a block
 * update; clients then receive the whole saved tag through getUpdateTag. The tick advances the
 * ritual timer up to its duration and counts the preview down. On the server, every 20 ticks while
 * an empowered mode with an altar is set, it asks PedestalRitualHandler whether the soul fire link
 * still holds and resets the altar's network if it does not. Saving writes items, timers, mode id
 * and altar position, and loading falls back to older soul fire fields.
 */
package com.lanraria.somakespells.block.entity;

import com.lanraria.somakespells.event.PedestalRitualHandler;
import com.lanraria.somakespells.registries.ModBlockEntities;
import com.lanraria.somakespells.ritual.RitualElementalMode;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class PedestalOfFireBlockEntity extends BlockEntity implements GeoBlockEntity
{
	/**
	 * Fixed slot count of items; addItem puts each stack in its own empty slot, so the pedestal
	 * never holds more than sixteen stacks.
	 */
	public static final int SLOT_COUNT = 16;

	private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Counts every tick since load, and the server link check runs only when it is a multiple of
	 * 20.
	 */
	public int tickCount = 0;

	private final NonNullList<ItemStack> items = NonNullList.withSize(SLOT_COUNT, ItemStack.EMPTY);
	private boolean ritualActive = false;
	/**
	 * Counts up from 0 toward ritualAnimationDuration, and only while ritualActive is set.
	 */
	private int ritualAnimationTicks = 0;
	private int ritualAnimationDuration = 0;
	/**
	 * Counts down to 0 each tick; the preview shows only while this is positive and no ritual is
	 * running.
	 */
	private int previewAnimationTicks = 0;
	private RitualElementalMode ritualMode = RitualElementalMode.NORMAL;
	/**
	 * Null when no ritual is linked; it is set and cleared together with ritualMode.
	 */
	private BlockPos ritualAltarPos;

	public PedestalOfFireBlockEntity(BlockPos pos, BlockState state)
	{
		super(ModBlockEntities.PEDESTAL_OF_FIRE.get(), pos, state);
	}

	public static void commonTick(Level level, BlockPos pos, BlockState state, PedestalOfFireBlockEntity blockEntity)
	{
		blockEntity.tick(level, pos, state);
	}

	private void tick(Level level, BlockPos pos, BlockState state)
	{
		this.tickCount++;

		// Stopping at the duration keeps getRitualProgress from going past 1 even before its own
		// clamp.
		if (this.ritualActive && this.ritualAnimationTicks < this.ritualAnimationDuration)
		{
			this.ritualAnimationTicks++;
		}
		if (this.previewAnimationTicks > 0)
		{
			this.previewAnimationTicks--;
		}

		// Every 20 ticks: at tickCount 40 the check runs, at 41 it returns here; a NORMAL mode or
		// missing altar also skips it.
		if (level.isClientSide || !this.ritualMode.isEmpowered() || this.ritualAltarPos == null || this.tickCount % 20 != 0)
		{
			return;
		}

		// The pattern match gives resetSoulFireNetwork the ServerLevel it needs, and the link is
		// checked from this pedestal's own position.
		if (level instanceof ServerLevel serverLevel && !PedestalRitualHandler.isSoulFireLinkValid(level, this.ritualAltarPos, this.worldPosition))
		{
			PedestalRitualHandler.resetSoulFireNetwork(serverLevel, this.ritualAltarPos);
		}
	}

	public NonNullList<ItemStack> getItems()
	{
		return this.items;
	}

	/**
	 * Restarts the timer from 0; a duration of 0 or -5 becomes 1, so the animation still ends
	 * after one tick.
	 */
	public void beginRitualAnimation(int durationTicks)
	{
		this.ritualActive = true;
		this.ritualAnimationTicks = 0;
		this.ritualAnimationDuration = Math.max(1, durationTicks);
		sync();
	}

	public void endRitualAnimation()
	{
		this.ritualActive = false;
		this.ritualAnimationTicks = 0;
		this.ritualAnimationDuration = 0;
		sync();
	}

	public boolean isRitualActive()
	{
		return this.ritualActive;
	}

	/**
	 * Only ever extends the preview: a request for 10 ticks while 30 remain keeps 30 and sends no
	 * sync.
	 */
	public void setPreviewTicks(int previewTicks)
	{
		int newValue = Math.max(this.previewAnimationTicks, previewTicks);
		if (newValue != this.previewAnimationTicks)
		{
			this.previewAnimationTicks = newValue;
			sync();
		}
	}

	/**
	 * A running ritual hides the preview even while preview ticks remain.
	 */
	public boolean isPreviewActive()
	{
		return this.previewAnimationTicks > 0 && !this.ritualActive;
	}

	public RitualElementalMode getRitualMode()
	{
		return this.ritualMode;
	}

	/**
	 * Same condition the tick uses before it checks the soul fire link.
	 */
	public boolean isEmpoweredRitualActive()
	{
		return this.ritualMode.isEmpowered() && this.ritualAltarPos != null;
	}

	public BlockPos getRitualAltarPos()
	{
		return this.ritualAltarPos;
	}

	/**
	 * altarPos must not be null; it is stored immutable so later changes to a mutable position
	 * cannot move the link, and an identical mode and altar return early without a sync.
	 */
	public void activateRitualMode(RitualElementalMode mode, BlockPos altarPos)
	{
		BlockPos immutableAltarPos = altarPos.immutable();
		if (this.ritualMode == mode && immutableAltarPos.equals(this.ritualAltarPos))
		{
			return;
		}

		this.ritualMode = mode;
		this.ritualAltarPos = immutableAltarPos;
		sync();
	}

	/**
	 * Returns early without a sync when already NORMAL with no altar.
	 */
	public void clearRitualMode()
	{
		if (this.ritualMode == RitualElementalMode.NORMAL && this.ritualAltarPos == null)
		{
			return;
		}

		this.ritualMode = RitualElementalMode.NORMAL;
		this.ritualAltarPos = null;
		sync();
	}

	/**
	 * Soul fire helpers map onto the general mode methods with SOUL_FIRE.
	 */
	public void activateSoulFire(BlockPos altarPos)
	{
		activateRitualMode(RitualElementalMode.SOUL_FIRE, altarPos);
	}

	public void clearSoulFire()
	{
		clearRitualMode();
	}

	public boolean isSoulFireActive()
	{
		return this.ritualMode == RitualElementalMode.SOUL_FIRE;
	}

	public BlockPos getSoulFireAltarPos()
	{
		return this.ritualAltarPos;
	}

	/**
	 * Adds partialTicks for smooth rendering between ticks, for example 15 ticks plus 0.5 over a
	 * duration of 40 gives 15.5 / 40 = 0.3875, capped at 1.
	 */
	public float getRitualProgress(float partialTicks)
	{
		if (!this.ritualActive || this.ritualAnimationDuration <= 0)
		{
			return 0.0F;
		}

		return Math.min(1.0F, (this.ritualAnimationTicks + partialTicks) / this.ritualAnimationDuration);
	}

	/**
	 * Sums item counts, not slots: two stacks of 3 and 5 give 8.
	 */
	public int getStoredItemCount()
	{
		int stored = 0;
		for (ItemStack stack : this.items)
		{
			if (!stack.isEmpty())
			{
				stored += stack.getCount();
			}
		}

		return stored;
	}

	/**
	 * An empty pedestal counts as containing only the ingredient and returns true.
	 */
	public boolean containsOnly(Ingredient ingredient)
	{
		for (ItemStack stack : this.items)
		{
			if (!stack.isEmpty() && !ingredient.test(stack))
			{
				return false;
			}
		}

		return true;
	}

	public int countMatchingItems(Ingredient ingredient)
	{
		int stored = 0;
		for (ItemStack stack : this.items)
		{
			if (!stack.isEmpty() && ingredient.test(stack))
			{
				stored += stack.getCount();
			}
		}

		return stored;
	}

	/**
	 * Needs an exact total with nothing else present: 8 matching items with amount 8 is true, with
	 * amount 9 false, and one stray item makes it false.
	 */
	public boolean matchesIngredientCount(Ingredient ingredient, int amount)
	{
		return containsOnly(ingredient) && countMatchingItems(ingredient) == amount;
	}

	/**
	 * Takes from the lowest slots first; if fewer matching items exist than amount, it removes
	 * what it finds without failing, and it syncs even when nothing was removed.
	 */
	public void consumeIngredient(Ingredient ingredient, int amount)
	{
		int remaining = amount;
		for (int i = 0; i < this.items.size() && remaining > 0; i++)
		{
			ItemStack stack = this.items.get(i);
			if (stack.isEmpty() || !ingredient.test(stack))
			{
				continue;
			}

			// With 5 still needed and a stack of 3, all 3 go and 2 remain needed for later slots.
			int toRemove = Math.min(remaining, stack.getCount());
			stack.shrink(toRemove);
			if (stack.isEmpty())
			{
				this.items.set(i, ItemStack.EMPTY);
			}
			remaining -= toRemove;
		}

		sync();
	}

	/**
	 * Places the given stack object into the first empty slot without merging, returns false when
	 * all sixteen slots are full, and leaves the stack with the caller in that case.
	 */
	public boolean addItem(ItemStack stack)
	{
		for (int i = 0; i < this.items.size(); i++)
		{
			if (this.items.get(i).isEmpty())
			{
				this.items.set(i, stack);
				sync();
				return true;
			}
		}

		return false;
	}

	/**
	 * Takes the highest filled slot first, so items come back in reverse order of addItem; returns
	 * EMPTY when nothing is stored.
	 */
	public ItemStack removeLastItem()
	{
		for (int i = this.items.size() - 1; i >= 0; i--)
		{
			ItemStack stack = this.items.get(i);
			if (!stack.isEmpty())
			{
				this.items.set(i, ItemStack.EMPTY);
				sync();
				return stack;
			}
		}

		return ItemStack.EMPTY;
	}

	/**
	 * Drops each stack above the centre of pos, empties its slot, and sends a single sync after
	 * the loop.
	 */
	public void dropAll(Level level, BlockPos pos)
	{
		for (int i = 0; i < this.items.size(); i++)
		{
			ItemStack stack = this.items.get(i);
			if (!stack.isEmpty())
			{
				Containers.dropItemStack(level, pos.getX() + 0.5D, pos.getY() + 1.0D, pos.getZ() + 0.5D, stack);
				this.items.set(i, ItemStack.EMPTY);
			}
		}

		sync();
	}

	/**
	 * RitualAltarPos is written only when set; loading reads its absence as null.
	 */
	@Override
	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries)
	{
		super.saveAdditional(tag, registries);
		ContainerHelper.saveAllItems(tag, this.items, registries);
		tag.putBoolean("RitualActive", this.ritualActive);
		tag.putInt("RitualAnimationTick", this.ritualAnimationTicks);
		tag.putInt("RitualAnimationDuration", this.ritualAnimationDuration);
		tag.putInt("PreviewTicks", this.previewAnimationTicks);
		tag.putString("RitualMode", this.ritualMode.id());
		if (this.ritualAltarPos != null)
		{
			tag.putLong("RitualAltarPos", this.ritualAltarPos.asLong());
		}
	}

	@Override
	protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries)
	{
		super.loadAdditional(tag, registries);
		// Clearing first makes slots missing from the tag end up empty instead of keeping stacks
		// from before the load.
		this.items.clear();
		ContainerHelper.loadAllItems(tag, this.items, registries);
		this.ritualActive = tag.getBoolean("RitualActive");
		this.ritualAnimationTicks = tag.getInt("RitualAnimationTick");
		this.ritualAnimationDuration = tag.getInt("RitualAnimationDuration");
		this.previewAnimationTicks = tag.getInt("PreviewTicks");
		// Whether RitualMode is present chooses between the current fields and the soul fire
		// fallback.
		if (tag.contains("RitualMode"))
		{
			this.ritualMode = RitualElementalMode.fromId(tag.getString("RitualMode"));
			this.ritualAltarPos = tag.contains("RitualAltarPos") ? BlockPos.of(tag.getLong("RitualAltarPos")) : null;
		}
		else
		{
			// Data without a ritual mode only knows the soul fire flags
			this.ritualMode = tag.getBoolean("SoulFireActive") ? RitualElementalMode.SOUL_FIRE : RitualElementalMode.NORMAL;
			this.ritualAltarPos = tag.contains("SoulFireAltarPos") ? BlockPos.of(tag.getLong("SoulFireAltarPos")) : null;
		}
	}

	/**
	 * Sends the full saved state, items included, so clients see the same stacks, timers and mode
	 * as the server.
	 */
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

	/**
	 * Without a level, as before placement, only setChanged runs; UPDATE_CLIENTS sends the update
	 * to clients without notifying neighbours.
	 */
	private void sync()
	{
		this.setChanged();
		if (this.level != null)
		{
			BlockState state = this.getBlockState();
			this.level.sendBlockUpdated(this.worldPosition, state, state, Block.UPDATE_CLIENTS);
		}
	}

	/**
	 * No animation controllers are registered.
	 */
	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers)
	{
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache()
	{
		return this.geoCache;
	}
}
