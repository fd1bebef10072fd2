/*
 * Draws the inverted sea effect for its controller entity from five phase values the entity
 * reports for the current partial tick: gather, ocean, fold, implosion and visual age. At the
 * centre is a polar grid of surface points that starts as a wavy disc at height 11.5 and blends
 * into a sphere centred at height 5.52 as fold rises. As implosion rises, the grid shrinks toward
 * that centre. The grid is built once per frame and shared by the ocean mesh and the rim, while
 * columns, crowns and the other effects sample the same surface function directly. Every shape is
 * written as translucent emissive quads in entity-local space through quad, triangle and vertex.
 * Per-entity variety comes from pseudo hashed on the entity seed, so the layout stays the same
 * from frame to frame.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanraria.somakespells.entity.InvertedSeaControllerEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Renders no model of its own; everything visible is built from quads written straight into the
 * buffers during render.
 */
public class InvertedSeaRenderer extends EntityRenderer<InvertedSeaControllerEntity> {

    /**
     * Texture for the water mesh, and also the value getTextureLocation reports.
     */
    private static final ResourceLocation SURFACE_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("somakespells", "textures/entity/inverted_sea_surface.png");
    /**
     * Used by the caustic layer over the sea, the ground discs, the column bodies and the
     * convergence planes.
     */
    private static final ResourceLocation CAUSTICS_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("somakespells", "textures/entity/inverted_sea_caustics.png");
    /**
     * Used by the rim, the rising streams, the column cores, the crowns and the compression bands.
     */
    private static final ResourceLocation FLOW_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("somakespells", "textures/particle/ribbon_direct.png");

    /**
     * Angular divisions of the grid, rim and bands; grid rows hold SECTORS + 1 points so the last
     * point repeats angle 2π and closes the seam.
     */
    private static final int SECTORS = 40;
    /**
     * Radial divisions of the grid; ring 0 is the centre and ring RINGS is the outer edge the rim
     * is built on.
     */
    private static final int RINGS = 9;
    /**
     * Number of water columns; even and odd indices are placed on different bands of the surface.
     */
    private static final int COLUMN_COUNT = 8;
    /**
     * Vertical segments per column plane; more segments make the sway curve smoother.
     */
    private static final int COLUMN_SEGMENTS = 7;
    /**
     * Sine and cosine of each sector angle from 0 through 2π, filled once when the class loads.
     */
    private static final float[] SIN = new float[SECTORS + 1];
    private static final float[] COS = new float[SECTORS + 1];

    static {
        // Inclusive bound, so index SECTORS holds the 2π entry that matches index 0.
        for (int i = 0; i <= SECTORS; i++) {
            double angle = Mth.TWO_PI * i / (float) SECTORS;
            SIN[i] = (float) Math.sin(angle);
            COS[i] = (float) Math.cos(angle);
        }
    }

    public InvertedSeaRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(
            InvertedSeaControllerEntity entity,
            float entityYaw,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource buffers,
            int packedLight
    ) {
        // Every phase value is read with partialTick so the animation stays smooth between ticks.
        float age = entity.getVisualAge(partialTick);
        float gather = entity.getGatherProgress(partialTick);
        float ocean = entity.getOceanProgress(partialTick);
        float fold = entity.getFoldProgress(partialTick);
        float implosion = entity.getImplosionProgress(partialTick);
        float radius = entity.getRadius();
        // Open the surface radius gradually instead of drawing it at full size immediately.
        float open = smooth(Mth.clamp((age - 14f) / 24f, 0f, 1f));
        float drawRadius = radius * open;
        // Implosion 0 keeps full size; implosion 1 shrinks the shell to 8% around its centre.
        float shellScale = Mth.lerp(implosion, 1.0f, 0.08f);
        // Built only while the sea is visible; renderOceanMesh and renderRim run under the same
        // threshold, so they never receive the null grid.
        SurfacePoint[][] grid = ocean > 0.002f
                ? buildSurfaceGrid(drawRadius, age, fold, shellScale)
                : null;
        // Ground caustics and ascending streams already show while the water gathers,
        // before the sea itself becomes visible.
        renderGroundCaustics(entity, poseStack, buffers, radius, age, gather, ocean, fold);
        // Streams use the full radius rather than drawRadius, so they are already spread out
        // before the surface opens.
        renderAscension(poseStack, buffers, entity.getSeed(), radius, age, gather, ocean, fold);

        if (ocean > 0.002f) {
            renderOceanMesh(poseStack, buffers, grid, age, ocean);
            renderRim(poseStack, buffers, grid, age, ocean, fold, shellScale);
            // Columns recompute open and shellScale from age and implosion using the same formulas
            // as above, so changes to either must be made in both places.
            renderColumns(poseStack, buffers, entity.getSeed(), radius, age, ocean, fold, implosion);
            renderConvergenceCore(poseStack, buffers, radius, age, ocean, fold, implosion);
            renderCompressionBands(poseStack, buffers, radius, age, ocean, fold, implosion);
        }
        // Runs after all custom geometry, with the pose stack restored by every helper that pushed
        // it.
        super.render(entity, entityYaw, partialTick, poseStack, buffers, packedLight);
    }

    /**
     * Samples the surface at every ring and sector into a 10 by 41 array; radial goes from 0 at
     * the centre to 1 at the edge.
     */
    private static SurfacePoint[][] buildSurfaceGrid(float radius, float age, float fold, float shellScale) {
        SurfacePoint[][] grid = new SurfacePoint[RINGS + 1][SECTORS + 1];
        for (int ring = 0; ring <= RINGS; ring++) {
            float radial = ring / (float) RINGS;
            for (int sector = 0; sector <= SECTORS; sector++) {
                grid[ring][sector] = point(radius, radial, sector, age, fold, shellScale);
            }
        }
        return grid;
    }

