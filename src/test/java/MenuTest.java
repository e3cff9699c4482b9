/*
 * Drives the menus of one running game, started once with sound on, and checks the sound option,
 * language switching, career reset, my rules and the scrolling help texts. Screen state carries
 * over between tests, so each test first returns to the main menu with home. Values are read from
 * MenuRenderer and MusicPlayer statics, either directly or by reflection for private fields.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
	@BeforeClass
	public static void startGame() throws Exception {
		GameDriver.start(true);
	}

	// Back until the main menu, whose back record does nothing.
	private static void home() throws Exception {
		// At most six backs are pressed, so a screen that never leads back fails the assert
		// instead of looping.
		for (int i = 0; i < 6 && GameDriver.screen() != 0; i++) {
			GameDriver.rightSoft();
		}
		assertEquals(0, GameDriver.screen());
	}

	private static int[] rules() {
		// The clone gives a snapshot to compare, not the live array.
		return MenuRenderer.matchSettings.clone();
	}

	@Test
	public void soundOptionStopsAndStartsTheMusicAtOnce() throws Exception {
		home();
		GameDriver.keys("DDFDD");
		assertEquals(1, GameDriver.screen());
		assertTrue(MusicPlayer.isEnabled());
		// Right and left on the sound row turn the music off and on at once, without leaving
		// screen 1.
		GameDriver.keys("R");
		assertFalse(MusicPlayer.isEnabled());
		GameDriver.keys("L");
		assertTrue(MusicPlayer.isEnabled());
	}

	@Test
	public void languageLoadsItsMenuFileAndReturnsToTheMainMenu() throws Exception {
		home();
		GameDriver.keys("DDFF");
		assertEquals(3, GameDriver.screen());
		// The second language loads its file straight away and returns to screen 0; its file is
		// 11560 bytes against 10672 for language 0.
		GameDriver.keys("DF");
		assertEquals(0, GameDriver.screen());
		assertEquals(1, MenuRenderer.currentLang);
		assertEquals(11560, MenuRenderer.menuData.length);
		// The first text entry is a 2-byte length followed by ISO-8859-1 bytes.
		assertEquals("français", new String(MenuRenderer.textBytes, 2, GameEngine.readShort(MenuRenderer.textBytes, 0), "ISO-8859-1"));
		// The test switches back to language 0, so the other tests run with that file loaded.
		GameDriver.keys("DDFFUF");
		assertEquals(0, MenuRenderer.currentLang);
		assertEquals(10672, MenuRenderer.menuData.length);
	}

	@Test
	public void resetCareerOnlyAfterTheConfirmation() throws Exception {
		Field teamCreated = MenuRenderer.class.getDeclaredField("teamCreated");
		teamCreated.setAccessible(true);
		// teamCreated is forced to 1 so there is a career to reset.
		teamCreated.setInt(null, 1);
		home();
		GameDriver.keys("DDFDF");
		assertEquals(6, GameDriver.screen());
		// B on the confirmation keeps the career; only DFS clears teamCreated and sets credits to
		// 2000.
		GameDriver.keys("B");
		assertEquals(1, GameDriver.screen());
		assertEquals(1, teamCreated.getInt(null));
		GameDriver.keys("DFS");
		assertEquals(1, GameDriver.screen());
		assertEquals(0, teamCreated.getInt(null));
		assertEquals(2000, GameDriver.get(MenuRenderer.class, "credits"));
	}

	@Test
	public void myRulesCycleAndKeepGoalsToWinAboveTheHeadStart() throws Exception {
		home();
		GameDriver.keys("FDDF");
		assertEquals(4, GameDriver.screen());
		assertArrayEquals(new int[] {0, 5, 5, 0}, rules());
		GameDriver.keys("L");
		assertEquals(2, MenuRenderer.matchSettings[0]);
		// Five rights on the second row take it from 5 to 10 and push the third to 6; one left on
		// the third row takes it to 5 and the second to 9.
		GameDriver.keys("DRRRRR");
		assertArrayEquals(new int[] {2, 10, 6, 0}, rules());
		GameDriver.keys("DL");
		assertArrayEquals(new int[] {2, 9, 5, 0}, rules());
		GameDriver.keys("DL");
		// The fourth setting wraps from 0 to 2 on a left.
		assertArrayEquals(new int[] {2, 9, 5, 2}, rules());
		GameDriver.keys("RRR");
		// After RRR, the first four entries of menuState match matchSettings.
		int[] shown = (int[]) GameDriver.get(MenuRenderer.class, "menuState");
		assertArrayEquals(rules(), new int[] {shown[0], shown[1], shown[2], shown[3]});
	}

	@Test
	public void helpAndAboutTextsScroll() throws Exception {
		home();
		GameDriver.keys("DDDF");
		assertEquals(9, GameDriver.screen());
		GameDriver.keys("F");
		assertEquals(11, GameDriver.screen());
		// overflow is 1 for this text, and each D or U moves topLine by one line.
		assertEquals(1, GameDriver.get(MenuRenderer.class, "overflow"));
		GameDriver.keys("DD");
		assertEquals(2, GameDriver.get(MenuRenderer.class, "topLine"));
		GameDriver.keys("U");
		assertEquals(1, GameDriver.get(MenuRenderer.class, "topLine"));
		GameDriver.keys("B");
		assertEquals(9, GameDriver.screen());
		// BDDDDF leaves help and opens the other text, screen 10.
		GameDriver.keys("BDDDDF");
		assertEquals(10, GameDriver.screen());
	}
}
