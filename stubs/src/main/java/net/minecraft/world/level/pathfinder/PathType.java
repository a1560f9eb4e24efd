// Stand-in of Minecraft's PathType: the kind of a path node; walkable is the one kind the mod sets.
package net.minecraft.world.level.pathfinder;

public enum PathType {
    WALKABLE
}