    /**
     * Two layers over the same grid cells: textured water, then a caustic film lifted slightly off
     * it, each cell written twice with opposite vertex order.
     */
    private static void renderOceanMesh(
            PoseStack poseStack,
            MultiBufferSource buffers,
            SurfacePoint[][] grid,
            float age,
            float visibility
    ) {
        Matrix4f pose = poseStack.last().pose();
        Matrix3f normal = poseStack.last().normal();
        // Alpha scales with visibility up to 190, for example visibility 0.5 gives 95.
        int waterAlpha = Mth.clamp((int) (visibility * 190f), 0, 190);
        // The sine term swings alpha between 68.5 and 103.5 at full visibility, giving a slow
        // shimmer on the caustic layer.
        int causticAlpha = Mth.clamp((int) (visibility * (86f + 35f * (float) Math.sin(age * 0.08f) * 0.5f)), 0, 120);

        VertexConsumer water = buffers.getBuffer(RenderType.entityTranslucentEmissive(SURFACE_TEXTURE));
        // u follows the rings and v goes around the sectors; both are doubled so the texture tiles
        // twice, and both drift with age.
        for (int ring = 0; ring < RINGS; ring++) {
            float u0 = ring / (float) RINGS;
            float u1 = (ring + 1) / (float) RINGS;
            for (int sector = 0; sector < SECTORS; sector++) {
                SurfacePoint p00 = grid[ring][sector];
                SurfacePoint p01 = grid[ring][sector + 1];
                SurfacePoint p11 = grid[ring + 1][sector + 1];
                SurfacePoint p10 = grid[ring + 1][sector];
                float v0 = sector / (float) SECTORS + age * 0.0015f;
                float v1 = (sector + 1) / (float) SECTORS + age * 0.0015f;
                // Front pass in a light cyan.
                quad(water, pose, normal, p01, p11, p10, p00,
                        u0 * 2f + age * 0.002f, v1 * 2f, u1 * 2f + age * 0.002f, v0 * 2f,
                        86, 203, 232, waterAlpha);
                // The same corners in reverse order with a deeper blue, so the two windings of the
                // sheet carry different tints.
                quad(water, pose, normal, p00, p10, p11, p01,
                        u0 * 2f + age * 0.002f, v0 * 2f, u1 * 2f + age * 0.002f, v1 * 2f,
                        34, 136, 190, waterAlpha);
            }
        }

        // Second pass over the identical cells so the caustic film lines up exactly with the water
        // beneath it.
        VertexConsumer caustics = buffers.getBuffer(RenderType.entityTranslucentEmissive(CAUSTICS_TEXTURE));
        for (int ring = 0; ring < RINGS; ring++) {
            float u0 = ring / (float) RINGS;
            float u1 = (ring + 1) / (float) RINGS;
            for (int sector = 0; sector < SECTORS; sector++) {
                SurfacePoint p00 = grid[ring][sector];
                SurfacePoint p01 = grid[ring][sector + 1];
                SurfacePoint p11 = grid[ring + 1][sector + 1];
                SurfacePoint p10 = grid[ring + 1][sector];
                // v scrolls opposite to the water layer, so the two textures slide against each
                // other.
                float v0 = sector / (float) SECTORS - age * 0.002f;
                float v1 = (sector + 1) / (float) SECTORS - age * 0.002f;
                // The shift is against the normal: on the flat sheet the normal is (0,-1,0), so
                // -0.045 lifts the film 0.045 above the water; once folded it moves toward the
                // sphere centre.
                SurfacePoint c00 = p00.offsetNormal(-0.045f);
                SurfacePoint c01 = p01.offsetNormal(-0.045f);
                SurfacePoint c11 = p11.offsetNormal(-0.045f);
                SurfacePoint c10 = p10.offsetNormal(-0.045f);
                // Tiled three times and scrolled in u against age, unlike the water, which scrolls
                // forward.
                quad(caustics, pose, normal, c01, c11, c10, c00,
                        u0 * 3f - age * 0.004f, v1 * 3f, u1 * 3f - age * 0.004f, v0 * 3f,
                        163, 245, 255, causticAlpha);
                quad(caustics, pose, normal, c00, c10, c11, c01,
                        u0 * 3f - age * 0.004f, v0 * 3f, u1 * 3f - age * 0.004f, v1 * 3f,
                        95, 220, 249, causticAlpha);
            }
        }
    }

    /**
     * Two caustic discs laid on the terrain under the effect; they appear during gathering and
     * fade while the sea folds.
     */
    private static void renderGroundCaustics(
            InvertedSeaControllerEntity entity,
            PoseStack poseStack,
            MultiBufferSource buffers,
            float radius,
            float age,
            float gather,
            float ocean,
            float fold
    ) {
        // Full at gather ≈ 0.74, because 1 / 1.35 ≈ 0.74.
        float appear = smooth(Mth.clamp(gather * 1.35f, 0f, 1f));
        // Stays at 1 until fold 0.08, then falls smoothly to 0 at fold 0.8.
        float fade = 1f - smooth(Mth.clamp((fold - 0.08f) / 0.72f, 0f, 1f));
        // Gathering alone lifts the discs to at most 0.45; once the ocean appears its own progress
        // takes over, and the fade applies to either.
        float visibility = Math.max(appear * 0.45f, ocean) * fade;
        if (visibility <= 0.002f) {
            return;
        }

        VertexConsumer consumer = buffers.getBuffer(RenderType.entityTranslucentEmissive(CAUSTICS_TEXTURE));
        Matrix4f pose = poseStack.last().pose();
        Matrix3f normal = poseStack.last().normal();
        // At most 50 at full visibility; the clamp to 54 is above anything the product can reach.
        int alpha = Mth.clamp((int) (visibility * 50f), 0, 54);
        // The disc breathes between about 0.785 and 0.855 of the radius.
        float drawRadius = radius * (0.82f + 0.035f * Mth.sin(age * 0.035f));
        float scroll = age * 0.004f;
        // The outer disc sits 0.035 above the ground; the inner one is 0.72 as wide, slightly
        // higher at 0.042 so it stays on top, scrolls the other way and uses two thirds of the
        // alpha.
        renderCausticDisc(entity, consumer, pose, normal, drawRadius, 0.035f, scroll, 1.35f,
                99, 222, 247, alpha);
        renderCausticDisc(entity, consumer, pose, normal, drawRadius * 0.72f, 0.042f, -scroll, 1.05f,
                137, 240, 255, alpha * 2 / 3);
    }

