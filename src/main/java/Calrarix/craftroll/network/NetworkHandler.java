/*
 * Sets up the mod's single network channel and sends dice roll results over it. register adds the
 * dice roll packet once, and sendDiceRoll builds a packet and delivers it to one player, so
 * register has to run before any send.
 */
package Calrarix.craftroll.network;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkHandler {

    /**
     * Client and server both accept only an exact match of this string, so a peer reporting
     * another value cannot join the channel.
     */
    private static final String PROTOCOL_VERSION = "2";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("craftroll", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    /**
     * Each registration takes the next id, so the dice roll packet gets 0; both sides must
     * register packets in the same order for ids to line up.
     */
    private static int packetId = 0;
    private static boolean registered = false;

    public static void register() {
        // Repeat calls return here, so the id does not advance and the packet is not registered
        // twice.
        if (registered) {
            return;
        }
        registered = true;

        CHANNEL.registerMessage(
                packetId++,
                ClientboundDiceRollPacket.class,
                ClientboundDiceRollPacket::encode,
                ClientboundDiceRollPacket::decode,
                ClientboundDiceRollPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
    }

    /**
     * The packet goes only to the given player, not to everyone nearby or on the server.
     */
    public static void sendDiceRoll(ServerPlayer player, int roll, int outcomeId, String itemName, String qualityName, int qualityColor) {
        CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new ClientboundDiceRollPacket(roll, outcomeId, itemName, qualityName, qualityColor)
        );
    }
}
