/*
 * Spawns colored footprints behind the local player while one of a set of elemental status effects
 * is active, but only when the mod with id mowziesmobs is loaded. tickLocalPlayer is the entry
 * point. It gets a theme from getActiveTheme, which checks effects in a fixed priority order. It
 * then throttles spawns with a shared countdown and alternates feet with a shared counter. Both
 * counters are static, so they persist between calls.
 */
package com.lanraria.somakespells.client;

import com.lanraria.somakespells.compat.BornInChaosCompat;
import com.lanraria.somakespells.compat.MagicFromTheEastCompat;
import com.lanraria.somakespells.compat.mowzie.MowzieFootprintCompat;
import com.lanraria.somakespells.registries.ModMobEffects;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.ModList;

public final class ElementalFootstepHandler {
    private static final ResourceLocation IRONS_CHARGE_EFFECT_ID = ResourceLocation.parse("irons_spellbooks:charge");
    private static final ResourceLocation IRONS_CHARGED_EFFECT_ID = ResourceLocation.parse("irons_spellbooks:charged");
    /**
     * Read once when the class initialises; when false, tickLocalPlayer does nothing except clear
     * the delay.
     */
    private static final boolean MOWZIE_LOADED = ModList.get().isLoaded("mowziesmobs");

    /**
     * Countdown of calls left before the next footprint. It counts down only while the player
     * moves on the ground, and it is cleared to 0 whenever no theme applies, so the first step
     * after an effect starts leaves a print at once.
     */
    private static int footstepDelay;
    /**
     * Number of footprints spawned so far; its parity picks the foot.
     */
    private static int footstepCounter;

    private ElementalFootstepHandler() {
    }

    /**
     * Returns early while the game is paused or there is no player, and leaves the countdown
     * untouched in that case.
     */
    public static void tickLocalPlayer() {
        if (!MOWZIE_LOADED) {
            footstepDelay = 0;
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        Player player = minecraft.player;
        if (player == null || minecraft.isPaused()) {
            return;
        }

        ElementalFootstepTheme theme = getActiveTheme(player);
        if (theme == null) {
            footstepDelay = 0;
            return;
        }

        // Players who are standing still, airborne, swimming or riding leave no prints. The check
        // compares squared horizontal speed, so 0.01 means 0.1 blocks per tick. The countdown is
        // frozen here rather than reset.
        if (!player.onGround()
                || player.isSwimming()
                || player.isPassenger()
                || player.getDeltaMovement().horizontalDistanceSqr() <= 0.01) {
            return;
        }

        // With the delay set to 6 while walking, the next five calls bring it down to 1 and
        // return, and the sixth reaches 0 and spawns. Prints therefore come every 6 moving calls
        // when walking and every 4 when sprinting.
        if (--footstepDelay > 0) {
            return;
        }
        footstepDelay = player.isSprinting() ? 4 : 6;
        footstepCounter++;

        // The first print has counter 1 and goes on the right foot, and the feet alternate after
        // that.
        boolean leftFoot = footstepCounter % 2 == 0;
        // Body yaw turned by half a turn and converted to radians for the footprint orientation.
        double rotation = Math.toRadians(player.yBodyRot + 180.0F);
        MowzieFootprintCompat.spawnFootprint(player, rotation, leftFoot, theme.red(), theme.green(), theme.blue());
    }

    /**
     * Returns the first matching theme in this order, so a player with several effects gets only
     * the highest-priority color; null means no print.
     */
    private static ElementalFootstepTheme getActiveTheme(Player player) {
        if (hasModifiedChargeEffect(player)) {
            return ElementalFootstepTheme.LIGHTNING;
        }
        if (player.hasEffect(ModMobEffects.COMBUSTIONED)) {
            return ElementalFootstepTheme.FIRE;
        }
        if (player.hasEffect(ModMobEffects.SOUL_COMBUSTIONED)) {
            return ElementalFootstepTheme.SOUL_FIRE;
        }
        // Effects tied to optional mods are checked only when that mod is loaded. The empowerment
        // effects are also null-checked because those fields can be null.
        if (BornInChaosCompat.isLoaded() && player.hasEffect(ModMobEffects.INFERNAL_COMBUSTIONED)) {
            return ElementalFootstepTheme.INFERNAL_FIRE;
        }
        if (player.hasEffect(ModMobEffects.EARTHBOUND)) {
            return ElementalFootstepTheme.GEO;
        }
        if (player.hasEffect(ModMobEffects.SUBMERGED)) {
            return ElementalFootstepTheme.AQUA;
        }
        if (player.hasEffect(ModMobEffects.OVERGROWN)) {
            return ElementalFootstepTheme.NATURE;
        }
        if (player.hasEffect(ModMobEffects.PERMAFROST)) {
            return ElementalFootstepTheme.ICE;
        }
        if (player.hasEffect(ModMobEffects.ENDER_CORRUPTION)) {
            return ElementalFootstepTheme.ENDER;
        }
        if (player.hasEffect(ModMobEffects.BLOOD_RUSH)) {
            return ElementalFootstepTheme.BLOOD;
        }
        if (player.hasEffect(ModMobEffects.BLESSED)) {
            return ElementalFootstepTheme.HOLY;
        }
        if (MagicFromTheEastCompat.isLoaded()
                && ModMobEffects.SPIRIT_EMPOWERMENT != null
                && player.hasEffect(ModMobEffects.SPIRIT_EMPOWERMENT)) {
            return ElementalFootstepTheme.SPIRIT;
        }
        if (MagicFromTheEastCompat.isLoaded()
                && ModMobEffects.SYMMETRY_EMPOWERMENT != null
                && player.hasEffect(ModMobEffects.SYMMETRY_EMPOWERMENT)) {
            return ElementalFootstepTheme.SYMMETRY;
        }
        if (player.hasEffect(ModMobEffects.EVOCATION_FORTITUDE)) {
            return ElementalFootstepTheme.EVOCATION;
        }
        if (player.hasEffect(ModMobEffects.REVERBERATION)) {
            return ElementalFootstepTheme.SOUND;
        }
        if (player.hasEffect(ModMobEffects.ELDRITCH_GAMBIT)) {
            return ElementalFootstepTheme.ELDRITCH;
        }
        return null;
    }

    /**
     * The charge effects belong to another mod and are looked up by id, so this code holds no
     * direct reference to them.
     */
    private static boolean hasModifiedChargeEffect(Player player) {
        return hasEffect(player, IRONS_CHARGE_EFFECT_ID) || hasEffect(player, IRONS_CHARGED_EFFECT_ID);
    }

    private static boolean hasEffect(Player player, ResourceLocation effectId) {
        // An id that is not in the effect registry gives an empty Optional and counts as not
        // having the effect.
        Optional<Holder.Reference<MobEffect>> effectHolder = BuiltInRegistries.MOB_EFFECT.getHolder(effectId);
        return effectHolder.isPresent() && player.hasEffect(effectHolder.get());
    }
}
