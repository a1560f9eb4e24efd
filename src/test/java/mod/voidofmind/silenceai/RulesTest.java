/*
 * Pins down the limits behind each feature, mostly by calling the mod's helpers directly or by
 * placing mobs a few blocks either side of a threshold: descent depth, sound lifetime and reach,
 * aim cone and weapon kinds, pounce and flight distances, pursuit memory, panic fallbacks, mount
 * choice and alliance rules. Several tests loop over a table of cases and build a fresh level for
 * each, so no case sees the previous one's entities. Config edits go through Host.setConfig and
 * are undone after every test.
 */
package mod.voidofmind.silenceai;

import static mod.voidofmind.silenceai.Host.*;
import static org.junit.jupiter.api.Assertions.*;

import mod.voidofmind.silenceai.ai.alliance.AllianceRegistry;
import mod.voidofmind.silenceai.ai.goals.PursueLastKnownLocationGoal;
import mod.voidofmind.silenceai.ai.hearing.SoundRegistry;
import mod.voidofmind.silenceai.ai.util.CrosshairUtils;
import mod.voidofmind.silenceai.ai.util.DescentUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The rules, branches and harmless mistakes the jobs rest on. */
class RulesTest {
    @AfterEach
    void defaults() throws Exception {
        resetConfig();
    }

    @Test
    void descentIsSafeUpToElevenBlocksOrIntoWaterNotLavaWithinTheScanCap() {
        ServerLevel level = world();
        Mob zombie = spawn(level, EntityType.ZOMBIE, 0, 0);
        // A one-wide shaft at z 0 is dug from y 52 to 63 under x 1 to 5, with lava at (5, 60), so
        // the evaluation over x 5 must be unsafe.
        level.fill(1, 52, 0, 5, 63, 0, Blocks.AIR);
        level.setBlockAndUpdate(new BlockPos(5, 60, 0), Blocks.LAVA);
        assertFalse(DescentUtils.evaluate(level, zombie, 5.5, 64, 0.5).safe());
        // Each column then gives one case: x 0 stands on the floor (safe, stays at 64); x 1 lands
        // on stone at 52, so y 53, an 11-block drop, safe; x 2 lands at 52 after 12, unsafe; x 3
        // falls through empty blocks to water at y 0 and is safe at y 1 with the third value true;
        // x 4's water at y -1 lies past what the scan reaches, so the result is unsafe and gives
        // back the start height 64.
        level.setBlockAndUpdate(new BlockPos(1, 52, 0), Blocks.STONE);
        level.setBlockAndUpdate(new BlockPos(2, 51, 0), Blocks.STONE);
        level.setBlockAndUpdate(new BlockPos(3, 0, 0), Blocks.WATER);
        level.setBlockAndUpdate(new BlockPos(4, -1, 0), Blocks.WATER);
        assertEquals(new DescentUtils.DescentResult(true, 64, false), DescentUtils.evaluate(level, zombie, 0.5, 64, 0.5));
        assertEquals(new DescentUtils.DescentResult(true, 53, false), DescentUtils.evaluate(level, zombie, 1.5, 64, 0.5));
        assertFalse(DescentUtils.evaluate(level, zombie, 2.5, 64, 0.5).safe());
        assertEquals(new DescentUtils.DescentResult(true, 1, true), DescentUtils.evaluate(level, zombie, 3.5, 64, 0.5));
        assertEquals(new DescentUtils.DescentResult(false, 64, false), DescentUtils.evaluate(level, zombie, 4.5, 64, 0.5));
    }

