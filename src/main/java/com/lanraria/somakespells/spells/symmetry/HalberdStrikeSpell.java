/*
 * Defines a long-cast spell that, on the server, plants three lines of Cataclysm phantom halberds
 * running out from the caster: one straight ahead and one 30 degrees to each side.
 * spawnHalberdLine walks outward along a yaw and uses findGround to rest each halberd on the first
 * sturdy surface below it. Halberds farther out get larger delay values, and the side lines are
 * offset beyond the centre line.
 */
package com.lanraria.somakespells.spells.symmetry;

import com.github.L_Ender.cataclysm.entity.projectile.Phantom_Halberd_Entity;
import com.github.L_Ender.cataclysm.init.ModParticle;
import com.lanraria.somakespells.compat.MagicFromTheEastCompat;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.api.util.Utils;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class HalberdStrikeSpell extends AbstractSpell {

    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("somakespells", "halberd_strike");
    private final ResourceLocation symmetrySchool = MagicFromTheEastCompat.symmetrySchoolOrIce();

    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.RARE)
            .setSchoolResource(symmetrySchool)
            .setMaxLevel(8)
            .setCooldownSeconds(12)
            .build();

    public HalberdStrikeSpell() {
        this.manaCostPerLevel = 5;
        this.baseManaCost = 30;
        this.baseSpellPower = 8;
        this.spellPowerPerLevel = 1;
        this.castTime = 20;
    }

    @Override
    public CastType getCastType() {
        return CastType.LONG;
    }

    @Override
    public DefaultConfig getDefaultConfig() {
        return defaultConfig;
    }

    @Override
    public ResourceLocation getSpellResource() {
        return spellId;
    }

    @Override
    public Optional<SoundEvent> getCastStartSound() {
        return Optional.of(SoundEvents.EVOKER_PREPARE_ATTACK);
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.CHARGE_RAISED_HAND;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
            Component.translatable("ui.irons_spellbooks.damage", Utils.stringTruncation(getDamage(spellLevel, caster), 1))
        );
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        if (!level.isClientSide) {
            float damage = getDamage(spellLevel, caster);
            // The body yaw, in degrees, sets the direction of all three lines.
            float baseYaw = caster.getYRot();

            // Center line + 2 flanking lines
            spawnHalberdLine(level, caster, baseYaw, damage, 0);
            // The extra 5 on the side lines shifts all their delays up: the centre line gets 2 to
            // 20, and each side line gets 7 to 25.
            spawnHalberdLine(level, caster, baseYaw - 30f, damage, 5);
            spawnHalberdLine(level, caster, baseYaw + 30f, damage, 5);
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private void spawnHalberdLine(Level level, LivingEntity caster, float yaw, float damage, int delayOffset) {
        int maxDist = 10;
        float blockDistance = 1.5f;
        // Adding 90 degrees turns Minecraft yaw into a forward vector, since cos(yaw+90) =
        // -sin(yaw) and sin(yaw+90) = cos(yaw). For yaw 0 this gives x 0 and z 1, which points
        // toward +Z.
        double yawRad = Math.toRadians(yaw + 90);
        double xOffset = Math.cos(yawRad);
        double zOffset = Math.sin(yawRad);

        // Ten halberds per line, spaced 1.5 blocks apart, so they sit at 1.5, 3.0, and so on up to
        // 15 blocks from the caster.
        for (int i = 1; i <= maxDist; i++) {
            double spawnX = caster.getX() + xOffset * (i * blockDistance);
            double spawnZ = caster.getZ() + zOffset * (i * blockDistance);

            // The ground search starts from the block at the caster's foot height, not from the
            // terrain at that spot.
            BlockPos spawnPos = BlockPos.containing(spawnX, caster.getY(), spawnZ);
            double groundY = findGround(level, spawnPos);

            int delay = delayOffset + i * 2;

            Phantom_Halberd_Entity halberd = new Phantom_Halberd_Entity(level, spawnX, groundY, spawnZ,
                    (float) Math.toRadians(yaw), delay, caster, damage);
            level.addFreshEntity(halberd);

            // Spawn particle at the halberd
            if (level instanceof ServerLevel serverLevel) {
                // One flame particle goes to a random point around the halberd's box; a count of 1
                // with zero spread and speed places it exactly there.
                double d0 = halberd.getRandomX(1.0D);
                double d1 = halberd.getRandomY();
                double d2 = halberd.getRandomZ(1.0D);
                serverLevel.sendParticles(ModParticle.PHANTOM_WING_FLAME.get(), d0, d1, d2, 1, 0, 0, 0, 0);
            }
        }
    }

    private double findGround(Level level, BlockPos start) {
        // Checks the starting block and the nine below it; the first one with a sturdy top face
        // yields the Y just above it, so the halberd stands on the surface. Terrain higher than
        // the caster is only found when the start block itself is sturdy. If nothing sturdy turns
        // up within ten blocks, the start block's Y is used.
        for (int i = 0; i < 10; i++) {
            BlockPos check = start.below(i);
            if (level.getBlockState(check).isFaceSturdy(level, check, Direction.UP)) {
                return check.getY() + 1.0;
            }
        }
        return start.getY();
    }

    private float getDamage(int spellLevel, LivingEntity caster) {
        return getSpellPower(spellLevel, caster);
    }
}
