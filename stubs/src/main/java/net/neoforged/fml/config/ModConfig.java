// Stand-in of FML's ModConfig: a mod's config spec tied to its file, config/<modid>-<type>.toml, read with
// night-config. Loading takes each value that is there and in range, gives the others their default, and writes the
// file back with the values and their comments.
package net.neoforged.fml.config;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import net.neoforged.neoforge.common.ModConfigSpec;

public class ModConfig {
    private final ModConfigSpec spec;
    private final Path file;

    public ModConfig(Type type, ModConfigSpec spec, String modId) {
        this.spec = spec;
        this.file = Path.of("config", modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml");
    }

    /** Reads the file (none yet reads as empty), settles every value, and writes the file back. */
    public void load() {
        try {
            Files.createDirectories(file.getParent());
            try (CommentedFileConfig config = CommentedFileConfig.builder(file, TomlFormat.instance()).preserveInsertionOrder().sync().build()) {
                config.load();
                for (ModConfigSpec.ConfigValue<?> value : spec.getValues()) {
                    config.set(value.getPath(), value.load(config.get(value.getPath())));
                    if (value.getComment() != null) config.setComment(value.getPath(), " " + value.getComment());
                }
                config.save();
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    public enum Type {
        COMMON
    }
}
