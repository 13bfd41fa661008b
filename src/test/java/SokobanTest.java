/*
 * Drives a real Sokoban panel through its keyPressed handler and checks the result in three
 * places: World's private grid, the status bar text and a sound counter. Before each test, setup
 * swaps World's sound for a counting one by reflection, so dings and tadas can be asserted. Board
 * snapshots are deep copies of the grid, indexed [column][row], so earlier snapshots can be
 * compared with later states. The last test writes a solution and then feeds it back in, setting
 * the game's private playback fields by hand.
 */
import static java.awt.event.KeyEvent.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

/**
 * Plays the game by key presses on the Sokoban panel, as the desktop frame hands them on. Level 1
 * in (column, row): man (3,3), boxes (2,2) and (4,2), goals (3,2) and (2,3).
 */
public class SokobanTest {
	// World's tile values
	private static final int floor = 1;
	private static final int man = 2;
	private static final int box = 3;
	private static final int goal = 4;
	private static final int manOnGoal = 5;
	private static final int boxOnGoal = 6;

	/**
	 * Solves level 1 in 8 moves with 2 pushes: the fourth move pushes box (4,2) left onto goal
	 * (3,2), and the last pushes box (2,2) down onto goal (2,3).
	 */
	private static final int[] solution = { VK_RIGHT, VK_RIGHT, VK_UP, VK_LEFT, VK_UP, VK_LEFT, VK_LEFT, VK_DOWN };

	private Sokoban game;
	private World world;
	private StatusBar statusBar;
	private CountingSound sound = new CountingSound();

	/**
	 * Plays the sounds as Sound does and counts them.
	 */
	static class CountingSound extends Sound {
		int dings;
		int tadas;

		public void playDing() {
			dings++;
			super.playDing();
		}

		public void playTada() {
			tadas++;
			super.playTada();
		}
	}

	@Before
	public void startGame() throws Exception {
		game = new Sokoban(SokobanFrame.defaultWidth, SokobanFrame.defaultHeight, false);
		// Assumes the panel holds World at index 0 and the status bar at index 1.
		world = (World) game.getComponent(0);
		statusBar = (StatusBar) game.getComponent(1);
		field(world, "sound").set(world, sound);
	}

