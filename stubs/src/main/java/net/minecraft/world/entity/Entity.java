// Stand-in of Minecraft's Entity: position, box, plain motion (gravity, landing and walls of solid blocks, momentum
// through the air), riding and item drops. Only the members the mod and the host call.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static final double GROUND_FRICTION = 0.5;
    private final EntityType<?> type;
    private final RandomSource random = RandomSource.create();
    private final List<Entity> passengers = new ArrayList<>();
    private Level level;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround;
    private boolean removed;
    private float xRot;
    private float yRot;
    private Entity vehicle;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public RandomSource getRandom() { return random; }
    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public BlockPos blockPosition() { return BlockPos.containing(position.x, position.y, position.z); }
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public boolean onGround() { return onGround; }
    public float getBbWidth() { return type.getWidth(); }
    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    public void discard() { removed = true; }

    public AABB getBoundingBox() {
        double r = getBbWidth() / 2.0;
        return new AABB(getX() - r, getY(), getZ() - r, getX() + r, getY() + type.getHeight(), getZ() + r);
    }

    public Vec3 getEyePosition() {
        return position.add(new Vec3(0, type.getHeight() * 0.85, 0));
    }

    public double distanceToSqr(Entity other) { return position.distanceToSqr(other.position); }
    public float distanceTo(Entity other) { return (float) position.distanceTo(other.position); }

    public void setRot(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /** Host helper: turns the entity's eyes toward a point. */
    public void lookAt(Vec3 target) {
        Vec3 d = target.subtract(getEyePosition());
        setRot((float) Math.toDegrees(Math.atan2(-d.x, d.z)), (float) -Math.toDegrees(Math.atan2(d.y, d.horizontalDistance())));
    }

    /**
     * The partialTicks argument is ignored here, unlike Minecraft, which uses it to interpolate
     * the rotation between the last tick and this one.
     */
    public Vec3 getViewVector(float partialTicks) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public boolean isPassenger() { return vehicle != null; }
    public boolean isVehicle() { return !passengers.isEmpty(); }
    public Entity getVehicle() { return vehicle; }

    /**
     * A rider that is already on a vehicle is refused in this stub, unlike Minecraft, which
     * dismounts it first and then seats it on the new mount; force and sendEvent are ignored.
     */
    public boolean startRiding(Entity mount, boolean force, boolean sendEvent) {
        if (mount == this || vehicle != null) return false;
        vehicle = mount;
        mount.passengers.add(this);
        return true;
    }

    /**
     * An empty stack still spawns an item entity here, unlike Minecraft, which returns null for an
     * empty stack.
     */
    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) {
        ItemEntity item = new ItemEntity(level, getX(), getY(), getZ(), stack);
        level.addFreshEntity(item);
        return item;
    }

    /** Plain motion: a passenger sits on its vehicle; others move, stopped by solid blocks, and fall. */
    public void tick() {
        if (vehicle != null) {
            setPos(vehicle.getX(), vehicle.getY() + vehicle.type.getHeight(), vehicle.getZ());
            return;
        }
        Vec3 v = deltaMovement;
        AABB box = getBoundingBox();
        double dy = clip(box, 1, v.y);
        double dx = clip(box.move(0, dy, 0), 0, v.x);
        double dz = clip(box.move(dx, dy, 0), 2, v.z);
        setPos(getX() + dx, getY() + dy, getZ() + dz);
        onGround = v.y < 0 && dy != v.y;
        // Air keeps all horizontal speed and the ground halves it in this stub, unlike Minecraft,
        // where a living entity keeps only 0.91 of its horizontal speed each tick in the air and
        // about 0.546 (block friction 0.6 times 0.91) on plain ground.
        double friction = onGround ? GROUND_FRICTION : 1.0;
        deltaMovement = new Vec3(dx != v.x ? 0 : v.x * friction, ((dy != v.y ? 0 : v.y) - 0.08) * 0.98,
                dz != v.z ? 0 : v.z * friction);
    }

    /** How far the box can move along one axis (0 x, 1 y, 2 z) before a solid block stops it. */
    private double clip(AABB box, int axis, double d) {
        double[] min = {box.minX, box.minY, box.minZ};
        double[] max = {box.maxX, box.maxY, box.maxZ};
        double[] lo = min.clone();
        double[] hi = max.clone();
        if (d > 0) hi[axis] += d; else lo[axis] += d;
        for (int x = (int) Math.floor(lo[0] + 1.0E-7); x <= (int) Math.floor(hi[0] - 1.0E-7); x++)
            for (int y = (int) Math.floor(lo[1] + 1.0E-7); y <= (int) Math.floor(hi[1] - 1.0E-7); y++)
                for (int z = (int) Math.floor(lo[2] + 1.0E-7); z <= (int) Math.floor(hi[2] - 1.0E-7); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    // Any block with a collision shape that is not empty stops the box as a full
                    // cube here, unlike Minecraft, which collides with the shape itself, such as a
                    // slab or a fence.
                    if (level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()) continue;
                    int b = axis == 0 ? x : axis == 1 ? y : z;
                    if (d > 0 && b >= max[axis] - 1.0E-7) d = Math.min(d, b - max[axis]);
                    if (d < 0 && b + 1 <= min[axis] + 1.0E-7) d = Math.max(d, b + 1 - min[axis]);
                }
        return d;
    }

    @Override
    public String toString() {
        return type + String.format("@(%.1f, %.1f, %.1f)", getX(), getY(), getZ());
    }
}
