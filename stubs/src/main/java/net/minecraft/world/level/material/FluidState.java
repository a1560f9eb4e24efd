// Stand-in of Minecraft's FluidState: water, lava or no fluid, each known by its fluid tag.
package net.minecraft.world.level.material;

import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState(null);
    public static final FluidState WATER = new FluidState(FluidTags.WATER);
    public static final FluidState LAVA = new FluidState(FluidTags.LAVA);

    private final TagKey<Fluid> tag;

    private FluidState(TagKey<Fluid> tag) {
        this.tag = tag;
    }

    public boolean isEmpty() {
        return tag == null;
    }

    public boolean is(TagKey<Fluid> tag) {
        return this.tag == tag;
    }
}
