// Stand-in of Minecraft's CrossbowItem.
package net.minecraft.world.item;

public class CrossbowItem extends Item {
    public CrossbowItem(String name) {
        super(name);
    }
}
