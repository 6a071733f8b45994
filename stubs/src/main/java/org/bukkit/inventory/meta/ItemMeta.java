// Stand-in for the Paper server (see README): not Paper's code, only what the plugin calls.
package org.bukkit.inventory.meta;

import java.util.List;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;
import org.bukkit.persistence.PersistentDataContainer;

/** Display name, lore and persistent data of an item. */
public class ItemMeta implements Cloneable {
    private Component displayName;
    private List<Component> lore;
    private PersistentDataContainer data = new PersistentDataContainer();

    public Component displayName() { return displayName; }
    public void displayName(Component displayName) { this.displayName = displayName; }
    public List<Component> lore() { return lore; }
    public void lore(List<? extends Component> lore) { this.lore = lore == null ? null : List.copyOf(lore); }
    public PersistentDataContainer getPersistentDataContainer() { return data; }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.data = data.copy();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** The name in quotes, then the lore lines after bars. */
    @Override
    public String toString() {
        String name = displayName == null ? "" : "\"" + CommandSender.plain(displayName) + "\"";
        if (lore == null) return name;
        return name + lore.stream().map(l -> " | " + CommandSender.plain(l)).collect(Collectors.joining());
    }
}