	private static Field field(Object object, String name) throws Exception {
		// getDeclaredField looks only at the runtime class, not its superclasses, so the field
		// must be declared on that exact class.
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	private void press(int... keyCodes) {
		for (int keyCode : keyCodes)
			game.keyPressed(new KeyEvent(game, KEY_PRESSED, 0, 0, keyCode, CHAR_UNDEFINED));
	}

	private int[][] board() throws Exception {
		int[][] grid = (int[][]) field(world, "grid").get(world);
		int[][] copy = new int[grid.length][];
		// Each column is cloned, so a snapshot keeps its values after later moves change the grid.
		for (int column = 0; column < grid.length; column++)
			copy[column] = grid[column].clone();
		return copy;
	}

	private int cell(int column, int row) throws Exception {
		return board()[column][row];
	}

	private String status() {
		return statusBar.statusBarText.getText();
	}

	private void assertBlocked(int keyCode) throws Exception {
		int[][] before = board();
		String statusBefore = status();
		int dings = sound.dings;
		press(keyCode);
		assertArrayEquals(before, board());
		assertEquals(statusBefore, status());
		// A blocked step must ding exactly once and leave both the board and the move count
		// untouched.
		assertEquals(dings + 1, sound.dings);
	}

	@Test
	public void walkCountsMovesAndKeepsGoals() throws Exception {
		assertEquals("Level: 1", status());
		press(VK_RIGHT);
		assertEquals(man, cell(4, 3));
		assertEquals(floor, cell(3, 3));
		assertEquals("Level: 1  Moves: 1", status());

		press(VK_LEFT, VK_UP);
		assertEquals(manOnGoal, cell(3, 2));
		press(VK_DOWN);
		assertEquals(goal, cell(3, 2));
		assertEquals("Level: 1  Moves: 4", status());
	}

	@Test
	public void pushMovesBoxOntoFloorOrGoalAndOff() throws Exception {
		press(VK_RIGHT, VK_RIGHT, VK_UP, VK_LEFT);
		assertEquals(boxOnGoal, cell(3, 2));
		assertEquals(man, cell(4, 2));
		assertEquals("Level: 1  Moves: 4  Pushes: 1", status());

		press(VK_DOWN, VK_LEFT, VK_UP);
		assertEquals(box, cell(3, 1));
		assertEquals(manOnGoal, cell(3, 2));
		assertEquals("Level: 1  Moves: 7  Pushes: 2", status());
	}

	@Test
	public void blockedStepChangesNothingAndDings() throws Exception {
		// Pushes box (4,2) up to (4,1), right under the wall at (4,0).
		press(VK_RIGHT, VK_UP);
		assertBlocked(VK_UP); // box against wall
		// Resets, then puts box (4,2) onto goal (3,2) with the man at (4,2), so LEFT would push it
		// into box (2,2).
		press(VK_I, VK_RIGHT, VK_RIGHT, VK_UP, VK_LEFT);
		assertBlocked(VK_LEFT); // box against box
		press(VK_UP);
		assertBlocked(VK_UP); // wall
		assertEquals(0, sound.tadas);
	}

	@Test
	public void solvingPlaysTadaOnceUntilSolvedAgain() throws Exception {
		press(solution);
		assertEquals(boxOnGoal, cell(2, 3));
		assertEquals(1, sound.tadas);

		// The man ends at (2,2), so the next DOWN pushes box (2,3) onto floor at (2,4).
		press(VK_UP, VK_DOWN);
		press(VK_DOWN); // a box leaves its goal
		assertEquals(1, sound.tadas);
		// Undoing the push puts the level back into its solved state, and that plays a second
		// tada.
		press(VK_U);
		assertEquals(boxOnGoal, cell(2, 3));
		assertEquals(2, sound.tadas);
	}

	@Test
	public void undoTakesBackPushesAndSteps() throws Exception {
		int[][] start = board();
		press(VK_U);
		assertArrayEquals(start, board());

		press(VK_RIGHT, VK_UP);
		press(VK_U);
		assertEquals(box, cell(4, 2));
		assertEquals(man, cell(4, 3));
		assertEquals(floor, cell(4, 1));
		// Undoing a push takes both the move and the push off the count, so the Pushes part drops
		// out of the status.
		assertEquals("Level: 1  Moves: 1", status());
		press(VK_U, VK_U);
		assertArrayEquals(start, board());
		assertEquals("Level: 1", status());
	}

	@Test
	public void restoreReturnsToSavedPositionOnlyWhileLevelLasts() throws Exception {
		int[][] start = board();
		// Restoring before any save leaves the start position unchanged.
		press(VK_R);
		assertArrayEquals(start, board());

		press(VK_RIGHT, VK_UP, VK_S);
		int[][] saved = board();
		press(VK_U, VK_U, VK_LEFT, VK_UP);
		press(VK_R);
		assertArrayEquals(saved, board());
		assertEquals("Level: 1  Moves: 2  Pushes: 1", status());
		press(VK_U); // the saved history takes back the push
		assertEquals(box, cell(4, 2));

		// The reset drops the position saved just before it, so the restore falls back to the
		// start.
		press(VK_S, VK_I, VK_R);
		assertArrayEquals(start, board());
	}

	@Test
	public void resetStartsLevelAgain() throws Exception {
		int[][] start = board();
		press(VK_RIGHT, VK_UP, VK_I);
		assertArrayEquals(start, board());
		assertEquals("Level: 1", status());
	}

	@Test
	public void pageKeysChangeLevelAndWrap() throws Exception {
		// From level 1, PAGE_UP wraps back to the last of the three levels.
		press(VK_PAGE_UP);
		assertEquals("Level: 3", status());
		press(VK_PAGE_DOWN);
		assertEquals("Level: 1", status());
		press(VK_PAGE_DOWN);
		assertEquals("Level: 2", status());
		assertEquals(man, cell(4, 5));
	}

	@Test
	public void writtenSolutionPlaysBackOneMovePerSpace() throws Exception {
		press(solution);
		int[][] solved = board();
		StringWriter file = new StringWriter();
		world.writeSolution(new PrintWriter(file));
		assertArrayEquals(new String[] { "Level 1", "Moves: 8", "Pushes: 2", "    1 Right", "    2 Right",
				"    3 Up", "    4 Left", "    5 Up", "    6 Left", "    7 Left", "    8 Down" },
				file.toString().lines().toArray());

		// What the P key does once the open dialog has chosen the file.
		press(VK_PAGE_DOWN);
		BufferedReader br = new BufferedReader(new StringReader(file.toString()));
		// Reads "1" from "Level 1" (after 6 characters) and "8" from "Moves: 8" (after 7), and
		// skips the Pushes line.
		world.newCurrentLevel(Integer.parseInt(br.readLine().substring(6)) - 1);
		field(game, "noPlaybackMoves").set(game, Integer.parseInt(br.readLine().substring(7)));
		br.readLine();
		field(game, "br").set(game, br);
		statusBar.setPlayback();

		int[][] start = board();
		// During playback, arrow keys are ignored.
		press(VK_LEFT);
		assertArrayEquals(start, board());
		for (int i = 0; i < 7; i++)
			press(VK_SPACE);
		// Seven steps include only the push at step 4; the second push is step 8.
		assertEquals("Playback  Level: 1  Moves: 7  Pushes: 1", status());
		press(VK_SPACE);
		assertArrayEquals(solved, board());
		assertEquals("Level: 1  Moves: 8  Pushes: 2", status());
		// Once the eighth move is played back, playback ends, so this arrow is counted as an
		// ordinary move 9.
		press(VK_UP);
		assertEquals("Level: 1  Moves: 9  Pushes: 2", status());
	}
}
