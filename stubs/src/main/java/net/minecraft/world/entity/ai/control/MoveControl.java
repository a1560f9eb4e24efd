// Stand-in of Minecraft's MoveControl: a MOVE_TO walks the mob toward the wanted position at speed modifier times
// its speed, and jumps for a one-block step up; the order holds for one tick only, as in the game.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class MoveControl {
    protected final Mob mob;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;
    protected double speedModifier;
    protected Operation operation = Operation.WAIT;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public void setWantedPosition(double x, double y, double z, double speed) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        speedModifier = speed;
        operation = Operation.MOVE_TO;
    }

    public void tick() {
        if (operation != Operation.MOVE_TO) {
            mob.setWalk(Vec3.ZERO);
            return;
        }
        operation = Operation.WAIT;
        Vec3 toWanted = new Vec3(wantedX - mob.getX(), 0, wantedZ - mob.getZ());
        double distance = toWanted.length();
        double speed = Math.min(distance, speedModifier * mob.getMovementSpeed());
        mob.setWalk(toWanted.normalize().scale(speed));
        // The game allows up to the width of wide mobs here, not a flat 1 block.
        if (wantedY - mob.getY() > 0.6 && distance < 1.0) mob.getJumpControl().jump();
    }

    public enum Operation {
        WAIT,
        MOVE_TO
    }
}
