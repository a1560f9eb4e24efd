// Stand-in of FML's mod loader: reads each META-INF/neoforge.mods.toml on the class path with night-config, scans the
// classes beside it for @Mod and @EventBusSubscriber of each mod id, constructs the first with a mod bus and a
// ModContainer, and registers the others on NeoForge.EVENT_BUS.
package net.neoforged.fml;

import java.io.Reader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ModLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger("ModLoader");
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";

    private ModLoader() {}

    public static List<ModContainer> loadMods() throws Exception {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        List<ModContainer> mods = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources(MODS_TOML))) {
            Path toml = Path.of(url.toURI());
            Config metadata;
            try (Reader reader = Files.newBufferedReader(toml)) {
                metadata = new TomlParser().parse(reader);
            }
            List<Class<?>> classes = scan(toml.getParent().getParent(), loader);
            List<Config> entries = metadata.get("mods");
            for (Config entry : entries) {
                String modId = entry.get("modId");
                LOGGER.info("Found mod {} ({} {}) in {}", modId, entry.get("displayName"), entry.get("version"), url);
                ModContainer container = new ModContainer(modId);
                // Each mod gets its own bus, but this loader posts no lifecycle events such as
                // FMLCommonSetupEvent on it, as FML does.
                IEventBus modBus = BusBuilder.builder().build();
                for (Class<?> type : classes) {
                    Mod mod = type.getAnnotation(Mod.class);
                    if (mod != null && mod.value().equals(modId)) {
                        // This finds only a public constructor taking exactly (IEventBus,
                        // ModContainer), while FML also accepts other parameter orders and a Dist.
                        type.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
                    }
                }
                for (Class<?> type : classes) {
                    EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                    if (subscriber != null && subscriber.modid().equals(modId)) NeoForge.EVENT_BUS.register(type);
                }
                mods.add(container);
            }
        }
        return mods;
    }

    private static List<Class<?>> scan(Path root, ClassLoader loader) throws Exception {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                if (name.endsWith(".class") && !name.contains("-")) {
                    classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, loader));
                }
            }
        }
        return classes;
    }
}
