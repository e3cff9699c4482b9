import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

	static void start(boolean sound, String... hostArgs) throws Exception {
		launch(hostArgs);
		answer(sound);
	}

	// Starts the MIDlet and waits for the splash.
	static void launch(String... hostArgs) throws Exception {
		List<String> args = new ArrayList<String>(Arrays.asList(hostArgs));
		args.addAll(Arrays.asList("--appclassloader", "system", "--resizableDevice", "240", "320", "FIFAStreet2"));
		org.microemu.app.Headless.main(args.toArray(new String[0]));
		waitFor(() -> FIFAStreet2.display != null && FIFAStreet2.display.getCurrent() instanceof SplashCanvas, 10000);
	}

	// Answers the sound question and waits for the main menu.
	static void answer(boolean sound) throws Exception {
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
		return (Integer) get(MenuRenderer.class, "currentMenu");
	}

	// Waits until the queued keys are taken, three game ticks have passed and input is accepted.
	static void settle() throws Exception {
		waitFor(() -> (Integer) get(GameEngine.class, "keyCount") == 0, 5000);
		Thread.sleep(3 * GameEngine.TICK);
		waitFor(() -> engine.inputDelay == 0, 5000);
	}

	static void keyCode(int code) throws Exception {
		waitFor(() -> engine.inputDelay == 0, 5000);
		engine.keyPressed(code);
		engine.keyReleased(code);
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

	// The game loop stands still while the test places the players.
	static void frozen(Runnable setup) throws Exception {
		GameEngine.paused = true;
		Thread.sleep(2 * GameEngine.TICK);
		setup.run();
		GameEngine.paused = false;
	}

	// The user's midfielder with the ball in front of the top goal, aiming true; the CPU stands.
	static void inFrontOfGoal() throws Exception {
		frozen(() -> {
			for (int p = 4; p < 8; p++) {
				GameEngine.stun[p] = 10000;
				GameEngine.px[p] = 20 * 100;
				GameEngine.py[p] = 300 * 100;
			}
			GameEngine.px[2] = 120 * 100;
			GameEngine.py[2] = 90 * 100;
			GameEngine.facing[2] = 192;
			GameEngine.carrier = GameEngine.controlled = 2;
			GameEngine.unitParams[0][2][44] = 100;
		});
	}

	static void holdFire(int ticks) throws Exception {
		int fire = GameDriver.engine.getKeyCode(Canvas.FIRE);
		GameDriver.engine.keyPressed(fire);
		Thread.sleep(ticks * GameEngine.TICK);
		GameDriver.engine.keyReleased(fire);
		GameDriver.settle();
	}

	// Keys as letters: U D L R F (fire), S (left soft), B (right soft).
	static void keys(String script) throws Exception {
		for (char key : script.toCharArray()) {
			int index = "UDLRF".indexOf(key);
			if (index >= 0) {
				press(new int[] {Canvas.UP, Canvas.DOWN, Canvas.LEFT, Canvas.RIGHT, Canvas.FIRE}[index]);
			} else if (key == 'S') {
				leftSoft();
			} else if (key == 'B') {
				rightSoft();
			}
		}
	}

	/**
	 * Runs the MIDlet in a JVM of its own, as a fresh start of the application, with the record
	 * store kept in files under home: answers the sound question, types the keys, then prints the
	 * named static fields ("Class.field") and returns their values in order.
	 */
	static List<String> run(File home, boolean sound, String script, String... fields) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djava.awt.headless=true", "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"),
				"GameDriver", String.valueOf(sound), script));
		command.addAll(Arrays.asList(fields));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		List<String> values = new ArrayList<String>();
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
		for (String line = out.readLine(); line != null; line = out.readLine()) {
			if (line.startsWith("=")) {
				values.add(line.substring(1));
			}
		}
		process.waitFor();
		return values;
	}

	public static void main(String[] args) throws Exception {
		start(Boolean.parseBoolean(args[0]), "--rms", "file");
		keys(args[1]);
		for (int i = 2; i < args.length; i++) {
			int dot = args[i].lastIndexOf('.');
			Object value = get(Class.forName(args[i].substring(0, dot)), args[i].substring(dot + 1));
			System.out.println("=" + (value instanceof int[] ? Arrays.toString((int[]) value)
					: value instanceof byte[] ? Arrays.toString((byte[]) value) : String.valueOf(value)));
		}
		System.exit(0);
	}
}
