import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

/**
 * Starts the MIDlet in MicroEmulator's headless host, as a user's phone would, and drives the game
 * canvas with key presses. Everything in the game is static, so each test class runs in a JVM of
 * its own (see pom.xml) and starts the MIDlet once.
 */
class GameDriver {
	interface Condition {
		boolean holds() throws Exception;
	}

	static GameEngine engine;

	static void start(boolean sound) throws Exception {
		org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320", "FIFAStreet2"});
		waitFor(() -> FIFAStreet2.display != null && FIFAStreet2.display.getCurrent() instanceof SplashCanvas, 10000);
		((SplashCanvas) FIFAStreet2.display.getCurrent()).keyPressed(sound ? -6 : -7);
		waitFor(() -> GameEngine.gameState == GameEngine.MENU && FIFAStreet2.display.getCurrent() instanceof GameEngine, 30000);
		engine = (GameEngine) FIFAStreet2.display.getCurrent();
		settle();
	}

	static void waitFor(Condition condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the game");
			}
			Thread.sleep(20);
		}
	}

	static Object get(Class<?> owner, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	static int screen() throws Exception {
		return (Integer) get(MenuRenderer.class, "baseOffset2");
	}

	// Waits until the queued keys are taken, two game ticks have passed and input is accepted.
	static void settle() throws Exception {
		waitFor(() -> (Integer) get(GameEngine.class, "keyCount") == 0, 5000);
		Thread.sleep(3 * GameEngine.TICK);
		waitFor(() -> engine.inputDelay == 0, 5000);
	}

	static void keyCode(int code) throws Exception {
		engine.keyPressed(code);
		settle();
	}

	// A game action: Canvas.UP, DOWN, LEFT, RIGHT or FIRE.
	static void press(int action) throws Exception {
		keyCode(engine.getKeyCode(action));
	}

	static void leftSoft() throws Exception {
		keyCode(-6);
	}

	static void rightSoft() throws Exception {
		keyCode(-7);
	}

	static void down(int times) throws Exception {
		for (int i = 0; i < times; i++) {
			press(Canvas.DOWN);
		}
	}
}
