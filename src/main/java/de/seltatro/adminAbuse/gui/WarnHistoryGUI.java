/*
 * Shows a player's stored warnings to an admin as a chest with one paper item per warning and a
 * bottom control row. The warnings come from the warn manager, keyed by UUID. The chest is sized
 * from their count and filled with gray glass, then gets entry items, a clear-all button, an
 * anchor item and a back button. With no warnings, a fixed 27-slot layout shows a single "no
 * warns" item in the centre instead.
 */
package de.seltatro.adminAbuse.gui;

import de.seltatro.adminAbuse.AdminAbuse;
import de.seltatro.adminAbuse.i18n.Messages;
import de.seltatro.adminAbuse.managers.DataManager;

import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class WarnHistoryGUI {

    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacySection();

    public static void open(Player admin, String targetName, String targetUUID) {
        Messages msg = AdminAbuse.getInstance().messages();
        List<DataManager.WarnEntry> warns = AdminAbuse.getInstance().getWarnManager().getWarns(targetUUID);

        // Rows are count / 9 plus two, capped at six: 5 warns give 18 slots, 9 give 27 and 40 give
        // 54. The added row keeps the last row free for controls.
        int size = warns.isEmpty() ? 27 : Math.min(54, ((warns.size() / 9) + 2) * 9);
        Inventory inv = Bukkit.createInventory(null, size,
            LEGACY.deserialize(msg.get("warn-history.title-prefix") + targetName));

        ItemStack filler = createItem(Material.GRAY_STAINED_GLASS_PANE, " ", List.of());
        for (int i = 0; i < size; i++) inv.setItem(i, filler);

        if (warns.isEmpty()) {
            // Slot 13 is the centre of the 27-slot chest.
            inv.setItem(13, createItem(Material.LIME_DYE,
                msg.get("warn-history.empty.name"),
                List.of(msg.get("warn-history.empty.lore"))));
        } else {
            // Entries fill from slot 0 and stop before the bottom row at size - 9. Because of the
            // 54-slot cap, at most 45 warnings are shown, and a 46th or later one is left out. The
            // numbers shown are 1-based list positions.
            for (int i = 0; i < warns.size() && i < size - 9; i++) {
                DataManager.WarnEntry warn = warns.get(i);
                ItemStack entry = createItem(Material.PAPER,
                    msg.get("warn-history.entry.name", Map.of("n", String.valueOf(i + 1))),
                    msg.getList("warn-history.entry.lore", Map.of(
                        "reason", warn.reason(),
                        "by",     warn.byAdmin(),
                        "date",   warn.formattedDate()
                    )));
                inv.setItem(i, entry);
            }

            ItemStack clearAll = createItem(Material.TNT,
                msg.get("warn-history.clear-all.name"),
                List.of(msg.get("warn-history.clear-all.lore")));
            MenuKeys.tagAction(clearAll, MenuKeys.ACTION_CLEAR_ALL_WARNS);
            // size - 5 is the middle of the bottom row, size - 9 is its left end and size - 1 is
            // its right end.
            inv.setItem(size - 5, clearAll);
        }

        // Anchor in the bottom row, where GUIListener looks; it carries both the target name and
        // UUID, and is tagged before setItem stores its copy.
        ItemStack anchor = createItem(Material.PAPER, " ", List.of());
        MenuKeys.tagAnchorWithUuid(anchor, MenuKeys.MENU_WARN_HISTORY, targetName, targetUUID);
        inv.setItem(size - 9, anchor);

        ItemStack back = createItem(Material.BARRIER,
            msg.get("warn-history.back.name"),
            List.of(msg.get("warn-history.back.lore")));
        MenuKeys.tagAction(back, MenuKeys.ACTION_BACK);
        inv.setItem(size - 1, back);

        admin.openInventory(inv);
    }

    private static ItemStack createItem(Material material, String name, List<String> lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(LEGACY.deserialize(name));
        if (!lore.isEmpty()) {
            meta.lore(lore.stream().map(LEGACY::deserialize).toList());
        }
        item.setItemMeta(meta);
        return item;
    }
}
