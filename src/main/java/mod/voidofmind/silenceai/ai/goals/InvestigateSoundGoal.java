/*
 * Makes a mob walk toward the nearest fresh sound the sound registry holds within the configured
 * hearing radius. Hostile mobs only listen while they have no target. Passive mobs go only on a
 * random roll, and a failed roll locks them out for 40 calls. While it runs, the goal keeps the
 * mob looking at the spot for up to 60 ticks, and stop arms a 20-call lockout.
 */
package mod.voidofmind.silenceai.ai.goals;

import java.util.EnumSet;

import mod.voidofmind.silenceai.ai.hearing.HeardSound;
import mod.voidofmind.silenceai.ai.hearing.SoundRegistry;
import mod.voidofmind.silenceai.config.SilenceAIConfig;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

public class InvestigateSoundGoal extends Goal {
    private final Mob mob;
    private final boolean isHostile;
    private Vec3 investigateTarget;
    private int investigateTicks;
    private int cooldown;

    public InvestigateSoundGoal(Mob mob, boolean isHostile) {
        this.mob = mob;
        this.isHostile = isHostile;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        // Decremented only while positive, so the lockouts set here and in stop count down to zero
        // and stay there.
        if (cooldown > 0) { cooldown--; return false; }
        // The sound registry is queried with a ServerLevel, so on a client level the goal never
        // starts.
        if (!(this.mob.level() instanceof ServerLevel sl)) return false;
        if (isHostile && this.mob.getTarget() != null) return false;

        double radius = SilenceAIConfig.HEARING_BASE_RADIUS.get();
        HeardSound best = SoundRegistry.findNearestFresh(sl, this.mob.position(), radius);
        if (best == null) return false;

        if (!isHostile) {
            double chance = SilenceAIConfig.PASSIVE_INVESTIGATE_CHANCE.get();
            // With a chance of 0.3, nextDouble in [0,1) is above it about 70% of the time, so most
            // sounds are ignored.
            if (this.mob.getRandom().nextDouble() > chance) {
                // rolled not to investigate this sound, suppress for a short window
                cooldown = 40;
                return false;
            }
        }

        investigateTarget = best.position();
        return true;
    }

    @Override
    public void start() {
        investigateTicks = 0;
        if (investigateTarget != null) {
            double dist = this.mob.position().distanceTo(investigateTarget);
            // Closer sounds are approached faster:
            //   <6 blocks  -> 1.2
            //   <12 blocks -> 1.0
            //   else       -> 0.8
            double spd = dist < 6 ? 1.2 : dist < 12 ? 1.0 : 0.8;
            this.mob.getNavigation().moveTo(investigateTarget.x, investigateTarget.y, investigateTarget.z, spd);
        }
    }

    @Override
    public boolean canContinueToUse() {
        // Ends after 60 ticks even if the path isn't done, so a far sound doesn't hold the mob
        // forever.
        return investigateTarget != null && investigateTicks < 60 && !this.mob.getNavigation().isDone();
    }

    @Override
    public void tick() {
        investigateTicks++;
        this.mob.getLookControl().setLookAt(investigateTarget.x, investigateTarget.y, investigateTarget.z);
    }

    @Override
    public void stop() {
        // Clearing the spot means the next activation must find a fresh sound again.
        investigateTarget = null;
        cooldown = 20; // brief lockout before re-investigating
    }
}
