/*
 * Adds charges to a conductive mark controller from lightning spell hits. After a lightning-school
 * spell deals positive damage on the server, it finds the casting player, either directly or as
 * the owner of a projectile. It then looks up the controller whose UUID is stored in that player's
 * attachment and adds a charge if the damaged entity is one of its targets.
 */
package com.lanraria.somakespells.event;

import com.lanraria.somakespells.entity.ConductiveMarkEntity;
import com.lanraria.somakespells.registries.ModAttachments;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

@EventBusSubscriber(modid = "somakespells", bus = EventBusSubscriber.Bus.GAME)
public final class ConductiveDetonatorHandler {
    private ConductiveDetonatorHandler() {
    }

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent.Post event) {
        // Post runs after damage is applied, so fully blocked hits (new damage 0) never charge; a
        // server level is needed to look up the controller by UUID.
        if (event.getNewDamage() <= 0
                || !(event.getEntity().level() instanceof ServerLevel level)
                || !(event.getSource() instanceof SpellDamageSource source)
                || !SchoolRegistry.LIGHTNING_RESOURCE.equals(source.spell().getSchoolType().getId())) {
            return;
        }

        ServerPlayer owner = resolveOwner(source.getEntity());
        // The controller is looked up only in the hit entity's level, so an owner in another level
        // is skipped.
        if (owner == null || owner.level() != level) {
            return;
        }
        UUID controllerUuid = owner.getData(ModAttachments.CONDUCTIVE_DETONATOR).getControllerUuid();
        if (controllerUuid == null) {
            return;
        }
        // getEntity gives null when the controller is not loaded here, and the instanceof test
        // rejects that as well as any other entity type.
        var entity = level.getEntity(controllerUuid);
        if (entity instanceof ConductiveMarkEntity controller
                && controller.isTarget(event.getEntity().getUUID())) {
            controller.tryAddCharge(owner);
        }
    }

    /**
     * Only a player source or a projectile owned by a player counts; every other source yields
     * null.
     */
    private static ServerPlayer resolveOwner(Entity entity) {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        if (entity instanceof Projectile projectile
                && projectile.getOwner() instanceof ServerPlayer player) {
            return player;
        }
        return null;
    }
}
