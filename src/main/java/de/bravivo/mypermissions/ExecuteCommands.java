/*
 * Routes each of the five commands by its command name: group goes to group(), and the rest are
 * handled inline in onCommand. Every branch first checks the argument count and the subcommand. It
 * then calls one method of the shared group or player store and turns the boolean or null result
 * into a message for the sender. MyPermissions reads the same store objects in applyPlayer, so an
 * edit made here reaches an online player only on mp rl, which re-applies every online player, or
 * on that player's next join.
 */
package de.bravivo.mypermissions;

import de.bravivo.mypermissions.io.GroupConfigFile;
import de.bravivo.mypermissions.io.PlayerConfigFile;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Runs the group, mp, permissions, getgroups and exludefromdefault commands on the stores.
 * Command and subcommand names are matched case-insensitively; false (a wrong number of
 * arguments or an unknown subcommand) makes the server print the command's usage.
 */
public class ExecuteCommands implements CommandExecutor {

    /**
     * Twenty-two usage lines are shown six per help page, so pages 1 to 3 are full and page 4
     * holds the last four. The page count 4 is fixed in onCommand, so an entry past index 23 would
     * never be shown.
     */
    private static final String[] HELP = {
        "/group create <name> [<parent>]", "/group delete <group>", "/group add <group> <permission>",
        "/group remove <group> <permission>", "/group addplayer <player> <group>",
        "/group addplayers <group> <player>...", "/group removeplayer <player> <group>",
        "/group getplayers <group>", "/group setdefault <group>", "/group setop <group> <true|false>",
        "/group getprefix <group>", "/group setprefix <group> <prefix>", "/group deleteprefix <group>",
        "/group getsuffix <group>", "/group setsuffix <group> <suffix>", "/group deletesuffix <group>",
        "/permissions add <player> <permission>", "/permissions remove <player> <permission>",
        "/getgroups <player>", "/exludefromdefault <player> [<player>...]", "/mp rl", "/mp help [<page>]"};

    /**
     * Needed only so that mp rl can call applyPlayer for each online player.
     */
    private MyPermissions plugin;
    private GroupConfigFile gcfg;
    private PlayerConfigFile pcfg;

    /**
     * Takes the store objects that MyPermissions itself uses in applyPlayer.
     */
    public ExecuteCommands(MyPermissions plugin, GroupConfigFile gconfig, PlayerConfigFile pconfig) {
        this.plugin = plugin;
        gcfg = gconfig;
        pcfg = pconfig;
    }

