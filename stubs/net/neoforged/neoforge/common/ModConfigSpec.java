// Stand-in for NeoForge's ModConfigSpec: values defined in nested sections with comments and ranges, read from
// a TOML file (a value missing, of the wrong type or out of range takes its default) and written back with
// comments when the file is missing or was corrected.
package net.neoforged.neoforge.common;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    public void load(Path file) throws java.io.IOException {
        CommentedConfig read = null;
        if (Files.exists(file)) {
            try (var reader = Files.newBufferedReader(file)) {
                read = new TomlParser().parse(reader);
            }
        }
        boolean rewrite = read == null;
        CommentedConfig written = TomlFormat.instance().createConfig(LinkedHashMap::new);
        for (ConfigValue<?> value : values) {
            rewrite |= !value.read(read == null ? null : read.get(value.path));
            written.set(value.path, value.get());
            written.setComment(value.path, value.comment);
        }
        if (rewrite) {
            Files.createDirectories(file.getParent());
            new TomlWriter().write(written, file, WritingMode.REPLACE);
        }
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String[] comment = new String[0];

        /**
         * A comment set before push is not given to the section here; it stays for the next value
         * defined, where NeoForge puts it on the section.
         */
        public Builder push(String name) { path.add(name); return this; }
        public Builder pop() { path.remove(path.size() - 1); return this; }
        public Builder comment(String... comment) { this.comment = comment; return this; }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            return add(new IntValue(), key, defaultValue, raw -> raw instanceof Integer i && i >= min && i <= max ? i : null, "Range: " + min + " ~ " + max);
        }

        public DoubleValue defineInRange(String key, double defaultValue, double min, double max) {
            return add(new DoubleValue(), key, defaultValue, raw -> raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null, "Range: " + min + " ~ " + max);
        }

        public BooleanValue define(String key, boolean defaultValue) {
            return add(new BooleanValue(), key, defaultValue, raw -> raw instanceof Boolean b ? b : null, null);
        }

        private <T, V extends ConfigValue<T>> V add(V added, String key, T defaultValue, Function<Object, T> parser, String range) {
            ConfigValue<T> value = added;
            value.path = new ArrayList<>(path);
            value.path.add(key);
            value.defaultValue = defaultValue;
            value.parser = parser;
            List<String> lines = new ArrayList<>(List.of(comment));
            if (range != null) lines.add(range);
            value.comment = " " + String.join("\n ", lines);
            comment = new String[0];
            values.add(value);
            return added;
        }

        public ModConfigSpec build() { return new ModConfigSpec(List.copyOf(values)); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private List<String> path;
        private T defaultValue;
        private Function<Object, T> parser;
        private String comment;
        private T value;

        /** Takes the value read from the file; false when it was missing or invalid and the default was taken. */
        private boolean read(Object raw) {
            value = parser.apply(raw);
            if (value != null) return true;
            value = defaultValue;
            return false;
        }

        /**
         * Before load runs this gives the default, whereas NeoForge's ConfigValue throws when read
         * before its config is loaded.
         */
        @Override
        public T get() { return value == null ? defaultValue : value; }

    }

    public static class IntValue extends ConfigValue<Integer> {}

    public static class DoubleValue extends ConfigValue<Double> {}

    public static class BooleanValue extends ConfigValue<Boolean> {}
}
