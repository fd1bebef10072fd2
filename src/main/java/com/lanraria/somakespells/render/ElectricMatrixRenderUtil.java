/*
 * Draws a glowing web of line segments that creeps outward over the terrain around a point, as
 * seen from a renderer whose pose is already at that point. renderRadialMatrix grows the web
 * breadth-first on a square grid of cells oriented along the horizontal forward direction.
 * gridPoint and findSurfaceY drop each grid point onto the ground with a downward ray. isBlocked
 * rejects links that pass through walls. Each kept link is emitted through renderGlowingSegment,
 * renderSegment and vertex into one emissive translucent buffer. A time-based pulse and a seeded
 * hash vary the colour and branching, so the same seed gives the same layout.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

import org.joml.Matrix4f;

/** Draws a radial electric grid that follows the ground around an origin. */
public final class ElectricMatrixRenderUtil {
	/**
	 * The same texture is mapped onto every segment strip, with U along the link and V across it.
	 */
	private static final ResourceLocation MATRIX_TEXTURE = ResourceLocation.fromNamespaceAndPath("somakespells", "textures/particle/stable_zap.png");
	/**
	 * Spacing between grid points in blocks; every link spans exactly one cell forward or
	 * sideways.
	 */
	private static final double CELL_SIZE = 0.72D;
	/**
	 * Budget on queue removals, counting nodes that are later rejected, so traversal work stays
	 * bounded however large the radius.
	 */
	private static final int MAX_NODES = 240;
	// Starting directions for the breadth-first growth of the grid.
	private static final int[][] CARDINALS = new int[][] {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};

	/**
	 * Static helpers only; never instantiated.
	 */
	private ElectricMatrixRenderUtil() {
	}

