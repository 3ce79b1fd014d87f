/*
 * Checks that chest loot and mob deaths give gear a roll and leave other items alone. Block tables
 * and a disabled setting leave gear plain, cow drops stay plain, and a fumbled gear drop
 * disappears from both the drops and the level. Seeds are fixed so that every first roll is known
 * in advance.
 */
package Calrarix.craftroll.common.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import Calrarix.craftroll.TestGame;
import host.Mobs;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.LootContext;

import org.junit.jupiter.api.Test;

/** Seeds are picked for their first d10: loot seed 1 rolls 6; mobs in a level of seed 3 roll 3, of seed 14 roll 1. */
class LootRollsTest {
    private static ObjectArrayList<ItemStack> loot(String table, ItemStack... items) {
        // Loot seed 1 gives each call the same first roll, 6.
        return TestGame.get().lootModifiers.apply(new ObjectArrayList<>(items), new LootContext(RandomSource.m_216335_(1L), new ResourceLocation(table)));
    }

    private static List<ItemEntity> kill(String kind, long levelSeed, ItemStack... drops) {
        // Each call builds a new level with the given seed, so the mob's roll depends only on
        // levelSeed.
        Mob mob = Mobs.spawn(new ServerLevel(TestGame.get().server, RandomSource.m_216335_(levelSeed)), kind, 0.0D, 64.0D, 0.0D);
        return Mobs.die(mob, mob.m_269291_().m_269264_(), List.of(drops));
    }

    private static int roll(ItemStack stack) {
        return stack.m_41783_().m_128451_("CraftRollRoll");
    }

    @Test
    void chestLootReforgesGearAndPassesAStickThrough() {
        ItemStack stick = new ItemStack(Items.f_42398_);
        ObjectArrayList<ItemStack> out = loot("minecraft:chests/simple_dungeon", new ItemStack(Items.f_42383_), stick);
        assertEquals(6, roll(out.get(0)));
        // An item that is not gear comes back as the very same object, not a copy.
        assertSame(stick, out.get(1));
    }

    @Test
    void blockTablesAndDisabledLootRollsLeaveGearPlain() {
        // Gear from a block table gets no tag at all.
        assertNull(loot("minecraft:blocks/stone", new ItemStack(Items.f_42383_)).get(0).m_41783_());
        TestGame.get().setConfig("enableLootRolls", false);
        try {
            assertNull(loot("minecraft:chests/simple_dungeon", new ItemStack(Items.f_42383_)).get(0).m_41783_());
        } finally {
            // The setting is switched back on in finally, so the shared game keeps loot rolls for
            // later tests.
            TestGame.get().setConfig("enableLootRolls", true);
        }
    }

    @Test
    void zombieDropsRollGearOnlyAndCowDropsStayPlain() {
        ItemStack flesh = new ItemStack(Items.f_42583_);
        List<ItemEntity> drops = kill("zombie", 3L, new ItemStack(Items.f_42468_), flesh);
        // At level seed 3 the gear drop gets roll 3, and the flesh passes through untouched.
        assertEquals(3, roll(drops.get(0).m_32055_()));
        assertSame(flesh, drops.get(1).m_32055_());
        // With the same seed, gear dropped by a cow still has no tag.
        assertNull(kill("cow", 3L, new ItemStack(Items.f_42383_)).get(0).m_32055_().m_41783_());
    }

    @Test
    void fumbledDropIsRemoved() {
        ItemStack flesh = new ItemStack(Items.f_42583_);
        List<ItemEntity> drops = kill("zombie", 14L, new ItemStack(Items.f_42383_), flesh);
        // At level seed 14 the roll of 1 removes the gear drop, leaving only the flesh.
        assertEquals(1, drops.size());
        assertSame(flesh, drops.get(0).m_32055_());
        // The level's entity list now holds exactly the returned drops, so the removed drop is
        // gone from the level as well.
        assertEquals(drops, drops.get(0).m_9236_().entitiesForHost());
    }
}
