/* Stand-in for NeoForge's ModConfigSpec: an ordered set of typed, commented config values with defaults and ranges, filled from a TOML file by ModConfig. */
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import com.electronwill.nightconfig.core.CommentedConfig;

import net.neoforged.fml.config.ModConfig;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private ModConfig config;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
        for (ConfigValue<?> value : this.values) {
            value.spec = this;
        }
    }

    public boolean isLoaded() {
        return config != null;
    }

    /**
     * Reads every value from the parsed file; a missing or invalid entry gets its default (numbers out of range are
     * clamped). Returns true when something had to be corrected, so the caller rewrites the file.
     */
    public boolean load(ModConfig owner, CommentedConfig data) {
        boolean corrected = false;
        for (ConfigValue<?> value : values) {
            corrected |= value.load(data.getRaw(value.path));
        }
        this.config = owner;
        return corrected;
    }

    /** Writes the current values, in definition order and with their comments, into a fresh config. */
    public void write(CommentedConfig data) {
        for (ConfigValue<?> value : values) {
            data.set(value.path, value.current());
            if (value.comment != null) {
                data.setComment(value.path, " " + value.comment.replace("\n", "\n "));
            }
        }
    }

    private void save() {
        if (config != null) {
            config.save();
        }
    }

    static List<String> split(String path) {
        return Arrays.asList(path.split("\\."));
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> currentPath = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public Builder push(String path) {
            currentPath.addAll(split(path));
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size()) {
                throw new IllegalArgumentException("Attempted to pop " + count + " elements when only " + currentPath.size() + " exist");
            }
            for (int i = 0; i < count; i++) {
                currentPath.remove(currentPath.size() - 1);
            }
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(fullPath(path), takeComment(), defaultValue));
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            Objects.requireNonNull(defaultValue, "defaultValue");
            Class<?> type = defaultValue.getClass();
            return add(new ConfigValue<T>(fullPath(path), takeComment(), defaultValue,
                    raw -> type.isInstance(raw) ? raw : null));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(fullPath(path), rangeComment(min, max), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(fullPath(path), rangeComment(min, max), defaultValue, min, max));
        }

        public ModConfigSpec build() {
            if (!currentPath.isEmpty()) {
                throw new IllegalStateException("Config builder has unbalanced push/pop, still at " + currentPath);
            }
            ModConfigSpec spec = new ModConfigSpec(values);
            values.clear();
            return spec;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            for (ConfigValue<?> existing : values) {
                if (existing.path.equals(value.path)) {
                    throw new IllegalArgumentException("Config value " + String.join(".", value.path) + " is defined twice");
                }
            }
            values.add(value);
            return value;
        }

        private List<String> fullPath(String path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(split(path));
            return List.copyOf(full);
        }

        private String takeComment() {
            String taken = comment;
            comment = null;
            return taken;
        }

        private String rangeComment(Object min, Object max) {
            String range = "Range: " + min + " ~ " + max;
            String taken = takeComment();
            return taken == null ? range : taken + "\n" + range;
        }
    }

    public static class ConfigValue<T> {
        final List<String> path;
        final String comment;
        private final T defaultValue;
        private final Function<Object, Object> converter;
        private ModConfigSpec spec;
        private T value;

        ConfigValue(List<String> path, String comment, T defaultValue, Function<Object, Object> converter) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.converter = converter;
        }

        public T get() {
            if (spec == null || !spec.isLoaded()) {
                throw new IllegalStateException("Cannot get config value before config is loaded: " + String.join(".", path));
            }
            return value;
        }

        /**
         * Setting a value here also saves the file through the owning ModConfig once the config is
         * loaded, while NeoForge's set only changes the value in memory and leaves writing to a
         * separate save() call.
         */
        public void set(T newValue) {
            Objects.requireNonNull(newValue, "newValue");
            value = newValue;
            if (spec != null) {
                spec.save();
            }
        }

        T current() {
            return value != null ? value : defaultValue;
        }

        @SuppressWarnings("unchecked")
        boolean load(Object raw) {
            Object converted = raw == null ? null : converter.apply(raw);
            value = converted == null ? defaultValue : (T) converted;
            return converted == null || !converted.equals(raw);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, String comment, boolean defaultValue) {
            super(path, comment, defaultValue, raw -> raw instanceof Boolean ? raw : null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, String comment, int defaultValue, int min, int max) {
            super(path, comment, defaultValue, raw -> raw instanceof Integer || raw instanceof Long
                    ? (Object) (int) Math.max(min, Math.min(max, ((Number) raw).longValue())) : null);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, String comment, double defaultValue, double min, double max) {
            super(path, comment, defaultValue, raw -> raw instanceof Number number
                    ? (Object) Math.max(min, Math.min(max, number.doubleValue())) : null);
        }
    }
}
