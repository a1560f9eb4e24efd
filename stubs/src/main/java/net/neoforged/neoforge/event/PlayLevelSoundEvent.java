// Stand-in of NeoForge's PlayLevelSoundEvent: a sound played in a level, at an entity or at a position, with the
// volume it is played at.
package net.neoforged.neoforge.event;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.Event;

/**
 * Unlike NeoForge's, this stub is not cancellable and has no volume setter.
 */
public abstract class PlayLevelSoundEvent extends Event {
    private final Level level;
    private final float newVolume;

    protected PlayLevelSoundEvent(Level level, float volume) {
        this.level = level;
        this.newVolume = volume;
    }

    public Level getLevel() { return level; }
    public float getNewVolume() { return newVolume; }

    public static class AtEntity extends PlayLevelSoundEvent {
        private final Entity entity;

        public AtEntity(Entity entity, float volume) {
            super(entity.level(), volume);
            this.entity = entity;
        }

        public Entity getEntity() { return entity; }
    }

    public static class AtPosition extends PlayLevelSoundEvent {
        private final Vec3 position;

        public AtPosition(Level level, Vec3 position, float volume) {
            super(level, volume);
            this.position = position;
        }

        public Vec3 getPosition() { return position; }
    }
}
