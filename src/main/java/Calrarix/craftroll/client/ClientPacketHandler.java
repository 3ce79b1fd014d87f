/*
 * Forwards every field of a received dice-roll packet straight into ClientDiceOverlay.start, which
 * clamps, stores and restarts the animation.
 */
package Calrarix.craftroll.client;

import Calrarix.craftroll.network.ClientboundDiceRollPacket;

public class ClientPacketHandler {
    public static void handleDiceRoll(ClientboundDiceRollPacket packet) {
        ClientDiceOverlay.start(packet.roll(), packet.outcomeId(), packet.itemName(), packet.qualityName(), packet.qualityColor());
    }
}
