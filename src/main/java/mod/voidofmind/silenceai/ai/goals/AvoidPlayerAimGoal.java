/*
 * Makes a mob step sideways when the nearest player holds a weapon, is within a distance chosen by
 * weapon type, and aims at the mob's centre. canUse and start each run the same search. start
 * sends the mob four blocks to the side of the line to the player and arms a 30-call cooldown. The
 * goal runs until navigation finishes.
 */
package mod.voidofmind.silenceai.ai.goals;

import mod.voidofmind.silenceai.ai.util.CrosshairUtils;
import mod.voidofmind.silenceai.config.SilenceAIConfig;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class AvoidPlayerAimGoal extends Goal {
    private final Mob mob;
    private int cooldown;

    public AvoidPlayerAimGoal(Mob mob) {
        this.mob = mob;
    }

    @Override
    public boolean canUse() {
        // The cooldown is set only in start, so while no threat is found the search runs on every
        // call.
        if (this.cooldown > 0) {
            this.cooldown--;
            return false;
        }
        return findThreateningPlayer() != null;
    }

    @Override
    public void start() {
        Player p = findThreateningPlayer();
        if (p == null) return;

        // Strafe sideways relative to the player.
        Vec3 away = this.mob.position().subtract(p.position()).normalize();
        // Turns the horizontal part of away by 90 degrees, e.g. away (1,0,0) gives strafe (0,0,1),
        // so the mob moves across the player's aim instead of away from it.
        Vec3 strafe = new Vec3(-away.z, 0, away.x);
        Vec3 destination = this.mob.position().add(strafe.scale(4.0));
        this.mob.getNavigation().moveTo(destination.x, destination.y, destination.z, 1.15);
        this.cooldown = 30;
    }

    @Override
    public boolean canContinueToUse() {
        return !this.mob.getNavigation().isDone();
    }

    private Player findThreateningPlayer() {
        double meleeDist = SilenceAIConfig.MELEE_AVOID_LOS_DISTANCE.get();
        double rangedDist = SilenceAIConfig.RANGED_AVOID_LOS_DISTANCE.get();
        // Searching with the larger distance lets either threshold be met, and isThreatening then
        // applies the one that matches the weapon.
        double searchRadius = Math.max(meleeDist, rangedDist);
        // Only the single nearest player is checked, so an aiming player further away is not seen.
        Player nearest = this.mob.level().getNearestPlayer(this.mob, searchRadius);
        return isThreatening(nearest) ? nearest : null;
    }

    private boolean isThreatening(Player p) {
        if (p == null || !CrosshairUtils.isHoldingWeapon(p)) return false;
        boolean ranged = CrosshairUtils.isHoldingRangedWeapon(p);
        double distance = this.mob.distanceTo(p);
        double threshold = ranged
                ? SilenceAIConfig.RANGED_AVOID_LOS_DISTANCE.get()
                : SilenceAIConfig.MELEE_AVOID_LOS_DISTANCE.get();
        if (distance > threshold) return false;
        return CrosshairUtils.isPlayerAimingAt(p, this.mob.getBoundingBox().getCenter(), 12.0);
    }
}
