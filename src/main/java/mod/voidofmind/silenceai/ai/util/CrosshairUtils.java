package mod.voidofmind.silenceai.ai.util;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.phys.Vec3;

/**
 * Helpers for evaluating whether a player is aiming at a position and whether
 * they're holding a melee or ranged weapon.
 */
public final class CrosshairUtils {

    private CrosshairUtils() {}

    /**
     * Returns true if the player's current crosshair direction is pointed within a
     * cone (in degrees) around the direction toward {@code targetPos}, measured from
     * the player's eye.
     */
    public static boolean isPlayerAimingAt(Player player, Vec3 targetPos, double coneDegrees) {
        Vec3 eye = player.getEyePosition();
        // Targets at the eye position normalise a zero vector; callers should not pass the eye
        // itself.
        Vec3 toTarget = targetPos.subtract(eye).normalize();
        Vec3 look = player.getViewVector(1.0F);
        double dot = look.dot(toTarget);
        // The cone is full width, so half is compared; for example 30 degrees accepts up to 15
        // degrees off-axis, cosine about 0.966.
        double cosThreshold = Math.cos(Math.toRadians(coneDegrees / 2.0));
        return dot >= cosThreshold;
    }

    public static boolean isHoldingWeapon(Player player) {
        return isHoldingMeleeWeapon(player) || isHoldingRangedWeapon(player);
    }

    public static boolean isHoldingMeleeWeapon(Player player) {
        ItemStack main = player.getMainHandItem();
        // Tridents count as melee here as well as ranged; any item with the weapon component also
        // qualifies.
        return main.getItem() instanceof TridentItem || main.has(DataComponents.WEAPON);
    }

    public static boolean isHoldingRangedWeapon(Player player) {
        ItemStack main = player.getMainHandItem();
        // Only the main hand is checked, so an off-hand bow is ignored. Tridents are thrown, so they
        // count here too, as the config's ranged distance says.
        return main.getItem() instanceof BowItem || main.getItem() instanceof CrossbowItem
                || main.getItem() instanceof TridentItem;
    }
}
