/*
 * Builds the player and group stores over the plugin's data folder, wires one shared executor and
 * tab completer to all five commands, and listens for joins. applyPlayer is the one place where
 * stored data becomes live on a player. It runs for each online player at enable, on every join
 * and on mp rl. Each run first drops the player's previous attachment, so revoked permissions
 * disappear instead of stacking.
 */
package de.bravivo.mypermissions;

import de.bravivo.mypermissions.io.GroupConfigFile;
import de.bravivo.mypermissions.io.PlayerConfigFile;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin: keeps the player and group stores, handles the five commands and gives players
 * what the stores grant them.
 */
public class MyPermissions extends JavaPlugin implements Listener {

    private PlayerConfigFile pcfg;
    private GroupConfigFile gcfg;
    /**
     * Holds one attachment per player name, so that the next applyPlayer can remove it before
     * adding a fresh one.
     */
    private Map<String, PermissionAttachment> attachments = new HashMap<>();

    @Override
    public void onEnable() {
        // The player store comes first, because it creates the data folder.
        pcfg = new PlayerConfigFile(getDataFolder());
        gcfg = new GroupConfigFile(getDataFolder());
        ConstructTabCompletion completion = new ConstructTabCompletion(gcfg, pcfg);
        ExecuteCommands executor = new ExecuteCommands(this, gcfg, pcfg);
        // Each name must be declared in plugin.yml, since getCommand returns null for an
        // undeclared one.
        for (String name : new String[] {"group", "mp", "permissions", "getgroups", "exludefromdefault"}) {
            getCommand(name).setTabCompleter(completion);
            getCommand(name).setExecutor(executor);
        }
        Bukkit.getPluginManager().registerEvents(this, this);
        // Covers players who are already online when the plugin is enabled, since they fire no
        // join event.
        for (Player player : Bukkit.getOnlinePlayers()) {
            applyPlayer(player);
        }
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        applyPlayer(event.getPlayer());
    }

    /**
     * Registers the player, adds the default group unless they are excluded from it, and gives
     * them the permissions, op flag and display name of their own entries and groups.
     */
    public void applyPlayer(Player player) {
        String name = player.getName();
        // Registering the player first lets the later player-store calls find them.
        if (!pcfg.playerExists(name)) {
            pcfg.addPlayer(name);
        }
        String def = gcfg.getDefault();
        // The default group is added on every apply, so a player taken out of it gets it back on
        // the next join or mp rl unless they are excluded.
        if (def != null && gcfg.groupExists(def) && !gcfg.isExcluded(name)) {
            pcfg.addGroup(name, def);
        }
        if (attachments.containsKey(name)) {
            attachments.get(name).remove();
        }
        PermissionAttachment attachment = player.addAttachment(this);
        attachments.put(name, attachment);
        for (String permission : pcfg.loadPermissions(name)) {
            attachment.setPermission(permission, true);
        }
        // Op is true if any of the player's groups grants it. Prefix and suffix come from the
        // first group, in getGroups order, that has one. Groups no longer in the group store are
        // skipped.
        boolean op = false;
        String prefix = null;
        String suffix = null;
        for (String group : pcfg.getGroups(name)) {
            if (gcfg.groupExists(group)) {
                for (String permission : gcfg.loadPermissions(group)) {
                    attachment.setPermission(permission, true);
                }
                op = op || gcfg.getOp(group);
                prefix = prefix == null ? gcfg.getPrefix(group) : prefix;
                suffix = suffix == null ? gcfg.getSuffix(group) : suffix;
            }
        }
        // Op is set from the groups alone, so a player in no op group loses op here. The player
        // store is written only when its value differs.
        player.setOp(op);
        if (op != pcfg.getOp(name)) {
            pcfg.setOp(name, op);
        }
        // For example, prefix §c[A]§r with no suffix makes §c[A]§rAlice.
        player.setDisplayName((prefix == null ? "" : prefix) + name + (suffix == null ? "" : suffix));
    }
}
