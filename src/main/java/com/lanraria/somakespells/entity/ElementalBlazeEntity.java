/*
 * An abstract Blaze whose falls are slowed while airborne and whose clients play burn sounds and
 * show a smoke particle chosen by each subclass. Static helpers turn a Blaze into a soul blaze, or
 * a soul blaze into an infernal blaze when the Born in Chaos compat reports loaded. Each transform
 * copies the source's saved data into a new entity, adds it to the level and removes the source.
 * The two nested subclasses differ only in their smoke options.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.compat.BornInChaosCompat;
import com.lanraria.somakespells.particle.ElementalFierySmokeParticleOptions;
import com.lanraria.somakespells.registries.ModCompatEntityTypes;
import com.lanraria.somakespells.registries.ModEntityTypes;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.level.Level;

public abstract class ElementalBlazeEntity extends Blaze {
    protected ElementalBlazeEntity(EntityType<? extends Blaze> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    public void aiStep() {
        // While airborne and falling, downward speed is cut by 0.6 each tick before the parent's
        // step runs. For example, -0.5 becomes -0.3.
        if (!this.onGround() && this.getDeltaMovement().y < 0.0D) {
            this.setDeltaMovement(this.getDeltaMovement().multiply(1.0, 0.6, 1.0));
        }

        if (this.level().isClientSide) {
            // There is a 1 in 24 chance per client tick for the sound, with volume 1–2 and pitch
            // 0.3–1.0.
            if (this.random.nextInt(24) == 0 && !this.isSilent()) {
                this.level().playLocalSound(
                        this.getX() + 0.5D,
                        this.getY() + 0.5D,
                        this.getZ() + 0.5D,
                        SoundEvents.BLAZE_BURN,
                        this.getSoundSource(),
                        1.0F + this.random.nextFloat(),
                        this.random.nextFloat() * 0.7F + 0.3F,
                        false
                );
            }

            // Two particles are spawned each client tick at random points around the body, using
            // the subclass's options.
            ElementalFierySmokeParticleOptions options = getSmokeParticle();
            for (int i = 0; i < 2; ++i) {
                this.level().addParticle(options, this.getRandomX(0.5D), this.getRandomY(), this.getRandomZ(0.5D), 0.0D, 0.0D, 0.0D);
            }
        }

        super.aiStep();
    }

    protected abstract ElementalFierySmokeParticleOptions getSmokeParticle();

    /**
     * Returns null if the entity type cannot create an instance, because copyState passes a null
     * target straight through.
     */
    public static SoulBlazeEntity transformToSoulBlaze(ServerLevel level, Blaze source) {
        SoulBlazeEntity target = ModEntityTypes.SOUL_BLAZE.get().create(level);
        return copyState(source, target);
    }

    public static InfernalBlazeEntity transformToInfernalBlaze(ServerLevel level, SoulBlazeEntity source) {
        // Without the compat the source is left untouched and null is returned.
        if (!BornInChaosCompat.isLoaded()) {
            return null;
        }

        InfernalBlazeEntity target = ModCompatEntityTypes.INFERNAL_BLAZE.get().create(level);
        return copyState(source, target);
    }

    private static <T extends Blaze> T copyState(Blaze source, T target) {
        if (target == null) {
            return null;
        }

        // All saved data is copied except UUID, so the new entity keeps its own identity, and
        // Passengers, so riders are not duplicated. moveTo runs after load so position and
        // rotation match the source's live values.
        CompoundTag tag = source.saveWithoutId(new CompoundTag());
        tag.remove("UUID");
        tag.remove("Passengers");
        target.load(tag);
        target.moveTo(source.getX(), source.getY(), source.getZ(), source.getYRot(), source.getXRot());
        target.setYBodyRot(source.yBodyRot);
        target.setYHeadRot(source.getYHeadRot());
        target.setDeltaMovement(source.getDeltaMovement());
        // Combat target and last attacker are copied over from the live source only when it has
        // them.
        if (source.getTarget() != null) {
            target.setTarget(source.getTarget());
        }
        if (source.getLastHurtByMob() != null) {
            target.setLastHurtByMob(source.getLastHurtByMob());
        }

        // The replacement enters the world before the source is removed, so the caller gets an
        // entity that is already in the level.
        source.level().addFreshEntity(target);
        source.discard();
        return target;
    }

    public static class SoulBlazeEntity extends ElementalBlazeEntity {
        /**
         * One shared instance per subclass, returned on every client tick instead of being
         * rebuilt.
         */
        private static final ElementalFierySmokeParticleOptions SMOKE =
                new ElementalFierySmokeParticleOptions(0.10F, 0.10F, 0.85F, 0.35F);

        public SoulBlazeEntity(EntityType<? extends Blaze> entityType, Level level) {
            super(entityType, level);
        }

        @Override
        protected ElementalFierySmokeParticleOptions getSmokeParticle() {
            return SMOKE;
        }
    }

    public static class InfernalBlazeEntity extends ElementalBlazeEntity {
        private static final ElementalFierySmokeParticleOptions SMOKE =
                new ElementalFierySmokeParticleOptions(0.32F, 0.42F, 1.0F, 0.35F);

        public InfernalBlazeEntity(EntityType<? extends Blaze> entityType, Level level) {
            super(entityType, level);
        }

        @Override
        protected ElementalFierySmokeParticleOptions getSmokeParticle() {
            return SMOKE;
        }
    }
}