    @Test
    void soundsExpireAfterAHundredTicksKeepSixtyFourAndReachByVolume() {
        ServerLevel level = world();
        Vec3 origin = new Vec3(0, 64, 0);
        // A sound recorded now is still found after 100 ticks and gone after 101.
        SoundRegistry.record(level, new Vec3(3, 64, 0), 1.0F);
        tick(level, 100);
        assertNotNull(SoundRegistry.findNearestFresh(level, origin, 16));
        tick(level, 1);
        assertNull(SoundRegistry.findNearestFresh(level, origin, 16));

        // The near sound is recorded first and then 64 far ones; it must no longer be found, so
        // only the 64 newest entries are kept.
        SoundRegistry.record(level, new Vec3(1, 64, 0), 1.0F);
        for (int i = 0; i < 64; i++) SoundRegistry.record(level, new Vec3(100, 64, 0), 1.0F);
        assertNull(SoundRegistry.findNearestFresh(level, origin, 16));

        // In a fresh level a volume of 0.1 is not heard 5 blocks away but is heard at 3.9, so the
        // reach of that quiet sound lies between those distances.
        ServerLevel quiet = world();
        SoundRegistry.record(quiet, new Vec3(5, 64, 0), 0.1F);
        assertNull(SoundRegistry.findNearestFresh(quiet, origin, 16));
        SoundRegistry.record(quiet, new Vec3(3.9, 64, 0), 0.1F);
        // The chicken's sound is recorded at the entity's position, x 30.5; from the origin the
        // 3.9 sound is nearer, and from (30, 64, 30) only the chicken's, about 0.7 blocks off,
        // lies within the 16 passed in.
        quiet.playSound(spawn(quiet, EntityType.CHICKEN, 30, 0), 2.0F);
        assertEquals(3.9, SoundRegistry.findNearestFresh(quiet, origin, 16).position().x);
        assertEquals(30.5, SoundRegistry.findNearestFresh(quiet, new Vec3(30, 64, 30), 16).position().x);
    }

    @Test
    void aimIsAConeAndWeaponsAreSortedByKind() {
        ServerLevel level = world();
        Player player = spawn(level, EntityType.PLAYER, 0, 0);
        Vec3 eye = player.getEyePosition();
        // The player looks straight along +z; a point 10 blocks ahead and 5 degrees off that line
        // counts as aimed at, one 7 degrees off does not, so the cone's half-angle lies between
        // the two.
        player.lookAt(eye.add(new Vec3(0, 0, 10)));
        assertTrue(CrosshairUtils.isPlayerAimingAt(player, eye.add(new Vec3(Math.tan(Math.toRadians(5)) * 10, 0, 10)), 12));
        assertFalse(CrosshairUtils.isPlayerAimingAt(player, eye.add(new Vec3(Math.tan(Math.toRadians(7)) * 10, 0, 10)), 12));
        // holding replaces the same player's main-hand item each time, so each check sees only the
        // latest item: the ranged check right after the sword is false, and the stick last leaves
        // the hand holding no weapon.
        assertFalse(CrosshairUtils.isHoldingWeapon(player));
        assertTrue(CrosshairUtils.isHoldingMeleeWeapon(holding(player, Items.TRIDENT)));
        assertTrue(CrosshairUtils.isHoldingMeleeWeapon(holding(player, Items.IRON_SWORD)));
        assertFalse(CrosshairUtils.isHoldingRangedWeapon(player));
        assertTrue(CrosshairUtils.isHoldingRangedWeapon(holding(player, Items.BOW)));
        assertTrue(CrosshairUtils.isHoldingRangedWeapon(holding(player, Items.CROSSBOW)));
        assertFalse(CrosshairUtils.isHoldingWeapon(holding(player, Items.STICK)));
    }

    @Test
    void aimIsIgnoredUnarmedOffTargetOrBeyondTheWeaponsReach() {
        // Each row is {weapon: 0 none, 1 iron sword, 2 bow; distance in blocks; 1 to aim 4 blocks
        // to the side}; only the bow aimed straight from 12 blocks must move the zombie, while no
        // weapon, an off-target sword, a sword at 8 and a bow at 16 leave it in place.
        for (int[] c : new int[][] {{0, 5, 0}, {1, 5, 1}, {1, 8, 0}, {2, 12, 0}, {2, 16, 0}}) {
            ServerLevel level = world();
            Mob zombie = spawn(level, EntityType.ZOMBIE, 0, 0);
            Player player = spawn(level, EntityType.PLAYER, 0, -c[1]);
            if (c[0] > 0) holding(player, c[0] == 1 ? Items.IRON_SWORD : Items.BOW);
            player.lookAt(zombie.getBoundingBox().getCenter().add(new Vec3(c[2] * 4, 0, 0)));
            tick(level, 10);
            boolean moved = Math.abs(zombie.getX() - 0.5) > 1;
            assertEquals(c[0] == 2 && c[1] == 12, moved, "case " + java.util.Arrays.toString(c) + " " + zombie);
        }
    }

