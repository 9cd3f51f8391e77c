/*
 * Drives the Freeze plugin through a console Server: each test starts one in a temporary folder
 * whose plugins directory holds a copy of the built jar, types lines at it and checks the printed
 * text and the YAML files written under plugins/Freeze. All output goes to one buffer that type
 * clears first, so each assertion sees only what its own lines printed. A change made to
 * config.yml on disk reaches the plugin only after a reload line or a new Server. Player data is
 * read from data.yml by UUID, which id can get only while that player is online.
 */
package me.dalnotro.freeze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each job of jobs.md, typed at the stand-in server with the built plugin jar in its plugins
 * folder. Admin is an online operator, Bob an online player without permissions.
 */
public class FreezeTest {
	
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * The PrintStream made over this buffer flushes on every println, so the text is in the buffer
	 * as soon as run returns.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;
	
	@Before
	public void start() throws Exception
	{
		File plugins = folder.newFolder("plugins");
		// The path is relative to the working directory, so the jar must already be built in
		// target/ or Files.copy throws before any server starts.
		Files.copy(Paths.get("target/Freeze.jar"), plugins.toPath().resolve("Freeze.jar"));
		// The constructor enables the plugin at once, which writes config.yml and data.yml under
		// plugins/Freeze before any line is typed.
		server = new Server(folder.getRoot(), new PrintStream(out, true));
		// Admin must join before op, because a line naming a player who is not online only prints
		// the usage text; Bob stays without permissions, since only an operator holds any.
		type("join Admin", "op Admin", "join Bob");
	}
	
	/**
	 * Everything printed while these lines run is returned, including the server's own lines such
	 * as "Bob joined".
	 */
	private String type(String... lines)
	{
		out.reset();
		for(String line : lines)
		{
			server.run(line);
		}
		return out.toString();
	}
	
	private File file(String name)
	{
		return new File(folder.getRoot(), "plugins/Freeze/" + name);
	}
	
	private YamlConfiguration load(String name)
	{
		return YamlConfiguration.loadConfiguration(file(name));
	}
	
	/**
	 * Bukkit.getPlayer gives null for a player who is not online, so this throws after a quit;
	 * tests that quit take the UUID first.
	 */
	private UUID id(String player)
	{
		return Bukkit.getPlayer(player).getUniqueId();
	}
	
	/**
	 * Reads data.yml from disk on each call, so it shows only what the plugin has saved; stored
	 * booleans and numbers come back as text such as "true" or "0".
	 */
	private String data(UUID player, String key)
	{
		return load("data.yml").getString(player + "." + key);
	}
	
	/**
	 * Only the file changes; the running plugin keeps its loaded copy until the next reload line
	 * or Server.
	 */
	private void edit(String path, Object value) throws IOException
	{
		YamlConfiguration config = load("config.yml");
		config.set(path, value);
		config.save(file("config.yml"));
	}
	
	@Test
	public void startWritesBothFilesKeepsAnEditedConfigAndReloadUnfreezes() throws Exception
	{
		assertTrue(file("config.yml").exists() && file("data.yml").exists());
		edit("freeze.message.no-perm-message", "Edited");
		// The new Server takes over the same folder and becomes Bukkit's server; the existing
		// config.yml is kept, so the edited message must appear.
		server = new Server(folder.getRoot(), new PrintStream(out, true));
		type("join Carl", "join Admin", "op Admin");
		assertEquals("[Carl] Edited\n", type("Carl /freeze"));
		type("Admin /freeze Carl");
		assertEquals("true", data(id("Carl"), "is-frozen"));
		// The test expects a reload to clear the freeze that was just written to data.yml.
		assertTrue(type("reload", "Admin /freeze check Carl").contains("[Admin] [Freeze] Carl is currently un-frozen!"));
		assertTrue(type("move Carl 1 64 1").contains("Carl is at world 1.0"));
	}
	
	@Test
	public void helpShowsReloadToHoldersAndSetlocOnlyWhileTeleportIsEnabled() throws Exception
	{
		String help = type("Admin /freeze");
		assertTrue(help.contains("[Admin] /Freeze reload - Reload the config.yml."));
		assertFalse(help.contains("setloc"));
		// A list with a name, and a check with two arguments, fall back to the same help text as a
		// bare /freeze.
		assertEquals(help, type("Admin /freeze list Bob"));
		assertEquals(help, type("Admin /freeze check Bob now"));
		edit("freeze.settings.teleport-to-location-after-freeze.enabled", true);
		assertTrue(type("reload", "Admin /freeze").contains("[Admin] /Freeze setloc"));
	}
	
