/*
 * Runs each feature of the mod end to end through the Host helpers: a test builds its own level
 * with world, places entities with spawn, advances the level with tick, and then checks positions,
 * targets, vehicles, fitted goals or config values. Spawn coordinates are block corners and
 * entities stand at the block centre (x + 0.5, 64, z + 0.5) on the stone floor, so a mob spawned
 * at 0 starts at x 0.5 and distances are measured from there. The loaded mod container and the
 * config file on disk are shared by all tests, which is why the config is reset after each one.
 */
package mod.voidofmind.silenceai;

import static mod.voidofmind.silenceai.Host.*;
import static org.junit.jupiter.api.Assertions.*;

import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import mod.voidofmind.silenceai.ai.goals.*;
import mod.voidofmind.silenceai.ai.hearing.SoundRegistry;
import mod.voidofmind.silenceai.ai.pathfinding.GapJumpNodeEvaluator;
import mod.voidofmind.silenceai.ai.pathfinding.SprintJumpMoveControl;
import mod.voidofmind.silenceai.config.SilenceAIConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** One test for each job of the mod, each going through the mod as the host joins it. */
class JobsTest {
    @AfterEach
    void defaults() throws Exception {
        resetConfig();
    }

    @Test
    void loadRegistersConfigAndListensOnTheGameBus() {
        // The config file existing right after loading, and the played sound then being found by
        // SoundRegistry, are how this test shows that loading registered the config and hooked the
        // game bus; the sound at (3, 64, 3) is about 4.2 blocks from the query point, inside the
        // 16 passed in.
        assertEquals(SilenceAI.MOD_ID, mod().getModId());
        assertTrue(Files.exists(CONFIG));
        ServerLevel level = world();
        level.playSound(new Vec3(3, 64, 3), 1.0F);
        assertNotNull(SoundRegistry.findNearestFresh(level, new Vec3(0, 64, 0), 16));
    }

    @Test
    void configIsWrittenWithDefaultsAndEditsAreReadBack() throws Exception {
        // Resetting first makes the file the freshly written defaults, so the text checks do not
        // depend on edits left by another test that failed before its own reset.
        resetConfig();
        String text = Files.readString(CONFIG);
        assertTrue(text.contains("maxGapJumpDistance = 4.5"), text);
        assertTrue(text.contains("# How long (ticks) a mob remembers"), text);
        // Each setConfig rewrites one line and reloads, and the getters must then return the
        // edited values.
        setConfig("maxGapJumpDistance", "6.5");
        setConfig("repathIntervalTicks", "25");
        assertEquals(6.5, SilenceAIConfig.MAX_GAP_JUMP_DISTANCE.get());
        assertEquals(25, SilenceAIConfig.REPATH_INTERVAL_TICKS.get());
        // A distance of 99.0 and a fractional tick count must both be rejected, with the getters
        // falling back to the defaults 4.5 and 10, not to the previously set 6.5 and 25.
        setConfig("maxGapJumpDistance", "99.0");
        setConfig("repathIntervalTicks", "2.5");
        assertEquals(4.5, SilenceAIConfig.MAX_GAP_JUMP_DISTANCE.get());
        assertEquals(10, SilenceAIConfig.REPATH_INTERVAL_TICKS.get());
    }

