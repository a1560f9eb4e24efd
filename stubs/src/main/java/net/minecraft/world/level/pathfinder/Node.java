// Stand-in of Minecraft's Node: a block position in a path search with its costs.
package net.minecraft.world.level.pathfinder;

/**
 * Unlike the game's Node, equality and hashing here are by identity, not by position.
 */
public class Node {
    public final int x;
    public final int y;
    public final int z;
    public boolean closed;
    public PathType type = PathType.WALKABLE;
    public float costMalus;
    public float g = Float.MAX_VALUE;
    public float h;
    public float f;
    public Node cameFrom;

    public Node(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float distanceTo(Node other) {
        return (float) Math.sqrt((double) (x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z));
    }

    @Override
    public String toString() {
        return "Node[" + x + ", " + y + ", " + z + "]";
    }
}
