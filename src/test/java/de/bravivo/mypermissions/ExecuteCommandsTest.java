/*
 * Drives ExecuteCommands through a StandInServer console over a temporary root, with a fresh
 * server for each test and Alice already joined. Lines starting with tab run the command's tab
 * completer and print its list joined with commas. The tests use this to read stored permissions
 * back.
 */
package de.bravivo.mypermissions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.List;

import org.bukkit.StandInServer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExecuteCommandsTest {

    @TempDir
    File root;

    private StandInServer server;

    @BeforeEach
    void start() throws Exception {
        server = new StandInServer(root);
        // Alice must be joined so that player-store calls on her succeed.
        server.console("join Alice");
    }

    /**
     * Joins all printed lines with newlines, so a reply of several lines compares as one string.
     */
    private String say(String line) {
        return String.join("\n", server.console(line));
    }

    @Test
    void groupCreateCopiesTheParentAndRefusesDuplicates() {
        assertEquals("Group created", say("group create admin"));
        say("group add admin fly.use");
        assertEquals("Group created", say("group create mod admin"));
        // The trailing space yields an empty last argument. Completing it lists mod's permissions,
        // which shows that the child group received admin's fly.use.
        assertEquals("fly.use", say("tab group remove mod "));
        assertEquals("Group already exists", say("group create admin"));
        assertEquals("No such parent group", say("group create x nosuch"));
        assertEquals("No such group", say("group delete nosuch"));
        assertEquals("Group deleted", say("group delete mod"));
    }

    @Test
    void groupPrefixAndOp() {
        say("group create admin");
        assertEquals("Prefix set", say("group setprefix admin &c[A]"));
        // &c is turned into §c and §r is appended.
        assertEquals("§c[A]§r", say("group getprefix admin"));
        assertEquals("Prefix deleted", say("group deleteprefix admin"));
        assertEquals("No prefix", say("group getprefix admin"));
        assertEquals("Op set", say("group setop admin TRUE"));
        assertEquals("No such group", say("group setop nosuch true"));
        // A bare group command prints its usage, and setop with neither true nor false must print
        // that same line.
        assertEquals(server.console("group").get(0), say("group setop admin maybe"));
    }

    @Test
    void groupPlayers() {
        say("join Bob");
        say("group create admin");
        assertEquals("No such group", say("group addplayer Alice nosuch"));
        assertEquals("No such player", say("group addplayer Nobody admin"));
        assertEquals("Player added", say("group addplayer Alice admin"));
        // Each name gets its own reply line, in argument order.
        assertEquals("Bob added\nNo such player: Nobody", say("group addplayers admin Bob Nobody"));
        assertEquals("Player removed", say("group removeplayer Bob admin"));
        // The second removal fails because Bob is no longer in admin.
        assertEquals("Bob is not in admin", say("group removeplayer Bob admin"));
        assertEquals("Players: Alice", say("group getplayers admin"));
    }

    @Test
    void permissionsAddAndRemove() {
        assertEquals("Permission added", say("permissions add Alice home.set"));
        assertEquals("home.set", say("tab permissions remove Alice "));
        assertEquals("No such player", say("permissions add Nobody home.set"));
        assertEquals("Permission removed", say("permissions remove Alice home.set"));
        assertEquals("No such player or permission", say("permissions remove Alice home.set"));
    }

    @Test
    void getgroupsListsThePlayersGroups() {
        say("group create admin");
        say("group addplayer Alice admin");
        assertEquals("Groups: admin", say("getgroups Alice"));
        assertEquals("No such player", say("getgroups Nobody"));
    }

    @Test
    void exludefromdefaultExcludesOnce() {
        assertEquals(List.of("Alice excluded from the default group", "Alice is already excluded"),
                server.console("exludefromdefault Alice Alice"));
        // With no names the command returns false and the usage line is printed.
        assertEquals(List.of("/exludefromdefault <player> [<player>...]"), server.console("exludefromdefault"));
    }
}
