// Stand-in of Minecraft's LivingEntity: health, damage that posts LivingIncomingDamageEvent first, held items, the
// baby flag, and walking and jumping on top of Entity's motion. Only the members the mod and the host call.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public class LivingEntity extends Entity {
    /**
     * Every type starts at 20 health here; the game takes it from the type's max health attribute.
     */
    private float health = 20.0F;
    private boolean baby;
    private ItemStack mainHand = ItemStack.EMPTY;
    private Vec3 walk = Vec3.ZERO;
    private boolean jumping;

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0;
    }

    public boolean isBaby() {
        return baby;
    }

    public void setBaby(boolean baby) {
        this.baby = baby;
    }

    /** Blocks per tick a speed modifier of 1.0 walks. */
    public double getMovementSpeed() {
        // Fixed for every type here; the game reads the movement speed attribute.
        return 0.25;
    }

    public ItemStack getMainHandItem() {
        return mainHand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack;
    }

    /** Posts LivingIncomingDamageEvent; unless it is cancelled, the damage applies and may kill. */
    public boolean hurt(DamageSource source, float amount) {
        if (!isAlive() || NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source)).isCanceled()) {
            return false;
        }
        health -= amount;
        if (health <= 0) discard();
        return true;
    }

    /** The horizontal velocity the entity walks at while on the ground. */
    public void setWalk(Vec3 velocity) {
        walk = velocity;
    }

    public void setJumping(boolean jumping) {
        this.jumping = jumping;
    }

    @Override
    public void tick() {
        if (onGround()) {
            Vec3 v = getDeltaMovement();
            setDeltaMovement(new Vec3(v.x + walk.x * 0.5, jumping ? 0.42 : v.y, v.z + walk.z * 0.5));
        }
        super.tick();
    }
}
