// Stand-in for Forge 47's config spec: values with defaults, ranges and validators, backed by a night-config (TOML) config once loaded; invalid or missing values are corrected to the default.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final List<Comment> comments;
    private CommentedConfig config;

    private record Comment(List<String> path, String text) {
    }

    private ForgeConfigSpec(List<ConfigValue<?>> values, List<Comment> comments) {
        this.values = values;
        this.comments = comments;
    }

    /** Takes the loaded data, corrects it against the spec and saves it when it is a file. */
    public synchronized void setConfig(CommentedConfig config) {
        // A null config throws below as soon as a value or comment is applied, unlike Forge, which
        // accepts null and skips correction.
        this.config = config;
        for (ConfigValue<?> value : values) {
            value.cached = null;
            Object raw = config.get(value.path);
            Object fixed = value.correct(raw);
            if (fixed != raw) {
                config.set(value.path, fixed);
            }
        }
        comments.forEach(c -> config.setComment(c.path(), c.text()));
        // Saves on every load, while Forge saves a file config only after it had to correct it.
        save();
    }

    synchronized void save() {
        if (config instanceof FileConfig file) {
            file.save();
        }
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<Comment> comments = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder translation(String key) {
            // Ignores the key, whereas Forge records it as the translation key of the next value.
            return this;
        }

        public Builder push(String path) {
            currentPath.add(path);
            takeComment();
            return this;
        }

        public Builder pop() {
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        private void takeComment() {
            if (comment != null) {
                comments.add(new Comment(List.copyOf(currentPath), comment));
                comment = null;
            }
        }

        private <V extends ConfigValue<?>> V add(V value, String path) {
            currentPath.add(path);
            takeComment();
            value.path = List.copyOf(currentPath);
            currentPath.remove(currentPath.size() - 1);
            values.add(value);
            return value;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(new ConfigValue<>(defaultValue, v -> v != null && defaultValue.getClass().isInstance(v)), path);
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(defaultValue), path);
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(defaultValue, min, max), path);
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            // One invalid element brings back the whole default list; Forge instead drops just the
            // bad elements and uses the default only when none remain or the list is empty.
            return add(new ConfigValue<List<? extends T>>(defaultValue, v -> v instanceof List<?> list && list.stream().allMatch(elementValidator)), path);
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(List.copyOf(values), List.copyOf(comments));
            values.forEach(v -> v.spec = spec);
            return spec;
        }
    }

    public static class ConfigValue<T> {
        List<String> path;
        ForgeConfigSpec spec;
        final T defaultValue;
        private final Predicate<Object> validator;
        T cached;

        ConfigValue(T defaultValue, Predicate<Object> validator) {
            this.defaultValue = defaultValue;
            this.validator = validator;
        }

        Object correct(Object raw) {
            return validator.test(raw) ? raw : defaultValue;
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return (T) raw;
        }

        /** The loaded value; the default before the config is loaded. */
        public T get() {
            synchronized (spec) {
                if (spec.config == null) {
                    return defaultValue;
                }
                if (cached == null) {
                    cached = convert(spec.config.get(path));
                }
                return cached;
            }
        }

        public void set(T value) {
            synchronized (spec) {
                if (spec.config == null) {
                    throw new IllegalStateException("Cannot set config value before config is loaded");
                }
                spec.config.set(path, value);
                cached = null;
            }
        }

        public void save() {
            spec.save();
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(defaultValue, v -> v instanceof Boolean);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min, max;

        IntValue(int defaultValue, int min, int max) {
            super(defaultValue, v -> v instanceof Number n && n.longValue() >= min && n.longValue() <= max);
            this.min = min;
            this.max = max;
        }

        @Override
        Object correct(Object raw) {
            if (!(raw instanceof Number n)) {
                return defaultValue;
            }
            return n.longValue() >= min && n.longValue() <= max ? raw : Integer.valueOf((int) Math.max(min, Math.min(max, n.longValue())));
        }

        @Override
        Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }
    }
}
