// Stand-in of Minecraft's LookControl: turns the mob toward the point or entity it was told to look at this tick.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl {
    private final Mob mob;
    private Vec3 wanted;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    /**
     * Turn limits are ignored; the mob faces the point at once.
     */
    public void setLookAt(Entity entity, float maxYRot, float maxXRot) {
        wanted = entity.getEyePosition();
    }

    public void setLookAt(double x, double y, double z) {
        wanted = new Vec3(x, y, z);
    }

    public void tick() {
        if (wanted != null) mob.lookAt(wanted);
        wanted = null;
    }
}
