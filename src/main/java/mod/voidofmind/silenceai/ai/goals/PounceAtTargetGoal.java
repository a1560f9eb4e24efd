package mod.voidofmind.silenceai.ai.goals;

import java.util.EnumSet;

import mod.voidofmind.silenceai.config.SilenceAIConfig;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Pounce: when a mob on the ground is within the configured distance window of
 * its target, launch it at the target.
 *
 *  - only while the mob stands on the ground and is not riding anything,
 *  - not allowed when mob carries a ranged (bow/crossbow) weapon,
 *  - range and velocity controlled by config.
 */
public class PounceAtTargetGoal extends Goal {

    private final Mob mob;
    private int cooldownTicks;

    public PounceAtTargetGoal(Mob mob) {
        this.mob = mob;
        // No flags, so this goal never claims MOVE, LOOK or JUMP and can run beside a goal that
        // holds them.
        this.setFlags(EnumSet.noneOf(Flag.class));
    }

    @Override
    public boolean canUse() {
        // The cooldown is decremented on every canUse poll, so it counts down only while the goal
        // is polled; 40 polls after a pounce it reaches zero and checks resume.
        if (cooldownTicks-- > 0) return false;
        LivingEntity target = mob.getTarget();
        if (target == null) return false;
        if (!mob.onGround() || mob.isPassenger()) return false;
        if (isHoldingRangedWeapon()) return false; // ranged mobs do not pounce

        // Pounce only across a gap between the configured min and max range.
        double distance = mob.distanceTo(target);
        double min = SilenceAIConfig.POUNCE_MIN_RANGE.get();
        double max = SilenceAIConfig.POUNCE_MAX_RANGE.get();
        return distance >= min && distance <= max;
    }

    private boolean isHoldingRangedWeapon() {
        ItemStack main = mob.getMainHandItem();
        return main.getItem() instanceof BowItem || main.getItem() instanceof CrossbowItem;
    }

    @Override
    public boolean canContinueToUse() {
        // Returning false ends the goal after start() has applied a single impulse; the mob then
        // flies on its own momentum.
        return false; // one-shot
    }

    @Override
    public void start() {
        LivingEntity target = mob.getTarget();
        if (target == null) return;

        Vec3 toTarget = target.position().subtract(mob.position());
        // The floor of 0.001 stops a division by zero when the target is directly above or below;
        // the direction then stays finite, at most pointing sideways.
        double horizontal = Math.max(0.001D, toTarget.horizontalDistance());
        Vec3 direction = new Vec3(toTarget.x / horizontal, 0.0D, toTarget.z / horizontal);
        double speed = SilenceAIConfig.POUNCE_VELOCITY.get();

        // Vertical lift grows with speed but has a 0.2 floor. For example, a speed of 1.0 gives a
        // lift of 0.6, and a speed of 0 still gives a small 0.2 hop.
        Vec3 jump = new Vec3(
            direction.x * speed,
            0.4D * speed + 0.2D,          // arc upward
            direction.z * speed
        );
        // The impulse is added to the current motion rather than replacing it, so existing
        // momentum carries through.
        mob.setDeltaMovement(mob.getDeltaMovement().add(jump));
        cooldownTicks = 40;               // 2 s cooldown
    }
}
