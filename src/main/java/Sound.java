/*
 * Loads two sound resources stored next to the class once, then plays one on request; each play
 * builds a new clip from the stored URL.
 */
import java.applet.Applet;
import java.applet.AudioClip;
import java.net.URL;

public class Sound {

	private AudioClip player;
	private URL ding;
	private URL tada;
	
	public Sound() {
		try {
			ding = this.getClass().getResource("Resources/ding.wav");
			tada = this.getClass().getResource("Resources/tada.wav");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void playDing() {
		player = Applet.newAudioClip(ding);
		player.play();
	}
	
	public void playTada() {
		player = Applet.newAudioClip(tada);
		player.play();
	}
	
}
