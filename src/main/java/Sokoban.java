import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JFileChooser;
import javax.swing.JPanel;

/**
 * Top-level panel that sends key presses either to normal play or, while a solution file is open,
 * to step-by-step playback.
 */
public class Sokoban extends JPanel {

	/**
	 * The status bar and saved solutions show this index plus one.
	 */
	private static final int startLevel = 0; // level numbering starts from zero
	
	private World world;
	private StatusBar statusBar;
	
	/**
	 * When true, the W and P keys do nothing, so no file dialogs are opened.
	 */
	private boolean isApplet;

	// save/playback variables
	private File currentDirectory;
	/**
	 * Open playback reader. Each space press reads one line from it until noPlaybackMoves reaches
	 * zero.
	 */
	private BufferedReader br;
	private int noPlaybackMoves;

	
	public Sokoban(int width, int height, boolean isApplet) {
		setBackground(Color.WHITE);

		this.isApplet = isApplet;	
		statusBar = new StatusBar(startLevel);
		world = new World(statusBar, width, height, startLevel);
		
		noPlaybackMoves = 0;
		
		setLayout(new BorderLayout(3, 3));
		add(world, BorderLayout.CENTER);
		add(statusBar, BorderLayout.SOUTH);
	}

	public void keyPressed(KeyEvent event) {
		int keyCode = event.getKeyCode();

		// playback mode
		if (noPlaybackMoves > 0) {
			// While playback moves remain, every key except space is ignored.
			if (keyCode == KeyEvent.VK_SPACE) {
				// if space bar pressed then animate playback by one move
				world.playbackSolutionMove(br);

				// if no moves left then close file and reset status bar
				if (--noPlaybackMoves == 0) {
					// The last move has been played, so the reader is closed and the status bar
					// leaves playback mode.
					try {
						br.close();
						statusBar.removePlayback();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				this.repaint();
			 }
			return;
		} // normal mode
		else {
			switch (event.getKeyCode()) {
			case KeyEvent.VK_UP:
				world.moveUp();
				break;
			case KeyEvent.VK_DOWN:
				world.moveDown();
				break;
			case KeyEvent.VK_LEFT:
				world.moveLeft();
				break;
			case KeyEvent.VK_RIGHT:
				world.moveRight();
				break;
			case KeyEvent.VK_U:
				world.undoMove();
				break;
			case KeyEvent.VK_S:
				world.savePosition();
				break;
			case KeyEvent.VK_R:
				world.restorePosition();
				break;
			case KeyEvent.VK_I:
				world.resetWorld();
				break;
			case KeyEvent.VK_PAGE_UP:
				world.decrementLevel();
				break;
			case KeyEvent.VK_PAGE_DOWN:
				world.incrementLevel();
				break;
			}
			
			// open file chooser dialog to write solution if in application mode (not applet)
			if (!isApplet) {
				if (keyCode == KeyEvent.VK_W) {
					JFileChooser fc = new JFileChooser();
					// On first use the directory is null, so the chooser opens at its default
					// location.
					fc.setCurrentDirectory(currentDirectory);
					if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
						try {
							File selectedFile = fc.getSelectedFile();
							// Remembered so the next save or load dialog opens in the same folder.
							currentDirectory = fc.getCurrentDirectory();
							PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(selectedFile)));
							world.writeSolution(pw);
							pw.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} // open file chooser dialog to load playback
				else if (keyCode == KeyEvent.VK_P) {
					JFileChooser fc = new JFileChooser();
					fc.setCurrentDirectory(currentDirectory);
					if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
						File selectedFile = fc.getSelectedFile();
						currentDirectory = fc.getCurrentDirectory();
						try {
							// The header written by World.writeSolution is parsed by fixed prefix
							// lengths. "Level " is 6 characters and "Moves: " is 7, so "Level 3"
							// loads level index 2 and "Moves: 42" allows 42 space presses.
							br = new BufferedReader(new FileReader(selectedFile));
							try {
								// levels are numbered from 1 in file and from 0 in world
								world.newCurrentLevel(Integer.parseInt(br.readLine().substring(6)) - 1);

								// how many moves to animate
								noPlaybackMoves = Integer.parseInt(br.readLine().substring(7));

								// skip pushes line
								br.readLine();
							} catch (RuntimeException e) {
								// a header that is missing, short or not a number plays nothing
								e.printStackTrace();
							}

							// a file with no moves to play is closed at once
							if (noPlaybackMoves > 0)
								statusBar.setPlayback();
							else
								br.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		this.repaint();
	}
}