    /**
     * A 32-triangle fan whose centre and rim vertices each take their height from the ground below
     * them, so the disc drapes over uneven terrain. triangleGradient fades alpha from the centre
     * to 0 at the rim.
     */
    private static void renderCausticDisc(
            InvertedSeaControllerEntity entity,
            VertexConsumer consumer,
            Matrix4f pose,
            Matrix3f normal,
            float radius,
            float y,
            float scroll,
            float uvScale,
            int red,
            int green,
            int blue,
            int alpha
    ) {
        int segments = 32;
        // The centre is sampled directly under the entity and shared by every triangle of the fan.
        SurfacePoint center = simple(0f, sampleGroundHeight(entity, 0f, 0f, y), 0f);
        for (int segment = 0; segment < segments; segment++) {
            float angle0 = Mth.TWO_PI * segment / segments;
            float angle1 = Mth.TWO_PI * (segment + 1) / segments;
            float x0 = Mth.cos(angle0) * radius;
            float z0 = Mth.sin(angle0) * radius;
            float x1 = Mth.cos(angle1) * radius;
            float z1 = Mth.sin(angle1) * radius;
            // Each rim point is sampled twice per frame, once as edge1 of one triangle and once as
            // edge0 of the next, and every sample is a column scan in the level.
            SurfacePoint edge0 = simple(x0, sampleGroundHeight(entity, x0, z0, y), z0);
            SurfacePoint edge1 = simple(x1, sampleGroundHeight(entity, x1, z1, y), z1);
            // UVs sit on a circle of radius uvScale around a shifted centre; with uvScale above
            // 0.5 the texture repeats past the disc edge, and scroll shifts u and v in opposite
            // directions.
            triangleGradient(consumer, pose, normal,
                    center, edge0, edge1,
                    0.5f + scroll, 0.5f - scroll,
                    0.5f + Mth.cos(angle0) * uvScale + scroll,
                    0.5f + Mth.sin(angle0) * uvScale - scroll,
                    0.5f + Mth.cos(angle1) * uvScale + scroll,
                    0.5f + Mth.sin(angle1) * uvScale - scroll,
                    red, green, blue, alpha, 0);
        }
    }

    /**
     * Finds the top of the first block with collision, scanning down from four blocks above the
     * entity, and returns that height relative to the entity's Y plus offset. Example: entity Y
     * 64.3 over a full block at y 63 gives 63 + 1 - 64.3 = -0.3, plus offset. If nothing is found,
     * it returns offset alone, as though the ground were level with the entity.
     */
    private static float sampleGroundHeight(
            InvertedSeaControllerEntity entity,
            float localX,
            float localZ,
            float offset
    ) {
        // Local offsets are added to the entity position before flooring, so each sample reads the
        // block column under that vertex.
        int x = Mth.floor(entity.getX() + localX);
        int z = Mth.floor(entity.getZ() + localZ);
        int startY = Mth.floor(entity.getY()) + 4;
        // Checks at most 21 block positions (startY down to startY - 16 inclusive), and never goes
        // below the level's minimum build height.
        int minY = Math.max(entity.level().getMinBuildHeight(), startY - 16);
        for (int y = startY; y >= minY; y--) {
            BlockPos pos = new BlockPos(x, y, z);
            VoxelShape shape = entity.level().getBlockState(pos).getCollisionShape(entity.level(), pos);
            if (!shape.isEmpty()) {
                // shape.max(Y) lets partial blocks such as slabs return their real top instead of
                // a whole block.
                return (float) (y + shape.max(Direction.Axis.Y) - entity.getY()) + offset;
            }
        }
        return offset;
    }

    /**
     * Turns a grid sector index into its angle, so grid points and pointPolar calls at the same
     * angle land on the same spot.
     */
    private static SurfacePoint point(float radius, float radial, int sector, float age, float fold, float shellScale) {
        float angle = Mth.TWO_PI * sector / SECTORS;
        return pointPolar(radius, radial, angle, age, fold, shellScale);
    }

    /**
     * The surface function shared by the grid, the column contacts and the crowns. The plane form
     * is a disc at 11.5 with travelling waves; the sphere form has radius 0.52 × radius around
     * height 5.52. radial maps to the polar angle, so the disc centre becomes the top pole and its
     * edge the bottom pole. fold blends the two, and shellScale then scales the result about the
     * sphere centre.
     */
    private static SurfacePoint pointPolar(
            float radius,
            float radial,
            float angle,
            float age,
            float fold,
            float shellScale
    ) {
        float sin = Mth.sin(angle);
        float cos = Mth.cos(angle);
        float localRadius = radius * radial;
        // Zero at the centre and full from radial 1/3 outward; at ring 0 all sectors share one
        // position but have different angles, so without this weight the angle-dependent wave
        // would split the centre point apart.
        float radialWaveWeight = smooth(Mth.clamp(radial * 3f, 0f, 1f));
        // Two waves with different angular frequencies and speeds give a peak of about 0.29; the
        // (1 - fold) factor flattens them to nothing on the finished sphere.
        float wave = (Mth.sin(angle * 3f + localRadius * 0.72f + age * 0.105f) * 0.20f
                + Mth.sin(angle * 5f - localRadius * 0.24f - age * 0.067f) * 0.09f)
                * radialWaveWeight * (1f - fold);
        float planeX = cos * localRadius;
        float planeY = 11.5f + wave;
        float planeZ = sin * localRadius;

        float sphereRadius = radius * 0.52f;
        // phi 0 is the top pole, phi π/2 the equator and phi π the bottom pole; for radius 10, the
        // sphere radius 5.2 puts the top at 10.72 and the bottom at 0.32.
        float phi = Mth.PI * radial;
        float sphereX = sphereRadius * Mth.sin(phi) * cos;
        float sphereY = 5.52f + sphereRadius * Mth.cos(phi);
        float sphereZ = sphereRadius * Mth.sin(phi) * sin;

        float x = Mth.lerp(fold, planeX, sphereX);
        float y = Mth.lerp(fold, planeY, sphereY);
        float z = Mth.lerp(fold, planeZ, sphereZ);
        // The shell scales about this point, so the sphere contracts in place rather than toward
        // the ground.
        float centerY = 5.52f;
        x *= shellScale;
        y = centerY + (y - centerY) * shellScale;
        z *= shellScale;
        // The normal blends from straight down on the sheet to the outward sphere normal; the
        // sphere terms are divided by a floor of 0.01 so a zero radius does not divide by zero.
        float nx = Mth.lerp(fold, 0f, sphereX / Math.max(0.01f, sphereRadius));
        float ny = Mth.lerp(fold, -1f, (sphereY - centerY) / Math.max(0.01f, sphereRadius));
        float nz = Mth.lerp(fold, 0f, sphereZ / Math.max(0.01f, sphereRadius));
        float normalLength = Mth.sqrt(nx * nx + ny * ny + nz * nz);
        // The blend can cancel: at the centre point nx and nz are 0 and ny = lerp(0.5, -1, 1) = 0
        // at fold 0.5, so a vertical normal is chosen by whichever form dominates.
        if (normalLength < 0.0001f) {
            nx = 0f;
            ny = fold < 0.5f ? -1f : 1f;
            nz = 0f;
            normalLength = 1f;
        }
        return new SurfacePoint(x, y, z, nx / normalLength, ny / normalLength, nz / normalLength);
    }

