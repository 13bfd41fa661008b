/*
 * Holds one Sokoban level as a grid of tile codes, draws it, and carries out moves, pushes, undo,
 * save and restore, level changes, and writing and replaying solutions. newLevel parses a level
 * string from Puzzles into the grid. makeMove and moveBack rewrite the tile codes around the man
 * and push or pop a move code on moveStack, while noMoves and noPushes are mirrored to the
 * StatusBar. Each move ends in goalReached, which plays a sound once every box sits on a goal.
 * writeSolution and playbackSolutionMove share one line format.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Stack;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

public class World extends JPanel {

	// tile values: used in grid as indices to obtain tile image and get move
	// direction
	// tile values are indices of tile graphic
	private static final int noTiles = 7;
	/**
	 * Pixel side of one tile, and also the width of each tile inside the horizontal strip in
	 * tileImages.gif.
	 */
	private static final int tileSize = 21;
	/**
	 * Marks cells outside the level; these are skipped when painting, and makeMove only ever steps
	 * onto floor or goal.
	 */
	private static final int empty = -1;
	private static final int wall = 0;
	private static final int floor = 1;
	private static final int man = 2;
	private static final int box = 3;
	private static final int goal = 4;
	private static final int manOnGoal = 5;
	private static final int boxOnGoal = 6;

	// start value for pushes
	private static final int push = 10;

	// move values are indices in tile graphic + 'push' for actions
	private static final int up = 1;
	/**
	 * Push codes add 10, so any stored move above push is a push; e.g. pushUp is 11, and undoMove
	 * subtracts 10 to get up back.
	 */
	private static final int pushUp = up + push;

	private static final int down = 2;
	private static final int pushDown = down + push;

	private static final int left = 3;
	private static final int pushLeft = left + push;

	private static final int right = 4;
	private static final int pushRight = right + push;

	private Puzzles puzzles;
	private StatusBar statusBar;

	// level: index in puzzles of current level being played
	private int currentLevel;

	private int width;
	private int height;

	// images
	private Image tileIcons;
	private Image[] tileImage = new Image[noTiles];
	private boolean tileImagesCreated;

	private Sound sound;

	// game state
	private int[][] grid;
	/**
	 * Holds one entry per move, oldest at the bottom, so its size matches noMoves.
	 */
	private Stack<Integer> moveStack;

	// level attributes
	private int rowOffset;
	/**
	 * Pixel offsets that centre the level in the panel; setOffsets sets them.
	 */
	private int columnOffset;
	/**
	 * The grid size comes from makeGrid and is the same for every level; each level fills the
	 * top-left part of the grid.
	 */
	private int noRows;
	private int noColumns;
	private int manRow;
	private int manColumn;
	private int noMoves;
	private int noPushes;

	// saved state (valid once saved is set)
	private int[][] savedGrid;
	private Stack<Integer> savedMoveStack;
	private int savedManRow;
	private int savedManColumn;
	private int savedNoMoves;
	private int savedNoPushes;
	/**
	 * Stays false until savePosition runs in the current level; newLevel clears it, so
	 * restorePosition cannot bring back another level's state.
	 */
	private boolean saved;

	/**
	 * Set once every box is on a goal, so the tada sound plays only on the move that completes the
	 * level.
	 */
	private boolean done;

	public World(StatusBar statusBar, int width, int height, int level) {
		this.width = width;
		this.height = height;
		this.statusBar = statusBar;

		setBackground(Color.WHITE);

		puzzles = new Puzzles();
		getResources();

		tileImagesCreated = false;
		// makeGrid must run before newLevel, because newLevel clears and fills grid.
		makeGrid();

		currentLevel = level;
		newLevel(puzzles.getLevel(currentLevel));
	}

	private void getResources() {
		// load tile icons
		try {
			tileIcons = ImageIO.read(getClass().getResource(
					"Resources/tileImages.gif"));
		} catch (IOException e) {
			e.printStackTrace();
		}

		sound = new Sound();
	}

	// world allocated to be maximum possible size (for any level)
	private void makeGrid() {
		// The grid size is derived from the panel size, e.g. 500 / 21 = 23 columns and 23 rows;
		// grid is indexed [column][row].
		noColumns = width / tileSize;
		noRows = height / tileSize;

		grid = new int[noColumns][noRows];
		savedGrid = new int[noColumns][noRows];

		clearGrid();
	}

	private void clearGrid() {
		for (int i = 0; i < noColumns; i++) {
			for (int j = 0; j < noRows; j++) {
				grid[i][j] = empty;
			}
		}
	}

	/**
	 * Each 'M' starts a new row, and the widest run of characters seen before an 'M' gives the
	 * column count.
	 */
	private void setOffsets(String level) {
		int rows = 0;
		int columns = 0;
		int newColumns = 0;

		for (int i = 0; i < level.length(); i++) {
			if (level.charAt(i) == 'M') {
				rows++;
				if (newColumns > columns)
					columns = newColumns;
				newColumns = 0;
			} else
				newColumns++;
		}
		// Centre the level by halving the leftover pixels, e.g. width 500 with 10 columns gives
		// (500 - 210) / 2 = 145.
		rowOffset = (height - rows * tileSize) / 2;
		columnOffset = (width - columns * tileSize) / 2;
	}

	public void newLevel(String level) {
		setOffsets(level);
		clearGrid();
		// row and column start at -1, so the level string must begin with 'M', which sets row 0
		// and column 0 before any tile is written.
		int row = -1;
		int column = -1;

		for (int i = 0; i < level.length(); i++) {
			switch (level.charAt(i)) {
			case '#':
				grid[column++][row] = wall;
				break;
			case ' ':
				grid[column++][row] = floor;
				break;
			case '.':
				grid[column++][row] = goal;
				break;
			case '$':
				grid[column++][row] = box;
				break;
			case '@':
				// '@' always yields man rather than manOnGoal, so the man starts on plain floor.
				grid[column][row] = man;
				manRow = row;
				manColumn = column++;
				break;
			case '*':
				grid[column++][row] = boxOnGoal;
				break;
			// '^' skips a cell and leaves it empty, so nothing is drawn there.
			case '^':
				column++;
				break;
			case 'M':
				column = 0;
				row++;
				break;
			}
		}

		moveStack = new Stack<Integer>();

		// A new or reset level discards any saved position and any earlier completion.
		saved = false;
		done = false;

		statusBar.setLevel(currentLevel + 1);
		noMoves = 0;
		statusBar.removeNoMoves();
		noPushes = 0;
		statusBar.removeNoPushes();
	}

	public void newCurrentLevel(int nLevel) {
		currentLevel = nLevel;
		newLevel(puzzles.getLevel(currentLevel));
	}

	public void resetWorld() {
		newLevel(puzzles.getLevel(currentLevel));
	}

	/**
	 * Cuts the horizontal icon strip into one image per tile code: drawing the strip at x =
	 * -tileIndex * 21 puts that tile at the origin, e.g. box (3) comes from strip pixels 63 to 83.
	 */
	private void createTileImages() {
		for (int tileIndex = 0; tileIndex < noTiles; tileIndex++) {
			tileImage[tileIndex] = createImage(tileSize, tileSize);
			tileImage[tileIndex].getGraphics().drawImage(tileIcons,
					-tileIndex * tileSize, 0, null);
			tileImagesCreated = true;
		}
	}

	
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		// create tile images
		if (tileImagesCreated == false)
			createTileImages();

		// paint world
		for (int column = 0; column < noColumns; column++) {
			for (int row = 0; row < noRows; row++) {
				// Each cell is drawn at its offset plus its index times 21; the tile code itself
				// picks the image.
				if (grid[column][row] != empty)
					g.drawImage(tileImage[grid[column][row]], columnOffset
							+ column * tileSize, rowOffset + row * tileSize,
							null);
			}
		}
	}

	public void incrementLevel() {
		currentLevel++;
		// Level changes wrap around at both ends of the puzzle list.
		if (currentLevel >= puzzles.getNoLevels())
			currentLevel = 0;
		resetWorld();
	}

	public void decrementLevel() {
		currentLevel--;
		if (currentLevel < 0)
			currentLevel = puzzles.getNoLevels() - 1;
		resetWorld();
	}

	public void moveUp() {
		// Each direction passes the next cell and the cell beyond it, where a pushed box would
		// land; rows grow downward.
		makeMove(manRow - 1, manColumn, manRow - 2, manColumn, up);
	}

	public void moveDown() {
		makeMove(manRow + 1, manColumn, manRow + 2, manColumn, down);
	}

	public void moveLeft() {
		makeMove(manRow, manColumn - 1, manRow, manColumn - 2, left);
	}

	public void moveRight() {
		makeMove(manRow, manColumn + 1, manRow, manColumn + 2, right);
	}

	// man moves
	private void makeMove(int manNextRow, int manNextColumn, int manPushRow,
			int manPushColumn, int moveDirection) {
		// simple move without pushing
		if (grid[manNextColumn][manNextRow] == floor
				|| grid[manNextColumn][manNextRow] == goal) {
			// A free step turns floor into man and goal into manOnGoal, so the goal underneath the
			// man is remembered.
			if (grid[manNextColumn][manNextRow] == floor)
				grid[manNextColumn][manNextRow] = man;
			else
				grid[manNextColumn][manNextRow] = manOnGoal;
			moveStack.push(moveDirection);
			statusBar.setNoMoves(++noMoves);
		} // push
		else if ((grid[manNextColumn][manNextRow] == box || grid[manNextColumn][manNextRow] == boxOnGoal)
				&& (grid[manPushColumn][manPushRow] == floor || grid[manPushColumn][manPushRow] == goal)) {
			// A push needs a box in the next cell and floor or goal beyond it, so a box backed by
			// a wall or another box cannot move.
			if (grid[manPushColumn][manPushRow] == floor)
				grid[manPushColumn][manPushRow] = box;
			else
				grid[manPushColumn][manPushRow] = boxOnGoal;
			if (grid[manNextColumn][manNextRow] == box)
				grid[manNextColumn][manNextRow] = man;
			else
				grid[manNextColumn][manNextRow] = manOnGoal;

			moveStack.push(moveDirection + push);
			statusBar.setNoMoves(++noMoves);
			statusBar.setNoPushes(++noPushes);
		} else {
			// A blocked move plays a ding and returns early, so nothing is recorded or counted.
			sound.playDing();
			return;
		}

		// Empty the old cell, restoring the floor or goal the man stood on.
		if (grid[manColumn][manRow] == man)
			grid[manColumn][manRow] = floor;
		else
			grid[manColumn][manRow] = goal;

		manRow = manNextRow;
		manColumn = manNextColumn;

		goalReached();
	}

	/**
	 * Scans for any box not on a goal; finding one resets done, so a later completion plays tada
	 * again, e.g. after an undo.
	 */
	private void goalReached() {
		for (int i = 0; i < noColumns; i++) {
			for (int j = 0; j < noRows; j++) {
				if (grid[i][j] == box) {
					done = false;
					return;
				}
			}
		}
		if (!done) {
			sound.playTada();
			done = true;
		}
	}

	public void undoMove() {
		if (moveStack.empty())
			return;

		int move = moveStack.peek();

		// Push codes 11 to 14 reduce to directions 1 to 4.
		if (move > push)
			move -= push;

		switch (move) {
		case up:
			// Undoing up moves the man one row down; for a push, the box is pulled from the row
			// above back into the man's current cell.
			moveBack(manRow + 1, manColumn, manRow - 1, manColumn);
			break;
		case down:
			moveBack(manRow - 1, manColumn, manRow + 1, manColumn);
			break;
		case left:
			moveBack(manRow, manColumn + 1, manRow, manColumn - 1);
			break;
		case right:
			moveBack(manRow, manColumn - 1, manRow, manColumn + 1);
			break;
		}

		goalReached();
	}

	private void moveBack(int manNewRow, int manNewColumn, int manPushedRow,
			int manPushedColumn) {
		// The man's new cell was emptied by the move being undone, so it can only be floor or
		// goal.
		if (grid[manNewColumn][manNewRow] == floor)
			grid[manNewColumn][manNewRow] = man;
		else
			grid[manNewColumn][manNewRow] = manOnGoal;

		statusBar.setNoMoves(--noMoves);

		// pop removes the move being undone, and a push code means the box must be pulled back as
		// well.
		if (moveStack.pop() > push) {
			if (grid[manColumn][manRow] == man)
				grid[manColumn][manRow] = box;
			else
				grid[manColumn][manRow] = boxOnGoal;
			// The cell beyond the man is where the push left the box, so it goes back to floor or
			// goal.
			if (grid[manPushedColumn][manPushedRow] == box)
				grid[manPushedColumn][manPushedRow] = floor;
			else
				grid[manPushedColumn][manPushedRow] = goal;

			statusBar.setNoPushes(--noPushes);
		} else {
			if (grid[manColumn][manRow] == man)
				grid[manColumn][manRow] = floor;
			else
				grid[manColumn][manRow] = goal;
		}

		manRow = manNewRow;
		manColumn = manNewColumn;
	}

	public void savePosition() {
		for (int column = 0; column < noColumns; column++)
			for (int row = 0; row < noRows; row++)
				savedGrid[column][row] = grid[column][row];

		// Copies from the bottom up, so the saved stack keeps the same order and later moves do
		// not change it.
		savedMoveStack = new Stack<Integer>();
		for (int i = 0; i < moveStack.size(); i++)
			savedMoveStack.push(moveStack.elementAt(i));
		savedManRow = manRow;
		savedManColumn = manColumn;
		savedNoMoves = noMoves;
		savedNoPushes = noPushes;

		saved = true;
	}

	public void restorePosition() {
		if (!saved)
			return;
		// Copies values instead of sharing savedGrid, so the same saved position can be restored
		// more than once.
		for (int column = 0; column < noColumns; column++)
			for (int row = 0; row < noRows; row++)
				grid[column][row] = savedGrid[column][row];

		moveStack = new Stack<Integer>();
		for (int i = 0; i < savedMoveStack.size(); i++)
			moveStack.push(savedMoveStack.elementAt(i));
		manRow = savedManRow;
		manColumn = savedManColumn;
		noMoves = savedNoMoves;
		statusBar.setNoMoves(noMoves);
		noPushes = savedNoPushes;
		statusBar.setNoPushes(noPushes);
	}

	/**
	 * Writes three header lines that Sokoban.keyPressed reads by fixed prefix ("Level " is 6
	 * characters, "Moves: " is 7), then one line per stacked move, oldest first; pushes and plain
	 * moves are written the same way.
	 */
	public void writeSolution(PrintWriter pw) {
		// write headings: level, moves, pushes
		pw.println("Level " + (currentLevel + 1));
		pw.println("Moves: " + noMoves);
		pw.println("Pushes: " + noPushes);

		// write moves
		for (int i = 0; i < moveStack.size(); i++) {
			switch (moveStack.elementAt(i)) {
			case up:
			case pushUp:
				// %5d plus a space makes a 6-character prefix, e.g. "    3 Up", which
				// playbackSolutionMove strips with substring(6).
				pw.printf("%5d %s%n", i + 1, "Up");
				break;
			case down:
			case pushDown:
				pw.printf("%5d %s%n", i + 1, "Down");
				break;
			case left:
			case pushLeft:
				pw.printf("%5d %s%n", i + 1, "Left");
				break;
			case right:
			case pushRight:
				pw.printf("%5d %s%n", i + 1, "Right");
				break;
			}
		}
	}

	public void playbackSolutionMove(BufferedReader br) {
		String moveString;

		try {
			// An unrecognised direction, or a line that is short or past the end of the file, uses up
			// the press without moving.
			moveString = br.readLine();
			moveString = moveString == null || moveString.length() < 6 ? "" : moveString.substring(6);
			// Replays through the normal move methods, so pushes are worked out again from the
			// board and counted as usual.
			if (moveString.equals("Up"))
				moveUp();
			else if (moveString.equals("Down"))
				moveDown();
			else if (moveString.equals("Left"))
				moveLeft();
			else if (moveString.equals("Right"))
				moveRight();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
