// Stand-in of Minecraft's Identifier (namespace:path), written as text by toString.
package net.minecraft.resources;

/**
 * No character check here; the game's Identifier rejects invalid namespace or path characters.
 */
public record Identifier(String namespace, String path) {
    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