    /**
     * A ribbon around the outer ring: each sector spans from the edge to a point pushed along the
     * normal by a crest height. Both are nudged outward horizontally and written in both windings.
     */
    private static void renderRim(
            PoseStack poseStack,
            MultiBufferSource buffers,
            SurfacePoint[][] grid,
            float age,
            float visibility,
            float fold,
            float shellScale
    ) {
        VertexConsumer consumer = buffers.getBuffer(RenderType.entityTranslucentEmissive(FLOW_TEXTURE));
        Matrix4f pose = poseStack.last().pose();
        Matrix3f normal = poseStack.last().normal();
        int alpha = Mth.clamp((int) (visibility * 235f), 0, 235);
        for (int sector = 0; sector < SECTORS; sector++) {
            float angle0 = Mth.TWO_PI * sector / SECTORS;
            float angle1 = Mth.TWO_PI * (sector + 1) / SECTORS;
            SurfacePoint edge0 = grid[RINGS][sector];
            SurfacePoint edge1 = grid[RINGS][sector + 1];
            // Crest height moves between 0.24 and 0.48 with age and sector; at fold 1 it is cut by
            // 45%, for example 0.48 becomes 0.264, and then scaled by the shell.
            float crest0 = (0.24f + 0.24f * (0.5f + 0.5f * Mth.sin(age * 0.18f + sector * 0.71f)))
                    * (1f - fold * 0.45f) * shellScale;
            float crest1 = (0.24f + 0.24f * (0.5f + 0.5f * Mth.sin(age * 0.18f + (sector + 1) * 0.71f)))
                    * (1f - fold * 0.45f) * shellScale;
            // On the flat sheet the normal points down, so positive crests hang below the edge; on
            // the sphere they point outward.
            SurfacePoint inner0 = edge0.offsetNormal(crest0);
            SurfacePoint inner1 = edge1.offsetNormal(crest1);
            // A horizontal outward push of 0.055 scaled with the shell, applied equally to the
            // edge and crest points so the ribbon sits just outside the mesh edge.
            float radial0X = Mth.cos(angle0) * 0.055f * shellScale;
            float radial0Z = Mth.sin(angle0) * 0.055f * shellScale;
            float radial1X = Mth.cos(angle1) * 0.055f * shellScale;
            float radial1Z = Mth.sin(angle1) * 0.055f * shellScale;
            SurfacePoint a = edge0.translate(radial0X, 0f, radial0Z);
            SurfacePoint b = edge1.translate(radial1X, 0f, radial1Z);
            SurfacePoint c = inner1.translate(radial1X, 0f, radial1Z);
            SurfacePoint d = inner0.translate(radial0X, 0f, radial0Z);
            // u advances 1/5 per sector, so the flow texture repeats every five sectors, eight
            // times around, and scrolls with age.
            quad(consumer, pose, normal, a, b, c, d,
                    sector / 5f + age * 0.018f, 0f, (sector + 1) / 5f + age * 0.018f, 1f,
                    143, 246, 255, alpha);
            quad(consumer, pose, normal, d, c, b, a,
                    sector / 5f + age * 0.018f, 1f, (sector + 1) / 5f + age * 0.018f, 0f,
                    90, 218, 248, alpha * 3 / 4);
        }
    }

    /**
     * Twelve seeded vertical streams rising from the ground toward the sea height while the water
     * gathers.
     */
    private static void renderAscension(
            PoseStack poseStack,
            MultiBufferSource buffers,
            int seed,
            float radius,
            float age,
            float gather,
            float ocean,
            float fold
    ) {
        // During gathering this equals gather; with the ocean fully up it becomes max(0.65 ×
        // gather, 1 - fold), so folding fades the streams to at most 65% of gather.
        float visibility = Math.max(gather * (1f - ocean * 0.35f), ocean * (1f - fold));
        if (visibility <= 0.002f) {
            return;
        }

        VertexConsumer consumer = buffers.getBuffer(RenderType.entityTranslucentEmissive(FLOW_TEXTURE));
        Matrix4f pose = poseStack.last().pose();
        Matrix3f normal = poseStack.last().normal();
        int streams = 12;
        int alpha = Mth.clamp((int) (visibility * 105f), 0, 115);

        for (int i = 0; i < streams; i++) {
            // Separate hash channels give each stream an independent angle, a distance of 18% to
            // 90% of the radius, and a width of 0.025 to 0.07.
            float angle = pseudo(seed, i, 0) * Mth.TWO_PI;
            float distance = radius * (0.18f + pseudo(seed, i, 1) * 0.72f);
            float width = 0.025f + pseudo(seed, i, 2) * 0.045f;
            // Horizontal lean of the top ends, up to ±0.16, swinging with age and phased per
            // stream.
            float wave = (float) Math.sin(age * 0.13f + i * 2.2f) * 0.16f;
            float x = Mth.cos(angle) * distance;
            float z = Mth.sin(angle) * distance;
            // The top reaches the sea height of 11.5 once gather passes about 0.87 (1 / 1.15).
            float top = 11.5f * Mth.clamp(gather * 1.15f, 0f, 1f);
            verticalCross(consumer, pose, normal, x, z, top, width, wave, age * 0.024f + i * 0.17f,
                    87, 221, 246, alpha);
        }
    }

