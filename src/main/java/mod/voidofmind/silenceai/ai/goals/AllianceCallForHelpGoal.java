/*
 * Lets a mob pull in nearby allies when it fights a certain kind of enemy. canUse looks up the
 * mob's type in the conditional-ally table and checks whether its current target is one of the
 * trigger types. start then gives that same target to every living, idle mob of the ally type
 * inside the configured radius, and the goal ends at once.
 */
package mod.voidofmind.silenceai.ai.goals;

import java.util.EnumSet;
import java.util.List;

import mod.voidofmind.silenceai.ai.alliance.AllianceRegistry;
import mod.voidofmind.silenceai.config.SilenceAIConfig;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.AABB;

public class AllianceCallForHelpGoal extends Goal {
    private final Mob mob;
    private int cooldown;

    public AllianceCallForHelpGoal(Mob mob) {
        this.mob = mob;
        // No flags, so this goal never blocks other goals.
        this.setFlags(EnumSet.noneOf(Flag.class));
    }

    @Override
    public boolean canUse() {
        // Post-decrement from 0 means the first call checks, and after that only one call in every
        // 31 gets past this line.
        if (cooldown-- > 0) return false;
        // Reset before the target checks, so a failed check still waits the full interval.
        cooldown = 30;
        LivingEntity tgt = this.mob.getTarget();
        if (tgt == null) return false;
        AllianceRegistry.ConditionalAlly ca = AllianceRegistry.CONDITIONAL_ALLIES.get(this.mob.getType());
        return ca != null && ca.triggerEnemyTypes().contains(tgt.getType());
    }

    @Override
    public boolean canContinueToUse() {
        // Returning false means start runs once per activation and the goal stops right after.
        return false; // Instantaneous assist
    }

    @Override
    public void start() {
        LivingEntity tgt = this.mob.getTarget();
        AllianceRegistry.ConditionalAlly ca = AllianceRegistry.CONDITIONAL_ALLIES.get(this.mob.getType());
        if (tgt == null || ca == null) return;

        double radius = SilenceAIConfig.ALLIANCE_HELP_RADIUS.get();
        AABB box = this.mob.getBoundingBox().inflate(radius);
        EntityType<?> allyType = ca.allyType();
        List<Mob> reinforcements = this.mob.level().getEntitiesOfClass(Mob.class, box,
                m -> m.getType() == allyType && m.isAlive() && m.getTarget() == null);
        for (Mob helper : reinforcements) {
            helper.setTarget(tgt);
        }
    }
}
