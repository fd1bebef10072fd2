/*
 * Describes the ritual state an altar exposes: its elemental mode, remaining charges and the
 * positions of its linked pedestals. Implementers supply five methods, and the defaults build
 * activity checks on top of them. The soul fire defaults simply pass SOUL_FIRE to the general mode
 * methods or forward to the general getters and clear call.
 */
package com.lanraria.somakespells.block.entity;

import com.lanraria.somakespells.ritual.RitualElementalMode;

import java.util.List;

import net.minecraft.core.BlockPos;

public interface SoulFireAltarState
{
	RitualElementalMode lanraria$getRitualMode();

	int lanraria$getRitualCharges();

	List<BlockPos> lanraria$getRitualPedestals();

	void lanraria$activateRitualMode(RitualElementalMode mode, List<BlockPos> pedestalPositions, int charges);

	void lanraria$clearRitualMode();

	/**
	 * Active needs all three: the matching mode, more than 0 charges and at least one pedestal, so
	 * SOUL_FIRE with 0 charges reads as inactive.
	 */
	default boolean lanraria$isModeActive(RitualElementalMode mode)
	{
		return lanraria$getRitualMode() == mode
			&& lanraria$getRitualCharges() > 0
			&& !lanraria$getRitualPedestals().isEmpty();
	}

	default boolean lanraria$isSoulFireActive()
	{
		return lanraria$isModeActive(RitualElementalMode.SOUL_FIRE);
	}

	default boolean lanraria$isInfernalFireActive()
	{
		return lanraria$isModeActive(RitualElementalMode.INFERNAL_FIRE);
	}

	default int lanraria$getSoulFireCharges()
	{
		return lanraria$getRitualCharges();
	}

	default List<BlockPos> lanraria$getSoulFirePedestals()
	{
		return lanraria$getRitualPedestals();
	}

	default void lanraria$activateSoulFire(List<BlockPos> pedestalPositions, int charges)
	{
		lanraria$activateRitualMode(RitualElementalMode.SOUL_FIRE, pedestalPositions, charges);
	}

	default void lanraria$clearSoulFire()
	{
		lanraria$clearRitualMode();
	}
}
