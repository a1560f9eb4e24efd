// Stand-in of Minecraft's BowItem.
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(String name) {
        super(name);
    }
}
