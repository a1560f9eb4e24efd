// Stand-in of Minecraft's NodeEvaluator: hands out one Node per position for a search and finds a node's neighbours.
package net.minecraft.world.level.pathfinder;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;

public abstract class NodeEvaluator {
    private final Map<BlockPos, Node> nodes = new HashMap<>();
    protected Mob mob;

    /** Starts a search for the mob with no nodes yet. */
    public void prepare(Mob mob) {
        this.mob = mob;
        nodes.clear();
    }

    /** The node the mob stands in. */
    public Node getStart() {
        // Plain block position; the game's walker also adjusts the start for fluids and ledges.
        BlockPos at = mob.blockPosition();
        return getNode(at.getX(), at.getY(), at.getZ());
    }

    protected Node getNode(int x, int y, int z) {
        return nodes.computeIfAbsent(new BlockPos(x, y, z), p -> new Node(x, y, z));
    }

    public abstract int getNeighbors(Node[] neighbors, Node node);
}
