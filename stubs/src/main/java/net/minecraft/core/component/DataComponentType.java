// Stand-in of Minecraft's DataComponentType: a named kind of item data.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {}
