/*
 * Keeps per-player permission data on disk: a "players" folder inside the data folder holds one
 * subfolder per player with three line-based text files for permissions, groups and the op flag.
 * addPlayer creates these files, and the other methods read them or rewrite them line by line.
 * Most lookups find the player folder by a case-insensitive match over the folder listing.
 * addPlayer, setOp, getOp and deleteGroup instead build the path from the name as given, and
 * playerExists compares names exactly. I/O errors are printed and reported as false or null rather
 * than thrown.
 */
package de.bravivo.mypermissions.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class PlayerConfigFile {
	
	private File dataFolder;
	private File playersFolder;
	
	/**
	 * Creates the data folder and its players subfolder when missing; mkdir makes only the last
	 * path level, so the data folder's parent must already exist.
	 */
	public PlayerConfigFile(File dataFolder) {
		this.dataFolder = dataFolder;
		if(!this.dataFolder.exists())
			this.dataFolder.mkdir();
		this.playersFolder = new File(this.dataFolder.getAbsolutePath() + "/players");
		if(!this.playersFolder.exists())
			this.playersFolder.mkdir();
	}
	
	/**
	 * createNewFile leaves existing permission and group files intact, but op.perm is truncated
	 * and rewritten, so adding an existing player again resets op to false.
	 */
	public void addPlayer(String name) {
		File playerFolder = new File(this.playersFolder.getAbsolutePath() + "/" + name);
		playerFolder.mkdir();
		File permissions = new File (playerFolder.getAbsolutePath() + "/permissions.perm");
		File groups = new File (playerFolder.getAbsolutePath() + "/groups.gr");
		File op = new File (playerFolder.getAbsolutePath() + "/op.perm");
		try {
			permissions.createNewFile();
			groups.createNewFile();
			op.createNewFile();
			BufferedWriter bw = new BufferedWriter (new FileWriter(op));
			bw.write("false");
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes only when op.perm already exists, so the player must have been added first; otherwise
	 * it returns false. FileWriter truncates, leaving the single word as the whole file.
	 */
	public boolean setOp(String player, boolean isOp) {
		File op = new File(this.playersFolder.getAbsolutePath() + "/" + player + "/op.perm");
		if(op.exists()) {
			try {
				BufferedWriter bw = new BufferedWriter (new FileWriter(op));
				if(isOp)
					bw.write("true");
				else {
					bw.write("false");
					System.out.println(player + " was deopped");
				}
				bw.close();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Only the first line counts: "true" in any case gives true, while a missing file, an empty
	 * file, "false" or any other text all end in false.
	 */
	public boolean getOp(String player) {
		File op = new File(this.playersFolder.getAbsolutePath() + "/" + player + "/op.perm");
		if(op.exists()) {
			try {
				BufferedReader br = new BufferedReader (new FileReader(op));
				String isOp = br.readLine();
				br.close();
				if(isOp == null)
					return false;
				else
					if(isOp.equalsIgnoreCase("true"))
						return true;
					else 
						if(isOp.equalsIgnoreCase("false"))
							return false;
				
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}
	
	/**
	 * The contains check is case-sensitive even though the folder match is not, so with "admin"
	 * stored, adding "Admin" appends a second line.
	 */
	public boolean addGroup(String name ,String group) {
		for(File tmp : this.playersFolder.listFiles()) {
			if(tmp.getName().equalsIgnoreCase(name)) {
				ArrayList<String> playerGroups = getGroups(name);
				if(!playerGroups.contains(group)) {
					// The path uses the folder that matched ignoring case.
					File groups = new File (tmp.getAbsolutePath() + "/groups.gr");
					try {
						BufferedWriter bw = new BufferedWriter(new FileWriter(groups, true));
						bw.append(group);
						bw.newLine();
						bw.close();
					} catch (IOException e) {
						e.printStackTrace();
						return false;
					}
				}
				// Returns true whether the group was added or already present.
				return true;
			}
		}
		// False when no player folder matches.
		return false;
	}
	
	/**
	 * Every line equal to the group ignoring case is dropped. For example, lines admin, Mod, ADMIN
	 * with group "admin" keep only Mod and return true. A missing file throws
	 * FileNotFoundException, which is caught, so the method returns false.
	 */
	public boolean deleteGroup(String name, String group) {
		boolean removed = false;
		File playerFolder = new File(this.playersFolder.getAbsolutePath() + "/" + name);
		File groups = new File(playerFolder.getAbsolutePath() + "/groups.gr");
		try {
			BufferedReader br = new BufferedReader(new FileReader(groups));
			ArrayList<String> kept = new ArrayList<String>();
			// ready() ends the loop once no more input is available without blocking, which for a
			// local file means end of file.
			while(br.ready()) {
				String s = br.readLine();
				if(!s.equalsIgnoreCase(group))
					kept.add(s);
				else
					removed = true;
			}
			br.close();
			// The file is recreated and rewritten from the kept lines because the reader cannot
			// edit it in place.
			groups.delete();
			groups.createNewFile();
			BufferedWriter bw = new BufferedWriter(new FileWriter(groups));
			for(String s : kept) {
				bw.append(s);
				bw.newLine();
			}
			bw.close();
			return removed;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return removed;
	}
	
	public boolean addPermission(String player ,String permission) {
		for(File tmp : this.playersFolder.listFiles()) {
			if(tmp.getName().equalsIgnoreCase(player)) {
				// Uses the matched folder as addGroup does; permissions are appended without a
				// duplicate check.
				File permissions = new File (tmp.getAbsolutePath() + "/permissions.perm");
				try {
					BufferedWriter bw = new BufferedWriter(new FileWriter(permissions, true));
					bw.append(permission);
					bw.newLine();
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Same read-filter-rewrite steps as deleteGroup, but on permissions.perm and with a
	 * case-insensitive folder lookup.
	 */
	public boolean removePermission(String player, String permission) {
		boolean removed = false;
		// getPlayer matches the folder name ignoring case and returns null when none matches.
		File playerFolder = getPlayer(player);
		if(playerFolder == null)
			return false;
		File permissions = new File(playerFolder.getAbsolutePath() + "/permissions.perm");
		try {
			BufferedReader br = new BufferedReader(new FileReader(permissions));
			ArrayList<String> kept = new ArrayList<String>();
			while(br.ready()) {
				String s = br.readLine();
				if(!s.equalsIgnoreCase(permission))
					kept.add(s);
				else
					removed = true;
			}
			br.close();
			permissions.delete();
			permissions.createNewFile();
			BufferedWriter bw = new BufferedWriter(new FileWriter(permissions));
			for(String s : kept) {
				bw.append(s);
				bw.newLine();
			}
			bw.close();
			return removed;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return removed;
	}
	
	/**
	 * Returns null when no folder matches, but an empty list when a folder matches and its file
	 * cannot be read, since the list is created before opening. If several folders match ignoring
	 * case, the last one read wins.
	 */
	public ArrayList<String> loadPermissions(String player) {
		ArrayList<String> permissions = null;
		for(File tmp : this.playersFolder.listFiles()) {
			if(tmp.getName().equalsIgnoreCase(player)) {
				try {
					permissions = new ArrayList<String>();
					BufferedReader br = new BufferedReader(new FileReader(new File(tmp + "/permissions.perm")));
					while(br.ready()) {
						permissions.add(br.readLine());
					}
					br.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return permissions;
	}
	
	/**
	 * Same contract as loadPermissions: null for no match, and the last case-insensitive match
	 * decides the result.
	 */
	public ArrayList<String> getGroups(String player) {
		ArrayList<String> groups = null;
		for(File tmp : this.playersFolder.listFiles()) {
			if(tmp.getName().equalsIgnoreCase(player)) {
				try {
					groups = new ArrayList<String>();
					BufferedReader br = new BufferedReader(new FileReader(new File(tmp + "/groups.gr")));
					while(br.ready()) {
						groups.add(br.readLine());
					}
					br.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return groups;
	}
	
	/**
	 * Lists every entry in the players folder, files included, by name as stored on disk.
	 */
	public ArrayList<String> getPlayers() {
		ArrayList<String> players = new ArrayList<String>();
		for(File f : this.playersFolder.listFiles()) {
			players.add(f.getName());
		}
		return players;
	}
	
	/**
	 * Unlike getPlayer, this compares names case-sensitively, so "Steve" is not found when the
	 * folder is "steve".
	 */
	public boolean playerExists(String name) {
		ArrayList<String> players = getPlayers();
		boolean exists = false;
		for(String s : players) {
			if(s.equals(name))
				exists = true;
		}
		return exists;
	}
	
	/**
	 * Returns the first entry whose name matches ignoring case, in listing order.
	 */
	public File getPlayer(String name) {
		for(File f : this.playersFolder.listFiles()) {
			if(f.getName().equalsIgnoreCase(name))
				return f;
		}
		return null;
	}

}