	/**
	 * Coordinates are relative to origin, which must match the pose stack's current translation.
	 * Tiny radii or near-invisible alpha draw nothing. Example: radius 3.0 gives gridRadius
	 * ceil(3.0 / 0.72) = 5 cells.
	 */
	public static void renderRadialMatrix(Level level, Vec3 origin, PoseStack poseStack, MultiBufferSource buffers, Vec3 forward, double radius, long seed, float alpha, int color) {
		if (radius <= 0.05 || alpha <= 0.01F) {
			return;
		}
		// A forward that points straight up or down, or is zero, leaves a near-zero horizontal
		// vector, so +Z is used instead.
		Vec3 horizontal = new Vec3(forward.x, 0.0D, forward.z).normalize();
		if (horizontal.lengthSqr() < 0.00001D) {
			horizontal = new Vec3(0.0D, 0.0D, 1.0D);
		}
		// Horizontal forward rotated a quarter turn about Y; together they form the grid axes.
		Vec3 side = new Vec3(-horizontal.z, 0.0D, horizontal.x);
		int gridRadius = Math.max(1, Mth.ceil(radius / CELL_SIZE));
		VertexConsumer consumer = buffers.getBuffer(RenderType.entityTranslucentEmissive(MATRIX_TEXTURE));
		Matrix4f matrix = poseStack.last().pose();
		// Colour alpha bits are ignored; alpha comes from the argument.
		int coreColor = argb(alpha, color);
		int veinColor = argb(alpha * 0.82F, 0xD6FAFF);
		// Radius of the bright pulse that sweeps outward over time.
		double waveRadius = radius * ((System.currentTimeMillis() / 38L + (seed & 255L)) % 100L) / 100.0D;
		ArrayDeque<Node> queue = new ArrayDeque<>();
		Set<Long> visited = new HashSet<>();
		// Marking the origin stops links from leading back into it.
		visited.add(key(0, 0));
		for (int[] direction : CARDINALS) {
			queue.add(new Node(0, 0, direction[0], direction[1], 0));
		}
		int nodes = 0;

		// Four seed nodes leave the origin along each axis; the loop ends when the queue drains or
		// the budget is spent.
		while (!queue.isEmpty() && nodes++ < MAX_NODES) {
			Node node = queue.removeFirst();
			// The node holds the point it came from; the link runs from (node.x, node.z) to one
			// step along (dx, dz).
			int x = node.x + node.dx;
			int z = node.z + node.dz;
			// Circular cutoff in cell units, so the web stays round even though links are
			// axis-aligned.
			if (Math.hypot(x, z) > gridRadius) {
				continue;
			}
			long key = key(x, z);
			// Each grid point gets at most one incoming link, which keeps the web a tree.
			if (!visited.add(key)) {
				continue;
			}
			Vec3 from = gridPoint(level, origin, horizontal, side, node.x, node.z);
			Vec3 to = gridPoint(level, origin, horizontal, side, x, z);
			// Links are dropped when either end has no ground in range, the ground steps more than
			// 1.35 blocks between them, or a block lies across the path.
			if (from == null || to == null || Math.abs(to.y - from.y) > 1.35D || isBlocked(level, origin.add(from), origin.add(to))) {
				continue;
			}
			double cellDistance = Math.hypot(x, z) * CELL_SIZE;
			// Example: with radius 3 and pulse phase 50, waveRadius is 1.5, so cells between 0.75
			// and 2.25 blocks out are highlighted.
			boolean wavefront = Math.abs(cellDistance - waveRadius) < 0.75D;
			// Pulse cells get a near-white colour; the first three depths use the caller's colour,
			// deeper links a paler vein colour.
			int segmentColor = wavefront ? argb(alpha, 0xF4FFFF) : node.depth < 3 ? coreColor : veinColor;
			// Segments on the sweeping pulse are drawn wider.
			renderGlowingSegment(consumer, matrix, from, to, wavefront ? 0.073F : 0.050F, segmentColor);

			// A BFS advances one chosen orthogonal route and may branch outward;
			// every link is therefore grid-aligned and connected by construction.
			int primaryDx = Math.abs(x) >= Math.abs(z) ? Integer.compare(x, 0) == 0 ? node.dx : Integer.compare(x, 0) : 0;
			// Nodes keep heading away from the origin along their dominant axis. Example: at (3,
			// -1) the route continues +X with (1, 0).
			int primaryDz = primaryDx == 0 ? Integer.compare(z, 0) == 0 ? node.dz : Integer.compare(z, 0) : 0;
			queue.addLast(new Node(x, z, primaryDx, primaryDz, node.depth + 1));
			// Deterministic per seed and cell, so the branching does not flicker between frames.
			long h = hash(seed, x * 7349 + z * 9151 + node.depth * 37);
			// A sparse crown of lateral veins keeps the matrix from looking
			// like a single line.
			if (node.depth < 3 || (h & 3L) != 0L) {
				// Hash bit 2 picks which side; the perpendicular direction is (-primaryDz,
				// primaryDx) times sign.
				int sign = (h & 4L) == 0L ? -1 : 1;
				queue.addLast(new Node(x, z, -primaryDz * sign, primaryDx * sign, node.depth + 1));
			}
			// Rare extra branch, about one in sixteen. It may match the lateral branch, in which
			// case the visited set discards the repeat.
			if (node.depth > 1 && (h & 15L) == 7L) {
				queue.addLast(new Node(x, z, primaryDz, -primaryDx, node.depth + 1));
			}
		}
	}

	/**
	 * Returns the ground point relative to origin, or null when the downward ray finds nothing.
	 * The 0.035 lift keeps the strip just above the surface.
	 */
	private static Vec3 gridPoint(Level level, Vec3 origin, Vec3 forward, Vec3 side, int x, int z) {
		Vec3 local = forward.scale(x * CELL_SIZE).add(side.scale(z * CELL_SIZE));
		double worldX = origin.x + local.x;
		double worldZ = origin.z + local.z;
		double groundY = findSurfaceY(level, worldX, origin.y + 2.75D, worldZ);
		return Double.isNaN(groundY) ? null : new Vec3(local.x, groundY - origin.y + 0.035D, local.z);
	}

	/**
	 * The ray spans from startY down to startY - 6, so from origin.y + 2.75 it finds ground only
	 * between 2.75 above and 3.25 below the origin. Fluids are ignored; NaN means no block
	 * collider was hit.
	 */
	private static double findSurfaceY(Level level, double x, double startY, double z) {
		// Cast a ray straight down to find the ground below the sample point.
		ClipContext context = new ClipContext(new Vec3(x, startY, z), new Vec3(x, startY - 6.0D, z), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, CollisionContext.empty());
		BlockHitResult hit = level.clip(context);
		return hit.getType() == HitResult.Type.BLOCK ? hit.getLocation().y : Double.NaN;
	}

