package mod.voidofmind.silenceai.ai.goals;

import java.util.EnumSet;

import mod.voidofmind.silenceai.ai.util.DescentUtils;
import mod.voidofmind.silenceai.config.SilenceAIConfig;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Chases the mob's target and, once it is lost from sight, its last known position.
 *
 * Behavior:
 *  - While target is visible: periodically re-path to the target.
 *  - When target disappears: path to last known position.
 *  - When navigation is done but the mob is still away from the last known
 *    position: DIRECT PURSUIT MODE — move directly using
 *    {@link net.minecraft.world.entity.ai.control.MoveControl} instead of pathfinding.
 *  - Direct pursuit still avoids unsafe descents.
 *  - Gives up once the target has been unseen for the configured memory time.
 */
public class PursueLastKnownLocationGoal extends Goal {

    private final Mob mob;
    private final double speedModifier;

    private LivingEntity target;
    private Vec3 lastKnownPos;
    private int ticksSinceLastSeen;
    private int ticksSinceRepath;
    private boolean directPursuitMode;

    public PursueLastKnownLocationGoal(Mob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        // MOVE and LOOK are claimed so that other movement goals cannot steer the mob while it
        // pursues.
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity t = mob.getTarget();
        if (t == null || !t.isAlive()) return false;
        // A visible target is not pursued while holding a ranged weapon.
        if (isHoldingRangedWeapon() && mob.getSensing().hasLineOfSight(t)) {
            return false;
        }
        // Target visible and already in melee reach: nothing to pursue.
        if (mob.getSensing().hasLineOfSight(t) && isWithinMeleeRange(t)) {
            return false;
        }
        return true;
    }

    private boolean isHoldingRangedWeapon() {
        ItemStack main = mob.getMainHandItem();
        return main.getItem() instanceof BowItem
            || main.getItem() instanceof CrossbowItem;
    }

    private boolean isWithinMeleeRange(LivingEntity t) {
        // The mob width is squared, so reach grows quadratically. For example, a mob width of 0.6
        // and a target width of 0.6 give a reach of 1.44 + 0.6 = 2.04, then 3.04 with the margin.
        // That value is compared against squared distance.
        double reach = mob.getBbWidth() * 2.0F * mob.getBbWidth() * 2.0F + t.getBbWidth();
        double effectiveReach = reach + 1.0D;
        return mob.distanceToSqr(t) <= effectiveReach * effectiveReach;
    }

    @Override
    public boolean canContinueToUse() {
        if (this.target == null || !this.target.isAlive()) return false;
        boolean seesTarget = canSeeTarget();
        // If target is visible AND we're holding a ranged weapon, stop pursue goal
        if (seesTarget && isHoldingRangedWeapon()) return false;
        // If target is in melee reach and visible, stop pursue goal
        if (seesTarget && isWithinMeleeRange(this.target)) return false;
        int memoryTicks = SilenceAIConfig.LAST_KNOWN_LOCATION_MEMORY_TICKS.get();
        // While the target is unseen, the goal survives only until ticksSinceLastSeen reaches the
        // configured memory time.
        return seesTarget || this.ticksSinceLastSeen < memoryTicks;
    }

    @Override
    public void start() {
        this.target = mob.getTarget();
        this.lastKnownPos = (this.target == null) ? null : this.target.position();
        this.ticksSinceLastSeen = 0;
        this.ticksSinceRepath = SilenceAIConfig.REPATH_INTERVAL_TICKS.get();
        this.directPursuitMode = false;
    }

    @Override
    public void stop() {
        this.target = null;
        this.lastKnownPos = null;
        this.directPursuitMode = false;
        mob.getNavigation().stop();
    }

    @Override
    public void tick() {
        // The target is re-read each tick, so a target switch by another goal is followed
        // immediately.
        this.target = mob.getTarget();
        if (this.target == null) return;
        mob.getLookControl().setLookAt(this.target, 30.0F, 30.0F);

        if (canSeeTarget()) {
            // Live chase path. Refresh lastKnownPos at every tick so the
            // last-known-location pursuit starts from where the target was last seen.
            this.lastKnownPos = this.target.position();
            this.ticksSinceLastSeen = 0;
            // Regaining sight resets the phase, so losing sight again starts a fresh path to the
            // new last known position.
            this.directPursuitMode = false;
            int repath = SilenceAIConfig.REPATH_INTERVAL_TICKS.get();
            // start() sets the counter to the interval, so the first repath happens on the very
            // first visible tick. After that the post-increment repaths every repath + 1 ticks.
            if (this.ticksSinceRepath++ >= repath) {
                this.ticksSinceRepath = 0;
                mob.getNavigation().moveTo(this.target, this.speedModifier);
            }
            return;
        }

        // No line of sight — enter / continue last-known-location pursuit.
        this.ticksSinceLastSeen++;
        if (this.lastKnownPos == null) return;

        // The first tick without sight issues a single pathfinding request. The flag then prevents
        // that request from being reissued every tick.
        if (!this.directPursuitMode) {
            // Phase 1: path to last known position
            this.directPursuitMode = true;
            mob.getNavigation().moveTo(
                this.lastKnownPos.x, this.lastKnownPos.y, this.lastKnownPos.z,
                this.speedModifier);
            return;
        }

        // Phase 2: direct pursuit mode — move directly once navigation is done
        // but the mob is still away from the last known pos
        if (mob.getNavigation().isDone()
                && stillFarFromLastKnown()
                && isDescentAheadSafe()) {
            mob.getMoveControl().setWantedPosition(
                this.lastKnownPos.x, this.lastKnownPos.y, this.lastKnownPos.z,
                this.speedModifier);
        }
    }

    private boolean canSeeTarget() {
        return this.target != null && mob.getSensing().hasLineOfSight(this.target);
    }

    private boolean stillFarFromLastKnown() {
        // The arrival threshold is 1.5 blocks, compared in squared form as 2.25.
        return mob.position().distanceToSqr(this.lastKnownPos) > (1.5D * 1.5D);
    }

    private boolean isDescentAheadSafe() {
        Vec3 forward = this.lastKnownPos.subtract(mob.position());
        // When the mob is almost directly below or above the point, normalize would be unstable,
        // so the step counts as safe.
        if (forward.horizontalDistanceSqr() < 1.0E-4D) return true;
        // The probe is one block ahead horizontally at the mob's own feet height, so only the next
        // step is checked for a drop.
        Vec3 stepTarget = mob.position().add(forward.normalize().scale(1.0D));
        DescentUtils.DescentResult result = DescentUtils.evaluate(
            mob.level(), mob, stepTarget.x, mob.getY(), stepTarget.z);
        return result.safe();
    }
}
