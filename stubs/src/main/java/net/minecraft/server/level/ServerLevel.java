// Stand-in of Minecraft's ServerLevel: the server side of the stand-in Level, where mob AI runs.
package net.minecraft.server.level;

import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public ServerLevel() {
        super(false);
    }
}