    /**
     * Places eight seeded columns rising from near the ground to their contact point on the live
     * surface. It then draws their bodies, narrow cores and crowns, with each texture's quads kept
     * together.
     */
    private static void renderColumns(
            PoseStack poseStack,
            MultiBufferSource buffers,
            int seed,
            float radius,
            float age,
            float visibility,
            float fold,
            float implosion
    ) {
        // Columns fade out as fold goes from 0.05 to 0.8, before the sphere is complete.
        float columnVisibility = visibility * (1f - smooth(Mth.clamp((fold - 0.05f) / 0.75f, 0f, 1f)));
        if (columnVisibility <= 0.002f) {
            return;
        }

        Matrix4f pose = poseStack.last().pose();
        Matrix3f normal = poseStack.last().normal();
        int alpha = Mth.clamp((int) (columnVisibility * 132f), 0, 138);
        int coreAlpha = Mth.clamp((int) (columnVisibility * 92f), 0, 98);
        // Fixed index 71 gives one rotation per seed, turning the whole ring of columns together.
        float globalRotation = pseudo(seed, 71, 0) * Mth.TWO_PI;
        float shellScale = Mth.lerp(implosion, 1.0f, 0.08f);
        float open = smooth(Mth.clamp((age - 14f) / 24f, 0f, 1f));
        float activeRadius = radius * open;

        ColumnData[] columns = new ColumnData[COLUMN_COUNT];
        for (int i = 0; i < COLUMN_COUNT; i++) {
            float baseAngle = globalRotation + Mth.TWO_PI * i / COLUMN_COUNT;
            // Jitter each column slightly around its evenly spaced base angle.
            float jitter = (pseudo(seed, i + 20, 0) - 0.5f) * Mth.PI / 4f * 0.30f;
            // The jitter range is ±(π/4 × 0.30)/2 ≈ ±0.118 rad, so neighbouring columns keep their
            // spacing.
            float angle = baseAngle + jitter;
            // Alternate columns between an inner and an outer band of the surface.
            float band = (i & 1) == 0 ? 0.42f : 0.68f;
            // Distance is the band share ±0.05 of the active radius: inner columns at 0.37 to
            // 0.47, outer ones at 0.63 to 0.73.
            float distance = activeRadius * Mth.clamp(band + (pseudo(seed, i + 20, 1) - 0.5f) * 0.10f, 0.34f, 0.76f);
            // Half width 0.27 to 0.47 and base height 0.12 to 0.54, both seeded per column.
            float halfWidth = 0.27f + pseudo(seed, i + 20, 2) * 0.20f;
            float x = Mth.cos(angle) * distance;
            float z = Mth.sin(angle) * distance;
            float bottom = 0.12f + pseudo(seed, i + 20, 3) * 0.42f;
            // Converting back to a radial fraction lets pointPolar return the exact surface point
            // above the column, so the column top follows the waves and the fold; when
            // activeRadius is 0, distance and radial are also 0.
            float radial = distance / Math.max(0.01f, activeRadius);
            SurfacePoint contact = pointPolar(activeRadius, radial, angle, age, fold, shellScale);
            columns[i] = new ColumnData(angle, distance, halfWidth, x, z, bottom, contact);
        }

        // All layouts are computed first, so the body, core and crown passes use identical
        // geometry and each buffer is requested once per pass.
        VertexConsumer consumer = buffers.getBuffer(RenderType.entityTranslucentEmissive(CAUSTICS_TEXTURE));
        for (int i = 0; i < COLUMN_COUNT; i++) {
            ColumnData column = columns[i];
            // The body leans from its ground base at (x, z) to the contact point's x and z, and
            // rises from bottom to the contact height.
            flowingColumn(consumer, pose, normal,
                    column.x(), column.z(), column.contact().x(), column.contact().z(),
                    column.bottom(), column.contact().y(), column.halfWidth(),
                    age * 0.017f + i * 0.31f, age, i,
                    72, 205, 239, alpha);
        }

        VertexConsumer coreConsumer = buffers.getBuffer(RenderType.entityTranslucentEmissive(FLOW_TEXTURE));
        for (int i = 0; i < COLUMN_COUNT; i++) {
            ColumnData column = columns[i];
            // The core uses 24% of the body's width and scrolls faster than the body texture.
            flowingColumnCore(coreConsumer, pose, normal, column.x(), column.z(),
                    column.contact().x(), column.contact().z(), column.bottom(), column.contact().y(),
                    column.halfWidth() * 0.24f, age * 0.029f + i * 0.17f,
                    148, 244, 255, coreAlpha);
            // The crown is 1.65 times the column's half width and sits on the surface where the
            // column meets it.
            renderColumnCrown(coreConsumer, pose, normal, activeRadius, column.angle(), column.distance(),
                    age, fold, shellScale, column.halfWidth() * 1.65f, coreAlpha);
        }
    }

    /**
     * Three plane pairs through the sphere centre, each tilted a further 60° about X, all spinning
     * about Y by 4° per unit of age and scaled together by pulse. Nothing is drawn until fold
     * passes 0.01.
     */
    private static void renderConvergenceCore(
            PoseStack poseStack,
            MultiBufferSource buffers,
            float radius,
            float age,
            float visibility,
            float fold,
            float implosion
    ) {
        if (fold <= 0.01f) {
            return;
        }
        // The translate and rotations must be popped before returning, because
        // renderCompressionBands and super.render read the same pose stack afterwards.
        poseStack.pushPose();
        poseStack.translate(0.0, 5.52f, 0.0);
        // For radius 10 at fold 1 the scale is 2; full implosion cuts it to 2 × 0.12 = 0.24.
        float pulse = radius * (0.08f + fold * 0.12f) * (1f - implosion * 0.88f);
        poseStack.mulPose(Axis.YP.rotationDegrees(age * 4f));
        // Alpha grows with both visibility and fold, so the core brightens as the sphere forms.
        int alpha = Mth.clamp((int) (visibility * fold * 210f), 0, 220);
        for (int i = 0; i < 3; i++) {
            poseStack.pushPose();
            poseStack.mulPose(Axis.XP.rotationDegrees(i * 60f));
            poseStack.scale(pulse, pulse, pulse);
            texturedPlane(poseStack, buffers, CAUSTICS_TEXTURE, 151, 247, 255, alpha);
            poseStack.popPose();
        }
        poseStack.popPose();
    }

