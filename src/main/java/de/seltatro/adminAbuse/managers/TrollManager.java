package de.seltatro.adminAbuse.managers;

import de.seltatro.adminAbuse.AdminAbuse;
import de.seltatro.adminAbuse.i18n.Messages;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Bee;
import org.bukkit.entity.Cat;
import org.bukkit.entity.Chicken;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Pig;
import org.bukkit.entity.Player;
import org.bukkit.entity.Pose;
import org.bukkit.entity.Vindicator;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

/**
 * Zentrale Logik aller Trolls -- Effekte, Items und Welt-Manipulationen.
 *
 * Inventar-Trolls sichern das aktuelle Inventar und stellen es nach
 * {@value #INVENTORY_DURATION_SECONDS} Sekunden, beim Verlassen des Servers
 * oder beim Shutdown wieder her.
 *
 * Veraenderte Bloecke werden ebenfalls gesichert und nach Ablauf
 * wiederhergestellt.
 */
public class TrollManager implements Listener {

    private static final int INVENTORY_DURATION_SECONDS = 30;
    private static final int EFFECT_DURATION_SECONDS = 30;
    private static final int PIG_DURATION_SECONDS = 30;

    private final JavaPlugin plugin;

    /** UUID -> gespeichertes Inventar. */
    private final Map<UUID, ItemStack[]> savedInventories = new HashMap<>();

    /** UUID -> BukkitTask fuer den Restore Timer. */
    private final Map<UUID, BukkitTask> activeRestoreTasks = new HashMap<>();

    /** Gespeicherte Block-Typen pro Target, fuer den Restore. */
    private final Map<UUID, Map<Location, BlockData>> savedBlocks = new HashMap<>();
    private final Map<UUID, BukkitTask> activeBlockRestoreTasks = new HashMap<>();

    /** Groesse vor dem ersten laufenden Size-Troll und dessen Restore-Timer pro Target. */
    private final Map<UUID, Double> originalScales = new HashMap<>();
    private final Map<UUID, BukkitTask> activeScaleRestoreTasks = new HashMap<>();

    /** Hunger und Saettigung vor dem ersten laufenden Hunger-Troll und dessen Restore-Timer pro Target. */
    private final Map<UUID, Integer> originalFoodLevels = new HashMap<>();
    private final Map<UUID, Float> originalSaturations = new HashMap<>();
    private final Map<UUID, BukkitTask> activeHungerRestoreTasks = new HashMap<>();

    /** Entities die beim Shutdown aufgeraeumt werden. */
    private final Set<UUID> temporaryEntities = new HashSet<>();

    private final Random random = new Random();

    public TrollManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    // ----- Haupttrolls mit Inventar-Backup --------------------------------------

    /**
     * Prueft ob fuer den Spieler bereits ein Inventar-Backup offen ist.
     */
    public boolean hasActiveInventoryTroll(UUID uuid) {
        return savedInventories.containsKey(uuid);
    }

    /**
     * Ersetzt alles was Inventar ist -- Hotbar, Hauptbereich, Ruestung und Offhand --
     * temporaer durch "potato". Das Original wird wiederhergestellt, wenn
     * der Spieler den Server verlaesst oder nachdem {@value #INVENTORY_DURATION_SECONDS}
     * Sekunden vergangen sind.
     *
     * @return false, wenn fuer den Spieler bereits ein Backup existiert
     */
    public boolean potatoInventory(Player target) {
        // getSize() sets the array length, so every slot that setContents fills gets a stack.
        ItemStack[] potatoes = new ItemStack[target.getInventory().getSize()];
        for (int i = 0; i < potatoes.length; i++) {
            potatoes[i] = new ItemStack(Material.POTATO, 64);
        }
        return swapInventory(target, potatoes, INVENTORY_DURATION_SECONDS);
    }

    /**
     * Mischt alle Item Slots zufaellig durcheinander.
     * Kein Backup noetig, da kein Item verloren geht.
     */
    public boolean shuffleInventory(Player target) {
        // Nicht mischen, solange ein Inventar-Troll aktiv ist
        if (savedInventories.containsKey(target.getUniqueId())) {
            return false;
        }
        // Shuffling uses the full contents array, so armour and offhand slots are mixed with the
        // main slots as well.
        ItemStack[] contents = target.getInventory().getContents();
        List<ItemStack> list = new ArrayList<>(Arrays.asList(contents));
        Collections.shuffle(list, random);
        // The list keeps the original length because it is built from the whole contents array, so
        // setContents receives one entry per slot.
        target.getInventory().setContents(list.toArray(new ItemStack[0]));
        target.updateInventory();
        return true;
    }

