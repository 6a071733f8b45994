// Stand-in for the Paper server (see README): not Paper's code, only what the plugin calls.
package org.bukkit.block;

/** The state of a block that holds items, such as a chest, barrel, furnace or hopper. */
public interface Container extends BlockState {
}
