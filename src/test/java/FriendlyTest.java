/*
 * Checks the friendly-match setup from start to finish by driving the running game with key
 * scripts and comparing its static state with the raw team data in td.bin. Before any test, td.bin
 * is read once and the game is started with sound on. stat reads one player byte from the data,
 * lineups copies the two lineups the menus hold, and assertLineup checks one of them. The single
 * test walks through the setup screens. Once play starts, it checks each unit's parameters, its
 * name row and the match setup values against the data.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

public class FriendlyTest {
	/**
	 * Holds the whole of td.bin for stat and for the name and team lookups in the test.
	 */
	private static byte[] td;

	@BeforeClass
	public static void startGame() throws Exception {
		InputStream in = FriendlyTest.class.getResourceAsStream("/td.bin");
		// available() is taken as the full resource length, so readFully fills the array exactly,
		// and the game is started only after that.
		td = new byte[in.available()];
		new DataInputStream(in).readFully(td);
		GameDriver.start(true);
	}

	// Byte n of player id's 8-byte record: 1 position, 2 rating, 3..7 SPD, S.P., S.A., TRK, TAK.
	private static int stat(int id, int n) {
		// The short at offset 10 locates the player table, with 8 bytes per player, so player 35,
		// byte 3 is read at that offset plus 283; the mask gives 0..255 instead of a signed byte.
		return td[GameEngine.readShort(td, 10) + id * 8 + n] & 0xFF;
	}

	private static int[][] lineups() throws Exception {
		int[][] lineups = (int[][]) GameDriver.get(MenuRenderer.class, "lineups");
		// Each row is cloned, so later key presses that change the game's lineups leave the copies
		// held in before and chosen untouched.
		return new int[][] {lineups[0].clone(), lineups[1].clone()};
	}

	// Slot 0 a keeper, slots 1-3 outfield players, all of the team's block of 16, none twice.
	private static void assertLineup(int[] lineup, int team) {
		Set<Integer> seen = new HashSet<Integer>();
		for (int slot = 0; slot < 4; slot++) {
			// Ids come in blocks of 16 per team, so id 37 belongs to team 2 (37 / 16).
			assertEquals(team, lineup[slot] / 16);
			// A position byte of 0 marks a keeper, and only slot 0 may hold one.
			assertEquals(slot == 0, stat(lineup[slot], 1) == 0);
			// add returns false on a repeat, so a player listed twice fails here.
			assertTrue(seen.add(lineup[slot]));
		}
	}

	@Test
	public void friendlySetupKicksOffWithTheChosenTeamsPlayersAndVenue() throws Exception {
		GameDriver.keys("FF");
		assertEquals(15, GameDriver.screen());
		// picks is the live menuState array, so later reads see each key's effect without fetching
		// it again.
		int[] picks = (int[]) GameDriver.get(MenuRenderer.class, "menuState");
		GameDriver.keys("R");
		assertEquals(2, picks[0]);
		GameDriver.keys("DL");
		assertEquals(0, picks[1]);
		// Left from 0 wraps to 15 and two rights from there reach 1, so the choice cycles over 16
		// entries.
		GameDriver.keys("L");
		assertEquals(15, picks[1]);
		GameDriver.keys("RR");
		assertEquals(1, picks[1]);
		GameDriver.keys("S");
		assertEquals(16, GameDriver.screen());
		assertLineup(lineups()[0], 2);
		int keeper = lineups()[0][0];
		GameDriver.keys("R");
		assertNotEquals(keeper, lineups()[0][0]);
		assertLineup(lineups()[0], 2);
		// A long run of moves must still leave a valid team-2 lineup.
		GameDriver.keys("DDDRRRRLLLLLLLLL");
		assertLineup(lineups()[0], 2);
		GameDriver.keys("S");
		assertEquals(17, GameDriver.screen());
		assertLineup(lineups()[1], 1);
		GameDriver.keys("SRRS");
		assertEquals(18, GameDriver.screen());
		assertEquals(2, GameDriver.get(MenuRenderer.class, "friendlyVenue"));
		int[][] before = lineups();
		GameDriver.keys("RS");
		assertEquals(20, GameDriver.screen());
		int[][] chosen = lineups();
		// After RS the lineups trade sides: the one set second becomes side 0.
		assertArrayEquals(before[1], chosen[0]);
		assertArrayEquals(before[0], chosen[1]);
		GameDriver.keys("S");
		GameDriver.waitFor(() -> GameEngine.gameState == GameEngine.MATCH, 5000);
		for (int side = 0; side < 2; side++) {
			for (int slot = 0; slot < 4; slot++) {
				int id = chosen[side][slot];
				int[] u = GameEngine.unitParams[side][slot];
				// difficulty easy: the user's players 60 faster, the CPU's 60 slower
				assertEquals(220 + stat(id, 3) * 130 / 100 + (side == 0 ? 60 : -60), u[41]);
				// With SPD 50 the speed is 220 + 50 * 130 / 100 = 285, then 345 for side 0 or 225
				// for side 1, and u[54] is 425 or 305.
				assertEquals(u[41] + 80, u[54]);
				assertEquals(500 + stat(id, 4) * 5, u[43]);
				assertEquals(stat(id, 5), u[44]);
				assertEquals(stat(id, 7), u[45]);
				// TAK goes to u[45] and TRK to u[46], the reverse of their order in the record.
				assertEquals(stat(id, 6), u[46]);
				byte[] row = GameDriver.engine.unitData[side * 4 + slot];
				int names = GameEngine.readShort(td, 18);
				// The short at offset 18 locates a table of 2-byte name offsets indexed by the
				// record's byte 0; each name is a 2-byte length followed by its bytes.
				int name = GameEngine.readShort(td, names + 2 * stat(id, 0));
				int length = GameEngine.readShort(td, name);
				assertEquals(length, row[0]);
				// A unit row holds the name length, the id's low byte, then the name bytes.
				assertEquals((byte) id, row[1]);
				assertArrayEquals(Arrays.copyOfRange(td, name + 2, name + 2 + length), Arrays.copyOfRange(row, 2, 2 + length));
				assertEquals(id, MenuRenderer.lineupIds[side * 4 + slot]);
			}
		}
		// The team table sits at the short at offset 4, and a second table sits at the short at
		// offset 6; matchSetup[7] must be 2, as friendlyVenue was on screen 18.
		int teams = GameEngine.readShort(td, 4);
		assertEquals(td[teams + 1], MenuRenderer.matchSetup[1]);
		assertEquals(td[teams + 2], MenuRenderer.matchSetup[2]);
		assertEquals(td[GameEngine.readShort(td, 6) + 2], MenuRenderer.matchSetup[6]);
		assertEquals(2, MenuRenderer.matchSetup[7]);
	}
}
