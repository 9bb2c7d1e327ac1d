package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for a Bukkit server, not a server: it enables the plugin that plugin.yml names and
 * takes console lines (join NAME, who NAME, tab COMMAND ARGS..., stop, or a command).
 */
public class StandInServer {

    final Map<String, Player> players = new LinkedHashMap<>();
    final PluginManager pluginManager = new PluginManager();
    private final Map<String, PluginCommand> commands = new HashMap<>();

    /** Reads plugin.yml and enables its plugin with the data folder plugins/NAME under root. */
    public StandInServer(File root) throws Exception {
        Bukkit.server = this;
        Map<String, String> values = new HashMap<>();
        Map<String, String> usages = new LinkedHashMap<>();
        String command = null;
        BufferedReader yml = new BufferedReader(new InputStreamReader(
                StandInServer.class.getResourceAsStream("/plugin.yml"), StandardCharsets.UTF_8));
        for (String line = yml.readLine(); line != null; line = yml.readLine()) {
            // plugin.yml in its plain form: "key: value" at the top, commands two spaces in,
            // their usage four spaces in.
            String[] pair = line.trim().split(":\\s*", 2);
            if (line.startsWith("    ") && pair[0].equals("usage")) {
                usages.put(command, pair[1]);
            } else if (line.startsWith("  ")) {
                command = pair[0];
                usages.put(command, null);
            } else if (pair.length == 2) {
                values.put(pair[0], pair[1]);
            }
        }
        yml.close();
        for (Map.Entry<String, String> e : usages.entrySet()) {
            commands.put(e.getKey(), new PluginCommand(e.getKey(), e.getValue()));
        }
        File dataFolder = new File(root, "plugins/" + values.get("name"));
        dataFolder.getParentFile().mkdirs();
        JavaPlugin plugin = (JavaPlugin) Class.forName(values.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(dataFolder, commands);
        plugin.onEnable();
    }

    /** Takes one console line and returns what the server prints for it. */
    public List<String> console(String line) {
        List<String> out = new ArrayList<>();
        String[] words = line.split(" ", -1);
        if (words[0].equals("join")) {
            Player player = new Player(words[1]);
            players.put(words[1], player);
            pluginManager.callEvent(new PlayerJoinEvent(player));
        } else if (words[0].equals("who")) {
            Player player = players.get(words[1]);
            TreeSet<String> permissions = new TreeSet<>();
            for (PermissionAttachment attachment : player.getAttachments()) {
                attachment.getPermissions().forEach((name, value) -> {
                    if (value) {
                        permissions.add(name);
                    }
                });
            }
            out.add(player.getDisplayName() + ", op " + player.isOp()
                    + (permissions.isEmpty() ? "" : ", " + String.join(", ", permissions)));
        } else if (words[0].equals("tab") && commands.containsKey(words[1])) {
            PluginCommand command = commands.get(words[1]);
            List<String> list = command.getTabCompleter().onTabComplete(out::add, command, words[1],
                    Arrays.copyOfRange(words, 2, words.length));
            // A null list prints as null here, while Bukkit's plugin command falls back to online
            // player names when its completer returns null.
            out.add(list == null ? "null" : String.join(", ", list));
        } else if (commands.containsKey(words[0].toLowerCase())) {
            words = line.split(" ");
            PluginCommand command = commands.get(words[0].toLowerCase());
            if (command.getExecutor() == null || !command.getExecutor().onCommand(out::add, command, words[0],
                    Arrays.copyOfRange(words, 1, words.length))) {
                // The usage is sent exactly as plugin.yml gives it, whereas Bukkit replaces
                // <command> in it with the typed label.
                out.add(command.getUsage());
            }
        } else {
            out.add("Unknown command");
        }
        return out;
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File(System.getProperty("user.dir")));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
            server.console(line).forEach(System.out::println);
        }
    }
}
