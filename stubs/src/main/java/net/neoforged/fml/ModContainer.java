// Stand-in of FML's ModContainer: a loaded mod, holding the configs it registered.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final String modId;
    private final List<ModConfig> configs = new ArrayList<>();

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public String getModId() {
        return modId;
    }

    /** Ties the spec to config/<modid>-<type>.toml and loads it at once. */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        ModConfig config = new ModConfig(type, spec, modId);
        configs.add(config);
        config.load();
    }

    /** Host call: reads every config file of this mod again, as the game does when a file changes. */
    public void reloadConfigs() {
        configs.forEach(ModConfig::load);
    }
}
