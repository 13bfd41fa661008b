import java.awt.Dimension;

import javax.swing.JFrame;

/**
 * Stands in for the applet host (a browser's Java plug-in or the JDK's applet viewer), which Java
 * 17 no longer has, and does its part only: gives SokobanApplet the size its page would set, calls
 * init(), shows the applet in a window and hands it the keyboard focus. Run from the project's
 * root after building: java -cp target/classes examples/AppletViewer.java
 */
public class AppletViewer {
	public static void main(String[] args) {
		SokobanApplet applet = new SokobanApplet();
		// World sizes its grid from this size, so it is set before init().
		applet.setSize(500, 500);
		applet.init();

		JFrame frame = new JFrame("Sokoban");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		applet.setPreferredSize(new Dimension(500, 500));
		frame.add(applet);
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
		applet.requestFocusInWindow();
	}
}
