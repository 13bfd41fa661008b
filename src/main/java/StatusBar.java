/*
 * Shows one centred label built from four text segments in order: playback marker, level, moves
 * and pushes. Each setter or remover rewrites its own segment and then rebuilds the whole label,
 * and a zero count blanks its segment instead of showing 0.
 */
import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class StatusBar extends JPanel{
	String playback;
	String level;
	String noMoves;
	String noPushes;
	
	JLabel statusBarText;
	
	public StatusBar(int level) {
		setBackground(Color.WHITE);
		
		statusBarText = new JLabel();
		setLevel(level);
		removePlayback();
		removeNoMoves();
		removeNoPushes();
		
		setLayout(new FlowLayout(FlowLayout.CENTER));
		add(statusBarText);
	}
	
	private void setText() {
		statusBarText.setText(playback + level + noMoves + noPushes);
	}
	
	public void setPlayback() {
		playback = "Playback  ";
		setText();
	}
	
	public void removePlayback() {
		playback = "";
		setText();
	}

	
	public void setLevel(int nLevel) {
		level = "Level: " + nLevel;
		setText();
	}
	
	/**
	 * A zero count hides the moves segment, e.g. after undoing back to the start of a level.
	 */
	public void setNoMoves(int nMoves) {
		if (nMoves == 0)
			removeNoMoves();
		else
			noMoves = "  Moves: " + nMoves;
		setText();
	}

	public void removeNoMoves() {
		noMoves = "";
		setText();
	}
	
	public void setNoPushes(int nPushes) {
		if (nPushes == 0)
			removeNoPushes();
		else
			noPushes = "  Pushes: " + nPushes;
		setText();
	}
	
	public void removeNoPushes() {
		noPushes = "";
		setText();
	}
}
