package mod.voidofmind.silenceai.ai.hearing;

import net.minecraft.world.phys.Vec3;

/**
 * Immutable record of a sound the SilenceAI registry heard.
 *
 * @param position  where the sound occurred
 * @param volume    relative sound volume
 * @param gameTimeHeard  level game time when the sound was registered
 */
public record HeardSound(Vec3 position, float volume, long gameTimeHeard) {

    /** Effective audible radius given this sound's volume multiplier. */
    public double effectiveRadius(double baseRadius) {
        // Volume is floored at 0.25, so even a silent sound is audible at a quarter of the base
        // radius. For example, a base of 16 with volume 0.1 gives a radius of 4.
        return baseRadius * Math.max(0.25D, volume);
    }
}