    @Test
    void joiningMobsAreFittedByKind() {
        ServerLevel level = world();
        // A zombie gets the pursuit, aim avoidance, hearing, archer flight and line-of-fire goals
        // but not pounce, and its navigation and move control are swapped for the gap-jumping
        // ones.
        Mob zombie = spawn(level, EntityType.ZOMBIE, 0, 0);
        assertTrue(goals(zombie).containsAll(List.of(PursueLastKnownLocationGoal.class, AvoidPlayerAimGoal.class,
                InvestigateSoundGoal.class, RangedFleeAndDropWeaponGoal.class, AvoidRangedAllyLineOfFireGoal.class)));
        assertFalse(goals(zombie).contains(PounceAtTargetGoal.class));
        assertInstanceOf(GapJumpNodeEvaluator.class, zombie.getNavigation().nodeEvaluator);
        assertInstanceOf(SprintJumpMoveControl.class, zombie.getMoveControl());

        Mob skeleton = spawn(level, EntityType.SKELETON, 2, 0);
        assertTrue(goals(skeleton).containsAll(List.of(MountAllyGoal.class, PounceAtTargetGoal.class)));
        // The baby is created and flagged by hand rather than through spawn, because spawn adds
        // the entity to the level at once and the goals are expected to follow the baby flag it
        // has when it joins.
        Mob baby = EntityType.ZOMBIE.create(level);
        baby.setBaby(true);
        level.addFreshEntity(baby);
        assertTrue(goals(baby).containsAll(List.of(MountAllyGoal.class, PounceAtTargetGoal.class)));

        Mob cow = spawn(level, EntityType.COW, 4, 0);
        // assertEquals on the whole list means a cow must get exactly these two goals in this
        // order; any extra goal given to animals breaks this line.
        assertEquals(List.of(PanicFromAttackerGoal.class, InvestigateSoundGoal.class), goals(cow));
        Mob wolf = spawn(level, EntityType.WOLF, 6, 0);
        assertTrue(goals(wolf).contains(PackFormationGoal.class));
        // The wolf's target selector must hold only the expanded hunt goal.
        assertEquals(List.of(ExpandedHuntTargetGoal.class), wolf.targetSelector.getAvailableGoals().stream()
                .map(Object::getClass).toList());
        // Hoglins and wither skeletons both get the call-for-help goal, one for each side of their
        // pairing.
        assertTrue(goals(spawn(level, EntityType.HOGLIN, 8, 0)).contains(AllianceCallForHelpGoal.class));
        assertTrue(goals(spawn(level, EntityType.WITHER_SKELETON, 10, 0)).contains(AllianceCallForHelpGoal.class));
    }

    @Test
    void pursuerWalksToWhereItLastSawAHiddenTarget() {
        ServerLevel level = world();
        // A three-high stone wall along z 6 from x -3 to 12 is what later hides the player once it
        // moves to z 12.5.
        level.fill(-3, 64, 6, 12, 66, 6, Blocks.STONE);
        Mob zombie = spawn(level, EntityType.ZOMBIE, 0, 0);
        Player player = spawn(level, EntityType.PLAYER, 8, 0);
        tick(level, 2); // a fresh stand-in mob lands first
        zombie.setTarget(player);
        tick(level, 2);
        // Two ticks after the target is set, the pursuit goal must already run and have moved the
        // zombie off its start x of 0.5.
        assertTrue(running(zombie, PursueLastKnownLocationGoal.class));
        assertTrue(zombie.getX() > 0.5, "chases from its first ticks " + zombie);
        // The position is captured before the player is moved, so it is the last place the zombie
        // could see it, (8.5, 64, 0.5); after 80 ticks the zombie must stand within 1.6 blocks of
        // it with the wall blocking sight.
        Vec3 lastSeen = player.position();
        player.setPos(8.5, 64, 12.5);
        tick(level, 80);
        assertFalse(zombie.getSensing().hasLineOfSight(player));
        assertTrue(zombie.position().distanceTo(lastSeen) < 1.6, zombie.toString());
    }

