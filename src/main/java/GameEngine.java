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
	static byte[][] matchWords;
	static byte[][] moveNames;
	// [side][slot][param], filled by MenuRenderer.initUnits for each new match
	static int[][][] unitParams = new int[2][4][75];
	byte[][] unitData = new byte[8][64];
	int gamebreakerCost = 100;
	int inputDelay;

	private static Image buffer;
	private static Graphics screen;
	private static int[] keyQueue = new int[16];
	private static int keyCount;
	private static int held;

	// The match. The pitch is in screen pixels; positions and speeds are in hundredths of a pixel
	// (per tick). Side 0 is the user's and attacks the top goal, side 1 the bottom one. Players are
	// indexed side * 4 + slot, slot 0 being the keeper.
	static final int PITCH_LEFT = 8, PITCH_RIGHT = 232, PITCH_TOP = 26, PITCH_BOTTOM = 314, GOAL_LEFT = 88, GOAL_RIGHT = 152;
	static final int HOLD = 4, TRICK_POINTS = 5, BEAT_POINTS = 10, GOAL_POINTS = 20;
	static int[] sinTable;
	static int[] px = new int[8], py = new int[8], facing = new int[8], stun = new int[8], slide = new int[8], cooldown = new int[8];
	static int ballX, ballY, ballZ, ballVX, ballVY, ballVZ;
	static int carrier, lastTouch, controlled, keeperHold;
	static boolean unstoppable;
	static int[] score = new int[2], shots = new int[2], beats = new int[2], points = new int[2], tricks = new int[2];
	static int[] gamebreakers = new int[2], spent = new int[2];
	static int goalsToWin, restartTicks, kickoffSide;
	static boolean over;
	static String eventText;
	static int eventTicks;
	private static int fireTicks = -1, softTicks = -1;
	private static boolean trickMode;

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
			// a match resumed by the platform waits in its pause menu, opened on the game thread
			if (gameState == MATCH) {
				queue(0x20);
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
		held |= mask;
		queue(mask);
	}

	private static void queue(int mask) {
		synchronized (keyQueue) {
			if (mask != 0 && keyCount < keyQueue.length) {
				keyQueue[keyCount++] = mask;
			}
		}
	}

	protected void keyReleased(int keyCode) {
		held &= ~keyMask(keyCode);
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
			GameUtil.initAtanTable();
			sinTable = GameUtil.loadSinTable();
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
		} else if (gameState == MATCH_LOAD) {
			loadMatch();
		} else if (gameState == MATCH) {
			matchTick();
			drawMatch(screen);
		} else if (gameState == CHEAT_END) {
			// cheat 0 wins the suspended match for the user, cheat 1 for the CPU
			int winner = MenuRenderer.cheatEnabled[0] ? 0 : 1;
			MenuRenderer.cheatEnabled[0] = false;
			MenuRenderer.cheatEnabled[1] = false;
			score[winner] = goalsToWin;
			endMatch();
		} else {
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
			MenuRenderer.update(mask);
		}
		MenuRenderer.update(0);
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

	// MATCH_LOAD: a new match when asked for or when none is suspended, else the suspended one resumes.
	private void loadMatch() {
		if (resetRequested || !matchLive) {
			int head = MenuRenderer.matchSettings[1] - 5;
			score[0] = head < 0 ? -head : 0;
			score[1] = head > 0 ? head : 0;
			goalsToWin = MenuRenderer.matchSettings[2];
			for (int side = 0; side < 2; side++) {
				shots[side] = beats[side] = points[side] = tricks[side] = gamebreakers[side] = spent[side] = 0;
			}
			over = false;
			kickoff(0);
			matchLive = true;
			resetRequested = false;
		}
		held = 0;
		fireTicks = softTicks = -1;
		trickMode = false;
		ready = true;
		gameState = mode;
	}

	private static void pauseMatch() {
		gameState = PAUSED;
		MenuRenderer.loadSequence(42, 0);
	}

	// Fills the match summary for screens 40 and 41 and returns to the menus.
	private void endMatch() {
		int[] out = MenuRenderer.matchStats;
		for (int side = 0; side < 2; side++) {
			out[side] = score[side];
			out[2 + side] = shots[side];
			out[4 + side] = beats[side];
			out[6 + side] = points[side];
			out[8 + side] = tricks[side];
			out[10 + side] = gamebreakers[side];
		}
		matchLive = false;
		gameState = MENU;
		MenuRenderer.loadSequence(40, 0);
		MusicPlayer.playAt(0, false);
	}

	static int sin(int angle) {
		return sinTable[angle & 255];
	}

	static int cos(int angle) {
		return sinTable[(angle + 64) & 255];
	}

	// In pixels, from hundredths.
	static int distance(int dx, int dy) {
		dx /= 100;
		dy /= 100;
		return GameUtil.sqrt(dx * dx + dy * dy);
	}

	static int apart(int p, int q) {
		return distance(px[q] - px[p], py[q] - py[p]);
	}

	static int toBall(int p) {
		return distance(ballX - px[p], ballY - py[p]);
	}

	static int angleTo(int p, int x, int y) {
		return GameUtil.approxAtan(x - px[p], y - py[p]);
	}

	// The y of a side's own goal line.
	static int ownGoal(int side) {
		return (side == 0 ? PITCH_BOTTOM : PITCH_TOP) * 100;
	}

	static int[] params(int p) {
		return unitParams[p >> 2][p & 3];
	}

	// Shows entry index of the menu file's match words or moves.
	static void show(byte[][] names, int index) {
		if (names != null && index < names.length) {
			char[] text = new char[names[index][0] & 0xFF];
			for (int i = 0; i < text.length; i++) {
				text[i] = (char) (names[index][i + 1] & 0xFF);
			}
			eventText = new String(text);
			eventTicks = 30;
		}
	}

	// Places both teams in their halves; the kicking side's midfielder has the ball at the centre.
	private void kickoff(int side) {
		int[] homeX = {120, 120, 64, 176};
		int[] homeY = {300, 250, 212, 196};
		for (int p = 0; p < 8; p++) {
			int slot = p & 3;
			px[p] = (p < 4 ? homeX[slot] : 240 - homeX[slot]) * 100;
			py[p] = (p < 4 ? homeY[slot] : 340 - homeY[slot]) * 100;
			facing[p] = p < 4 ? 192 : 64;
			stun[p] = slide[p] = cooldown[p] = 0;
		}
		int taker = side * 4 + 2;
		px[taker] = 120 * 100;
		py[taker] = (side == 0 ? 176 : 164) * 100;
		fireTicks = softTicks = -1;
		trickMode = false;
		controlled = 2;
		gain(taker);
		restartTicks = 20;
		show(matchWords, 0);
	}

	private void gain(int p) {
		carrier = p;
		lastTouch = p;
		unstoppable = false;
		ballVX = ballVY = ballVZ = ballZ = 0;
		keeperHold = 12;
		if (p < 4 && p != 0) {
			controlled = p;
			// fire already held when the ball arrives: a first-time shot
			if (fireTicks >= HOLD) {
				shoot(p, fireTicks, false);
				show(moveNames, 10);
			}
		}
	}

	// Sends the ball from player p at the given angle and speed; vz lifts it.
	static void kick(int p, int angle, int speed, int vz) {
		carrier = -1;
		lastTouch = p;
		cooldown[p] = 6;
		ballVX = cos(angle) * speed >> 16;
		ballVY = sin(angle) * speed >> 16;
		ballVZ = vz;
	}

	// Power grows with the charge (ticks fire was held) from unitParams [42] to [43]; [44] is the
	// accuracy. A gamebreaker shot is straight, hard, and no keeper stops it.
	private void shoot(int p, int charge, boolean gamebreaker) {
		int side = p >> 2;
		int[] u = params(p);
		int power = u[42] + (u[43] - u[42]) * Math.min(charge, HOLD * 3) / (HOLD * 3);
		int miss = (100 - u[44]) * 40;
		int aimX = (GOAL_LEFT + 10) * 100 + GameUtil.nextRandomBelow((GOAL_RIGHT - GOAL_LEFT - 20) * 100);
		if (gamebreaker) {
			power = 1300;
			aimX = 120 * 100;
			gamebreakers[side]++;
			spent[side] += gamebreakerCost;
			show(moveNames, 6);
		} else {
			aimX += GameUtil.nextRandomBelow(2 * miss + 1) - miss;
			show(matchWords, 3);
		}
		kick(p, angleTo(p, aimX, ownGoal(1 - side)), power, 0);
		unstoppable = gamebreaker;
		shots[side]++;
	}

	// To the team-mate best placed in the direction the passer faces; a long pass goes in the air.
	static void pass(int p) {
		int best = -1, bestValue = 0;
		for (int q = p & 4; q < (p & 4) + 4; q++) {
			if (q != p && (q & 3) != 0) {
				int turn = Math.abs((byte) (angleTo(p, px[q], py[q]) - facing[p]));
				int value = 400 - apart(p, q) - turn * 2;
				if (best < 0 || value > bestValue) {
					best = q;
					bestValue = value;
				}
			}
		}
		int d = apart(p, best);
		if (d > 90) {
			kick(p, angleTo(p, px[best], py[best]), 200 + d * 3, 400);
			show(moveNames, 7);
		} else {
			kick(p, angleTo(p, px[best], py[best]), 300 + d * 4, 0);
			show(matchWords, 2);
		}
	}

	// Trick n by the carrier: an opponent close by is beaten when the roll is under unitParams [46].
	static void trick(int p, int n) {
		int side = p >> 2;
		tricks[side]++;
		points[side] += TRICK_POINTS;
		show(moveNames, n);
		for (int q = 4 - (p & 4); q < 8 - (p & 4); q++) {
			if (stun[q] == 0 && apart(p, q) < 24 && GameUtil.nextRandomBelow(100) < params(p)[46] + 20) {
				stun[q] = 25;
				beats[side]++;
				points[side] += BEAT_POINTS;
			}
		}
	}

	static int available(int side) {
		return points[side] - spent[side];
	}

	// p, close to the opponent with the ball, wins it when its roll is under chance.
	private void challenge(int p, int chance) {
		if (carrier >= 0 && (carrier >> 2) != (p >> 2) && cooldown[p] == 0 && apart(p, carrier) < 9) {
			cooldown[p] = 12;
			if (GameUtil.nextRandomBelow(100) < chance) {
				stun[carrier] = 10;
				gain(p);
			}
		}
	}

	private void matchTick() {
		for (int mask = nextKey(); mask != 0; mask = nextKey()) {
			if (mask == 0x20) {
				pauseMatch();
				return;
			}
			if (restartTicks > 0) {
				continue;
			}
			if (mask == 0x40) {
				trickMode = true;
				softTicks = 0;
			} else if (trickMode && carrier == controlled) {
				trickMode = false;
				trick(controlled, mask == 4 ? 0 : mask == 8 ? 1 : mask == 1 ? 2 : mask == 2 ? 3 : 4);
			} else {
				// the key after left soft is a trick only for the player with the ball
				trickMode = false;
				if (mask == 0x10) {
					fireTicks = 0;
					// a high ball within reach: a header pass (held on, a header shot)
					if (carrier < 0 && ballZ > 800 && toBall(controlled) < 12) {
						gain(controlled);
						pass(controlled);
						fireTicks = -1;
					}
				}
			}
		}
		if (restartTicks > 0) {
			if (--restartTicks == 0) {
				if (over) {
					endMatch();
				} else if (carrier < 0) {
					kickoff(kickoffSide);
				}
			}
			return;
		}
		userInput();
		for (int p = 0; p < 8; p++) {
			if (cooldown[p] > 0) {
				cooldown[p]--;
			}
			if (stun[p] > 0) {
				stun[p]--;
			} else if (slide[p] > 0) {
				slide[p]--;
				move(p, facing[p], params(p)[54] * 2);
				challenge(p, 50 + params(p)[45] / 2);
				if (slide[p] == 0 && carrier != p) {
					stun[p] = 8;
				}
			} else if (p != controlled) {
				think(p);
			}
		}
		moveBall();
		if (eventTicks > 0) {
			eventTicks--;
		}
	}

	private void userInput() {
		int p = controlled;
		if (softTicks >= 0) {
			if ((held & 0x40) == 0) {
				softTicks = -1;
			} else if (++softTicks == HOLD * 2 && carrier == p && available(0) >= gamebreakerCost) {
				trickMode = false;
				shoot(p, 0, true);
			}
		}
		if (fireTicks >= 0) {
			if ((held & 0x10) == 0) {
				if (carrier == p) {
					if (fireTicks < HOLD) {
						pass(p);
					} else {
						shoot(p, fireTicks, false);
					}
				} else if (fireTicks < HOLD) {
					switchPlayer();
				}
				fireTicks = -1;
			} else if (++fireTicks == HOLD && carrier != p) {
				// held on a high ball within reach: a header shot (gain shoots at once); else a slide
				if (carrier < 0 && ballZ > 800 && toBall(p) < 12) {
					gain(p);
				} else {
					slide[p] = 8;
					show(matchWords, 5);
				}
				fireTicks = -1;
			}
		}
		// side 0 without the ball: the user moves the player nearest to it
		if (carrier < 0 || carrier >= 4) {
			int near = nearest(0, ballX, ballY);
			if (slide[p] == 0 && toBall(near) + 20 < toBall(p)) {
				controlled = p = near;
			}
		}
		if (stun[p] > 0 || slide[p] > 0) {
			return;
		}
		int dx = ((held & 2) != 0 ? 1 : 0) - ((held & 1) != 0 ? 1 : 0);
		int dy = ((held & 8) != 0 ? 1 : 0) - ((held & 4) != 0 ? 1 : 0);
		if (dx != 0 || dy != 0) {
			move(p, GameUtil.approxAtan(dx, dy), carrier == p ? params(p)[41] : params(p)[54]);
		}
		challenge(p, params(p)[45] / 3);
	}

	private void switchPlayer() {
		int best = -1;
		for (int q = 1; q < 4; q++) {
			if (q != controlled && (best < 0 || toBall(q) < toBall(best))) {
				best = q;
			}
		}
		controlled = best;
		show(matchWords, 6);
	}

	// The outfield player of a side nearest to a point.
	static int nearest(int side, int x, int y) {
		int best = side * 4 + 1;
		for (int q = best + 1; q < side * 4 + 4; q++) {
			if (distance(x - px[q], y - py[q]) < distance(x - px[best], y - py[best])) {
				best = q;
			}
		}
		return best;
	}

	static void move(int p, int angle, int speed) {
		facing[p] = angle;
		px[p] = Math.max(PITCH_LEFT * 100 + 400, Math.min(PITCH_RIGHT * 100 - 400, px[p] + (cos(angle) * speed >> 16)));
		py[p] = Math.max(PITCH_TOP * 100 + 400, Math.min(PITCH_BOTTOM * 100 - 400, py[p] + (sin(angle) * speed >> 16)));
	}

	// Moves p toward a point, slowing down to stop on it.
	static void moveTo(int p, int x, int y, int speed) {
		int d = distance(x - px[p], y - py[p]);
		if (d > 2) {
			move(p, angleTo(p, x, y), Math.min(speed, d * 100));
		}
	}

	// The computer's players: all of side 1, and the user's team-mates.
	private void think(int p) {
		int side = p >> 2, slot = p & 3;
		int[] u = params(p);
		int attackY = ownGoal(1 - side);
		if (slot == 0) {
			if (carrier == p) {
				if (--keeperHold <= 0) {
					pass(p);
				}
				return;
			}
			moveTo(p, Math.max(GOAL_LEFT * 100 + 600, Math.min(GOAL_RIGHT * 100 - 600, ballX)), ownGoal(side) + (side == 0 ? -1000 : 1000), u[54]);
			// a save: the keeper takes a ball within reach, but never a gamebreaker shot
			if (carrier < 0 && !unstoppable && ballZ < 2500 && cooldown[p] == 0 && toBall(p) < 11) {
				cooldown[p] = 10;
				if (GameUtil.nextRandomBelow(100) < 80) {
					gain(p);
				}
			}
			return;
		}
		if (carrier == p) {
			int d = distance(120 * 100 - px[p], attackY - py[p]);
			if (d < 110 && gamebreakerCost > 0 && available(side) >= gamebreakerCost) {
				shoot(p, 0, true);
			} else if (d < 100 || d < 130 && GameUtil.nextRandomBelow(20) == 0) {
				shoot(p, GameUtil.nextRandomBelow(HOLD * 3 + 1), false);
			} else if (GameUtil.nextRandomBelow(40) == 0) {
				pass(p);
			} else {
				for (int q = 4 - (p & 4); q < 8 - (p & 4); q++) {
					if (stun[q] == 0 && apart(p, q) < 20 && GameUtil.nextRandomBelow(8) == 0) {
						trick(p, GameUtil.nextRandomBelow(6));
						break;
					}
				}
				moveTo(p, 120 * 100 + (slot - 2) * 2000, attackY, u[41]);
			}
			return;
		}
		// side 1's player nearest the ball goes for it; the others keep their places
		if (side == 1 && (carrier < 0 || carrier < 4) && p == nearest(1, ballX, ballY)) {
			moveTo(p, ballX, ballY, u[54]);
			challenge(p, u[45] / 5);
			return;
		}
		int[] homeX = {0, 120, 64, 176};
		int[] homeY = {0, 70, 40, 10};
		int ahead = carrier >= 0 && (carrier >> 2) == side ? 50 : 0;
		int y = ballY + (side == 0 ? 1 : -1) * (homeY[slot] - ahead) * 100;
		moveTo(p, (side == 0 ? homeX[slot] : 240 - homeX[slot]) * 100, y, u[54]);
	}

	private void moveBall() {
		if (carrier >= 0) {
			ballX = px[carrier] + (cos(facing[carrier]) * 600 >> 16);
			ballY = py[carrier] + (sin(facing[carrier]) * 600 >> 16);
			return;
		}
		ballX += ballVX;
		ballY += ballVY;
		if (ballZ > 0 || ballVZ > 0) {
			ballZ += ballVZ;
			ballVZ -= 40;
			if (ballZ <= 0) {
				ballZ = ballVZ = 0;
			}
		} else {
			ballVX = ballVX * 96 / 100;
			ballVY = ballVY * 96 / 100;
			if (Math.abs(ballVX) + Math.abs(ballVY) < 40) {
				ballVX = ballVY = 0;
				unstoppable = false;
			}
		}
		if (ballX < PITCH_LEFT * 100 + 300 || ballX > PITCH_RIGHT * 100 - 300) {
			ballX = Math.max(PITCH_LEFT * 100 + 300, Math.min(PITCH_RIGHT * 100 - 300, ballX));
			ballVX = -ballVX / 2;
		}
		for (int side = 0; side < 2; side++) {
			int line = ownGoal(side) + (side == 0 ? -300 : 300);
			if (side == 0 ? ballY > line : ballY < line) {
				if (ballX > GOAL_LEFT * 100 && ballX < GOAL_RIGHT * 100 && ballZ < 2000) {
					goal(1 - side);
					return;
				}
				ballY = line;
				ballVY = -ballVY / 2;
			}
		}
		// the nearest free player takes a ball low enough to control
		if (ballZ < 800) {
			int best = -1;
			for (int p = 0; p < 8; p++) {
				if (stun[p] == 0 && cooldown[p] == 0 && toBall(p) < 8 && (best < 0 || toBall(p) < toBall(best))) {
					best = p;
				}
			}
			if (best >= 0) {
				gain(best);
			}
		}
	}

	// A goal for side, an own goal when a player of the other side touched the ball last. The side
	// that conceded kicks off, unless the goal ends the match.
	private void goal(int side) {
		score[side]++;
		if ((lastTouch >> 2) != side) {
			show(matchWords, 8);
		} else {
			points[side] += GOAL_POINTS;
			show(matchWords, 7);
		}
		ballVX = ballVY = 0;
		kickoffSide = 1 - side;
		restartTicks = 30;
		if (score[side] >= goalsToWin) {
			over = true;
			restartTicks = 50;
			show(matchWords, 1);
		}
	}

	private static final int[] KITS = {0x75AADB, 0xF0C800, 0xF8E000, 0xC00020, 0xE8102E, 0xFFFFFF, 0x1030A0, 0xE0E0E0, 0xFF7F00,
			0x169B62, 0x0050C0, 0x006847, 0x00A050, 0x900020, 0xF03040, 0xD00000, 0x202080};
	private static final int[] PITCHES = {0x3C8C3C, 0x5A9C3A, 0x8C8C82, 0x3C7C5C, 0x9C7C4C};
	private static final int[] BALLS = {0xFFFFFF, 0x2050FF, 0xFFE000};
	private static int[] depth = new int[9], drawOrder = new int[9];

	private void drawMatch(Graphics g) {
		g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
		int style = MenuRenderer.matchSetup[10];
		g.setColor(style < 0 ? 0x348C34 : PITCHES[style]);
		g.fillRect(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
		g.setColor(0xFFFFFF);
		int mid = (PITCH_TOP + PITCH_BOTTOM) / 2;
		g.drawRect(PITCH_LEFT, PITCH_TOP, PITCH_RIGHT - PITCH_LEFT, PITCH_BOTTOM - PITCH_TOP);
		g.drawLine(PITCH_LEFT, mid, PITCH_RIGHT, mid);
		g.drawArc(96, mid - 24, 48, 48, 0, 360);
		g.drawRect(GOAL_LEFT - 16, PITCH_TOP, GOAL_RIGHT - GOAL_LEFT + 32, 30);
		g.drawRect(GOAL_LEFT - 16, PITCH_BOTTOM - 30, GOAL_RIGHT - GOAL_LEFT + 32, 30);
		g.fillRect(GOAL_LEFT, PITCH_TOP - 5, GOAL_RIGHT - GOAL_LEFT, 5);
		g.fillRect(GOAL_LEFT, PITCH_BOTTOM + 1, GOAL_RIGHT - GOAL_LEFT, 5);
		// players further up the pitch first, so nearer ones overlap them
		for (int p = 0; p < 8; p++) {
			depth[p + 1] = py[p];
			drawOrder[p + 1] = p;
		}
		GameUtil.insertionSort(9, depth, drawOrder);
		for (int i = 1; i < 9; i++) {
			int p = drawOrder[i];
			int x = px[p] / 100, y = py[p] / 100;
			g.setColor(stun[p] > 0 ? 0x808080 : KITS[MenuRenderer.matchSetup[1 + (p >> 2)]]);
			g.fillArc(x - 5, y - 5, 11, 11, 0, 360);
			g.setColor((p & 3) == 0 ? 0xFFFF00 : 0);
			g.drawArc(x - 5, y - 5, 11, 11, 0, 360);
			if (p == controlled) {
				g.setColor(0xFFFFFF);
				g.drawArc(x - 8, y - 8, 17, 17, 0, 360);
			}
		}
		int bx = ballX / 100, by = ballY / 100, bz = ballZ / 100;
		g.setColor(0x204020);
		g.fillArc(bx - 2, by - 1, 5, 3, 0, 360);
		g.setColor(BALLS[MenuRenderer.matchSettings[3]]);
		g.fillArc(bx - 3, by - 3 - bz, 7, 7, 0, 360);
		g.setColor(0);
		g.drawArc(bx - 3, by - 3 - bz, 7, 7, 0, 360);
		g.setColor(0);
		g.fillRect(0, 0, FIFAStreet2.screenWidth, 18);
		g.setFont(MenuRenderer.font);
		g.setColor(0xFFFFFF);
		g.drawString(score[0] + " - " + score[1], FIFAStreet2.screenWidth / 2, 2, Graphics.HCENTER | Graphics.TOP);
		g.setColor(available(0) >= gamebreakerCost ? 0xFFE000 : 0xFFFFFF);
		g.drawString(String.valueOf(available(0)), 4, 2, Graphics.LEFT | Graphics.TOP);
		// the name of the player the user moves; -1 is the career's own player
		int id = MenuRenderer.lineupIds[controlled];
		String name = id >= 0 ? StringTables.playerNames[id] : new String(MenuRenderer.playerName, 2, MenuRenderer.playerName[0]);
		g.setColor(0xFFFFFF);
		g.drawString(name, FIFAStreet2.screenWidth - 4, 2, Graphics.RIGHT | Graphics.TOP);
		if (eventTicks > 0 && eventText != null) {
			drawText(g, eventText, FIFAStreet2.screenWidth / 2, mid - 40, Graphics.HCENTER | Graphics.TOP, 0xFFFF00, 0);
		}
	}
}
