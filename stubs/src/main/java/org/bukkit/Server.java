// Stand-in for the Paper server (see README): not Paper's code, only what the plugin calls.
package org.bukkit;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/** The server's state: one world, the players in join order, spawned entities, commands and the ban list. */
public class Server {
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final World world = new World("world");
    private final List<Player> players = new ArrayList<>();
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final Map<String, JavaPlugin> commands = new HashMap<>();
    private final Set<String> banned = new HashSet<>();
    private final CommandSender console = new CommandSender("console", true);

    public Server(PrintStream out) { this.out = out; }

    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public World getWorld() { return world; }
    public CommandSender getConsoleSender() { return console; }
    public Collection<Entity> getEntities() { return List.copyOf(entities.values()); }
    public Entity getEntity(UUID uniqueId) { return entities.get(uniqueId); }
    public void addEntity(Entity entity) { entities.put(entity.getUniqueId(), entity); }
    public void removeEntity(Entity entity) { entities.remove(entity.getUniqueId()); }
    public List<Player> getOnlinePlayers() { return List.copyOf(players); }

    public Player getPlayerExact(String name) {
        return players.stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public void print(String line) { out.println(line); }

    /** Offline mode: the UUID is derived from the name, so it is the same at every join. */
    public Player join(String name) {
        // A second join under a name already online is refused here, while the vanilla server lets
        // the new login in and disconnects the player who was online.
        if (banned.contains(name.toLowerCase(Locale.ROOT)) || getPlayerExact(name) != null) {
            print(name + " cannot join: " + (getPlayerExact(name) != null ? "already online" : "banned"));
            return null;
        }
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        Player player = new Player(name, uuid, new Location(world, 0.5, 65, 0.5));
        players.add(player);
        addEntity(player);
        print(name + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) {
        if (!players.contains(player)) return;
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player);
        removeEntity(player);
        print(player.getName() + " left the game");
    }

    public void registerCommand(String name, JavaPlugin plugin) { commands.put(name.toLowerCase(Locale.ROOT), plugin); }

    /** Runs a command line (without slash): a plugin's command, or the server's own ban and pardon. */
    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        String label = words[0].toLowerCase(Locale.ROOT);
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        JavaPlugin plugin = commands.get(label);
        if (plugin != null) {
            try {
                return plugin.onCommand(sender, new Command(label), label, args);
            } catch (RuntimeException e) {
                plugin.getLogger().log(java.util.logging.Level.SEVERE, "Command " + label + " failed", e);
                return false;
            }
        }
        // Apart from plugin commands, only ban and pardon are known here; Paper also runs the
        // vanilla commands, which in this stub answer "Unknown command".
        if (!label.equals("ban") && !label.equals("pardon")) {
            sender.sendMessage("Unknown command: " + label);
            return false;
        }
        if (!sender.isOp() || args.length == 0) {
            sender.sendMessage(sender.isOp() ? "Usage: " + label + " <name>" : "You may not use " + label);
            return false;
        }
        String name = args[0].toLowerCase(Locale.ROOT);
        if (label.equals("ban")) {
            banned.add(name);
            sender.sendMessage("Banned " + args[0] + ": " + String.join(" ", Arrays.copyOfRange(args, 1, args.length)));
        } else {
            banned.remove(name);
            sender.sendMessage("Unbanned " + args[0]);
        }
        return true;
    }

    /** One tick: due tasks run, the world time moves on, potion effects count down. */
    public void tick() {
        scheduler.tick();
        world.setTime(world.getTime() + 1);
        // Only players' potion effects count down here, so effects given to other living entities
        // never run out, unlike on Paper, where they expire on every living entity.
        players.forEach(Player::tickEffects);
    }
}