    @Test
    void pounceNeedsTheWindowTheGroundAndNoBow() {
        // Rows are {distance, 1 if the piglin holds a bow}; too close at 1.5, too far at 6, and
        // with a bow at 4, the piglin must stay at y 64, while the same setup at 4 without a bow
        // leaps in the job test.
        double[][] cases = {{1.5, 0}, {6, 0}, {4, 1}};
        for (double[] c : cases) {
            ServerLevel level = world();
            Mob piglin = spawn(level, EntityType.PIGLIN, 0, 0);
            if (c[1] > 0) holding(piglin, Items.BOW);
            Player player = spawn(level, EntityType.PLAYER, c[0], 0);
            tick(level, 2);
            piglin.setTarget(player);
            tick(level, 1);
            assertEquals(64, piglin.getY(), "distance " + c[0]);
        }
    }

    @Test
    void archersFleeWithBowOrCrossbowOnlyAndDropAtTheCorneredDistance() throws Exception {
        // With the cornered distance set to 5, the crossbow piglin, 4.5 blocks from its player,
        // must drop its weapon within one tick; the trident holder, 6 blocks from its player, must
        // not move at all, since a trident does not make it flee.
        setConfig("rangedMobCorneredDistance", "5.0");
        ServerLevel level = world();
        Mob crossbowman = holding(spawn(level, EntityType.PIGLIN, 0, 0), Items.CROSSBOW);
        Mob tridentHolder = holding(spawn(level, EntityType.DROWNED, 0, 12), Items.TRIDENT);
        spawn(level, EntityType.PLAYER, -4.5, 0);
        spawn(level, EntityType.PLAYER, -6, 12);
        tick(level, 1);
        assertTrue(crossbowman.getMainHandItem().isEmpty());
        tick(level, 10);
        assertEquals(0.5, tridentHolder.getX(), 1.0E-9);
    }

    @Test
    void pursuitForgetsAHiddenTargetAfterTheMemoryTime() throws Exception {
        setConfig("lastKnownLocationMemoryTicks", "30");
        ServerLevel level = world();
        // A wall at x 2 stands between zombie and player; the goal is built and driven by hand
        // without ticking the level, so its memory is counted in calls to tick: after 29 it still
        // continues, and the 30th, matching the configured 30, ends it.
        level.fill(2, 64, -2, 2, 66, 2, Blocks.STONE);
        Mob zombie = spawn(level, EntityType.ZOMBIE, 0, 0);
        Player player = spawn(level, EntityType.PLAYER, 5, 0);
        zombie.setTarget(player);
        PursueLastKnownLocationGoal goal = new PursueLastKnownLocationGoal(zombie, 1.0);
        assertTrue(goal.canUse());
        goal.start();
        for (int i = 0; i < 29; i++) goal.tick();
        assertTrue(goal.canContinueToUse());
        goal.tick();
        assertFalse(goal.canContinueToUse());
    }

    @Test
    void directPursuitStopsAtADeadlyDrop() {
        ServerLevel level = world();
        // Floor x 3 to 9 is removed, a seven-block hole wider than the default leap of 4.5, and
        // the player is then moved behind a wall at x 11; the zombie must halt at the edge, still
        // at y 64 with x under 3.
        level.fill(3, 63, -32, 9, 63, 32, Blocks.AIR);
        level.fill(11, 64, -3, 11, 66, 3, Blocks.STONE);
        Mob zombie = spawn(level, EntityType.ZOMBIE, 2, 0);
        Player player = spawn(level, EntityType.PLAYER, 10, 0);
        zombie.setTarget(player);
        tick(level, 3);
        player.setPos(13.5, 64, 0.5);
        tick(level, 80);
        assertEquals(64, zombie.getY());
        assertTrue(zombie.getX() < 3, zombie.toString());
    }

    @Test
    void sprintJumpBoostsAndLeapsOverAGapButNotOverWater() {
        for (boolean water : new boolean[] {false, true}) {
            ServerLevel level = world();
            // In the air case the gap is a one-block dip onto stone at y 62; in the water case it
            // is water one block deep. The wanted position is set before every tick, and the
            // largest x step and height over 12 ticks decide: over 0.25 per tick and above 64 only
            // without water.
            level.fill(3, 63, -32, 4, 63, 32, water ? Blocks.WATER : Blocks.AIR);
            level.fill(3, 62, -32, 4, 62, 32, Blocks.STONE);
            Mob zombie = spawn(level, EntityType.ZOMBIE, 0, 0);
            tick(level, 2);
            double fastest = 0;
            double highest = 0;
            for (int i = 0; i < 12; i++) {
                zombie.getMoveControl().setWantedPosition(8.5, 64, 0.5, 1.0);
                double x = zombie.getX();
                level.tick();
                fastest = Math.max(fastest, zombie.getX() - x);
                highest = Math.max(highest, zombie.getY());
            }
            assertEquals(water, fastest <= 0.25 + 1.0E-9, "water " + water + " " + fastest);
            assertEquals(water, highest <= 64, "water " + water);
        }
    }