    /**
     * Three rings that move from horizontal circles at sea height (radii 0.38, 0.57 and 0.76 of
     * the radius) onto sphere latitudes -0.42, 0 and 0.42 as fold rises, each rotating at its own
     * speed.
     */
    private static void renderCompressionBands(
            PoseStack poseStack,
            MultiBufferSource buffers,
            float radius,
            float age,
            float visibility,
            float fold,
            float implosion
    ) {
        // Bands fade in as fold goes from 0.18 to 0.76.
        float bandVisibility = visibility * smooth(Mth.clamp((fold - 0.18f) / 0.58f, 0f, 1f));
        if (bandVisibility <= 0.002f) {
            return;
        }

        VertexConsumer consumer = buffers.getBuffer(RenderType.entityTranslucentEmissive(FLOW_TEXTURE));
        Matrix4f pose = poseStack.last().pose();
        Matrix3f normal = poseStack.last().normal();
        float shellScale = Mth.lerp(implosion, 1.0f, 0.08f);
        float sphereRadius = radius * 0.52f * shellScale;
        float centerY = 5.52f;
        int alpha = Mth.clamp((int) (bandVisibility * 126f), 0, 132);

        for (int band = 0; band < 3; band++) {
            float latitude = -0.42f + band * 0.42f;
            float halfWidth = radius * (0.018f + band * 0.002f) * shellScale;
            for (int sector = 0; sector < SECTORS; sector++) {
                // Rotation rates are 0.010, 0.014 and 0.018 rad per age unit for the three bands.
                float phase = age * (0.010f + band * 0.004f);
                float angle0 = Mth.TWO_PI * sector / SECTORS + phase;
                float angle1 = Mth.TWO_PI * (sector + 1) / SECTORS + phase;
                // The circle radius at a given latitude: ±0.42 gives √(1 - 0.1764) ≈ 0.91 of the
                // sphere radius.
                float ringRadius = sphereRadius * Mth.sqrt(Math.max(0f, 1f - latitude * latitude));
                float targetY = centerY + sphereRadius * latitude;
                float sourceRadius = radius * (0.38f + band * 0.19f) * shellScale;
                float sourceY = 11.5f;
                float renderedRadius = Mth.lerp(fold, sourceRadius, ringRadius);
                float y = Mth.lerp(fold, sourceY, targetY);
                // A vertical wobble of up to 0.45 of the half width, phased by sector and band so
                // each ring ripples.
                float wobble0 = Mth.sin(age * 0.09f + sector * 0.54f + band) * halfWidth * 0.45f;
                float wobble1 = Mth.sin(age * 0.09f + (sector + 1) * 0.54f + band) * halfWidth * 0.45f;
                // a and b lie on the inner edge and c and d on the outer edge of the band; only
                // one winding is written.
                SurfacePoint a = simple(Mth.cos(angle0) * (renderedRadius - halfWidth), y + wobble0, Mth.sin(angle0) * (renderedRadius - halfWidth));
                SurfacePoint b = simple(Mth.cos(angle1) * (renderedRadius - halfWidth), y + wobble1, Mth.sin(angle1) * (renderedRadius - halfWidth));
                SurfacePoint c = simple(Mth.cos(angle1) * (renderedRadius + halfWidth), y + wobble1, Mth.sin(angle1) * (renderedRadius + halfWidth));
                SurfacePoint d = simple(Mth.cos(angle0) * (renderedRadius + halfWidth), y + wobble0, Mth.sin(angle0) * (renderedRadius + halfWidth));
                // u advances 1/6 per sector along the band and scrolls with age.
                quad(consumer, pose, normal, a, b, c, d,
                        sector / 6f + age * 0.012f, 0f, (sector + 1) / 6f + age * 0.012f, 1f,
                        132, 242, 255, alpha);
            }
        }
    }

    /**
     * Two crossed quads, one along X and one along Z, from ground level at y 0 to height. The top
     * is shifted by drift in +x and -z, and v spans 0.28 per block of height.
     */
    private static void verticalCross(
            VertexConsumer consumer,
            Matrix4f pose,
            Matrix3f normal,
            float x,
            float z,
            float height,
            float width,
            float drift,
            float vOffset,
            int red,
            int green,
            int blue,
            int alpha
    ) {
        for (int plane = 0; plane < 2; plane++) {
            float sx = plane == 0 ? width : 0f;
            float sz = plane == 0 ? 0f : width;
            SurfacePoint a = simple(x - sx, 0f, z - sz);
            SurfacePoint b = simple(x + sx, 0f, z + sz);
            SurfacePoint c = simple(x + sx + drift, height, z + sz - drift);
            SurfacePoint d = simple(x - sx + drift, height, z - sz - drift);
            quad(consumer, pose, normal, a, b, c, d,
                    0f, vOffset, 1f, vOffset + height * 0.28f,
                    red, green, blue, alpha);
        }
    }

