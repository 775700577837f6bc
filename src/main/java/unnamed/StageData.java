/*
 * Holds stage data in static tables: stageParams, a flat run of 39 shorts given to Enemy, and
 * stageTable, with one int row per stage. setStage records the current stage and its step count,
 * startStage resets the camera for play, and applyParams hands the parameters to Enemy.
 */
package unnamed;

public final class StageData {
	public static final short[] stageParams = new short[]{
		    1, 3, 1, 1, 300, 245, 0, 1, -1, -1, 0, 10, 300, 5, 3, 1, 1, 350, 245, 0,
		    1, -1, -1, 2, 10, 300, 6, 3, 1, 1, 950, 200, 0, 1000, -1, 0, 5, 10,
		    800 };
	
    public static final int[][] stageTable = new int[][]{
    		new int[]{0, 0, 0, 2, 0, 1, 2, 1, 2, 2, 2, 3},
    		new int[0]
    	};
	
	/**
	 * stageIndex selects a stageTable row, and setStage sets stageStepCount from that row.
	 */
	public static int stageIndex;
	public static int stageStepCount;

	static {
		// These tables are built but never read.
		int[][] blankRows = {new int[0], new int[0]};
		int[][] columnRows = {{0, 0, 0}, {0, 0, 1}, {0, 0, 2}};
		int[][] indexRows = {{0}, {1}, {2}};
		int[][] blankRowsB = {new int[0], new int[0]};
		int[][] rangeRows = {{1, 10}, {1, 1}};
		int[][] moveRows = {
				{1, 0, 4, 0, 0, 180, 0, 150},
				{0, 1, 4, 0, 0, 120, 0, 150},
				{1, 0, 4, 0, 0, 180, 0, 149},
				{1, 0, 0, 0, 3, 160, 0, 161},
				{1, 0, 0, 0, -3, 160, 0, 160},
				{0, 0, 4, 0, 0, 140, 0, 150}};
		int[][] leadRows = {{1, 0, 0, 0, 0, 0, 0, 150}, new int[0]};
		int[][] trailRows = {{1, 0, 0, 0, 0, 0, 0, 150}, {0, 0, 0, 0, 0, 0, 0, 150}};
		int[][][] scriptRows = {
				{{4, 0}, {3, 0}, {1, 0}, {3, 0}, {4, 1}, {3, 0}, {1, 1}, {5, 2}, {3, 1}, {6, 0}, {7, 0}, {8, 0},
						{9, 0}, {10, 0}, {7, 1}, {8, 1}, {9, 1}, {11, 1}, {4, 5}, {12, 1}, {3, 0}, {1, 2}, {13, 0}, {14, 0}},
				{{-1, 0}, {-1, 0}, {-1, 0}, {0, 0}, {-1, 0}, {-1, 0}, {-1, 0}, {-1, 0}, {-1, 0}, {4, 3}, {3, 1},
						{-1, 0}, {-1, 0}, {-1, 0}},
				{{-1, 0}, {-1, 0}, {-1, 0}, {0, 1}, {-1, 0}, {-1, 0}, {-1, 0}, {-1, 0}, {-1, 0}, {-1, 0}, {-1, 0},
						{-1, 0}, {-1, 0}},
				{{-1, 0}, {-1, 0}, {-1, 0}, {0, 2}, {-1, 0}, {-1, 0}, {-1, 0}, {-1, 0}, {-1, 0}, {4, 4}, {3, 1},
						{-1, 0}, {-1, 0}, {-1, 0}}};
		String[] dialogLines = {"0\u2026\u2026\uff1f\uff1f\uff1f\uff01\uff01\uff01",
				"0\u770b\u60c5\u51b5\u4f3c\u4e4e\u662f\u4e2d\u57cb\u4f0f\u4e86\uff0c\u8fd9\u4e9b\u5bb6\u4f19\u679c\u7136\u662f\u65e0\u6240\u4e0d\u5728\u554a\u3002\f2\u53ef\u6076\u7684\u4eba\u7c7b\uff0c\u8fd9\u56de\u770b\u4f60\u5f80\u54ea\u8dd1\u3002\f0\u53ea\u51ed\u4f60\u4eec\u8fd9\u51e0\u53ea\u5f31\u5c0f\u7684\u5730\u7cbe\u5c31\u60f3\u56f0\u4f4f\u6211\uff1f\f2\u5c45\u7136\u6562\u5c0f\u770b\u6211\u4eec\uff0c\u6740\u4e86\u8fd9\u4e2a\u4eba\u7c7b\uff01",
				"2\u54fc\uff0c\u6211\u4eec\u8d70\u7740\u77a7\uff01\u64a4\u9000\uff01\uff01\uff01\f0\u2026\u2026",
				"0\u603b\u7b97\u628a\u4efb\u52a1\u5b8c\u6210\u4e86\uff0c\u8be5\u56de\u8425\u5730\u597d\u597d\u4f11\u606f\u51e0\u5929\u4e86\u3002"};
	}

	public static final void setStage(int stage) {
		Camera.gameState = 6;
		stageIndex = stage;
		// Each step takes three ints, so stage 0's 12 entries give 4 steps and stage 1's empty row
		// gives 0. Any stage other than 0 or 1 throws ArrayIndexOutOfBoundsException.
		stageStepCount = stageTable[stageIndex].length/3;
	}

	public static final void startStage() {
	    Camera.paused = false;
	    Camera.resetLife();
	    Camera.setGameMode(0);
	}
	
    public static final void applyParams() {
        // This assigns the array reference, so Enemy.enemyData and stageParams are the same array
        // and a write through either one is seen by both.
        Enemy.enemyData = stageParams;
    }
}
