package org.bukkit.plugin;

/**
 * Stand-in for the Bukkit server API: a plugin.
 */
public interface Plugin {
}