	@Test
	public void aPlayerWithoutThePermissionGetsOnlyTheMessage()
	{
		// Exact equality shows that nothing else is printed, so no freeze happens for anyone.
		assertEquals("[Bob] You do not have permission to use this command!\n", type("Bob /freeze Admin"));
		assertEquals("false", data(id("Admin"), "is-frozen"));
	}
	
	@Test
	public void freezingFlagsTheTargetAndTellsTheAdminsAndTheTarget()
	{
		type("join Carl");
		String said = type("Admin /freeze Bob");
		assertEquals("true", data(id("Bob"), "is-frozen"));
		assertTrue(said.contains("[Admin] [Freeze] Admin has froze Bob!"));
		// Carl is online but not an operator, so the admin notice must not reach him.
		assertFalse(said.contains("[Carl]"));
		assertTrue(said.contains("[Admin] [Freeze] You have froze Bob"));
		assertTrue(said.contains("[Bob] You have been frozen by Admin."));
		assertTrue(said.contains("[Bob] Voice Server: voice.example.com"));
	}
	
	@Test
	public void anOfflineNameGetsTheOfflineMessage()
	{
		// Nobody never joined, so the name does not resolve to an online player in either command.
		assertEquals("[Admin] [Freeze] Nobody is not online!\n", type("Admin /freeze Nobody"));
		assertEquals("[Admin] [Freeze] Nobody is not online!\n", type("Admin /freeze check Nobody"));
	}
	
	@Test
	public void unfreezingClearsTheFlagAndBroadcastsToTheServer() throws Exception
	{
		edit("freeze.message.broadcast-to-server", true);
		// The second /freeze Bob toggles the freeze the first one set.
		String said = type("reload", "Admin /freeze Bob", "Admin /freeze Bob");
		assertEquals("false", data(id("Bob"), "is-frozen"));
		// With broadcasting on, the notice reaches every online player, Bob included.
		assertTrue(said.contains("[Bob] [Freeze] Admin has un-froze Bob!"));
		assertTrue(said.contains("[Bob] [Freeze] You have been un-froze by Admin!"));
		assertTrue(said.contains("[Admin] [Freeze] You have un-froze Bob"));
	}
	
	@Test
	public void listNamesTheFrozenPlayersEachTime()
	{
		assertEquals("[Admin] [Freeze] No players are currently froze!\n", type("Admin /freeze list"));
		type("Admin /freeze Bob");
		assertEquals("[Admin] [Freeze] Bob; \n", type("Admin /freeze list"));
		// Listing twice checks that the list does not grow from one call to the next.
		assertEquals("[Admin] [Freeze] Bob; \n", type("Admin /freeze list"));
	}
	
	@Test
	public void setlocWritesTheSendersBlockOnlyWhileEnabled() throws Exception
	{
		assertTrue(type("Admin /freeze setloc").contains("This option is not set to true in the config.yml!"));
		edit("freeze.settings.teleport-to-location-after-freeze.enabled", true);
		String said = type("reload", "move Admin 10.7 70 -3.2 90 15", "Admin /freeze setloc");
		assertTrue(said.contains("[Admin] [Freeze] The freeze location is set to where you stand."));
		YamlConfiguration config = load("config.yml");
		assertEquals(10, config.getInt("freeze.settings.teleport-to-location-after-freeze.x"));
		assertEquals(70, config.getInt("freeze.settings.teleport-to-location-after-freeze.y"));
		// Block coordinates are floored, so -3.2 gives -4, not -3; x 10.7 gives 10.
		assertEquals(-4, config.getInt("freeze.settings.teleport-to-location-after-freeze.z"));
		assertEquals("90.0", config.getString("freeze.settings.teleport-to-location-after-freeze.yaw"));
		assertEquals("world", config.getString("freeze.settings.teleport-to-location-after-freeze.world"));
	}
	
	@Test
	public void reloadReadsTheEditedConfig() throws Exception
	{
		// The expected reply has no &c, so Bob gets the text with its colour code removed.
		edit("freeze.message.no-perm-message", "&cNot you.");
		assertTrue(type("Admin /freeze reload").contains("[Admin] [Freeze] The config.yml was successfully reloaded!"));
		assertEquals("[Bob] Not you.\n", type("Bob /freeze"));
	}
	
