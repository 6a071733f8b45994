// Stand-in for the Paper server (see README): not Paper's code, only what the plugin calls.
package org.bukkit.command;

import java.util.HashSet;
import java.util.Set;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;

/** Whoever can run commands and be sent text: the console and every entity. What it is sent is printed as "[name] text". */
public class CommandSender implements Audience {
    private final String name;
    private boolean op;
    private final Set<String> permissions = new HashSet<>();

    public CommandSender(String name, boolean op) {
        this.name = name;
        this.op = op;
    }

    public String getName() { return name != null ? name : getClass().getSimpleName(); }
    public boolean isOp() { return op; }
    public void setOp(boolean op) { this.op = op; }
    public void addPermission(String permission) { permissions.add(permission); }

    /** Operators hold every permission, as the plugin's permissions default to op. */
    public boolean hasPermission(String permission) { return op || permissions.contains(permission); }

    public void sendMessage(String message) { sendMessage(LegacyComponentSerializer.legacySection().deserialize(message)); }

    @Override
    public void sendMessage(Component message) { print(plain(message)); }

    public void print(String text) {
        for (String line : text.split("\n", -1)) Bukkit.getServer().print("[" + getName() + "] " + line);
    }

    public static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }
}
