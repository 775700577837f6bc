package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * Tracks mission progress through a fixed table of 8 mission states and evaluates the start and
 * end conditions loaded from /data/task. Cursors, timer flags and tables are static, so they are
 * shared by every instance, but goodsCount and completedCount belong to each instance.
 */
public final class TaskManager {

    /* ================================================================
     *  State variables
     * ================================================================ */

    /** Index of the current mission. */
    private static int currentMission = 0;

    /** Mission index checked for completion before the step cursor advances. */
    private static int currentCondition = 0;

    /** Mission index whose dialog is shown. */
    private static int currentStep = 0;

    /** Mission IDs (stored as strings); an ID is removed when its mission ends. */
    public static Vector activeMissions = new Vector();

    /**
     * Completion state table -- one entry per mission.
     *   0=not started, 1=started, 2=completed.
     */
    public static int[] missionStates = new int[8];

    /** Number of missions that have been completed so far. */
    public int completedCount = 0;

    /* ================================================================
     *  Counters / flags
     * ================================================================ */

    public int goodsCount;       // Progress counter checked against a condition's target.
    public static boolean timedMode; // Whether the timed condition (type 8) is counting.
    public static int lastTickTime;  // Time in seconds of the last counted tick.

    /* ================================================================
     *  Mission data tables (loaded from the /data/task resource)
     * ================================================================ */

    /** First table of the task data; not read by this class. */
    public static int[][] missionTable = null;

    /**
     * Mission definitions:
     * [1]=start condition, [2]=end condition (-1 for none),
     * [5]=dialog string index, [9]=dialog entry (-1 for a random one).
     */
    public static int[][] missionDefs = null;

    /** Condition rules: [0]=type, [1]=target count or mission index, [2]=carrier type. */
    public static int[][] conditionTable = null;

    /** Dialog entries, each a pair of strings. */
    public static String[][] dialogTable = null;

    /** Dialog strings, indexed by missionDefs[..][5]. */
    public static String[] stringTable = null;

    /* ================================================================
     *  Reset / lifecycle
     * ================================================================ */

    /** Clear all task tracking state to initial values (new game). */
    public final void reset() {
        // clearState also resets the static timer fields, so a reset affects every instance.
        clearState();
        completedCount = 0;
        currentMission = 0;
        currentCondition = 0;
        currentStep = 0;
        activeMissions = new Vector();
        // The state table always has 8 entries, however many rows missionDefs holds.
        missionStates = new int[8];
    }

    /**
     * Restart a specific mission from scratch.
     * @param missionId The mission to reset; also becomes the step and condition index.
     * @param step      Not used.
     */
    public final void resetMission(int missionId, int step) {
        // Only the state goes back to 0. completedCount and activeMissions are left as they are,
        // so a mission that is reset and then completed again is counted twice.
        missionStates[missionId] = 0;
        setCurrentStep(missionId);
        setCurrentCondition(missionId);
    }

    // ================================================================
    //  Mission flow -- the core state machine
    // ================================================================

    /**
     * Update the current mission, then move the step cursor past the
     * condition mission once that mission is completed.
     */
    public final void advanceToNextMission() {
        // The update runs before the completion check, so a condition mission that completes in
        // this call moves the step cursor in the same call.
        updateMission();

        if (missionStates[getCurrentCondition()] == 2) {
            int nextId = getCurrentCondition() + 1;
            // The cursor is clamped to the last slot. For example, with 8 slots and condition
            // mission 7 completed, the step stays at 7 instead of becoming 8.
            if (nextId >= missionStates.length)
                nextId = missionStates.length - 1;
            setCurrentStep(nextId);
        }
    }

    /** Reset all per-mission counters to their initial values. */
    public final void clearState() {
        goodsCount = 0;
        timedMode  = false;
        lastTickTime = 0;
    }