    @Test
    void pursuerLeapsATwoBlockGap() {
        ServerLevel level = world();
        // Removing floor columns x 3 and 4 leaves a two-block gap; the path must then hold
        // consecutive nodes whose x differs by at least 3, for example 2 to 5, which is the leap
        // over it.
        level.fill(3, 63, -32, 4, 63, 32, Blocks.AIR);
        Mob zombie = spawn(level, EntityType.ZOMBIE, 0, 0);
        Player player = spawn(level, EntityType.PLAYER, 10, 0);
        zombie.setTarget(player);
        tick(level, 12);
        Path path = zombie.getNavigation().getPath();
        boolean leap = false;
        for (int i = 1; i < path.getNodeCount(); i++) {
            leap |= path.getNode(i).x - path.getNode(i - 1).x >= 3;
        }
        assertTrue(leap, "no leap node");
        tick(level, 40);
        // Being past x 5 at exactly y 64 shows the zombie crossed and landed on the far floor
        // instead of falling into the gap.
        assertTrue(zombie.getX() > 5 && zombie.getY() == 64, zombie.toString());
        // A separate evaluator is queried directly and only the second query's count is used; the
        // neighbour at x 5 of a node at x 6 is an ordinary one-block step, so it must carry a cost
        // malus of 0.
        GapJumpNodeEvaluator evaluator = new GapJumpNodeEvaluator();
        evaluator.prepare(zombie);
        Node[] found = new Node[32];
        evaluator.getNeighbors(found, new Node(2, 64, 0));
        int count = evaluator.getNeighbors(found, new Node(6, 64, 0));
        Node walkedInto = Arrays.stream(found, 0, count).filter(n -> n.x == 5).findFirst().orElseThrow();
        assertEquals(0.0F, walkedInto.costMalus, "walking in pays no leap cost");
        // In a second level a three-high wall at x 5 spans z -10 to 10; the path to x 10.5 must
        // contain no node inside a wall block and still end at x 9 or more, so the route goes
        // around the wall rather than through it.
        ServerLevel walled = world();
        walled.fill(5, 64, -10, 5, 66, 10, Blocks.STONE);
        Mob walker = spawn(walled, EntityType.ZOMBIE, 0, 0);
        walker.getNavigation().moveTo(10.5, 64, 0.5, 1.0);
        Path around = walker.getNavigation().getPath();
        for (int i = 0; i < around.getNodeCount(); i++) {
            Node n = around.getNode(i);
            assertTrue(walled.getBlockState(new BlockPos(n.x, n.y, n.z)).isAir(), "no node in the wall " + n);
        }
        assertTrue(around.getEndNode().x >= 9, "around the wall " + around.getEndNode());
    }

    @Test
    void mobStrafesFromAPlayerAimingAWeaponAtIt() {
        ServerLevel level = world();
        // The player stands 5 blocks away at z -4.5 and aims at the zombie's centre, so the aim
        // runs along z; strafing must move the zombie more than 1.5 blocks along x while keeping z
        // within 0.5 of where it started.
        Mob zombie = spawn(level, EntityType.ZOMBIE, 0, 0);
        Player player = holding(spawn(level, EntityType.PLAYER, 0, -5), Items.IRON_SWORD);
        player.lookAt(zombie.getBoundingBox().getCenter());
        tick(level, 15);
        assertTrue(Math.abs(zombie.getX() - 0.5) > 1.5 && Math.abs(zombie.getZ() - 0.5) < 0.5, zombie.toString());
    }

    @Test
    void hostileWalksToAHeardSoundAndDamageIsHeard() throws Exception {
        ServerLevel level = world();
        Mob zombie = spawn(level, EntityType.ZOMBIE, 0, 0);
        Mob cow = spawn(level, EntityType.COW, 0, -12);
        // A hit with no attacker still counts as a noise: the registry must hold a sound exactly
        // at the cow's position.
        cow.hurt(new DamageSource(null), 1.0F);
        assertEquals(cow.position(), SoundRegistry.findNearestFresh(level, cow.position(), 16).position());
        // The played sound is 10 blocks from the zombie, which after 40 ticks must have walked
        // past x 6 toward it.
        level.playSound(new Vec3(10.5, 64, 0.5), 1.0F);
        tick(level, 40);
        assertTrue(zombie.getX() > 6, zombie.toString());
        // The level is referenced only weakly, so SoundRegistry.record must not keep it reachable;
        // Host.freed runs the collector up to 20 times before giving up.
        WeakReference<ServerLevel> unloaded = new WeakReference<>(world());
        SoundRegistry.record(unloaded.get(), Vec3.ZERO, 1.0F);
        assertTrue(freed(unloaded), "an unloaded level is freed");
    }

