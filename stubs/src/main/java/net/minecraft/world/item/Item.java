// Stand-in of Minecraft's Item: a named item with the data components its stacks carry.
package net.minecraft.world.item;

import java.util.Set;

import net.minecraft.core.component.DataComponentType;

public class Item {
    private final String name;
    private final Set<DataComponentType<?>> components;

    public Item(String name, DataComponentType<?>... components) {
        this.name = name;
        this.components = Set.of(components);
    }

    public boolean has(DataComponentType<?> type) {
        return components.contains(type);
    }

    @Override
    public String toString() {
        return name;
    }
}
