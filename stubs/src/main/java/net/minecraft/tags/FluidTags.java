// Stand-in of Minecraft's FluidTags: the water and lava tags a FluidState is matched against.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    public static final TagKey<Fluid> WATER = new TagKey<>(new Identifier("minecraft", "water"));
    public static final TagKey<Fluid> LAVA = new TagKey<>(new Identifier("minecraft", "lava"));

    private FluidTags() {}
}
