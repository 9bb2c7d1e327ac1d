package org.bukkit.event;

/**
 * Stand-in for the Bukkit server API: an event.
 */
public abstract class Event {
}
