/*
 * Attaches extra AI goals to mobs as they join a server level, choosing goals by entity type, and
 * feeds a shared sound registry from damage and sound events, with cleanup on each server level
 * tick. Panic goals created for passive animals are remembered in a weak map so that damage
 * handlers, such as the alliance handler's panic notification, can reach them through
 * getPanicGoal. The handlers share only that map and the static type sets, and registration
 * happens through the event-bus annotation.
 */
package mod.voidofmind.silenceai.event;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;

import mod.voidofmind.silenceai.SilenceAI;
import mod.voidofmind.silenceai.ai.alliance.AllianceRegistry;
import mod.voidofmind.silenceai.ai.goals.AllianceCallForHelpGoal;
import mod.voidofmind.silenceai.ai.goals.AvoidPlayerAimGoal;
import mod.voidofmind.silenceai.ai.goals.AvoidRangedAllyLineOfFireGoal;
import mod.voidofmind.silenceai.ai.goals.ExpandedHuntTargetGoal;
import mod.voidofmind.silenceai.ai.goals.InvestigateSoundGoal;
import mod.voidofmind.silenceai.ai.goals.MountAllyGoal;
import mod.voidofmind.silenceai.ai.goals.PackFormationGoal;
import mod.voidofmind.silenceai.ai.goals.PanicFromAttackerGoal;
import mod.voidofmind.silenceai.ai.goals.PounceAtTargetGoal;
import mod.voidofmind.silenceai.ai.goals.PursueLastKnownLocationGoal;
import mod.voidofmind.silenceai.ai.goals.RangedFleeAndDropWeaponGoal;
import mod.voidofmind.silenceai.ai.hearing.SoundRegistry;
import mod.voidofmind.silenceai.ai.pathfinding.GapJumpNodeEvaluator;
import mod.voidofmind.silenceai.ai.pathfinding.SprintJumpMoveControl;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.monster.Enemy;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.PlayLevelSoundEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

@EventBusSubscriber(modid = "silenceai")
public final class ModEventHandlers {
    /**
     * Matched against the registry key's string form, "namespace:path", so each entry must use
     * exactly that spelling; hoglin and wither skeleton here also get the call-for-help goal
     * further down.
     */
    private static final Set<String> PURSUIT_ENTITY_IDS = Set.of(
            "minecraft:zombie",
            "minecraft:husk",
            "minecraft:drowned",
            "minecraft:zombie_villager",
            "minecraft:skeleton",
            "minecraft:wither_skeleton",
            "minecraft:stray",
            "minecraft:piglin",
            "minecraft:piglin_brute",
            "minecraft:zombified_piglin",
            "minecraft:spider",
            "minecraft:cave_spider",
            "minecraft:hoglin",
            "minecraft:zoglin",
            "minecraft:enderman"
    );

    /**
     * Mobs are held weakly, and their goals (which hold the mob) through weak references, so a
     * dead or unloaded mob leaves this map once nothing else holds it. A reloaded entity is a new
     * key.
     */
    private static final Map<Mob, WeakReference<PanicFromAttackerGoal>>
            PANIC_GOALS = new WeakHashMap<>();

    /**
     * Skeleton-family mobs get a goal to mount a nearby spider.
     */
    private static final Set<EntityType<?>> SKELETON_FAMILY = Set.of(
            EntityType.SKELETON, EntityType.STRAY, EntityType.WITHER_SKELETON);
    /**
     * Types in this set get the pounce goal regardless of age.
     */
    private static final Set<EntityType<?>> POUNCE_ALWAYS = Set.of(
            EntityType.SKELETON, EntityType.STRAY, EntityType.WITHER_SKELETON,
            EntityType.PIGLIN, EntityType.PIGLIN_BRUTE, EntityType.ZOMBIFIED_PIGLIN);
    /**
     * Types in this set get the pounce goal only if they are babies when they join.
     */
    private static final Set<EntityType<?>> POUNCE_IF_BABY = Set.of(
            EntityType.ZOMBIE, EntityType.HUSK, EntityType.DROWNED, EntityType.ZOMBIE_VILLAGER);

    private ModEventHandlers() {
    }

