/*
 * Hosts the game in an applet: init builds a Sokoban panel in applet mode, which turns off the
 * solution file keys, and forwards key presses to it.
 */
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JApplet;

public class SokobanApplet extends JApplet implements KeyListener {
	private Sokoban panel;

	public void init() {
		addKeyListener(this);
		panel = new Sokoban(getWidth(), getHeight(), true);
		add(panel);
		setFocusable(true); // applet has keyboard focus
	}

	public void keyPressed(KeyEvent event) {
	   panel.keyPressed(event);
	}
	
	 public void keyReleased(KeyEvent event) {}
	 public void keyTyped(KeyEvent event) {}
}
