/*
 * Moves a mob out of the way when it stands between a nearby bow or crossbow holder and that
 * shooter's target. findBlockedAlly finds mobs in range that hold a ranged weapon and have a
 * target, and returns the first one whose shot line passes near this mob. start steps the mob
 * three blocks sideways from that line, and the goal runs until navigation finishes.
 */
package mod.voidofmind.silenceai.ai.goals;

import java.util.EnumSet;
import java.util.List;

import mod.voidofmind.silenceai.config.SilenceAIConfig;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class AvoidRangedAllyLineOfFireGoal extends Goal {
    private final Mob mob;
    private int cooldown;

    public AvoidRangedAllyLineOfFireGoal(Mob mob) {
        this.mob = mob;
        this.setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        // Same post-decrement pattern: one check in every 16 calls, counting failed ones.
        if (cooldown-- > 0) return false;
        cooldown = 15;
        return findBlockedAlly() != null;
    }

    @Override
    public boolean canContinueToUse() {
        return !this.mob.getNavigation().isDone();
    }

    @Override
    public void start() {
        Mob ally = findBlockedAlly();
        if (ally == null || ally.getTarget() == null) return;
        Vec3 shooterToTarget = ally.getTarget().position().subtract(ally.position()).normalize();
        // The horizontal perpendicular of the shot direction, e.g. a shot along +x gives (0,0,1),
        // so the move leaves the firing line.
        Vec3 perpendicular = new Vec3(-shooterToTarget.z, 0, shooterToTarget.x);
        Vec3 destination = this.mob.position().add(perpendicular.scale(3.0));
        this.mob.getNavigation().moveTo(destination.x, destination.y, destination.z, 1.1);
    }

    private Mob findBlockedAlly() {
        double searchRadius = SilenceAIConfig.AVOID_RANGED_ALLY_SEARCH_RADIUS.get();
        double lineWidth = SilenceAIConfig.AVOID_RANGED_ALLY_LINE_WIDTH.get();
        AABB box = this.mob.getBoundingBox().inflate(searchRadius);
        List<Mob> nearby = this.mob.level().getEntitiesOfClass(Mob.class, box,
                m -> m != this.mob && m.isAlive() && m.getTarget() != null && isHoldingRangedWeapon(m));
        // Returns the first match in list order, not the nearest shooter.
        for (Mob ally : nearby) {
            LivingEntity target = ally.getTarget();
            if (target == null) continue;
            if (isBetween(ally.position(), target.position(), this.mob.position(), lineWidth)) {
                return ally;
            }
        }
        return null;
    }

    private boolean isHoldingRangedWeapon(Mob m) {
        ItemStack main = m.getMainHandItem();
        return main.getItem() instanceof BowItem || main.getItem() instanceof CrossbowItem;
    }

    /**
     * Projects point onto the from-to segment. With shooter (0,0,0), target (10,0,0) and mob
     * (5,0,1), t is 0.5, the closest point is (5,0,0), the offset is 1, and the mob blocks if the
     * width is at least 1.
     */
    private boolean isBetween(Vec3 from, Vec3 to, Vec3 point, double maxOffset) {
        Vec3 line = to.subtract(from);
        double lineLenSq = line.lengthSqr();
        // A shooter and target at almost the same spot give no line to divide by.
        if (lineLenSq < 1.0e-4) return false;
        double t = point.subtract(from).dot(line) / lineLenSq;
        // Points within the first or last 5% of the segment, right beside the shooter or target,
        // don't count as blocking.
        if (t < 0.05 || t > 0.95) return false;
        Vec3 closestPointOnLine = from.add(line.scale(t));
        return point.distanceTo(closestPointOnLine) <= maxOffset;
    }
}
