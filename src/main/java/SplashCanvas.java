/*
 * Full-screen intro shown before the game, driven by its own thread. It shows the logo for two
 * seconds, then polls every 200 ms until a soft key answers the sound prompt. It then steps
 * through animScript one row per frame, starting the jingle at the first row if sound was chosen.
 * When the loop ends or throws, the finally block shows nextDisplay, frees images and sound, and
 * starts nextThread. The phase flags are static, shared by paint, the key handlers and the loop.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

public class SplashCanvas extends Canvas implements Runnable {
	int logoWidth;
	int logoHeight;
	int bgWidth;
	int bgHeight;
	int screenWidth;
	int screenHeight;
	
	public  String soundType = "";
	
	MIDlet midlet;
	Displayable nextDisplay;
	public  static boolean soundOn = false;
	public static boolean running = true;
	public static boolean showingLogo = true;
	public static boolean askingSound = true;
	Image gameLogo;
	Image soundAsk;
	Thread nextThread;
	int leftKey = -6, rightKey = -7;
	private volatile Thread loopThread;
	
	long lastFrameTime = 0;
	/**
	 * run keeps at least this gap between frames, on top of each row's own delay; rows copy the
	 * value when the canvas is built, so changing it later leaves their delays unchanged.
	 */
	public static int frameDelay = 40;
	
	Image logoA = null, logoB = null;
	Player player;
	Image background = null;
	Image logoFrames[];
	public static int frameIndex = 0;
	/**
	 * Centre x of the three columns, relative to the background's top-left corner.
	 */
	int[] columnX = {35, 88, 140};

	/**
	 * These must stay declared before animScript, whose initializer reads them.
	 */
	int[] offsets = {16, 14, 5, 1, -3, -2, 2};
	int[] tweenOffsets = {16, 12, 2, -8, -12};
	int[] rowOffsets = {18, 15, -2, 0};
	int baseY = 72;

	/**
	 * One row per frame: three (image code, y offset) pairs, one per column, then the delay in ms
	 * at index 6. Code -1 leaves a column empty, 3 and 4 draw at the first and last column's x,
	 * and 5 picks a logo variant by offset value. Any other code draws logoFrames[code] centred at
	 * y offset+100; e.g. the first row draws frames 2, 0 and 1 at y 102 for 500 ms.
	 */
	int[][] animScript = {
			{     2, offsets[6],  0, offsets[6],  1, offsets[6], 500},      

			{     2, offsets[2],  0, offsets[2],  1, offsets[2], frameDelay},
			{     2, offsets[1],  0, offsets[1],  1, offsets[1], frameDelay},
			{     2, offsets[0],  0, offsets[0],  1, offsets[0], frameDelay, 2},  

			{    -1, rowOffsets[0], -1, rowOffsets[0], -1, rowOffsets[0], frameDelay},

			{    -1, rowOffsets[0],  5, rowOffsets[0], -1, rowOffsets[0], frameDelay},
			{    -1, rowOffsets[0],  5, rowOffsets[1], -1, rowOffsets[0], frameDelay},
			{    -1, rowOffsets[0],  5, rowOffsets[2], -1, rowOffsets[0], frameDelay},      
			{    -1, rowOffsets[0],  5, rowOffsets[3], -1, rowOffsets[0], frameDelay},
			{    -1, rowOffsets[0],  5, rowOffsets[0], -1, rowOffsets[0], frameDelay},
			{    -1, rowOffsets[0],  5, rowOffsets[1],  5, rowOffsets[0], frameDelay, 1},      
			{    -1, rowOffsets[0],  5, rowOffsets[2],  5, rowOffsets[1], frameDelay},

			{     5, rowOffsets[0],  5, rowOffsets[3],  5, rowOffsets[2], frameDelay},

			{     5, rowOffsets[1],  5, rowOffsets[0],  5, rowOffsets[3], frameDelay},             
			{     5, rowOffsets[2],  5, rowOffsets[1],  5, rowOffsets[0], frameDelay},
			{     5, rowOffsets[3],  5, rowOffsets[2],  5, rowOffsets[1], frameDelay},
			{     5, rowOffsets[0],  5, rowOffsets[3],  5, rowOffsets[2], frameDelay},      
			{     5, rowOffsets[1],  5, rowOffsets[0],  5, rowOffsets[3], frameDelay},
			{     5, rowOffsets[2],  2, offsets[0],  5, rowOffsets[0], frameDelay},
			{     5, rowOffsets[3],  2, offsets[1],  5, rowOffsets[1], frameDelay},      
			{     5, rowOffsets[0],  2, offsets[2],  5, rowOffsets[2], frameDelay},

			{     5, rowOffsets[1],  2, offsets[3],  5, rowOffsets[3], frameDelay},
			{     5, rowOffsets[2],  2, offsets[4],  5, rowOffsets[0], frameDelay},
			{     5, rowOffsets[3],  2, offsets[5],  5, rowOffsets[1], frameDelay},      

			{     3, offsets[0],  2, offsets[6],  5, rowOffsets[2], frameDelay},      
			{     3, offsets[1],  2, offsets[6],  5, rowOffsets[3], frameDelay},
			{     3, offsets[2],  2, offsets[6],  5, rowOffsets[0], frameDelay},      
			{     3, offsets[3],  2, offsets[6],  5, rowOffsets[1], frameDelay},

			{     3, offsets[4],  2, offsets[6],  5, rowOffsets[2], frameDelay},
			{     3, offsets[5],  2, offsets[6],  5, rowOffsets[3], frameDelay},      

			{     4, offsets[0],  2, offsets[6],  3, offsets[6], frameDelay},      
			{     4, offsets[1],  2, offsets[6],  3, offsets[6], frameDelay},
			{     4, offsets[2],  2, offsets[6],  3, offsets[6], frameDelay},

			{     4, offsets[6],  2, offsets[6],  3, offsets[6], 1000},      
	};

	/**
	 * The display switches to this canvas at once, while the loop thread waits for showNotify.
	 * Sizes are read from the loaded logo and background images.
	 */
	public SplashCanvas(MIDlet midlet,Displayable nextDisplay,Thread nextThread,  int leftKey, int rightKey,int width,int height,String sound) {
		this.setFullScreenMode(true);
		this.midlet = midlet;
		this.nextDisplay = nextDisplay;
		this.soundType =sound;
		this.leftKey = leftKey;
		this.rightKey = rightKey;
		this.nextThread=nextThread;
		this.screenWidth=this.getWidth();
		this.screenHeight=this.getHeight();
		this.loadImages();
		this.loadSound();
			
		Display.getDisplay(this.midlet).setCurrent(SplashCanvas.this);
		this.logoWidth=gameLogo.getWidth();
		this.logoHeight=gameLogo.getHeight();
		this.bgWidth=background.getWidth();
		this.bgHeight=background.getHeight();

		
	}
	
	private void startThread(){
		this.loopThread=new Thread(this);
		this.loopThread.start();
	}
	
	protected void showNotify() {
		// A loop that is still running goes on when the canvas is shown again.
		if (loopThread == null) {
			this.startThread();
		}

	}

	/**
	 * Touches in the bottom band map to the soft keys: x below 70 is left, above 170 right; these
	 * are fixed pixels, not scaled to the screen.
	 */
	public void pointerPressed(int x, int y) {

		if (y > 290) { // lower region
			if (x < 70){
				keyPressed(leftKey);
			}else if (x > 170){
				keyPressed(rightKey);
			}
		}

	}
	
	public void pointerReleased(int x, int y) {

		if (y > 290) { // lower region

			if (x < 70) {
				keyReleased(leftKey);
			}else if (x > 170) {
				keyReleased(rightKey);
			}
		}
	}

	/**
	 * Only the sound prompt reacts: left turns sound on, right turns it off, and either ends the
	 * prompt so run moves on to the animation.
	 */
	public void keyPressed(int keyCode) {
		if (askingSound) {
			if (keyCode == leftKey) {
				soundOn = true;
				running = true;
				askingSound = false;
			} else if (keyCode == rightKey) {
				soundOn = false;
				running = true;
				askingSound = false;
			}
		}
	}

	public void keyReleased( int keyCode) {
	}

	/**
	 * Phases follow the order run moves through: logo, then the prompt image at the bottom, then
	 * animation rows; once frameIndex passes the last row the screen is black.
	 */
	public void paint(Graphics g) {

		g.setClip(0, 0, this.getWidth(), this.getHeight());
		g.setColor(0);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		g.setClip(0, 0, this.getWidth(), this.getHeight());
		if (showingLogo) {
			g.setColor(0);
			g.fillRect(0, 0, this.getWidth(), this.getHeight());
			g.drawImage(gameLogo, getWidth() / 2, 0, Graphics.HCENTER
					| Graphics.TOP);

		} else if (askingSound) {
			g.setColor(0);
			g.fillRect(0, 0, this.getWidth(), this.getHeight());
			g.drawImage(gameLogo, getWidth() / 2, 0, Graphics.HCENTER
					| Graphics.TOP);
			g.drawImage(soundAsk, getWidth() / 2, getHeight(), Graphics.HCENTER
					| Graphics.BOTTOM);

		} else if (running && frameIndex < animScript.length) {
			drawAnimation(g);
		} else {
			g.setColor(0);
			g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
		}
	}
	

	/**
	 * Clearing loopThread lets showNotify start a new loop; the running loop itself ends through
	 * the static flags.
	 */
	public  synchronized void stopThread(){
		// clean up
		Thread localThread = loopThread;
		if (localThread != null) {
			// signal for thread to stop
			loopThread = null;
		}
		
	}
	
	
	public void run(){
		try {
			if (showingLogo) {
				this.repaint();
				this.serviceRepaints();

				Thread.sleep(2000);
				showingLogo = false;
			}

			while (askingSound) {
				this.repaint();
				this.serviceRepaints();
				Thread.sleep(200);
			}
			while (running) {
				// Frame 0 only occurs at the start of the animation, so the jingle starts once.
				if(frameIndex==0){
					this.playSound();
				}
					this.repaint();
					this.serviceRepaints();
					 
					Thread.sleep(animScript[frameIndex][6]);
					frameIndex++;
					
					// The first frame only records the time; later frames sleep again if the row
					// delay and drawing took less than frameDelay.
					if ( lastFrameTime == 0 ) {
						lastFrameTime = System.currentTimeMillis();
					} else {
						long elapsed  = System.currentTimeMillis() - lastFrameTime;
						if ( elapsed < frameDelay ) {
							Thread.sleep( frameDelay - elapsed );
						}
						lastFrameTime = System.currentTimeMillis();
					}

					if (frameIndex >= animScript.length) {
						running = false;
					}
					
			}
		}catch(Exception e){
			
		}finally{
			// Runs on normal end and on exceptions, so the game is shown and its thread started
			// either way.
			this.stopThread();
			if(nextDisplay!=null){
				
				Display.getDisplay(midlet).setCurrent(nextDisplay);
				this.releaseResources();
				nextThread.start();
				System.out.println("backCanvas");
			}
		
			}
	}

	

	public void loadImages() {
		try{
		gameLogo = Image.createImage("/gameLogo.png");
		soundAsk=Image.createImage("/soundAsk.png");
		background=Image.createImage("/bg.png");
		logoFrames= new Image[6];
		for(int  i=0;i<6;i++){
			logoFrames[i]=Image.createImage("/logo"+i+".png");
		}
		logoA= Image.createImage("/logo51.png");
		logoB=Image.createImage("/logo52.png");
		} catch (Exception e) {
			System.out.println("there is a error when init");
		}
	}

	/**
	 * soundType picks the resource; any other type leaves player null, and realize then throws
	 * into the empty catch. Volume 60 is on the 0..100 scale when the control exists.
	 */
	public void loadSound() {
		try {
			if(soundType.equals("audio/amr")){
				player = Manager
							.createPlayer(midlet.getClass().getResourceAsStream(
									"/sound1.amr"), "audio/amr");
			}else if(soundType.equals("audio/midi")){
				player = Manager
							.createPlayer(midlet.getClass().getResourceAsStream(
									"/sound1.mid"), "audio/midi");
			}else if(soundType.equals("audio/x-wav")){
				player = Manager.createPlayer(midlet.getClass().getResourceAsStream("/sound1.wav"),"audio/x-wav");	
			}
			
			player.realize();

			VolumeControl vol = (VolumeControl) player
					.getControl("VolumeControl");

			if (vol != null) {
				vol.setLevel(60);
			}
			player.prefetch();

		} catch (Exception ex) {

		}
	}

	public void playSound() {
		try {
			if (soundOn && player != null) {
				player.start();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Called once the game is current; closing the player releases its audio resources.
	 */
	public void releaseResources() {
		this.gameLogo = null;
		this.soundAsk = null;
		this.background = null;
		
		for(int m=0;m<logoFrames.length;m++){
			this.logoFrames[m]=null;
		}
		

		logoA = null;

		logoB = null;
		if (player != null) {
			player.close();
		}
		player = null;
	}

	/**
	 * Translating centres the background, so columnX and the y values are in background
	 * coordinates.
	 */
	public void drawAnimation(Graphics g) {
		g.setClip(0, 0, g.getClipWidth(), g.getClipHeight());
		g.setColor(0);
		g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
		g.translate((getWidth()-bgWidth)/2,(getHeight()-bgHeight)/2);

		g.drawImage(background, 0, 0, 0);

		for (int column = 0; column < 3; column++) {
			if (animScript[frameIndex][column * 2] == -1)
				continue;

			int x = columnX[column];
			if ( animScript[frameIndex][column * 2] == 3)
				x = columnX[0];
			else if ( animScript[frameIndex][column * 2] == 4)
				x = columnX[2];

			if (animScript[frameIndex][column * 2] == 5) {

				// For code 5, offset 18 draws logoA at y 73 and -2 draws logoB at y 72, both one
				// pixel left except in the first column; 15 draws logoFrames[5] centred at y 100,
				// and 0 draws nothing.
				int[] logoShiftX = { 0, -1, -1 };
				if ( animScript[frameIndex][column * 2 + 1] == rowOffsets[0] )
					g.drawImage(logoA, x + logoShiftX[column], 73, Graphics.HCENTER
							| Graphics.TOP);
				else if ( animScript[frameIndex][column * 2 + 1] == rowOffsets[1] ){

					g.drawImage(logoFrames[ animScript[frameIndex][column * 2]], x,100,
							Graphics.HCENTER | Graphics.VCENTER);
				}else if ( animScript[frameIndex][column * 2 + 1] == rowOffsets[2] )
					g.drawImage(logoB, x + logoShiftX[column], 72, Graphics.HCENTER
							| Graphics.TOP);
				

			} else {
				
				g.drawImage(logoFrames[ animScript[frameIndex][column * 2]], x,
						animScript[frameIndex][column * 2 + 1] + 100,
						Graphics.HCENTER | Graphics.VCENTER);
			}

		}
	}

		

}
