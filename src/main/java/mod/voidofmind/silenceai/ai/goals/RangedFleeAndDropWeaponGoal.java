/*
 * Makes a mob holding a bow or crossbow in its main hand run from the nearest player within the
 * configured flee distance, and drop that weapon once the player is within the cornered distance.
 * canUse is throttled by a countdown, while canContinueToUse re-checks the weapon and player every
 * time, so dropping the weapon ends the goal.
 */
package mod.voidofmind.silenceai.ai.goals;

import java.util.EnumSet;

import mod.voidofmind.silenceai.config.SilenceAIConfig;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Ranged flee + drop weapon.
 *
 * When a mob holding a bow or crossbow has a player within the flee distance,
 * it runs away from that player; once the player is within the cornered
 * distance, it drops its weapon.
 */
public class RangedFleeAndDropWeaponGoal extends Goal {

    private final Mob mob;
    /**
     * Countdown for canUse: it starts at 0, so the first call checks; after a check it is reset to
     * 10, so the next ten calls return false and the eleventh checks again.
     */
    private int recheckCooldown;

    public RangedFleeAndDropWeaponGoal(Mob mob) {
        this.mob = mob;
        this.setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        if (recheckCooldown-- > 0) return false;
        recheckCooldown = 10;
        if (!isHoldingRangedWeapon()) return false;
        Player player = findNearbyPlayer();
        return player != null;
    }

    @Override
    public boolean canContinueToUse() {
        return isHoldingRangedWeapon() && findNearbyPlayer() != null;
    }

    @Override
    public void tick() {
        Player player = findNearbyPlayer();
        if (player == null) return;

        double corneredDistance = SilenceAIConfig.RANGED_MOB_CORNERED_DISTANCE.get();
        double distance = mob.distanceTo(player);

        // The cornered test comes before fleeing, so a player this close triggers the drop instead
        // of another retreat.
        if (distance <= corneredDistance) {
            dropMainHandAndGoMelee();
            return;
        }

        Vec3 awayVector = mob.position().subtract(player.position());
        // A player at the mob's exact position gives no usable direction, so a fixed +x direction
        // is used instead.
        if (awayVector.lengthSqr() < 1e-4) awayVector = new Vec3(1, 0, 0);
        // The destination is 10 blocks straight away from the player, recomputed every tick.
        awayVector = awayVector.normalize().scale(10.0D);

        Vec3 destination = mob.position().add(awayVector);
        mob.getNavigation().moveTo(destination.x, destination.y, destination.z, 1.2D);
        mob.getLookControl().setLookAt(player, 30.0F, 30.0F);
    }

    private void dropMainHandAndGoMelee() {
        ItemStack held = mob.getMainHandItem();
        // The copy is spawned before the hand is cleared, and only on the server level.
        if (!held.isEmpty() && mob.level() instanceof ServerLevel serverLevel) {
            mob.spawnAtLocation(serverLevel, held.copy());
            mob.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        }
        // Stop fleeing; without the ranged weapon this goal no longer continues.
        mob.getNavigation().stop();
    }

    private boolean isHoldingRangedWeapon() {
        ItemStack main = mob.getMainHandItem();
        return main.getItem() instanceof BowItem
            || main.getItem() instanceof CrossbowItem;
    }

    private Player findNearbyPlayer() {
        double range = SilenceAIConfig.RANGED_MOB_FLEE_DISTANCE.get();
        return mob.level().getNearestPlayer(mob, range);
    }
}
