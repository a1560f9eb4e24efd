/*
 * Lets a mob that has a target climb onto the nearest nearby entity accepted by a caller-given
 * predicate. It does this only when the mob is neither riding nor carrying a rider. The check runs
 * once every 61 calls. start searches again and mounts at once, and the goal ends right away.
 */
package mod.voidofmind.silenceai.ai.goals;

import java.util.EnumSet;
import java.util.List;
import java.util.function.Predicate;

import mod.voidofmind.silenceai.config.SilenceAIConfig;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.AABB;

public class MountAllyGoal extends Goal {
    private final Mob mob;
    /**
     * Decides which entities count as mounts; the liveness and no-rider checks in findMount are
     * applied on top of it.
     */
    private final Predicate<Entity> mountCandidatePredicate;
    private int cooldown;

    public MountAllyGoal(Mob mob, Predicate<Entity> mountCandidatePredicate) {
        this.mob = mob;
        this.mountCandidatePredicate = mountCandidatePredicate;
        this.setFlags(EnumSet.noneOf(Flag.class));
    }

    @Override
    public boolean canUse() {
        if (cooldown-- > 0) return false;
        // Reset before the target and riding checks, so a failed check still waits the full
        // interval.
        cooldown = 60;

        LivingEntity tgt = this.mob.getTarget();
        if (tgt == null) return false;
        if (this.mob.isPassenger() || this.mob.isVehicle()) return false;
        return findMount() != null;
    }

    @Override
    public boolean canContinueToUse() {
        return false;
    }

    @Override
    public void start() {
        // Searched again because a mount found in canUse may have died or taken a rider since.
        Entity mount = findMount();
        if (mount != null) {
            this.mob.startRiding(mount, true, true);
        }
    }

    private Entity findMount() {
        double radius = SilenceAIConfig.MOUNT_SEARCH_RADIUS.get();
        AABB box = this.mob.getBoundingBox().inflate(radius);
        List<Entity> candidates = this.mob.level().getEntities(this.mob, box,
                e -> e.isAlive() && !e.isVehicle() && this.mountCandidatePredicate.test(e));
        Entity closest = null;
        double closestDist = Double.MAX_VALUE;
        for (Entity e : candidates) {
            double d = this.mob.distanceToSqr(e);
            if (d < closestDist) {
                closestDist = d;
                closest = e;
            }
        }
        return closest;
    }
}
