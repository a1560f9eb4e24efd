package mod.voidofmind.silenceai.ai.goals;

import java.lang.ref.WeakReference;
import java.util.EnumSet;

import mod.voidofmind.silenceai.ai.util.DescentUtils;
import mod.voidofmind.silenceai.config.SilenceAIConfig;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

public class PanicFromAttackerGoal extends Goal {
    private final Mob mob;
    /**
     * A weak reference lets the attacker be unloaded without this goal holding on to it.
     */
    private WeakReference<LivingEntity> attacker = new WeakReference<>(null);
    private boolean triggered;
    private int refreshTimer;

    public PanicFromAttackerGoal(Mob mob) {
        this.mob = mob;
        this.setFlags(EnumSet.of(Flag.MOVE));
    }

    /**
     * Nothing happens until the goal system next calls canUse.
     */
    public void notifyAttacked(LivingEntity attackingEntity) {
        this.attacker = new WeakReference<>(attackingEntity);
        this.triggered = true;
    }

    @Override
    public boolean canUse() {
        return this.triggered && this.attacker.get() != null && this.attacker.get().isAlive();
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity p = this.attacker.get();
        // Panic stops when the attacker is gone or 32 or more blocks away.
        return p != null && p.isAlive() && this.mob.distanceTo(p) < 32.0;
    }

    @Override
    public void start() {
        this.refreshTimer = 0;
        runAwayNow();
    }

    @Override
    public void stop() {
        // The trigger is cleared on stop, so a new hit is needed to start panicking again.
        this.triggered = false;
        this.attacker.clear();
    }

    @Override
    public void tick() {
        // The first tick after start also recomputes the path, because start sets the timer to 0.
        if (this.refreshTimer-- <= 0) {
            runAwayNow();
            this.refreshTimer = 10; // recompute every 0.5s
        }
    }

    private void runAwayNow() {
        LivingEntity p = this.attacker.get();
        if (p == null) return;
        // Pick a path that is "reasonable descent" - fewer falls preferred.
        // Compute away vector and a perpendicular variant if the direct path descends too far.
        // Only the horizontal part counts, so an attacker above or below still gives a way to run.
        Vec3 away = new Vec3(this.mob.getX() - p.getX(), 0, this.mob.getZ() - p.getZ());
        // If the attacker stands in the mob's own column, a fixed direction avoids normalizing a
        // zero vector.
        if (away.lengthSqr() < 1.0e-4) away = new Vec3(1, 0, 0);
        away = away.normalize();
        // Use config-driven panic speed for navigator.moveTo speed parameter.
        double spd = SilenceAIConfig.PANIC_SPEED_MULTIPLIER.get();
        Vec3 dest = this.mob.position().add(away.scale(16.0));
        if (!DescentUtils.canReasonablyDescend(this.mob.level(), mob, dest)) {
            // Try rotating 90 degrees to find non-falling direction.
            Vec3 sideways = new Vec3(-away.z, 0, away.x);
            Vec3 sideDest = this.mob.position().add(sideways.scale(16.0));
            if (DescentUtils.canReasonablyDescend(this.mob.level(), mob, sideDest)) {
                dest = sideDest;
            } else {
                // Otherwise move only a short distance away from the attacker.
                dest = this.mob.position().add(away.scale(4.0));
            }
        }
        this.mob.getNavigation().moveTo(dest.x, dest.y, dest.z, spd);
    }
}
