// Stand-in of Minecraft's BlockState: whether the block is air, its collision shape and its fluid.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final boolean air;
    private final VoxelShape collisionShape;
    private final FluidState fluid;

    public BlockState(boolean air, VoxelShape collisionShape, FluidState fluid) {
        this.air = air;
        this.collisionShape = collisionShape;
        this.fluid = fluid;
    }

    public boolean isAir() {
        return air;
    }

    /**
     * Level and position are ignored here, while in the game some blocks' shapes depend on them.
     */
    public VoxelShape getCollisionShape(Level level, BlockPos pos) {
        return collisionShape;
    }

    public FluidState getFluidState() {
        return fluid;
    }
}
