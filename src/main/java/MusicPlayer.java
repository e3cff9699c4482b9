/*
 * Keeps one looping MIDI player for the game music behind static calls. The constructor must run
 * first to store the MIDlet and enable playback, then loadMusic creates the player. Play requests
 * only start it when it is not already playing. Errors are swallowed, so a failed load leaves the
 * player null and play and stop then do nothing.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

class MusicPlayer {
	private static MIDlet midlet;
	
	private static boolean enabled;

	private static int offset;
	private static int baseOffset;
	private static int lastPosition;
	private static Player musicPlayer;

	public MusicPlayer(MIDlet _midlet){
		midlet = _midlet;
		lastPosition=-1;
		offset=0;
		baseOffset=0;
		enabled = true;
	}
	

	public static void setEnabled(boolean flag){
		enabled=flag;
	}
	
	public static boolean isEnabled(){
		return enabled;
	}


	/**
	 * All four parameters are ignored; the resource and content type are fixed.
	 */
	public static void loadMusic(String[] resources, int resourceCount, String[] contentTypes, int contentTypeCount) {
		try {
			

			try {
				musicPlayer = Manager.createPlayer(midlet.getClass().getResourceAsStream("/music.mid"), "audio/midi");
			} catch (Exception ex) {	
			}
			
			try {
				musicPlayer.realize();
				musicPlayer.prefetch();
			} catch (Exception ex){	
			}
		} catch (Exception ex){
		}
	}
	
	public static boolean isReady(){
		return true;
	}


	public static void onSoundEvent(int soundId, boolean loop) {
	}


	public static void playAt(int position, boolean shouldLoop) {
		playLooped(position + offset, shouldLoop);
	}


	public static void stopMusic() {
		try {
			musicPlayer.stop();
		} catch (Exception ex) {
		}
	}

	public static void pauseHook(){
	}
	
	/**
	 * The position is only recorded, never sought to; loop count -1 repeats without end.
	 */
	private static void playLooped(int position, boolean shouldLoop)	{
		if(!enabled){
			return;
		}
		
		if(musicPlayer !=null)
		{
			try {
				
				if(musicPlayer.getState()!=Player.STARTED){
					musicPlayer.setLoopCount(-1);
					musicPlayer.start();
				}
			}catch (Exception ex) {
			}


			lastPosition = position;
			
		}
	}
	
	
}
