// Stand-in of Minecraft's EntityType: each type the mod names, with its id (minecraft:zombie), its size and the
// class of the family the game gives it. Made types are registered in BuiltInRegistries.ENTITY_TYPE.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    // Monsters: Enemy.
    public static final EntityType<Monster> ZOMBIE = new EntityType<>("zombie", Monster::new, 0.6F, 1.95F);
    public static final EntityType<Monster> HUSK = new EntityType<>("husk", Monster::new, 0.6F, 1.95F);
    public static final EntityType<Monster> DROWNED = new EntityType<>("drowned", Monster::new, 0.6F, 1.95F);
    public static final EntityType<Monster> ZOMBIE_VILLAGER = new EntityType<>("zombie_villager", Monster::new, 0.6F, 1.95F);
    /**
     * Skeletons and strays are 1.95 blocks tall here, unlike Minecraft, where they are 1.99 tall.
     */
    public static final EntityType<Monster> SKELETON = new EntityType<>("skeleton", Monster::new, 0.6F, 1.95F);
    public static final EntityType<Monster> STRAY = new EntityType<>("stray", Monster::new, 0.6F, 1.95F);
    /**
     * Sized 0.6 by 1.95 here, unlike Minecraft's wither skeleton, which is 0.7 wide and 2.4 tall.
     */
    public static final EntityType<Monster> WITHER_SKELETON = new EntityType<>("wither_skeleton", Monster::new, 0.6F, 1.95F);
    public static final EntityType<Monster> PIGLIN = new EntityType<>("piglin", Monster::new, 0.6F, 1.95F);
    public static final EntityType<Monster> PIGLIN_BRUTE = new EntityType<>("piglin_brute", Monster::new, 0.6F, 1.95F);
    public static final EntityType<Monster> ZOMBIFIED_PIGLIN = new EntityType<>("zombified_piglin", Monster::new, 0.6F, 1.95F);
    /**
     * 1.95 blocks tall here, unlike Minecraft, where the enderman is 2.9 tall.
     */
    public static final EntityType<Monster> ENDERMAN = new EntityType<>("enderman", Monster::new, 0.6F, 1.95F);
    public static final EntityType<Monster> SPIDER = new EntityType<>("spider", Monster::new, 1.4F, 0.9F);
    public static final EntityType<Monster> CAVE_SPIDER = new EntityType<>("cave_spider", Monster::new, 0.7F, 0.5F);
    public static final EntityType<Monster> ZOGLIN = new EntityType<>("zoglin", Monster::new, 1.4F, 1.4F);
    // Animals; the hoglin is an Enemy too.
    public static final EntityType<Animal> CHICKEN = new EntityType<>("chicken", Animal::new, 0.4F, 0.7F);
    public static final EntityType<Animal> SHEEP = new EntityType<>("sheep", Animal::new, 0.9F, 1.3F);
    public static final EntityType<Animal> PIG = new EntityType<>("pig", Animal::new, 0.9F, 0.9F);
    public static final EntityType<Animal> RABBIT = new EntityType<>("rabbit", Animal::new, 0.4F, 0.5F);
    public static final EntityType<Animal> WOLF = new EntityType<>("wolf", Animal::new, 0.6F, 0.85F);
    public static final EntityType<Animal> FOX = new EntityType<>("fox", Animal::new, 0.6F, 0.7F);
    public static final EntityType<Animal> BEE = new EntityType<>("bee", Animal::new, 0.7F, 0.6F);
    public static final EntityType<Animal> GOAT = new EntityType<>("goat", Animal::new, 0.9F, 1.3F);
    public static final EntityType<Animal> LLAMA = new EntityType<>("llama", Animal::new, 0.9F, 1.87F);
    public static final EntityType<Animal> TRADER_LLAMA = new EntityType<>("trader_llama", Animal::new, 0.9F, 1.87F);
    public static final EntityType<Animal> PANDA = new EntityType<>("panda", Animal::new, 1.3F, 1.25F);
    public static final EntityType<Animal> POLAR_BEAR = new EntityType<>("polar_bear", Animal::new, 1.4F, 1.4F);
    public static final EntityType<Cow> COW = new EntityType<>("cow", Cow::new, 0.9F, 1.4F);
    public static final EntityType<Hoglin> HOGLIN = new EntityType<>("hoglin", Hoglin::new, 1.4F, 1.4F);
    // Neither animals nor enemies.
    public static final EntityType<IronGolem> IRON_GOLEM = new EntityType<>("iron_golem", IronGolem::new, 1.4F, 2.7F);
    public static final EntityType<Mob> DOLPHIN = new EntityType<>("dolphin", Mob::new, 0.9F, 0.6F);
    public static final EntityType<Mob> COD = new EntityType<>("cod", Mob::new, 0.5F, 0.3F);
    public static final EntityType<Mob> SALMON = new EntityType<>("salmon", Mob::new, 0.7F, 0.4F);
    public static final EntityType<Mob> TROPICAL_FISH = new EntityType<>("tropical_fish", Mob::new, 0.5F, 0.4F);
    public static final EntityType<Mob> PUFFERFISH = new EntityType<>("pufferfish", Mob::new, 0.7F, 0.7F);
    public static final EntityType<Player> PLAYER = new EntityType<>("player", (type, level) -> new Player(level), 0.6F, 1.8F);
    public static final EntityType<ItemEntity> ITEM = new EntityType<>("item", (type, level) -> new ItemEntity(level, 0, 0, 0, ItemStack.EMPTY), 0.25F, 0.25F);

    private final String id;
    private final EntityFactory<T> factory;
    private final float width;
    private final float height;

    private EntityType(String id, EntityFactory<T> factory, float width, float height) {
        this.id = id;
        this.factory = factory;
        this.width = width;
        this.height = height;
        BuiltInRegistries.ENTITY_TYPE.register(new Identifier("minecraft", id), this);
    }

    public T create(Level level) {
        return factory.create(this, level);
    }

    public float getWidth() { return width; }
    public float getHeight() { return height; }

    @Override
    public String toString() {
        return id;
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
