// Stand-in of Minecraft's WalkNodeEvaluator: plain walking neighbours, the four sides at the same height, one block
// up, or up to three down, each with free feet and head.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;

public class WalkNodeEvaluator extends NodeEvaluator {
    private static final int MAX_DROP = 3;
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

    private boolean solid(int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        return !mob.level().getBlockState(pos).getCollisionShape(mob.level(), pos).isEmpty();
    }
}
