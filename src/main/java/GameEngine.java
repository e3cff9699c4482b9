import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game canvas and its thread. After the splash hands over, run() loads the menus and then runs
 * the game loop: menu screens through MenuRenderer, and the match. Keys arrive on the UI thread and
 * are queued as masks for the game thread (left 1, right 2, up 4, down 8, fire 0x10, right soft
 * 0x20, left soft 0x40).
 */
class GameEngine extends Canvas implements Runnable {
	static final int MENU = 4, MATCH_LOAD = 5, MATCH = 6, PAUSED = 7, EXIT = 8, CHEAT_END = 9;
	static final int TICK = 50;

	Thread gameThread;
	static boolean paused;
	static MenuRenderer menu;
	private static FIFAStreet2 midlet;

	static int gameState;
	static int nextState;
	static boolean stateChanged;
	static boolean ready;
	static boolean resetRequested;
	static int mode;
	static boolean matchLive;
	private static boolean running = true;
	static byte[][] primaryNames;
	static byte[][] secondaryNames;
	// [side][slot][param], filled by MenuRenderer.initLayout for each new match
	static int[][][] unitParams = new int[2][4][75];
	byte[][] unitData = new byte[8][64];
	int startLevel = 100;
	int inputDelay;

	private static Image buffer;
	private static Graphics screen;
	private static int[] keyQueue = new int[16];
	private static int keyCount;

	public GameEngine(FIFAStreet2 _midlet) {
		midlet = _midlet;
		setFullScreenMode(true);
	}

	public static int readByte(byte[] data, int offset) {
		return data[offset] & 0xFF;
	}

	public static int readShort(byte[] data, int offset) {
		return (data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8);
	}

	// Deferred: the loop copies nextState into gameState at its next tick, so the last call wins.
	static void setState(int state) {
		nextState = state;
		stateChanged = true;
	}

	static void enterState(int state) {
		gameState = state;
	}

	// A suspended match is given up when the menus leave it (quit, or restart before a new start).
	static void requestTransition(boolean abandon) {
		if (abandon) {
			matchLive = false;
		}
	}

	static void setMode(int newMode) {
		mode = newMode;
	}

	void notifyEvent(int event) {
		System.out.println("save data reset, event " + event);
	}

	/**
	 * Draws a string in the menu font with a one-pixel shadow in shadowColor.
	 */
	static void drawText(Graphics g, String text, int x, int y, int anchor, int color, int shadowColor) {
		g.setFont(MenuRenderer.font);
		g.setColor(shadowColor);
		g.drawString(text, x + 1, y + 1, anchor);
		g.setColor(color);
		g.drawString(text, x, y, anchor);
	}

	// Also called by startApp on every resume: the menu is redrawn and its music, stopped by
	// pauseApp, starts again.
	public void showNotify() {
		if (menu != null) {
			MenuRenderer.animating = 1;
			if (gameState == MENU) {
				MusicPlayer.playAt(0, false);
			}
		}
	}

	protected void paint(Graphics g) {
		if (buffer != null) {
			g.setClip(0, 0, getWidth(), getHeight());
			g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
	}

	private int keyMask(int keyCode) {
		// The soft keys have no game action, so they are tested first.
		if (keyCode == -6) {
			return 0x40;
		}
		if (keyCode == -7) {
			return 0x20;
		}
		int action = 0;
		try {
			action = getGameAction(keyCode);
		} catch (Exception e) {
		}
		switch (action) {
			case LEFT: return 0x01;
			case RIGHT: return 0x02;
			case UP: return 0x04;
			case DOWN: return 0x08;
			case FIRE: return 0x10;
		}
		return 0;
	}

	protected void keyPressed(int keyCode) {
		int mask = keyMask(keyCode);
		synchronized (keyQueue) {
			if (mask != 0 && keyCount < keyQueue.length) {
				keyQueue[keyCount++] = mask;
			}
		}
	}

	private static int nextKey() {
		synchronized (keyQueue) {
			if (keyCount == 0) {
				return 0;
			}
			int mask = keyQueue[0];
			System.arraycopy(keyQueue, 1, keyQueue, 0, --keyCount);
			return mask;
		}
	}

	public void run() {
		if (menu == null) {
			buffer = Image.createImage(FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
			screen = buffer.getGraphics();
			new GameUtil(midlet);
			new MusicPlayer(midlet);
			MusicPlayer.loadMusic(null, 0, null, 0);
			menu = new MenuRenderer(this);
			loadMenus(0);
			gameState = MENU;
		}
		while (running) {
			long start = System.currentTimeMillis();
			if (!paused) {
				try {
					tick();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			repaint();
			serviceRepaints();
			long wait = TICK - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(wait > 5 ? wait : 5);
			} catch (InterruptedException e) {
			}
		}
	}

	// Runs loadStage 0..8 with the loading bar, then opens the given screen.
	private void loadMenus(int sequence) {
		for (int stage = 0; stage <= 8; stage++) {
			MenuRenderer.loadStage(stage, sequence);
			screen.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
			screen.setColor(0);
			screen.fillRect(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
			MenuRenderer.drawLoadingBar(screen, (stage + 1) * 10 / 9);
			repaint();
			serviceRepaints();
		}
	}

	private void tick() {
		if (stateChanged) {
			stateChanged = false;
			gameState = nextState;
		}
		if (gameState == EXIT) {
			running = false;
			midlet.exit();
		} else if (gameState == MENU || gameState == PAUSED) {
			menuTick();
		}
	}

	private void menuTick() {
		if (FIFAStreet2.adShown) {
			channelPrompt();
			return;
		}
		if (inputDelay > 0) {
			inputDelay--;
			while (nextKey() != 0) {
			}
		}
		for (int mask = nextKey(); mask != 0; mask = nextKey()) {
			MenuRenderer.applyLanguage(mask);
		}
		MenuRenderer.applyLanguage(0);
		MenuRenderer.paint(screen);
	}

	// The "more games" prompt: left soft or fire opens the game channel, right soft closes it.
	private void channelPrompt() {
		int mask = nextKey();
		if ((mask & 0x50) != 0) {
			running = false;
			FIFAStreet2.openGameChannel();
			return;
		}
		if ((mask & 0x20) != 0) {
			FIFAStreet2.adShown = false;
			MenuRenderer.animating = 1;
			return;
		}
		Graphics g = screen;
		g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
		g.setFont(MenuRenderer.font);
		g.setColor(0xFFFFFF);
		g.drawString(FIFAStreet2.channelPrompt, FIFAStreet2.screenWidth / 2, FIFAStreet2.screenHeight / 2, Graphics.HCENTER | Graphics.BASELINE);
		g.drawString(StringTables.uiLabels[34], 0, FIFAStreet2.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
		g.drawString(StringTables.uiLabels[33], FIFAStreet2.screenWidth, FIFAStreet2.screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
	}
}