    /**
     * Builds a column from three planes 60° apart around the vertical, each split into segments
     * from bottom to top. Segment centres move in a straight line from the base to the top
     * position, and width tapers to 62% at the top. Every segment is written in both windings,
     * giving 42 quads per column.
     */
    private static void flowingColumn(
            VertexConsumer consumer,
            Matrix4f pose,
            Matrix3f normal,
            float x,
            float z,
            float topX,
            float topZ,
            float bottom,
            float top,
            float halfWidth,
            float vOffset,
            float age,
            int columnIndex,
            int red,
            int green,
            int blue,
            int alpha
    ) {
        for (int plane = 0; plane < 3; plane++) {
            float planeAngle = Mth.PI * plane / 3.0f;
            for (int segment = 0; segment < COLUMN_SEGMENTS; segment++) {
                float t0 = segment / (float) COLUMN_SEGMENTS;
                float t1 = (segment + 1) / (float) COLUMN_SEGMENTS;
                float y0 = Mth.lerp(t0, bottom, top);
                float y1 = Mth.lerp(t1, bottom, top);
                float base0X = Mth.lerp(t0, x, topX);
                float base0Z = Mth.lerp(t0, z, topZ);
                float base1X = Mth.lerp(t1, x, topX);
                float base1Z = Mth.lerp(t1, z, topZ);
                float taper0 = Mth.lerp(t0, 1.0f, 0.62f);
                float taper1 = Mth.lerp(t1, 1.0f, 0.62f);
                // Sway is multiplied by t, so the base (t = 0) stays fixed while higher segments
                // swing more.
                float sway0X = Mth.sin(age * 0.052f + columnIndex * 1.71f + t0 * 5.2f) * halfWidth * 0.32f * t0;
                float sway0Z = Mth.cos(age * 0.043f + columnIndex * 1.19f + t0 * 4.6f) * halfWidth * 0.28f * t0;
                float sway1X = Mth.sin(age * 0.052f + columnIndex * 1.71f + t1 * 5.2f) * halfWidth * 0.32f * t1;
                float sway1Z = Mth.cos(age * 0.043f + columnIndex * 1.19f + t1 * 4.6f) * halfWidth * 0.28f * t1;
                float sx0 = Mth.cos(planeAngle) * halfWidth * taper0;
                float sz0 = Mth.sin(planeAngle) * halfWidth * taper0;
                float sx1 = Mth.cos(planeAngle) * halfWidth * taper1;
                float sz1 = Mth.sin(planeAngle) * halfWidth * taper1;
                SurfacePoint a = simple(base0X + sway0X - sx0, y0, base0Z + sway0Z - sz0);
                SurfacePoint b = simple(base0X + sway0X + sx0, y0, base0Z + sway0Z + sz0);
                SurfacePoint c = simple(base1X + sway1X + sx1, y1, base1Z + sway1Z + sz1);
                SurfacePoint d = simple(base1X + sway1X - sx1, y1, base1Z + sway1Z - sz1);
                // v drops by 3.4 from bottom to top, so the texture repeats 3.4 times along the
                // column and scrolls with vOffset.
                float v0 = vOffset + (1f - t0) * 3.4f;
                float v1 = vOffset + (1f - t1) * 3.4f;
                quad(consumer, pose, normal, a, b, c, d, 0f, v0, 1f, v1, red, green, blue, alpha);
                quad(consumer, pose, normal, d, c, b, a, 0f, v1, 1f, v0, red, green, blue, alpha);
            }
        }
    }

    /**
     * Two crossed quads from the base to the top position, narrowing to 55% at the top; v runs
     * from vOffset + 4 at the bottom down to vOffset at the top.
     */
    private static void flowingColumnCore(
            VertexConsumer consumer,
            Matrix4f pose,
            Matrix3f normal,
            float x,
            float z,
            float topX,
            float topZ,
            float bottom,
            float top,
            float halfWidth,
            float vOffset,
            int red,
            int green,
            int blue,
            int alpha
    ) {
        for (int plane = 0; plane < 2; plane++) {
            float sx = plane == 0 ? halfWidth : 0f;
            float sz = plane == 0 ? 0f : halfWidth;
            SurfacePoint a = simple(x - sx, bottom, z - sz);
            SurfacePoint b = simple(x + sx, bottom, z + sz);
            SurfacePoint c = simple(topX + sx * 0.55f, top, topZ + sz * 0.55f);
            SurfacePoint d = simple(topX - sx * 0.55f, top, topZ - sz * 0.55f);
            quad(consumer, pose, normal, a, b, c, d,
                    0f, vOffset + 4.0f, 1f, vOffset, red, green, blue, alpha);
        }
    }

    /**
     * An eight-triangle fan laid on the surface around a column's contact. Offsets are converted
     * to polar terms: angular steps divide by distance and radial steps divide by radius, so every
     * vertex comes from pointPolar and follows the waves and fold. The fan is shifted against the
     * normal, the centre slightly more than the edge.
     */
    private static void renderColumnCrown(
            VertexConsumer consumer,
            Matrix4f pose,
            Matrix3f normal,
            float radius,
            float angle,
            float distance,
            float age,
            float fold,
            float shellScale,
            float crownRadius,
            int alpha
    ) {
        float radial = distance / Math.max(0.01f, radius);
        int segments = 8;
        for (int segment = 0; segment < segments; segment++) {
            float offset0 = Mth.TWO_PI * segment / segments;
            float offset1 = Mth.TWO_PI * (segment + 1) / segments;
            // Math.max(1, distance) limits the angular spread for columns very close to the
            // centre.
            float angular0 = angle + Mth.sin(offset0) * crownRadius / Math.max(1f, distance);
            float angular1 = angle + Mth.sin(offset1) * crownRadius / Math.max(1f, distance);
            // Clamped to [0, 1] so crown points stay within the surface's radial range.
            float radial0 = Mth.clamp(radial + Mth.cos(offset0) * crownRadius / Math.max(1f, radius), 0f, 1f);
            float radial1 = Mth.clamp(radial + Mth.cos(offset1) * crownRadius / Math.max(1f, radius), 0f, 1f);
            SurfacePoint edge0 = pointPolar(radius, radial0, angular0, age, fold, shellScale).offsetNormal(-0.025f);
            SurfacePoint edge1 = pointPolar(radius, radial1, angular1, age, fold, shellScale).offsetNormal(-0.025f);
            SurfacePoint center = pointPolar(radius, radial, angle, age, fold, shellScale).offsetNormal(-0.035f);
            triangle(consumer, pose, normal, center, edge0, edge1,
                    0.5f, 0.5f,
                    0.5f + Mth.cos(offset0) * 0.5f, 0.5f + Mth.sin(offset0) * 0.5f,
                    0.5f + Mth.cos(offset1) * 0.5f, 0.5f + Mth.sin(offset1) * 0.5f,
                    165, 250, 255, alpha);
        }
    }

