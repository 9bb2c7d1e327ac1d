package org.bukkit.command;

/**
 * Stand-in for the Bukkit server API: a command that plugin.yml declares.
 */
public class PluginCommand extends Command {

    /**
     * Null until set in this stub, whereas Bukkit starts a plugin command with its owning plugin
     * as the executor.
     */
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, String usage) {
        super(name, usage);
    }

    public CommandExecutor getExecutor() {
        return executor;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public TabCompleter getTabCompleter() {
        return completer;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }
}
