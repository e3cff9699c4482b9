import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {
	@BeforeClass
	public static void startGame() throws Exception {
		GameDriver.start(true);
	}

	@Test
	public void soundQuestionLeadsToTheMainMenuWithMusic() throws Exception {
		assertTrue(SplashCanvas.soundOn);
		assertTrue(MusicPlayer.isEnabled());
		assertEquals(0, GameDriver.screen());
		assertTrue(FIFAStreet2.visitFlag);
	}

	@Test
	public void mainMenuRowsMoveAndMoreGamesOpensTheChannelPrompt() throws Exception {
		assertEquals(0, MenuRenderer.activeRow);
		GameDriver.press(Canvas.DOWN);
		assertEquals(1, MenuRenderer.activeRow);
		GameDriver.press(Canvas.FIRE);
		assertTrue(FIFAStreet2.adShown);
		GameDriver.rightSoft();
		assertFalse(FIFAStreet2.adShown);
		assertEquals(0, GameDriver.screen());
		GameDriver.press(Canvas.UP);
		assertEquals(0, MenuRenderer.activeRow);
		GameDriver.press(Canvas.UP);
		assertEquals(5, MenuRenderer.activeRow);
	}

	@Test
	public void pausedApplicationStopsTheLoopAndResumes() throws Exception {
		FIFAStreet2.instance.pauseApp();
		assertTrue(GameEngine.paused);
		GameDriver.engine.keyPressed(GameDriver.engine.getKeyCode(Canvas.DOWN));
		Thread.sleep(4 * GameEngine.TICK);
		int row = MenuRenderer.activeRow;
		FIFAStreet2.instance.startApp();
		assertFalse(GameEngine.paused);
		GameDriver.settle();
		assertEquals((row + 1) % 6, MenuRenderer.activeRow);
		GameDriver.press(Canvas.UP);
	}
}