	@Test
	public void aFrozenPlayerIsHeldAndOthersMoveFreely()
	{
		type("Admin /freeze Bob");
		String said = type("move Bob 5 64 5", "interact Bob", "tp Bob 1 2 3", "move Admin 5 64 5");
		assertTrue(said.contains("[Bob] [Freeze] You cannot move while you are frozen!"));
		// Splitting with limit -1 keeps empty ends, so n matches give n+1 parts; 3 parts means the
		// message appeared exactly twice.
		assertEquals(3, said.split("You interact with anything while you are frozen!", -1).length);
		// 0 64 0 is where every join places a player, so none of Bob's moves took effect.
		assertTrue(type("where Bob").contains("Bob is at world 0.0 64.0 0.0"));
		assertTrue(type("where Admin").contains("Admin is at world 5.0 64.0 5.0"));
	}
	
	@Test
	public void aFrozenPlayerWhoLeavesIsBannedWhenAutoBanIsOn() throws Exception
	{
		edit("freeze.settings.auto-ban-on-leave", true);
		type("reload", "Admin /freeze Bob");
		UUID bob = id("Bob");
		assertTrue(type("quit Bob").contains("Bob is banned"));
		assertEquals("false", data(bob, "is-frozen"));
		// The ban is kept in server.yml, so the next join is refused.
		assertTrue(type("join Bob").contains("Bob is banned and may not join"));
	}
	
	@Test
	public void aFrozenPlayerWhoLeavesStaysFlaggedUntilTheNextJoinWhenAutoBanIsOff()
	{
		type("Admin /freeze Bob");
		UUID bob = id("Bob");
		assertFalse(type("quit Bob").contains("banned"));
		assertEquals("true", data(bob, "is-frozen"));
		type("join Bob");
		assertEquals("false", data(bob, "is-frozen"));
	}
	
	@Test
	public void joinStartsTheCountStoresTheNameAndGreetsTheAuthors()
	{
		assertEquals("0", data(id("Bob"), "frozen-count"));
		assertEquals("Bob", data(id("Bob"), "name"));
		type("Admin /freeze Bob", "quit Bob", "join Bob");
		// One freeze before the quit raises the count from 0 to 1.
		assertEquals("1", data(id("Bob"), "frozen-count"));
		assertTrue(type("join ExampleAuthor").contains("[ExampleAuthor] [Freeze] This server is using your Freeze plugin V: 1.0"));
		assertTrue(type("join ExampleFriendTwo").contains("[ExampleFriendTwo] [Freeze] This server is using ExampleAuthor's Freeze plugin V: 1.0"));
	}
	
	@Test
	public void aFrozenTargetStandsOneBlockAboveTheSavedLocation() throws Exception
	{
		edit("freeze.settings.teleport-to-location-after-freeze.enabled", true);
		type("reload", "move Admin 10 70 -3 90 15", "Admin /freeze setloc", "Admin /freeze Bob");
		// The saved block is 10 70 -3, and Bob lands one block higher at y 71 with yaw 90 and
		// pitch 15 kept.
		assertTrue(type("where Bob").contains("Bob is at world 10.0 71.0 -3.0 90.0 15.0"));
	}
	
	@Test
	public void checkTellsTheStateAndTheCountOfTheTarget()
	{
		type("join Carl", "op Carl", "Admin /freeze Bob");
		assertTrue(type("Carl /freeze check Bob").contains("[Carl] [Freeze] Bob is currently frozen!"));
		// Bob was frozen once; these three toggles unfreeze, freeze and unfreeze him, ending
		// un-frozen with 2 freezes counted.
		type("Admin /freeze Bob", "Admin /freeze Bob", "Admin /freeze Bob");
		// The lower-case name still finds Bob, since player lookup ignores case.
		String said = type("Carl /freeze check bob");
		assertTrue(said.contains("[Carl] [Freeze] Bob is currently un-frozen!"));
		assertTrue(said.contains("[Carl] [Freeze] Amount of times frozen: 2"));
	}
	
	@Test
	public void theSenderHearsTheSoundsWhileEnabled() throws Exception
	{
		String said = type("Admin /freeze Bob", "Admin /freeze Bob");
		assertTrue(said.contains("sound BLOCK_ANVIL_LAND to Admin"));
		assertTrue(said.contains("sound ENTITY_PLAYER_LEVELUP to Admin"));
		edit("freeze.settings.freeze-sound.enabled", false);
		// With the sound setting off, neither freezing nor unfreezing plays anything.
		assertFalse(type("reload", "Admin /freeze Bob").contains("sound"));
	}
}
