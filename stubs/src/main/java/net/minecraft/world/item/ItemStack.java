// Stand-in of Minecraft's ItemStack: one item, or none for EMPTY.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponentType;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);

    private final Item item;

    public ItemStack(Item item) {
        this.item = item;
    }

    /**
     * For EMPTY this returns null, where the game's getItem returns air.
     */
    public Item getItem() { return item; }
    public boolean isEmpty() { return item == null; }
    public ItemStack copy() { return new ItemStack(item); }
    public boolean has(DataComponentType<?> type) { return item != null && item.has(type); }

    @Override
    public String toString() {
        return isEmpty() ? "empty" : item.toString();
    }
}