    @Test
    void corneredArcherDropsItsBow() {
        ServerLevel level = world();
        // With the player 6 blocks away the archer must back off past x 2 in 10 ticks; once the
        // player is put 2 blocks from it, two ticks are enough for the main hand to empty and a
        // bow item to appear within 2 blocks.
        Mob skeleton = holding(spawn(level, EntityType.SKELETON, 0, 0), Items.BOW);
        Player player = spawn(level, EntityType.PLAYER, -6, 0);
        tick(level, 10);
        assertTrue(skeleton.getX() > 2, "backs away " + skeleton);
        player.setPos(skeleton.getX() - 2, 64, skeleton.getZ());
        tick(level, 2);
        assertTrue(skeleton.getMainHandItem().isEmpty());
        List<ItemEntity> items = level.getEntitiesOfClass(ItemEntity.class, skeleton.getBoundingBox().inflate(2), e -> true);
        assertEquals(Items.BOW, items.get(0).getItem().getItem());
    }

    @Test
    void mobStepsOutOfAnArchersLineOfFire() {
        ServerLevel level = world();
        // The zombie is placed halfway along the skeleton's line to its target at x 12.5 and must
        // step more than 1.5 blocks off that line in z within 20 ticks.
        Mob skeleton = holding(spawn(level, EntityType.SKELETON, 0, 0), Items.BOW);
        Player player = spawn(level, EntityType.PLAYER, 12, 0);
        skeleton.setTarget(player);
        Mob zombie = spawn(level, EntityType.ZOMBIE, 6, 0);
        tick(level, 20);
        assertTrue(Math.abs(zombie.getZ() - 0.5) > 1.5, zombie.toString());
    }

    @Test
    void skeletonRidesASpiderAndBabyZombieAChicken() {
        ServerLevel level = world();
        // The player is placed far off only to serve as a target; the spider is 4 blocks from the
        // skeleton and the chicken 3 from the baby, and a single tick must be enough for both to
        // mount.
        Player player = spawn(level, EntityType.PLAYER, 20, 20);
        Mob skeleton = spawn(level, EntityType.SKELETON, 0, 0);
        Mob spider = spawn(level, EntityType.SPIDER, 4, 0);
        // As in the fitting test, the baby flag is set before the entity is added to the level.
        Mob baby = EntityType.ZOMBIE.create(level);
        baby.setBaby(true);
        baby.setPos(0.5, 64, 10.5);
        level.addFreshEntity(baby);
        Mob chicken = spawn(level, EntityType.CHICKEN, 3, 10);
        skeleton.setTarget(player);
        baby.setTarget(player);
        tick(level, 1);
        assertSame(spider, skeleton.getVehicle());
        assertSame(chicken, baby.getVehicle());
    }

    @Test
    void meleeMobPouncesAtATargetInRange() {
        // At 4 blocks the target sits inside the pounce window; one tick after targeting, the
        // piglin must be above y 64.3 with an x velocity over 0.5, a leap toward the player.
        ServerLevel level = world();
        Mob piglin = spawn(level, EntityType.PIGLIN, 0, 0);
        Player player = spawn(level, EntityType.PLAYER, 4, 0);
        tick(level, 2);
        piglin.setTarget(player);
        tick(level, 1);
        assertTrue(piglin.getY() > 64.3 && piglin.getDeltaMovement().x > 0.5, piglin + " " + piglin.getDeltaMovement());
    }

    @Test
    void hitAnimalAndItsNeighboursRunFromTheAttacker() throws Exception {
        ServerLevel level = world();
        Player player = spawn(level, EntityType.PLAYER, 0, 0);
        Mob cow = spawn(level, EntityType.COW, 2, 0);
        Mob sheep = spawn(level, EntityType.SHEEP, 4, 3);
        // Only the cow is hit, yet the sheep 4 blocks from it must also flee; both must be over 8
        // blocks from the player after 40 ticks.
        cow.hurt(new DamageSource(player), 1.0F);
        tick(level, 40);
        assertTrue(cow.distanceTo(player) > 8, cow.toString());
        assertTrue(sheep.distanceTo(player) > 8, sheep.toString());
        // A pig killed by a 100-damage hit and ticked once must become collectable, so whatever
        // the panic logic records about an attacked animal may not keep a dead one reachable.
        WeakReference<Mob> dead = new WeakReference<>(spawn(level, EntityType.PIG, -20, -20));
        dead.get().hurt(new DamageSource(player), 100.0F);
        tick(level, 1);
        assertTrue(freed(dead), "a dead animal is freed");
    }

