// Part of the stand-in host: console verbs for generated chest loot and mob drops.
package host;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

final class LootActions {
    private static final Pattern STACK = Pattern.compile("(.+?)(?:x(\\d+))?");

    private LootActions() {
    }

    static void register(Console console, Game game) {
        console.verb("loot", "loot <table id> <item id>[xN] ...", args -> {
            ObjectArrayList<ItemStack> loot = stacks(args, 2);
            LootContext context = new LootContext(game.random, new ResourceLocation(args[1]));
            // No table is rolled: the typed items go straight to the loot modifiers, whereas Forge
            // rolls the table first and passes its result to them.
            List<ItemStack> out = game.lootModifiers.apply(loot, context);
            out.forEach(stack -> Out.line(Game.describe(stack)));
            if (out.isEmpty()) {
                Out.line("no loot");
            }
        });
        console.verb("kill", "kill <zombie|skeleton|creeper|cow> <item id>[xN] ...", args -> {
            ServerPlayer player = console.player();
            ObjectArrayList<ItemStack> loot = stacks(args, 2);
            Mob mob = Mobs.spawn(game.level(), args[1], player.m_20185_() + 2.0D, player.m_20186_(), player.m_20189_());
            List<ItemEntity> drops = Mobs.die(mob, mob.m_269291_().m_269075_(player), loot);
            drops.forEach(drop -> Out.line(mob.m_6095_() + " dropped " + Game.describe(drop.m_32055_())));
            if (drops.isEmpty()) {
                Out.line(mob.m_6095_() + " dropped nothing");
            }
        });
    }

    /** Items from args[from] on, each an item id with an optional xN count suffix (minecraft:arrowx8). */
    private static ObjectArrayList<ItemStack> stacks(String[] args, int from) {
        ObjectArrayList<ItemStack> stacks = new ObjectArrayList<>();
        for (int i = from; i < args.length; i++) {
            Matcher matcher = STACK.matcher(args[i]);
            matcher.matches();
            stacks.add(new ItemStack(Game.item(matcher.group(1)), matcher.group(2) == null ? 1 : Integer.parseInt(matcher.group(2))));
        }
        return stacks;
    }
}