    /**
     * Returns false only when the arguments have the wrong shape. A store refusal still returns
     * true after its own message, so the usage is not printed on top of it. A command name that
     * matches no branch falls through to true with no output.
     */
    @Override
    public boolean onCommand(final CommandSender sender, final Command command, final String label,
                             final String[] args) {

        // Dispatch uses command.getName(), not the typed label, so an alias of a command reaches
        // the same branch.
        if (command.getName().equalsIgnoreCase("group")) {
            return group(sender, args);
        } else if (command.getName().equalsIgnoreCase("permissions")) {
            if (args.length == 3 && args[0].equalsIgnoreCase("add")) {
                sender.sendMessage(pcfg.addPermission(args[1], args[2]) ? "Permission added" : "No such player");
            } else if (args.length == 3 && args[0].equalsIgnoreCase("remove")) {
                sender.sendMessage(pcfg.removePermission(args[1], args[2]) ? "Permission removed"
                        : "No such player or permission");
            } else {
                return false;
            }
        } else if (command.getName().equalsIgnoreCase("getgroups")) {
            if (args.length != 1) {
                return false;
            }
            ArrayList<String> groups = pcfg.getGroups(args[0]);
            // getGroups gives null for an unknown player, which prints differently from a player
            // with no groups; that case gives "Groups: " followed by nothing.
            sender.sendMessage(groups == null ? "No such player" : "Groups: " + String.join(", ", groups));
        } else if (command.getName().equalsIgnoreCase("exludefromdefault")) {
            if (args.length == 0) {
                return false;
            }
            // Each name is handled and reported on its own, so a repeated name is excluded once
            // and then reported as already excluded.
            for (String name : args) {
                sender.sendMessage(gcfg.excludePlayer(name) ? name + " excluded from the default group"
                        : name + " is already excluded");
            }
        } else if (command.getName().equalsIgnoreCase("mp")) {
            if (args.length == 1 && args[0].equalsIgnoreCase("rl")) {
                // Only players online at this moment are re-applied; offline players get the
                // changes when they next join.
                for (Player player : Bukkit.getOnlinePlayers()) {
                    plugin.applyPlayer(player);
                }
                sender.sendMessage("Players reloaded");
            } else if (args.length >= 1 && args.length <= 2 && args[0].equalsIgnoreCase("help")) {
                String page = args.length == 2 ? args[1] : "1";
                // The regex admits exactly one digit from 1 to 4, so parseInt below cannot fail.
                // Inputs such as 0, 5, 01 or a word return false and print the usage.
                if (!page.matches("[1-4]")) {
                    return false;
                }
                sender.sendMessage("Help page " + page + " of 4");
                // Page 3 gives first = 12, so HELP[12] to HELP[17] are sent after the heading.
                int first = (Integer.parseInt(page) - 1) * 6;
                // The length check stops page 4 at HELP[21], which gives four lines instead of
                // six.
                for (int i = first; i < first + 6 && i < HELP.length; i++) {
                    sender.sendMessage(HELP[i]);
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * With no arguments, sub is empty, matches no branch and falls through to false. Branches are
     * keyed by argument count and subcommand together, so create with two arguments and create
     * with three are separate cases.
     */
    private boolean group(CommandSender sender, String[] args) {
        String sub = args.length > 0 ? args[0] : "";
        if (args.length == 2 && sub.equalsIgnoreCase("create")) {
            sender.sendMessage(gcfg.addGroup(args[1]) ? "Group created" : "Group already exists");
        } else if (args.length == 3 && sub.equalsIgnoreCase("create")) {
            // The parent is checked here so that a missing parent gets its own message; after
            // that, a false from addChildGroup is reported as the new name being taken.
            if (!gcfg.groupExists(args[2])) {
                sender.sendMessage("No such parent group");
            } else {
                sender.sendMessage(gcfg.addChildGroup(args[1], args[2]) ? "Group created" : "Group already exists");
            }
        } else if (args.length == 2 && sub.equalsIgnoreCase("delete")) {
            sender.sendMessage(gcfg.deleteGroup(args[1]) ? "Group deleted" : "No such group");
        } else if (args.length == 3 && sub.equalsIgnoreCase("add")) {
            sender.sendMessage(gcfg.addPermission(args[1], args[2]) ? "Permission added" : "No such group");
        } else if (args.length == 3 && sub.equalsIgnoreCase("remove")) {
            sender.sendMessage(gcfg.removePermission(args[1], args[2]) ? "Permission removed"
                    : "No such group or permission");
        } else if (args.length == 3 && sub.equalsIgnoreCase("addplayer")) {
            // The group is checked here because the player store's addGroup accepts a group name
            // that no group store holds, and fails on an unknown player.
            if (!gcfg.groupExists(args[2])) {
                sender.sendMessage("No such group");
            } else {
                sender.sendMessage(pcfg.addGroup(args[1], args[2]) ? "Player added" : "No such player");
            }
        } else if (args.length >= 3 && sub.equalsIgnoreCase("addplayers")) {
            // Unlike addplayer, the group comes first here (args[1]) and every later argument is a
            // player, each reported on its own line.
            if (!gcfg.groupExists(args[1])) {
                sender.sendMessage("No such group");
            } else {
                for (int i = 2; i < args.length; i++) {
                    sender.sendMessage(pcfg.addGroup(args[i], args[1]) ? args[i] + " added"
                            : "No such player: " + args[i]);
                }
            }
        } else if (args.length == 3 && sub.equalsIgnoreCase("removeplayer")) {
            // No group-existence check is made here; any false from deleteGroup is reported as the
            // player not being in the group.
            sender.sendMessage(pcfg.deleteGroup(args[1], args[2]) ? "Player removed"
                    : args[1] + " is not in " + args[2]);
        } else if (args.length == 2 && sub.equalsIgnoreCase("getplayers")) {
            sender.sendMessage("Players: " + String.join(", ", gcfg.getPlayers(args[1], pcfg)));
        } else if (args.length == 2 && sub.equalsIgnoreCase("setdefault")) {
            sender.sendMessage(gcfg.setDefault(args[1]) ? "Default group set" : "No such group");
        } else if (args.length == 3 && sub.equalsIgnoreCase("setop")) {
            // Accepts true or false in any letter case; any other value returns false, so the
            // usage is printed.
            if (!args[2].equalsIgnoreCase("true") && !args[2].equalsIgnoreCase("false")) {
                return false;
            }
            // Lower-casing passes the store exactly "true" or "false"; for example, TRUE becomes
            // "true".
            sender.sendMessage(gcfg.setOp(args[1], args[2].toLowerCase()) ? "Op set" : "No such group");
        } else if (args.length == 2 && sub.equalsIgnoreCase("getprefix")) {
            String prefix = gcfg.getPrefix(args[1]);
            // A null prefix, as after deleteprefix, prints No prefix. A stored &c[A] comes back
            // from getPrefix as §c[A]§r.
            sender.sendMessage(prefix == null ? "No prefix" : prefix);
        } else if (args.length == 3 && sub.equalsIgnoreCase("setprefix")) {
            // The prefix is a single argument, so it cannot contain a space.
            sender.sendMessage(gcfg.setPrefix(args[1], args[2]) ? "Prefix set" : "No such group");
        } else if (args.length == 2 && sub.equalsIgnoreCase("deleteprefix")) {
            sender.sendMessage(gcfg.deletePrefix(args[1]) ? "Prefix deleted" : "No such group");
        } else if (args.length == 2 && sub.equalsIgnoreCase("getsuffix")) {
            String suffix = gcfg.getSuffix(args[1]);
            sender.sendMessage(suffix == null ? "No suffix" : suffix);
        } else if (args.length == 3 && sub.equalsIgnoreCase("setsuffix")) {
            sender.sendMessage(gcfg.setSuffix(args[1], args[2]) ? "Suffix set" : "No such group");
        } else if (args.length == 2 && sub.equalsIgnoreCase("deletesuffix")) {
            sender.sendMessage(gcfg.deleteSuffix(args[1]) ? "Suffix deleted" : "No such group");
        } else {
            return false;
        }
        return true;
    }
}
