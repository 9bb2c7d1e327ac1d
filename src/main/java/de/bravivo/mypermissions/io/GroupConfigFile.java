/*
 * Stores permission groups as plain text files in a "groups" folder inside the given data folder.
 * Each group is one "<name>.group" file, whose first line is an "op.<value>" flag and whose later
 * lines are permission strings. Prefixes, suffixes, excluded players and the default group each
 * live in their own shared file in that folder. Every method reads the file it needs from disk and
 * writes the whole file back, so only the File handles set by the constructor are kept between
 * calls. Group names are matched against file names ignoring case, while prefix, suffix and
 * exclusion lookups compare case-sensitively.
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

public class GroupConfigFile {

	private File dataFolder;
	/**
	 * Parent of every group, prefix, suffix and exclusion file; the other File fields point inside
	 * it.
	 */
	private File groupsFolder;
	private File prefixes;
	private File suffixes;
	private File excludedPlayers;
	
	public GroupConfigFile(File dataFolder) {
		
		this.dataFolder = dataFolder;
		groupsFolder = new File(this.dataFolder.getAbsolutePath() + "/groups");
		prefixes = new File(groupsFolder.getAbsolutePath() + "/prefixes.cfg");
		suffixes = new File(groupsFolder.getAbsolutePath() + "/suffixes.cfg");
		excludedPlayers = new File(groupsFolder.getAbsolutePath() + "/excludedplayers.cfg");
		
		// mkdir creates only this last folder level, so the data folder must already exist for the
		// files below to be created; creation errors are printed, not thrown.
		if(!groupsFolder.exists()){
			groupsFolder.mkdir();
		}
		if(!prefixes.exists()){
			try {
				prefixes.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(!suffixes.exists()){
			try {
				suffixes.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(!excludedPlayers.exists()){
			try {
				excludedPlayers.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	public boolean addGroup(String name){
		
		// Duplicates are found ignoring case, so an existing "Admin.group" makes addGroup("admin")
		// return false.
		for(File tmp : groupsFolder.listFiles()){
			if(tmp.getName().equalsIgnoreCase(name + ".group")){
				return false;
			}
		}
		
		File tmp = new File(groupsFolder.getAbsolutePath() + "/" + name + ".group");
		
		try {
			// A new group starts with just the op flag line set to false and no permissions.
			tmp.createNewFile();
			BufferedWriter bw = new BufferedWriter(new FileWriter(tmp));
			bw.write("op.false");
			bw.newLine();
			bw.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	public boolean addChildGroup(String name, String parent){
		
		// A missing parent has no permissions to copy, so no group is created.
		if(!groupExists(parent)){
			return false;
		}
		// If the name is taken, addGroup returns false, the block below is skipped and the
		// parent's permissions are not copied.
		boolean group = addGroup(name);
		ArrayList<String> perms = loadPermissions(parent);
		// Inherited permissions and the op flag are copied only into a newly created group.
		if(group){
			for(String s : perms){
				// The op line is dropped here because the flag is copied separately through getOp
				// and setOp, which keep it as the first line.
				if(!s.startsWith("op.")){
					// Each call reopens the child file in append mode and adds one line.
					addPermission(name, s);
				}
			}
			if(getOp(parent)){
				setOp(name, "true");
			}
		}
		
		return group;
		
	}
	
	public boolean deleteGroup(String name){
		
		// Only the first file matching ignoring case is deleted; the group's lines in the prefix,
		// suffix and default files are left as they are.
		for(File tmp : groupsFolder.listFiles()){
			if(tmp.getName().equalsIgnoreCase(name + ".group")){
				tmp.delete();
				return true;
			}
		}
		
		return false;
	}
	
	public boolean addPermission(String group, String permission){
		
		// Appends to the end of the group file without checking whether the permission is already
		// listed.
		for(File tmp : groupsFolder.listFiles()){
			if(tmp.getName().equalsIgnoreCase(group + ".group")){
				try {
					BufferedWriter bw = new BufferedWriter(new FileWriter(tmp, true));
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
	
	public boolean removePermission(String group, String permission){
		
		boolean removed = false;
		
		// The whole file is read, filtered and rewritten, even when nothing matches.
		for(File tmp : groupsFolder.listFiles()){
			if(tmp.getName().equalsIgnoreCase(group + ".group")){
				try {
					BufferedReader br = new BufferedReader(new FileReader(tmp));
					ArrayList<String> permissions = new ArrayList<String>();
					
					// ready() is used as the end-of-file test; each pass reads one whole line.
					while (br.ready()) {
						String s = br.readLine();
						// Every line equal to the permission ignoring case is dropped, the first
						// line included, so removePermission(g, "OP.FALSE") would also remove the
						// op flag line "op.false".
						if(!s.equalsIgnoreCase(permission)){
							permissions.add(s);
						} else {
							removed = true;
						}
					}
					
					br.close();
					
					// The file is recreated empty before the kept lines are written back, each
					// ending in a line break.
					tmp.delete();
					tmp.createNewFile();
					
					BufferedWriter bw = new BufferedWriter(new FileWriter(tmp));
					
					for(String s : permissions){
						bw.append(s);
						bw.newLine();
					}
					
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// True if at least one line was dropped, even if writing the file back then failed.
		return removed;
	}
	
	public ArrayList<String> loadPermissions(String group){
		
		// Stays null when no group file matches, so callers can tell a missing group from a group
		// with no permissions.
		ArrayList<String> permissions = null;
		
		for(File tmp : groupsFolder.listFiles()){
			if(tmp.getName().equalsIgnoreCase(group + ".group")){
				try {
					permissions = new ArrayList<String>();
					BufferedReader br = new BufferedReader(new FileReader(tmp));
					int lineNumber = 0;
					while (br.ready()) {
						// lineNumber is raised only once, after the first line, so it marks only
						// whether the op line has been skipped yet.
						if(lineNumber > 0){
							permissions.add(br.readLine());
						} else {
							// the first line holds the op flag
							br.readLine();
							lineNumber++;
						}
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
	
	public boolean groupExists(String name){
		
		for(File tmp : groupsFolder.listFiles()){
			if(tmp.getName().equalsIgnoreCase(name + ".group")){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Returns the file as it is named on disk, or null if no name matches ignoring case.
	 */
	public File getGroupFile(String name){
		for(File tmp : groupsFolder.listFiles()){
			if(tmp.getName().equalsIgnoreCase(name + ".group")){
				return tmp;
			}
		}
		
		return null;
	}
	
	public boolean setDefault(String name){
		if(groupExists(name)){
			// The default group name is stored as the only line of "default.cfg" in the groups
			// folder, apart from the ".group" files.
			File tmp = new File(groupsFolder.getAbsolutePath() + "/default.cfg");
		
			// Both branches overwrite the file, since FileWriter truncates it; the name is stored
			// in the case the caller gave and without a line break.
			if(!tmp.exists()){
				try {
					tmp.createNewFile();
					BufferedWriter bw = new BufferedWriter(new FileWriter(tmp));
					bw.write(name);
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			} else {
				try {
					BufferedWriter bw = new BufferedWriter(new FileWriter(tmp));
					bw.write(name);
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns the first line of default.cfg, or null if the file does not exist or is empty. If
	 * reading fails after the file was found, the empty string is returned.
	 */
	public String getDefault(){
		File tmp = new File(groupsFolder.getAbsolutePath() + "/default.cfg");
		
		if(tmp.exists()){
			String s = "";
			try {
				BufferedReader br = new BufferedReader(new FileReader(tmp));
				s = br.readLine();
				br.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return s;
		}
		
		return null;
		
	}
	
	/**
	 * The bool text is stored verbatim after "op.", so setOp("mod", "true") writes "op.true";
	 * getOp later reads it back ignoring case.
	 */
	public boolean setOp(String name, String bool){
		
		if(groupExists(name)){
			File f = getGroupFile(name);
			try {
				BufferedReader br = new BufferedReader(new FileReader(f));
				ArrayList<String> all = new ArrayList<String>();
				
				while(br.ready()){
					all.add(br.readLine());
				}
				
				br.close();
				
				// If the first line holds "op.", that line is replaced. Otherwise a new flag line
				// is put in front: a file holding only "a.b" becomes "op.true" followed by "a.b".
				if(!all.isEmpty() && all.get(0).contains("op.")){
					all.set(0, "op." + bool);
					BufferedWriter bw = new BufferedWriter(new FileWriter(f));
					
					for(String s: all){
						bw.write(s);
						bw.newLine();
					}
					
					bw.close();
					
					return true;
					
				} else {
					BufferedWriter bw = new BufferedWriter(new FileWriter(f));
					bw.write("op." + bool);
					bw.newLine();
					for(String s: all){
						bw.write(s);
						bw.newLine();
					}
					
					bw.close();
					
					return true;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// Reached only after a read or write error; an unknown group returns false from the
			// outer branch.
			return false;
		}
		
		return false;
		
	}
	
	/**
	 * True only when the first line's text after its first dot equals "true" ignoring case. For
	 * example, "op.TRUE" gives true, while "op.yes", an empty file or a missing group give false.
	 */
	public boolean getOp(String name){
		
		if(groupExists(name)){
			File f = getGroupFile(name);
			try {
				BufferedReader br = new BufferedReader(new FileReader(f));
				
				String line = br.readLine();
				br.close();
				
				if(line != null && line.contains(".")){
					// For "op.true" the split gives ["op", "true"], and index 1 is the flag value.
					String op = line.split("\\.")[1];
					if(op.equalsIgnoreCase("true")){
						return true;
					} else if(op.equalsIgnoreCase("false")){
						return false;
					} else {
						return false;
					}
				} else {
					return false;
				}
			} catch (FileNotFoundException e) {
			e.printStackTrace();
			} catch (IOException e) {
			e.printStackTrace();
			}
			
			return false;
		}
		
		return false;
		
	}
	
	public ArrayList<String> getGroups(){
		
		ArrayList<String> groups = new ArrayList<String>();
		
		// Files not ending in ".group", such as the .cfg files, are skipped.
		for(File f : groupsFolder.listFiles()){
			if(f.getName().endsWith(".group")){
				// The name is the text before the first dot of the file name, in the case used on
				// disk, so "Admin.group" yields "Admin".
				String[] name = f.getName().split("\\.");
				groups.add(name[0]);
			}
		}
		
		return groups;
	}
	
	public boolean setPrefix(String group, String prefix){
		
		if(groupExists(group)){
			
			try {
				
				// Each '&' becomes '§'. For example, "&cAdmin " is stored as "§cAdmin ".
				prefix = prefix.replaceAll("&", "§");
				
				// Prints the converted prefix to standard output on every call.
				System.out.println(prefix);
				
				BufferedReader br = new BufferedReader(new FileReader(prefixes));
				ArrayList<String> lines = new ArrayList<String>();
				String[] newLines = null;
				boolean exists = false;
				
				while(br.ready()){
					lines.add(br.readLine());
				}
				br.close();

				for(int i = 0; i < lines.size(); i++){
					String s = lines.get(i);
					// The stored line for a group is found by its name and a dot; every matching
					// line is overwritten, not just the first.
					if(s.startsWith(group + ".")){
						// A trailing "§r" is added to each stored prefix, so group "admin" with
						// "&cAdmin" becomes the line "admin.§cAdmin§r".
						lines.set(i, group + "." + prefix + "§r");
						exists = true;
					}
				}
				
				// With no matching line, a copy of the list one slot longer gets the new line at
				// its end.
				if(!exists){
					newLines = new String[lines.size() + 1];
					for(int i = 0; i < lines.size(); i++){
						newLines[i] = lines.get(i);
					}
					newLines[newLines.length-1] = group + "." + prefix + "§r";
				}
				
				// FileWriter truncates the file, and every line is rewritten ending in "\n".
				BufferedWriter bw = new BufferedWriter(new FileWriter(prefixes));
				
				if(newLines == null){
					for(String s : lines){
					bw.write(s + "\n");
					}
				} else {
					for(String s : newLines){
						bw.write(s + "\n");
					}
				}
				
				bw.close();
				
				return true;
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return false;
		}
		
		// Unknown groups are rejected before the prefix file is read.
		return false;
	}
	
	public String getPrefix(String group){
		
		String prefix = null;
		
		if(groupExists(group)){
			
			try {
				BufferedReader br = new BufferedReader(new FileReader(prefixes));
				ArrayList<String> lines = new ArrayList<String>();
				
				while(br.ready()){
					lines.add(br.readLine());
				}
				br.close();

				for(int i = 0; i < lines.size(); i++){
					String s = lines.get(i);
					if(s.startsWith(group + ".")){
						// The value is all that follows the group's name and its dot. If several
						// lines match, the last one wins.
						prefix = s.substring(group.length() + 1);
					}
				}
				
				return prefix;
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return prefix;
		}
		
		return prefix;
	}
	
	/**
	 * Returns true whenever the group exists and the file was rewritten, even if the group had no
	 * prefix line.
	 */
	public boolean deletePrefix(String group){
		
		if(groupExists(group)){
			
			try {
				
				BufferedReader br = new BufferedReader(new FileReader(prefixes));
				ArrayList<String> lines = new ArrayList<String>();
				String[] newLines = null;
				boolean exists = false;
				
				while(br.ready()){
					lines.add(br.readLine());
				}
				
				br.close();
				
				// exists is false at this point, so the filtering below runs on every call and
				// newLines is set from the kept lines.
				if(!exists){
					ArrayList<String> kept = new ArrayList<String>();
					for(int i = 0; i < lines.size(); i++){
						// Removes every line that begins with the group name and a dot.
						if(!lines.get(i).startsWith(group + ".")){
							kept.add(lines.get(i));
						}
					}
					newLines = kept.toArray(new String[0]);
				}

				
				// The prefix file is rewritten from newLines, which hold every line except those
				// of this group.
				BufferedWriter bw = new BufferedWriter(new FileWriter(prefixes));
				
				if(newLines == null){
					for(String s : lines){
					bw.write(s + "\n");
					}
				} else {
					for(String s : newLines){
						bw.write(s + "\n");
					}
				}
				
				bw.close();
				
				return true;
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return false;
		}
		
		
		return false;
	}
	
	/**
	 * Suffix counterpart of setPrefix, working on suffixes.cfg: '&' becomes '§', "§r" is appended,
	 * every matching line is replaced, or a new line is appended at the end.
	 */
	public boolean setSuffix(String group, String suffix){
		
		if(groupExists(group)){
			
			try {
				
				suffix = suffix.replaceAll("&", "§");
				
				System.out.println(suffix);
				
				BufferedReader br = new BufferedReader(new FileReader(suffixes));
				ArrayList<String> lines = new ArrayList<String>();
				String[] newLines = null;
				boolean exists = false;
				
				while(br.ready()){
					lines.add(br.readLine());
				}
				br.close();

				for(int i = 0; i < lines.size(); i++){
					String s = lines.get(i);
					if(s.startsWith(group + ".")){
						// A group with suffix "&7[M]" is stored as the line "group.§7[M]§r".
						lines.set(i, group + "." + suffix + "§r");
						exists = true;
					}
				}
				
				if(!exists){
					newLines = new String[lines.size() + 1];
					for(int i = 0; i < lines.size(); i++){
						newLines[i] = lines.get(i);
					}
					newLines[newLines.length-1] = group + "." + suffix + "§r";
				}
				
				BufferedWriter bw = new BufferedWriter(new FileWriter(suffixes));
				
				if(newLines == null){
					for(String s : lines){
					bw.write(s + "\n");
					}
				} else {
					for(String s : newLines){
						bw.write(s + "\n");
					}
				}
				
				bw.close();
				
				return true;
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return false;
		}
		
		return false;
	}
	
	/**
	 * Returns null when the group does not exist or has no suffix line; if several lines match,
	 * the last one wins.
	 */
	public String getSuffix(String group){
		
		String suffix = null;
		
		if(groupExists(group)){
			
			try {
				BufferedReader br = new BufferedReader(new FileReader(suffixes));
				ArrayList<String> lines = new ArrayList<String>();
				
				while(br.ready()){
					lines.add(br.readLine());
				}
				br.close();

				for(int i = 0; i < lines.size(); i++){
					String s = lines.get(i);
					if(s.startsWith(group + ".")){
						// The value is all that follows the group's name and its dot.
						suffix = s.substring(group.length() + 1);
					}
				}
				
				return suffix;
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return suffix;
		}
		
		return suffix;
	}
	
	/**
	 * Removes every suffix line of the group and rewrites suffixes.cfg; returns true even when
	 * nothing was removed.
	 */
	public boolean deleteSuffix(String group){
		
		if(groupExists(group)){
			
			try {
				
				BufferedReader br = new BufferedReader(new FileReader(suffixes));
				ArrayList<String> lines = new ArrayList<String>();
				String[] newLines = null;
				boolean exists = false;
				
				while(br.ready()){
					lines.add(br.readLine());
				}
				
				br.close();
				
				if(!exists){
					ArrayList<String> kept = new ArrayList<String>();
					for(int i = 0; i < lines.size(); i++){
						// Removes every line that begins with the group name and a dot.
						if(!lines.get(i).startsWith(group + ".")){
							kept.add(lines.get(i));
						}
					}
					newLines = kept.toArray(new String[0]);
				}

				
				BufferedWriter bw = new BufferedWriter(new FileWriter(suffixes));
				
				if(newLines == null){
					for(String s : lines){
					bw.write(s + "\n");
					}
				} else {
					for(String s : newLines){
						bw.write(s + "\n");
					}
				}
				
				bw.close();
				
				return true;
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return false;
		}
		return false;
	}
	
	/**
	 * Adds the name only if no line already equals it, comparing case-sensitively, and returns
	 * false if it is present or an I/O error occurs.
	 */
	public boolean excludePlayer(String name){
		ArrayList<String> players = new ArrayList<String>();
		
		try {
			BufferedReader br = new BufferedReader(new FileReader(excludedPlayers));
			
			while(br.ready()){
				players.add(br.readLine());
			}
			br.close();
			
			if(players.contains(name)){
				return false;
			} else {
				BufferedWriter bw = new BufferedWriter(new FileWriter(excludedPlayers));
				
				// Existing names are written back with line breaks; the new name is written last
				// without one.
				for(String s : players){
					bw.write(s);
					bw.newLine();
				}
				
				bw.write(name);
				bw.close();
				
				return true;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Collects every player known to pcfg whose group list, from pcfg.getGroups, contains the
	 * given group string.
	 */
	public ArrayList<String> getPlayers(String group, PlayerConfigFile pcfg){
		
		ArrayList<String> players = new ArrayList<String>();
		ArrayList<String> allPlayers = pcfg.getPlayers();
		
		// A null group returns an empty list instead of searching.
		if(group == null || pcfg == null){
			return players;
		} else {
			for(String s : allPlayers){
				if(pcfg.getGroups(s).contains(group)){
					players.add(s);
				}
			}
			return players;
		}
		
	}
	
	/**
	 * Compares each line with the name case-sensitively and stops at the first match; a read error
	 * leaves the result false.
	 */
	public boolean isExcluded(String name){
		
		boolean excluded = false;
		
		try {
			BufferedReader br = new BufferedReader(new FileReader(excludedPlayers));
			while(br.ready()){
				String p = br.readLine();
				if(p.equals(name)){
					excluded = true;
					break;
				}
			}
			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return excluded;
	}

}