    /**
     * Check whether the current mission should move from "not started" to
     * "in progress" or from "in progress" to "completed".
     */
    public final void updateMission() {
        int mission = getCurrentMission();

        // The else-if allows only one transition per call. A mission with neither a start nor an
        // end condition therefore needs two calls to go from 0 to 2.
        if (missionStates[mission] == 0) {
            // --- Check start condition ---
            boolean starts;
            if (missionDefs[mission][1] == -1) {
                // No start condition: mission begins immediately.
                starts = true;
            } else {
                // Evaluate the condition for this mission's start.
                starts = isConditionMet(missionDefs[mission][1]);
            }

            if (starts) {
                missionStates[mission] = 1;
                // Printed before onMissionStart, so the log shows the start even if the dialog
                // call throws.
                System.out.println(new StringBuffer().append("--<mission ").append(mission).append(" started>--").toString());
                onMissionStart(mission);
            }
        } else if (missionStates[mission] == 1) {
            // --- Check completion condition ---
            if (missionDefs[mission][2] != -1) {

                // A count condition that is met also clears the trap flags in Camera as a side
                // effect.
                if (isConditionMet(missionDefs[mission][2])) {
                    missionStates[mission] = 2;
                    completedCount++;
                    System.out.println(new StringBuffer().append("==<mission ").append(mission).append(" ended>==").toString());

                    // Remove this mission from the active pool.
                    for (int i = 0; i < activeMissions.size(); i++) {
                        // IDs are kept as strings and parsed back here. Only the first matching
                        // entry is removed, so a duplicated ID would stay in the pool once.
                        if (mission == Integer.parseInt(activeMissions.elementAt(i).toString())) {
                            activeMissions.removeElementAt(i);
                            break;
                        }
                    }
                    // Runs after the ID has been removed, so the active pool no longer contains
                    // this mission when the end hook runs.
                    onMissionEnd(mission);
                }
            } else {
                // No end condition: mission auto-completes immediately.
                missionStates[mission] = 2;
                completedCount++;
                System.out.println(new StringBuffer().append("++<mission ").append(mission).append(" ended>==").toString());

                for (int i = 0; i < activeMissions.size(); i++) {
                    if (mission == Integer.parseInt(activeMissions.elementAt(i).toString())) {
                        activeMissions.removeElementAt(i);
                        break;
                    }
                }
                onMissionEnd(mission);
            }
        }
    }

    // ================================================================
    //  Dialog helpers
    // ================================================================

    /**
     * Pick the dialog pair of the current mission, or a random one if the
     * mission has none assigned.
     *
     * @return the pair, or null if the randomly chosen entry is empty.
     */
    private String[] pickDialog() {
        int mission = getCurrentMission();
        String[] pair = new String[2];

        // A value of -1 selects a random entry; any other value indexes dialogTable directly. Each
        // entry is expected to hold at least two strings.
        if (missionDefs[mission][9] != -1) {
            // Mission has its own dialog entry.
            pair[0] = dialogTable[missionDefs[mission][9]][0];
            pair[1] = dialogTable[missionDefs[mission][9]][1];
        } else {
            // Pick a random entry from the table.
            int index = GameUtil.randomBelow(dialogTable.length);
            // A random entry of length 0 yields null instead of a pair.
            if (dialogTable[index].length <= 0)
                return null;

            pair[0] = dialogTable[index][0];
            pair[1] = dialogTable[index][1];
        }
        return pair;
    }

    /** Show the dialog of the current step's mission, if it has one. */
    public final void showMissionDialog() {
        int step = getCurrentStep();
        // Uses the step cursor, not the current mission, so the dialog shown can belong to a
        // different mission than the one that just started.
        if (missionDefs[step][5] != -1) {
            Camera.initDialog(missionDefs[step][5],
                    stringTable[missionDefs[step][5]]);
        }
    }

    // ================================================================
    //  Mission lifecycle callbacks
    // ================================================================

    /**
     * Called when a mission transitions from "not started" to "in progress".
     * Shows the opening dialog.
     */
    public final void onMissionStart(int missionId) {
        showMissionDialog();
    }

