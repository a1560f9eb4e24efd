package mod.voidofmind.silenceai.event;

import java.util.List;
import java.util.Optional;

import mod.voidofmind.silenceai.ai.alliance.AllianceRegistry;
import mod.voidofmind.silenceai.ai.goals.PanicFromAttackerGoal;
import mod.voidofmind.silenceai.config.SilenceAIConfig;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Handlers for alliance and social-AI reactions to a mob being attacked.
 *
 * <p>Reactions covered:
 * <ul>
 *   <li>Neutral pack alert — when one pack-type mob is attacked, every
 *       same-type packmate in {@code PACK_DEFENSE_RADIUS} without a target
 *       targets the attacker.</li>
 *   <li>Always-allies alert — allies in {@code ALLIANCE_HELP_RADIUS} without
 *       a target target the attacker.</li>
 *   <li>Generic scan: passive animals flee and nearby hostiles aim at the
 *       attacker when any damage lands inside their respective radii.</li>
 * </ul>
 * Always-allies are also prevented from targeting each other.
 */
@EventBusSubscriber(modid = "silenceai")
public final class AllianceEventHandlers {

    private AllianceEventHandlers() {}

    @SubscribeEvent
    public static void onLivingHurt(LivingIncomingDamageEvent event) {
        // Only mobs react; players and other non-Mob victims are ignored, since every reaction
        // below needs a goal or target selector.
        if (!(event.getEntity() instanceof Mob victim)) return;
        // Damage with no living causing entity (fall, fire, or a projectile whose owner is not
        // living) gets no reaction; for a projectile the source entity is the shooter, not the
        // arrow.
        if (!(event.getSource().getEntity() instanceof LivingEntity attacker)) return;
        // Self-inflicted damage would make packmates and allies target their own kin.
        if (attacker == victim) return;

        // Passive flee via panic goal (animals only)
        if (victim instanceof Animal && !(victim instanceof Enemy)
                && !(victim instanceof IronGolem)) {
            // Iron golems and Enemy-typed animals are excluded so hostile or guard creatures keep
            // fighting instead of panicking. Only mobs registered when joining the level have a
            // panic goal; any other animal gets an empty Optional and does nothing.
            ModEventHandlers.getPanicGoal(victim).ifPresent(g -> g.notifyAttacked(attacker));
        }

        // All three alerts run for every hit. A mob matching more than one can be told more than
        // once; each setTarget site checks for no target first, except the ally query, which
        // checks it once when gathering.
        alertSameSpeciesPack(victim, attacker);
        alertAlwaysAllies(victim, attacker);
        alertGeneralNeighbors(victim, attacker);
    }

    private static void alertSameSpeciesPack(Mob victim, LivingEntity attacker) {
        // The victim and the attacker are excluded from the query, so a lone pack mob gets no
        // reaction here and a packmate that hit it never targets itself.
        if (!AllianceRegistry.NEUTRAL_PACK_TYPES.contains(victim.getType())) return;
        double r = SilenceAIConfig.PACK_DEFENSE_RADIUS.get();
        AABB box = victim.getBoundingBox().inflate(r);
        List<Mob> packmates = victim.level().getEntitiesOfClass(Mob.class, box,
                other -> other != victim && other != attacker && other.isAlive()
                        && other.getType() == victim.getType());
        for (Mob packmate : packmates) {
            // A packmate already fighting something keeps its current target rather than switching
            // to the new attacker.
            if (packmate.getTarget() == null) {
                packmate.setTarget(attacker);
            }
        }
    }

    private static void alertAlwaysAllies(Mob victim, LivingEntity attacker) {
        // Lookup is one-way by victim type: the ally type defends the victim, whether or not the
        // registry also holds the reverse pair.
        EntityType<?> allyType = AllianceRegistry.ALWAYS_ALLIES.get(victim.getType());
        if (allyType == null) return;
        double r = SilenceAIConfig.ALLIANCE_HELP_RADIUS.get();
        AABB box = victim.getBoundingBox().inflate(r);
        // This filter does not exclude the victim, but the victim is of the victim type, so it
        // matches only if the registry maps a type to itself. An ally that hit it is left out, so it
        // never targets itself.
        List<Mob> allies = victim.level().getEntitiesOfClass(Mob.class, box,
                other -> other.getType() == allyType && other != attacker
                        && other.isAlive()
                        && other.getTarget() == null);
        for (Mob ally : allies) {
            ally.setTarget(attacker);
        }
    }

    private static void alertGeneralNeighbors(Mob victim, LivingEntity attacker) {
        double r = SilenceAIConfig.PASSIVE_FLEE_ON_NEARBY_HURT_RADIUS.get();
        double alertR = SilenceAIConfig.GENERAL_ALERT_RADIUS.get();
        // One query covers both radii; each neighbor is then checked against its own radius. For
        // example, a flee radius of 8 and an alert radius of 16 scan 16 blocks, and animals 9 to
        // 16 blocks away stay calm.
        double scanR = Math.max(r, alertR);
        AABB box = victim.getBoundingBox().inflate(scanR);
        // Mobs already targeting the victim are skipped, and hostiles are not alerted against a
        // hostile attacker, so the attacker's own side is not turned against it.
        List<Mob> neighbors = victim.level().getEntitiesOfClass(Mob.class, box,
                other -> other != victim
                        && other != attacker
                        && other.getTarget() != victim
                        && other.isAlive());
        for (Mob n : neighbors) {
            // Distance is measured between entity positions, while the query box grows from the
            // victim's bounding box. Mobs near a box corner can lie past the radius and fail the
            // range check.
            double dist = n.distanceTo(victim);
            if (n instanceof Animal && !(n instanceof Enemy)
                    && !(n instanceof IronGolem) && dist <= r) {
                findPanicGoal(n).ifPresent(g -> g.notifyAttacked(attacker));
            } else if (n instanceof Enemy && !(attacker instanceof Enemy) && dist <= alertR
                    && n.getTarget() == null) {
                n.setTarget(attacker);
            }
        }
    }

    private static Optional<PanicFromAttackerGoal> findPanicGoal(Mob mob) {
        return ModEventHandlers.getPanicGoal(mob);
    }

    @SubscribeEvent
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        if (!(event.getEntity() instanceof Mob mob)) return;
        Entity newTarget = event.getNewAboutToBeSetTarget();
        if (newTarget == null) return;
        // Cancelling drops the retarget, so the mob keeps its previous target. Attacks between
        // allies can still do damage, but they cannot lead to targeting.
        if (AllianceRegistry.areAlwaysAllies(mob.getType(), newTarget.getType())) {
            event.setCanceled(true);
        }
    }

}
