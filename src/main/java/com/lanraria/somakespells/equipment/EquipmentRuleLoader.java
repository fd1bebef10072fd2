/*
 * Reads every *.json file under the equipment config directory into one snapshot, and writes
 * helper files on first use. `load` first writes an example file whose extension keeps it out of
 * the scan. It then walks the tree, reads each regular file in sorted order with its relative path
 * as the rule source, and collects every file's error before failing. Registry checks on items and
 * attributes run only after all files have parsed. `initializeBundledDefaults` writes preset files
 * once, guarded by a marker file.
 */
package com.lanraria.somakespells.equipment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;

import net.minecraft.core.registries.BuiltInRegistries;

public final class EquipmentRuleLoader {
	/**
	 * A per-file limit of 4 MiB, checked before the file is read into memory.
	 */
	private static final long MAX_FILE_BYTES = 4 * 1024 * 1024;
	/**
	 * The file count is checked once for the whole tree, before any file is parsed.
	 */
	private static final int MAX_FILES = 1024;

	private EquipmentRuleLoader() {
	}

	public static EquipmentRuleSnapshot load(Path directory) throws IOException {
		Files.createDirectories(directory);
		var example = directory.resolve("example.json.example");
		if (!Files.exists(example)) {
			var content = """
					{
					  "version": 1,
					  "rules": [
					    {
					      "id": "somakespells:example",
					      "priority": 0,
					      "selector": { "items": ["minecraft:iron_chestplate"] },
					      "mode": "patch",
					      "preserve_upgrades": true,
					      "remove": [],
					      "remove_attributes": [],
					      "attributes": [
					        {
					          "attribute": "minecraft:generic.armor",
					          "action": "replace",
					          "operation": "add_value",
					          "value": 6,
					          "slot": "auto"
					        }
					      ]
					    }
					  ]
					}
					""";
			try {
				// CREATE_NEW never overwrites, and losing a race with another writer is ignored
				// because the file then exists anyway.
				Files.writeString(example, content, StandardCharsets.UTF_8, StandardOpenOption.CREATE_NEW);
			} catch (FileAlreadyExistsException ignored) {
			}
		}

		if (!Files.isDirectory(directory)) throw new IOException("Not an equipment directory: " + directory);
		var rules = new ArrayList<EquipmentRule>();
		try (var paths = Files.walk(directory)) {
			// Symbolic links to files are skipped, and only names ending in .json count, so
			// example.json.example is not loaded. Sorting fixes the order of files and of their
			// error messages.
			var files = paths.filter(path -> Files.isRegularFile(path, LinkOption.NOFOLLOW_LINKS))
					.filter(path -> path.getFileName().toString().endsWith(".json"))
					.sorted()
					.toList();
			if (files.size() > MAX_FILES) throw new IOException("Too many equipment files");
			var errors = new ArrayList<String>();
			for (var file : files) {
				// Backslashes become slashes, so a file in a subfolder is named "sub/a.json" on
				// every platform; this source is also a tie-break when rules are sorted.
				var source = directory.relativize(file).toString().replace('\\', '/');
				try {
					if (Files.size(file) > MAX_FILE_BYTES) throw new IOException("File exceeds 4 MiB");
					rules.addAll(EquipmentRuleJson.read(Files.readString(file, StandardCharsets.UTF_8), source, false).rules());
				} catch (RuntimeException | IOException ex) {
					// A failing file does not stop the loop, so one run reports every broken file.
					// Any error still fails the whole load, and no partial rule set is returned.
					errors.add(source + ": " + ex.getMessage());
				}
			}
			if (!errors.isEmpty()) throw new IOException(String.join("\n", errors));
		}
		// Building one snapshot from all files is what detects the same rule id used in two
		// different files.
		var snapshot = new EquipmentRuleSnapshot(rules);
		validateRegistries(snapshot);
		return snapshot;
	}

