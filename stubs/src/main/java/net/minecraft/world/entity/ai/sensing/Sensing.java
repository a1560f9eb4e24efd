// Stand-in of Minecraft's Sensing: line of sight is a ray from eye to eye that no solid block cuts.
package net.minecraft.world.entity.ai.sensing;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class Sensing {
    private final Mob mob;

    public Sensing(Mob mob) {
        this.mob = mob;
    }

    public boolean hasLineOfSight(Entity other) {
        if (other.level() != mob.level()) return false;
        Vec3 from = mob.getEyePosition();
        Vec3 ray = other.getEyePosition().subtract(from);
        // Samples a point every 0.1 block, while the game clips the ray exactly.
        int steps = (int) Math.ceil(ray.length() / 0.1);
        for (int i = 1; i < steps; i++) {
            Vec3 p = from.add(ray.scale((double) i / steps));
            BlockPos pos = BlockPos.containing(p.x, p.y, p.z);
            if (!mob.level().getBlockState(pos).getCollisionShape(mob.level(), pos).isEmpty()) return false;
        }
        return true;
    }
}
