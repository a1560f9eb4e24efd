package mod.voidofmind.silenceai.ai.pathfinding;

import mod.voidofmind.silenceai.config.SilenceAIConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.phys.Vec3;

/**
 * MoveControl that sprint-launches mobs across gaps. When there is no solid ground
 * (and no water) just ahead in the direction of the wanted position, the control
 * bumps the speed modifier and jumps early so the mob clears it.
 * <p>
 * All other behavior is delegated to vanilla.
 */
public class SprintJumpMoveControl extends MoveControl {

    /**
     * Install this on a mob in place of its default MoveControl to get gap run-ups.
     */
    public SprintJumpMoveControl(Mob mob) {
        super(mob);
    }

    @Override
    public void tick() {
        // Strafe, wait and jump operations are left untouched; the boost only applies while
        // heading to a target position.
        if (this.operation != MoveControl.Operation.MOVE_TO) {
            super.tick();
            return;
        }

        boolean aboutToCrossGap = isGapImmediatelyAhead();
        if (aboutToCrossGap) {
            double sprintMultiplier = SilenceAIConfig.SPRINT_SPEED_MULTIPLIER.get();
            // Boost the speed modifier for the run-up, never lowering it
            this.speedModifier = Math.max(this.speedModifier, this.speedModifier * sprintMultiplier);

            // Jump early if we're on the ground and there's empty space immediately ahead.
            if (this.mob.onGround()) {
                // Jumping is requested only from the ground, so airborne ticks do not queue
                // repeated jumps.
                this.mob.getJumpControl().jump();
            }
        }
        super.tick();
    }

    private boolean isGapImmediatelyAhead() {
        Vec3 pos = this.mob.position();
        Vec3 toTarget = new Vec3(this.wantedX - pos.x, 0, this.wantedZ - pos.z);
        // When the mob is already on its target column there is no direction to probe, and
        // normalising a near-zero vector would be meaningless.
        if (toTarget.lengthSqr() < 0.0001) return false;
        toTarget = toTarget.normalize();

        // Forward probe: if the block below the spot just ahead has no collision
        // shape and holds no water, we're about to fall.
        BlockPos aheadFeet = BlockPos.containing(pos.x + toTarget.x * 1.1, pos.y, pos.z + toTarget.z * 1.1);
        BlockPos belowAhead = aheadFeet.below();
        boolean groundAheadMissing = this.mob.level().getBlockState(belowAhead).getCollisionShape(this.mob.level(), belowAhead).isEmpty();
        // Water below counts as not-a-gap, so mobs wade in instead of leaping; lava is leapt.
        boolean waterAhead = this.mob.level().getFluidState(belowAhead).is(FluidTags.WATER);
        return groundAheadMissing && !waterAhead;
    }
}
