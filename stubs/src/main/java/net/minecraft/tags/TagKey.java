// Stand-in of Minecraft's TagKey: the name of a tag of registry entries, such as the water fluids.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;

public record TagKey<T>(Identifier location) {}
