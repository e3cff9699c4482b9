/*
 * Starts the game by hand to cover the splash being hidden and shown again before the sound
 * question, then checks the first main menu, its rows, and how the game reacts to an application
 * pause. startGame counts the threads inside SplashCanvas.run after the splash comes back and
 * keeps the count for the first test. All tests share one game, so the pause test ends with an UP
 * press that moves the row back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {
	/**
	 * Counts the run frames of SplashCanvas found after the splash returns; 1 means showing it
	 * again did not start a second loop.
	 */
	private static int splashLoops;

	// The splash is hidden and shown again (a call, a system dialog) before the sound question is
	// answered.
	@BeforeClass
	public static void startGame() throws Exception {
		GameDriver.launch();
		Displayable splash = FIFAStreet2.display.getCurrent();
		// A Form takes the screen as a call would, then the splash is set back.
		FIFAStreet2.display.setCurrent(new Form("call"));
		GameDriver.waitFor(() -> !splash.isShown(), 5000);
		FIFAStreet2.display.setCurrent(splash);
		GameDriver.waitFor(() -> splash.isShown(), 5000);
		// Half a second gives any second run loop time to appear in the stack dump.
		Thread.sleep(500);
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().equals("SplashCanvas") && frame.getMethodName().equals("run")) {
					splashLoops++;
				}
			}
		}
		GameDriver.answer(true);
	}

	@Test
	public void soundQuestionLeadsToTheMainMenuWithMusic() throws Exception {
		assertTrue(SplashCanvas.soundOn);
		assertTrue(MusicPlayer.isEnabled());
		assertEquals(0, GameDriver.screen());
		assertTrue(FIFAStreet2.visitFlag);
		assertEquals(1, splashLoops);
	}

	@Test
	public void mainMenuRowsMoveAndMoreGamesOpensTheChannelPrompt() throws Exception {
		assertEquals(0, MenuRenderer.activeRow);
		GameDriver.press(Canvas.DOWN);
		assertEquals(1, MenuRenderer.activeRow);
		GameDriver.press(Canvas.FIRE);
		// Fire on row 1 shows the prompt, and right soft closes it while staying on screen 0.
		assertTrue(FIFAStreet2.adShown);
		GameDriver.rightSoft();
		assertFalse(FIFAStreet2.adShown);
		assertEquals(0, GameDriver.screen());
		GameDriver.press(Canvas.UP);
		assertEquals(0, MenuRenderer.activeRow);
		// Up from row 0 wraps to row 5, the last of six.
		GameDriver.press(Canvas.UP);
		assertEquals(5, MenuRenderer.activeRow);
	}

	@Test
	public void pausedApplicationStopsTheLoopAndResumes() throws Exception {
		FIFAStreet2.instance.pauseApp();
		assertTrue(GameEngine.paused);
		// While paused, DOWN is pressed and four ticks pass without its effect being checked;
		// after resuming, the row has moved by one, wrapping over six rows.
		GameDriver.engine.keyPressed(GameDriver.engine.getKeyCode(Canvas.DOWN));
		Thread.sleep(4 * GameEngine.TICK);
		int row = MenuRenderer.activeRow;
		FIFAStreet2.instance.startApp();
		assertFalse(GameEngine.paused);
		GameDriver.settle();
		assertEquals((row + 1) % 6, MenuRenderer.activeRow);
		// UP moves the row back for the other tests.
		GameDriver.press(Canvas.UP);
	}
}
