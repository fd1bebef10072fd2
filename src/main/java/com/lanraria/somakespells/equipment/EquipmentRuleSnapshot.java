/*
 * An immutable, ordered set of equipment rules with unique ids. The constructor rejects a repeated
 * id and sorts by priority, then source, then id text. For example, priority -1 comes before
 * priority 0 regardless of file. JSON conversion goes through EquipmentRuleJson, and fromJson
 * reads in network mode so per-rule sources are kept.
 */
package com.lanraria.somakespells.equipment;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

public record EquipmentRuleSnapshot(List<EquipmentRule> rules) {
	public static final EquipmentRuleSnapshot EMPTY = new EquipmentRuleSnapshot(List.of());
	public static final int FORMAT_VERSION = 1;

	public EquipmentRuleSnapshot {
		Objects.requireNonNull(rules);
		var ids = new HashSet<ResourceLocation>();
		for (var rule : rules) {
			if (!ids.add(rule.id())) throw new IllegalArgumentException("Duplicate rule ID: " + rule.id());
		}
		rules = rules.stream()
				.sorted(Comparator.comparingInt(EquipmentRule::priority)
						.thenComparing(EquipmentRule::source)
						.thenComparing(rule -> rule.id().toString()))
				.toList();
	}

	public static EquipmentRuleSnapshot empty() {
		return EMPTY;
	}

	public String toJson() {
		return EquipmentRuleJson.write(this);
	}

	public static EquipmentRuleSnapshot fromJson(String json) {
		return EquipmentRuleJson.read(json, "<network>", true);
	}
}
