/*
 * Adds operator-only commands that make a Crimson Sovereign boss cast a named skill on a living
 * target. Both registered roots lead to the same tree and call executeSkill. executeSkill picks
 * the target, finds the nearest live boss around it or summons a new one, then calls
 * forceCastSkill and turns its boolean into the command result 1 or 0.
 */
package com.lanraria.somakespells.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.lanraria.somakespells.entity.boss.crimson_sovereign.CrimsonSovereignEntity;
import com.lanraria.somakespells.registries.ModEntityTypes;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class CrimsonSovereignCommand {

    /**
     * Used only for tab suggestions. The argument accepts any single word, and unknown names are
     * rejected only when forceCastSkill returns false.
     */
    private static final List<String> SKILLS = List.of(
            "claw", "needles", "hook", "suture", "grasps", "grasps_ripple",
            "grasps_trail", "grasps_cage", "spool", "marionette", "phase2", "stagger", "death", "reset"
    );

    /**
     * Permission level 2 is required for each whole tree. Leaving out the target argument runs
     * executeSkill with null.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Primary command: /crimson_sovereign skill <name> [target]
        dispatcher.register(Commands.literal("crimson_sovereign")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("skill")
                        .then(Commands.argument("skill_name", StringArgumentType.word())
                                .suggests(CrimsonSovereignCommand::suggestSkills)
                                .executes(ctx -> executeSkill(ctx, null))
                                .then(Commands.argument("target", EntityArgument.entity())
                                        .executes(ctx -> executeSkill(ctx, EntityArgument.getEntity(ctx, "target")))))));

        // Localized alias: /soberano skill <name> [target]
        dispatcher.register(Commands.literal("soberano")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("skill")
                        .then(Commands.argument("skill_name", StringArgumentType.word())
                                .suggests(CrimsonSovereignCommand::suggestSkills)
                                .executes(ctx -> executeSkill(ctx, null))
                                .then(Commands.argument("target", EntityArgument.entity())
                                        .executes(ctx -> executeSkill(ctx, EntityArgument.getEntity(ctx, "target")))))));
    }

    private static CompletableFuture<Suggestions> suggestSkills(CommandContext<CommandSourceStack> context, SuggestionsBuilder builder) {
        return SharedSuggestionProvider.suggest(SKILLS, builder);
    }

    private static int executeSkill(CommandContext<CommandSourceStack> context, Entity targetEntity) {
        CommandSourceStack source = context.getSource();
        ServerLevel level = source.getLevel();
        String skill = StringArgumentType.getString(context, "skill_name");

        LivingEntity target;
        // An explicit target that is not a LivingEntity is ignored and the executor is used
        // instead. A source with no living entity, such as the console, gets the failure message.
        if (targetEntity instanceof LivingEntity) {
            target = (LivingEntity) targetEntity;
        } else if (source.getEntity() instanceof LivingEntity) {
            target = (LivingEntity) source.getEntity();
        } else {
            source.sendFailure(Component.literal("§c[Soberano Carmesim] Nenhum alvo vivo válido fornecido."));
            return 0;
        }

        // Find the closest boss within 64 blocks of the target
        Vec3 searchCenter = target.position();
        // A zero-size box inflated by 64 gives a cube reaching 64 blocks along each axis. A boss
        // near a corner can therefore be up to about 110 blocks away in straight-line distance.
        AABB searchBox = new AABB(searchCenter, searchCenter).inflate(64.0);
        List<CrimsonSovereignEntity> sovereigns = level.getEntitiesOfClass(
                CrimsonSovereignEntity.class,
                searchBox,
                e -> e.isAlive() && !e.isRemoved()
        );

        if (sovereigns.isEmpty()) {
            // No boss nearby: summon one 6 blocks in front of the target
            Vec3 forward = target.getLookAngle().multiply(1, 0, 1).normalize();
            if (forward.lengthSqr() < 0.0001) {
                forward = new Vec3(0, 0, 1);
            }
            Vec3 spawnPos = target.position().add(forward.scale(6.0));
            
            CrimsonSovereignEntity boss = new CrimsonSovereignEntity(ModEntityTypes.CRIMSON_SOVEREIGN.get(), level);
            boss.setPos(spawnPos.x, spawnPos.y, spawnPos.z);
            // The boss joins the level before forceCastSkill runs, so it stays spawned even when
            // the skill name is rejected.
            level.addFreshEntity(boss);
            
            boolean success = boss.forceCastSkill(skill, target);
            if (success) {
                // The true flag broadcasts the success message to other operators as well as to
                // the sender.
                source.sendSuccess(() -> Component.literal("§c[Soberano Carmesim] §7(Nenhum chefe estava próximo; um foi invocado na sua frente) §fExecutando: §e" + skill), true);
                return 1;
            } else {
                source.sendFailure(Component.literal("§c[Soberano Carmesim] Habilidade desconhecida: " + skill));
                return 0;
            }
        }

        // Sort by distance to target
        sovereigns.sort(Comparator.comparingDouble(e -> e.distanceToSqr(target)));
        // Squared distance keeps the same order as real distance, so after the sort index 0 is the
        // boss nearest the target.
        CrimsonSovereignEntity boss = sovereigns.get(0);

        boolean success = boss.forceCastSkill(skill, target);
        if (success) {
            source.sendSuccess(() -> Component.literal("§c[Soberano Carmesim] §fExecutando habilidade §e" + skill + "§f no alvo §b" + target.getName().getString()), true);
            return 1;
        } else {
            source.sendFailure(Component.literal("§c[Soberano Carmesim] Habilidade desconhecida: " + skill));
            return 0;
        }
    }
}
