// Stand-in of Minecraft's WalkNodeEvaluator: plain walking neighbours, the four sides at the same height, one block
// up, or up to three down, each with free feet and head; and the path type of a cell.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.material.FluidState;

public class WalkNodeEvaluator extends NodeEvaluator {
    /**
     * Fixed here; the game asks the mob how far it may fall.
     */
    private static final int MAX_DROP = 3;
    /**
     * Only the four sides; the game's walker also tries diagonal moves.
     */
    private static final int[][] SIDES = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};

    @Override
    public int getNeighbors(Node[] neighbors, Node node) {
        int count = 0;
        for (int[] side : SIDES) {
            Node next = findAcceptedNode(node, node.x + side[0], node.z + side[1]);
            if (next != null && !next.closed && count < neighbors.length) neighbors[count++] = next;
        }
        return count;
    }

    private Node findAcceptedNode(Node from, int x, int z) {
        if (solid(x, from.y, z)) {
            boolean stepUp = !solid(x, from.y + 1, z) && !solid(x, from.y + 2, z) && !solid(from.x, from.y + 2, from.z);
            return stepUp ? getNode(x, from.y + 1, z) : null;
        }
        if (solid(x, from.y + 1, z)) return null;
        for (int y = from.y; y >= from.y - MAX_DROP; y--) {
            if (solid(x, y, z)) return null;
            if (solid(x, y - 1, z)) return getNode(x, y, z);
        }
        return null;
    }

    /** The kind of the cell: blocked where feet or head are solid, else lava or water by its fluid, else walkable
     *  over a solid block and open over anything else. */
    protected PathType getCachedPathType(int x, int y, int z) {
        FluidState fluid = mob.level().getFluidState(new BlockPos(x, y, z));
        if (solid(x, y, z) || solid(x, y + 1, z)) return PathType.BLOCKED;
        if (fluid.is(FluidTags.LAVA)) return PathType.LAVA;
        if (!fluid.isEmpty()) return PathType.WATER;
        return solid(x, y - 1, z) ? PathType.WALKABLE : PathType.OPEN;
    }

    private boolean solid(int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        return !mob.level().getBlockState(pos).getCollisionShape(mob.level(), pos).isEmpty();
    }
}
