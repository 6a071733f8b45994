package de.seltatro.adminAbuse;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class TrollTest extends StandInTest {

    private static final String[] GUARDED = {"drop", "interact", "place", "consume", "pickup"};

    @Test
    void inventoryTrollsReplaceAndRestoreAfterThirtySeconds() {
        openTrollMenu();
        run("give Bob DIAMOND 5");
        // A key lists the slots to click, separated by |; "53|" first turns to page 2. The "plus
        // one" troll shows 5 + 1 = 6 diamonds.
        Map<String, String> trolls = Map.of("10", "0-40: POTATO x64", "42", "40: ", "43", "0: DIAMOND x6",
                "53|10", "0: DIAMOND x5 \"Irgendwas\"", "53|11", "0-40: DIRT x64", "53|12", "0-40: EGG x16");
        // Every round reopens the menu on the same inventory, so each troll must give back exactly
        // the five diamonds before the next round starts.
        trolls.forEach((slots, expected) -> {
            run("cmd Alice troll Bob");
            for (String slot : slots.split("\\|")) run("click Alice " + slot);
            has(run("inv Bob"), expected);
            run("tick 598");
            has(run("inv Bob"), "0: DIAMOND x5\n");
            has(run("tick 1", "inv Bob"), "Bob's inventory:\n  0: DIAMOND x5\n");
        });
    }

    @Test
    void inventoryTrollIsRestoredOnQuitAndDroppedOnDeathUnlessKept() {
        openTrollMenu();
        run("give Bob DIAMOND 5");
        Player bob = Bukkit.getPlayerExact("Bob");
        run("click Alice 10", "quit Bob");
        // The Player object is kept across the quit, which shows the inventory is put back when
        // Bob leaves.
        assertEquals("DIAMOND x5", bob.getInventory().getItem(0).toString());

        run("join Bob", "give Bob DIAMOND 5", "cmd Alice troll Bob", "click Alice 10");
        String death = run("die Bob");
        // On death without keepInventory, the saved diamonds drop, not the potatoes, and the later
        // restore does not bring them back: only the stone given afterwards is there.
        has(death, "Bob died, dropping [DIAMOND x5]");
        run("give Bob STONE", "tick 600");
        has(run("inv Bob"), "0: STONE x1");

        run("gamerule keepInventory true", "cmd Alice troll Bob", "click Alice 10");
        // With keepInventory on, nothing drops, and the inventory from before the troll (the
        // stone) returns when the troll ends.
        has(run("die Bob"), "Bob died, dropping []");
        has(run("tick 600", "inv Bob"), "Bob's inventory:\n  0: STONE x1\n");
    }

    @Test
    void oneInventoryTrollAtATimeAndGuardsWhileItRuns() {
        openTrollMenu();
        Player bob = Bukkit.getPlayerExact("Bob");
        for (String action : GUARDED) has(run(action + " Bob"), action + " by Bob: allowed");
        has(run("click Alice 10"), "[Alice] Bob hat jetzt ein Kartoffel-Inventar.");
        // While an inventory troll runs, both the shuffle (slot 11) and a second inventory troll
        // (slot 42) are refused.
        has(run("click Alice 11"), "[Alice] Während eines Inventar-Trolls kann Bob nicht gemischt werden.");
        has(run("click Alice 42"), "[Alice] Bob hat schon einen aktiven Inventar-Troll.");
        for (String action : GUARDED) has(run(action + " Bob"), action + " by Bob: cancelled");
        // Bob can still click in his own inventory, but clicks in an opened chest are cancelled
        // until the troll ends.
        has(run("click Bob 0"), "click on slot 0 by Bob: allowed");
        bob.openInventory(Bukkit.createInventory(null, 27, Component.text("Chest")));
        has(run("click Bob 0"), "click on slot 0 by Bob: cancelled");
        run("tick 600");
        has(run("click Bob 0"), "click on slot 0 by Bob: allowed");
        for (String action : GUARDED) has(run(action + " Bob"), action + " by Bob: allowed");
    }

    @Test
    void shuffleMixesSlots() {
        openTrollMenu();
        Player bob = Bukkit.getPlayerExact("Bob");
        // Amounts 1 to 36 are all different, so a stack in a new slot shows a different amount
        // there.
        for (int i = 0; i < 36; i++) bob.getInventory().setItem(i, new ItemStack(org.bukkit.Material.STONE, i + 1));
        has(run("click Alice 11"), "[Alice] Das Inventar von Bob wurde gemischt.");
        int moved = 0;
        for (int i = 0; i < 41; i++) {
            ItemStack item = bob.getInventory().getItem(i);
            if (item == null || item.getAmount() != i + 1) moved++;
        }
        assertEquals(true, moved > 0);
    }

    @Test
    void blockTrollsProtectAndRestoreTheirBlocks() {
        openTrollMenu();
        // The floor is packed ice from -2 to 2 around the block under Bob at 0 64 0.
        has(run("click Alice 30"), "[Alice] Bob steht jetzt auf Eis.");
        has(run("block -2 64 -2", "block 2 64 2"), "block -2 64 -2: PACKED_ICE", "block 2 64 2: PACKED_ICE");
        has(run("break Bob 0 64 0"), "break of PACKED_ICE by Bob: cancelled");
        // Page 2 slot 28 (the cobweb cage) is refused while Bob's ice floor runs.
        has(run("click Alice 53", "click Alice 28"), "[Alice] Um Bob ist kein Platz oder ein Block-Troll läuft schon.");
        // Only troll blocks are protected; a block outside the floor can be broken.
        has(run("break Bob 5 64 5"), "allowed");
        run("tick 600");
        has(run("block -2 64 -2", "block 0 64 0"), "block -2 64 -2: GRASS_BLOCK", "block 0 64 0: GRASS_BLOCK");

        has(run("click Alice 28"), "[Alice] Bob steckt im Spinnennetz-Käfig.");
        // The cage puts cobwebs beside Bob and above his head, and they cannot be broken either.
        has(run("block 1 65 0", "block 0 66 -1", "break Bob 1 65 0"), "block 1 65 0: COBWEB", "block 0 66 -1: COBWEB",
                "break of COBWEB by Bob: cancelled");
        // The cage lasts 100 ticks and leaves air.
        run("tick 100");
        has(run("block 1 65 0", "block 0 66 -1"), "block 1 65 0: AIR", "block 0 66 -1: AIR");
    }

    @Test
    void iceFloorLeavesContainersAndAnotherTrollsIce() {
        openTrollMenu();
        // The chest at 0 64 1 lies inside the floor area but stays a chest.
        run("join Carl", "setblock 0 64 1 CHEST", "click Alice 30", "tick 100");
        has(run("block 0 64 1"), "block 0 64 1: CHEST");
        // Carl's floor starts while Bob's ice is still there. After both end, the shared block is
        // grass again, so Carl's troll did not keep Bob's ice as the block to restore.
        has(run("cmd Alice troll Carl", "click Alice 30"), "[Alice] Carl steht jetzt auf Eis.");
        run("tick 600");
        has(run("block 1 64 1", "block 0 64 1"), "block 1 64 1: GRASS_BLOCK", "block 0 64 1: CHEST");
    }

    @Test
    void effectTrolls() {
        openTrollMenu();
        // Effect durations are in ticks: 600 ticks is 30 seconds at 20 ticks a second.
        has(run("click Alice 12"), "[Bob] velocity 0.0 3.0 0.0", "[Bob] effect SLOW_FALLING 200", "[Alice] Bob fliegt!");
        has(run("click Alice 13"), "[Bob] effect NAUSEA 600 ticks, amplifier 0");
        has(run("click Alice 14"), "[Bob] effect BLINDNESS 600");
        has(run("click Alice 15"), "[Bob] effect SLOWNESS 600 ticks, amplifier 4");
        has(run("click Alice 16"), "[Bob] effect JUMP_BOOST 600 ticks, amplifier 4");
        has(run("click Alice 24"), "[Bob] effect LEVITATION 200 ticks, amplifier 1", "[Bob] effect SLOW_FALLING 400");
        has(run("click Alice 28"), "[Bob] effect SLOWNESS 600 ticks, amplifier 2", "[Bob] effect NAUSEA 600");
        has(run("click Alice 33"), "[Bob] effect BLINDNESS 30");
        // The 30-tick blindness from slot 33 is applied again within the next 40 ticks, so it
        // repeats instead of running once.
        has(run("tick 40"), "[Bob] effect BLINDNESS 30");
        has(run("click Alice 37"), "[Bob] effect DARKNESS 600", "[Alice] Bob sieht nur noch Dunkelheit.");
        has(run("status Bob"), "DARKNESS 599 ticks");
    }

    @Test
    void teleportTrolls() {
        openTrollMenu();
        run("click Alice 25");
        // Slot 19 moves Bob elsewhere at height 65, while the troll started by slot 25 keeps
        // sending him back to 0.50 65.00 0.50.
        has(run("click Alice 19"), "[Bob] teleported to ", " 65.00 ");
        lacks(run("tick 57"), "teleported");
        has(run("tick 1"), "[Bob] teleported to 0.50 65.00 0.50");
        // After the first return at tick 58, four more follow within 240 ticks.
        assertEquals(4, count(run("tick 240"), "[Bob] teleported to 0.50 65.00 0.50"));
        // Slot 29 on page 1 teleports Bob five times within 80 ticks.
        assertEquals(5, count(run("click Alice 29", "tick 80"), "[Bob] teleported to "));
    }

    @Test
    void soundTrolls() {
        openTrollMenu();
        has(run("click Alice 20"), "[Bob] sound ENTITY_CREEPER_PRIMED");
        has(run("click Alice 38"), "[Bob] sound ENTITY_WITHER_SPAWN");
        // Within 60 ticks, the enderman scream plays five times and the ghast scream three times.
        assertEquals(5, count(run("click Alice 39", "tick 60"), "sound ENTITY_ENDERMAN_SCREAM"));
        assertEquals(3, count(run("click Alice 40", "tick 60"), "sound ENTITY_GHAST_SCREAM"));
        has(run("click Alice 41", "tick 35"), "[Bob] sound ENTITY_TNT_PRIMED", "[Bob] sound BLOCK_STONE_PLACE");
        // Page 2 slot 29 plays a splash, eight splash particles and six water sounds within 60
        // ticks.
        String water = run("click Alice 53", "click Alice 29", "tick 60");
        has(water, "[Bob] sound ENTITY_PLAYER_SPLASH", "[Bob] particle SPLASH x8");
        assertEquals(6, count(water, "sound BLOCK_WATER_AMBIENT"));
    }

    @Test
    void mobTrollsAreRemovedAfterTheirTimeAndOnStop() {
        openTrollMenu();
        run("click Alice 22");
        // Slot 22 seats Bob on a pig, which is removed after 600 ticks.
        has(run("status Bob", "entities"), "vehicle Pig", "Pig ");
        run("tick 600");
        has(run("status Bob"), "vehicle none");
        lacks(run("entities"), "Pig");

        run("click Alice 53", "click Alice 19", "click Alice 20");
        has(run("click Alice 21"), "[Bob] sound ENTITY_VINDICATOR_AMBIENT");
        // After page 2 slots 19 to 22 are clicked, the world holds 20 chickens, 5 cats, 3 bees and
        // a vindicator.
        String mobs = run("click Alice 22", "entities");
        assertEquals(20, count(mobs, "Chicken "));
        assertEquals(5, count(mobs, "Cat "));
        assertEquals(3, count(mobs, "Bee "));
        has(mobs, "Vindicator ");
        // The vindicator is gone within 60 ticks, and chickens and bees within 200, while cats
        // remain until the server stops.
        lacks(run("tick 60", "entities"), "Vindicator");
        String left = run("tick 140", "entities");
        lacks(left, "Chicken", "Bee");
        has(left, "Cat ");
        run("stop");
        lacks(run("entities"), "Cat");
    }

    @Test
    void sizeTrollsReturnToOldScale() {
        openTrollMenu();
        has(run("click Alice 31", "status Bob"), "scale 2.0");
        has(run("tick 600", "status Bob"), "scale 1.0");
        has(run("click Alice 32", "status Bob"), "scale 0.3");
        has(run("tick 600", "status Bob"), "scale 1.0");
        // With both size trolls overlapping, the scale still ends at 1.0, so neither takes the
        // other's scale as the old one.
        run("click Alice 31", "click Alice 32");
        has(run("tick 600", "status Bob"), "scale 1.0");
    }

    @Test
    void hungerTrollsAreRestored() {
        openTrollMenu();
        run("click Alice 53");
        // Page 2 slot 13 empties food and saturation, and slot 14 fills saturation to 20; both go
        // back to 20 and 5.0, even when they overlap.
        has(run("click Alice 13", "status Bob"), "food 0, saturation 0.0");
        has(run("tick 600", "status Bob"), "food 20, saturation 5.0");
        has(run("click Alice 14", "status Bob"), "food 20, saturation 20.0");
        has(run("tick 600", "status Bob"), "food 20, saturation 5.0");
        run("click Alice 13", "click Alice 14");
        has(run("tick 600", "status Bob"), "food 20, saturation 5.0");
    }

    @Test
    void sleepOnBedAndSwimPose() {
        openTrollMenu();
        run("click Alice 53");
        // Without a bed at Bob's position, the sleep troll does nothing.
        lacks(run("click Alice 15"), "fell asleep");
        run("setblock 0 65 0 RED_BED");
        String time = run("status Bob").replaceAll("(?s).*world time (\\d+).*", "$1");
        has(run("click Alice 15", "status Bob"), "[Bob] fell asleep", "pose SLEEPING, sleeping true");
        // After 60 ticks Bob is awake and standing, and the world time is 4 above the value read
        // before the click.
        has(run("tick 60", "status Bob"), "[Bob] woke up", "pose STANDING, sleeping false", "world time " + (Long.parseLong(time) + 4));
        has(run("click Alice 16", "status Bob"), "pose SWIMMING");
        // The swim pose ends within 200 ticks.
        has(run("tick 200", "status Bob"), "pose STANDING");
    }

    @Test
    void screenTrolls() {
        openTrollMenu();
        has(run("click Alice 21"), "[Bob] [Server: Bob ist jetzt Server-Operator]");
        has(run("click Alice 23"), "[Bob] lightning at 0.50 65.00 0.50");
        // 300 snowflake bursts in 600 ticks means one burst every 2 ticks.
        assertEquals(300, count(run("click Alice 34", "tick 600"), "[Bob] particle SNOWFLAKE x30"));
        run("click Alice 53");
        String bar = run("click Alice 23", "tick 600");
        // 30 action-bar messages in 600 ticks means one every 20 ticks.
        assertEquals(30, count(bar, "[Bob] action bar: "));
        has(bar, "action bar: Dein Inventar ist voll!", "action bar: Hast du das gehört?");
        has(run("click Alice 24", "tick 80"), "[Bob] title: ACHTUNG / subtitle: Du wurdest erwischt!",
                "[Bob] title: Spaß! / subtitle: Nur ein Troll.");
        String boss = run("click Alice 25", "tick 605");
        // The boss bar passes 0.50 and reaches 0.00 before it is hidden.
        has(boss, "[Bob] boss bar shown: Der Enderdrache erwacht", "[Bob] boss bar progress 0.50",
                "[Bob] boss bar progress 0.00", "[Bob] boss bar hidden: Der Enderdrache erwacht");
    }

    /**
     * Pattern.quote treats characters such as "." and "[" literally. The limit -1 keeps trailing
     * empty pieces, so n matches always give n + 1 pieces, even when the text ends with the part.
     */
    private static int count(String text, String part) { return text.split(java.util.regex.Pattern.quote(part), -1).length - 1; }
}
