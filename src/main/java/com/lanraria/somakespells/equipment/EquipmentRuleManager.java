/*
 * Holds the active server-side rule snapshot and the snapshot a client received, each in a
 * volatile field that is replaced whole. A reload prepares a candidate (load plus size check) and
 * commits it only on success, so a failed reload leaves the previous rules active. The client path
 * parses network JSON with the same size limit and registry checks.
 */
package com.lanraria.somakespells.equipment;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import net.neoforged.fml.loading.FMLPaths;

public final class EquipmentRuleManager {
	/**
	 * A limit measured in characters of the serialized JSON, shared by the send and receive sides.
	 */
	public static final int MAX_SNAPSHOT_LENGTH = 256 * 1024;

	/**
	 * local starts empty, and client stays null until a snapshot arrives or after it is cleared.
	 */
	private static volatile EquipmentRuleSnapshot local = EquipmentRuleSnapshot.empty();
	private static volatile EquipmentRuleSnapshot client;

	private EquipmentRuleManager() {
	}

	public static Path directory() {
		return FMLPaths.CONFIGDIR.get().resolve("somakespells").resolve("equipment");
	}

	public static ReloadResult reload() {
		return reload(directory());
	}

	public static synchronized ReloadResult reload(Path directory) {
		try {
			var candidate = prepare(directory);
			commit(candidate);
			return new ReloadResult(true, candidate.rules().size(), List.of());
		} catch (RuntimeException | IOException ex) {
			// On failure the count reports the still-active previous snapshot, not the rejected
			// one.
			return new ReloadResult(false, local.rules().size(), List.of(ex.getMessage() == null ? ex.toString() : ex.getMessage()));
		}
	}

	public static EquipmentRuleSnapshot prepare() throws IOException {
		return prepare(directory());
	}

	public static EquipmentRuleSnapshot prepare(Path directory) throws IOException {
		var candidate = EquipmentRuleLoader.load(directory);
		validateNetworkLimit(candidate);
		return candidate;
	}

	public static synchronized void commit(EquipmentRuleSnapshot candidate) {
		// Checked again so that a candidate obtained any other way still fits the network limit.
		validateNetworkLimit(candidate);
		local = candidate;
	}

	private static void validateNetworkLimit(EquipmentRuleSnapshot candidate) {
		if (candidate.toJson().length() > MAX_SNAPSHOT_LENGTH) throw new IllegalArgumentException("Equipment snapshot exceeds network limit");
	}

	public static EquipmentRuleSnapshot snapshot() {
		return local;
	}

	public static String snapshotJson() {
		return local.toJson();
	}

	public static EquipmentRuleSnapshot clientSnapshot() {
		return client;
	}

	public static void clearClientSnapshot() {
		client = null;
	}

	public static synchronized ReloadResult applyClientSnapshotJson(String json) {
		try {
			// The length is checked before parsing, so an oversized payload is refused without
			// building any objects.
			if (json.length() > MAX_SNAPSHOT_LENGTH) throw new IllegalArgumentException("Equipment snapshot exceeds network limit");
			var candidate = EquipmentRuleSnapshot.fromJson(json);
			EquipmentRuleLoader.validateRegistries(candidate);
			client = candidate;
			return new ReloadResult(true, candidate.rules().size(), List.of());
		} catch (RuntimeException ex) {
			// The previous client snapshot stays in place, and the count falls back to 0 when none
			// exists.
			return new ReloadResult(false, client == null ? 0 : client.rules().size(), List.of(ex.getMessage() == null ? ex.toString() : ex.getMessage()));
		}
	}

	public record ReloadResult(boolean success, int ruleCount, List<String> errors) {
		public ReloadResult {
			// Copies the list so the result cannot change if the caller's list does later.
			errors = List.copyOf(errors);
		}
	}
}
