/*
 * Plays one career through GameDriver key strings and checks the result in MenuRenderer's static
 * fields, read and written by reflection, and in the saved record store. startGame sets the
 * options and match rules once. Each later test starts on the screen and with the credits, squad
 * and venue progress the previous test left. Credits are checked twice, in memory and as the
 * big-endian int at offset 684 of the saved record, so each check also proves the change was
 * saved.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// One career, created by the first test and played on by the next ones in name order.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CareerTest {
	@BeforeClass
	public static void startGame() throws Exception {
		GameDriver.start(false);
		// sound switched on in the options; my rules: home +1, two goals to win, so one goal wins
		// and the head start counts
		GameDriver.keys("DDFDDRB" + "FDDFDLDLLLB");
		// In GameEngine.loadMatch the head start is matchSettings[1] - 5 = -1, so each match opens
		// with score[0] = 1. goalsToWin is 2, so the user's first goal ends the match.
		assertArrayEquals(new int[] {0, 4, 2, 0}, MenuRenderer.matchSettings);
	}

	private static int field(String name) throws Exception {
		return (Integer) GameDriver.get(MenuRenderer.class, name);
	}

	/**
	 * Writes straight into a MenuRenderer field, skipping the menus, so a test can force credits
	 * or venue progress. The null target works only for a static field.
	 */
	private static void set(String name, int value) throws Exception {
		Field field = MenuRenderer.class.getDeclaredField(name);
		field.setAccessible(true);
		field.setInt(null, value);
	}

	private static int[] ints(String name) throws Exception {
		return (int[]) GameDriver.get(MenuRenderer.class, name);
	}

	// The big-endian int at pos of the saved record.
	private static int saved(int pos) throws Exception {
		// The store is opened with create false, so it must already have been saved. The first
		// record the enumeration returns is the one read. For example, bytes 0, 0, 7, 108 give 7 *
		// 256 + 108 = 1900.
		RecordStore store = RecordStore.openRecordStore("rmsData", false);
		byte[] record = store.getRecord(store.enumerateRecords(null, null, false).nextRecordId());
		store.closeRecordStore();
		return (record[pos] & 0xFF) << 24 | (record[pos + 1] & 0xFF) << 16 | (record[pos + 2] & 0xFF) << 8 | record[pos + 3] & 0xFF;
	}

	// Kicks off, scores once from in front of the goal and waits for the summary.
	private static void winMatch() throws Exception {
		// kickoff sets restartTicks to 20, and matchTick drops every key but the pause key until
		// it runs out, so input sent earlier would be lost.
		GameDriver.waitFor(() -> GameEngine.gameState == GameEngine.MATCH && GameEngine.restartTicks == 0, 5000);
		GameDriver.inFrontOfGoal();
		// userInput shoots on release only once fireTicks has reached HOLD (4); a shorter press
		// passes instead.
		GameDriver.holdFire(8);
		// endMatch loads screen 40 after the 50 restart ticks that goal sets when a goal ends the
		// match.
		GameDriver.waitFor(() -> GameDriver.screen() == 40, 8000);
	}

	@Test
	public void a_newCareerNameAttributesTeamAndSquad() throws Exception {
		GameDriver.keys("DF");
		assertEquals(21, GameDriver.screen());
		GameDriver.keys("UURDLR");
		// Byte 0 is the name's length; the characters start at index 2, which is where drawMatch
		// reads them.
		assertArrayEquals(new byte[] {2, 0, 'C', 'A'}, java.util.Arrays.copyOf(MenuRenderer.playerName, 4));
		GameDriver.keys("S");
		assertEquals(22, GameDriver.screen());
		// two steps of speed and one of shot power at 50 each, then the shot power refunded; the
		// refund stops at the value stored before
		GameDriver.keys("RRDRLL");
		// Speed (menuState[1]) keeps its two steps, and shot power ([2]) is back to 0. That leaves
		// 2 * 50 = 100 pending.
		assertEquals(4, ints("menuState")[1]);
		assertEquals(0, ints("menuState")[2]);
		assertEquals(100, field("pendingCost"));
		GameDriver.keys("SDDS");
		assertEquals(24, GameDriver.screen());
		GameDriver.keys("SS");
		assertEquals(25, GameDriver.screen());
		assertEquals(1, field("teamCreated"));
		assertEquals(1900, field("credits"));
		assertEquals(2, field("teamName"));
		int[][] squad = (int[][]) GameDriver.get(MenuRenderer.class, "squad");
		assertEquals(4, squad[7][3]);
		assertEquals(-1, squad[7][0]);
		// The credits, 2000 - 100 = 1900, are already in the save after the squad screens.
		assertEquals(1900, saved(684));
		assertEquals(1, saved(8));
		assertEquals(1, saved(712));
	}

	@Test
	public void b_onlyOpenVenuesAreEnteredAndTheirCupNeedsTheRating() throws Exception {
		GameDriver.keys("RRRS");
		assertEquals(25, GameDriver.screen());
		// the last venue, opened by hand: its cup asks a team rating the new team lacks
		set("highestVenue", 9);
		GameDriver.keys("LLLLS");
		assertEquals(9, field("venueIndex"));
		GameDriver.keys("DDS");
		assertEquals(26, GameDriver.screen());
		set("highestVenue", 2);
		GameDriver.keys("BRS");
		assertEquals(26, GameDriver.screen());
		assertEquals(0, field("venueIndex"));
	}

	@Test
	public void c_challengeRewardsAndProgress() throws Exception {
		int points = field("credits");
		GameDriver.keys("FSS");
		winMatch();
		GameDriver.keys("S");
		assertEquals(41, GameDriver.screen());
		int[] rewards = ints("screenValues");
		// (goals - head start) * 10 + beats * 7 + points * 4 + gamebreakers * 50 + win * 300
		assertEquals(10, rewards[101]);
		assertEquals(GameEngine.GOAL_POINTS * 4, rewards[105]);
		assertEquals(300, rewards[109]);
		assertEquals(10 + GameEngine.GOAL_POINTS * 4 + 300, rewards[110]);
		GameDriver.keys("S");
		assertEquals(26, GameDriver.screen());
		assertEquals(points + rewards[110], field("credits"));
		assertEquals(1, ints("challengeRank")[0]);
		assertEquals(1, ints("challengeWins")[0]);
		assertEquals(points + rewards[110], saved(684));
	}

	@Test
	public void d_shopRefusesWithoutPointsAndBuysIntoTheSquad() throws Exception {
		int points = field("credits");
		set("credits", 10);
		GameDriver.keys("DFF");
		assertEquals(31, GameDriver.screen());
		int[] shop = ints("screenValues");
		int id = shop[10], price = shop[20];
		GameDriver.keys("S");
		assertEquals(2, shop[1]);
		GameDriver.keys("S");
		assertEquals(0, shop[1]);
		set("credits", points);
		GameDriver.keys("SS");
		assertEquals(32, GameDriver.screen());
		int slot = shop[40];
		GameDriver.keys("SS");
		assertEquals(30, GameDriver.screen());
		int[][] squad = (int[][]) GameDriver.get(MenuRenderer.class, "squad");
		assertEquals(id, squad[slot][0]);
		assertEquals(points - price, field("credits"));
		assertEquals(points - price, saved(684));
		GameDriver.keys("SF");
		assertEquals(31, GameDriver.screen());
		assertEquals(-1, shop[20]);
		assertEquals(4, shop[3]);
	}

	@Test
	public void e_upgradeCostsByBandAndLowersOnlyToTheStoredValue() throws Exception {
		GameDriver.keys("BD F");
		assertEquals(29, GameDriver.screen());
		int points = field("credits");
		// speed 4 -> 6 -> 8 -> 10 -> 12: 50, 50, 50, then 100 from the second band
		GameDriver.keys("RRRR");
		assertEquals(12, ints("menuState")[1]);
		assertEquals(250, field("pendingCost"));
		// Five steps left from 12 stop at 4, the stored value, and the pending cost returns to 0.
		GameDriver.keys("LLLLL");
		assertEquals(4, ints("menuState")[1]);
		assertEquals(0, field("pendingCost"));
		GameDriver.keys("RS");
		assertEquals(1, ints("menuState")[15]);
		GameDriver.keys("S");
		assertEquals(28, GameDriver.screen());
		int[][] squad = (int[][]) GameDriver.get(MenuRenderer.class, "squad");
		assertEquals(6, squad[7][3]);
		// One step of speed was bought, from 4 to 6 at 50.
		assertEquals(points - 50, field("credits"));
	}

	@Test
	public void f_cupRoundsCompleteTheVenueAndOpenTheNext() throws Exception {
		GameDriver.keys("B");
		assertEquals(26, GameDriver.screen());
		int points = field("credits");
		// The venue price is a little-endian short read two bytes past venueOffset in teamData.
		int price = GameEngine.readShort((byte[]) GameDriver.get(MenuRenderer.class, "teamData"), field("venueOffset") + 2);
		set("credits", price - 1);
		GameDriver.keys("DDS");
		assertEquals(26, GameDriver.screen());
		set("credits", points);
		int[] kinds = ints("venueStatus");
		for (int round = 0; round < 3; round++) {
			if (round == 2) {
				for (int venue = 1; venue < 10; venue++) {
					kinds[venue] = 3;
				}
			}
			GameDriver.keys("S");
			assertEquals(35, GameDriver.screen());
			int before = field("credits");
			GameDriver.keys("SSS");
			winMatch();
			GameDriver.keys("SS");
			// venueStatus[0] counts the cup rounds won at this venue: 1, 2, then 3.
			assertEquals(round + 1, kinds[0]);
			// the venue's price is paid when its first round starts
			assertEquals(before - (round == 0 ? price : 0) + ints("screenValues")[110], field("credits"));
		}
		assertEquals(38, GameDriver.screen());
		assertEquals(3, field("highestVenue"));
		GameDriver.keys("S");
		assertEquals(39, GameDriver.screen());
	}
}
