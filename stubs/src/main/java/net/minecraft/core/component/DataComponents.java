// Stand-in of Minecraft's DataComponents: the weapon component alone, which melee weapons carry.
package net.minecraft.core.component;

public final class DataComponents {
    public static final DataComponentType<Object> WEAPON = new DataComponentType<>("weapon");

    private DataComponents() {}
}
