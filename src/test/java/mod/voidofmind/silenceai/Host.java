package mod.voidofmind.silenceai;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;

/** Test helper doing the host's part: the mod is loaded once, each test builds its own level. */
public final class Host {
    /**
     * This path is relative to the working directory, and every test reads and rewrites this one
     * file.
     */
    public static final Path CONFIG = Path.of("config", "silenceai-common.toml");
    private static ModContainer mod;

    private Host() {}

    /**
     * Loading happens once per run. If loading throws, mod stays null, so the next call tries
     * again. The failure is rethrown unchecked.
     */
    public static synchronized ModContainer mod() {
        if (mod == null) {
            try {
                // Only the first loaded container is kept.
                mod = ModLoader.loadMods().get(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return mod;
    }

    /** A fresh server level with a stone floor at y 63, so mobs stand at y 64. */
    public static ServerLevel world() {
        // The mod is always loaded before any level exists.
        mod();
        ServerLevel level = new ServerLevel();
        level.fill(-32, 63, -32, 32, 63, 32, Blocks.STONE);
        return level;
    }

    public static <T extends Entity> T spawn(Level level, EntityType<T> type, double x, double z) {
        T entity = type.create(level);
        // Adding 0.5 centres the entity on the block, and y 64 stands on the floor. For example,
        // spawn at (8, 0) gives (8.5, 64, 0.5).
        entity.setPos(x + 0.5, 64, z + 0.5);
        level.addFreshEntity(entity);
        return entity;
    }

    public static <T extends LivingEntity> T holding(T entity, Item item) {
        entity.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        return entity;
    }

    public static void tick(Level level, int ticks) {
        for (int i = 0; i < ticks; i++) level.tick();
    }

    /** Whether what the reference points at is freed once the garbage collector has run a few times. */
    public static boolean freed(WeakReference<?> ref) throws InterruptedException {
        // At most 20 rounds of a collection plus 10 ms each, so about 200 ms, before giving up.
        for (int i = 0; i < 20 && ref.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        return ref.get() == null;
    }

    public static List<Class<?>> goals(Mob mob) {
        return mob.goalSelector.getAvailableGoals().stream().<Class<?>>map(Goal::getClass).toList();
    }

    public static boolean running(Mob mob, Class<? extends Goal> type) {
        return mob.goalSelector.getRunningGoals().stream().anyMatch(type::isInstance);
    }

    /** Replaces one "key = value" line of the config file and has the host read the file again. */
    public static void setConfig(String key, String value) throws IOException {
        mod();
        // The key goes into the regex unquoted and the value into the replacement, so regex signs
        // in the key or $ and \ in the value are not literal. (?m) makes ^ and $ match per line,
        // and $1 keeps the indent and "key = ". A key that is not found leaves the file unchanged.
        String text = Files.readString(CONFIG).replaceAll("(?m)^(\\s*" + key + " = ).*$", "$1" + value);
        Files.writeString(CONFIG, text);
        mod.reloadConfigs();
    }

    /** Back to the defaults: the file is written anew. */
    public static void resetConfig() throws IOException {
        mod();
        // A missing file is not an error.
        Files.deleteIfExists(CONFIG);
        mod.reloadConfigs();
    }
}
