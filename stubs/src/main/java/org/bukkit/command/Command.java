// Stand-in for the Paper server (see README): not Paper's code, only what the plugin calls.
package org.bukkit.command;

/** A command of a plugin, named as in its plugin.yml. */
public class Command {
    private final String name;

    public Command(String name) { this.name = name; }

    public String getName() { return name; }
}
