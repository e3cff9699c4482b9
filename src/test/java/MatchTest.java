/*
 * Plays friendly matches in one running game, started once with sound off, and checks scoring,
 * statistics, the head-start and goals-to-win rules, pause and restart, application pause and
 * resume, typed cheats and tricks. State carries over between tests, so newMatch brings the game
 * to a running kick-off from either a match or any menu. Several tests freeze the loop through
 * GameDriver.frozen, place players directly, then press keys and wait for the engine to react.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class MatchTest {
	@BeforeClass
	public static void startGame() throws Exception {
		GameDriver.start(false);
	}

	// A fresh friendly match, with the default teams, kicked off and running.
	private static void newMatch() throws Exception {
		// During a match, B opens the pause screen and DF picks the row that restarts play with
		// the score reset.
		if (GameEngine.gameState == GameEngine.MATCH) {
			GameDriver.keys("BDF");
		} else {
			// Otherwise B backs out until screen 0 or 8, except on the end-of-match screen 40,
			// which needs F to leave.
			while (GameDriver.screen() != 0 && GameDriver.screen() != 8) {
				GameDriver.keys(GameDriver.screen() == 40 ? "F" : "B");
			}
			// Screen 0 needs one more F than screen 8, then the run of S accepts each setup screen
			// through to kick-off.
			GameDriver.keys(GameDriver.screen() == 0 ? "FFSSSSSS" : "FSSSSSS");
		}
		// Waiting for restartTicks to reach 0 as well makes each test start once the restart
		// countdown is over.
		GameDriver.waitFor(() -> GameEngine.gameState == GameEngine.MATCH && GameEngine.restartTicks == 0, 5000);
	}

	@Test
	public void scoredShotCountsTheGoalTheShotAndThePoints() throws Exception {
		newMatch();
		// The score is read rather than assumed to be 0, because a head start can carry into it;
		// shots and points must still start from zero.
		int goals = GameEngine.score[0];
		GameDriver.inFrontOfGoal();
		// Fire is held for 8 ticks from the position placed by inFrontOfGoal.
		GameDriver.holdFire(8);
		GameDriver.waitFor(() -> GameEngine.score[0] == goals + 1, 3000);
		assertEquals(1, GameEngine.shots[0]);
		assertEquals(GameEngine.GOAL_POINTS, GameEngine.points[0]);
	}

	@Test
	public void headStartCountsAndTheMatchEndsAtTheGoalsToWinWithTheSummary() throws Exception {
		newMatch();
		GameDriver.keys("BDDDFS");
		assertEquals(8, GameDriver.screen());
		// my rules: starting score home +2, goals to win 3
		GameDriver.keys("DDFDLLDLL");
		// After the rule changes, both settings read 3.
		assertEquals(3, MenuRenderer.matchSettings[1]);
		assertEquals(3, MenuRenderer.matchSettings[2]);
		GameDriver.keys("B");
		newMatch();
		// The head start shows as 2 at kick-off, so one goal reaches the 3 needed and ends the
		// match.
		assertEquals(2, GameEngine.score[0]);
		GameDriver.inFrontOfGoal();
		GameDriver.holdFire(8);
		GameDriver.waitFor(() -> GameDriver.screen() == 40, 8000);
		assertEquals(GameEngine.MENU, GameEngine.gameState);
		// The summary's goal count of 3 includes the head start, while the points come only from
		// the one scored goal.
		assertEquals(3, MenuRenderer.matchStats[0]);
		assertEquals(0, MenuRenderer.matchStats[1]);
		assertEquals(1, MenuRenderer.matchStats[2]);
		assertEquals(GameEngine.GOAL_POINTS, MenuRenderer.matchStats[6]);
		GameDriver.keys("F");
		assertEquals(8, GameDriver.screen());
		// The settings are moved back so later tests see 5 in matchSettings[1] again.
		GameDriver.keys("DDFDRRDRRB");
		assertEquals(5, MenuRenderer.matchSettings[1]);
	}

	@Test
	public void pauseResumesKeepingTheScoreRestartsAndQuits() throws Exception {
		newMatch();
		// The CPU goal is set while the loop is frozen, so no tick runs while it changes.
		GameDriver.frozen(() -> GameEngine.score[1] = 1);
		// Right soft pauses on screen 42; F resumes with the score kept, while BDF restarts and
		// clears it.
		GameDriver.rightSoft();
		assertEquals(GameEngine.PAUSED, GameEngine.gameState);
		assertEquals(42, GameDriver.screen());
		GameDriver.keys("F");
		assertEquals(GameEngine.MATCH, GameEngine.gameState);
		assertEquals(1, GameEngine.score[1]);
		GameDriver.keys("BDF");
		GameDriver.waitFor(() -> GameEngine.gameState == GameEngine.MATCH, 3000);
		assertEquals(0, GameEngine.score[1]);
		// BDDDF picks the quit row, which leads to screen 7, and left soft there confirms, leaving
		// for screen 8 with matchLive false.
		GameDriver.keys("BDDDF");
		assertEquals(7, GameDriver.screen());
		GameDriver.leftSoft();
		assertEquals(8, GameDriver.screen());
		assertEquals(GameEngine.MENU, GameEngine.gameState);
		assertFalse(GameEngine.matchLive);
	}

	@Test
	public void applicationResumedDuringAMatchWaitsInThePauseMenu() throws Exception {
		newMatch();
		// pauseApp then startApp stand for the platform hiding and showing the application; play
		// must come back paused on screen 42, not running.
		FIFAStreet2.instance.pauseApp();
		FIFAStreet2.instance.startApp();
		GameDriver.settle();
		assertEquals(GameEngine.PAUSED, GameEngine.gameState);
		assertEquals(42, GameDriver.screen());
		GameDriver.keys("F");
		assertEquals(GameEngine.MATCH, GameEngine.gameState);
	}

	@Test
	public void cheatsTypedOnThePauseScreenSlowTheCpuAndWinTheMatch() throws Exception {
		newMatch();
		// The CPU keeper's speed is kept to show that the cheat leaves slot 0 alone.
		int keeper = GameEngine.unitParams[1][0][41];
		// On the pause screen, RRLLLD turns cheat 3 on, which sets the CPU outfield speed to 2
		// with u[54] at 82, still 80 above; typing it again turns it off.
		GameDriver.keys("BRRLLLD");
		assertTrue(MenuRenderer.cheatEnabled[3]);
		for (int slot = 1; slot < 4; slot++) {
			assertEquals(2, GameEngine.unitParams[1][slot][41]);
			assertEquals(82, GameEngine.unitParams[1][slot][54]);
		}
		assertEquals(keeper, GameEngine.unitParams[1][0][41]);
		GameDriver.keys("RRLLLD");
		assertFalse(MenuRenderer.cheatEnabled[3]);
		// LLLUDR then ends the match at goalsToWin for the user, and cheatEnabled[0] reads false
		// afterwards.
		GameDriver.keys("LLLUDR");
		GameDriver.waitFor(() -> GameDriver.screen() == 40, 3000);
		assertEquals(GameEngine.goalsToWin, MenuRenderer.matchStats[0]);
		assertFalse(MenuRenderer.cheatEnabled[0]);
	}

	@Test
	public void trickPastAnOpponentCountsATrickAndABeat() throws Exception {
		newMatch();
		// Only opponent 5 is left free, on the carrier's x and 15 units lower in y; positions are
		// kept in hundredths.
		GameDriver.frozen(() -> {
			for (int p = 4; p < 8; p++) {
				GameEngine.stun[p] = p == 5 ? 0 : 10000;
			}
			GameEngine.px[2] = GameEngine.px[5] = 120 * 100;
			GameEngine.py[2] = 170 * 100;
			GameEngine.py[5] = 155 * 100;
			GameEngine.carrier = GameEngine.controlled = 2;
			// u[46] takes the TRK byte, here raised to 100.
			GameEngine.unitParams[0][2][46] = 100;
			// Left soft then UP are queued while frozen, so they are handled on the first ticks
			// after the loop resumes.
			GameDriver.engine.keyPressed(-6);
			GameDriver.engine.keyReleased(-6);
			GameDriver.engine.keyPressed(GameDriver.engine.getKeyCode(Canvas.UP));
			GameDriver.engine.keyReleased(GameDriver.engine.getKeyCode(Canvas.UP));
		});
		GameDriver.settle();
		assertEquals(1, GameEngine.tricks[0]);
		assertEquals(1, GameEngine.beats[0]);
		// The beaten opponent ends up stunned, and the points add one trick and one beat.
		assertTrue(GameEngine.stun[5] > 0);
		assertEquals(GameEngine.TRICK_POINTS + GameEngine.BEAT_POINTS, GameEngine.points[0]);
	}
}
