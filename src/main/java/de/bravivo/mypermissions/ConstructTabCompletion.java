/*
 * Supplies tab-completion suggestions for several plugin commands by branching first on the
 * command name and then on how many arguments have been typed, counting the word still being
 * typed. Group and player names come from the two config objects given to the constructor, while
 * keywords and placeholder hints such as "<name>" are added as literals. Many branches swap the
 * working list for one returned by a config object, so the removals in the addplayer and
 * addplayers branches act on that returned list. An unhandled command or case can leave the result
 * null, which Bukkit treats as a request for its default completion.
 */
package de.bravivo.mypermissions;

import de.bravivo.mypermissions.io.GroupConfigFile;
import de.bravivo.mypermissions.io.PlayerConfigFile;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class ConstructTabCompletion implements TabCompleter{

    private GroupConfigFile gcfg;
    private PlayerConfigFile pcfg;

    public ConstructTabCompletion(GroupConfigFile gconfig, PlayerConfigFile pconfig) {
        gcfg = gconfig;
        pcfg = pconfig;
    }

    @Override
    public List<String> onTabComplete(final CommandSender sender, final Command command, final String alias,
                                      final String[] args) {

        // Stays null when the command name matches none of the handled commands.
        List<String> list = null;

        if (command.getName().equalsIgnoreCase("group")) {
            list = new ArrayList<String>();
            // Bukkit includes the partially typed word in args, so "/group ad" arrives as ["ad"]
            // and lands here; the suggestions are not narrowed by that prefix.
            if (args.length == 1) {
                list.add("create");
                list.add("delete");
                list.add("add");
                list.add("remove");
                list.add("addplayer");
                list.add("addplayers");
                list.add("removeplayer");
                list.add("setdefault");
                list.add("setop");
                list.add("getprefix");
                list.add("setprefix");
                list.add("deleteprefix");
                list.add("getsuffix");
                list.add("setsuffix");
                list.add("deletesuffix");
                list.add("getplayers");
            } else if (args.length == 2) {
                // For the second word, most subcommands expect an existing group name, while
                // addplayer and removeplayer expect a player name instead.
                if (args[0].equalsIgnoreCase("delete")) {
                    list = gcfg.getGroups();
                } else if (args[0].equalsIgnoreCase("add")) {
                    list = gcfg.getGroups();
                } else if (args[0].equalsIgnoreCase("remove")) {
                    list = gcfg.getGroups();
                } else if (args[0].equalsIgnoreCase("addplayer")) {
                    list = pcfg.getPlayers();
                } else if (args[0].equalsIgnoreCase("addplayers")) {
                    list = gcfg.getGroups();
                } else if (args[0].equalsIgnoreCase("removeplayer")) {
                    list = pcfg.getPlayers();
                } else if (args[0].equalsIgnoreCase("setdefault")) {
                    list = gcfg.getGroups();
                } else if (args[0].equalsIgnoreCase("setop")) {
                    list = gcfg.getGroups();
                } else if (args[0].equalsIgnoreCase("setprefix")) {
                    list = gcfg.getGroups();
                } else if (args[0].equalsIgnoreCase("deleteprefix")) {
                    list = gcfg.getGroups();
                } else if (args[0].equalsIgnoreCase("getplayers")) {
                    list = gcfg.getGroups();
                } else if (args[0].equalsIgnoreCase("setsuffix")) {
                    list = gcfg.getGroups();
                } else if (args[0].equalsIgnoreCase("deletesuffix")) {
                    list = gcfg.getGroups();
                } else if (args[0].equalsIgnoreCase("create")) {
                    // Only a placeholder hint, because a new group's name cannot be suggested.
                    list.add("<name>");
                }
            } else if (args.length == 3) {
                if (args[0].equalsIgnoreCase("add")) {
                    list.add("<PERMISSION>");
                } else if (args[0].equalsIgnoreCase("remove")) {
                    // Suggests the permissions already stored for the group typed as the second
                    // word.
                    list = gcfg.loadPermissions(args[1]);
                } else if (args[0].equalsIgnoreCase("addplayer")) {
                    // gr holds the groups player args[1] already belongs to and may be null.
                    ArrayList<String> gr = pcfg.getGroups(args[1]);
                    list = gcfg.getGroups();
                    if (gr != null) {
                        // Only suggest groups the player is not already in
                        for (String s : gr) {
                            if (list.contains(s)) {
                                list.remove(s);
                            }
                        }
                        // When gr is null the code falls through to the final return, which gives
                        // the unfiltered group list.
                        return list;
                    }
                } else if (args[0].equalsIgnoreCase("addplayers")) {
                    list = pcfg.getPlayers();
                } else if (args[0].equalsIgnoreCase("removeplayer")) {
                    // Suggests the player's current groups; a null result leaves Bukkit's default
                    // completion in place.
                    list = pcfg.getGroups(args[1]);
                } else if (args[0].equalsIgnoreCase("setop")) {
                    list = new ArrayList<>();
                    list.add("true");
                    list.add("false");
                } else if (args[0].equalsIgnoreCase("setprefix")) {
                    list.add("<prefix>");
                } else if (args[0].equalsIgnoreCase("setsuffix")) {
                    list.add("<suffix>");
                } else if (args[0].equalsIgnoreCase("create")) {
                    // For "create <name>", the third word offers the existing group names.
                    list = gcfg.getGroups();
                }
            } else if (args.length > 3) {
                // In addplayers, args[1] is the group and args[2] onward are players already
                // listed, so each typed player who is already in the group is dropped from the
                // suggestions.
                if (args[0].equalsIgnoreCase("addplayers")) {
                    list = pcfg.getPlayers();
                    for (int i = 2; i < args.length; i++) {
                        // Membership is tested with the exact typed spelling, while the removal
                        // below matches case-insensitively. For example, with "Alex" typed and
                        // "Alex" already in the group, the first list entry equal to "alex" in any
                        // case is removed.
                        if (gcfg.getPlayers(args[1], pcfg).contains(args[i])) {
                            for (int j = 0; j < list.size(); j++) {
                                if (list.get(j).equalsIgnoreCase(args[i])) {
                                    list.remove(j);
                                    // Stops after the first match so that only one entry is
                                    // removed per typed name.
                                    break;
                                }
                            }
                        }
                    }
                    return list;
                }
            }
        } else if (command.getName().equalsIgnoreCase("mp")) {
            list = new ArrayList<String>();
            if (args.length == 1) {
                list.add("rl");
                list.add("help");
            } else if (args.length == 2) {
                if (args[0].equalsIgnoreCase("help")) {
                    // Page numbers offered for "/mp help".
                    list.add("1");
                    list.add("2");
                    list.add("3");
                    list.add("4");
                }
            }

        } else if (command.getName().equalsIgnoreCase("permissions")) {
            list = new ArrayList<String>();

            if (args.length == 1) {
                list.add("add");
                list.add("remove");
            } else if (args.length == 2) {
                if (args[0].equalsIgnoreCase("add") || args[0].equalsIgnoreCase("remove")) {
                    // Both add and remove take a player name as the second word.
                    list = pcfg.getPlayers();
                }
            } else if (args.length == 3) {
                if (args[0].equalsIgnoreCase("add")) {
                    list.add("<PERMISSION>");
                } else if (args[0].equalsIgnoreCase("remove")) {
                    // Offers only the permissions that the named player already has, so that
                    // remove targets existing entries.
                    list = pcfg.loadPermissions(args[1]);
                }
            }

        } else if (command.getName().equalsIgnoreCase("getgroups")) {
            list = new ArrayList<String>();
            if (args.length == 1) {
                // A player name is the only argument.
                list = pcfg.getPlayers();
            }
        } else if (command.getName().equalsIgnoreCase("exludefromdefault")) {
            // The command name is matched exactly as spelled here.
            list = new ArrayList<String>();
            // Suggest online players not already given as arguments
            for (Player p : Bukkit.getOnlinePlayers()) {
                boolean doubled = false;
                for (String s : args) {
                    // Every argument, including the partial last word, is compared
                    // case-sensitively, so a player name typed in different case is still
                    // suggested.
                    if (s.equals(p.getName())) {
                        doubled = true;
                    }
                }
                if (!doubled) {
                    list.add(p.getName());
                }
            }
            return list;
        }
        return list;
    }
}
