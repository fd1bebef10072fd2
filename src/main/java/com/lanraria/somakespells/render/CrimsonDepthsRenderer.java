/*
 * Draws a spell area entity as a rippling translucent blood lake, with a forest of twisting
 * ribbons rising from it, ribbons that coil around living creatures standing in it, drifting wisps
 * that flow from bleeding creatures to the owner, and rising cinders. render derives fade, growth
 * and radius envelopes from the entity's age, and every layer is then rebuilt from scratch each
 * frame as coloured, full-bright quads. The shapes come from sine-based formulas and the fixed
 * hash, so the same entity and age always yield the same geometry. The only state kept between
 * frames is a per-entity cache of nearby targets, refreshed every 12 game ticks.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.lanraria.somakespells.entity.CrimsonDepthsEntity;
import com.lanraria.somakespells.registries.ModMobEffects;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class CrimsonDepthsRenderer extends EntityRenderer<CrimsonDepthsEntity> {
    private static final ResourceLocation POOL = texture("crimson_depths_pool");
    private static final ResourceLocation VEINS = texture("crimson_depths_veins");
    private static final ResourceLocation RIBBON = texture("crimson_depths_ribbon");
    private static final ResourceLocation MIST = texture("crimson_depths_mist");
    private static final ResourceLocation WISP = texture("crimson_depths_wisp");
    /**
     * Number of angular slices in each lake ring and each glow ring; more slices give a rounder
     * edge at the cost of more quads.
     */
    private static final int SECTORS = 80;
    /**
     * Number of segments along every ribbon, which sets both how smooth its curve is and the step
     * ribbonTangent uses.
     */
    private static final int SEGMENTS = 24;
    /**
     * Cap on the horizontal half-width of the target query box, however large the entity's radius
     * grows.
     */
    private static final double TARGET_RANGE = 48.0;
    /**
     * Weak keys let a cache entry be dropped once its entity is no longer referenced elsewhere, so
     * removed entities do not pile up in this renderer-owned map.
     */
    private final Map<CrimsonDepthsEntity, TargetCache> targetCaches = new WeakHashMap<>();

    public CrimsonDepthsRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /**
     * Builds a texture path in the somakespells namespace from a bare file name.
     */
    private static ResourceLocation texture(String name) {
        return ResourceLocation.fromNamespaceAndPath("somakespells", "textures/entity/" + name + ".png");
    }

    /**
     * Each factor below is eased by smooth, so it holds at 0 or 1 outside its ramp and never
     * overshoots.
     */
    @Override
    public void render(CrimsonDepthsEntity entity, float yaw, float partialTick,
                       PoseStack poses, MultiBufferSource buffers, int packedLight) {
        float age = entity.getVisualAge(partialTick);
        // Falls from 1 to 0 over the last 24 ticks of the duration; for example, with duration 200
        // and age 188 the input is 12 / 24 = 0.5, which smooth keeps at 0.5.
        float retreat = smooth((entity.getDuration() - age) / 24.0F);
        float visibility = smooth(age / 18.0F) * retreat;
        float growth = smooth(entity.getActivation(partialTick)) * retreat;
        // The lake starts at 15% of full size, reaches full size after 26 ticks, and shrinks to
        // 35% while retreating; radius 10 at age 13 gives 10 × (0.15 + 0.85 × 0.5) × 1 = 5.75.
        float radius = Math.max(0.0F, entity.getRadius())
                * (0.15F + 0.85F * smooth(age / 26.0F)) * (0.35F + 0.65F * retreat);
        // The lake is drawn only when visible and non-degenerate, and the layers that depend on
        // growth are skipped until the activation has started.
        if (visibility > 0.002F && radius > 0.01F) {
            Matrix4f pose = poses.last().pose();
            renderLake(buffers, pose, radius, age, visibility);
            if (growth > 0.002F) {
                renderForest(buffers, pose, radius, age, growth, visibility, entity.getId());
                renderBindings(entity, buffers, pose, partialTick, age, radius, growth, visibility);
                renderCinders(buffers, pose, radius, age, growth, visibility);
            }
        }
        // Called after the custom geometry so the base renderer still runs its own pass.
        super.render(entity, yaw, partialTick, poses, buffers, packedLight);
    }

    /**
     * Draws three stacked layers: a textured pool disc, a tinted vein overlay lifted slightly
     * above it, and expanding glow rings.
     */
    private static void renderLake(MultiBufferSource buffers, Matrix4f pose, float radius,
                                   float age, float fade) {
        VertexConsumer pool = buffers.getBuffer(RenderType.entityTranslucentEmissive(POOL));
        // The disc is split into 7 concentric bands of SECTORS slices, so the height ripple in
        // lakePoint can vary across the radius.
        for (int ring = 0; ring < 7; ring++) {
            for (int s = 0; s < SECTORS; s++) {
                float a = s * (float) Math.PI * 2.0F / SECTORS;
                float b = (s + 1) * (float) Math.PI * 2.0F / SECTORS;
                Vec3 p0 = lakePoint(radius, ring / 7.0F, a, age, 0.0F);
                Vec3 p1 = lakePoint(radius, (ring + 1) / 7.0F, a, age, 0.0F);
                Vec3 p2 = lakePoint(radius, (ring + 1) / 7.0F, b, age, 0.0F);
                Vec3 p3 = lakePoint(radius, ring / 7.0F, b, age, 0.0F);
                // The pool alpha tops out at 247 rather than 255, so the pool stays slightly
                // translucent at full fade.
                lakeQuad(pool, pose, p0, p1, p2, p3, radius, 255, 255, 255, (int) (247 * fade));
            }
        }
        // One quad per slice from centre to rim is enough here, because the veins sit 0.015 above
        // the pool and are not rippled per band.
        VertexConsumer veins = buffers.getBuffer(RenderType.entityTranslucentEmissive(VEINS));
        for (int s = 0; s < SECTORS; s++) {
            float a = s * (float) Math.PI * 2.0F / SECTORS;
            float b = (s + 1) * (float) Math.PI * 2.0F / SECTORS;
            lakeQuad(veins, pose, lakePoint(radius, 0, a, age, 0.015F), lakePoint(radius, 1, a, age, 0.015F),
                    lakePoint(radius, 1, b, age, 0.015F), lakePoint(radius, 0, b, age, 0.015F), radius,
                    215, 25, 55, (int) ((110 + 30 * Mth.sin(age * 0.09F)) * fade));
        }
        VertexConsumer glow = buffers.getBuffer(RenderType.entityTranslucentEmissive(WISP));
        for (int ring = 0; ring < 6; ring++) {
            // Each ring grows outward from the centre and wraps round, with the six rings offset
            // by one sixth of the cycle; alpha scales with 1 − phase, so a ring fades out as it
            // nears the rim.
            float phase = fract(age * 0.006F + ring / 6.0F);
            float r = radius * phase;
            for (int s = 0; s < SECTORS; s++) {
                // Leaves gaps where the sine falls below −0.35, breaking each glow ring into
                // dashes; the ring offset moves the gaps to different places on each ring.
                if (Mth.sin(s * 0.63F + ring * 3.1F) < -0.35F) continue;
                float a = s * (float) Math.PI * 2.0F / SECTORS;
                float b = (s + 1) * (float) Math.PI * 2.0F / SECTORS;
                quad(glow, pose, polar(r, a, 0.075F), polar(r + 0.045F, a, 0.075F),
                        polar(r + 0.045F, b, 0.075F), polar(r, b, 0.075F),
                        225, 18, 43, (int) (100 * fade * (1.0F - phase)), 0, 1);
            }
        }
    }

    /**
     * Maps a normalised radius t and an angle to a lake surface point; both the scallop and the
     * ripple depend only on the inputs, so neighbouring quads share exact edge vertices.
     */
    private static Vec3 lakePoint(float radius, float t, float a, float age, float lift) {
        // Scallop ranges from 0.970 to 1.030, giving the rim a wavy outline.
        float scallop = 1.0F + 0.018F * Mth.sin(a * 11.0F + 0.2F) + 0.012F * Mth.sin(a * 19.0F);
        // The surface sits 0.035 above the entity origin, plus any lift, and ripples by up to
        // ±0.008 as a wave that moves with age.
        return polar(radius * t * scallop, a, 0.035F + lift + 0.008F * Mth.sin(t * 18.0F - age * 0.08F + a * 3.0F));
    }

    /**
     * Texture coordinates are projected from the x/z position instead of taken per quad, so the
     * pool texture lies flat across the whole disc.
     */
    private static void lakeQuad(VertexConsumer out, Matrix4f pose, Vec3 a, Vec3 b, Vec3 c, Vec3 d,
                                 float radius, int red, int green, int blue, int alpha) {
        for (Vec3 p : new Vec3[]{a, b, c, d}) {
            // Dividing by 2.08 × radius keeps the texture inside range: the widest scallop, 1.030
            // × radius, maps to 0.5 ± 0.495.
            vertex(out, pose, p, (float) (0.5 + p.x / (radius * 2.08)), (float) (0.5 + p.z / (radius * 2.08)),
                    red, green, blue, alpha);
        }
    }

    /**
     * Grows decorative ribbons from fixed roots in the lake; the entity id seeds the angles so
     * different lakes look different.
     */
    private static void renderForest(MultiBufferSource buffers, Matrix4f pose, float radius,
                                     float age, float growth, float fade, int seed) {
        VertexConsumer out = buffers.getBuffer(RenderType.entityTranslucent(RIBBON));
        // Ribbon count follows the radius but is clamped: radius 5 gives 25 and is raised to 48,
        // radius 10 gives 50, radius 20 gives 100 and is capped at 88.
        int count = Mth.clamp((int) (radius * 5.0F), 48, 88);
        for (int i = 0; i < count; i++) {
            // Each index advances the angle by a constant step, spreading the roots around the
            // circle without lining up in spokes.
            float phase = i * 2.399963F + seed * 0.13F;
            // Every third ribbon stands near the rim, at 0.90 to 0.98 of the radius; the rest are
            // scattered between 0.18 and 0.84.
            float spread = i % 3 == 0 ? 0.90F + hash(i + 7) * 0.08F : 0.18F + hash(i + 19) * 0.66F;
            Vec3 root = polar(radius * spread, phase, 0.04F);
            float height = (3.0F + hash(i + 71) * 5.0F) * growth;
            // The tip leans back toward the centre by up to half the radius, capped at 4.2 and
            // then scaled by 0.35 to 1.35.
            float reach = Math.min(radius * 0.48F, 4.2F) * (0.35F + hash(i + 83));
            Vec3 tip = root.add(-Mth.cos(phase) * reach, height, -Mth.sin(phase) * reach);
            Vec3 bend = new Vec3(Mth.sin(phase * 1.7F), 0.0, Mth.cos(phase * 1.3F))
                    .scale(1.10 + hash(i));
            ribbon(out, pose, root, tip, bend, age, phase, (0.16F + hash(i + 9) * 0.17F) * growth, fade, false);
        }
    }

    /**
     * Emits a flat, twisting strip along curve(start, end, bend) as SEGMENTS quads; width scales
     * the tapered half-width, and binding selects the tighter curve shape.
     */
    private static void ribbon(VertexConsumer out, Matrix4f pose, Vec3 start, Vec3 end, Vec3 bend,
                               float age, float phase, float width, float fade, boolean binding) {
        Vec3 previous = curve(start, end, bend, 0.0F, age, phase, binding);
        Vec3 tangent = ribbonTangent(start, end, bend, 0.0F, age, phase, binding);
        // The initial side vector comes from crossing the tangent with z, or with y when the
        // tangent is nearly parallel to z, since that cross product would be close to zero.
        Vec3 side = tangent.cross(new Vec3(0.0, 0.0, 1.0));
        if (side.lengthSqr() < 0.01) side = tangent.cross(new Vec3(0.0, 1.0, 0.0));
        side = side.normalize();
        // Twist turns the side vector about the tangent, so the flat face turns along the ribbon
        // and sways slowly with age.
        float twist = phase + Mth.sin(age * 0.025F) * 0.45F;
        Vec3 axis = side.scale(Mth.cos(twist)).add(tangent.cross(side).scale(Mth.sin(twist)));
        Vec3 previousWidth = axis.scale(width * taper(0.0F));
        for (int s = 1; s <= SEGMENTS; s++) {
            float t0 = (s - 1) / (float) SEGMENTS;
            float t1 = s / (float) SEGMENTS;
            Vec3 next = curve(start, end, bend, t1, age, phase, binding);
            tangent = ribbonTangent(start, end, bend, t1, age, phase, binding);
            // Carry the side vector along the curve so the ribbon does not flip between segments
            Vec3 transportedSide = side.subtract(tangent.scale(side.dot(tangent)));
            // If the tangent lines up with the old side vector, the projection collapses, so a
            // perpendicular is taken instead to avoid normalising a zero vector.
            if (transportedSide.lengthSqr() < 1.0E-8) transportedSide = tangent.cross(side);
            side = transportedSide.normalize();
            // Twist adds 2.4 radians from root to tip on top of the time-based sway, so each
            // ribbon spirals along its length.
            twist = phase + t1 * 2.4F + Mth.sin(age * 0.025F + t1 * 5.0F) * 0.45F;
            axis = side.scale(Mth.cos(twist))
                    .add(tangent.cross(side).scale(Mth.sin(twist)));
            Vec3 nextWidth = axis.scale(width * taper(t1));
            strip(out, pose, previous, next, previousWidth, nextWidth, fade, t0, t1);
            previous = next;
            previousWidth = nextWidth;
        }
    }

    /**
     * Estimates the direction of the curve by a central difference of ±0.5 / SEGMENTS (about
     * 0.021); at t = 0 or 1 the clamp makes it a one-sided difference.
     */
    private static Vec3 ribbonTangent(Vec3 start, Vec3 end, Vec3 bend, float t,
                                      float age, float phase, boolean binding) {
        float step = 0.5F / SEGMENTS;
        return curve(start, end, bend, Math.min(1.0F, t + step), age, phase, binding)
                .subtract(curve(start, end, bend, Math.max(0.0F, t - step), age, phase, binding))
                .normalize();
    }

    /**
     * Half-width factor along the ribbon: 0.70 at the root, about 0.637 × 1.2 ≈ 0.765 at the
     * middle, and 0 at the tip, so every ribbon ends in a point.
     */
    private static float taper(float t) {
        return (float) Math.pow(1.0F - t, 0.65) * (0.70F + 0.50F * Mth.sin(t * (float) Math.PI));
    }

    /**
     * Position along a ribbon at parameter t in 0 to 1.
     */
    private static Vec3 curve(Vec3 start, Vec3 end, Vec3 bend, float t,
                              float age, float phase, boolean binding) {
        // Envelope is 0 at both ends, so the bend, the sway and the vertical wobble only shift
        // interior points and the ribbon always starts and ends exactly on start and end.
        double envelope = Math.sin(t * Math.PI);
        double sway = Math.sin(t * 8.5 + phase + age * 0.033) * 0.55
                + Math.sin(t * 15.0 - age * 0.021 + phase * 1.8) * 0.18;
        // Bend turned 90° in the horizontal plane; the sway is applied along it, across the bend.
        Vec3 lateral = new Vec3(bend.z, 0.0, -bend.x);
        return start.lerp(end, t)
                .add(bend.scale(envelope * (binding ? 0.75 : 1.0)))
                .add(lateral.scale(envelope * sway))
                .add(0.0, envelope * Math.sin(t * 7.0F + phase) * (binding ? 0.65 : 0.30), 0.0);
    }

    /**
     * One ribbon quad between two centre points, offset by ± their half-width vectors.
     */
    private static void strip(VertexConsumer out, Matrix4f pose, Vec3 a, Vec3 b,
                              Vec3 wa, Vec3 wb, float fade, float v0, float v1) {
        // V runs 0 to 3 along a full ribbon, so the ribbon texture repeats three times from root
        // to tip.
        quad(out, pose, a.subtract(wa), b.subtract(wb), b.add(wb), a.add(wa),
                255, 255, 255, (int) (255 * fade), v0 * 3.0F, v1 * 3.0F);
    }

    /**
     * Draws binding ribbons on each valid creature inside the lake and, when the owner is close,
     * drain wisps from bleeding creatures to the owner.
     */
    private void renderBindings(CrimsonDepthsEntity entity, MultiBufferSource buffers, Matrix4f pose,
                                float partialTick, float age, float radius, float growth, float fade) {
        // The owner can be null, for example when it is not a LivingEntity; validTarget then
        // filters only on liveness and spectator mode.
        LivingEntity owner = entity.getOwner() instanceof LivingEntity living ? living : null;
        TargetCache cache = targetCaches.computeIfAbsent(entity, ignored -> new TargetCache());
        long tick = entity.level().getGameTime();
        // Re-query nearby targets every 12 ticks, or when the game time jumped backwards
        if (tick >= cache.nextQuery || tick < cache.nextQuery - 12L) {
            // The query box spans from 2 below to 8 above the entity, the same vertical band later
            // required of the owner.
            cache.nextQuery = tick + 12L;
            cache.targets.clear();
            double range = Math.min(entity.getRadius(), TARGET_RANGE);
            AABB box = new AABB(entity.getX() - range, entity.getY() - 2.0, entity.getZ() - range,
                    entity.getX() + range, entity.getY() + 8.0, entity.getZ() + range);
            cache.targets.addAll(entity.level().getEntitiesOfClass(LivingEntity.class, box,
                    target -> validTarget(target, owner) && entity.isEligibleTarget(target)
                            && entity.isInsideLake(target)
                            && !(target.position().subtract(entity.position()).horizontalDistanceSqr()
                            > range * range)));
        }
        Vec3 origin = entity.getPosition(partialTick);
        VertexConsumer ribbons = buffers.getBuffer(RenderType.entityTranslucent(RIBBON));
        // The cache can be up to 12 ticks old, so each cached target is re-checked every frame
        // before drawing.
        for (LivingEntity target : cache.targets) {
            if (!validTarget(target, owner) || !entity.isEligibleTarget(target)
                    || !entity.isInsideLake(target) || target.distanceToSqr(entity) > 48.0 * 48.0) continue;
            Vec3 victim = target.getPosition(partialTick).subtract(origin);
            // Also compared against the animated radius, so creatures outside the shrunken lake
            // lose their bindings while it grows or retreats.
            if (victim.horizontalDistanceSqr() > radius * radius) continue;
            renderCoil(ribbons, pose, victim, target, age, growth, fade);
            for (int j = 0; j < 3; j++) {
                float phase = target.getId() * 0.71F + j * 2.1F;
                // Three extra ribbons start on the ground, 1.8 blocks from the creature at angles
                // spaced 2.1 radians apart, and end at rising heights on its body, from 0.5 to
                // 0.96 of its height.
                Vec3 root = victim.add(Mth.cos(phase) * 1.8, -victim.y + 0.05, Mth.sin(phase) * 1.8);
                Vec3 tip = victim.add(Mth.cos(phase + 1.0F) * 0.35, target.getBbHeight() * (0.5 + j * 0.23),
                        Mth.sin(phase + 1.0F) * 0.35);
                // While growth is below 1 the tips stay partway between root and body, so the
                // bindings appear to climb.
                tip = root.lerp(tip, growth);
                ribbon(ribbons, pose, root, tip, new Vec3(Mth.sin(phase), 0.5, Mth.cos(phase)),
                        age, phase, 0.14F * growth, fade, true);
            }
        }
        // Wisps are drawn only for a living owner in the same vertical band, within radius + 8 of
        // the entity in three dimensions.
        if (owner == null || !owner.isAlive() || owner.getY() < entity.getY() - 2.0
                || owner.getY() > entity.getY() + 8.0
                || owner.distanceToSqr(entity) > Math.pow(entity.getRadius() + 8.0F, 2.0)) return;
        VertexConsumer wisps = buffers.getBuffer(RenderType.entityTranslucentEmissive(WISP));
        // Wisps end at 60% of the owner's height, measured relative to the entity origin like all
        // the other geometry.
        Vec3 destination = owner.getPosition(partialTick).subtract(origin)
                .add(0, owner.getBbHeight() * 0.60, 0);
        for (LivingEntity target : cache.targets) {
            if (!validTarget(target, owner) || !entity.isEligibleTarget(target)
                    || !entity.isInsideLake(target)
                    || !target.hasEffect(ModMobEffects.CRIMSON_DEPTHS_BLEEDING)
                    || target.distanceToSqr(entity) > 48.0 * 48.0) continue;
            Vec3 source = target.getPosition(partialTick).subtract(origin).add(0, target.getBbHeight() * 0.65, 0);
            if (source.horizontalDistanceSqr() > radius * radius) continue;
            for (int j = 0; j < 4; j++) {
                // Four wisps per creature are spaced a quarter of the cycle apart; the hash of the
                // creature id shifts the cycle so creatures are out of step.
                float t = fract(age * 0.016F + j * 0.25F + hash(target.getId()));
                // A short trailing point, 0.055 behind in t and clamped at 0, gives each wisp a
                // streak direction and length.
                Vec3 before = drainPoint(source, destination, Math.max(0.0F, t - 0.055F), age, j);
                Vec3 head = drainPoint(source, destination, t, age, j);
                // The streak's width is horizontal and perpendicular to its direction of travel,
                // with a half-width of 0.045 × growth.
                Vec3 side = head.subtract(before).cross(new Vec3(0, 1, 0)).normalize().scale(0.045 * growth);
                quad(wisps, pose, before.subtract(side), head.subtract(side), head.add(side), before.add(side),
                        235, 27, 105, (int) (180 * fade * Mth.sin(t * (float) Math.PI)), 0, 1);
                // A small crossed quad marks the head of each streak; its alpha is not scaled by
                // sin, so it stays visible at both ends.
                billboard(wisps, pose, head, 0.065F, 240, 46, 115, (int) (170 * fade), age);
            }
        }
    }

    /**
     * Wraps a vertical band 2.25 times around the creature's body from 12% to 94% of its height,
     * then adds a diagonal ribbon from the ground to near its top.
     */
    private static void renderCoil(VertexConsumer out, Matrix4f pose, Vec3 victim, LivingEntity target,
                                   float age, float growth, float fade) {
        int segments = 48;
        float height = target.getBbHeight();
        float bodyRadius = target.getBbWidth() * 0.62F + 0.09F;
        float phase = target.getId() * 0.71F + age * 0.018F;
        Vec3 previous = null;
        Vec3 previousWidth = null;
        for (int i = 0; i <= segments; i++) {
            float t = i / (float) segments;
            // Phase grows with age, so the coil slowly rotates around the creature.
            float angle = phase + t * (float) Math.PI * 2.0F * 2.25F;
            float squeeze = 1.0F + 0.06F * Mth.sin(age * 0.16F + t * 8.0F);
            Vec3 point = victim.add(Mth.cos(angle) * bodyRadius * squeeze, height * (0.12F + t * 0.82F),
                    Mth.sin(angle) * bodyRadius * squeeze);
            // At growth 0 every point sits on the ground at height 0.05, and it rises to its full
            // height as growth reaches 1.
            point = new Vec3(point.x, Mth.lerp(growth, 0.05, point.y), point.z);
            // The band's half-width points straight up and thins to 30% at the top, since 1 − 0.70
            // × t⁴ is 0.3 at t = 1.
            Vec3 halfWidth = new Vec3(0, (0.065F + target.getBbWidth() * 0.035F) * growth
                    * (1.0F - 0.70F * t * t * t * t), 0);
            if (previous != null) strip(out, pose, previous, point, previousWidth, halfWidth,
                    fade, (i - 1) / (float) segments, t);
            previous = point;
            previousWidth = halfWidth;
        }
        // The diagonal ribbon runs in the coil's phase direction, entering 0.65 outside the body
        // at ground level and leaving 0.45 out on the opposite side at 85% of the height.
        Vec3 direction = new Vec3(Mth.cos(phase), 0.0, Mth.sin(phase));
        Vec3 entry = victim.subtract(direction.scale(bodyRadius + 0.65)).add(0, -victim.y + 0.05, 0);
        Vec3 exit = victim.add(direction.scale(bodyRadius + 0.45)).add(0, height * 0.85, 0);
        ribbon(out, pose, entry, entry.lerp(exit, growth), Vec3.ZERO, age, phase,
                0.12F * growth, fade, true);
    }

    /**
     * Rejects the owner itself, dead creatures and spectators, and, when there is an owner,
     * creatures allied to it in either direction.
     */
    private static boolean validTarget(LivingEntity target, LivingEntity owner) {
        return target != owner && target.isAlive() && !target.isSpectator()
                && (owner == null || !owner.isAlliedTo(target) && !target.isAlliedTo(owner));
    }

    /**
     * Point on an arc from a to b that rises up to 0.9 at mid-flight and wobbles sideways by up to
     * 0.35; every offset is scaled by sin(tπ), so the arc meets both endpoints.
     */
    private static Vec3 drainPoint(Vec3 a, Vec3 b, float t, float age, int seed) {
        double wave = Math.sin(t * Math.PI);
        return a.lerp(b, t).add(Math.sin(t * 9.0F + seed) * 0.35 * wave,
                wave * (0.70 + Math.sin(t * 6.0F - age * 0.06) * 0.20),
                Math.cos(t * 8.0F + seed) * 0.35 * wave);
    }

    private static void renderMist(MultiBufferSource buffers, Matrix4f pose, float radius,
                                   float age, float fade) {
        VertexConsumer out = buffers.getBuffer(RenderType.entityTranslucentEmissive(MIST));
        for (int i = 0; i < 26; i++) {
            float phase = i * 2.399963F + age * (i % 2 == 0 ? 0.0015F : -0.0020F);
            Vec3 center = polar(radius * (float) Math.sqrt(hash(i + 32)), phase,
                    0.16F + hash(i + 53) * 0.45F);
            float w = Math.min(radius * 0.28F, 3.2F) * (0.7F + hash(i + 9));
            Vec3 side = new Vec3(Mth.cos(phase), 0, Mth.sin(phase)).scale(w);
            Vec3 up = new Vec3(0, 0.25 + hash(i + 66) * 0.35, 0);
            quad(out, pose, center.subtract(side).subtract(up), center.add(side).subtract(up),
                    center.add(side).add(up), center.subtract(side).add(up),
                    i % 3 == 0 ? 115 : 168, 15, i % 3 == 0 ? 170 : 108,
                    (int) ((24 + 12 * Mth.sin(age * 0.04F + i)) * fade), 0, 1);
        }
    }

    /**
     * Sixty-four dark embers rise from the lake floor on their own cycles, with speeds and
     * starting offsets taken from hash.
     */
    private static void renderCinders(MultiBufferSource buffers, Matrix4f pose, float radius,
                                      float age, float growth, float fade) {
        VertexConsumer out = buffers.getBuffer(RenderType.entityTranslucentEmissive(WISP));
        for (int i = 0; i < 64; i++) {
            // Each ember loops from bottom to top at a rate between 0.002 and 0.005 per tick of
            // age.
            float t = fract(age * (0.002F + hash(i + 2) * 0.003F) + hash(i));
            float phase = i * 2.399963F;
            // The square root of a uniform hash spreads the embers evenly by area rather than
            // bunching them at the centre; they rise up to 4 × growth and drift by ±0.45.
            Vec3 p = polar(radius * (float) Math.sqrt(hash(i + 4)), phase, t * 4.0F * growth)
                    .add(Mth.sin(age * 0.015F + i) * 0.45, 0, Mth.cos(age * 0.018F + i) * 0.45);
            // The colour (4, 1, 6) is nearly black, and alpha follows sin(tπ), so each ember fades
            // in at the floor and out at the top.
            billboard(out, pose, p, 0.025F + hash(i + 1) * 0.045F, 4, 1, 6,
                    (int) (220 * fade * Mth.sin(t * (float) Math.PI)), phase + age * 0.015F);
        }
    }

    /**
     * Two vertical quads crossed at 90°, so the sprite has visible width from most horizontal
     * viewing angles without being turned toward the camera.
     */
    private static void billboard(VertexConsumer out, Matrix4f pose, Vec3 p, float size,
                                  int r, int g, int b, int alpha, float angle) {
        Vec3 side = new Vec3(Mth.cos(angle) * size, 0, Mth.sin(angle) * size);
        Vec3 up = new Vec3(0, size * 1.8, 0);
        quad(out, pose, p.subtract(side).subtract(up), p.add(side).subtract(up),
                p.add(side).add(up), p.subtract(side).add(up), r, g, b, alpha, 0, 1);
        // Turns the side vector a quarter turn in the horizontal plane to make the second quad.
        side = new Vec3(-side.z, 0, side.x);
        quad(out, pose, p.subtract(side).subtract(up), p.add(side).subtract(up),
                p.add(side).add(up), p.subtract(side).add(up), r, g, b, alpha, 0, 1);
    }

    /**
     * Corners are expected in order a, b, c, d around the quad: u is 0 on the a–b edge and 1 on
     * c–d, while v0 marks the a–d edge and v1 the b–c edge.
     */
    private static void quad(VertexConsumer out, Matrix4f pose, Vec3 a, Vec3 b, Vec3 c, Vec3 d,
                             int r, int g, int blue, int alpha, float v0, float v1) {
        vertex(out, pose, a, 0, v0, r, g, blue, alpha);
        vertex(out, pose, b, 0, v1, r, g, blue, alpha);
        vertex(out, pose, c, 1, v1, r, g, blue, alpha);
        vertex(out, pose, d, 1, v0, r, g, blue, alpha);
    }

    /**
     * Every vertex is full-bright with an upward normal, so the effect ignores world lighting and
     * shading.
     */
    private static void vertex(VertexConsumer out, Matrix4f pose, Vec3 p, float u, float v,
                               int r, int g, int b, int alpha) {
        out.addVertex(pose, (float) p.x, (float) p.y, (float) p.z).setColor(r, g, b, alpha)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(LightTexture.FULL_BRIGHT)
                .setNormal(0, 1, 0);
    }

    /**
     * Point on a horizontal circle of the given radius at height y.
     */
    private static Vec3 polar(float radius, float angle, float y) {
        return new Vec3(Mth.cos(angle) * radius, y, Mth.sin(angle) * radius);
    }

    /**
     * Clamps x to 0 to 1, then applies the smoothstep curve 3x² − 2x³; for example 0.5 maps to 0.5
     * and 0.25 to 0.15625.
     */
    private static float smooth(float x) {
        x = Mth.clamp(x, 0.0F, 1.0F);
        return x * x * (3.0F - 2.0F * x);
    }

    /**
     * Fractional part in [0, 1), also for negative input, because floor rounds toward negative
     * infinity: −0.25 gives 0.75.
     */
    private static float fract(float x) {
        return x - Mth.floor(x);
    }

    /**
     * Fixed pseudo-random value in [0, 1) for an integer seed, the same every frame, so shapes
     * built from it do not flicker.
     */
    private static float hash(int seed) {
        return fract(Mth.sin(seed * 127.1F + 311.7F) * 43758.5453F);
    }

    /**
     * Culls against a box widened by 10 blocks beyond the radius (at least 1) and reaching from 3
     * below to 13 above, so tall ribbons and wisps are still drawn when only they are in view.
     */
    @Override
    public boolean shouldRender(CrimsonDepthsEntity entity, Frustum frustum,
                                double x, double y, double z) {
        double radius = Math.max(1.0F, entity.getRadius()) + 10.0F;
        return frustum.isVisible(new AABB(entity.getX() - radius, entity.getY() - 3.0,
                entity.getZ() - radius, entity.getX() + radius, entity.getY() + 13.0, entity.getZ() + radius));
    }

    @Override
    public ResourceLocation getTextureLocation(CrimsonDepthsEntity entity) {
        return POOL;
    }

    /**
     * Per-entity query result; nextQuery starts at Long.MIN_VALUE, so the first frame always runs
     * the query.
     */
    private static class TargetCache {
        long nextQuery = Long.MIN_VALUE;
        final List<LivingEntity> targets = new ArrayList<>();
    }
}
