/*
 * Holds client-wide, mutable transform settings for the red soul wings: a position, a rotation, a
 * scale, a table of poses per state, and a preview state. The setters overwrite the static fields,
 * the accessors read them, and reset restores every value from the DEFAULT constants and
 * DEFAULT_POSES. Poses are stored in radians, but WingPose lets callers set and read them in
 * degrees. The AUTO state never has a pose of its own, and lookups map it to IDLE.
 */
package com.lanraria.somakespells.client;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

public final class RedSoulWingTransform {
    private static final float DEFAULT_X = 0.02F;
    private static final float DEFAULT_Y = 0.20F;
    private static final float DEFAULT_Z = 0.35F;
    private static final float DEFAULT_ROT_X = 0.0F;
    private static final float DEFAULT_ROT_Y = 180.0F;
    private static final float DEFAULT_ROT_Z = 5.4F;
    private static final float DEFAULT_SCALE = 0.8F;

    /**
     * Current transform values, changed only by the setters and reset; nothing here clamps them.
     */
    private static float x = DEFAULT_X;
    private static float y = DEFAULT_Y;
    private static float z = DEFAULT_Z;
    private static float rotX = DEFAULT_ROT_X;
    private static float rotY = DEFAULT_ROT_Y;
    private static float rotZ = DEFAULT_ROT_Z;
    private static float scale = DEFAULT_SCALE;
    /**
     * Only stored here and reported by describe; pose lookup in this class does not use it.
     */
    private static WingState previewState = WingState.AUTO;

    private static final Map<WingState, WingPose> DEFAULT_POSES = createDefaultPoses();
    /**
     * Working copy of the defaults that the pose setters change, so DEFAULT_POSES keeps the
     * original values for resetPose and reset.
     */
    private static final Map<WingState, WingPose> poses = new EnumMap<>(DEFAULT_POSES);

    private RedSoulWingTransform() {
    }

    public enum WingState {
        AUTO("auto"),
        IDLE("idle"),
        WALK("walk"),
        SPRINT("sprint"),
        AIR("air"),
        CROUCH("crouch"),
        CAST("cast");

        private final String id;

        WingState(String id) {
            this.id = id;
        }

        public String id() {
            return id;
        }
    }

    /**
     * Angles are kept in radians; the degree accessors convert them back for display.
     */
    public record WingPose(float x, float y, float z, float edgeY) {
        /**
         * Takes values already in radians and stores them unchanged.
         */
        private static WingPose fromRadians(float x, float y, float z, float edgeY) {
            return new WingPose(x, y, z, edgeY);
        }

        /**
         * Converts each degree value to radians; for example, 90 becomes about 1.5708.
         */
        private static WingPose fromDegrees(float x, float y, float z, float edgeY) {
            return new WingPose(
                    (float) Math.toRadians(x),
                    (float) Math.toRadians(y),
                    (float) Math.toRadians(z),
                    (float) Math.toRadians(edgeY));
        }

        public float xDegrees() {
            return (float) Math.toDegrees(x);
        }

        public float yDegrees() {
            return (float) Math.toDegrees(y);
        }

        public float zDegrees() {
            return (float) Math.toDegrees(z);
        }

        public float edgeYDegrees() {
            return (float) Math.toDegrees(edgeY);
        }
    }

    public static void setPosition(float x, float y, float z) {
        RedSoulWingTransform.x = x;
        RedSoulWingTransform.y = y;
        RedSoulWingTransform.z = z;
    }

    public static void setRotation(float x, float y, float z) {
        rotX = x;
        rotY = y;
        rotZ = z;
    }

    public static void setScale(float value) {
        scale = value;
    }

    /**
     * Angles are given in degrees. A call with AUTO is ignored because AUTO has no stored pose.
     */
    public static void setPoseDegrees(WingState state, float x, float y, float z, float edgeY) {
        if (state != WingState.AUTO) {
            poses.put(state, WingPose.fromDegrees(x, y, z, edgeY));
        }
    }

    public static void setPreviewState(WingState state) {
        previewState = state;
    }

    /**
     * Restores one state's pose from DEFAULT_POSES; AUTO is ignored.
     */
    public static void resetPose(WingState state) {
        if (state != WingState.AUTO) {
            poses.put(state, DEFAULT_POSES.get(state));
        }
    }

    public static void reset() {
        setPosition(DEFAULT_X, DEFAULT_Y, DEFAULT_Z);
        setRotation(DEFAULT_ROT_X, DEFAULT_ROT_Y, DEFAULT_ROT_Z);
        setScale(DEFAULT_SCALE);
        // Clearing before putAll removes every entry first and leaves exactly the default set.
        poses.clear();
        poses.putAll(DEFAULT_POSES);
        previewState = WingState.AUTO;
    }

    /**
     * Locale.ROOT keeps a dot as the decimal separator whatever the user's locale, so the output
     * format stays the same everywhere.
     */
    public static String describe() {
        return String.format(
                Locale.ROOT,
                "pos=(%.4f, %.4f, %.4f) rot=(%.2f, %.2f, %.2f) scale=%.4f preview=%s",
                x, y, z, rotX, rotY, rotZ, scale, previewState.id());
    }

    public static String describePose(WingState state) {
        WingPose pose = poses.get(state);
        // Only AUTO lacks an entry in poses, so asking for it gives "auto=auto".
        if (pose == null) {
            return state.id() + "=auto";
        }
        return String.format(
                Locale.ROOT,
                "%s rot=(%.2f, %.2f, %.2f) edge_y=%.2f",
                state.id(), pose.xDegrees(), pose.yDegrees(), pose.zDegrees(), pose.edgeYDegrees());
    }

    public static float x() {
        return x;
    }

    public static float y() {
        return y;
    }

    public static float z() {
        return z;
    }

    public static float rotX() {
        return rotX;
    }

    public static float rotY() {
        return rotY;
    }

    public static float rotZ() {
        return rotZ;
    }

    public static float scale() {
        return scale;
    }

    public static WingState previewState() {
        return previewState;
    }

    public static WingPose pose(WingState state) {
        // AUTO resolves to IDLE, and a missing entry falls back to the default IDLE pose, so a
        // non-null state never gets null back.
        WingState resolved = state == WingState.AUTO ? WingState.IDLE : state;
        return poses.getOrDefault(resolved, DEFAULT_POSES.get(WingState.IDLE));
    }

    private static Map<WingState, WingPose> createDefaultPoses() {
        Map<WingState, WingPose> defaults = new EnumMap<>(WingState.class);
        // Some defaults are written in radians and others in degrees; either way, the stored
        // values are radians.
        defaults.put(WingState.IDLE, WingPose.fromRadians(-0.08F, -1.55F, -0.18F, -0.95F));
        defaults.put(WingState.WALK, WingPose.fromRadians(-0.08F, -1.80F, -0.2925F, -1.125F));
        defaults.put(WingState.SPRINT, WingPose.fromRadians(-0.08F, -1.97F, -0.369F, -1.244F));
        defaults.put(WingState.AIR, WingPose.fromDegrees(-4.20F, -120.32F, -14.49F, -60.00F));
        defaults.put(WingState.CROUCH, WingPose.fromDegrees(-4.58F, -90.00F, -0.52F, -39.19F));
        defaults.put(WingState.CAST, WingPose.fromRadians(-0.08F, -2.03F, -0.396F, -1.286F));
        return defaults;
    }
}
