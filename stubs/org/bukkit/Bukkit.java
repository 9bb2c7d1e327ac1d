package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

/**
 * Stand-in for the Bukkit server API: static access to the running StandInServer.
 */
public final class Bukkit {

    static StandInServer server;

    private Bukkit() {
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        // Joined players never leave here.
        return server.players.values();
    }

    public static PluginManager getPluginManager() {
        return server.pluginManager;
    }
}
