/*
 * Parses and writes the JSON form of equipment rules, turning each rule object into an
 * EquipmentRule with its selector and attribute changes. `read` checks the root, then for every
 * rule rejects unknown keys, converts every value with the small typed helpers at the bottom, and
 * checks that slot constraints agree with each other and with the rule target. Any failure inside
 * a rule is rethrown with that rule's id as a prefix. `write` emits every field explicitly,
 * including source, so its output can be read back with network set to true. Enum names are
 * lower-cased on write and upper-cased on read.
 */
package com.lanraria.somakespells.equipment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

final class EquipmentRuleJson {
	/**
	 * Pretty printing makes the files readable, and disabled HTML escaping keeps characters such
	 * as < and = literal instead of writing them as unicode escapes.
	 */
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

	private EquipmentRuleJson() {
	}

	/**
	 * The source argument becomes every rule's source unless network is true and the rule carries
	 * its own. Any malformed input ends in an exception rather than in a partial snapshot.
	 */
	static EquipmentRuleSnapshot read(String json, String source, boolean network) {
		var root = object(JsonParser.parseString(json), "root");
		fields(root, "version", "rules");
		// The version key is optional, but if it is present it must equal FORMAT_VERSION exactly,
		// so a later format is refused rather than half-read.
		if (root.has("version") && integer(root.get("version")) != EquipmentRuleSnapshot.FORMAT_VERSION) throw new IllegalArgumentException("Unsupported equipment rules version");
		var rules = new ArrayList<EquipmentRule>();
		for (var element : array(required(root, "rules"), "rules")) {
			var rule = object(element, "rule");
			fields(rule, "id", "priority", "source", "selector", "mode", "preserve_upgrades", "remove", "attributes", "target", "show_in_listings", "remove_attributes");
			// The id is parsed before the try block, so a bad id is reported without a rule
			// prefix, because there is no id to name.
			var id = id(required(rule, "id"));
			try {
				// Local files may not claim a source; it always comes from the caller's file path,
				// and only snapshots produced by write carry one per rule.
				if (!network && rule.has("source")) throw new IllegalArgumentException("source is reserved for network snapshots");
				var select = object(required(rule, "selector"), "selector");
				fields(select, "items", "tag", "tags", "namespace", "prefix", "slots", "curios_slots");
				var target = enumeration(rule, "target", EquipmentRule.Target.class, EquipmentRule.Target.EQUIPMENT);
				var curiosSlots = new ArrayList<String>();
				if (select.has("curios_slots")) {
					for (var slot : array(select.get("curios_slots"), "curios_slots")) {
						var name = string(slot);
						// Curios slot names are limited to lower-case letters, digits and _ . / -
						// with at least one character, so a name such as "Ring" is rejected.
						if (!name.matches("[a-z0-9_./-]+")) throw new IllegalArgumentException("Invalid Curios slot " + name);
						curiosSlots.add(name);
					}
					if (curiosSlots.isEmpty()) throw new IllegalArgumentException("curios_slots must not be empty");
				}
				var tags = ids(select, "tags");
				if (select.has("tag")) {
					tags = new ArrayList<>(tags);
					tags.add(id(select.get("tag")));
				}
				// An absent namespace or prefix is stored as an empty string, which the checks
				// below treat as no constraint.
				String namespace = select.has("namespace") ? string(select.get("namespace")) : "";
				String prefix = select.has("prefix") ? string(select.get("prefix")) : "";
				// Building throwaway locations rejects characters that are invalid in a namespace or path
				if (!namespace.isEmpty()) ResourceLocation.fromNamespaceAndPath(namespace, "validation");
				// The prefix is checked as a path, so it may contain the same characters an item
				// path may.
				if (!prefix.isEmpty()) ResourceLocation.fromNamespaceAndPath("validation", prefix);
				var slots = new ArrayList<EquipmentSlotGroup>();
				if (select.has("slots")) {
					for (var slot : array(select.get("slots"), "slots")) slots.add(slot(string(slot)));
					if (slots.isEmpty()) throw new IllegalArgumentException("slots must not be empty when supplied");
				}
				// An equipment rule may not name Curios slots and a Curios rule may not name
				// vanilla slot groups. This keeps each rule aimed at one kind of slot.
				if ((target == EquipmentRule.Target.EQUIPMENT && !curiosSlots.isEmpty()) || (target == EquipmentRule.Target.CURIOS && !slots.isEmpty()))
					throw new IllegalArgumentException("Slot selectors must match rule target");
				var selector = new EquipmentRule.Selector(ids(select, "items"), tags, namespace, prefix, slots, curiosSlots);
				// A selector with no constraint at all would match every item, so at least one
				// field must be set.
				if (selector.items().isEmpty() && tags.isEmpty() && namespace.isEmpty() && prefix.isEmpty() && slots.isEmpty() && curiosSlots.isEmpty())
					throw new IllegalArgumentException("selector must contain at least one constraint");
				var attributes = new ArrayList<EquipmentRule.AttributeChange>();
				if (rule.has("attributes")) {
					for (var changeElement : array(rule.get("attributes"), "attributes")) {
						var change = object(changeElement, "attribute change");
						fields(change, "attribute", "id", "action", "operation", "value", "slot");
						// A missing slot or the value "auto" both become null, and write turns
						// null back into "auto", so the round trip is stable.
						var slot = change.has("slot") && !string(change.get("slot")).equals("auto") ? slot(string(change.get("slot"))) : null;
						if (target == EquipmentRule.Target.CURIOS && slot != null && slot != EquipmentSlotGroup.ANY)
							throw new IllegalArgumentException("Curios attributes must omit slot or use any");
						// An explicit slot must pass the selector's own includes check. When slots
						// were listed, every concrete slot it accepts must also be covered by one
						// of them: "armor" under slots ["chest"] fails, while "head" under
						// ["armor"] passes.
						if (slot != null && (!selector.includes(slot) || (!slots.isEmpty() && !coveredBy(slot, slots))))
							throw new IllegalArgumentException("attribute slot must be contained in selector slots");
						var modifierId = change.has("id") ? id(change.get("id")) :
								ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "equipment/" + id.getPath() + "/" + attributes.size());
						attributes.add(new EquipmentRule.AttributeChange(id(required(change, "attribute")),
								modifierId,
								enumeration(change, "action", EquipmentRule.Action.class, EquipmentRule.Action.REPLACE),
								enumeration(change, "operation", AttributeModifier.Operation.class, AttributeModifier.Operation.ADD_VALUE),
								number(required(change, "value")),
								slot));
					}
				}
				// Defaults: priority 0, mode PATCH, preserve_upgrades true. show_in_listings stays
				// null when absent, so "unset" remains distinct from false.
				rules.add(new EquipmentRule(id,
						rule.has("priority") ? integer(rule.get("priority")) : 0,
						network && rule.has("source") ? string(rule.get("source")) : source,
						selector,
						enumeration(rule, "mode", EquipmentRule.Mode.class, EquipmentRule.Mode.PATCH),
						!rule.has("preserve_upgrades") || bool(rule.get("preserve_upgrades")),
						ids(rule, "remove"),
						attributes,
						target,
						rule.has("show_in_listings") ? bool(rule.get("show_in_listings")) : null,
						ids(rule, "remove_attributes")));
			} catch (RuntimeException ex) {
				// Wrapping keeps the original exception as the cause, and the message names the
				// rule. The loader then reports which rule in which file failed.
				throw new IllegalArgumentException("Rule " + id + ": " + ex.getMessage(), ex);
			}
		}
		// The snapshot constructor rejects duplicate ids and sorts the rules, so the file order of
		// rules has no lasting effect.
		return new EquipmentRuleSnapshot(rules);
	}

	/**
	 * Checks every concrete EquipmentSlot that group accepts against the selected groups. The
	 * result is false as soon as one such slot is accepted by none of the selected groups.
	 */
	private static boolean coveredBy(EquipmentSlotGroup group, List<EquipmentSlotGroup> selected) {
		for (var slot : EquipmentSlot.values()) {
			if (group.test(slot) && selected.stream().noneMatch(candidate -> candidate.test(slot))) return false;
		}
		return true;
	}

	/**
	 * Always writes the current FORMAT_VERSION. The lists and attributes are written even when
	 * empty, while optional selector fields are written only when set.
	 */
	static String write(EquipmentRuleSnapshot snapshot) {
		var root = new JsonObject();
		root.addProperty("version", EquipmentRuleSnapshot.FORMAT_VERSION);
		var rules = new JsonArray();
		for (var rule : snapshot.rules()) {
			var value = new JsonObject();
			value.addProperty("id", rule.id().toString());
			value.addProperty("priority", rule.priority());
			value.addProperty("source", rule.source());
			value.addProperty("mode", lower(rule.mode()));
			value.addProperty("preserve_upgrades", rule.preserveUpgrades());
			value.addProperty("target", lower(rule.target()));
			// Omitted when null so that read restores null instead of false.
			if (rule.showInListings() != null) value.addProperty("show_in_listings", rule.showInListings());
			var selector = new JsonObject();
			selector.add("items", strings(rule.selector().items()));
			selector.add("tags", strings(rule.selector().tags()));
			if (!rule.selector().namespace().isEmpty()) selector.addProperty("namespace", rule.selector().namespace());
			if (!rule.selector().prefix().isEmpty()) selector.addProperty("prefix", rule.selector().prefix());
			if (!rule.selector().curiosSlots().isEmpty()) {
				var slots = new JsonArray();
				rule.selector().curiosSlots().forEach(slots::add);
				selector.add("curios_slots", slots);
			}
			if (!rule.selector().slots().isEmpty()) {
				var slots = new JsonArray();
				rule.selector().slots().forEach(slot -> slots.add(lower(slot)));
				selector.add("slots", slots);
			}
			value.add("selector", selector);
			value.add("remove", strings(rule.remove()));
			value.add("remove_attributes", strings(rule.removeAttributes()));
			var attributes = new JsonArray();
			for (var change : rule.attributes()) {
				var attribute = new JsonObject();
				attribute.addProperty("attribute", change.attribute().toString());
				attribute.addProperty("id", change.id().toString());
				attribute.addProperty("action", lower(change.action()));
				attribute.addProperty("operation", lower(change.operation()));
				// Written as a double, so whole numbers come back as values such as 6.0, which
				// number accepts on read.
				attribute.addProperty("value", change.value());
				attribute.addProperty("slot", change.slot() == null ? "auto" : lower(change.slot()));
				attributes.add(attribute);
			}
			value.add("attributes", attributes);
			rules.add(value);
		}
		root.add("rules", rules);
		return GSON.toJson(root);
	}

	private static JsonArray strings(List<ResourceLocation> ids) {
		var array = new JsonArray();
		ids.forEach(id -> array.add(id.toString()));
		return array;
	}

	/**
	 * Locale.ROOT avoids locale-specific case rules, so names map the same way on every system.
	 */
	private static String lower(Enum<?> value) {
		return value.name().toLowerCase(Locale.ROOT);
	}

	private static EquipmentSlotGroup slot(String name) {
		return EquipmentSlotGroup.valueOf(name.toUpperCase(Locale.ROOT));
	}

	private static <T extends Enum<T>> T enumeration(JsonObject object, String key, Class<T> type, T fallback) {
		// An unknown name makes Enum.valueOf throw IllegalArgumentException, which becomes part of
		// the rule's error message. Values are matched case-insensitively because the text is
		// upper-cased first.
		return object.has(key) ? Enum.valueOf(type, string(object.get(key)).toUpperCase(Locale.ROOT)) : fallback;
	}

	private static List<ResourceLocation> ids(JsonObject object, String key) {
		var result = new ArrayList<ResourceLocation>();
		// A missing key yields a new empty mutable list, so callers may add to the result.
		if (object.has(key)) for (var element : array(object.get(key), key)) result.add(id(element));
		return result;
	}

	private static ResourceLocation id(JsonElement value) {
		var text = string(value);
		// A colon is required so that an id without a namespace fails here instead of being parsed
		// under a default namespace.
		if (!text.contains(":")) throw new IllegalArgumentException("Registry IDs must include namespace: " + text);
		return ResourceLocation.parse(text);
	}

	private static JsonElement required(JsonObject object, String key) {
		// An explicit JSON null counts as missing.
		if (!object.has(key) || object.get(key).isJsonNull()) throw new IllegalArgumentException("Missing " + key);
		return object.get(key);
	}

	private static JsonObject object(JsonElement value, String name) {
		if (!value.isJsonObject()) throw new IllegalArgumentException(name + " must be an object");
		return value.getAsJsonObject();
	}

	private static JsonArray array(JsonElement value, String name) {
		if (!value.isJsonArray()) throw new IllegalArgumentException(name + " must be an array");
		return value.getAsJsonArray();
	}

	private static String string(JsonElement value) {
		// Only JSON strings pass; numbers and booleans are not converted to text.
		if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isString()) throw new IllegalArgumentException("Expected string");
		return value.getAsString();
	}

	private static boolean bool(JsonElement value) {
		if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isBoolean()) throw new IllegalArgumentException("Expected boolean");
		return value.getAsBoolean();
	}

	private static double number(JsonElement value) {
		if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isNumber()) throw new IllegalArgumentException("Expected number");
		var number = value.getAsDouble();
		// Rejects NaN and infinite values, which Gson's lenient parsing can produce.
		if (!Double.isFinite(number)) throw new IllegalArgumentException("Expected finite number");
		return number;
	}

	private static int integer(JsonElement value) {
		number(value);
		// The value is first validated as a finite number. intValueExact then rejects a non-zero
		// fraction or an out-of-range value: 2.0 gives 2, while 2.5 and 3000000000 both throw
		// ArithmeticException.
		return new BigDecimal(value.getAsString()).intValueExact();
	}

	private static void fields(JsonObject value, String... allowed) {
		// Any key outside the allowed names fails, so a misspelled field is reported instead of
		// silently ignored.
		var known = Set.copyOf(Arrays.asList(allowed));
		for (var key : value.keySet()) if (!known.contains(key)) throw new IllegalArgumentException("Unknown field: " + key);
	}
}
