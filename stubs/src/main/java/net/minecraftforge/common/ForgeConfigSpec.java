// Stand-in for Forge's config spec (not served by any registry): only what the mod and host call.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

/** The ordered entries of one config file; values are read from the CommentedConfig bound by the config loader. */
public class ForgeConfigSpec {
    /** One entry: dotted path split in parts, default, comment and the correction that maps a read value to a valid one. */
    private record Entry(List<String> path, Object defaultValue, String comment, UnaryOperator<Object> correction) {
    }

    private final List<Entry> entries;
    private volatile CommentedConfig data;

    private ForgeConfigSpec(List<Entry> entries) {
        this.entries = List.copyOf(entries);
    }

    public boolean isLoaded() {
        return data != null;
    }

    /** Binds the values to data (null unbinds). */
    public void acceptConfig(CommentedConfig data) {
        // Binds data as given, without checking or correcting it, unlike Forge, whose acceptConfig
        // corrects an invalid config before binding it.
        this.data = data;
    }

    /** True when read holds every entry with a valid value and nothing else. */
    public boolean isCorrect(CommentedConfig read) {
        return read != null && countValues(read) == entries.size()
                && entries.stream().allMatch(e -> Objects.equals(e.correction.apply(read.get(e.path)), read.get(e.path)));
    }

    /** A new config in spec order with comments: each valid value of read (may be null) kept, the others set to their default. */
    public CommentedConfig correct(CommentedConfig read) {
        CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
        for (Entry e : entries) {
            out.set(e.path, e.correction.apply(read == null ? null : read.get(e.path)));
            if (!e.comment.isEmpty()) {
                out.setComment(e.path, e.comment);
            }
        }
        return out;
    }

    private static int countValues(UnmodifiableConfig config) {
        int n = 0;
        for (UnmodifiableConfig.Entry e : config.entrySet()) {
            n += e.getValue() instanceof UnmodifiableConfig sub ? countValues(sub) : 1;
        }
        return n;
    }

    public static class Builder {
        private final List<Entry> entries = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Set<List<String>> paths = new HashSet<>();
        private String comment = "";

        /** Comment lines of the next defined entry. */
        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(split(path), defaultValue), v -> v instanceof Boolean ? v : defaultValue, "");
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(split(path), defaultValue),
                    v -> v instanceof Double d && d >= min && d <= max ? v : defaultValue, "Range: " + min + " ~ " + max);
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(split(path), defaultValue),
                    v -> v instanceof List<?> list ? list.stream().filter(elementValidator).toList() : defaultValue, "");
        }

        private <V extends ConfigValue<?>> V add(V value, UnaryOperator<Object> correction, String extraComment) {
            if (!paths.add(value.getPath())) {
                throw new IllegalArgumentException("Config entry " + String.join(".", value.getPath()) + " is defined twice");
            }
            String text = comment.isEmpty() || extraComment.isEmpty() ? comment + extraComment : comment + "\n" + extraComment;
            entries.add(new Entry(value.getPath(), value.getDefault(), text, correction));
            values.add(value);
            comment = "";
            return value;
        }

        private static List<String> split(String path) {
            return List.of(path.split("\\."));
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(entries);
            values.forEach(v -> v.spec = spec);
            return spec;
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private ForgeConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
        }

        public List<String> getPath() {
            return path;
        }

        public T getDefault() {
            return defaultValue;
        }

        /**
         * Reads the bound data on every call, without the cached value Forge keeps until the
         * config is reloaded.
         */
        protected Object getRaw() {
            CommentedConfig data = spec == null ? null : spec.data;
            if (data == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded");
            }
            return data.get(path);
        }

        @SuppressWarnings("unchecked")
        public T get() {
            return (T) getRaw();
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue) {
            super(path, defaultValue);
        }

        @Override
        public Double get() {
            return ((Number) getRaw()).doubleValue();
        }
    }
}
