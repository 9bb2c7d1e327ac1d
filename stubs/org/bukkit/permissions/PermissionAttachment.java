package org.bukkit.permissions;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

/**
 * Stand-in for the Bukkit server API: permissions that a plugin sets on a player.
 */
public class PermissionAttachment {

    private final Player player;
    private final Map<String, Boolean> permissions = new HashMap<>();

    public PermissionAttachment(Player player) {
        this.player = player;
    }

    public void setPermission(String name, boolean value) {
        permissions.put(name, value);
    }

    public Map<String, Boolean> getPermissions() {
        return permissions;
    }

    public boolean remove() {
        player.removeAttachment(this);
        // Always true here, unlike Bukkit for attachments already removed.
        return true;
    }
}