	/**
	 * Each preset is written only if its file does not already exist, so user edits are kept.
	 */
	private static void writeBundledDefaults(Path directory) throws IOException {
		writeDefaultPreset(directory.resolve("cataclysm_ignitium.json"), """
				{
				  "version": 1,
				  "rules": [
				    {
				      "id": "somakespells:default_cataclysm_ignitium",
				      "priority": 0,
				      "selector": {
				        "namespace": "cataclysm",
				        "prefix": "ignitium_",
				        "slots": ["armor"]
				      },
				      "mode": "patch",
				      "preserve_upgrades": true,
				      "attributes": [
				        { "attribute": "irons_spellbooks:max_mana", "action": "replace", "operation": "add_value", "value": 200, "slot": "auto" },
				        { "attribute": "irons_spellbooks:spell_power", "action": "replace", "operation": "add_multiplied_base", "value": 0.05, "slot": "auto" },
				        { "attribute": "irons_spellbooks:fire_spell_power", "action": "replace", "operation": "add_multiplied_base", "value": 0.20, "slot": "auto" }
				      ]
				    }
				  ]
				}
				""");
		writeDefaultPreset(directory.resolve("somakespells_ceranium.json"), """
				{
				  "version": 1,
				  "rules": [
				    {
				      "id": "somakespells:default_somakespells_ceranium",
				      "priority": 0,
				      "selector": {
				        "namespace": "somakespells",
				        "prefix": "ceranium_",
				        "slots": ["armor"]
				      },
				      "mode": "patch",
				      "preserve_upgrades": true,
				      "attributes": [
				        { "attribute": "irons_spellbooks:max_mana", "action": "replace", "operation": "add_value", "value": 200, "slot": "auto" },
				        { "attribute": "irons_spellbooks:spell_power", "action": "replace", "operation": "add_multiplied_base", "value": 0.05, "slot": "auto" },
				        { "attribute": "irons_spellbooks:lightning_spell_power", "action": "replace", "operation": "add_multiplied_base", "value": 0.10, "slot": "auto" },
				        { "attribute": "somakespells:aqua_spell_power", "action": "replace", "operation": "add_multiplied_base", "value": 0.10, "slot": "auto" }
				      ]
				    }
				  ]
				}
				""");
		writeDefaultPreset(directory.resolve("cataclysm_incinerator.json"), """
				{
				  "version": 1,
				  "rules": [
				    {
				      "id": "somakespells:default_cataclysm_incinerator",
				      "priority": 0,
				      "selector": {
				        "items": ["cataclysm:the_incinerator"],
				        "slots": ["mainhand"]
				      },
				      "mode": "patch",
				      "preserve_upgrades": true,
				      "attributes": [
				        { "attribute": "irons_spellbooks:fire_spell_power", "action": "replace", "operation": "add_multiplied_base", "value": 0.15, "slot": "mainhand" }
				      ]
				    }
				  ]
				}
				""");
	}

	public static void initializeBundledDefaults(Path directory) throws IOException {
		Files.createDirectories(directory);
		// The marker keeps presets the user deleted from being written again
		var marker = directory.resolve(".defaults_initialized");
		// Once the marker exists, no preset is ever written again, even if the user deleted one.
		if (Files.exists(marker)) return;
		writeBundledDefaults(directory);
		try {
			// The marker is written only after every preset write succeeded. If one throws
			// IOException, the next call tries again.
			Files.writeString(marker, "1\n", StandardCharsets.UTF_8, StandardOpenOption.CREATE_NEW);
		} catch (FileAlreadyExistsException ignored) {
		}
	}

	private static void writeDefaultPreset(Path file, String content) throws IOException {
		try {
			Files.writeString(file, content, StandardCharsets.UTF_8, StandardOpenOption.CREATE_NEW);
		} catch (FileAlreadyExistsException ignored) {
		}
	}

	/**
	 * Checks selector items, remove_attributes entries and attribute-change attributes against the
	 * built-in registries. It collects all unknown ids into one exception and must run after the
	 * registries are populated.
	 */
	public static void validateRegistries(EquipmentRuleSnapshot snapshot) {
		var errors = new ArrayList<String>();
		for (var rule : snapshot.rules()) {
			for (var item : rule.selector().items()) {
				if (!BuiltInRegistries.ITEM.containsKey(item)) errors.add(rule.id() + ": Unknown item " + item);
			}
			for (var attribute : rule.removeAttributes()) {
				if (!BuiltInRegistries.ATTRIBUTE.containsKey(attribute)) errors.add(rule.id() + ": Unknown attribute " + attribute);
			}
			for (var change : rule.attributes()) {
				if (!BuiltInRegistries.ATTRIBUTE.containsKey(change.attribute())) {
					errors.add(rule.id() + ": Unknown attribute " + change.attribute());
				}
			}
		}
		if (!errors.isEmpty()) throw new IllegalArgumentException(String.join("\n", errors));
	}
}
