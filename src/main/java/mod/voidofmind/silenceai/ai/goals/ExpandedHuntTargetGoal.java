/*
 * Gives a mob without a target a wider prey list. Every 41 calls canUse searches a 16-block box
 * for living entities of the listed types. It skips any cow that has another living cow nearby and
 * keeps the closest remaining candidate. start sets that candidate as the mob's target, and the
 * goal ends at once.
 */
package mod.voidofmind.silenceai.ai.goals;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import mod.voidofmind.silenceai.config.SilenceAIConfig;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.phys.AABB;

public class ExpandedHuntTargetGoal extends Goal {
    // Entity types this mob may hunt; cows only when no other cow is nearby.
    private static final Set<EntityType<?>> BASE_PREY = Set.of(
            EntityType.SHEEP,
            EntityType.CHICKEN,
            EntityType.SKELETON,
            EntityType.WITHER_SKELETON,
            EntityType.STRAY,
            EntityType.PIG,
            EntityType.RABBIT,
            EntityType.HUSK,
            EntityType.COW,
            EntityType.COD,
            EntityType.SALMON,
            EntityType.TROPICAL_FISH,
            EntityType.PUFFERFISH
    );

    private final Mob mob;
    private int recheckCooldown;
    private LivingEntity foundTarget;

    public ExpandedHuntTargetGoal(Mob mob) {
        this.mob = mob;
        this.setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        // Checked before the cooldown, so the countdown only runs while the mob has no target.
        if (this.mob.getTarget() != null) return false;
        if (recheckCooldown-- > 0) return false;
        recheckCooldown = 40;
        foundTarget = findPrey();
        return foundTarget != null;
    }

    @Override
    public void start() {
        // Uses the candidate that canUse just stored, so start depends on canUse running right
        // before it.
        this.mob.setTarget(this.foundTarget);
    }

    @Override
    public boolean canContinueToUse() {
        // Instant attempt. The 40-tick cooldown controls re-evaluation interval - this goal
        // does no ongoing work once the target is acquired.
        return false;
    }

    private LivingEntity findPrey() {
        // A fixed radius, not read from config; inflating the bounding box gives a cube, so
        // diagonal candidates can be more than 16 blocks away.
        double huntRadius = 16.0;
        AABB box = this.mob.getBoundingBox().inflate(huntRadius);
        List<LivingEntity> candidates = this.mob.level().getEntitiesOfClass(
                LivingEntity.class, box,
                e -> e.isAlive() && BASE_PREY.contains(e.getType())
        );
        LivingEntity closest = null;
        double closestDist = Double.MAX_VALUE;
        for (LivingEntity c : candidates) {
            // Cow aloneness check
            if (c instanceof Cow cow && !isCowAlone(cow)) continue;
            // Squared distance keeps the same order as true distance, so the nearest candidate
            // still wins.
            double d = this.mob.distanceToSqr(c);
            if (d < closestDist) {
                closestDist = d;
                closest = c;
            }
        }
        return closest;
    }

    /**
     * Any other living cow inside the configured radius around this cow's box makes it not alone.
     */
    private boolean isCowAlone(Cow cow) {
        double radius = SilenceAIConfig.COW_ALONE_CHECK_RADIUS.get();
        AABB box = cow.getBoundingBox().inflate(radius);
        List<Cow> otherCows = cow.level().getEntitiesOfClass(Cow.class, box,
                c -> c != cow && c.isAlive());
        return otherCows.isEmpty();
    }
}
