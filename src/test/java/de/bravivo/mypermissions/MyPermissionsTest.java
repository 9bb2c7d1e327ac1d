/*
 * Starts a StandInServer on the temporary root and replays console lines through run. It then
 * checks files on disk, tab completions and the who line, which holds the display name, the op
 * flag and the sorted permissions set to true.
 */
package de.bravivo.mypermissions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.StandInServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MyPermissionsTest {

    @TempDir
    File root;

    private StandInServer run(String... lines) throws Exception {
        StandInServer server = new StandInServer(root);
        for (String line : lines) {
            server.console(line);
        }
        return server;
    }

    @Test
    void startCreatesTheStoresAndCompletesTheCommands() throws Exception {
        StandInServer server = run("join Alice", "join Bob", "group create admin", "group addplayer Alice admin");
        assertTrue(new File(root, "plugins/MyPermissions/players/Alice").isDirectory());
        // The file exists even though no exludefromdefault ran.
        assertTrue(new File(root, "plugins/MyPermissions/groups/excludedplayers.cfg").isFile());
        // Sixteen group subcommands, one for each /group line of the help.
        assertEquals(16, server.console("tab group ").get(0).split(", ").length);
        assertEquals(List.of("1, 2, 3, 4"), server.console("tab mp help "));
        assertEquals(List.of("add, remove"), server.console("tab permissions "));
        // With Alice already given, only Bob is offered.
        assertEquals(List.of("Bob"), server.console("tab exludefromdefault Alice "));
        assertEquals(List.of("Bob"), server.console("tab group addplayers admin Alice "));
    }

    @Test
    void joinGivesTheDefaultGroupUnlessExcluded() throws Exception {
        StandInServer server = run("group create member", "group add member chat.use", "group setdefault member",
                "exludefromdefault Bob", "join Alice", "join Bob");
        // Alice got the default group's chat.use on joining; Bob, excluded before his join, gets
        // nothing.
        assertEquals(List.of("Alice, op false, chat.use"), server.console("who Alice"));
        assertEquals(List.of("Bob, op false"), server.console("who Bob"));
    }

    @Test
    void reloadAppliesWhatCommandsChanged() throws Exception {
        StandInServer server = run("group create admin", "group add admin fly.use", "group setop admin true",
                "group setprefix admin &c[A]", "join Alice", "group addplayer Alice admin",
                "permissions add Alice home.set", "mp rl");
        // admin's prefix heads the display name, and both admin's fly.use and Alice's own home.set
        // are granted.
        assertEquals(List.of("§c[A]§rAlice, op true, fly.use, home.set"), server.console("who Alice"));
        server.console("group setop admin false");
        server.console("group removeplayer Alice admin");
        // Store changes show only after mp rl re-applies Alice.
        server.console("mp rl");
        // Leaving admin drops fly.use, op and the prefix, while her own permission stays.
        assertEquals(List.of("Alice, op false, home.set"), server.console("who Alice"));
    }

    @Test
    void helpHasFourPages() throws Exception {
        StandInServer server = run();
        assertEquals(server.console("mp help 1"), server.console("mp help"));
        assertEquals("/group removeplayer <player> <group>", server.console("mp help 2").get(1));
        assertEquals(List.of("/mp rl", "/mp help [<page>]"), server.console("mp help 4").subList(3, 5));
        // An out-of-range page prints the usage from plugin.yml instead of a help page.
        assertEquals(List.of("/mp rl | help [<page 1-4>]"), server.console("mp help 9"));
    }
}