    /**
     * Called when a mission transitions from "in progress" to "completed".
     * Resets the counters and picks a dialog entry.
     */
    public final void onMissionEnd(int missionId) {
        // Zeroing goodsCount here makes the next mission's counter start from 0 instead of
        // inheritng the previous total.
        clearState();
        pickDialog();
    }

    // ================================================================
    //  Game-event dispatch
    // ================================================================

    /**
     * Generic game event hook.
     *
     * @param eventType   Condition type of the event.
     * @param carrierType Type of the entity involved, compared with the condition's [2].
     */
    public final void onGameEvent(int eventType, int carrierType) {
        int mission = getCurrentMission();
        // Events are always matched against the end condition (index [2]) of the current mission.
        int conditionId = missionDefs[mission][2];
        if (conditionId == -1)
            return;
        System.out.println(new StringBuffer().append("mission  id=").append(mission).append(",,conditionIndex=").append(conditionId).append(",  ,,carrierType=").append(carrierType).toString());
        switch (eventType) {
            case 0:
                // Condition type 0 = "talk to NPC".
                if (conditionTable[conditionId][0] == eventType) {
                    // An event counts only when both the condition type and the carrier type
                    // match. The early return skips the log line below.
                    if (carrierType != conditionTable[conditionId][2])
                        return;

                    // The count is raised before advanceToNextMission, so the event that reaches
                    // the target also completes the mission.
                    goodsCount++;
                    advanceToNextMission();
                    System.out.println(new StringBuffer().append("TALK_TO_NPC--goodsNum:").append(goodsCount).toString());
                }
                break;

            case 1:
                // Condition type 1 = "get goods".
                if (conditionTable[conditionId][0] == eventType) {
                    if (carrierType != conditionTable[conditionId][2])
                        return;

                    goodsCount++;
                    advanceToNextMission();
                    System.out.println(new StringBuffer().append("GET_GOODS--goodsNum:").append(goodsCount).toString());
                }
                break;

            case 2:
                // Condition type 2 = "kill enemies".
                if (conditionTable[conditionId][0] == eventType) {
                    if (carrierType != conditionTable[conditionId][2])
                        return;

                    goodsCount++;
                    advanceToNextMission();
                    System.out.println(new StringBuffer().append("KILL_ENEMY--goodsNum:").append(goodsCount).toString());
                }
                break;

            case 6:
                // Condition type 6 = "destroy traps".
                if (conditionTable[conditionId][0] == eventType) {
                    if (carrierType != conditionTable[conditionId][2])
                        return;

                    goodsCount++;
                    advanceToNextMission();
                    System.out.println(new StringBuffer().append("DESTROY_TRAP--goodsNum:").append(goodsCount).toString());
                }
                break;
            // The timed case ignores carrierType and does not raise goodsCount itself. The
            // increment happens inside isConditionMet.
            case 8:
                // Timed condition: only advances while the timer is running.
                if (conditionTable[conditionId][0] == eventType && timedMode)
                    advanceToNextMission();
                break;

            default:
                break;
        }
    }