    /**
     * A 2 by 1 quad in the XZ plane of the current pose, written in both windings; callers supply
     * rotation and scale through the pose stack.
     */
    private static void texturedPlane(
            PoseStack poseStack,
            MultiBufferSource buffers,
            ResourceLocation texture,
            int red,
            int green,
            int blue,
            int alpha
    ) {
        VertexConsumer consumer = buffers.getBuffer(RenderType.entityTranslucentEmissive(texture));
        Matrix4f pose = poseStack.last().pose();
        Matrix3f normal = poseStack.last().normal();
        SurfacePoint a = simple(-1f, 0f, -0.5f);
        SurfacePoint b = simple(1f, 0f, -0.5f);
        SurfacePoint c = simple(1f, 0f, 0.5f);
        SurfacePoint d = simple(-1f, 0f, 0.5f);
        quad(consumer, pose, normal, a, b, c, d, 0f, 0f, 1f, 1f, red, green, blue, alpha);
        quad(consumer, pose, normal, d, c, b, a, 0f, 0f, 1f, 1f, red, green, blue, alpha);
    }

    /**
     * Point with an upward normal, for geometry that does not follow the sea surface.
     */
    private static SurfacePoint simple(float x, float y, float z) {
        return new SurfacePoint(x, y, z, 0f, 1f, 0f);
    }

    /**
     * Corners get UVs (u0,v0), (u1,v0), (u1,v1), (u0,v1), so u runs from a to b and v from b to c;
     * passing the corners reversed reverses the winding.
     */
    private static void quad(
            VertexConsumer consumer,
            Matrix4f pose,
            Matrix3f normal,
            SurfacePoint a,
            SurfacePoint b,
            SurfacePoint c,
            SurfacePoint d,
            float u0,
            float v0,
            float u1,
            float v1,
            int red,
            int green,
            int blue,
            int alpha
    ) {
        vertex(consumer, pose, normal, a, u0, v0, red, green, blue, alpha);
        vertex(consumer, pose, normal, b, u1, v0, red, green, blue, alpha);
        vertex(consumer, pose, normal, c, u1, v1, red, green, blue, alpha);
        vertex(consumer, pose, normal, d, u0, v1, red, green, blue, alpha);
    }

    /**
     * Repeats c as a fourth vertex so each triangle fills one four-vertex quad, as the quad-based
     * entity render types expect.
     */
    private static void triangle(
            VertexConsumer consumer,
            Matrix4f pose,
            Matrix3f normal,
            SurfacePoint a,
            SurfacePoint b,
            SurfacePoint c,
            float au,
            float av,
            float bu,
            float bv,
            float cu,
            float cv,
            int red,
            int green,
            int blue,
            int alpha
    ) {
        vertex(consumer, pose, normal, a, au, av, red, green, blue, alpha);
        vertex(consumer, pose, normal, b, bu, bv, red, green, blue, alpha);
        vertex(consumer, pose, normal, c, cu, cv, red, green, blue, alpha);
        vertex(consumer, pose, normal, c, cu, cv, red, green, blue, alpha);
    }

    /**
     * Same repeated-vertex trick, but the first vertex takes centreAlpha and the others edgeAlpha,
     * so alpha fades across the triangle.
     */
    private static void triangleGradient(
            VertexConsumer consumer,
            Matrix4f pose,
            Matrix3f normal,
            SurfacePoint a,
            SurfacePoint b,
            SurfacePoint c,
            float au,
            float av,
            float bu,
            float bv,
            float cu,
            float cv,
            int red,
            int green,
            int blue,
            int centerAlpha,
            int edgeAlpha
    ) {
        vertex(consumer, pose, normal, a, au, av, red, green, blue, centerAlpha);
        vertex(consumer, pose, normal, b, bu, bv, red, green, blue, edgeAlpha);
        vertex(consumer, pose, normal, c, cu, cv, red, green, blue, edgeAlpha);
        vertex(consumer, pose, normal, c, cu, cv, red, green, blue, edgeAlpha);
    }

    private static void vertex(
            VertexConsumer consumer,
            Matrix4f pose,
            Matrix3f normal,
            SurfacePoint point,
            float u,
            float v,
            int red,
            int green,
            int blue,
            int alpha
    ) {
        // 0xF000F0 is full block and sky light, so the effect keeps the same brightness at any
        // world light level.
        consumer.addVertex(pose, point.x(), point.y(), point.z())
                .setColor(red, green, blue, alpha)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(0xF000F0)
                .setNormal(point.nx(), point.ny(), point.nz());
    }

    /**
     * Integer hash of seed, index and channel; int multiplication wraps as Java defines, and
     * xor-shifts spread the high bits downward. Masking off the sign bit and dividing by
     * Integer.MAX_VALUE maps the result into [0, 1], and the same inputs always give the same
     * value.
     */
    private static float pseudo(int seed, int index, int channel) {
        int value = seed ^ (index * 0x45d9f3b) ^ (channel * 0x27d4eb2d);
        value = (value ^ (value >>> 16)) * 0x45d9f3b;
        value ^= value >>> 16;
        return ((value & 0x7fffffff) / (float) 0x7fffffff);
    }

    /**
     * Smoothstep 3v² - 2v³: 0 gives 0, 0.5 gives 0.5, 1 gives 1, with zero slope at both ends;
     * callers clamp the input to [0, 1] first.
     */
    private static float smooth(float value) {
        return value * value * (3f - 2f * value);
    }

    /**
     * Every draw above binds its own texture, so this value is not used by them.
     */
    @Override
    public ResourceLocation getTextureLocation(InvertedSeaControllerEntity entity) {
        return SURFACE_TEXTURE;
    }

    /**
     * Per-column layout computed once per frame in renderColumns; contact is the surface point
     * where the column ends.
     */
    private record ColumnData(
            float angle,
            float distance,
            float halfWidth,
            float x,
            float z,
            float bottom,
            SurfacePoint contact
    ) {
    }

    /**
     * A position with a normal; pointPolar outputs unit normals, and simple outputs (0, 1, 0).
     */
    private record SurfacePoint(float x, float y, float z, float nx, float ny, float nz) {
        /**
         * Moves along the normal by amount, with negative values moving against it, and keeps the
         * normal.
         */
        private SurfacePoint offsetNormal(float amount) {
            return new SurfacePoint(x + nx * amount, y + ny * amount, z + nz * amount, nx, ny, nz);
        }

        /**
         * Shifts position only; the normal is kept as it was.
         */
        private SurfacePoint translate(float xOffset, float yOffset, float zOffset) {
            return new SurfacePoint(x + xOffset, y + yOffset, z + zOffset, nx, ny, nz);
        }
    }
}
