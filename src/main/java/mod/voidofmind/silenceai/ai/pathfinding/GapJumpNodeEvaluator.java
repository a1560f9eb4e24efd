package mod.voidofmind.silenceai.ai.pathfinding;

import mod.voidofmind.silenceai.ai.util.DescentUtils;
import mod.voidofmind.silenceai.config.SilenceAIConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;

/**
 * Extends vanilla walking evaluation with cardinal-direction chasm "leap" nodes: if
 * every intermediate block along a direction is clear at feet and head level and the
 * landing point within {@link SilenceAIConfig#MAX_GAP_JUMP_DISTANCE} can be safely
 * descended to, a jump edge is synthesized. Jump nodes carry a cost malus that grows
 * with the jump distance.
 */
public class GapJumpNodeEvaluator extends WalkNodeEvaluator {

    /**
     * Only the four axis directions are probed, so diagonal gaps never get a leap edge.
     */
    private static final int[][] CARDINALS = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};

    @Override
    public int getNeighbors(Node[] neighbors, Node node) {
        int count = super.getNeighbors(neighbors, node);
        if (this.mob == null || this.mob.level() == null) return count;

        // The configured distance is rounded up, so the default 4.5 scans landings at 2, 3, 4 and
        // 5 blocks out.
        int maxJump = (int) Math.ceil(SilenceAIConfig.MAX_GAP_JUMP_DISTANCE.get());
        // A leap needs at least one cleared block between origin and landing, so distances below 2
        // add nothing.
        if (maxJump < 2) return count;

        for (int[] dir : CARDINALS) {
            for (int dist = 2; dist <= maxJump; dist++) {
                int nx = node.x + dir[0] * dist;
                int nz = node.z + dir[1] * dist;
                // Distance 1 is never tried here; adjacent cells are left to the vanilla
                // neighbours from super.
                if (!isGapCrossable(node, dir, dist)) continue;

                BlockPos landing = new BlockPos(nx, node.y, nz);
                // Over an air cell the probe starts at the origin's level, so a landing at the same
                // height is no fall; otherwise it starts one block above, so the descent scan first
                // checks the landing cell at node.y itself.
                double probeY = this.mob.level().getBlockState(landing).isAir() ? node.y : node.y + 1;
                DescentUtils.DescentResult descent = DescentUtils.evaluate(
                        this.mob.level(), this.mob, landing.getX() + 0.5, probeY, landing.getZ() + 0.5);
                if (!descent.safe()) continue;

                Node landingNode = this.getNode(nx, descent.landingY(), nz);
                // Closed nodes are already settled by the search, so re-adding them would only
                // waste neighbour slots.
                if (landingNode == null || landingNode.closed) continue;
                // The landing keeps its own path type and malus, so a hazard stays one and a
                // blocked cell is no landing.
                PathType landingType = this.getCachedPathType(nx, descent.landingY(), nz);
                float landingMalus = this.mob.getPathfindingMalus(landingType);
                if (landingMalus < 0.0F) continue;
                // The leap gets a node of its own, so its cost stays off the shared node that
                // walking routes into the same cell use.
                landingNode = new Node(nx, descent.landingY(), nz);
                landingNode.type = landingType;
                // Each leap block costs 1.35, for example a 3-block leap adds 4.05, so walking
                // routes win when they are comparable.
                float leapCost = (float) (dist * 1.35);
                // The array is filled by the caller's size; once full, further leap candidates are
                // dropped rather than overflowing.
                if (neighbors.length > count) {
                    neighbors[count++] = landingNode;
                    landingNode.costMalus = landingMalus + leapCost;
                }
            }
        }
        return count;
    }

    private boolean isGapCrossable(Node from, int[] dir, int dist) {
        // Only the cells strictly between origin and landing are checked; the landing column is
        // judged by the descent scan. At least one of them must lack a floor, so a landing that
        // plain walking reaches straight on gets no leap.
        boolean gap = false;
        for (int step = 1; step < dist; step++) {
            int cx = from.x + dir[0] * step;
            int cz = from.z + dir[1] * step;
            BlockPos feet = new BlockPos(cx, from.y, cz);
            BlockPos head = feet.above();
            if (!this.mob.level().getBlockState(feet).getCollisionShape(this.mob.level(), feet).isEmpty()) return false;
            if (!this.mob.level().getBlockState(head).getCollisionShape(this.mob.level(), head).isEmpty()) return false;
            BlockPos below = feet.below();
            gap |= this.mob.level().getBlockState(below).getCollisionShape(this.mob.level(), below).isEmpty();
        }
        return gap;
    }
}
