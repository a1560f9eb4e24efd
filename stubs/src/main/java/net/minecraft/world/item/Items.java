// Stand-in of Minecraft's Items: the few items the host hands to players and mobs.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;

public final class Items {
    public static final Item BOW = new BowItem("bow");
    public static final Item CROSSBOW = new CrossbowItem("crossbow");
    public static final Item TRIDENT = new TridentItem("trident");
    public static final Item IRON_SWORD = new Item("iron_sword", DataComponents.WEAPON);
    public static final Item STICK = new Item("stick");

    private Items() {}
}
