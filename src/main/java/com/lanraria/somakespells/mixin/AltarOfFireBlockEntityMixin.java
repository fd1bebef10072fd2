/*
 * Gives the fire altar block entity a ritual state made of a mode, a charge count and a set of
 * pedestal positions, and exposes it through the SoulFireAltarState interface. The mode is kept as
 * its string id and the pedestals as packed longs, which are the same forms written to save data
 * and to the client update tag. Apart from loading, only activate and clear change the state, and
 * both end in a sync that marks the entity dirty and pushes a block update so clients see the new
 * mode.
 */
package com.lanraria.somakespells.mixin;

import com.github.L_Ender.cataclysm.blockentities.AltarOfFire_Block_Entity;
import com.lanraria.somakespells.block.entity.SoulFireAltarState;
import com.lanraria.somakespells.ritual.RitualElementalMode;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AltarOfFire_Block_Entity.class)
public abstract class AltarOfFireBlockEntityMixin implements SoulFireAltarState {
    @Unique
    private String lanraria$ritualMode = RitualElementalMode.NORMAL.id();
    @Unique
    private int lanraria$ritualCharges;
    /**
     * Each long is a BlockPos packed with asLong, and an empty array means there are no pedestals.
     */
    @Unique
    private long[] lanraria$ritualPedestalPositions = new long[0];

    @Override
    public RitualElementalMode lanraria$getRitualMode() {
        return RitualElementalMode.fromId(this.lanraria$ritualMode);
    }

    @Override
    public int lanraria$getRitualCharges() {
        return this.lanraria$ritualCharges;
    }

    @Override
    public List<BlockPos> lanraria$getRitualPedestals() {
        // Decodes into a fresh list on each call, so callers who edit the returned list do not
        // change the stored positions.
        List<BlockPos> positions = new ArrayList<>(this.lanraria$ritualPedestalPositions.length);
        for (long encodedPos : this.lanraria$ritualPedestalPositions) {
            positions.add(BlockPos.of(encodedPos));
        }
        return positions;
    }

    @Override
    public void lanraria$activateRitualMode(RitualElementalMode mode, List<BlockPos> pedestalPositions, int charges) {
        // Activation needs an empowered mode, at least one pedestal and a positive charge count.
        // If any of these is missing, the state resets to NORMAL with no charges or pedestals, as
        // clearing does, except that a sync is sent every time.
        boolean active = mode.isEmpowered() && !pedestalPositions.isEmpty() && charges > 0;
        this.lanraria$ritualMode = active ? mode.id() : RitualElementalMode.NORMAL.id();
        this.lanraria$ritualCharges = active ? charges : 0;
        this.lanraria$ritualPedestalPositions = active
                ? pedestalPositions.stream().map(BlockPos::immutable).mapToLong(BlockPos::asLong).toArray()
                : new long[0];
        this.lanraria$sync();
    }

    @Override
    public void lanraria$clearRitualMode() {
        // Skips the sync when the state is already cleared, so repeated clears send no extra block
        // updates.
        if (lanraria$getRitualMode() == RitualElementalMode.NORMAL
                && this.lanraria$ritualCharges == 0
                && this.lanraria$ritualPedestalPositions.length == 0) {
            return;
        }

        this.lanraria$ritualMode = RitualElementalMode.NORMAL.id();
        this.lanraria$ritualCharges = 0;
        this.lanraria$ritualPedestalPositions = new long[0];
        this.lanraria$sync();
    }

    @Inject(method = "saveAdditional", at = @At("TAIL"))
    private void lanraria$saveSoulFireState(CompoundTag tag, HolderLookup.Provider registries, CallbackInfo ci) {
        tag.putString("LanrariaRitualMode", this.lanraria$ritualMode);
        tag.putInt("LanrariaRitualCharges", this.lanraria$ritualCharges);
        tag.putLongArray("LanrariaRitualPedestals", this.lanraria$ritualPedestalPositions);
    }

    @Inject(method = "loadAdditional", at = @At("TAIL"))
    private void lanraria$loadSoulFireState(CompoundTag tag, HolderLookup.Provider registries, CallbackInfo ci) {
        // When the ritual-mode key is absent, the state is read from the LanrariaSoulFire keys
        // instead, with the boolean flag choosing SOUL_FIRE or NORMAL. Missing int entries read as
        // 0 and missing long-array entries as empty arrays.
        if (tag.contains("LanrariaRitualMode")) {
            this.lanraria$ritualMode = tag.getString("LanrariaRitualMode");
            this.lanraria$ritualCharges = tag.getInt("LanrariaRitualCharges");
            this.lanraria$ritualPedestalPositions = tag.getLongArray("LanrariaRitualPedestals");
            return;
        }

        boolean soulFireActive = tag.getBoolean("LanrariaSoulFireActive");
        this.lanraria$ritualMode = soulFireActive
                ? RitualElementalMode.SOUL_FIRE.id()
                : RitualElementalMode.NORMAL.id();
        this.lanraria$ritualCharges = tag.getInt("LanrariaSoulFireCharges");
        this.lanraria$ritualPedestalPositions = tag.getLongArray("LanrariaSoulFirePedestals");
    }

    @Inject(method = "getUpdateTag", at = @At("RETURN"), cancellable = true)
    private void lanraria$appendSoulFireUpdateTag(HolderLookup.Provider registries, CallbackInfoReturnable<CompoundTag> cir) {
        // Adds the ritual fields to the tag returned by the target method, so clients receive the
        // same three values that are saved.
        CompoundTag tag = cir.getReturnValue();
        tag.putString("LanrariaRitualMode", this.lanraria$ritualMode);
        tag.putInt("LanrariaRitualCharges", this.lanraria$ritualCharges);
        tag.putLongArray("LanrariaRitualPedestals", this.lanraria$ritualPedestalPositions);
    }

    /**
     * setChanged marks the state for saving; the client update is sent only when getLevel returns
     * a non-null level.
     */
    @Unique
    private void lanraria$sync() {
        BlockEntity self = (BlockEntity) (Object) this;
        self.setChanged();
        Level level = self.getLevel();
        if (level != null) {
            BlockState state = self.getBlockState();
            level.sendBlockUpdated(self.getBlockPos(), state, state, Block.UPDATE_CLIENTS);
        }
    }
}
