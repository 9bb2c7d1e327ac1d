/*
 * Checks that PlayerConfigFile refuses writes for an unregistered name, and that a name differing
 * only in case writes to the registered player.
 */
package de.bravivo.mypermissions.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlayerConfigFileTest {

	@TempDir
	File folder;

	@Test
	void unknownPlayerIsRefused() {
		PlayerConfigFile pcfg = new PlayerConfigFile(folder);
		assertFalse(pcfg.addGroup("Nobody", "admin"));
		assertFalse(pcfg.addPermission("Nobody", "home.set"));
		assertFalse(pcfg.removePermission("Nobody", "home.set"));
	}

	@Test
	void differentlyCasedNameWritesToThePlayer() {
		PlayerConfigFile pcfg = new PlayerConfigFile(folder);
		pcfg.addPlayer("Alice");
		// Written as alice and read back as Alice; the group need not exist in any group store.
		assertTrue(pcfg.addPermission("alice", "home.set"));
		assertTrue(pcfg.addGroup("alice", "admin"));
		assertEquals(List.of("home.set"), pcfg.loadPermissions("Alice"));
		assertEquals(List.of("admin"), pcfg.getGroups("Alice"));
	}
}
