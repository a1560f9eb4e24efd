// Stand-in of Minecraft's Level: a world of blocks (air, a solid block, water, lava), game time and entities, that posts
// NeoForge's join, sound and tick events as the game does. Only the members the mod and the host call.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.PlayLevelSoundEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class Level {
    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private long gameTime;

    /** A client-side level when clientSide is true; mob AI runs only on the server. */
    public Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public long getGameTime() {
        return gameTime;
    }

    public int getMinY() {
        // Fixed here; the game takes it from the dimension type.
        return -64;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR);
    }

    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    public void setBlockAndUpdate(BlockPos pos, BlockState state) {
        blocks.put(new BlockPos(pos.getX(), pos.getY(), pos.getZ()), state);
    }

    /** Host helper: sets every block of the box between the two corners, both included. */
    public void fill(int x1, int y1, int z1, int x2, int y2, int z2, BlockState state) {
        for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++)
            for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); y++)
                for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++)
                    setBlockAndUpdate(new BlockPos(x, y, z), state);
    }

    /** Posts EntityJoinLevelEvent, then adds the entity unless a listener cancelled it. */
    public boolean addFreshEntity(Entity entity) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        return entities.add(entity);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) {
                found.add(type.cast(e));
            }
        }
        return found;
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        return getEntitiesOfClass(Entity.class, box, e -> e != except && filter.test(e));
    }

    /** The nearest living player within distance of the entity (any distance when it is negative), or null. */
    public Player getNearestPlayer(Entity from, double distance) {
        Player nearest = null;
        double best = distance < 0 ? Double.MAX_VALUE : distance * distance;
        for (Entity e : entities) {
            double d = e.distanceToSqr(from);
            // Spectators count here, while the game's lookup skips them.
            if (e instanceof Player p && p.isAlive() && d <= best) {
                best = d;
                nearest = p;
            }
        }
        return nearest;
    }

    /** A sound played at an entity, heard through PlayLevelSoundEvent.AtEntity. */
    public void playSound(Entity at, float volume) {
        NeoForge.EVENT_BUS.post(new PlayLevelSoundEvent.AtEntity(at, volume));
    }

    /** A sound played at a position, heard through PlayLevelSoundEvent.AtPosition. */
    public void playSound(Vec3 at, float volume) {
        NeoForge.EVENT_BUS.post(new PlayLevelSoundEvent.AtPosition(this, at, volume));
    }

    /** One game tick: every entity ticks, removed ones leave, time advances, then LevelTickEvent.Post. */
    public void tick() {
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.isRemoved()) e.tick();
        }
        entities.removeIf(Entity::isRemoved);
        gameTime++;
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(this));
    }
}