    public static void init() {
        // Intentionally empty — handlers auto-register via @EventBusSubscriber.
        // Touching this method initialises the class on whoever calls it.
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        Entity entity = event.getEntity();
        // Client-side joins and non-mob entities are ignored, so goals and panic-map entries exist
        // only for server-side mobs.
        if (event.getLevel().isClientSide() || !(entity instanceof Mob mob)) return;
        // The type is looked up by its registry key each time an entity joins, so a modded type
        // whose key matches a listed string would also get the pursuit goals.
        String id = BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType()).toString();
        if (PURSUIT_ENTITY_IDS.contains(id)) {
            // Pathfinding is swapped before any goals are added.
            fitAdvancedPathfinding(mob);
            // In Minecraft's goal selector, a lower number is a higher priority, so pursuit,
            // weapon-drop flee, mounting and pouncing at 1 all outrank aim avoidance at 2, sound
            // investigation at 3 and line-of-fire yielding at 7.
            mob.goalSelector.addGoal(1, new PursueLastKnownLocationGoal(mob, 1.0D));
            mob.goalSelector.addGoal(2, new AvoidPlayerAimGoal(mob));
            mob.goalSelector.addGoal(3, new InvestigateSoundGoal(mob, true));
            mob.goalSelector.addGoal(1, new RangedFleeAndDropWeaponGoal(mob));
            // Yield during ranged-ally friendly-fire risk.
            mob.goalSelector.addGoal(7, new AvoidRangedAllyLineOfFireGoal(mob));

            // Skeleton-family riders: mount a nearby spider.
            if (SKELETON_FAMILY.contains(mob.getType())) {
                // The predicate only checks the candidate's type.
                mob.goalSelector.addGoal(1, new MountAllyGoal(
                        mob, e -> e.getType() == EntityType.SPIDER));
            }
            // Baby-zombie chicken jockey
            if (mob.getType() == EntityType.ZOMBIE && mob.isBaby()) {
                // Age is read once at join, so a baby zombie that grows up keeps this goal, and
                // one that joins as an adult never gets it.
                mob.goalSelector.addGoal(1, new MountAllyGoal(
                        mob, e -> e.getType() == EntityType.CHICKEN));
            }

            // Pounce at targets — skeletons / piglins always, zombie family
            // only when baby.
            if (POUNCE_ALWAYS.contains(mob.getType())
                    || (POUNCE_IF_BABY.contains(mob.getType()) && mob.isBaby())) {
                // For example, a baby husk qualifies here through POUNCE_IF_BABY, but an adult
                // husk does not.
                mob.goalSelector.addGoal(1,
                        new PounceAtTargetGoal(mob));
            }
        } else if (mob instanceof Animal
                && !(mob instanceof Enemy)) {
            // Passive animals — panic when attacked and investigate sounds.
            PanicFromAttackerGoal panic =
                    new PanicFromAttackerGoal(mob);
            // The map entry is written before the goal is added, so getPanicGoal can already
            // return it by the time the goal is running.
            PANIC_GOALS.put(mob, new WeakReference<>(panic));
            // Priority 0 puts panic above every other goal this handler adds to the animal.
            mob.goalSelector.addGoal(0, panic);
            // Investigate sound for ambient curiosity (lower priority than panic)
            mob.goalSelector.addGoal(4, new InvestigateSoundGoal(mob, false));
        }

        // Neutral pack formation, iron golems excluded.
        if (AllianceRegistry.NEUTRAL_PACK_TYPES.contains(mob.getType())
                && !(mob instanceof IronGolem)) {
            // This check sits outside the if/else above, so a mob can get both pack formation and
            // the goals from either branch.
            mob.goalSelector.addGoal(6, new PackFormationGoal(mob));
        }

        // Call-for-help broadcasters
        if (mob.getType() == EntityType.HOGLIN || mob.getType() == EntityType.WITHER_SKELETON) {
            // Both types are also in the pursuit set, so they get this goal on top of the pursuit
            // goals.
            mob.goalSelector.addGoal(2, new AllianceCallForHelpGoal(mob));
        }

        // Expanded hunting target for wolves / foxes.
        if (mob.getType() == EntityType.WOLF || mob.getType() == EntityType.FOX) {
            // Added to targetSelector rather than goalSelector.
            mob.targetSelector.addGoal(3,
                    new ExpandedHuntTargetGoal(mob));
        }
    }

    public static Optional<PanicFromAttackerGoal>
            getPanicGoal(Mob mob) {
        // The result is empty when the mob never got a panic goal (it was not a passive animal at
        // join) or when the weak reference has been cleared.
        return Optional.ofNullable(PANIC_GOALS.get(mob)).map(WeakReference::get);
    }

    /**
     * Replace a ground-pathfinding mob's NodeEvaluator with the gap-aware
     * subclass and assign a sprint-jump MoveControl. No-op on non-ground
     * navigation.
     */
    private static void fitAdvancedPathfinding(Mob mob) {
        // Any failure, including errors, is logged and the mob keeps its default evaluator and
        // move control, so a mob can join without the advanced pathfinding.
        try {
            // Mobs whose navigation is not ground navigation are left unchanged.
            if (mob.getNavigation() instanceof GroundPathNavigation) {
                mob.navigation.nodeEvaluator =
                        new GapJumpNodeEvaluator();
                mob.moveControl =
                        new SprintJumpMoveControl(mob);
            }
        } catch (Throwable t) {
            // Defensive: log and move on.
            SilenceAI.LOGGER.warn("SilenceAI: could not fit advanced pathfinding onto {}",
                    mob.getType(), t);
        }
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingIncomingDamageEvent event) {
        // This handler and AllianceEventHandlers.onLivingHurt both subscribe to this event. Damage
        // from any source is recorded, including damage with no attacker.
        LivingEntity victim = event.getEntity();
        if (!(victim instanceof Mob mob)) return;

        // Record the victim's position as a sound source at volume 1.
        if (mob.level() instanceof ServerLevel serverLevel) {
            // Only the victim's position is recorded, at a fixed volume of 1.0.
            SoundRegistry.record(serverLevel, mob.position(), 1.0F);
        }
    }

    /**
     * Records every sound played at an entity into SoundRegistry, using the
     * event's volume, so nearby mobs can react.
     */
    @SubscribeEvent
    public static void onPlaySound(PlayLevelSoundEvent.AtEntity event) {
        // The client-side check runs first, then the ServerLevel check, which gives the cast used
        // below.
        if (event.getLevel().isClientSide()) return;
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;
        // The entity's position is read when the event fires, and the volume comes from
        // getNewVolume, so it reflects any change that other listeners made to it.
        SoundRegistry.record(serverLevel,
                event.getEntity().position(), event.getNewVolume());
    }

    @SubscribeEvent
    public static void onPlaySoundAtPosition(PlayLevelSoundEvent.AtPosition event) {
        // Unlike onPlaySound there is no separate client-side check, but only a ServerLevel passes
        // this test.
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;
        SoundRegistry.record(serverLevel, event.getPosition(), event.getNewVolume());
    }

    /**
     * Per-tick SoundRegistry cleanup for each server level.
     */
    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        // Post runs after the level's tick.
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;
        // The cleanup is called once per server level per tick.
        SoundRegistry.tickCleanup(serverLevel);
    }

}
