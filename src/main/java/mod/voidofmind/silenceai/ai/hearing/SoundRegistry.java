package mod.voidofmind.silenceai.ai.hearing;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/**
 * Per-level list of recently-heard sounds. Goals pull from this
 * registry to decide whether to investigate a sound.
 *
 * Records expire after {@link #SOUND_LIFETIME_TICKS} game-ticks; each level
 * keeps at most {@link #MAX_TRACKED_PER_LEVEL} records, dropping the oldest first.
 */
public final class SoundRegistry {

    private static final int SOUND_LIFETIME_TICKS = 100; // 5 seconds
    private static final int MAX_TRACKED_PER_LEVEL = 64;

    /**
     * Levels are held weakly, so an unloaded level and its deque are freed once nothing else
     * holds the level. This is a plain HashMap-style structure, so it assumes single-threaded
     * server access.
     */
    private static final Map<ServerLevel, Deque<HeardSound>> BY_LEVEL = new WeakHashMap<>();

    private SoundRegistry() {}

    public static void record(ServerLevel level, Vec3 pos, float volume) {
        // New records go to the tail, so the deque stays ordered oldest first. That ordering is
        // what lets pollFirst trim the oldest record when the cap is exceeded.
        Deque<HeardSound> deque = BY_LEVEL.computeIfAbsent(level, l -> new ArrayDeque<>());
        deque.addLast(new HeardSound(pos, volume, level.getGameTime()));
        while (deque.size() > MAX_TRACKED_PER_LEVEL) {
            deque.pollFirst();
        }
    }

    /**
     * Finds the nearest heard sound that has not yet expired and whose
     * origin lies within its effective radius (based on {@code maxSearchRadius}
     * scaled by volume), or {@code null} if none qualifies.
     *
     * <p>This method is read-only &mdash; it never mutates the registry;
     * expired entries are removed by {@link #tickCleanup(ServerLevel)}.
     */
    public static HeardSound findNearestFresh(ServerLevel level, Vec3 origin, double maxSearchRadius) {
        Deque<HeardSound> deque = BY_LEVEL.get(level);
        if (deque == null) return null;
        long now = level.getGameTime();

        HeardSound best = null;
        double bestDistSq = Double.MAX_VALUE;
        for (HeardSound sound : deque) {
            // An age of exactly SOUND_LIFETIME_TICKS still counts as fresh; only records strictly
            // older are skipped. Stale entries may linger here until tickCleanup runs.
            if (now - sound.gameTimeHeard() > SOUND_LIFETIME_TICKS) continue;
            double distSq = sound.position().distanceToSqr(origin);
            double effectiveRadius = sound.effectiveRadius(maxSearchRadius);
            // Each sound has its own radius scaled by its volume, so a louder sound farther away
            // can qualify while a quieter, closer one does not.
            if (distSq > effectiveRadius * effectiveRadius) continue;
            if (distSq < bestDistSq) {
                bestDistSq = distSq;
                best = sound;
            }
        }
        return best;
    }

    /** Drops expired records for a level. */
    public static void tickCleanup(ServerLevel level) {
        Deque<HeardSound> deque = BY_LEVEL.get(level);
        if (deque == null) return;
        long now = level.getGameTime();
        // This uses the same strict-greater age test as findNearestFresh, so both methods agree on
        // what counts as expired.
        deque.removeIf(s -> now - s.gameTimeHeard() > SOUND_LIFETIME_TICKS);
    }
}
