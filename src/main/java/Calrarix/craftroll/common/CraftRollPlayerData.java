/*
 * Keeps each player's on/off flag and mastery id in the player's persistent NBT and supplies
 * defaults when a key is absent. It also applies the global Config.masterySystemEnabled switch.
 * While that switch is off, rolls use HERRERO_CAOTICO and both hammer checks pass for any non-null
 * player, but the stored mastery is left untouched. copyFrom carries both keys from an old player
 * entity to a new one.
 */
package Calrarix.craftroll.common;

import Calrarix.craftroll.Config;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

public final class CraftRollPlayerData {
    private static final String TAG_ENABLED = "CraftRollEnabled";
    private static final String TAG_MASTERY = "CraftRollMastery";

    private CraftRollPlayerData() {
    }

    // Enabled unless explicitly turned off.
    public static boolean isEnabled(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        // A missing key counts as enabled, so only an explicit false turns a player off.
        return !data.m_128441_(TAG_ENABLED) || data.m_128471_(TAG_ENABLED);
    }

    public static void setEnabled(ServerPlayer player, boolean enabled) {
        player.getPersistentData().m_128379_(TAG_ENABLED, enabled);
    }

    public static CraftRollMastery getMastery(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128441_(TAG_MASTERY)) {
            return CraftRollMastery.DEFAULT;
        }
        // A stored id that no longer matches any constant reads as DEFAULT.
        return CraftRollMastery.byIdOrDefault(data.m_128461_(TAG_MASTERY));
    }

    /**
     * Differs from getMastery only when the global switch is off, in which case it returns the
     * full 1-20 range.
     */
    public static CraftRollMastery getRollMastery(ServerPlayer player) {
        if (!Config.masterySystemEnabled) {
            return CraftRollMastery.HERRERO_CAOTICO;
        }
        return getMastery(player);
    }

    public static boolean isMasterySystemEnabled() {
        return Config.masterySystemEnabled;
    }

    public static void setMastery(ServerPlayer player, CraftRollMastery mastery) {
        // Null is stored as DEFAULT's id, so the key is always written.
        CraftRollMastery value = mastery == null ? CraftRollMastery.DEFAULT : mastery;
        player.getPersistentData().m_128359_(TAG_MASTERY, value.id());
    }

    /**
     * A null player is refused even while the mastery system is off.
     */
    public static boolean canUseHephaestusHammer(ServerPlayer player) {
        return player != null && (!Config.masterySystemEnabled || getMastery(player).canUseHephaestusHammer());
    }

    public static boolean canUseApprenticeHammer(ServerPlayer player) {
        return player != null && (!Config.masterySystemEnabled || getMastery(player).canUseApprenticeHammer());
    }

    /**
     * Only keys present on the old entity are written, so an absent key leaves the new entity's
     * own value, or its default, in place.
     */
    public static void copyFrom(ServerPlayer oldPlayer, ServerPlayer newPlayer) {
        CompoundTag oldData = oldPlayer.getPersistentData();
        CompoundTag newData = newPlayer.getPersistentData();

        if (oldData.m_128441_(TAG_ENABLED)) {
            newData.m_128379_(TAG_ENABLED, oldData.m_128471_(TAG_ENABLED));
        }
        if (oldData.m_128441_(TAG_MASTERY)) {
            newData.m_128359_(TAG_MASTERY, oldData.m_128461_(TAG_MASTERY));
        }
    }
}