    /**
     * Sichert das Inventar, setzt den Ersatz ein und plant die
     * Wiederherstellung nach {@code durationSeconds} Sekunden.
     */
    private boolean swapInventory(Player target, ItemStack[] replacement, int durationSeconds) {
        // Nur einen aktiven Inventar-Troll zur Zeit, sonst wuerde ein zweiter
        // Troll den zuerst gesicherten Zwischenzustand ueberschreiben.
        UUID uuid = target.getUniqueId();
        if (savedInventories.containsKey(uuid)) {
            return false;
        }

        // getContents() yields a fresh array; clone() keeps the stored backup independent of the
        // array handed to setContents later.
        ItemStack[] contents = target.getInventory().getContents().clone();
        // The backup is stored before the replacement is set, so the listeners that block drops,
        // clicks and pickups are already active once the troll items appear.
        savedInventories.put(uuid, contents);

        target.getInventory().setContents(replacement);
        target.updateInventory();

        BukkitTask task = Bukkit.getScheduler().runTaskLater(plugin,
                () -> restoreInventory(uuid), durationSeconds * 20L);
        activeRestoreTasks.put(uuid, task);
        return true;
    }

    // ----- Effekt-Trolls --------------------------------------------------------
    public void yeet(Player target) {
        target.setVelocity(new Vector(0, 3, 0));
        target.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, 200, 0, false, false));
    }

    public void nausea(Player target) {
        target.addPotionEffect(new PotionEffect(PotionEffectType.NAUSEA, 600, 0, false, false));
    }

    public void blindness(Player target) {
        target.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 600, 0, false, false));
    }

    public void slowness(Player target) {
        target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 600, 4, false, false));
    }

    public void jumpBoost(Player target) {
        target.addPotionEffect(new PotionEffect(PotionEffectType.JUMP_BOOST, 600, 4, false, false));
    }

    public void randomTeleport(Player target) {
        Location origin = target.getLocation();
        // nextInt(31) - 15 gives an offset from -15 to 15 blocks on each axis.
        int dx = random.nextInt(31) - 15;
        int dz = random.nextInt(31) - 15;
        Location dest = origin.clone().add(dx, 0, dz);
        // One block above the highest block puts the player on top of the surface at the new
        // column.
        int safeY = dest.getWorld().getHighestBlockYAt(dest) + 1;
        dest.setY(safeY);
        dest.setYaw(origin.getYaw());
        dest.setPitch(origin.getPitch());
        target.teleport(dest);
    }

    // ----- Plugin Trolls --------------------------------------------------------

    public void creeperShock(Player target) {
        target.playSound(target.getLocation(), Sound.ENTITY_CREEPER_PRIMED, 1.0f, 1.0f);
    }

    public void fakeOp(Player target) {
        String msg = AdminAbuse.getInstance().messages()
                .get("troll.fake-op.fake-message", Map.of("name", target.getName()));
        target.sendMessage(msg);
    }

    /**
     * Spawnt ein Schwein am Standort des Ziels und setzt den
     * Spieler als Passagier. Das Schwein wird nach {@value #PIG_DURATION_SECONDS}
     * Sekunden automatisch entfernt.
     */
    public void mountPig(Player target) {
        Pig pig = target.getWorld().spawn(target.getLocation(), Pig.class);
        pig.addPassenger(target);
        registerTemporaryEntity(pig, PIG_DURATION_SECONDS);
    }

    public void fakeLightning(Player target) {
        target.getWorld().strikeLightningEffect(target.getLocation());
    }

    public void levitation(Player target) {
        target.addPotionEffect(new PotionEffect(PotionEffectType.LEVITATION, 200, 1, false, false));
        target.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, 400, 0, false, false));
    }

    public void teleportLoop(Player target) {
        Location origin = target.getLocation().clone();
        for (int i = 1; i <= 5; i++) {
            // Five teleports at 60, 120, 180, 240 and 300 ticks, each back to the location
            // captured at call time.
            final int delay = i * 60; // alle 3 Sekunden eine Teleport
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                if (target.isOnline()) target.teleport(origin);
            }, delay);
        }
    }

    public void backwardsWalk(Player target) {
        target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 600, 2, false, false));
        target.addPotionEffect(new PotionEffect(PotionEffectType.NAUSEA, 600, 0, false, false));
    }

    public void enderTeleport(Player target) {
        for (int i = 0; i < 5; i++) {
            // The first jump runs at delay 0, the next four one second apart.
            final int delay = i * 20;
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                if (target.isOnline()) randomTeleport(target);
            }, delay);
        }
    }

    // ----- Groesse, Bildschirm und Sounds ---------------------------------------

    public void giantSize(Player target) {
        applyScale(target, 2.0);
    }

    public void miniSize(Player target) {
        applyScale(target, 0.3);
    }

    /** Setzt die Groesse des Ziels fuer 30 Sekunden und stellt danach den alten Wert her. */
    private void applyScale(Player target, double scale) {
        AttributeInstance attr = target.getAttribute(Attribute.SCALE);
        // A missing SCALE attribute means the troll does nothing.
        if (attr == null) return;
        // The base value from before the first running size troll is kept, so the timer restores
        // whatever scale was there before, not a fixed 1.0 nor the scale of an earlier size troll.
        UUID uuid = target.getUniqueId();
        double original = originalScales.computeIfAbsent(uuid, id -> attr.getBaseValue());
        attr.setBaseValue(scale);
        BukkitTask previous = activeScaleRestoreTasks.put(uuid, Bukkit.getScheduler().runTaskLater(plugin, () -> {
            originalScales.remove(uuid);
            activeScaleRestoreTasks.remove(uuid);
            AttributeInstance current = target.getAttribute(Attribute.SCALE);
            if (current != null) current.setBaseValue(original);
        }, 600L));
        // The earlier timer is cancelled, so the old scale returns 30 seconds after the last call.
        if (previous != null) previous.cancel();
    }

    public void glitchScreen(Player target) {
        target.addPotionEffect(new PotionEffect(PotionEffectType.NAUSEA, 600, 0, false, false));
        target.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 30, 0, false, false));
        // alle 2 Sekunden ein kurzes Flackern
        for (int i = 1; i <= 15; i++) {
            // Fifteen flashes every 40 ticks cover 30 seconds; each lasts 30 ticks, leaving short
            // gaps between them.
            final int delay = i * 40;
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                if (target.isOnline()) {
                    target.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 30, 0, false, false));
                }
            }, delay);
        }
    }

    public void snowStorm(Player target) {
        // One task every second tick for 600 ticks schedules 300 particle bursts up front.
        for (int tick = 0; tick < 600; tick += 2) {
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                if (!target.isOnline()) return;
                Location loc = target.getLocation().add(0, 2, 0);
                target.getWorld().spawnParticle(Particle.SNOWFLAKE, loc, 30, 1.5, 1.0, 1.5, 0.05);
            }, tick);
        }
    }

    public void darkness(Player target) {
        target.addPotionEffect(new PotionEffect(PotionEffectType.DARKNESS, 600, 0, false, false));
    }

    public void witherSound(Player target) {
        target.playSound(target.getLocation(), Sound.ENTITY_WITHER_SPAWN, 1.0f, 1.0f);
    }

    public void endermanScream(Player target) {
        for (int i = 0; i < 5; i++) {
            final int delay = i * 15;
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                if (target.isOnline()) {
                    target.playSound(target.getLocation(), Sound.ENTITY_ENDERMAN_SCREAM, 1.0f, 1.0f);
                }
            }, delay);
        }
    }

    public void ghastScream(Player target) {
        for (int i = 0; i < 3; i++) {
            final int delay = i * 30;
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                if (target.isOnline()) {
                    // Pitch varies between 0.8 and 1.2 for each scream.
                    target.playSound(target.getLocation(), Sound.ENTITY_GHAST_SCREAM, 1.0f,
                            0.8f + random.nextFloat() * 0.4f);
                }
            }, delay);
        }
    }

    // ----- Item Trolls ----------------------------------------------------------

    public void tntTick(Player target) {
        target.playSound(target.getLocation(), Sound.ENTITY_TNT_PRIMED, 1.0f, 1.0f);
        Bukkit.getScheduler().runTaskLater(plugin,
                () -> { if (target.isOnline()) target.playSound(target.getLocation(), Sound.BLOCK_STONE_PLACE, 0.4f, 1.5f); }, 35L);
    }

    public boolean luckyBlock(Player target) {
        Material[] pool = {
            Material.DIAMOND,
            Material.GOLD_INGOT,
            Material.IRON_INGOT,
            Material.EMERALD,
            Material.NETHERITE_INGOT,
            Material.STICK,
            Material.STRING,
            Material.FEATHER,
            Material.BONE,
            Material.GUNPOWDER,
            Material.REDSTONE,
            Material.LAPIS_LAZULI,
            Material.QUARTZ
        };
        ItemStack[] replacement = new ItemStack[target.getInventory().getSize()];
        for (int i = 0; i < replacement.length; i++) {
            Material material = pool[random.nextInt(pool.length)];
            // Amounts range from 1 to 64 inclusive because nextInt(64) returns 0 to 63.
            int amount = 1 + random.nextInt(64);
            replacement[i] = new ItemStack(material, amount);
        }
        return swapInventory(target, replacement, INVENTORY_DURATION_SECONDS);
    }

    public boolean plusOne(Player target) {
        ItemStack[] current = target.getInventory().getContents().clone();
        ItemStack[] modified = new ItemStack[current.length];
        for (int i = 0; i < current.length; i++) {
            ItemStack item = current[i];
            // Empty slots stay null in the modified array, so they remain empty while the troll is
            // active.
            if (item != null && item.getType() != Material.AIR) {
                ItemStack copy = item.clone();
                // Stacks are capped at their own maximum, so a full stack of 64, or a non-stacking
                // tool at 1, stays unchanged.
                copy.setAmount(Math.min(copy.getMaxStackSize(), copy.getAmount() + 1));
                modified[i] = copy;
            }
        }
        return swapInventory(target, modified, INVENTORY_DURATION_SECONDS);
    }

    public boolean namingChaos(Player target) {
        ItemStack[] current = target.getInventory().getContents().clone();
        ItemStack[] modified = new ItemStack[current.length];
        String fakeNameRaw = AdminAbuse.getInstance().messages().get("troll.naming-chaos.fake-name");
        Component fakeName = LegacyComponentSerializer.legacySection().deserialize(fakeNameRaw);
        for (int i = 0; i < current.length; i++) {
            ItemStack item = current[i];
            if (item != null && item.getType() != Material.AIR) {
                ItemStack copy = item.clone();
                ItemMeta meta = copy.getItemMeta();
                // Items without meta keep their real name but are still placed in the modified
                // array.
                if (meta != null) {
                    meta.displayName(fakeName);
                    copy.setItemMeta(meta);
                }
                modified[i] = copy;
            }
        }
        return swapInventory(target, modified, INVENTORY_DURATION_SECONDS);
    }

    public boolean dirtInventory(Player target) {
        ItemStack[] dirt = new ItemStack[target.getInventory().getSize()];
        for (int i = 0; i < dirt.length; i++) dirt[i] = new ItemStack(Material.DIRT, 64);
        return swapInventory(target, dirt, INVENTORY_DURATION_SECONDS);
    }

    public boolean eggInventory(Player target) {
        ItemStack[] eggs = new ItemStack[target.getInventory().getSize()];
        for (int i = 0; i < eggs.length; i++) eggs[i] = new ItemStack(Material.EGG, 16);
        return swapInventory(target, eggs, INVENTORY_DURATION_SECONDS);
    }

    // ----- Meta-Trolls ----------------------------------------------------------

    public void emptyHunger(Player target) {
        applyHunger(target, 0, 0f);
    }

    public void fullHunger(Player target) {
        applyHunger(target, 20, 20f);
    }

    /** Setzt Hunger und Saettigung fuer 30 Sekunden und stellt danach die alten Werte her. */
    private void applyHunger(Player target, int food, float saturation) {
        // Food and saturation from before the first running hunger troll are kept so the timer
        // restores the exact earlier values 30 seconds after the last call; the earlier timer is
        // cancelled.
        UUID uuid = target.getUniqueId();
        int originalFood = originalFoodLevels.computeIfAbsent(uuid, id -> target.getFoodLevel());
        float originalSat = originalSaturations.computeIfAbsent(uuid, id -> target.getSaturation());
        target.setFoodLevel(food);
        target.setSaturation(saturation);
        BukkitTask previous = activeHungerRestoreTasks.put(uuid, Bukkit.getScheduler().runTaskLater(plugin, () -> {
            originalFoodLevels.remove(uuid);
            originalSaturations.remove(uuid);
            activeHungerRestoreTasks.remove(uuid);
            if (target.isOnline()) { target.setFoodLevel(originalFood); target.setSaturation(originalSat); }
        }, 600L));
        if (previous != null) previous.cancel();
    }

    public void sleepSet(Player target) {
        long worldTime = target.getWorld().getTime();
        // The second argument forces the sleep, and the world time is taken first so it can be set
        // back afterwards.
        boolean slept = target.sleep(target.getLocation(), true);
        if (!slept) return; // Schlafen war nicht moeglich
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            if (target.isOnline() && target.isSleeping()) {
                target.wakeup(true);
            }
            // Originaler Zeitstatus wird wiederhergestellt, egal ob der Spieler noch schlaeft
            target.getWorld().setTime(worldTime);
        }, 60L);
    }

    public void swimLoop(Player target) {
        // The second argument fixes the pose until it is released after 200 ticks (10 seconds).
        target.setPose(Pose.SWIMMING, true);
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            if (target.isOnline()) target.setPose(Pose.STANDING, false);
        }, 200L);
    }

    public void chickenRain(Player target) {
        for (int i = 0; i < 20; i++) {
            // Chickens appear 5 blocks up, within 3 blocks on each horizontal axis.
            Location loc = target.getLocation().add(random.nextDouble() * 6 - 3, 5, random.nextDouble() * 6 - 3);
            Chicken chicken = target.getWorld().spawn(loc, Chicken.class);
            chicken.setInvulnerable(true);
            chicken.setRemoveWhenFarAway(true);
            registerTemporaryEntity(chicken, 10);
        }
    }

    public void catStalking(Player target) {
        for (int i = 0; i < 5; i++) {
            Location loc = target.getLocation().add(random.nextDouble() * 4 - 2, 0, random.nextDouble() * 4 - 2);
            Cat cat = target.getWorld().spawn(loc, Cat.class);
            cat.setInvulnerable(true);
            cat.setRemoveWhenFarAway(true);
            registerTemporaryEntity(cat, 15);
        }
    }

    public void vindicatorJumpscare(Player target) {
        // The direction is reversed and scaled to place the vindicator 1.5 blocks behind where the
        // player looks.
        Location behind = target.getLocation().clone().add(target.getLocation().getDirection().multiply(-1.5));
        Vindicator vindicator = target.getWorld().spawn(behind, Vindicator.class);
        vindicator.setAI(false);
        vindicator.setInvulnerable(true);
        vindicator.setRemoveWhenFarAway(true);
        target.playSound(target.getLocation(), Sound.ENTITY_VINDICATOR_AMBIENT, 1.0f, 1.0f);
        registerTemporaryEntity(vindicator, 3);
    }

    /** Spamt fuer {@value #EFFECT_DURATION_SECONDS} Sekunden Action Bars, dann Ende. */
    public void actionBarSpam(Player target) {
        List<String> messages = AdminAbuse.getInstance().messages()
            .getList("troll.action-bar-spam.messages");
        // An empty list would make the modulo below divide by zero, so it returns early.
        if (messages.isEmpty()) return;

        LegacyComponentSerializer legacy = LegacyComponentSerializer.legacySection();

        for (int i = 0; i < EFFECT_DURATION_SECONDS; i++) {
            // The messages repeat cyclically, one per second for 30 seconds.
            final int idx = i % messages.size();
            final int delay = i * 20;
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                if (target.isOnline()) {
                    target.sendActionBar(legacy.deserialize(messages.get(idx))
                        .decoration(TextDecoration.BOLD, true));
                }
            }, delay);
        }
    }

    public void titleSpam(Player target) {
        Messages msg = AdminAbuse.getInstance().messages();
        LegacyComponentSerializer legacy = LegacyComponentSerializer.legacySection();

        Title title = Title.title(
            legacy.deserialize(msg.get("troll.title-spam.title-1")),
            legacy.deserialize(msg.get("troll.title-spam.subtitle-1")),
            Title.Times.times(Duration.ofMillis(300), Duration.ofSeconds(3), Duration.ofMillis(500))
        );
        target.showTitle(title);

        // The second title follows after 80 ticks, once the first one (0.3 s in, 3 s stay, 0.5 s
        // out) has finished.
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            if (!target.isOnline()) return;
            target.showTitle(Title.title(
                legacy.deserialize(msg.get("troll.title-spam.title-2")),
                legacy.deserialize(msg.get("troll.title-spam.subtitle-2")),
                Title.Times.times(Duration.ofMillis(300), Duration.ofSeconds(3), Duration.ofMillis(500))
            ));
        }, 80L);
    }

    public boolean cobwebCage(Player target) {
        Location base = target.getLocation();
        Map<Location, Material> replacements = new LinkedHashMap<>();
        // Four horizontal neighbours at foot level plus the same four one block higher, enclosing
        // a two-block-tall player.
        int[][] offsets = {{1,0,0},{-1,0,0},{0,0,1},{0,0,-1},{1,1,0},{-1,1,0},{0,1,1},{0,1,-1}};
        for (int[] o : offsets) {
            Location l = base.clone().add(o[0], o[1], o[2]);
            // Only air positions are caged, so no existing block is overwritten and restore puts
            // air back.
            if (l.getBlock().getType() == Material.AIR) {
                replacements.put(l, Material.COBWEB);
            }
        }
        // Returning false when nothing is replaceable avoids storing an empty entry that would
        // block the next block troll for this UUID.
        if (replacements.isEmpty()) return false;
        return replaceBlocks(target.getUniqueId(), replacements, 5);
    }

    /** Simuliert eine uebermannshohe Wassersaeule ueber dem Ziel. */
    public void waterColumn(Player target) {
        target.playSound(target.getLocation(), Sound.ENTITY_PLAYER_SPLASH, 1.0f, 1.0f);
        // Sixty tasks, one per tick, give three seconds of splash; the sound plays every tenth
        // tick.
        for (int t = 0; t < 60; t++) {
            final int tick = t;
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                if (!target.isOnline()) return;
                for (int y = 1; y <= 8; y++) {
                    Location loc = target.getLocation().add(0, y, 0);
                    target.getWorld().spawnParticle(Particle.SPLASH, loc, 8, 0.3, 0.3, 0.3, 0.05);
                }
                if (tick % 10 == 0) {
                    target.playSound(target.getLocation(), Sound.BLOCK_WATER_AMBIENT, 0.6f, 1.0f);
                }
            }, t);
        }
    }

    /** Zeigt eine dekorative Fake-Bossleiste fuer {@value #EFFECT_DURATION_SECONDS} Sekunden. */
    public void fakeBossBar(Player target) {
        Messages msg = AdminAbuse.getInstance().messages();
        LegacyComponentSerializer legacy = LegacyComponentSerializer.legacySection();
        BossBar bar = BossBar.bossBar(
            legacy.deserialize(msg.get("troll.fake-bossbar.bar-text")), 1.0f,
            BossBar.Color.PURPLE, BossBar.Overlay.PROGRESS);
        target.showBossBar(bar);
        for (int i = 1; i <= EFFECT_DURATION_SECONDS; i++) {
            final int sec = i;
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                // Progress drops by 1/30 per second, e.g. 0.5 after 15 s, and is clamped at zero.
                if (target.isOnline()) bar.progress(Math.max(0f, 1f - sec / (float) EFFECT_DURATION_SECONDS));
            }, sec * 20L);
        }
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            if (target.isOnline()) target.hideBossBar(bar);
        }, EFFECT_DURATION_SECONDS * 20L + 5L);
    }

    public void beeAttack(Player target) {
        for (int i = 0; i < 3; i++) {
            Location loc = target.getLocation().add(random.nextDouble() * 2 - 1, 1, random.nextDouble() * 2 - 1);
            Bee bee = target.getWorld().spawn(loc, Bee.class);
            bee.setInvulnerable(true);
            bee.setRemoveWhenFarAway(true);
            registerTemporaryEntity(bee, 10);
        }
    }

    public boolean iceFloor(Player target) {
        Location base = target.getLocation();
        Map<Location, Material> replacements = new LinkedHashMap<>();
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                Location l = base.clone().add(dx, -1, dz);
                Block b = l.getBlock();
                // Only solid blocks in the 5x5 area under the feet become ice, so holes and
                // liquids are left alone, and so are containers, whose items the saved block data
                // would not bring back.
                if (b.getType().isSolid() && !(b.getState() instanceof Container)) {
                    replacements.put(l, Material.PACKED_ICE);
                }
            }
        }
        if (replacements.isEmpty()) return false;
        // The block-troll duration reuses the inventory constant, giving 30 seconds of ice.
        return replaceBlocks(target.getUniqueId(), replacements, INVENTORY_DURATION_SECONDS);
    }

    // ----- Entity Cleanup -------------------------------------------------------

    /**
     * Registriert eine Entity und plant nach {@code durationSeconds} Sekunden deren Entfernung.
     */
    public void registerTemporaryEntity(Entity entity, int durationSeconds) {
        // The UUID is tracked so shutdown can remove the entity even if its scheduled removal
        // never runs.
        temporaryEntities.add(entity.getUniqueId());
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // isValid() is false once the entity has died or been removed, so remove() is skipped
            // in that case.
            if (entity.isValid()) {
                entity.remove();
            }
            temporaryEntities.remove(entity.getUniqueId());
        }, durationSeconds * 20L);
    }

    // ----- Block Replacement ----------------------------------------------------

    /**
     * Speichert die aktuellen Block-Daten der gegebenen Positionen und setzt
     * die uebergebenen Materialien temporaer. Nach {@code durationSeconds} Sekunden
     * wird alles wiederhergestellt.
     *
     * @param ownerUuid   UUID, unter der die Bloecke gesichert werden
     * @param replacements Map von Position -> neues Material
     * @param durationSeconds wie lange die Umwandlung anhaelt
     * @return true wenn Bloecke umgewandelt wurden, false wenn fuer die UUID bereits Bloecke gesichert sind
     */
    public boolean replaceBlocks(UUID ownerUuid, Map<Location, Material> replacements, int durationSeconds) {
        // Only one block set per owner at a time; a second call would otherwise overwrite the
        // saved originals with troll blocks.
        if (savedBlocks.containsKey(ownerUuid)) {
            return false;
        }

        // All originals are saved before any block changes, so overlapping positions in
        // replacements cannot record an already replaced block. A block that another owner's
        // troll holds is left to that troll, so its troll block is never saved as an original.
        Map<Location, BlockData> saved = new LinkedHashMap<>();
        for (Map.Entry<Location, Material> entry : replacements.entrySet()) {
            Block block = entry.getKey().getBlock();
            if (savedBlocks.values().stream().anyMatch(other -> other.containsKey(block.getLocation()))) continue;
            // The data is cloned so the saved state does not follow later changes to the live
            // block. It is keyed by the block's own location, which onBlockBreak looks up.
            saved.put(block.getLocation(), block.getBlockData().clone());
        }
        savedBlocks.put(ownerUuid, saved);

        for (Map.Entry<Location, Material> entry : replacements.entrySet()) {
            if (!saved.containsKey(entry.getKey().getBlock().getLocation())) continue;
            // Physics is turned off so cobwebs and ice are set without updating neighbours, and
            // the same flag is used on restore.
            entry.getKey().getBlock().setType(entry.getValue(), false);
        }

        BukkitTask task = Bukkit.getScheduler().runTaskLater(plugin,
                () -> restoreBlocks(ownerUuid), durationSeconds * 20L);
        activeBlockRestoreTasks.put(ownerUuid, task);
        return true;
    }

    private void restoreBlocks(UUID ownerUuid) {
        // The map entries are removed first, which makes a repeated or late call a no-op.
        Map<Location, BlockData> saved = savedBlocks.remove(ownerUuid);
        BukkitTask task = activeBlockRestoreTasks.remove(ownerUuid);
        if (task != null) task.cancel();
        if (saved == null) return;
        for (Map.Entry<Location, BlockData> entry : saved.entrySet()) {
            entry.getKey().getBlock().setBlockData(entry.getValue(), false);
        }
    }

    // ----- Helfer: Inventar -----------------------------------------------------

    /** Gibt das gespeicherte Inventar zurueck, entfernt es aus der Map und beendet den Timer. */
    private void restoreInventory(UUID uuid) {
        // The backup and the timer are both removed before anything else, so a second call for the
        // same UUID (timer plus join, or join twice) finds nothing and returns without touching
        // the inventory.
        ItemStack[] saved = savedInventories.remove(uuid);
        BukkitTask task = activeRestoreTasks.remove(uuid);
        // Cancelling here matters when restore is triggered from onJoin; when the timer itself
        // runs, cancelling its own already-running task has no further effect.
        if (task != null) task.cancel();
        if (saved == null) return;

        // Only an online player gets the contents back; for an offline player the backup is
        // already gone from the map at this point.
        Player p = Bukkit.getPlayer(uuid);
        if (p != null && p.isOnline()) {
            p.getInventory().setContents(saved);
            p.updateInventory();
        }
    }

    // ----- Helfer: Listener -----------------------------------------------------

    /**
     * Stellt ein noch gesichertes Inventar kurz nach dem Einloggen wieder her.
     */
    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        UUID uuid = event.getPlayer().getUniqueId();
        // The restore is delayed by 20 ticks (one second) so the player is fully loaded before the
        // contents are set.
        if (savedInventories.containsKey(uuid)) {
            Bukkit.getScheduler().runTaskLater(plugin,
                    () -> restoreInventory(uuid), 20L);
        }
    }

    /**
     * Gibt beim Verlassen des Servers sofort das gesicherte Inventar zurueck
     * und beendet den Restore Timer.
     */
    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        UUID uuid = event.getPlayer().getUniqueId();
        // The timer is cancelled first so it cannot fire later for a player whose backup was
        // already handed back here.
        BukkitTask task = activeRestoreTasks.remove(uuid);
        if (task != null) task.cancel();

        // The backup is written into the quitting player's inventory directly, so the saved items
        // are what gets stored with the player rather than the troll replacement.
        ItemStack[] saved = savedInventories.remove(uuid);
        if (saved != null) {
            event.getPlayer().getInventory().setContents(saved);
        }
    }

    /**
     * Bei Tod: Inventar aus dem Backup wird gedropped, das Backup geloescht. Mit keepInventory
     * behaelt der Spieler die Troll-Items, und der Timer stellt das Backup wie sonst wieder her.
     */
    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        UUID uuid = event.getEntity().getUniqueId();
        if (!savedInventories.containsKey(uuid) || event.getKeepInventory()) return;

        // The backup replaces the drops entirely, so the troll items (potatoes, dirt and so on)
        // never land on the ground, and the real items drop instead of being lost.
        ItemStack[] saved = savedInventories.remove(uuid);
        BukkitTask task = activeRestoreTasks.remove(uuid);
        if (task != null) task.cancel();

        event.getDrops().clear();
        // Null and AIR slots are filtered out because getContents() returns null for empty slots
        // and drops must be real items.
        event.getDrops().addAll(Arrays.stream(saved)
                .filter(i -> i != null && i.getType() != Material.AIR).toList());
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onDropItem(PlayerDropItemEvent event) {
        if (savedInventories.containsKey(event.getPlayer().getUniqueId())) {
            event.setCancelled(true);
        }
    }

    /** Verhindert Interaktionen, solange ein Inventar-Troll aktiv ist. */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onInteract(PlayerInteractEvent event) {
        if (savedInventories.containsKey(event.getPlayer().getUniqueId())) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        if (savedInventories.containsKey(event.getPlayer().getUniqueId())) {
            event.setCancelled(true);
        }
    }

    /**
     * Verhindert das Abbauen von Bloecken, die von einem Troll
     * temporaer veraendert wurden -- sie sollen vor dem Timer-Ablauf nicht
     * versehentlich entfernt werden.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Location loc = event.getBlock().getLocation();
        // Any block recorded by any owner is protected, not just blocks belonging to the player
        // breaking them.
        for (Map<Location, BlockData> saved : savedBlocks.values()) {
            if (saved.containsKey(loc)) {
                event.setCancelled(true);
                return;
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onItemConsume(PlayerItemConsumeEvent event) {
        if (savedInventories.containsKey(event.getPlayer().getUniqueId())) {
            event.setCancelled(true);
        }
    }

    /** Blockiert Klicks, solange ein anderes Inventar als das eigene geoeffnet ist. */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        if (!savedInventories.containsKey(player.getUniqueId())) return;
        // CRAFTING is the top inventory of the player's own inventory view, so only clicks in
        // chests and other containers are blocked.
        if (event.getView().getTopInventory().getType() != InventoryType.CRAFTING) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPickup(EntityPickupItemEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (savedInventories.containsKey(player.getUniqueId())) {
            event.setCancelled(true);
        }
    }

    // ----- Shutdown -------------------------------------------------------------

    /**
     * Stellt gesicherte Inventare und Bloecke wieder her, stoppt alle Timer und
     * entfernt temporaere Entities.
     */
    public void shutdown() {
        // Inventare zurueckgeben
        for (Map.Entry<UUID, ItemStack[]> entry : savedInventories.entrySet()) {
            Player p = Bukkit.getPlayer(entry.getKey());
            if (p != null && p.isOnline()) {
                p.getInventory().setContents(entry.getValue());
            }
        }
        savedInventories.clear();
        for (BukkitTask task : activeRestoreTasks.values()) task.cancel();
        activeRestoreTasks.clear();

        // Bloecke zurueckgeben
        for (Map.Entry<UUID, Map<Location, BlockData>> entry : savedBlocks.entrySet()) {
            for (Map.Entry<Location, BlockData> b : entry.getValue().entrySet()) {
                b.getKey().getBlock().setBlockData(b.getValue(), false);
            }
        }
        savedBlocks.clear();
        for (BukkitTask task : activeBlockRestoreTasks.values()) task.cancel();
        activeBlockRestoreTasks.clear();

        // Entitaeten entfernen
        for (UUID id : temporaryEntities) {
            Entity e = Bukkit.getEntity(id);
            if (e != null && e.isValid()) e.remove();
        }
        temporaryEntities.clear();
    }
}
