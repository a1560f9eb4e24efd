/*
 * Pulls an idle mob toward the nearest other living mob of its own type when that mob is further
 * away than the configured spacing. The check runs once every 61 calls while the mob has no
 * target. Movement stops when navigation finishes or the mob gets a target.
 */
package mod.voidofmind.silenceai.ai.goals;

import java.util.EnumSet;
import java.util.List;

import mod.voidofmind.silenceai.config.SilenceAIConfig;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.AABB;

public class PackFormationGoal extends Goal {
    private final Mob mob;
    private int recheckCooldown;

    public PackFormationGoal(Mob mob) {
        this.mob = mob;
        this.setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        // Checked before the cooldown, so the countdown pauses while the mob is fighting.
        if (this.mob.getTarget() != null) return false;
        if (recheckCooldown-- > 0) return false;
        recheckCooldown = 60;

        Mob nearest = findNearestSameSpecies();
        if (nearest == null) return false;

        double spacing = SilenceAIConfig.PACK_DESIRED_SPACING.get();
        // With a spacing of 4, a packmate 10 blocks away starts a move, while one 3 blocks away
        // doesn't.
        return this.mob.distanceTo(nearest) > spacing;
    }

    @Override
    public void start() {
        Mob nearest = findNearestSameSpecies();
        if (nearest != null) {
            // Paths to the packmate itself, not to a point at the spacing distance.
            this.mob.getNavigation().moveTo(nearest, 1.0);
        }
    }

    @Override
    public boolean canContinueToUse() {
        // Getting a target mid-move ends the regroup so combat goals can take over.
        return !this.mob.getNavigation().isDone() && this.mob.getTarget() == null;
    }

    private Mob findNearestSameSpecies() {
        double radius = SilenceAIConfig.PACK_FORMATION_SEARCH_RADIUS.get();
        AABB box = this.mob.getBoundingBox().inflate(radius);
        List<Mob> candidates = this.mob.level().getEntitiesOfClass(Mob.class, box,
                m -> m != this.mob && m.isAlive() && m.getType() == this.mob.getType());
        Mob closest = null;
        double closestDist = Double.MAX_VALUE;
        for (Mob m : candidates) {
            double d = this.mob.distanceToSqr(m);
            if (d < closestDist) {
                closestDist = d;
                closest = m;
            }
        }
        return closest;
    }
}
