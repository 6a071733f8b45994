// Stand-in for the Paper server (see README): not Paper's code, only what the plugin calls.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import io.papermc.paper.event.player.AsyncChatEvent;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * The server: loads the plugins of plugins/ in its working folder, enables them, then takes console
 * lines from standard input until "stop" or the end of input, and disables them. The clock advances
 * one tick after every line; "tick n" advances it n ticks instead.
 */
public class StandInServer {
    private final File folder;
    private final Server server;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private boolean keepInventory;

    public StandInServer(File folder, PrintStream out) {
        this.folder = folder;
        this.server = new Server(out);
        Bukkit.setServer(server);
    }

    public static void main(String[] args) throws IOException {
        StandInServer standIn = new StandInServer(new File("."), System.out);
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) standIn.load(jar);
        standIn.enable();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) standIn.run(line);
        standIn.stop();
    }

    /** Loads a plugin from its jar, or from a folder laid out like one; its data folder is plugins/(name). */
    public void load(File source) throws IOException {
        URLClassLoader loader = new URLClassLoader(new URL[] {source.toURI().toURL()}, getClass().getClassLoader());
        URL descriptor = loader.findResource("plugin.yml");
        if (descriptor == null) {
            server.print(source + " holds no plugin.yml");
            return;
        }
        Map<?, ?> description;
        try (InputStream in = descriptor.openStream()) {
            description = new Yaml().load(in);
        }
        String name = String.valueOf(description.get("name"));
        try {
            Class<?> main = loader.loadClass(String.valueOf(description.get("main")));
            JavaPlugin plugin = (JavaPlugin) main.getDeclaredConstructor().newInstance();
            plugin.init(name, new File(folder, "plugins/" + name), loader);
            if (description.get("commands") instanceof Map<?, ?> commands) {
                commands.keySet().forEach(command -> server.registerCommand(String.valueOf(command), plugin));
            }
            plugins.add(plugin);
        } catch (ReflectiveOperationException | ClassCastException e) {
            server.print("Cannot load " + name + ": " + e);
        }
    }

    /**
     * Plugins are enabled in the order they were loaded, which follows the unspecified order of
     * listFiles; Paper orders them by the depend and softdepend entries of plugin.yml.
     */
    public void enable() { plugins.forEach(JavaPlugin::onEnable); }

    public void stop() { plugins.forEach(JavaPlugin::onDisable); }

    /** Runs one console line (see README), then advances the clock. */
    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].isEmpty()) return;
        try {
            execute(words, line.trim());
        } catch (RuntimeException e) {
            server.print("Cannot run '" + line.trim() + "': " + e);
        }
        // Time moves only here and on tick lines, not twenty times a second as on Paper, so
        // scheduled tasks run only as console lines come in.
        if (!words[0].equals("tick") && !words[0].equals("stop")) server.tick();
    }

    private void execute(String[] w, String line) {
        switch (w[0]) {
            case "join" -> server.join(w[1]);
            case "stop" -> stop();
            case "gamerule" -> {
                if (!w[1].equals("keepInventory")) throw new IllegalArgumentException("unknown game rule " + w[1]);
                keepInventory = Boolean.parseBoolean(w[2]);
                server.print("keepInventory is " + keepInventory);
            }
            case "tick" -> {
                for (int i = Integer.parseInt(w[1]); i > 0; i--) server.tick();
            }
            case "setblock" -> server.getWorld().getBlockAt(num(w[1]), num(w[2]), num(w[3])).setType(Material.valueOf(w[4]), false);
            case "block" -> server.print("block " + w[1] + " " + w[2] + " " + w[3] + ": "
                    + server.getWorld().getBlockAt(num(w[1]), num(w[2]), num(w[3])).getType());
            case "entities" -> server.getEntities().stream().filter(e -> !(e instanceof Player))
                    .forEach(e -> server.print(e.getName() + " " + e.getUniqueId() + " at " + e.getLocation()));
            case "cmd" -> {
                CommandSender sender = w[1].equalsIgnoreCase("console") ? server.getConsoleSender() : player(w[1]);
                server.dispatch(sender, line.split("\\s+", 3)[2]);
            }
            default -> playerLine(w, player(w[1]), line);
        }
    }

    private void playerLine(String[] w, Player p, String line) {
        switch (w[0]) {
            case "quit" -> server.quit(p);
            case "op" -> {
                p.setOp(true);
                server.print(p.getName() + " is an operator");
            }
            case "perm" -> {
                p.addPermission(w[2]);
                server.print(p.getName() + " has " + w[2]);
            }
            case "chat" -> {
                String text = line.split("\\s+", 3)[2];
                // The chat event is fired on the console thread, whereas Paper fires it off the
                // main thread.
                if (!call(new AsyncChatEvent(p, Component.text(text)))) {
                    // The typed text is always shown in this fixed format; a message or renderer a
                    // handler sets on the event is never read back, unlike Paper.
                    server.getOnlinePlayers().forEach(q -> q.print("<" + p.getName() + "> " + text));
                }
            }
            case "click" -> {
                InventoryView view = p.getOpenInventory();
                boolean menuOpen = view.getTopInventory().getType() != InventoryType.CRAFTING;
                // Slots are counted within one inventory, and with a menu open only its slots can
                // be clicked, unlike Paper's raw slots, which run across the top and bottom
                // inventories.
                ItemStack item = (menuOpen ? view.getTopInventory() : view.getBottomInventory()).getItem(num(w[2]));
                report("click on slot " + w[2], p, call(new InventoryClickEvent(p, view, item)));
            }
            case "give" -> {
                Inventory inv = p.getInventory();
                int slot = 0;
                while (slot < 36 && inv.getItem(slot) != null) slot++;
                inv.setItem(slot, new ItemStack(Material.valueOf(w[2]), w.length > 3 ? num(w[3]) : 1));
                server.print(p.getName() + " got " + inv.getItem(slot) + " in slot " + slot);
            }
            case "show" -> {
                Inventory top = p.getOpenInventory().getTopInventory();
                if (top.getType() == InventoryType.CRAFTING) server.print(p.getName() + " has no menu open");
                else print(p.getName() + "'s menu: " + CommandSender.plain(top.title()), top);
            }
            case "inv" -> print(p.getName() + "'s inventory:", p.getInventory());
            case "status" -> server.print(p.getName() + ": at " + p.getLocation()
                    + ", effects [" + p.getActivePotionEffects().stream().map(String::valueOf).collect(Collectors.joining(", "))
                    + "], food " + p.getFoodLevel() + ", saturation " + p.getSaturation()
                    + ", scale " + p.getAttribute(Attribute.SCALE).getBaseValue() + ", pose " + p.getPose()
                    + ", sleeping " + p.isSleeping() + ", vehicle " + (p.getVehicle() == null ? "none" : p.getVehicle().getName())
                    + ", world time " + p.getWorld().getTime());
            case "die" -> {
                List<ItemStack> drops = new ArrayList<>(keepInventory ? List.of()
                        : Arrays.stream(p.getInventory().getContents()).filter(Objects::nonNull).toList());
                call(new PlayerDeathEvent(p, drops, keepInventory));
                // Only the game rule decides whether the inventory is cleared; on Paper,
                // keepInventory set on the death event by a handler also keeps it.
                if (!keepInventory) p.getInventory().setContents(new ItemStack[0]);
                server.print(p.getName() + " died, dropping " + drops);
            }
            case "drop" -> report("drop", p, call(new PlayerDropItemEvent(p)));
            case "interact" -> report("interact", p, call(new PlayerInteractEvent(p)));
            case "place" -> report("place", p, call(new BlockPlaceEvent(p.getLocation().getBlock(), p)));
            case "consume" -> report("consume", p, call(new PlayerItemConsumeEvent(p)));
            case "pickup" -> report("pickup", p, call(new EntityPickupItemEvent(p)));
            case "break" -> {
                Block block = server.getWorld().getBlockAt(num(w[2]), num(w[3]), num(w[4]));
                Material type = block.getType();
                boolean cancelled = call(new BlockBreakEvent(block, p));
                if (!cancelled) block.setType(Material.AIR, true);
                report("break of " + type, p, cancelled);
            }
            default -> server.print("Unknown console line: " + w[0]);
        }
    }

    private Player player(String name) {
        Player p = server.getPlayerExact(name);
        if (p == null) throw new IllegalArgumentException(name + " is not online");
        return p;
    }

    /** Fires the event and tells whether it ended cancelled. */
    private boolean call(Event event) {
        server.getPluginManager().callEvent(event);
        return event.isCancelled();
    }

    private void report(String what, Player p, boolean cancelled) {
        server.print(what + " by " + p.getName() + ": " + (cancelled ? "cancelled" : "allowed"));
    }

    /** The filled slots, equal neighbours folded into one range. */
    private void print(String header, Inventory inv) {
        server.print(header);
        for (int i = 0; i < inv.getSize(); i++) {
            ItemStack item = inv.getItem(i);
            if (item == null) continue;
            int last = i;
            while (inv.getItem(last + 1) != null && inv.getItem(last + 1).toString().equals(item.toString())) last++;
            server.print("  " + (last == i ? "" + i : i + "-" + last) + ": " + item);
            i = last;
        }
    }

    private static int num(String s) { return Integer.parseInt(s); }
}
