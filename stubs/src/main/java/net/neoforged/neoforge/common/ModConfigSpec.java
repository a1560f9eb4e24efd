// Stand-in of NeoForge's ModConfigSpec: values defined in sections with a default, a range and a comment; get()
// returns the value last loaded from the file, and the default until then.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder records each defined value under the pushed section path with the pending comment, and
 * load swaps a wrong-typed or out-of-range raw value for the default.
 */
public class ModConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    public List<ConfigValue<?>> getValues() {
        return values;
    }

    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder push(String name) {
            section.add(name);
            return this;
        }

        public Builder pop() {
            section.remove(section.size() - 1);
            return this;
        }

        public Builder comment(String text) {
            comment = text;
            return this;
        }

        public DoubleValue defineInRange(String key, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(key), comment, defaultValue, min, max));
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            return add(new IntValue(path(key), comment, defaultValue, min, max));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }

        private List<String> path(String key) {
            List<String> path = new ArrayList<>(section);
            path.add(key);
            return path;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }
    }

    public abstract static class ConfigValue<T extends Comparable<T>> {
        private final List<String> path;
        private final String comment;
        private final T defaultValue;
        private final T min;
        private final T max;
        private T value;

        ConfigValue(List<String> path, String comment, T defaultValue, T min, T max) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
            this.value = defaultValue;
        }

        public List<String> getPath() { return path; }
        public String getComment() { return comment; }
        /**
         * Before any load this returns the default, unlike NeoForge, whose get throws until the
         * config is loaded.
         */
        public T get() { return value; }

        /** Takes the raw value read from the file when it has the right type and lies in range, else the default. */
        public T load(Object raw) {
            T read = convert(raw);
            value = read != null && read.compareTo(min) >= 0 && read.compareTo(max) <= 0 ? read : defaultValue;
            return value;
        }

        protected abstract T convert(Object raw);
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, String comment, double defaultValue, double min, double max) {
            super(path, comment, defaultValue, min, max);
        }

        @Override
        protected Double convert(Object raw) {
            return raw instanceof Number n ? n.doubleValue() : null;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, String comment, int defaultValue, int min, int max) {
            super(path, comment, defaultValue, min, max);
        }

        @Override
        protected Integer convert(Object raw) {
            return raw instanceof Integer || raw instanceof Long && (Long) raw == ((Long) raw).intValue() ? ((Number) raw).intValue() : null;
        }
    }
}
