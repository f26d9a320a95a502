// 替身：游戏服务器与控制台
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Server implements CommandSender {
    public final List<String> messages = new ArrayList<>();
    public final List<String> gameCommands = new ArrayList<>();
    public final List<Player> online = new ArrayList<>();
    public final List<BukkitRunnable> tasks = new ArrayList<>();
    public boolean stopped;
    public final Map<String, Command> commands = new HashMap<>();
    final Map<UUID, String> bans = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();

    public Server() {
        Bukkit.server = this;
    }

    public void load(Path pluginsFolder) throws Exception {
        FileConfiguration description = new FileConfiguration(getClass().getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getString("main", null)).getDeclaredConstructor().newInstance();
        plugin.dataFolder = pluginsFolder.resolve(description.getString("name", null));
        for (String name : ((Map<String, ?>) description.get("commands")).keySet()) {
            commands.put(name, new Command(name));
        }
        plugin.onEnable();
    }

    public PluginManager getPluginManager() {
        // The plugin argument is ignored, and handlers are only looked up for PlayerJoinEvent,
        // inside join; Bukkit registers every annotated handler under its plugin.
        return (listener, plugin) -> listeners.add(listener);
    }

    public Player join(String name, int ticksPlayed, boolean op) {
        Player player = new Player(name, ticksPlayed, op);
        if (bans.containsKey(player.getUniqueId())) {
            player.kickPlayer(bans.get(player.getUniqueId()));
            return player;
        }
        online.add(player);
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0] == PlayerJoinEvent.class) {
                    try {
                        method.invoke(listener, new PlayerJoinEvent(player));
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        return player;
    }

    // 其余命令交给游戏
    public boolean command(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" +");
        Command command = commands.get(words[0]);
        // Any command the plugin did not declare is recorded and reported as handled, without
        // running it as the game would.
        if (command == null) {
            System.out.println("游戏执行 /" + commandLine);
            return gameCommands.add(commandLine);
        }
        // No declared command permission is checked and a false result is just returned, whereas
        // Bukkit tests the permission first and sends the usage text on false.
        return command.executor.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void tick() {
        for (BukkitRunnable task : new ArrayList<>(tasks)) {
            if (--task.ticksLeft <= 0) {
                task.ticksLeft = task.period;
                if (task.period == 0) {
                    tasks.remove(task);
                }
                task.run();
            }
        }
    }

    public void console(String line) {
        String[] words = line.split(" +");
        if (words[0].equals("join")) {
            join(words[1], words.length > 2 && !words[2].equals("op") ? Integer.parseInt(words[2]) : 0, line.endsWith(" op"));
        } else if (words[0].startsWith("/")) {
            command(this, line.substring(1));
        } else {
            online.stream().filter(player -> player.getName().equals(words[0])).findFirst()
                    .ifPresent(player -> command(player, line.substring(line.indexOf('/') + 1)));
        }
    }

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[控制台] " + message);
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        server.load(Path.of("plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        while (!server.stopped) {
            if (in.ready()) {
                server.console(in.readLine());
            }
            server.tick();
            Thread.sleep(50);
        }
    }
}
