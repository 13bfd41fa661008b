/**
 * The levels, each one string in the form that World.newLevel reads: every row begins with 'M';
 * '#' wall, ' ' floor, '.' goal, '$' box, '@' man, '*' box on goal, '^' a cell outside the level.
 * Each level is closed by walls and fits the 23 by 23 cells of a 500 by 500 window.
 */
public class Puzzles {

	private static final String[] levels = {
		"M#######"
		+ "M#     #"
		+ "M# $.$ #"
		+ "M# .@  #"
		+ "M#     #"
		+ "M#######",

		"M^^####"
		+ "M###  ##"
		+ "M#  $  #"
		+ "M# #.# #"
		+ "M# $.  #"
		+ "M##  @##"
		+ "M^#####",

		"M^^#####"
		+ "M###   #"
		+ "M#. $  #"
		+ "M# #.# ##"
		+ "M#  $ $ #"
		+ "M##.  @ #"
		+ "M^#######"
	};

	public String getLevel(int index) {
		return levels[index];
	}

	public int getNoLevels() {
		return levels.length;
	}
}
