package org.bukkit.event;

/**
 * Stand-in for the Bukkit server API: marks a class that has @EventHandler methods.
 */
public interface Listener {
}