    @Test
    void idlePackMobWalksToItsNearestPackmate() {
        ServerLevel level = world();
        Mob wolf = spawn(level, EntityType.WOLF, 0, 0);
        // The packmate 16 blocks away chases a player at x 30.5; the idle wolf must still close to
        // within 6 blocks of it in 60 ticks.
        Mob other = spawn(level, EntityType.WOLF, 16, 0);
        other.setTarget(spawn(level, EntityType.PLAYER, 30, 0));
        tick(level, 60);
        assertTrue(wolf.distanceTo(other) < 6, wolf + " " + other);
    }

    @Test
    void hurtMobAlertsPackmatesAlliesAndHostiles() {
        ServerLevel level = world();
        Player player = spawn(level, EntityType.PLAYER, 0, 0);
        Mob wolf = spawn(level, EntityType.WOLF, 3, 0);
        Mob packmate = spawn(level, EntityType.WOLF, 6, 4);
        Mob fox = spawn(level, EntityType.FOX, 8, -4);
        Mob zombie = spawn(level, EntityType.ZOMBIE, 8, 2);
        // The alert happens inside hurt itself: with no tick in between, the packmate, the fox
        // allied with wolves and the nearby zombie must all target the player.
        wolf.hurt(new DamageSource(player), 1.0F);
        assertSame(player, packmate.getTarget());
        assertSame(player, fox.getTarget());
        assertSame(player, zombie.getTarget());
        ServerLevel raid = world();
        // In a second level a zombie hits a cow; another zombie 4 blocks away must not turn on the
        // attacking zombie.
        Mob raider = spawn(raid, EntityType.ZOMBIE, 0, 0);
        Mob idle = spawn(raid, EntityType.ZOMBIE, 4, 0);
        spawn(raid, EntityType.COW, 2, 0).hurt(new DamageSource(raider), 1.0F);
        assertNull(idle.getTarget(), "a hostile's own side is not turned against it");
    }

    @Test
    void mobNeverTargetsAnAlwaysAlly() {
        ServerLevel level = world();
        // A fox is always allied with a wolf, so setTarget with it is refused: with no target the
        // wolf stays at null, and with the player already targeted the player is kept.
        Mob wolf = spawn(level, EntityType.WOLF, 0, 0);
        Mob fox = spawn(level, EntityType.FOX, 2, 0);
        Player player = spawn(level, EntityType.PLAYER, 4, 0);
        wolf.setTarget(fox);
        assertNull(wolf.getTarget());
        wolf.setTarget(player);
        wolf.setTarget(fox);
        assertSame(player, wolf.getTarget());
    }

    @Test
    void hoglinCallsWitherSkeletonsAgainstPiglins() {
        ServerLevel level = world();
        // One tick after the hoglin targets the piglin, the wither skeleton about 8.5 blocks away
        // must target the same piglin.
        Mob hoglin = spawn(level, EntityType.HOGLIN, 0, 0);
        Mob witherSkeleton = spawn(level, EntityType.WITHER_SKELETON, 6, 6);
        Mob piglin = spawn(level, EntityType.PIGLIN, -10, 0);
        hoglin.setTarget(piglin);
        tick(level, 1);
        assertSame(piglin, witherSkeleton.getTarget());
    }

    @Test
    void wolfHuntsTheNearestPreyAndOnlyALoneCow() {
        ServerLevel level = world();
        // The two cows 2 blocks apart are nearer than the sheep at x 10.5, yet the wolf must pick
        // the sheep; a lone cow counts as prey, as the lone-cow rule test shows, but these two do
        // not.
        Mob wolf = spawn(level, EntityType.WOLF, 0, 0);
        spawn(level, EntityType.COW, 3, 0);
        spawn(level, EntityType.COW, 5, 0);
        Mob sheep = spawn(level, EntityType.SHEEP, 10, 0);
        tick(level, 1);
        assertSame(sheep, wolf.getTarget());
    }
}
