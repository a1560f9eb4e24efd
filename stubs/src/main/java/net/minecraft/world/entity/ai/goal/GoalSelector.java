// Stand-in of Minecraft's GoalSelector, with the game's rules: a running goal stops once canContinueToUse fails; a
// goal's canUse is asked only when each of its flags is free or held by a goal with a higher number, which it then
// takes over; goals without flags never block; equal numbers never take over.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class GoalSelector {
    private final List<WrappedGoal> goals = new ArrayList<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) {
        goals.add(new WrappedGoal(priority, goal));
    }

    public List<Goal> getAvailableGoals() {
        return goals.stream().map(WrappedGoal::goal).toList();
    }

    public List<Goal> getRunningGoals() {
        return goals.stream().filter(w -> w.running).map(WrappedGoal::goal).toList();
    }

    public void tick() {
        for (WrappedGoal w : goals) {
            if (w.running && !w.goal.canContinueToUse()) w.stop();
        }
        lockedFlags.values().removeIf(w -> !w.running);
        for (WrappedGoal w : goals) {
            if (w.running || !w.goal.getFlags().stream().allMatch(f -> canTakeOver(w, f)) || !w.goal.canUse()) continue;
            for (Goal.Flag f : w.goal.getFlags()) {
                WrappedGoal old = lockedFlags.put(f, w);
                if (old != null && old.running) old.stop();
            }
            w.running = true;
            w.goal.start();
        }
        for (WrappedGoal w : goals) {
            if (w.running) w.goal.tick();
        }
    }

    private boolean canTakeOver(WrappedGoal w, Goal.Flag flag) {
        WrappedGoal holder = lockedFlags.get(flag);
        // The game also lets a running goal refuse takeover through isInterruptable; every goal
        // yields here.
        return holder == null || w.priority < holder.priority;
    }

    private static final class WrappedGoal {
        private final int priority;
        private final Goal goal;
        private boolean running;

        private WrappedGoal(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }

        private Goal goal() {
            return goal;
        }

        private void stop() {
            running = false;
            goal.stop();
        }
    }
}
