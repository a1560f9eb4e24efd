package mod.voidofmind.silenceai;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

/**
 * The class the mod loader constructs; it hands over to {@link SilenceAI#init}.
 */
@Mod(SilenceAI.MOD_ID)
public final class SilenceAIMod {
    /**
     * The loader passes in the mod event bus and container, and all setup is left to
     * SilenceAI.init.
     */
    public SilenceAIMod(IEventBus modEventBus, ModContainer modContainer) {
        SilenceAI.init(modEventBus, modContainer);
    }
}