	/**
	 * Both endpoints are in world coordinates. The ray runs 0.10 above the ground points so the
	 * surface under them does not count as an obstacle.
	 */
	private static boolean isBlocked(Level level, Vec3 from, Vec3 to) {
		Vec3 start = from.add(0.0D, 0.10D, 0.0D);
		Vec3 end = to.add(0.0D, 0.10D, 0.0D);
		BlockHitResult hit = level.clip(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, CollisionContext.empty()));
		if (hit.getType() != HitResult.Type.BLOCK) {
			return false;
		}
		// Hits right at the endpoint do not count as blocking.
		return hit.getLocation().distanceToSqr(end) > 0.0144D;
	}

	/**
	 * A faint halo 2.1 times as wide goes in first, then the core on top. Halo alpha is a third of
	 * the core's, at least 18. Example: core alpha 255 gives 85; core alpha 30 gives 18.
	 */
	private static void renderGlowingSegment(VertexConsumer consumer, Matrix4f matrix, Vec3 from, Vec3 to, float width, int color) {
		int outer = FastColor.ARGB32.color(Math.max(18, FastColor.ARGB32.alpha(color) / 3), FastColor.ARGB32.red(color), FastColor.ARGB32.green(color), FastColor.ARGB32.blue(color));
		renderSegment(consumer, matrix, from, to, width * 2.1F, outer);
		renderSegment(consumer, matrix, from, to, width, color);
	}

	/**
	 * width is the half-width. The offset is horizontal and perpendicular to the link, which never
	 * degenerates because every link moves one cell horizontally.
	 */
	private static void renderSegment(VertexConsumer consumer, Matrix4f matrix, Vec3 from, Vec3 to, float width, int color) {
		Vec3 direction = to.subtract(from).normalize();
		Vec3 cross = new Vec3(-direction.z, 0.0D, direction.x).scale(width);
		vertex(consumer, matrix, from.subtract(cross), 0.0F, 1.0F, color);
		vertex(consumer, matrix, to.subtract(cross), 1.0F, 1.0F, color);
		vertex(consumer, matrix, to.add(cross), 1.0F, 0.0F, color);
		vertex(consumer, matrix, from.add(cross), 0.0F, 0.0F, color);
		// The same four corners in reverse order form a second face with opposite winding.
		vertex(consumer, matrix, from.add(cross), 0.0F, 0.0F, color);
		vertex(consumer, matrix, to.add(cross), 1.0F, 0.0F, color);
		vertex(consumer, matrix, to.subtract(cross), 1.0F, 1.0F, color);
		vertex(consumer, matrix, from.subtract(cross), 0.0F, 1.0F, color);
	}

	/**
	 * Packed light is a fixed constant, so lighting does not change with the surroundings, and the
	 * normal always points up.
	 */
	private static void vertex(VertexConsumer consumer, Matrix4f matrix, Vec3 position, float u, float v, int color) {
		consumer.addVertex(matrix, (float) position.x, (float) position.y, (float) position.z)
				.setColor(color).setUv(u, v).setOverlay(OverlayTexture.NO_OVERLAY).setLight(0xF000F0).setNormal(0.0F, 1.0F, 0.0F);
	}

	/**
	 * Example: alpha 0.5 gives 127; values above 1 or below 0 are clamped to 255 or 0.
	 */
	private static int argb(float alpha, int color) {
		return FastColor.ARGB32.color(Mth.clamp((int) (alpha * 255.0F), 0, 255), FastColor.ARGB32.red(color), FastColor.ARGB32.green(color), FastColor.ARGB32.blue(color));
	}

	private static long key(int x, int z) {
		// x fills the upper 32 bits and z's raw 32 bits the lower half, so every (x, z) pair maps
		// to a distinct key.
		return ((long) x << 32) ^ (z & 0xffffffffL);
	}

	/**
	 * Mixes the seed with a sample value by multiply and xor-shift steps; the caller reads only
	 * the low four bits.
	 */
	private static long hash(long seed, int sample) {
		long value = seed + sample * -7046029254386353131L;
		value ^= value >>> 30;
		value *= -4658895280553007687L;
		value ^= value >>> 27;
		value *= -7723592293110705685L;
		return value ^ value >>> 31;
	}

	/** A single traversal frontier: position, movement direction and web depth. */
	private record Node(int x, int z, int dx, int dz, int depth) {
	}
}
