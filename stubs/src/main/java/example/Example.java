// The example host, part of the stand-in: loads the mod through its mods.toml, builds a small world with a gap and a
// wall, adds a player and a few mobs, plays a sound, hits mobs, ticks, and prints what the mobs do.
package example;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;

public final class Example {
    private Example() {}

    public static void main(String[] args) throws Exception {
        ModLoader.loadMods();
        // This stub's ServerLevel is built with no arguments; the game's ServerLevel constructor
        // takes the server, the dimension and several other arguments.
        ServerLevel level = new ServerLevel();
        level.fill(-30, 63, -30, 40, 63, 30, Blocks.STONE);
        level.fill(20, 63, -30, 21, 63, 30, Blocks.AIR);    // a two-block gap down to the void
        level.fill(-8, 64, 10, 8, 67, 10, Blocks.STONE);    // a wall

        Player player = add(level, EntityType.PLAYER, 0, 0);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SWORD));
        Mob zombie = add(level, EntityType.ZOMBIE, 12, 0);
        Mob skeleton = add(level, EntityType.SKELETON, 0, -12);
        skeleton.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BOW));
        Mob spider = add(level, EntityType.SPIDER, 3, -16);
        Mob cow = add(level, EntityType.COW, -4, -10);
        Mob wolf = add(level, EntityType.WOLF, -25, -20);
        Mob wolf2 = add(level, EntityType.WOLF, -28, -24);
        Mob husk = add(level, EntityType.HUSK, 0, 22);
        List<Mob> mobs = List.of(zombie, skeleton, spider, cow, wolf, wolf2, husk);

        player.setPos(30, 64, 0);                          // across the gap from the zombie
        zombie.setTarget(player);
        skeleton.setTarget(player);
        level.playSound(new Vec3(0, 64, 16), 1.0F);        // the husk hears it over the wall
        report("start", level, mobs);
        run(level, 80);
        report("after 4 s: the zombie leapt the gap, the skeleton mounted the spider, the husk heard the sound", level, mobs);

        player.setPos(skeleton.getX() + 2, 64, skeleton.getZ());
        player.lookAt(skeleton.getEyePosition());
        // This stub's DamageSource takes only the attacking entity; the game's DamageSource also
        // needs a damage type holder.
        cow.hurt(new DamageSource(player), 1.0F);
        wolf.hurt(new DamageSource(player), 1.0F);
        run(level, 40);
        report("after the player closed in on the skeleton and hit the cow and a wolf", level, mobs);
        for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(32), e -> true)) {
            System.out.println("  dropped " + item.getItem() + " at " + item.blockPosition());
        }
    }

    private static <T extends Entity> T add(ServerLevel level, EntityType<T> type, double x, double z) {
        T entity = type.create(level);
        entity.setPos(x + 0.5, 64, z + 0.5);
        level.addFreshEntity(entity);
        return entity;
    }

    private static void run(ServerLevel level, int ticks) {
        for (int i = 0; i < ticks; i++) level.tick();
    }

    private static void report(String title, ServerLevel level, List<Mob> mobs) {
        System.out.println("== " + title + " (tick " + level.getGameTime() + ")");
        for (Mob mob : mobs) {
            BlockPos at = mob.blockPosition();
            System.out.printf("  %-9s at %-14s target=%-7s riding=%-7s goals=%s%n", mob.getType(), at,
                    mob.getTarget() == null ? "-" : mob.getTarget().getType(),
                    mob.getVehicle() == null ? "-" : mob.getVehicle().getType(),
                    mob.goalSelector.getRunningGoals().stream().map(g -> g.getClass().getSimpleName()).toList());
        }
    }
}
