/*
 * Registers the mod's COMMON config spec with the mod container, runs the event handler setup, and
 * then logs that loading is finished.
 */
package mod.voidofmind.silenceai;

import mod.voidofmind.silenceai.config.SilenceAIConfig;
import mod.voidofmind.silenceai.event.ModEventHandlers;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SilenceAI {
    public static final String MOD_ID = "silenceai";
    public static final Logger LOGGER = LoggerFactory.getLogger("SilenceAI");

    private SilenceAI() {}

    public static void init(IEventBus modEventBus, ModContainer modContainer) {
        // Registering the spec here gives the SilenceAIConfig values that the goals read through
        // get() their backing config.
        modContainer.registerConfig(ModConfig.Type.COMMON, SilenceAIConfig.SPEC);
        ModEventHandlers.init();
        LOGGER.info("SilenceAI loaded - vanilla mobs are about to get a lot smarter.");
    }
}