    @Test
    void hitsFromNoLivingAttackerOrOneselfAlertNobody() {
        ServerLevel level = world();
        Mob wolf = spawn(level, EntityType.WOLF, 0, 0);
        Mob packmate = spawn(level, EntityType.WOLF, 3, 0);
        Mob zombie = spawn(level, EntityType.ZOMBIE, 0, 4);
        // Three hits must alert nobody: no attacker, the wolf itself, and an item entity that is
        // not living; after 5 ticks neither the packmate nor the zombie has a target and the wolf
        // has not moved from x 0.5.
        wolf.hurt(new DamageSource(null), 1.0F);
        wolf.hurt(new DamageSource(wolf), 1.0F);
        wolf.hurt(new DamageSource(spawn(level, EntityType.ITEM, 1, 1)), 1.0F);
        tick(level, 5);
        assertNull(packmate.getTarget());
        assertNull(zombie.getTarget());
        assertEquals(0.5, wolf.getX(), 1.0E-9);
    }

    @Test
    void clientLevelsIronGolemsAndFishGetNoGoals() {
        // A level built with true here is taken as a client level; mod() is called by hand because
        // world(), which otherwise loads the mod, is not used for it.
        Level client = new Level(true);
        mod();
        assertTrue(goals(spawn(client, EntityType.ZOMBIE, 0, 0)).isEmpty());
        ServerLevel level = world();
        // Iron golems and cod must get none of the mod's goals on a server level either.
        assertTrue(goals(spawn(level, EntityType.IRON_GOLEM, 0, 0)).isEmpty());
        assertTrue(goals(spawn(level, EntityType.COD, 2, 0)).isEmpty());
    }

    @Test
    void panicWithAnAttackerAtTheSamePlaceRunsAlongX() {
        // Player and cow stand on the same spot, so there is no direction away from the attacker;
        // the cow must still run more than 4 blocks along +x without drifting in z.
        ServerLevel level = world();
        Mob cow = spawn(level, EntityType.COW, 0, 0);
        Player player = spawn(level, EntityType.PLAYER, 0, 0);
        cow.hurt(new DamageSource(player), 1.0F);
        tick(level, 20);
        assertTrue(cow.getX() > 4 && Math.abs(cow.getZ() - 0.5) < 0.5, cow.toString());
    }

    @Test
    void panicTurnsSidewaysBeforeADeadlyDrop() {
        ServerLevel level = world();
        // The floor ends at x 12, so fleeing straight along +x from the player would run off it;
        // the cow must turn aside, ending past z 4 and still at y 64.
        level.fill(12, 63, -32, 32, 63, 32, Blocks.AIR);
        Player player = spawn(level, EntityType.PLAYER, 0, 0);
        Mob cow = spawn(level, EntityType.COW, 2, 0);
        cow.hurt(new DamageSource(player), 1.0F);
        tick(level, 30);
        assertTrue(cow.getZ() > 4 && cow.getY() == 64, cow.toString());
    }

    @Test
    void hearingIsSkippedByABusyHostileAndAnUnluckyAnimal() throws Exception {
        // With the passive chance at 0 the cow must not follow the sound, and the zombie must
        // ignore it because it already has a target; after 30 ticks both stay under x 2 though the
        // sound is at x 10.5.
        setConfig("passiveInvestigateChance", "0.0");
        ServerLevel level = world();
        Mob zombie = spawn(level, EntityType.ZOMBIE, 0, 0);
        zombie.setTarget(spawn(level, EntityType.PLAYER, 0, -2));
        Mob cow = spawn(level, EntityType.COW, 0, 4);
        level.playSound(new Vec3(10.5, 64, 2.5), 1.0F);
        tick(level, 30);
        assertTrue(zombie.getX() < 2, zombie.toString());
        assertTrue(cow.getX() < 2, cow.toString());
    }

