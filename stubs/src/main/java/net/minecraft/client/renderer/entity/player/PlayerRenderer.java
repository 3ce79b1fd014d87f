// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.player.Player;

public class PlayerRenderer implements RenderLayerParent<Player, PlayerModel<Player>> {
    private final PlayerModel<Player> model = new PlayerModel<>();

    @Override
    public PlayerModel<Player> m_7200_() {
        return model;
    }
}
