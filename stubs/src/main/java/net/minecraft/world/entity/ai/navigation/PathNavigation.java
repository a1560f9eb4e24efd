// Stand-in of Minecraft's PathNavigation: A* over nodeEvaluator.getNeighbors (so whichever evaluator is set is the
// one used); a goal it can't reach gives a path to the nearest node reached. Following a path sets the move
// control's wanted position every tick. nodeEvaluator is public here, as the mod's access transformer makes it.
package net.minecraft.world.entity.ai.navigation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.NodeEvaluator;
import net.minecraft.world.level.pathfinder.Path;

public class PathNavigation {
    private static final int MAX_VISITED_NODES = 2000;
    /** Ticks a mob may spend on its way to one node before the path is dropped, as the game's stuck check does. */
    private static final int MAX_TICKS_ON_NODE = 60;
    protected final Mob mob;
    public NodeEvaluator nodeEvaluator;
    private Path path;
    private double speedModifier;
    private int ticksOnNode;

    public PathNavigation(Mob mob, NodeEvaluator nodeEvaluator) {
        this.mob = mob;
        this.nodeEvaluator = nodeEvaluator;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        return moveTo(BlockPos.containing(x, y, z), speed);
    }

    public boolean moveTo(Entity entity, double speed) {
        return moveTo(entity.blockPosition(), speed);
    }

    private boolean moveTo(BlockPos goal, double speed) {
        path = findPath(goal);
        speedModifier = speed;
        ticksOnNode = 0;
        return path != null;
    }

    public Path getPath() { return path; }
    public boolean isDone() { return path == null || path.isDone(); }
    public void stop() { path = null; }

    public void tick() {
        if (isDone()) return;
        Node next = path.getNextNode();
        double reach = mob.getBbWidth() > 0.75F ? mob.getBbWidth() / 2.0 : 0.75 - mob.getBbWidth() / 2.0;
        if (Math.abs(next.x + 0.5 - mob.getX()) < reach && Math.abs(next.z + 0.5 - mob.getZ()) < reach
                && Math.abs(next.y - mob.getY()) < 1.0) {
            path.advance();
            ticksOnNode = 0;
            if (path.isDone()) return;
            next = path.getNextNode();
        } else if (++ticksOnNode > MAX_TICKS_ON_NODE) {
            stop();
            return;
        }
        mob.getMoveControl().setWantedPosition(next.x + 0.5, next.y, next.z + 0.5, speedModifier);
    }

    private Path findPath(BlockPos goal) {
        nodeEvaluator.prepare(mob);
        Node start = nodeEvaluator.getStart();
        Node target = new Node(goal.getX(), goal.getY(), goal.getZ());
        start.g = 0;
        start.h = start.distanceTo(target);
        start.f = start.h;
        PriorityQueue<Node> open = new PriorityQueue<>(Comparator.comparingDouble(n -> n.f));
        open.add(start);
        Node best = start;
        Node[] neighbors = new Node[32];
        // The search here is capped only at 2000 visited nodes, with no distance limit, unlike
        // Minecraft, which bounds both the visited nodes and the search distance by the mob's
        // follow range.
        for (int visited = 0; !open.isEmpty() && visited < MAX_VISITED_NODES; visited++) {
            Node node = open.poll();
            if (node.closed) continue;
            node.closed = true;
            if (node.h < best.h) best = node;
            if (Math.abs(node.x - target.x) + Math.abs(node.y - target.y) + Math.abs(node.z - target.z) <= 1) break;
            int count = nodeEvaluator.getNeighbors(neighbors, node);
            for (int i = 0; i < count; i++) {
                Node next = neighbors[i];
                float g = node.g + node.distanceTo(next) + next.costMalus;
                if (next.closed || g >= next.g) continue;
                next.g = g;
                next.h = next.distanceTo(target);
                next.f = g + next.h;
                next.cameFrom = node;
                open.add(next);
            }
        }
        List<Node> nodes = new ArrayList<>();
        for (Node n = best; n != null; n = n.cameFrom) nodes.add(n);
        Collections.reverse(nodes);
        return new Path(nodes);
    }
}