    @Test
    void mountsAreOnlyFreeSpidersInRange() {
        ServerLevel level = world();
        // Both archers target the same player; the one spider, 3 blocks from the first, must carry
        // it, and the stray stays on foot since that spider is taken and the cave spider 2 blocks
        // from it does not count as a mount.
        Player player = spawn(level, EntityType.PLAYER, 20, 20);
        Mob first = spawn(level, EntityType.SKELETON, 0, 0);
        Mob second = spawn(level, EntityType.STRAY, 0, 2);
        Mob spider = spawn(level, EntityType.SPIDER, 3, 0);
        spawn(level, EntityType.CAVE_SPIDER, 0, 4);
        first.setTarget(player);
        second.setTarget(player);
        tick(level, 1);
        assertSame(spider, first.getVehicle());
        assertNull(second.getVehicle());
    }

    @Test
    void alliancesHoldBothWaysAndHelpOnlyAgainstPiglins() {
        // Argument order does not matter, fox then wolf, and a kind is not an always-ally of
        // itself; hoglin and wither skeleton are not always-allies yet still help each other
        // below.
        assertTrue(AllianceRegistry.areAlwaysAllies(EntityType.FOX, EntityType.WOLF));
        assertTrue(AllianceRegistry.areAlwaysAllies(EntityType.ZOMBIFIED_PIGLIN, EntityType.PIGLIN));
        assertFalse(AllianceRegistry.areAlwaysAllies(EntityType.WOLF, EntityType.WOLF));
        assertFalse(AllianceRegistry.areAlwaysAllies(EntityType.HOGLIN, EntityType.WITHER_SKELETON));
        ServerLevel level = world();
        // The brute counts as a piglin, so the hoglin about 5.7 blocks away must join the wither
        // skeleton against it within one tick.
        Mob witherSkeleton = spawn(level, EntityType.WITHER_SKELETON, 0, 0);
        Mob hoglin = spawn(level, EntityType.HOGLIN, 4, 4);
        Mob brute = spawn(level, EntityType.PIGLIN_BRUTE, -10, 0);
        Mob otherHoglin = spawn(level, EntityType.HOGLIN, 4, -4);
        otherHoglin.setTarget(spawn(level, EntityType.PLAYER, 20, 0));
        witherSkeleton.setTarget(brute);
        tick(level, 1);
        assertSame(brute, hoglin.getTarget());
        // In a calm level the wither skeleton targets a player instead, and the hoglin must stay
        // without a target, since help is only given against piglins.
        ServerLevel calm = world();
        Mob lone = spawn(calm, EntityType.WITHER_SKELETON, 0, 0);
        Mob bystander = spawn(calm, EntityType.HOGLIN, 4, 4);
        lone.setTarget(spawn(calm, EntityType.PLAYER, 10, 0));
        tick(calm, 1);
        assertNull(bystander.getTarget());
    }

    @Test
    void busyPackmatesKeepTheirTargetAndOtherKindsStayOut() {
        ServerLevel level = world();
        // After one goat is hit, the goat already targeting the other player must keep that
        // target, and the llama nearby, another kind, must stay without one.
        Player player = spawn(level, EntityType.PLAYER, 0, 0);
        Player other = spawn(level, EntityType.PLAYER, -20, 0);
        Mob goat = spawn(level, EntityType.GOAT, 3, 0);
        Mob busyGoat = spawn(level, EntityType.GOAT, 5, 0);
        Mob llama = spawn(level, EntityType.LLAMA, 5, 3);
        busyGoat.setTarget(other);
        goat.hurt(new DamageSource(player), 1.0F);
        assertSame(other, busyGoat.getTarget());
        assertNull(llama.getTarget());
    }

    @Test
    void aLoneCowIsPrey() {
        ServerLevel level = world();
        // The second cow is 20 blocks from the first, so the first counts as alone and the fox
        // must target it, unlike the pair of cows 2 blocks apart that the wolf passes over in the
        // job test.
        Mob fox = spawn(level, EntityType.FOX, 0, 0);
        Mob cow = spawn(level, EntityType.COW, 6, 0);
        spawn(level, EntityType.COW, 6, 20);
        tick(level, 1);
        assertSame(cow, fox.getTarget());
    }
}
