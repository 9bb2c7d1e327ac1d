/*
 * Tests GroupConfigFile alone on a temporary folder. A refused child group creates or changes
 * nothing, and a group called default stays an ordinary group beside the default setting. Prefixes
 * and suffixes of names that share a start stay separate.
 */
package de.bravivo.mypermissions.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GroupConfigFileTest {

	@TempDir
	File folder;

	@Test
	void refusedChildGroupIsNotCreatedOrChanged() {
		GroupConfigFile gcfg = new GroupConfigFile(folder);
		gcfg.addGroup("admin");
		gcfg.setOp("admin", "true");
		gcfg.addGroup("member");
		// member already exists, so it is refused and does not take admin's op.
		assertFalse(gcfg.addChildGroup("member", "admin"));
		assertFalse(gcfg.getOp("member"));
		assertFalse(gcfg.addChildGroup("guest", "nosuch"));
		assertFalse(gcfg.groupExists("guest"));
	}

	@Test
	void defaultMarkerIsNoGroup() {
		GroupConfigFile gcfg = new GroupConfigFile(folder);
		gcfg.addGroup("default");
		gcfg.addPermission("default", "chat.use");
		gcfg.addGroup("member");
		gcfg.setDefault("member");
		assertEquals("member", gcfg.getDefault());
		assertEquals(List.of("chat.use"), gcfg.loadPermissions("default"));
		// Both default and member count as groups.
		assertEquals(2, gcfg.getGroups().size());
	}

	@Test
	void prefixesAndSuffixesOfSimilarNamesStayApart() {
		GroupConfigFile gcfg = new GroupConfigFile(folder);
		gcfg.addGroup("mod");
		gcfg.addGroup("moderator");
		gcfg.setPrefix("moderator", "&9[Mod]");
		gcfg.setPrefix("mod", "&7[Dr.]");
		gcfg.setSuffix("moderator", "!");
		gcfg.setSuffix("mod", "?");
		// Stored with & codes, returned with § codes and a trailing §r.
		assertEquals("§7[Dr.]§r", gcfg.getPrefix("mod"));
		assertEquals("§9[Mod]§r", gcfg.getPrefix("moderator"));
		gcfg.deletePrefix("mod");
		gcfg.deleteSuffix("mod");
		// Deleting mod's prefix and suffix leaves moderator's untouched.
		assertEquals("§9[Mod]§r", gcfg.getPrefix("moderator"));
		assertEquals("!§r", gcfg.getSuffix("moderator"));
	}
}
