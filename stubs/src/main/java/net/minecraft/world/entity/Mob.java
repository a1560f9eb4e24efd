// Stand-in of Minecraft's Mob: goal and target selectors, ground navigation, move, jump and look controls, sensing,
// and a target whose change posts LivingChangeTargetEvent. The fields navigation and moveControl are public here,
// as the mod's access transformer makes them. Only the members the mod and the host call.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.PathType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;

public class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    public PathNavigation navigation = new GroundPathNavigation(this, level());
    public MoveControl moveControl = new MoveControl(this);
    private final JumpControl jumpControl = new JumpControl(this);
    private final LookControl lookControl = new LookControl(this);
    private final Sensing sensing = new Sensing(this);
    private LivingEntity target;

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public PathNavigation getNavigation() { return navigation; }
    public MoveControl getMoveControl() { return moveControl; }
    public JumpControl getJumpControl() { return jumpControl; }
    public LookControl getLookControl() { return lookControl; }
    public Sensing getSensing() { return sensing; }
    public LivingEntity getTarget() { return target; }
    /**
     * No per-mob overrides here; in the game, setPathfindingMalus changes this per mob.
     */
    public float getPathfindingMalus(PathType type) { return type.getMalus(); }

    /** Posts LivingChangeTargetEvent; a cancelled event keeps the old target. */
    public void setTarget(LivingEntity newTarget) {
        LivingChangeTargetEvent event = NeoForge.EVENT_BUS.post(new LivingChangeTargetEvent(this, newTarget));
        if (!event.isCanceled()) target = event.getNewAboutToBeSetTarget();
    }

    /** Server side, the AI runs in the game's order before the mob moves. */
    @Override
    public void tick() {
        if (!level().isClientSide()) {
            // The game picks new goals only every other tick here, running the rest; this stub
            // selects every tick.
            targetSelector.tick();
            goalSelector.tick();
            navigation.tick();
            moveControl.tick();
            lookControl.tick();
            jumpControl.tick();
        }
        super.tick();
    }
}
