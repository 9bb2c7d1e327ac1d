package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;

/**
 * Stand-in for the Bukkit server API: an online player with a display name, an op flag and
 * permission attachments.
 */
public class Player {

    private final String name;
    private String displayName;
    private boolean op;
    private final List<PermissionAttachment> attachments = new ArrayList<>();

    public Player(String name) {
        this.name = name;
        this.displayName = name;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean value) {
        op = value;
    }

    /**
     * The plugin is ignored here; Bukkit ties the attachment to it.
     */
    public PermissionAttachment addAttachment(Plugin plugin) {
        PermissionAttachment attachment = new PermissionAttachment(this);
        attachments.add(attachment);
        return attachment;
    }

    public void removeAttachment(PermissionAttachment attachment) {
        attachments.remove(attachment);
    }

    /** The stand-in's own: the attachments this player still holds. */
    public List<PermissionAttachment> getAttachments() {
        return attachments;
    }
}
