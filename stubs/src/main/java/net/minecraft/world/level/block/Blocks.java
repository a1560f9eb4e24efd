// Stand-in of Minecraft's Blocks: the block states this stand-in world is built of (air, a solid block, water, lava).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class Blocks {
    public static final BlockState AIR = new BlockState(true, VoxelShape.EMPTY, FluidState.EMPTY);
    public static final BlockState STONE = new BlockState(false, VoxelShape.BLOCK, FluidState.EMPTY);
    public static final BlockState WATER = new BlockState(false, VoxelShape.EMPTY, FluidState.WATER);
    public static final BlockState LAVA = new BlockState(false, VoxelShape.EMPTY, FluidState.LAVA);

    private Blocks() {}
}
