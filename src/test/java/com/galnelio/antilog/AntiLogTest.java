/*
 * Drives the AntiLog plug-in through the Server class with typed console lines, then checks which
 * names end up in its tags map, which messages players got and whether events stayed cancelled.
 * Before each test a new Server enables the plug-in over an empty plugins folder, and four players
 * join. Tests that change a setting write a one-key config.yml and enable again on a new Server,
 * so players, tags and pending tasks all start over.
 */
package com.galnelio.antilog;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class AntiLogTest {
	/**
	 * A new folder for each test serves as the plugins directory, so the AntiLog data folder and
	 * its config.yml never carry over between tests.
	 */
	@Rule
	public TemporaryFolder plugins = new TemporaryFolder();
	Server server;
	AntiLog antiLog;

	@Before
	public void enable() throws Exception {
		server = new Server();
		// The plug-in is found through plugin.yml on the test's own class path, not through a jar.
		antiLog = (AntiLog)server.enable(getClass().getClassLoader(), plugins.getRoot());
		// Words after the world name become permissions: carol is in the world creative, and dave
		// is in world with antilog.exempt.
		run("join alice", "join bob", "join carol creative", "join dave world antilog.exempt");
	}

	/** Enable anew over a config.yml that holds only this **/
	void enable(String config) throws Exception {
		// The file is replaced, not merged, and its folder already exists from the enable that ran
		// before the test.
		Files.write(config(), config.getBytes());
		enable();
	}

	Path config(){ return plugins.getRoot().toPath().resolve("AntiLog/config.yml"); }

	void run(String... lines){
		for (String line : lines){ server.run(line); }
	}

	/**
	 * Gives the state after every handler ran; a line ending in cancelled starts out cancelled.
	 */
	boolean cancelled(String line){ return server.run(line).isCancelled(); }

	/**
	 * Compares as sets, so order does not matter and the expected names must match the keys
	 * exactly.
	 */
	void assertTagged(String... names){ assertEquals(new TreeSet<String>(Arrays.asList(names)), antiLog.tags.keySet()); }

	List<String> messages(String name){ return server.players.get(name).messages; }

	@Test
	public void configIsCopiedReadAndFilledIn() throws Exception {
		// The path is relative, so the tests must run from the project root.
		assertArrayEquals(Files.readAllBytes(Paths.get("src/main/resources/config.yml")), Files.readAllBytes(config()));
		assertEquals("§eYou are now untagged! You may log out!", antiLog.settings.untagMsg);
		enable("tagTime: 3");
		assertEquals(3, antiLog.settings.tagTime);
		// Only tagTime was written, yet mobsTag is back after enabling, so the plug-in writes
		// missing keys back into the file.
		assertTrue(new String(Files.readAllBytes(config())).contains("mobsTag: true"));
	}

	@Test
	public void meleeTagsBothAndTellsEachOnce(){
		// The second hit finds both already tagged and sends no second message.
		run("hit alice bob", "hit alice bob");
		assertTagged("alice", "bob");
		assertEquals(1, messages("alice").size());
		assertEquals(1, messages("bob").size());
	}

	@Test
	public void projectilesTagShooterAndVictimButNotOnSelfHit(){
		// A self-shot tags no one; a skeleton is no joined player, so only alice is tagged.
		run("shoot alice alice");
		assertTagged();
		run("shoot skeleton alice");
		assertTagged("alice");
		run("shoot bob alice");
		assertTagged("alice", "bob");
	}

	@Test
	public void mobHitTagsThePlayer() throws Exception {
		run("hit zombie alice");
		assertTagged("alice");
		enable("playersTag: false");
		// With playersTag off, none of hit, shot or poison splash from a player tags anyone.
		run("hit bob alice", "shoot bob alice", "splash bob POISON alice");
		assertTagged();
	}

	@Test
	public void cancelledHitCountsOnlyOnATaggedVictimWithTagAlwaysHit() throws Exception {
		// With the default config, a cancelled hit stays cancelled even though zombie has tagged
		// bob.
		run("hit zombie bob");
		assertTrue(cancelled("hit alice bob cancelled"));
		// The new Server has untagged bob, so the cancelled hit still stays cancelled.
		enable("tagAlwaysHit: true");
		assertTrue(cancelled("hit alice bob cancelled"));
		// Once bob is tagged again, the cancelled hit goes through and tags both.
		run("hit zombie bob");
		assertFalse(cancelled("hit alice bob cancelled"));
		assertTagged("alice", "bob");
	}

	@Test
	public void harmfulSplashTagsVictimsThenThrower(){
		// SPEED is harmless, and poison that reaches only the thrower and a mob tags no one.
		run("splash alice SPEED bob", "splash alice POISON alice zombie");
		assertTagged();
		run("splash witch HARM bob");
		assertTagged("bob");
		run("splash alice WITHER alice bob");
		assertTagged("alice", "bob");
	}

	@Test
	public void tagEndsTagTimeAfterTheLastHit(){
		// The last hit comes at 5 s; alice is still tagged at 14 s (9 s later) and untagged at 15
		// s. Message 0 is the tag notice and message 1 is the untag notice.
		run("hit zombie alice", "wait 5", "hit zombie alice", "wait 9");
		assertTagged("alice");
		run("wait 1");
		assertTagged();
		assertEquals(antiLog.settings.untagMsg, messages("alice").get(1));
	}

	@Test
	public void quitWhileTaggedKillsAndBroadcasts(){
		Player alice = server.players.get("alice");
		// Bob leaves first; carol's list then holds exactly the one broadcast.
		run("quit bob", "hit zombie alice", "quit alice");
		assertEquals(0, alice.health, 0);
		assertEquals(Arrays.asList("§6Player §calice §6combat logged!"), messages("carol"));
	}

	@Test
	public void deathUntagsTheVictimAndTheKillerOnlyWithUntagTaggerOnDeath() throws Exception {
		// Bob dies with alice as killer: bob is untagged and alice keeps her tag.
		run("hit alice bob", "die bob alice");
		assertTagged("alice");
		enable("untagTaggerOnDeath: true");
		run("hit alice bob", "die bob alice");
		assertTagged();
	}

	@Test
	public void taggedPlayersCommandsOutsideAllowedCmdsAreBlocked() throws Exception {
		assertFalse(cancelled("cmd alice /spawn"));
		run("hit zombie alice");
		assertTrue(cancelled("cmd alice /spawn"));
		assertEquals(antiLog.settings.noCommandMsg, messages("alice").get(1));
		// A tagged player may still run /msg.
		assertFalse(cancelled("cmd alice /msg bob hi"));
		enable("blockCommands: false");
		run("hit zombie alice");
		assertFalse(cancelled("cmd alice /spawn"));
	}

	@Test
	public void taggedPlayersRightClickWithAnEnderPearlIsStopped(){
		run("hit zombie alice");
		assertTrue(cancelled("click alice RIGHT_CLICK_BLOCK ENDER_PEARL"));
		assertEquals(antiLog.settings.noEnderpearlMsg, messages("alice").get(1));
		assertFalse(cancelled("click alice LEFT_CLICK_AIR ENDER_PEARL"));
		assertFalse(cancelled("click alice RIGHT_CLICK_AIR STONE"));
	}

	@Test
	public void disabledWorldsAndExemptPlayersAreNeverTagged() throws Exception {
		// Neither side of a fight in the creative world is tagged, and neither is exempt dave;
		// only bob, hit there from creative, is tagged.
		run("hit alice carol", "splash carol POISON alice", "hit zombie dave", "hit carol bob");
		assertTagged("bob");
		enable("exemptPerm: false");
		run("hit zombie dave");
		assertTagged("dave");
	}
}
