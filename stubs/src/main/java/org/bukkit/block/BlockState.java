// Stand-in for the Paper server (see README): not Paper's code, only what the plugin calls.
package org.bukkit.block;

/** A snapshot of a block. */
public interface BlockState {
}
