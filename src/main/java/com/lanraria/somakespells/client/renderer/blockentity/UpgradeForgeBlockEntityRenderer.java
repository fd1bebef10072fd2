/*
 * Draws the item in slot 0 of the forge's block entity as a book above the right half of a double
 * block, turned to match the block's horizontal facing. The book's offset, rotation and scale come
 * from static fields. The public calibration methods change those fields at runtime, and every
 * instance reads them, so one change affects all forges at once. resetBookTransform restores the
 * constants, and describeTransform reports the current values.
 */
package com.lanraria.somakespells.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.lanraria.somakespells.block.entity.UpgradeForgeBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;

public class UpgradeForgeBlockEntityRenderer implements BlockEntityRenderer<UpgradeForgeBlockEntity> {

    /**
     * Defaults in block units and degrees. The translation is given in block coordinates before
     * the facing rotation is applied.
     */
    private static final float DEFAULT_BOOK_TRANSLATE_X = 0.79f;
    private static final float DEFAULT_BOOK_TRANSLATE_Y = 1.20f;
    private static final float DEFAULT_BOOK_TRANSLATE_Z = 0.28f;
    private static final float DEFAULT_BOOK_ROTATION_X  = 0.0f;   // degrees
    private static final float DEFAULT_BOOK_ROTATION_Y  = 180.0f; // degrees
    private static final float DEFAULT_BOOK_SCALE       = 0.6f;

    /**
     * Mutable calibration state. It is static, so every renderer instance shares it, and it keeps
     * its values until changed or reset.
     */
    private static float bookTranslateX = DEFAULT_BOOK_TRANSLATE_X;
    private static float bookTranslateY = DEFAULT_BOOK_TRANSLATE_Y;
    private static float bookTranslateZ = DEFAULT_BOOK_TRANSLATE_Z;
    private static float bookRotationX  = DEFAULT_BOOK_ROTATION_X;
    private static float bookRotationY  = DEFAULT_BOOK_ROTATION_Y;
    private static float bookScale      = DEFAULT_BOOK_SCALE;

    /**
     * Pivot for the facing rotation: the horizontal center of the block.
     */
    private static final float BOOK_CENTER_X = 0.5f;
    private static final float BOOK_CENTER_Z = 0.5f;

    private final ItemRenderer itemRenderer;

    public UpgradeForgeBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
        this.itemRenderer = context.getItemRenderer();
    }

    @Override
    public void render(UpgradeForgeBlockEntity blockEntity, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffer,
                       int packedLight, int packedOverlay) {

        BlockState state = blockEntity.getBlockState();

        // Rendu uniquement sur la moitié RIGHT du bloc double
        if (!state.hasProperty(BlockStateProperties.CHEST_TYPE)
                || state.getValue(BlockStateProperties.CHEST_TYPE) != ChestType.RIGHT) {
            return;
        }

        // Nothing is drawn when slot 0 is empty.
        ItemStack book = blockEntity.getItem(0);
        if (book.isEmpty()) return;

        poseStack.pushPose();

        // ── 1. Rotation du bloc autour du PIVOT (0.5, *, 0.5) ────────────────
        poseStack.translate(BOOK_CENTER_X, 0.0f, BOOK_CENTER_Z);
        // The offsets below are taken relative to the pivot, so the configured position turns with
        // the facing. The default (0.79, 1.20, 0.28) becomes (0.29, 1.20, -0.22) from the center.
        // For SOUTH, the 180-degree turn puts the book at (0.21, 1.20, 0.72) in the block.
        poseStack.mulPose(Axis.YP.rotationDegrees(facingRotation(state)));

        // ── 2. Transformations de l'item ─────────────────────────────────────
        // translate       : X,Z exprimés dans le repère pivot-centré
        poseStack.translate(bookTranslateX - BOOK_CENTER_X, bookTranslateY, bookTranslateZ - BOOK_CENTER_Z);

        // Yaw is applied before pitch, so the pitch tilts the book about its already-yawed axis.
        poseStack.mulPose(Axis.YP.rotationDegrees(bookRotationY));
        poseStack.mulPose(Axis.XP.rotationDegrees(bookRotationX));

        poseStack.scale(bookScale, bookScale, bookScale);

        // Uses the FIXED display context with the block's own light and overlay; the final 0 is
        // the seed argument.
        itemRenderer.renderStatic(book, ItemDisplayContext.FIXED,
                packedLight, packedOverlay, poseStack, buffer, blockEntity.getLevel(), 0);

        poseStack.popPose();
    }

    // Rotation en degrés selon la propriété facing du bloc.
    private static float facingRotation(BlockState state) {
        // Reading HORIZONTAL_FACING assumes the state has that property, unlike CHEST_TYPE, which
        // render checks first.
        return switch (state.getValue(BlockStateProperties.HORIZONTAL_FACING)) {
            case SOUTH -> 180f;
            case WEST  -> 90f;
            case EAST  -> 270f;
            default    -> 0f; // NORTH + fallback
        };
    }

    // ── API publique de calibration ───────────────────────────────────────────

    public static void setBookTranslation(float x, float y, float z) {
        // New values show up on the next frame for every forge, since render reads these fields on
        // each call. No range is enforced.
        bookTranslateX = x; bookTranslateY = y; bookTranslateZ = z;
    }

    public static void setBookRotation(float xDeg, float yDeg) {
        bookRotationX = xDeg; bookRotationY = yDeg;
    }

    /**
     * Zero or negative scales are passed through unchecked.
     */
    public static void setBookScale(float scale) { bookScale = scale; }

    public static void resetBookTransform() {
        bookTranslateX = DEFAULT_BOOK_TRANSLATE_X;
        bookTranslateY = DEFAULT_BOOK_TRANSLATE_Y;
        bookTranslateZ = DEFAULT_BOOK_TRANSLATE_Z;
        bookRotationX  = DEFAULT_BOOK_ROTATION_X;
        bookRotationY  = DEFAULT_BOOK_ROTATION_Y;
        bookScale      = DEFAULT_BOOK_SCALE;
    }

    /**
     * With the defaults this reads pos=(0.7900, 1.2000, 0.2800) rot=(0.00, 180.00) scale=0.6000,
     * with the x rotation listed before the y rotation.
     */
    public static String describeTransform() {
        return String.format(
                "pos=(%.4f, %.4f, %.4f) rot=(%.2f, %.2f) scale=%.4f",
                bookTranslateX, bookTranslateY, bookTranslateZ,
                bookRotationX, bookRotationY,
                bookScale);
    }
}
