/*
 * Declares the NeoForge config spec that holds the mod's tunable numbers, grouped into named
 * sections. The static block builds every value with one builder and makes SPEC from it last, so
 * each field is final and set once when the class loads. Callers read a value through get() at the
 * moment they need it, so a changed setting takes effect on the next read. The gap-jump node
 * evaluator, the sprint move control and the descent scan read the gap distance, sprint multiplier
 * and fall-damage cap.
 */
package mod.voidofmind.silenceai.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public class SilenceAIConfig {
    /**
     * Assigned only at the end of the static block, after every value below has been defined on
     * the builder.
     */
    public static final ModConfigSpec SPEC;

    // ---- Pursuit & movement ----
    public static final ModConfigSpec.DoubleValue MAX_GAP_JUMP_DISTANCE;
    /**
     * The move control raises its speed modifier to max(modifier, modifier × this). Because the
     * range starts at 1.0, in-range values never lower it; a modifier of 1.0 with the default
     * gives 1.3.
     */
    public static final ModConfigSpec.DoubleValue SPRINT_SPEED_MULTIPLIER;
    public static final ModConfigSpec.IntValue LAST_KNOWN_LOCATION_MEMORY_TICKS;
    /**
     * The descent scan estimates (fall − 3) / 2 hearts and accepts the fall when that is at or
     * below this value.
     */
    public static final ModConfigSpec.DoubleValue MAX_SAFE_FALL_DAMAGE_HEARTS;
    public static final ModConfigSpec.IntValue REPATH_INTERVAL_TICKS;

    // ---- Self-defense LOS avoidance ----
    public static final ModConfigSpec.DoubleValue MELEE_AVOID_LOS_DISTANCE;
    public static final ModConfigSpec.DoubleValue RANGED_AVOID_LOS_DISTANCE;

    // ---- Panic & flee ----
    public static final ModConfigSpec.DoubleValue PANIC_SPEED_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue RANGED_MOB_FLEE_DISTANCE;
    public static final ModConfigSpec.DoubleValue RANGED_MOB_CORNERED_DISTANCE;

    // ---- Hearing ----
    public static final ModConfigSpec.DoubleValue HEARING_BASE_RADIUS;
    public static final ModConfigSpec.DoubleValue PASSIVE_INVESTIGATE_CHANCE;

    // ---- Melee pounce ----
    public static final ModConfigSpec.DoubleValue POUNCE_MIN_RANGE;
    public static final ModConfigSpec.DoubleValue POUNCE_MAX_RANGE;
    public static final ModConfigSpec.DoubleValue POUNCE_VELOCITY;

    // ---- Allies, packs, help ----
    public static final ModConfigSpec.DoubleValue PACK_FORMATION_SEARCH_RADIUS;
    public static final ModConfigSpec.DoubleValue PACK_DESIRED_SPACING;
    public static final ModConfigSpec.DoubleValue PACK_DEFENSE_RADIUS;
    public static final ModConfigSpec.DoubleValue ALLIANCE_HELP_RADIUS;
    public static final ModConfigSpec.DoubleValue GENERAL_ALERT_RADIUS;
    public static final ModConfigSpec.DoubleValue PASSIVE_FLEE_ON_NEARBY_HURT_RADIUS;
    public static final ModConfigSpec.DoubleValue COW_ALONE_CHECK_RADIUS;

    // ---- Mounts, mob riding and ranged positioning ----
    public static final ModConfigSpec.DoubleValue MOUNT_SEARCH_RADIUS;
    public static final ModConfigSpec.DoubleValue AVOID_RANGED_ALLY_LINE_WIDTH;
    public static final ModConfigSpec.DoubleValue AVOID_RANGED_ALLY_SEARCH_RADIUS;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        // Each push opens a named section and the matching pop closes it. Values defined in
        // between sit under that section's key, so moving a define across a pop changes its path
        // in the config file.
        builder.push("pursuit");
        // The evaluator rounds this up and leaps 2 up to that many blocks. The default 4.5 becomes
        // 5, so it tries 2 to 5 blocks. The minimum 1.0 rounds to 1, which is below 2, so no leaps
        // are added. 1.5 allows only 2-block leaps.
        MAX_GAP_JUMP_DISTANCE = builder
                .comment("Max horizontal gap (blocks), including rivers, a mob will sprint-jump across while pursuing a target.")
                .defineInRange("maxGapJumpDistance", 4.5, 1.0, 8.0);
        SPRINT_SPEED_MULTIPLIER = builder
                .comment("Speed multiplier applied when a mob commits to a jump run-up (1.0 = normal, matches roughly player-sprint feel).")
                .defineInRange("sprintSpeedMultiplier", 1.3, 1.0, 2.0);
        // At 20 ticks per second, the default 200 is ten seconds, and the range spans one second
        // to one minute.
        LAST_KNOWN_LOCATION_MEMORY_TICKS = builder
                .comment("How long (ticks) a mob remembers a target's last known location after losing line of sight.")
                .defineInRange("lastKnownLocationMemoryTicks", 200, 20, 1200);
        // Example: with the default 4.0, an 11-block fall gives (11 − 3) / 2 = 4 and is accepted,
        // while 12 blocks gives 4.5 and is refused. Even 0.0 accepts falls of up to 3 blocks. The
        // scan stops after 64 blocks, so deeper drops are never found safe, whatever the setting.
        MAX_SAFE_FALL_DAMAGE_HEARTS = builder
                .comment("Max fall damage (in hearts) a mob will accept when descending toward a target. Above this, it looks for water or refuses the drop.")
                .defineInRange("maxSafeFallDamageHearts", 4.0, 0.0, 20.0);
        // The default of 10 ticks is half a second.
        REPATH_INTERVAL_TICKS = builder
                .comment("Ticks between path recalculations while target is visible. In direct/blind pursuit mode repathing is suppressed entirely.")
                .defineInRange("repathIntervalTicks", 10, 1, 100);
        builder.pop();

        builder.push("combat_awareness");
        MELEE_AVOID_LOS_DISTANCE = builder
                .comment("Distance at which mobs try to break the player's crosshair line of sight when the player holds a melee weapon.")
                .defineInRange("meleeAvoidLosDistance", 6.0, 0.0, 32.0);
        // The ranged-weapon check covers bows, crossbows and tridents, matching this description.
        RANGED_AVOID_LOS_DISTANCE = builder
                .comment("Distance at which mobs try to break line of sight when the player holds a ranged weapon (bow/crossbow/trident).")
                .defineInRange("rangedAvoidLosDistance", 14.0, 0.0, 48.0);
        builder.pop();

        builder.push("panic_and_flee");
        PANIC_SPEED_MULTIPLIER = builder
                .comment("Speed multiplier for passive mobs fleeing a player that just hit them.")
                .defineInRange("panicSpeedMultiplier", 1.5, 1.0, 3.0);
        RANGED_MOB_FLEE_DISTANCE = builder
                .comment("Distance at which an item-ranged mob (skeleton, piglin w/ bow, etc.) starts backing away from an approaching player.")
                .defineInRange("rangedMobFleeDistance", 8.0, 1.0, 32.0);
        // Its range is set apart from the flee distance, so either can be the larger.
        RANGED_MOB_CORNERED_DISTANCE = builder
                .comment("Distance at which a fleeing ranged mob that can't escape drops its weapon and switches to melee.")
                .defineInRange("rangedMobCorneredDistance", 3.0, 0.5, 16.0);
        builder.pop();

        builder.push("hearing");
        HEARING_BASE_RADIUS = builder
                .comment("Base radius (blocks) within which sounds can be heard at all before loudness scaling.")
                .defineInRange("hearingBaseRadius", 16.0, 1.0, 64.0);
        // Read as a probability, so 0.0 and 1.0 are both allowed.
        PASSIVE_INVESTIGATE_CHANCE = builder
                .comment("Chance [0-1] a passive mob bothers investigating a heard sound (hostile mobs are always 1.0).")
                .defineInRange("passiveInvestigateChance", 0.35, 0.0, 1.0);
        builder.pop();

        builder.push("pounce");
        // The two pounce ranges carry no description string, so they appear in the file without
        // one. Their bounds are set separately: 0.5–10 for the minimum and 1–16 for the maximum.
        POUNCE_MIN_RANGE = builder
                .defineInRange("pounceMinRange", 2.0, 0.5, 10.0);
        POUNCE_MAX_RANGE = builder
                .defineInRange("pounceMaxRange", 5.0, 1.0, 16.0);
        // This value scales the launch velocity and carries its own description.
        POUNCE_VELOCITY = builder
                .comment("Launch velocity multiplier for melee mobs pouncing at a target, wolf/spider-style.")
                .defineInRange("pounceVelocity", 0.8, 0.1, 2.0);
        builder.pop();

        builder.push("packs_and_alliances");
        PACK_FORMATION_SEARCH_RADIUS = builder
                .comment("How far a neutral mob looks for others of its kind to loosely cluster near.")
                .defineInRange("packFormationSearchRadius", 24.0, 2.0, 64.0);
        PACK_DESIRED_SPACING = builder
                .comment("Distance a neutral mob tries to keep from its nearest packmate - close enough to help, not stacked.")
                .defineInRange("packDesiredSpacing", 6.0, 1.0, 16.0);
        // Same-species packmates within this radius join a fight when one is attacked.
        PACK_DEFENSE_RADIUS = builder
                .comment("Radius within which same-species neutral packmates are guaranteed to join a fight when one is attacked.")
                .defineInRange("packDefenseRadius", 20.0, 2.0, 64.0);
        ALLIANCE_HELP_RADIUS = builder
                .comment("Radius within which allied species (wolf/fox, piglin/zombified piglin, hoglin/wither skeleton vs piglins) call each other in.")
                .defineInRange("allianceHelpRadius", 20.0, 2.0, 64.0);
        GENERAL_ALERT_RADIUS = builder
                .comment("Radius within which any hostile mob is alerted (and guaranteed to join) when another mob is hurt nearby.")
                .defineInRange("generalAlertRadius", 12.0, 1.0, 48.0);
        PASSIVE_FLEE_ON_NEARBY_HURT_RADIUS = builder
                .comment("Radius within which passive mobs will flee just from witnessing a nearby mob get hurt.")
                .defineInRange("passiveFleeOnNearbyHurtRadius", 10.0, 1.0, 32.0);
        COW_ALONE_CHECK_RADIUS = builder
                .comment("Radius wolves/foxes check for other cows before a cow counts as 'alone' and becomes valid prey.")
                .defineInRange("cowAloneCheckRadius", 12.0, 2.0, 32.0);
        builder.pop();

        // This section's key also holds the two ranged-ally line values, not only the mount search
        // radius.
        builder.push("mounts_and_pouncing");
        MOUNT_SEARCH_RADIUS = builder
                .comment("Radius a skeleton/baby zombie searches for a free spider/chicken to mount when it starts fighting.")
                .defineInRange("mountSearchRadius", 8.0, 1.0, 24.0);
        // Distance is measured from the line running from the ally to its target.
        AVOID_RANGED_ALLY_LINE_WIDTH = builder
                .comment("How close to an ally's ally-to-target firing line counts as 'in the way' and triggers a step-aside.")
                .defineInRange("avoidRangedAllyLineWidth", 1.25, 0.25, 4.0);
        AVOID_RANGED_ALLY_SEARCH_RADIUS = builder
                .comment("Radius to look for ranged allies whose line of fire might need clearing.")
                .defineInRange("avoidRangedAllySearchRadius", 16.0, 2.0, 32.0);
        builder.pop();

        // Any value defined after this call would not be part of SPEC.
        SPEC = builder.build();
    }
}
