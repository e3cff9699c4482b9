/*
 * MIDlet entry point: the constructor builds the GameEngine, and each startApp gives it a fresh
 * thread. On the first start only, startApp also puts up a SplashCanvas that later shows the
 * engine and starts that thread. pauseApp stops the music and marks the engine paused; destroyApp
 * drops the engine reference. The static flags and the instance reference are shared with the rest
 * of the game.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class FIFAStreet2 extends MIDlet{

	public GameEngine engine;
	public static Display display;


	static FIFAStreet2 instance;
	/**
	 * Logical screen size; GameUtil.drawFrameBytes and drawFullImage reset the clip to this
	 * rectangle.
	 */
	static int screenWidth=240;
	static int screenHeight=320;
	public static boolean exitFlag=false;
	public static boolean pausedFlag=false;
	public static boolean soundFlag=false;
	public static boolean optionFlag=false;
	public static boolean menuVisible=true;

	
	public static boolean adShown=false;
	public static boolean loadingFlag=false;
	public static boolean errorFlag=false;
	// Set once menu 0 has been loaded, so only the first visit starts the menu music.
	public static boolean visitFlag=false;

	public static String channelPrompt="访问游戏频道并退出游戏吗？";
	public static String moreGamesText="更多游戏";
	public static Image splashImage;
	public static String[] channelLinks={"更多精彩游戏","尽在游戏频道","wap.mobilegames.example"};
	public static boolean midletActive=false;
		

    public FIFAStreet2(){

		System.gc();

		engine=new GameEngine(this);

    }

    public void startApp(){
		GameEngine.paused=false;

		display=Display.getDisplay(this);
 
			
			if(engine!=null){
				instance=this;
				engine.gameThread=new Thread(engine);
				midletActive=true;
				// Built once, so later restarts reuse it; the splash treats engine as its next
				// Displayable, uses -6/-7 as left/right soft keys and loads a MIDI jingle.
				if(canvas==null){
					canvas = new SplashCanvas(this, engine,engine.gameThread, -6, -7,screenWidth,screenHeight,"audio/midi");
				}
			}
		
			if(midletActive){
				engine.showNotify();
			}

    }

    public void pauseApp(){
			if(engine!=null){
			
				MusicPlayer.stopMusic();
				GameEngine.paused=true;
				
				if(GameEngine.menu!=null){
					GameEngine.menu.animating=10;
				}

			}
    }

    public void destroyApp(boolean unconditional){
		MusicPlayer.pauseHook();
		engine=null;
		
    }
	
	public void exit(){
		destroyApp(true);
		notifyDestroyed();
	}
	
	SplashCanvas canvas;
	/**
	 * Relies on instance, which startApp sets; the MIDlet is ended whether the platform request
	 * succeeds or throws.
	 */
	public static void openGameChannel() {

		try {
			instance.platformRequest("http://go.i139.cn/gcomm1/portal/spchannel.do?url=http://gamepie.i139.cn/wap/s.do?j=3channel");
		}catch (Exception e) {
			e.printStackTrace();
			instance.notifyDestroyed();
		}
		instance.notifyDestroyed();

	}
}
