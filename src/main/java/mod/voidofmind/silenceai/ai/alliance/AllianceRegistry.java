/*
 * Holds fixed, read-only tables of entity types used to decide alliances. A one-to-one map pairs
 * types that are always allied, and a second map gives, for a mob's type, which ally type may join
 * it and which enemy types call for that help.
 */
package mod.voidofmind.silenceai.ai.alliance;

import java.util.Map;
import java.util.Set;

import net.minecraft.world.entity.EntityType;

public final class AllianceRegistry {
    private AllianceRegistry() {}

    public static final Set<EntityType<?>> NEUTRAL_PACK_TYPES = Set.of(
            EntityType.WOLF,
            EntityType.PIGLIN,
            EntityType.ZOMBIFIED_PIGLIN,
            EntityType.BEE,
            EntityType.DOLPHIN,
            EntityType.ENDERMAN,
            EntityType.GOAT,
            EntityType.LLAMA,
            EntityType.TRADER_LLAMA,
            EntityType.PANDA,
            EntityType.POLAR_BEAR
    );

    // Always allies (each pair listed in both directions)
    public static final Map<EntityType<?>, EntityType<?>> ALWAYS_ALLIES = Map.of(
            EntityType.WOLF, EntityType.FOX,
            EntityType.FOX, EntityType.WOLF,
            EntityType.PIGLIN, EntityType.ZOMBIFIED_PIGLIN,
            EntityType.ZOMBIFIED_PIGLIN, EntityType.PIGLIN
    );

    /**
     * Compares the stored partner by reference, so a type missing from the map gives false, and
     * each type can have at most one always-ally.
     */
    public static boolean areAlwaysAllies(EntityType<?> a, EntityType<?> b) {
        return ALWAYS_ALLIES.get(a) == b;
    }

    /**
     * allyType is the type that comes to help; triggerEnemyTypes are the target types that cause
     * the call.
     */
    public record ConditionalAlly(EntityType<?> allyType, Set<EntityType<?>> triggerEnemyTypes) {}

    /**
     * Keyed by the type of the mob calling for help, e.g. a hoglin whose target is a piglin
     * recruits wither skeletons, and the reverse.
     */
    public static final Map<EntityType<?>, ConditionalAlly> CONDITIONAL_ALLIES = Map.of(
        EntityType.HOGLIN,
            new ConditionalAlly(EntityType.WITHER_SKELETON, Set.of(EntityType.PIGLIN, EntityType.PIGLIN_BRUTE)),
        EntityType.WITHER_SKELETON,
            new ConditionalAlly(EntityType.HOGLIN, Set.of(EntityType.PIGLIN, EntityType.PIGLIN_BRUTE))
    );
}
