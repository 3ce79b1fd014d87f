/*
 * Carries one dice roll result from server to client: a roll, an outcome id, an item name, a
 * quality name and a quality colour. encode and decode write and read those fields in one fixed
 * order. handle queues the work onto the client's main thread, where a client handler class is
 * looked up by name and given the message.
 */
package Calrarix.craftroll.network;

import java.lang.reflect.Method;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class ClientboundDiceRollPacket {

    private final int roll;
    private final int outcomeId;
    private final String itemName;
    private final String qualityName;
    private final int qualityColor;

    public ClientboundDiceRollPacket(int roll, int outcomeId, String itemName, String qualityName, int qualityColor) {
        this.roll = roll;
        this.outcomeId = outcomeId;
        this.itemName = itemName;
        this.qualityName = qualityName;
        this.qualityColor = qualityColor;
    }

    /**
     * Fields are written in the same order decode reads them back; reordering one side alone
     * misaligns every field after the change.
     */
    public static void encode(ClientboundDiceRollPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.roll);
        buf.m_130130_(msg.outcomeId);
        // The caps 128 and 64 are also passed to the matching reads in decode, so a change to one
        // must be made to both.
        buf.m_130072_(msg.itemName, 128);
        buf.m_130072_(msg.qualityName, 64);
        buf.m_130130_(msg.qualityColor);
    }

    public static ClientboundDiceRollPacket decode(FriendlyByteBuf buf) {
        return new ClientboundDiceRollPacket(
                buf.m_130242_(),
                buf.m_130242_(),
                buf.m_130136_(128),
                buf.m_130136_(64),
                buf.m_130242_()
        );
    }

    public static void handle(ClientboundDiceRollPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // enqueueWork moves the call off the network thread, and the DistExecutor wrapper runs it
        // only on the client dist, so a dedicated server receiving this does nothing.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> handleClientOnly(msg)));
        // The packet is marked handled at once, before the queued work has run.
        context.setPacketHandled(true);
    }

    /**
     * The client class is found by name through reflection, so this class has no compile-time link
     * to it. handleDiceRoll must be public and static, since invoke gets a null target. Any
     * Throwable, such as a missing class or method or an exception inside the handler, is
     * swallowed and the message is dropped.
     */
    private static void handleClientOnly(ClientboundDiceRollPacket msg) {
        try {
            Class<?> handler = Class.forName("Calrarix.craftroll.client.ClientPacketHandler");
            Method method = handler.getMethod("handleDiceRoll", ClientboundDiceRollPacket.class);
            method.invoke(null, msg);
        } catch (Throwable ignored) {
            // Failures while reaching the client handler are ignored.
        }
    }

    public int roll() {
        return roll;
    }

    public int outcomeId() {
        return outcomeId;
    }

    public String itemName() {
        return itemName;
    }

    public String qualityName() {
        return qualityName;
    }

    public int qualityColor() {
        return qualityColor;
    }
}