    /**
     * Evaluate whether a single condition rule is satisfied.
     *
     * @param conditionId Index into conditionTable.
     * @return true if the condition is met, false otherwise.
     */
    public final boolean isConditionMet(int conditionId) {
        // Any type not handled below returns false, so that condition never triggers.
        switch (conditionTable[conditionId][0]) {
            case 7:
                // Check whether a specific mission has been completed.
                return missionStates[conditionTable[conditionId][1]] == 2;

            case 0: // -- count check
            case 1: // -- count check
            case 2: // -- count check
            case 6: // -- count check
                // A target of 0 or less is met as soon as it is checked.
                if (goodsCount >= conditionTable[conditionId][1]) {
                    Camera.resetTrapFlags();
                    return true;
                }
                break;
            case 8: // -- timed: one count per elapsed second
                if (timedMode) {
                    int nowSeconds = (int) (System.currentTimeMillis() / 1000);
                    // goodsCount rises by at most 1 per call. If calls arrive 3 seconds apart,
                    // those 3 seconds add only 1. Because lastTickTime starts at 0, the first call
                    // while timed always counts.
                    if (nowSeconds > lastTickTime) {
                        goodsCount++;
                        lastTickTime = nowSeconds;
                    }

                    if (goodsCount >= conditionTable[conditionId][1]) {
                        Camera.resetTrapFlags();
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    /** Enable or disable the countdown timer mode. */
    public final void setTimedMode(boolean enabled) {
        timedMode = enabled;
    }

    // ================================================================
    //  Accessors
    // ================================================================

    public final int getCurrentMission() {
        return currentMission;
    }

    public final void setCurrentMission(int mission) {
        currentMission = mission;
    }

    public final int getCurrentCondition() {
        return currentCondition;
    }

    public final void setCurrentCondition(int condition) {
        currentCondition = condition;
    }

    public final int getCurrentStep() {
        return currentStep;
    }

    public final void setCurrentStep(int step) {
        // A step past the end is silently ignored and the old step is kept. Negative values are
        // not rejected.
        if (step < missionStates.length)
            currentStep = step;
    }

    /** Return a snapshot of all currently active mission IDs. */
    public final int[] getActiveMissions() {
        // The result is a new array, so changing it does not affect the pool.
        String[] stringIds = new String[activeMissions.size()];
        activeMissions.copyInto(stringIds);
        int[] result = new int[stringIds.length];
        for (int i = 0; i < result.length; i++)
            result[i] = Integer.parseInt(stringIds[i]);
        return result;
    }

    /** Add a mission to the active pool. */
    public final void addActiveMission(int missionId) {
        activeMissions.addElement(new StringBuffer().append(missionId).toString());
    }

    // ================================================================
    //  Data loading (from the /data/task resource)
    // ================================================================

    /** Load all task-related data tables from the binary resource file. */
    public static final void loadTaskData() {
        // The file is read in a fixed order: five sections, each starting with a count. Each int
        // row is preceded by its length, and strings are in DataInput UTF format. The section
        // order here must match the file exactly.
        try {
            // Parse the raw binary stream sequentially.
            DataInputStream input = new DataInputStream(Runtime.getRuntime().getClass()
                    .getResourceAsStream("/data/task"));

            // Section 1: missionTable
            // Each table is assigned as soon as its section starts, so a failure partway leaves
            // the earlier tables loaded and the later ones unchanged.
            missionTable = new int[input.readInt()][];
            for (int i = 0; i < missionTable.length; i++) {
                missionTable[i] = new int[input.readInt()];
                for (int j = 0; j < missionTable[i].length; j++)
                    missionTable[i][j] = input.readInt();
            }

            // Section 2: Mission definitions (missionDefs)
            missionDefs = new int[input.readInt()][];
            for (int i = 0; i < missionDefs.length; i++) {
                missionDefs[i] = new int[input.readInt()];
                for (int j = 0; j < missionDefs[i].length; j++)
                    missionDefs[i][j] = input.readInt();
            }

            // Section 3: Condition rules (conditionTable)
            conditionTable = new int[input.readInt()][];
            for (int i = 0; i < conditionTable.length; i++) {
                conditionTable[i] = new int[input.readInt()];
                for (int j = 0; j < conditionTable[i].length; j++)
                    conditionTable[i][j] = input.readInt();
            }

            // Section 4: Dialog entries (dialogTable)
            dialogTable = new String[input.readInt()][];
            for (int i = 0; i < dialogTable.length; i++) {
                dialogTable[i] = new String[input.readInt()];
                for (int j = 0; j < dialogTable[i].length; j++)
                    dialogTable[i][j] = input.readUTF();
            }

            // Section 5: Dialog strings (stringTable)
            stringTable = new String[input.readInt()];
            for (int i = 0; i < stringTable.length; i++)
                stringTable[i] = input.readUTF();

            input.close();
        } catch (Exception e) {
            // Any failure, including a missing resource (getResourceAsStream returns null, and the
            // first read then throws), ends up here and is only logged.
            System.out.println(new StringBuffer().append("load_Task_Data_error").append(e).toString());
        }
    }
}
