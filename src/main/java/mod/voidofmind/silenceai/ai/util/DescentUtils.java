package mod.voidofmind.silenceai.ai.util;

import mod.voidofmind.silenceai.config.SilenceAIConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

/**
 * Helpers for the "walk off blocks toward a target" use case. Scans the column under a
 * destination XZ and estimates whether a mob can safely descend there given fall
 * distance and water (which is treated as cancelling fall damage).
 */
public final class DescentUtils {

    private DescentUtils() {}

    public record DescentResult(boolean safe, int landingY, boolean isWater) {}

    /**
     * Probes from the given XZ column downward looking for the first solid collision
     * block or a fluid. Reports whether falling to it is acceptable.
     */
    public static DescentResult evaluate(Level level, Mob mob, double x, double startY, double z) {
        // Scanning starts in the block containing startY but the first move goes down before
        // testing, so that block itself is never inspected.
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos((int) Math.floor(x), (int) Math.floor(startY), (int) Math.floor(z));
        int minY = level.getMinY();
        int scanned = 0;
        // The scan is capped at 64 blocks, so deeper drops are reported unsafe even with water
        // below.
        int maxScan = 64;

        while (cursor.getY() > minY && scanned < maxScan) {
            cursor.move(0, -1, 0);
            scanned++;
            FluidState fluid = level.getFluidState(cursor);
            // Fluid is checked before collision so a waterlogged block counts as a safe splash
            // landing, with any fall height; lava or any other fluid is no safe landing.
            if (!fluid.isEmpty()) {
                boolean water = fluid.is(FluidTags.WATER);
                return new DescentResult(water, cursor.getY() + 1, water);
            }
            // Blocks with no collision shape, such as grass or flowers, are fallen through as if
            // air.
            if (!level.getBlockState(cursor).isAir()
                    && !level.getBlockState(cursor).getCollisionShape(level, cursor).isEmpty()) {
                // The first step down is the block under the feet, so landing on it means zero
                // fall; for example, hitting ground on the 6th step means a 5-block fall.
                int fallDistance = scanned - 1;
                double estimatedHearts = estimateFallDamageHearts(fallDistance);
                boolean safe = estimatedHearts <= SilenceAIConfig.MAX_SAFE_FALL_DAMAGE_HEARTS.get();
                return new DescentResult(safe, cursor.getY() + 1, false);
            }
        }
        // Reaching the world floor or the scan cap reports unsafe, with landingY set back to the
        // start height.
        return new DescentResult(false, (int) startY, false);
    }

    /**
     * Vanilla-style fall damage: one damage point (half a heart) per block fallen past
     * 3 blocks. Feather falling and slow-fall effects are not accounted for.
     */
    private static double estimateFallDamageHearts(int fallDistanceBlocks) {
        // For example, a 7-block fall gives 4 points, which is 2 hearts.
        double damagePoints = Math.max(0, fallDistanceBlocks - 3);
        return damagePoints / 2.0;
    }

    /**
     * Whether a mob should be willing to descend from its current height toward this
     * position. Thin wrapper around {@link #evaluate} that treats water as always safe
     * and applies the fall damage cap otherwise.
     */
    public static boolean canReasonablyDescend(Level level, Mob mob, Vec3 towards) {
        // The scan starts at the mob's current feet height, not at the target's Y.
        DescentResult result = evaluate(level, mob, towards.x, mob.getY(), towards.z);
        return result.safe();
    }
}
