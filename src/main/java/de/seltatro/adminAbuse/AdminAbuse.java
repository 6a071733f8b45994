/*
 * Bootstraps the plugin. onEnable loads the configured language, builds the shared managers in
 * dependency order and registers every listener. Commands then send a player either to the troll
 * menu for a named online target or to the paged admin dashboard. The single instance is kept in a
 * static field so static GUI helpers can reach the messages and managers through getInstance and
 * the getters. onDisable stops the troll manager and saves data, and the join handler keeps each
 * UUID's stored name current.
 */
package de.seltatro.adminAbuse;

import de.seltatro.adminAbuse.gui.AdminDashboard;
import de.seltatro.adminAbuse.gui.TrollMenu;
import de.seltatro.adminAbuse.i18n.Messages;
import de.seltatro.adminAbuse.listeners.ChatListener;
import de.seltatro.adminAbuse.listeners.GUIListener;
import de.seltatro.adminAbuse.managers.DataManager;
import de.seltatro.adminAbuse.managers.MuteManager;
import de.seltatro.adminAbuse.managers.PendingActionManager;
import de.seltatro.adminAbuse.managers.TrollManager;
import de.seltatro.adminAbuse.managers.WarnManager;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.jspecify.annotations.NullMarked;

@NullMarked
public class AdminAbuse extends JavaPlugin implements Listener {

    /**
     * Set at the start of onEnable and null before that, so getInstance must not be used by code
     * that runs before the plugin is enabled.
     */
    private static AdminAbuse instance;
    private Messages messages;
    private DataManager dataManager;
    private PendingActionManager pendingActionManager;
    private MuteManager muteManager;
    private WarnManager warnManager;
    private TrollManager trollManager;

    @Override
    public void onEnable() {
        // Assigned before anything else so that every object built below that calls getInstance
        // already sees this plugin.
        instance = this;

        // Writes the bundled config only when none exists yet, so the language read below comes
        // from a file; "de" is used when the key is absent.
        saveDefaultConfig();

        String language = getConfig().getString("language", "de");
        this.messages = new Messages(this, language);

        // Created before the mute and warn managers because both receive it in their constructors.
        this.dataManager = new DataManager(this);
        this.pendingActionManager = new PendingActionManager();
        this.muteManager = new MuteManager(this, dataManager);
        this.warnManager = new WarnManager(this, dataManager);
        this.trollManager = new TrollManager(this);

        // The plugin registers itself so that onJoin receives join events.
        getServer().getPluginManager().registerEvents(this, this);
        getServer().getPluginManager().registerEvents(new GUIListener(this), this);
        getServer().getPluginManager().registerEvents(new ChatListener(this), this);
        getServer().getPluginManager().registerEvents(muteManager, this);
        getServer().getPluginManager().registerEvents(trollManager, this);

        getLogger().info("AdminAbuse enabled (language: " + messages.getLanguage() + ").");
    }

    @Override
    public void onDisable() {
        // The null checks cover a disable that follows an onEnable which failed before these
        // fields were assigned.
        if (trollManager != null) trollManager.shutdown();
        if (dataManager != null) dataManager.save();
        getLogger().info("AdminAbuse disabled.");
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player p = event.getPlayer();
        // Keyed by the UUID string, so a renamed player's old name is replaced on their next join.
        dataManager.updatePlayerName(p.getUniqueId().toString(), p.getName());
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Both commands open inventories, so the console and other non-player senders are refused.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(messages.get("common.players-only"));
            return true;
        }

        // Any command name other than troll falls through to the dashboard path below. Every
        // branch returns true, so Bukkit never prints the command's usage text.
        if (command.getName().equalsIgnoreCase("troll")) {
            if (!player.hasPermission("adminabuse.troll")) {
                player.sendMessage(messages.get("common.no-permission"));
                return true;
            }
            if (args.length < 1) {
                player.sendMessage(messages.get("command.troll.usage"));
                return true;
            }
            Player target = Bukkit.getPlayerExact(args[0]);
            if (target == null) {
                player.sendMessage(messages.get("common.player-not-online", Map.of("name", args[0])));
                return true;
            }
            // Passes the name taken from the online player object rather than the typed argument,
            // and opens on page 0.
            TrollMenu.open(player, target.getName(), 0);
            return true;
        }

        if (!player.hasPermission("adminabuse.use")) {
            player.sendMessage(messages.get("common.no-permission"));
            return true;
        }
        AdminDashboard.open(player, 0);
        return true;
    }

    public static AdminAbuse getInstance() { return instance; }
    public Messages messages() { return messages; }
    public DataManager getDataManager() { return dataManager; }
    public PendingActionManager getPendingActionManager() { return pendingActionManager; }
    public MuteManager getMuteManager() { return muteManager; }
    public WarnManager getWarnManager() { return warnManager; }
    public TrollManager getTrollManager() { return trollManager; }
}
