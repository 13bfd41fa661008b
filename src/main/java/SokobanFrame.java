/*
 * Runs the game as a desktop window: main builds a 500 by 500 frame centred on the screen and
 * fills it with a Sokoban panel in application mode, which turns on saving and playing back
 * solutions, and every key press is forwarded to that panel.
 */
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFrame;

class SokobanFrame extends JFrame implements KeyListener {
	public static final int defaultWidth = 500;
	public static final int defaultHeight = 500;

	private Sokoban panel;

	public static void main(String[] args) {
		SokobanFrame frame = new SokobanFrame();
		frame.setDefaultCloseOperation(EXIT_ON_CLOSE);
		frame.setVisible(true);
	}

	public SokobanFrame() {
		setSize(defaultWidth, defaultHeight);

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// The window is centred by halving the spare screen space, e.g. a 1920-pixel-wide screen
		// gives x = (1920 - 500) / 2 = 710.
		setLocation((screenSize.width - defaultWidth) / 2, (screenSize.height - defaultHeight) / 2);
		setTitle("Sokoban");

		addKeyListener(this);
		panel = new Sokoban(getWidth(), getHeight(), false);
		add(panel);
	}

	public void keyPressed(KeyEvent event) {
	   panel.keyPressed(event);
	}
	
	 public void keyReleased(KeyEvent event) {}
	 public void keyTyped(KeyEvent event) {}
}
