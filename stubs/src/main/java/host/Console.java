// Part of the stand-in host: a console that plays the game's part, turning typed player actions into what Minecraft does.
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import com.google.gson.JsonParser;

import net.minecraft.server.level.ServerPlayer;

public final class Console {
    private final Game game;
    private final Map<String, Verb> verbs = new java.util.LinkedHashMap<>();

    record Verb(String usage, Consumer<String[]> action) {
    }

    public Console(Game game) {
        this.game = game;
        verb("give", "give <item id> [count] [damage]", args -> game.give(player(), args[1], intArg(args, 2, 1), intArg(args, 3, 0)));
        verb("inv", "inv", args -> Game.inventoryLines(player().m_150109_()).forEach(Out::line));
        verb("hand", "hand", args -> Out.line(Game.describe(player().m_21205_())));
        verb("config", "config <key> <value>", args -> game.setConfig(args[1], configValue(String.join(" ", Arrays.copyOfRange(args, 2, args.length)))));
        verb("tick", "tick [n]", args -> {
            int ticks = intArg(args, 1, 1);
            for (int i = 0; i < ticks; i++) {
                game.tick();
            }
            Out.line("ticked " + ticks + ", game time " + game.level().m_46467_());
        });
        verb("status", "status", args -> Game.statusLines(player()).forEach(Out::line));
        verb("login", "login <name>", args -> game.login(args[1], 0));
        verb("logout", "logout [name]", args -> game.logout(args.length > 1 ? named(args[1]) : player()));
        verb("as", "as <name>", args -> game.current = named(args[1]));
        verb("op", "op <name> <level>", args -> named(args[1]).setPermissionLevelForHost(Integer.parseInt(args[2])));
        verb("respawn", "respawn", args -> game.respawn(player()));
        verb("suggest", "suggest <partial command>", args -> {
            try {
                String partial = args.length > 1 ? args[1] : "";
                Out.line("suggestions: " + String.join(", ", game.suggest(player(), partial)));
            } catch (Exception failure) {
                throw new IllegalStateException(failure);
            }
        });
        CraftActions.register(this, game);
        AnvilActions.register(this, game);
        ClientActions.register(this, game);
        CombatActions.register(this, game);
        LootActions.register(this, game);
        ArtifactsActions.register(this, game);
    }

    void verb(String name, String usage, Consumer<String[]> action) {
        verbs.put(name, new Verb(usage, action));
    }

    ServerPlayer player() {
        if (game.current == null) {
            throw new IllegalStateException("no player is logged in");
        }
        return game.current;
    }

    ServerPlayer named(String name) {
        ServerPlayer player = game.player(name);
        if (player == null) {
            throw new IllegalArgumentException("no player named " + name);
        }
        return player;
    }

    static int intArg(String[] args, int index, int fallback) {
        return args.length > index ? Integer.parseInt(args[index]) : fallback;
    }

    /** true/false, a number, or a JSON list such as ["running_shoes"]. */
    private static Object configValue(String text) {
        if (text.equals("true") || text.equals("false")) {
            return Boolean.parseBoolean(text);
        }
        if (text.startsWith("[")) {
            return JsonParser.parseString(text).getAsJsonArray().asList().stream().map(element -> element.getAsString()).collect(Collectors.toList());
        }
        return Double.parseDouble(text);
    }

    /** Runs one typed line; returns false on stop. */
    public boolean run(String line) {
        String trimmed = line.strip();
        if (trimmed.isEmpty()) {
            return true;
        }
        if (trimmed.startsWith("/")) {
            Out.line("result: " + game.command(player(), trimmed));
            return true;
        }
        if (trimmed.equals("stop")) {
            game.stop();
            return false;
        }
        String[] args = line.startsWith("suggest ") ? new String[]{"suggest", line.substring("suggest ".length())} : trimmed.split("\\s+");
        Verb verb = verbs.get(args[0]);
        if (verb == null) {
            Out.line("unknown action '" + args[0] + "'; actions: /<command>, " + String.join(", ", verbs.keySet()) + ", stop");
            return true;
        }
        try {
            verb.action().accept(args);
        } catch (RuntimeException bad) {
            Out.line("usage: " + verb.usage() + (bad.getMessage() == null ? "" : " (" + bad.getMessage() + ")"));
        }
        return true;
    }

    public static void main(String[] argv) throws Exception {
        // Sends SLF4J SimpleLogger output to standard output instead of its default, standard
        // error, so log lines interleave in order with the lines the console prints.
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        List<String> args = Arrays.stream(argv).flatMap(arg -> Arrays.stream(arg.trim().split("\\s+"))).filter(arg -> !arg.isEmpty()).toList();
        long seed = args.contains("--seed") ? Long.parseLong(args.get(args.indexOf("--seed") + 1)) : System.nanoTime();
        String name = args.stream().filter(arg -> !arg.startsWith("--") && (args.indexOf(arg) == 0 || !args.get(args.indexOf(arg) - 1).equals("--seed")))
                .findFirst().orElse("Dev");
        Game game = Game.boot(Path.of(""), seed);
        game.login(name, 2);
        Out.line("CraftRoll host ready: " + name + " is in the world (seed " + seed + "); type actions, 'stop' to quit.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        Console console = new Console(game);
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            Out.line("> " + line);
            if (!console.run(line)) {
                return;
            }
        }
        game.stop();
    }
}
