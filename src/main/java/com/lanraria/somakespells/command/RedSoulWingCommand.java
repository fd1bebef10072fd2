/*
 * Registers a tuning command for the Red Soul wings that writes directly into the static settings
 * held by RedSoulWingTransform. It covers overall position, rotation and scale, a forced preview
 * state, and per-state pose angles. Every branch that succeeds ends by echoing the current
 * settings or the affected pose back to the sender. State names are matched without regard to case
 * by parseState, which sends a failure message and returns a fallback state on unknown input. For
 * that reason, the branches that write a pose compare the result with the typed name before
 * acting.
 */
package com.lanraria.somakespells.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.lanraria.somakespells.client.RedSoulWingTransform;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public final class RedSoulWingCommand {
    /**
     * Suggests the id of every WingState, including AUTO, even though the pose branches reject it.
     */
    private static final SuggestionProvider<CommandSourceStack> STATE_SUGGESTIONS = (context, builder) -> {
        for (RedSoulWingTransform.WingState state : RedSoulWingTransform.WingState.values()) {
            builder.suggest(state.id());
        }
        return builder.buildFuture();
    };

    private RedSoulWingCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Position arguments are limited to -10 to 10 and angles to -360 to 360. Brigadier rejects
        // values outside these bounds before any executes block runs.
        dispatcher.register(Commands.literal("red_soul_wings")
                .then(Commands.literal("pos")
                        .then(Commands.argument("x", FloatArgumentType.floatArg(-10.0F, 10.0F))
                                .then(Commands.argument("y", FloatArgumentType.floatArg(-10.0F, 10.0F))
                                        .then(Commands.argument("z", FloatArgumentType.floatArg(-10.0F, 10.0F))
                                                .executes(context -> {
                                                    // Sets all three offsets together. The wing layer
                                                    // applies them after the body transform.
                                                    RedSoulWingTransform.setPosition(
                                                            FloatArgumentType.getFloat(context, "x"),
                                                            FloatArgumentType.getFloat(context, "y"),
                                                            FloatArgumentType.getFloat(context, "z"));
                                                    return show(context.getSource());
                                                })))))
                .then(Commands.literal("rot")
                        .then(Commands.argument("x", FloatArgumentType.floatArg(-360.0F, 360.0F))
                                .then(Commands.argument("y", FloatArgumentType.floatArg(-360.0F, 360.0F))
                                        .then(Commands.argument("z", FloatArgumentType.floatArg(-360.0F, 360.0F))
                                                .executes(context -> {
                                                    RedSoulWingTransform.setRotation(
                                                            FloatArgumentType.getFloat(context, "x"),
                                                            FloatArgumentType.getFloat(context, "y"),
                                                            FloatArgumentType.getFloat(context, "z"));
                                                    return show(context.getSource());
                                                })))))
                .then(Commands.literal("scale")
                        .then(Commands.argument("value", FloatArgumentType.floatArg(0.05F, 10.0F))
                                .executes(context -> {
                                    // Scale is bounded below by 0.05, so the wings cannot be
                                    // shrunk to zero or flipped with a negative value.
                                    RedSoulWingTransform.setScale(FloatArgumentType.getFloat(context, "value"));
                                    return show(context.getSource());
                                })))
                .then(Commands.literal("preview")
                        .then(Commands.argument("state", StringArgumentType.word())
                                .suggests(STATE_SUGGESTIONS)
                                .executes(context -> {
                                    // Preview is the only branch that accepts AUTO, which hands
                                    // state choice back to the player's movement. An unknown name
                                    // reports a failure but still falls back to AUTO and returns
                                    // 1.
                                    RedSoulWingTransform.setPreviewState(parseState(context.getSource(), StringArgumentType.getString(context, "state"), true));
                                    return show(context.getSource());
                                })))
                .then(Commands.literal("pose")
                        .then(Commands.argument("state", StringArgumentType.word())
                                .suggests(STATE_SUGGESTIONS)
                                .then(Commands.argument("x", FloatArgumentType.floatArg(-360.0F, 360.0F))
                                        .then(Commands.argument("y", FloatArgumentType.floatArg(-360.0F, 360.0F))
                                                .then(Commands.argument("z", FloatArgumentType.floatArg(-360.0F, 360.0F))
                                                        .then(Commands.argument("edge_y", FloatArgumentType.floatArg(-360.0F, 360.0F))
                                                                .executes(context -> {
                                                                    // Poses cannot target AUTO. An invalid name stops
                                                                    // after a failure message, so no pose is written.
                                                                    RedSoulWingTransform.WingState state = parseState(context.getSource(), StringArgumentType.getString(context, "state"), false);
                                                                    // parseState falls back to IDLE on bad input, so
                                                                    // comparing ids is how a failure is detected. Typing
                                                                    // AUTO's id yields IDLE, whose id differs, and the
                                                                    // branch returns 0; only a name that really matches
                                                                    // a state passes.
                                                                    if (!state.id().equalsIgnoreCase(StringArgumentType.getString(context, "state"))) {
                                                                        return 0;
                                                                    }
                                                                    RedSoulWingTransform.setPoseDegrees(
                                                                            state,
                                                                            FloatArgumentType.getFloat(context, "x"),
                                                                            FloatArgumentType.getFloat(context, "y"),
                                                                            FloatArgumentType.getFloat(context, "z"),
                                                                            FloatArgumentType.getFloat(context, "edge_y"));
                                                                    // Forcing the preview to the edited state makes the
                                                                    // wing layer show that state's pose at once,
                                                                    // whatever the player is doing.
                                                                    RedSoulWingTransform.setPreviewState(state);
                                                                    return showPose(context.getSource(), state);
                                                                })))))))
                .then(Commands.literal("show_pose")
                        .then(Commands.argument("state", StringArgumentType.word())
                                .suggests(STATE_SUGGESTIONS)
                                .executes(context -> showPose(context.getSource(), parseState(context.getSource(), StringArgumentType.getString(context, "state"), false)))))
                .then(Commands.literal("reset_pose")
                        .then(Commands.argument("state", StringArgumentType.word())
                                .suggests(STATE_SUGGESTIONS)
                                .executes(context -> {
                                    RedSoulWingTransform.WingState state = parseState(context.getSource(), StringArgumentType.getString(context, "state"), false);
                                    // Same guard as the pose branch: a fallback result means
                                    // nothing is reset, and the command returns 0.
                                    if (!state.id().equalsIgnoreCase(StringArgumentType.getString(context, "state"))) {
                                        return 0;
                                    }
                                    RedSoulWingTransform.resetPose(state);
                                    return showPose(context.getSource(), state);
                                })))
                .then(Commands.literal("show")
                        .executes(context -> show(context.getSource())))
                .then(Commands.literal("reset")
                        .executes(context -> {
                            RedSoulWingTransform.reset();
                            return show(context.getSource());
                        })));
    }

    private static int show(CommandSourceStack source) {
        // Passing false keeps the feedback to the sender instead of also sending it to operators.
        source.sendSuccess(() -> Component.literal("Red Soul wings: " + RedSoulWingTransform.describe()), false);
        return 1;
    }

    private static int showPose(CommandSourceStack source, RedSoulWingTransform.WingState state) {
        source.sendSuccess(() -> Component.literal("Red Soul wings: " + RedSoulWingTransform.describePose(state)), false);
        return 1;
    }

    /**
     * Returns the first state whose id matches without regard to case, skipping AUTO unless
     * allowAuto is set. With no match it sends a failure and returns AUTO or IDLE. Callers that
     * must not act on bad input compare the returned id with their own string.
     */
    private static RedSoulWingTransform.WingState parseState(CommandSourceStack source, String value, boolean allowAuto) {
        for (RedSoulWingTransform.WingState state : RedSoulWingTransform.WingState.values()) {
            if (state.id().equalsIgnoreCase(value) && (allowAuto || state != RedSoulWingTransform.WingState.AUTO)) {
                return state;
            }
        }
        source.sendFailure(Component.literal("Estado inválido: " + value));
        return allowAuto ? RedSoulWingTransform.WingState.AUTO : RedSoulWingTransform.WingState.IDLE;
    }
}
