/*
 * Runs one pooled enemy actor from activation to death: spawn fills an idle instance, and each
 * tick update shakes it, applies gravity checks and pending hits, counts down timers, steps the
 * handler for the current actionType and fires any pending volley. render paints the enemy and its
 * effect, advances the animation and calls think whenever an animation finishes; think picks the
 * next actionType through setState according to attackMode. takeHit turns the six-value hitInfo
 * array into damage, a knockback or stagger state and an effect. setState is the single entry for
 * state changes and does each state's setup, including scoring and item drops on death. The static
 * tables are indexed by kind (type - 1), and loadData reads the skip table before the per-enemy
 * records because the record offsets come from it.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class Enemy extends Actor {
    public boolean hasTarget; // set while the enemy is tracking the player
    public int cooldown; // attack cooldown

    /**
     * Chooses the branch of think; render passes this field into think at the end of every
     * finished animation.
     */
    public int attackMode = 0;
    public int trackTimer; // ticks left before the target is dropped
    /**
     * Base length for cooldown after an attack. spawn perturbs it once: a base of 20 becomes 20
     * plus GameUtil.randomSigned(10).
     */
    public int attackDelay;
    /**
     * Fire mode 4 in performAttack reads one angle per shot from this array, at index shotsFired;
     * think modes 7, 8 and 9 fill it with three or four angles, mirrored depending on which side
     * of the player the enemy is on.
     */
    public int[] projectileAngles;
    /**
     * Counted only for non-armored flying enemies while out of view; returning into view resets it
     * to 0.
     */
    public int idleTicks;
    /**
     * Set when spawn's armored argument is 0 or more. It blocks hits of exactly 1000 damage, the
     * hit shake, the turn toward the attacker, the mode 0 stagger and item drops, doubles the
     * post-hit lock to 10, and makes death wake other enemies through Camera.wakeEnemies.
     */
    public boolean armored;
    /**
     * Always type - 1, the row index into trackDurations, attackRange, walkSpeeds, muzzleOffsets
     * and dropTable.
     */
    public int kind;
    /**
     * Set when spawn's flying argument is 0 or more. Flying enemies skip checkFall, burst into
     * particle 6 on lethal hits and are despawned after 500 off-screen ticks unless armored.
     */
    public boolean flying;

    /**
     * Number of shorts per enemy record in enemyData, read first from the skip table.
     */
    public static int recordSize;
    /**
     * Record data for the current enemy number, recordSize shorts per record; in practice mode
     * loadEnemyInfo overwrites field 2 with 2 in every record whose field 1 is 0 or 1.
     */
    public static short[] enemyData;
    /**
     * Byte offset of each enemy number's block inside the enemyInfo resource.
     */
    public static int[] recordOffsets;

    /**
     * Copied into trackTimer by setTarget(true). think decrements it once per call, so a value of
     * 10 drops the target after ten finished animations without a new hit, while 1000 keeps it for
     * the rest of the fight.
     */
    public static final int[] trackDurations = {
            10,
            10,
            10,
            10,
            10,
            1000,
            1000,
            10,
            10,
            50,
            10,
            1000,
    };
    /**
     * Horizontal reach compared with |x - targetX| in think, widened by GameUtil.randomBelow(10)
     * on every check. For kind 0 the limit is 80 plus that roll, so a player 85 px away is in
     * range on some checks and out on others.
     */
    public static final int[] attackRange = {
            80,
            100,
            200,
            80,
            120,
            120,
            120,
            120,
            200,
            200,
            200,
            200,
    };
    /**
     * Horizontal speed passed to setVelocityX when walking; patrol doubles it and think mode 1
     * adds 1 when backing off. Kinds 2, 7 and 11 have 0.
     */
    public static final int[] walkSpeeds = {
            3,
            3,
            0,
            3,
            3,
            4,
            4,
            0,
            2,
            3,
            2,
            0,
    };
    /**
     * Four ints per kind in the same kind order as the other tables, so kind k's entry starts at
     * index k * 4.
     */
    public static final int[] sightBoxes = {
            0, -30, 480, 30,
            0, -30, 480, 30,
            0, -240, 480, 480,
            0, -30, 480, 30,
            0, -30, 480, 30,
            0, -30, 480, 30,
            0, -30, 480, 30,
            0, -30, 480, 30,
            -240, -320, 480, 320,
            -240, 0, 480, 320,
            -240, 0, 480, 320,
            -240, 0, 480, 320,
    };
    // per kind and skill: x/y offset pairs for each shot
    public static int[][][] muzzleOffsets = {
            {{36, -31}},
            {{27, -29}},
            {{11, -27}},
            {{11, -27}},
            {{20, -17}},
            {{24, -17}},
            {{11, -27}},
            {{11, -27}},
            {{11, -27}},
            {{0, 0, 0, 0, 0, 0}, {27, -32, 20, -27, 6, -31, 0, -31}},
            {{13, 15}},
            {{0, 0, 0, 0}, {17, -7, 13, 0, 0, 0}},
    };
    // per kind: possible drops when the enemy dies, -1 means nothing
    public static int[][] dropTable = {
            {0, 3, 4, 5, 8, 9, 9, 9,
                    -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
                    -1, -1, -1, -1, -1, -1, -1, -1, -1},
            {0, 1, 2, 5, 7, 8, 8, 8, 8, 9,
                    -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
                    -1, -1, -1, -1, -1, -1},
            {0, 0, 0, 0, 5,
                    -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
                    -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
                    -1},
            {1, 2, 3, 5, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 3},
            {0, 0, 0, 1, 4, 5, 7, 8, 8, 8, 8, 8, 9, 9, 9, 9,
                    -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
                    -1, -1, -1, 2},
            {0, 1, 2, 3, 4, 5, 7, 8, 8, 8, 8, 8, 9, 9, 9, 9,
                    -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
                    -1, -1, -1},
            {0, 1, 2, 3, 4, 5, 7, 8, 9,
                    -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
                    -1, -1, -1, -1, -1, -1, -1, -1},
            {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1},
            {0, 1, 2, 3, 4, 5, 7, 8, 9,
                    -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
                    -1, -1, -1, -1, -1, -1, -1},
            {0, 0, 0, 1, 2, 3, 4, 5, 7, 8, 8, 8, 8, 8, 9, 9, 9, 9,
                    -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
                    -1, -1},
            {0, 0, 0, 0, 0, 1, 2, 3, 4, 5, 7, 8, 8, 8, 8, 8, 9, 9, 9, 9,
                    -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
                    -1, -1},
            {0, 1, 4, 5,
                    -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
                    -1, -1, -1, -1, -1, -1, -1, -1, -1, -1},};

    /**
     * state -1 marks an unused enemy. spawn sets 0, and death or the off-screen timeout sets it
     * back to -1.
     */
    public Enemy() {
        // actionType 2 is the value setState treats as death, but setState is not called here, so
        // none of the death side effects (kill count, score, drop) run for a new instance.
        actionType = 2;
        state = -1;
    }

    /**
     * The slot index goes into team, and the state argument is an action type for setState, not
     * the pool marker: the field state is set to 0 to mark the instance in use. Fields are filled
     * before setState runs because its cases read type, kind, armored and invincibleTimer.
     */
    public final void spawn(int slot, int type, int state, int x, int y, int direction, int hp, int flying, int armored,
            int attackMode, int attackDelay) throws Exception {
        this.state = 0;
        this.team = slot;
        this.type = type;
        kind = this.type - 1;
        frameIndex = 0;
        setDirection(direction, true);
        this.x = x;
        this.y = y;
        // sizeTable holds a width and height pair per type, so type 3 reads indices 6 and 7.
        width = sizeTable[this.type << 1];
        height = sizeTable[(this.type << 1) + 1];
        this.maxHp = hp;
        setHp(hp);
        hitTimer = 0;
        attackCount = 0;
        // A hit still pending from the slot's last occupant is not the new enemy's.
        hitPending = false;
        shown = true;
        this.flying = flying >= 0;
        this.armored = armored >= 0;
        this.attackMode = attackMode;
        // Done once per spawn, so each enemy keeps its own fixed attack rhythm.
        this.attackDelay = attackDelay + GameUtil.randomSigned(attackDelay >> 1);
        // Later copied into lockTimer when the enemy is hit or lands. This is the lock length
        // after those states.
        invincibleTimer = 5;
        if (this.armored)
            invincibleTimer = 10;
        // swayTimer, advanceOnEnd and stunTimer are reset because the instance is reused;
        // stunTimer 10 is the flying death delay and the blink length used by tickLanding.
        swayTimer = 0;
        advanceOnEnd = true;
        stunTimer = 10;
        setState(state);
        // Derived after setState, from whatever weapon is set. spawn does not reset weapon.
        attackDef = skillLinks[this.type] [weapon];
    }

    /**
     * Every state change goes through here: it restarts the frame counter, clears any pending
     * volley, loads the animation for type and the new action type, then does the per-state setup
     * below. Action types with no case, such as 1, 13, 14 or 29, only change animation.
     */
    public final void setState(int state) {
        frameIndex = 0;
        actionType = state;
        firing = false;
        try {
            setFrameSet(animData[type], animList[type] [animIndex[type] [actionType]] [0]);
        } catch (Exception e) {
            // An index error in the animation lookup is caught and printed, so the state-specific
            // setup below still runs with the previous frame set.
            System.out.println("type=" + type + ",state=" + actionType + ",cartoonDtat.len=" + animData.length + ",cartoonList.len="
                    + animList.length + ",cartoonIndex.len=" + animIndex.length);
        }
        switch (actionType) {
        case 0:
            swayTimer = 0;
            advanceOnEnd = true;
            setVelocityXWithLevel(0, 0, 0);
            break;
        // Action type 99 starts a vertical move with pull 2 and keeps think from running when its
        // animation ends.
        case 99:
            fallAccel = 2;
            setVelocityXWithLevel(0, 4, 0);
            advanceOnEnd = false;
            break;
        case 2:// dead
            if (armored)
                Camera.wakeEnemies(true);
            // The mission is only told about the kill when the game is not paused; kill count and
            // score are updated either way.
            if (!Camera.paused)
                Camera.mission.onGameEvent(2, type);
            shown = false;
            // Returning the pool marker to -1 frees the slot for another spawn; shown is cleared
            // so render stops painting the body.
            this.state = -1;
            Camera.killCount++;
            Camera.player.score += 100;
            int mineSlot;
            // A drop needs a non-armored enemy, an existing goods pool and a free goods slot, all
            // checked before the roll; with the pool full nothing drops. The roll picks one entry
            // of the kind's dropTable row, so repeated ids weigh an item and -1 entries give
            // nothing: kind 0's row has 27 entries, 8 of them items, with id 9 listed three times.
            if (!armored && Camera.goods != null)
            {
                if ((mineSlot = Camera.findFreeSlot(Camera.goods)) >= 0) {
                    int dropKind =
                            dropTable[kind] [GameUtil
                                    .randomBelow(dropTable[kind].length)];
                    if (dropKind != -1) {
                        Camera.goods[mineSlot].place(mineSlot, dropKind, 0, x, y);
                        Camera.goods[mineSlot].gravity = 2;
                        // Negative Y is upward, so the item pops up by 5 plus a random term and
                        // drifts a random amount sideways before gravity 2 pulls it down.
                        Camera.goods[mineSlot].setVelocity(GameUtil.randomSigned(3),
                                -(GameUtil.randomSigned(5) + 5));
                    }
                }
            }
            break;
        case 3:
        case 5:
            // While lockTimer is above 0, canAct is false. update counts it down once per tick,
            // so this locks the enemy for invincibleTimer ticks (5, or 10 if armored).
            lockTimer = invincibleTimer;
            firing = false;
            setVelocityXWithLevel(0, 0, 0);
            break;
        // touchingBlock is cleared because tickKnockback ends the flight as soon as it is set;
        // left over from standing on a block, the knockback would end on its first tick.
        case 4:
            firing = false;
            setDamage(0);
            touchingBlock = false;
            break;
        case 17:
            // Falling (17) runs think only through tickFall's landing, which sets state 0.
            advanceOnEnd = false;
            setDamage(0);
            break;
        case 8:
            markRedraw(true);
            advanceOnEnd = true;
            break;
        // Action types 6 and 21 start a volley: update calls performAttack once shotTimer is 0,
        // one shot per tick, until shotCount shots are out.
        case 6:
        case 21:
            markRedraw(true);
            if (firing) {
                break;
            }
            // shotsFired is the shot counter of the volley that performAttack fires. firing
            // marks that volley as pending. update fires it once shotTimer reaches 0.
            shotsFired = 0;
            firing = true;
            advanceOnEnd = true;
            break;
        }
    }

    /**
     * The one place velocity becomes movement; the walk, wait, knockback, fall and return handlers
     * call it, and only when their state is active.
     */
    public final void advance() {
        y += velocityY;
        x += velocityX;
    }

    // reacts to the hit stored in hitInfo: hit x, hit y, side, damage, mode, effect id
    public final void takeHit() {
        int hitX = hitInfo[0];
        int hitY = hitInfo[1];
        int side = hitInfo[2];
        int dmg = hitInfo[3];
        int mode = hitInfo[4];
        int effectId = hitInfo[5];
        // These early returns skip everything below, so an ignored hit neither sets the target nor
        // plays an effect.
        if ((armored || flying) && dmg == 1000)
            return;
        if (dmg <= 0)
            return;
        // Captured before the turn below, so particles and the hit effect use the facing at the
        // moment of the hit; mode 3 later replaces it with a random side.
        int hitDirection = direction;
        setTarget(true);
        // The hit comes from the player, who is the target from now on.
        targetInfo = Camera.player.getTargetInfo();
        if (!armored && !flying) {
            // Starts a two-tick shake in shake(), during which update skips all other logic.
            shakeCount = 2;
        }
        takeDamage(dmg);
        // Ground enemies turn to face the attacker: side 1 gives direction 0 and side 0 gives
        // direction 1.
        if (!flying && !armored) {
            if (side == 1)
                setDirection(0, true);
            else if (side == 0)
                setDirection(1, true);
        }
        // mode selects the reaction. 0 is a normal hit: lethal hits send type 8 straight to
        // landing (5), burst flying enemies and knock others back; non-lethal hits stagger
        // non-armored enemies in state 3 until the animation ends.
        switch (mode) {
        case 0:
            if (hp <= 0) {
                if (type == 8) {
                    setState(5);
                    break;
                }
                if (flying) {
                    int particleSlot;
                    if ((particleSlot = Camera.findFreeSlot(Camera.particles)) >= 0) {
                        Camera.particles[particleSlot].init(6, x, y, hitDirection);
                    }
                    setState(2);
                    return;
                }
                setState(4);
                fallAccel = 1;
                // Here the direction is set equal to side, the opposite of the turn above, with
                // false as the second argument.
                if (side == 1)
                    setDirection(1, false);
                else if (side == 0)
                    setDirection(0, false);
                // fallAccel is set first because it is both the pull per tick in tickKnockback and the
                // input to calcJumpHeight.
                setVelocityXWithLevel(2, calcJumpHeight(fallAccel, 5), 0);
                advanceOnEnd = false;
                break;
            }
            if (!armored) {
                setState(3);
                swayTimer = 0;
                advanceOnEnd = false;
            }
            break;
        // Mode 1 staggers flying enemies and kills them if hp reached 0; ground enemies are always
        // knocked back, harder than in mode 0, with pull 2 and a height of 10.
        case 1:
            if (flying) {
                setState(3);
                swayTimer = 0;
                advanceOnEnd = false;
                if (hp <= 0) {
                    int particleSlot;
                    if ((particleSlot = Camera.findFreeSlot(Camera.particles)) >= 0) {
                        Camera.particles[particleSlot].init(6, x, y, hitDirection);
                    }
                    setState(2);
                }
                break;
            }
            setState(4);
            if (side == 1)
                setDirection(1, false);
            else if (side == 0)
                setDirection(0, false);
            fallAccel = 2;
            setVelocityXWithLevel(3, calcJumpHeight(fallAccel, 10), 0);
            advanceOnEnd = false;
            break;
        // Mode 2 is the highest launch: height 40 with pull 2 but only 1 sideways.
        case 2:
            setState(4);
            fallAccel = 2;
            setVelocityXWithLevel(1, calcJumpHeight(fallAccel, 40), 0);
            advanceOnEnd = false;
            break;
        // Mode 3 picks a random effect side; enemies above Y 0 get a small high launch, others a
        // long low one.
        case 3:
            setState(4);
            hitDirection = 0;
            if (GameUtil.randomBelow(100) < 50) {
                hitDirection = 1;
            }
            if (y < 0) {
                fallAccel = 1;
                setVelocityXWithLevel(1, calcJumpHeight(fallAccel, 20), 0);
            } else {
                fallAccel = 2;
                setVelocityXWithLevel(10, calcJumpHeight(fallAccel, 5), 0);
            }
            advanceOnEnd = false;
            break;
        // Mode 4: half the time an in-view enemy is flung at 50 with no lift and the effect
        // becomes 2; otherwise an in-view enemy is launched with pull 5 and height 40. Out of view
        // on the first branch no state changes. hitInfo[5] writes change only the stored hit; the
        // effect below uses the local effectId read at the top.
        case 4:
            if (GameUtil.randomBelow(100) < 50) {
                if (isInView()) {
                    effectId = 2;
                    setState(4);
                    setVelocityXWithLevel(50, 0, 0);
                    advanceOnEnd = false;
                } else
                    hitInfo[5] = 1;
            } else {
                setState(4);
                fallAccel = 5;
                setVelocityXWithLevel(10, calcJumpHeight(fallAccel, 40), 0);
                hitInfo[5] = 1;
                advanceOnEnd = false;
            }
            advanceOnEnd = false;
            break;
        // Mode 5 sets fixed speeds and leaves fallAccel at its previous value.
        case 5:
            setState(4);
            setVelocityXWithLevel(15, 30, 0);
            advanceOnEnd = false;
            break;
        default:
            break;
        }
        // Plays for every hit that got past the early returns, except a lethal mode 0 hit on a
        // flying enemy, which returns after the particle.
        effect.init(effectId, hitX, hitY, hitDirection);
    }

    // shakes the enemy sideways while shakeCount counts down
    public final boolean shake() {
        // The offset alternates +1 and -1, so an even count returns the enemy to its start. For
        // example, shakeCount 2 facing 0 moves +1, then -1.
        if (shakeCount <= 0) {
            shakeCount = 0;
            return false;
        }
        int shift = 0;
        switch (direction) {
        case 0:
            if (shakeCount % 2 == 0)
                shift = 1;
            else
                shift = -1;
            break;
        case 1:
            if (shakeCount % 2 == 0)
                shift = -1;
            else
                shift = 1;
            break;
        }
        x += shift;
        shakeCount--;
        // frameIndex is stepped back once per shake tick.
        frameIndex--;
        return true;
    }

    /**
     * Runs once per game tick. The order matters: a shake tick returns before anything else, a
     * pending hit is applied before the timers count down, and the state handler moves the enemy
     * before the off-screen check and the volley step.
     */
    public final void update() {
        if (shake())
            return;

        // Gravity is checked only when the enemy can act, so knockback, landing and locks are left
        // to their own handlers; flying enemies never fall.
        if (canAct()) {
            if (!flying) {
                checkFall();
            }
        }
        if (hitPending) {
            // A hit flagged by hitPending waits here until canAct allows it. It is not dropped
            // while the enemy is locked or being knocked back.
            if (canAct()) {
                takeHit();
                hitPending = false;
            }
        }
        if (lockTimer > 0) {
            lockTimer--;
            if (lockTimer <= 0)
                lockTimer = 0;
        }

        // cooldown counts ticks, while think, which reads it, runs only at animation ends; a
        // cooldown of 30 ticks may span several think calls.
        if (cooldown > 0) {
            cooldown--;
        }

        updateState();
        // This despawn sets state -1 without setState(2), so no kill count, score, mission event
        // or drop is produced.
        if (!armored && flying) {
            if (!isInView()) {
                idleTicks++;
                if (idleTicks >= 500) {
                    // despawn after staying off screen too long
                    state = -1;
                }
            } else {
                idleTicks = 0;
            }
        }

        // shotTimer counts down the delay between volleys and stays at 0 once spent.
        shotTimer--;
        if (shotTimer <= 0) {
            shotTimer = 0;
            if (firing)
                performAttack();
        }
    }

    /**
     * Besides drawing, render drives the AI: think runs from here, with the attackMode field as
     * its argument.
     */
    public final void render(Graphics graphics) {
        // shown acts as the visibility flag. tickLanding toggles it to blink a dying enemy. Effects
        // still paint when it is off.
        if (isInView() && shown) {
            paint(graphics);
        }

        // The effect draws even when the enemy is out of view or hidden, so hit sparks finish
        // after a death.
        effect.draw(graphics);

        nextFrame();

        // think runs once per finished animation, not once per tick, and never while shaking or
        // while advanceOnEnd is false.
        if (shakeCount <= 0 && isAnimationEnd() && advanceOnEnd)
            think(attackMode);
    }

    /**
     * Action types without a case here, such as 0, 6 and 29, get no per-tick movement, so an enemy
     * firing in state 6 stands still, while state 21 walks and can fire on the move.
     */
    public final void updateState() {
        switch (actionType) {
        case 1:
            tickWalk();
            break;
        case 8:
        case 21:
            tickWalk();
            break;
        case 4:
            tickKnockback();
            break;
        case 3:
            tickWait();
            break;
        case 5:
            tickLanding();
            break;
        case 13:
        case 17:
            tickFall();
            break;
        case 14:
            tickReturn();
            break;
        }
        // Runs after every state handler, so no handler can leave a floor-bound enemy below
        // slopeY.
        clampPosition();
    }

    // walks between the screen edges while the target is off screen
    private void patrol() {
        // The speed is set before setState(1), which does not touch velocity; state 0 would zero
        // it. Turning happens only at the camera's left edge or at its left edge plus screenWidth.
        setVelocityX(walkSpeeds[kind] * 2, 0);
        setState(1);
        if (x <= Camera.cameraX) {
            setDirection(1, true);
            return;
        }
        if (x >= Camera.cameraX + Camera.screenWidth) {
            setDirection(0, true);
        }
    }

    private void tickWalk() {
        advance();
    }

    /**
     * takeHit sets swayTimer to 0, so the first tick here already re-enables advanceOnEnd and the
     * stagger lasts until its animation ends, when think picks the next state.
     */
    private void tickWait() {
        if (flying) {
            advance();
        }
        swayTimer--;
        if (swayTimer <= 0) {
            swayTimer = 0;
            advanceOnEnd = true;
        }
    }

    private void tickKnockback() {
        advance();
        // fallAccel is the downward pull added to velocityY each tick of the knockback flight.
        velocityY += fallAccel;

        // The updated vertical speed is passed back through setVelocityX together with the
        // unchanged horizontal speed.
        setVelocityX(velocityX, velocityY);

        // a dying armored enemy is kept on screen
        if (armored && hp <= 0) {
            if (x > Camera.cameraX + Camera.screenWidth) {
                setDirection(0, false);
                setVelocityX(7, velocityY);
                x = Camera.cameraX + Camera.screenWidth;
            } else if (x < Camera.cameraX) {
                setDirection(1, false);
                setVelocityX(7, velocityY);
                x = Camera.cameraX;
            }
        }
        // The stored hit stays in hitInfo after takeHit. A mode 4 hit makes the enemy
        // bounce back from the view edges for the whole flight.
        switch (hitInfo[4]) {
        case 4:
            // The bounce gives a small lift (calcJumpHeight(1, 5)) with horizontal speed -2 or 2
            // and clamps x to the edge crossed.
            if (x > Actor.viewRight) {
                fallAccel = 1;
                setDirection(0, false);
                setVelocityXWithLevel(-2, calcJumpHeight(fallAccel, 5), 0);
                x = Actor.viewRight;
                hitInfo[5] = 1;
            } else if (x < Actor.viewLeft) {
                fallAccel = 1;
                setDirection(1, false);
                setVelocityXWithLevel(2, calcJumpHeight(fallAccel, 5), 0);
                x = Actor.viewLeft;
                hitInfo[5] = 1;
            }
            break;
        }

        // Landing is checked first through touchingBlock and onTrap. The Y floor comparison is the
        // fallback.
        if (!touchingBlock && !onTrap) {
        } else {
            setState(5);
            return;
        }
        // With onSlope set, slopeY is the floor Y. Otherwise the floor comes from
        // MapRenderer.getSelectedIndex().
        if (onSlope) {
            if (y > slopeY) {
                y = slopeY;
                setState(5);
            }
        } else if (y > MapRenderer.getSelectedIndex()) {
            y = MapRenderer.getSelectedIndex();
            setState(5);
        }
    }

    /**
     * Landing state 5. Flying enemies wait out stunTimer (10 from spawn) and then die. Ground
     * enemies are pushed down 1 px per tick until they reach a block, trap or floor; then a dead
     * one blinks out and a live one is locked and allowed to think again.
     */
    private void tickLanding() {
        boolean landed = false;
        if (flying) {
            advanceOnEnd = false;
            stunTimer--;
            if (stunTimer <= 0) {
                stunTimer = 0;
                setState(2);
                return;
            }
        } else {
            y++;
            if (!touchingBlock && !onTrap) {
                if (onSlope) {
                    if (y > slopeY) {
                        y = slopeY;
                        landed = true;
                    }
                } else if (y >= MapRenderer.getSelectedIndex()) {
                    landed = true;
                    y = MapRenderer.getSelectedIndex();
                }
            } else {
                landed = true;
            }
            if (landed) {
                if (hp <= 0)
                {
                    stunTimer--;
                    // blink before disappearing
                    shown = true;
                    // stunTimer counts 9, 8, ... 0 on landed ticks, so the body is hidden on even
                    // values and shown on odd ones, and setState(2) runs when it reaches 0.
                    if (stunTimer % 2 == 0)
                        shown = false;
                    if (stunTimer <= 0) {
                        stunTimer = 0;
                        setState(2);
                        return;
                    }
                } else {
                    // Reapplied on every landed tick; while the action type is 5 canAct is false
                    // anyway, so the lock only matters after think picks a new state.
                    lockTimer = invincibleTimer;
                    // Raises stunTimer to one less than the frame count when it is lower, so a
                    // later death blink lasts at least about one animation.
                    if (stunTimer < currentFrames.length)
                        stunTimer = currentFrames.length - 1;
                    advanceOnEnd = true;
                }
            }
        }
    }

    /**
     * Falling state 13 or 17: like the knockback flight but with a pull of fallAccel (4 when
     * started by checkFall), ending in state 0, whose setup calls setVelocityXWithLevel(0, 0, 0).
     */
    private void tickFall() {
        advance();
        setVelocityX(velocityX, velocityY + fallAccel);
        if (!touchingBlock && !onTrap) {
        } else {
            setState(0);
            return;
        }
        if (onSlope) {
            if (y > slopeY) {
                y = slopeY;
                setState(0);
            }
        } else if (y > MapRenderer.getSelectedIndex()) {
            y = MapRenderer.getSelectedIndex();
            setState(0);
        }
    }

    private void clampPosition() {
        // Larger Y is lower, so y can never exceed slopeY while onSlope is set.
        if (!onSlope || y < slopeY)
            return;
        y = slopeY;
    }

    public final void checkFall() {
        // Only when the enemy is not already moving vertically. Unsupported enemies switch to the
        // falling state 17, which tickFall lands at state 0.
        if (velocityY != 0)
            return;
        // On a slope an enemy above the slope line is placed on it instead of falling.
        if (onSlope) {
            if (y < slopeY)
                y = slopeY;
        } else {
            // Any of a block, climb zone or trap under the enemy keeps it from falling; otherwise
            // it falls only while above the MapRenderer floor Y.
            if (!touchingBlock && !inClimbZone && !onTrap && y < MapRenderer.getSelectedIndex()) {
                // start falling
                fallAccel = 4;
                setState(17);
            }
        }
    }

    /**
     * Return state 14 accelerates down by fallAccel each tick until the floor Y, then stops both
     * velocities and lets think run at the next animation end.
     */
    private void tickReturn() {
        advance();
        if (y >= MapRenderer.getSelectedIndex()) {
            velocityY = 0;
            y = MapRenderer.getSelectedIndex();
            velocityX = 0;

            if (y == MapRenderer.getSelectedIndex()) {
                advanceOnEnd = true;
            }
        } else {
            setVelocityX(velocityX, velocityY + fallAccel);
        }
    }

    public final void setTarget(boolean target) {
        // Dropping the target leaves trackTimer as it is. think has already brought it to 0 by
        // then.
        if (target)
            trackTimer = trackDurations[kind];
        hasTarget = target;
    }

    public final boolean canAct() {
        // States 4 and 5, knockback and landing, block action even when lockTimer is 0.
        if (lockTimer == 0 && actionType != 5 && actionType != 4)
            return true;
        return false;
    }

    /**
     * The skip table must load first: loadEnemyInfo indexes recordOffsets by enemyNo and uses
     * recordSize.
     */
    public static final void loadData(int enemyNo) throws Exception {
        loadSkipTable();
        loadEnemyInfo(enemyNo);
    }

    /**
     * Reads the enemy number's block: it skips that block's byte offset, reads an int count, then
     * that many shorts. The practice loop walks whole records only, so with recordSize 5 record
     * i's field 1 is at index i * 5 + 1 and a trailing partial record is ignored.
     */
    private static void loadEnemyInfo(int enemyNo) throws Exception {
        DataInputStream dis =
                new DataInputStream(Runtime.getRuntime().getClass()
                        .getResourceAsStream("/data/enemyInfo"));
        dis.skip(recordOffsets[enemyNo]);

        enemyData = new short[dis.readInt()];
        for (int i = 0; i < enemyData.length; i++)
            enemyData[i] = dis.readShort();
        if (isPracticeMode()) {
            for (int i = 0; i < enemyData.length / recordSize; i++) {
                if (enemyData[i * recordSize + 1] == 1
                        || enemyData[i * recordSize + 1] == 0) {
                    enemyData[i * recordSize + 2] = 2;
                }
            }
        }
        dis.close();
    }

    private static boolean isPracticeMode() {
        return Camera.practiceMode;
    }

    /**
     * Format of enemyInfoSkip: an int record size, an int count, then that many int offsets.
     */
    private static void loadSkipTable() throws Exception {
        DataInputStream dis =
                new DataInputStream(Runtime.getRuntime().getClass()
                        .getResourceAsStream("/data/enemyInfoSkip"));
        recordSize = dis.readInt();
        recordOffsets = new int[dis.readInt()];
        for (int i = 0; i < recordOffsets.length; i++)
            recordOffsets[i] = dis.readInt();
        dis.close();
    }

    /**
     * step records the last stage reached and is printed by the catch below.
     */
    public final void performAttack() {
        int step = 0;
        int slot = Camera.findFreeSlot(Camera.bullets);
        int targetX = 0, targetY = 0;
        try {
            if (targetInfo != null) {
                targetX = targetInfo[0];
                targetY = targetInfo[1];
            }
            step = 1;
            // Returning before the volley fields are touched leaves firing set and shotTimer
            // at 0. update retries the attack every tick until a turret slot frees up.
            if (slot < 0) {
                return;
            }
            // Volley parameters come from the actorDefs row for the current weapon: bullet object,
            // cast effect (negative for none), shots per volley, delay to the next volley with up
            // to randomBelow(5) added, and fire mode.
            int objId = actorDefs[attackDef] [0], castId =
                    actorDefs[attackDef] [1], shotCount =
                            actorDefs[attackDef] [2], shootDelay =
                                    actorDefs[attackDef] [3] + GameUtil.randomBelow(5), fireMode =
                                            actorDefs[attackDef] [4];
            // Shots cycle through these four offsets: with shotsFired 5 the index is 1, so the
            // shot moves by -5 along x when lastDirection is 2 and along y otherwise.
            int[] jitterTable = {0, -5, 3, -1};
            step = 2;
            int hasFrame = 0;
            // A bullet spawns only when the current action's skill has a frame per getSkillFrame.
            // Otherwise shotsFired does not grow and the early return below repeats the call on
            // the next tick.
            int skillId = actionSkills[type] [this.actionType];
            step = 3;
            if (skillId >= 0)
                if (getSkillFrame(skillId) >= 0)
                    hasFrame = 1;
            step = 4;
            if (hasFrame != 0) {
                // Falls back to the first offset pair once the row runs out. For example, kind 9
                // skill 1 has 4 pairs, so with shotsFired at 4, 4 * 2 >= 8 picks pair 0.
                int shotIndex =
                        shotsFired * 2 >= muzzleOffsets[kind] [weapon].length ? 0 : shotsFired;
                int offsetX =
                        muzzleOffsets[kind] [weapon] [shotIndex * 2], offsetY =
                                muzzleOffsets[kind] [weapon] [shotIndex * 2 + 1];
                // Muzzle offsets are stored for direction 1 and mirrored for direction 0.
                if (direction == 0)
                    offsetX = -offsetX;
                int shotX = x + offsetX;
                int shotY = y + offsetY;
                // small jitter between consecutive shots
                if (lastDirection == 2)
                    shotX += jitterTable[shotsFired % 4];
                else
                    shotY += jitterTable[shotsFired % 4];
                step = 5;
                switch (fireMode) {
                case 0:
                    step = 51;
                    Camera.bullets[slot].start(slot, objId, shotX, shotY, lastDirection, 1);
                    break;
                case 1: {
                    step = 52;
                    // The aim angle is taken from the enemy's own position, not the muzzle;
                    // without targetInfo the target defaults to (0, 0).
                    int angle =
                            GameUtil.angleBetween(x, y, targetX, targetY);
                    step = 53;
                    Camera.bullets[slot].startAimed(slot, objId, shotX, shotY, angle, 1);
                    break;
                }
                case 2: {
                    // Fire mode 2 passes the horizontal distance to the target, measured from the
                    // enemy's x.
                    int spearDistance = Math.abs(targetX - x);
                    step = 54;
                    Camera.bullets[slot].startAtAngle(slot, objId, shotX, shotY, lastDirection,
                            spearDistance, 1);
                    break;
                }
                case 3:
                    step = 55;
                    Camera.bullets[slot].start(slot, objId, shotX, shotY, 3, 1);
                    break;
                case 4:
                    step = 56;
                    Camera.bullets[slot].startAimed(slot, objId, shotX, shotY,
                            projectileAngles[shotsFired], 1);
                    break;
                }
                step = 6;
                if (castId >= 0)
                    effect.init(castId, shotX, shotY, lastDirection);
                shotsFired++;
            }
            // One shot per call. update calls this every tick while shotTimer is 0, so a volley of
            // shotCount shots takes shotCount ticks. After it, shotTimer is set to shootDelay, the
            // gap before the next volley.
            if (shotsFired < shotCount)
                return;
            shotTimer = shootDelay;
            shotsFired = 0;
            firing = false;
        } catch (Exception e) {
            System.out.println("debug=" + step);
            e.printStackTrace();
        }
    }

    /**
     * Called once per finished animation, and chooses the next action by attackMode. A branch that
     * breaks instead of returning leaves the current action type running and its animation plays
     * again.
     */
    public final void think(int attackMode) {
        trackTimer--;
        if (trackTimer <= 0) {
            trackTimer = 0;
            setTarget(false);
        }
        switch (attackMode) {
        // Mode 0: with the enemy out of view, patrol only with a target. In view it faces the
        // target; in range it fires when ready, otherwise one roll in ten backs away and the rest
        // idle; out of range it walks in once cooldown is spent.
        case 0:
            if (!isInView()) {
                if (hasTarget) {
                    patrol();
                    return;
                }
                break;
            }
            if (hasTarget) {
                int targetX = targetInfo[0];
                if (x < targetX)
                    setDirection(1, true);
                else
                    setDirection(0, true);
                if (Math.abs(x - targetX) <= attackRange[kind]
                        + GameUtil.randomBelow(10)) {
                    if (!firing && shotTimer <= 0) {
                        setVelocityX(0, 0);
                        setState(6);
                        cooldown = attackDelay;
                        return;
                    }
                    if (GameUtil.randomBelow(10) == 0) {
                        // back off
                        if (direction == 0)
                            setDirection(1, true);
                        else
                            setDirection(0, true);
                        setVelocityX(walkSpeeds[kind], 0);
                        setState(1);
                        cooldown = attackDelay;
                        return;
                    }
                    setState(0);
                    return;
                }
                if (cooldown <= 0) {
                    setVelocityX(walkSpeeds[kind], 0);
                    setState(1);
                    return;
                }
                setState(0);
                return;
            }
            setState(0);
            return;
        // Mode 1 keeps its distance: for kind 0 (range 80) a target 60 px away is inside range -
        // 5, so nine rolls in ten walk away at speed + 1 and the tenth fires or idles; between
        // that band and the full range it fires when ready.
        case 1:
            if (!isInView()) {
                if (hasTarget) {
                    patrol();
                    return;
                }
                break;
            }
            if (hasTarget) {
                int targetX = targetInfo[0];
                if (x < targetX)
                    setDirection(1, true);
                else
                    setDirection(0, true);
                if (Math.abs(x - targetX) <= attackRange[kind]
                        + GameUtil.randomBelow(10)) {
                    if (Math.abs(x - targetX) <= attackRange[kind] - 5) {
                        if (GameUtil.randomBelow(10) == 0) {
                            if (x < targetX)
                                setDirection(1, true);
                            else
                                setDirection(0, true);
                            if (!firing && shotTimer <= 0) {
                                setState(6);
                                cooldown = attackDelay;
                            } else {
                                setState(0);
                            }
                        } else {
                            // back off
                            if (direction == 0)
                                setDirection(1, true);
                            else if (direction == 1)
                                setDirection(0, true);

                            setVelocityX(walkSpeeds[kind] + 1, 0);
                            setState(1);
                        }
                        cooldown = attackDelay;
                        return;
                    }
                    if (!firing && shotTimer <= 0) {
                        setState(6);
                        cooldown = attackDelay;
                        return;
                    }
                    setState(0);
                    return;
                }
                setVelocityX(walkSpeeds[kind], 0);
                setState(1);
                return;
            }
            setState(0);
            return;
        // Mode 2 charges in state 8 when targetInRange is set, then waits three attackDelays;
        // while cooldown runs it stands in state 0.
        case 2:
            if (!isInView()) {
                if (hasTarget) {
                    patrol();
                    return;
                }
                break;
            }
            if (hasTarget) {
                int targetX = targetInfo[0];
                if (x < targetX)
                    setDirection(1, true);
                else
                    setDirection(0, true);

                if (cooldown > 0) {
                    setVelocityX(0, 0);
                    setState(0);
                    return;
                }

                if (targetInRange) {
                    setVelocityX(0, 0);
                    setState(8);
                    cooldown = attackDelay * 3;
                    return;
                }
                setVelocityX(walkSpeeds[kind], 0);
                setState(1);
                return;
            }
            setState(0);
            return;
        // Mode 3 never turns to face the target: it keeps walking and, when ready, fires in state
        // 21 toward the side stored in lastDirection. Out of view it keeps its current state.
        case 3:
            if (isInView()) {
                if (hasTarget) {
                    int targetX = targetInfo[0];

                    if (Math.abs(x - targetX) <= attackRange[kind]
                            + GameUtil.randomBelow(10)) {
                        setVelocityX(walkSpeeds[kind], 0);
                        if (!firing && shotTimer <= 0) {
                            if (x < targetX)
                                lastDirection = 1;
                            else
                                lastDirection = 0;
                            setState(21);
                            cooldown = attackDelay;
                            return;
                        }
                        setState(1);
                        return;
                    }
                    setVelocityX(walkSpeeds[kind], 0);
                    setState(1);
                    return;
                }
                setState(1);
                return;
            }
            break;
        // Mode 4 has no view check and never patrols, and firing sets no cooldown, so it shoots
        // whenever shotTimer is 0 and the target is in range.
        case 4:
            if (hasTarget) {
                int targetX = targetInfo[0];

                if (x < targetX)
                    setDirection(1, true);
                else
                    setDirection(0, true);
                if (Math.abs(x - targetX) <= attackRange[kind]
                        + GameUtil.randomBelow(10)) {
                    setVelocityX(0, 0);
                    if (!firing && shotTimer <= 0) {
                        setState(6);
                        return;
                    }
                    setState(0);
                    return;
                }
                break;
            }
            setState(0);
            return;
        // Mode 5 switches behaviour at half health: maxHp 100 gives a threshold of 50, below which
        // each think closes in on a roll of 30 or less on randomBelow(100) or otherwise fires with
        // a triple cooldown.
        case 5:
            if (!isInView()) {
                if (hasTarget) {
                    patrol();
                    return;
                }
                break;
            }
            if (hasTarget) {
                int targetX = targetInfo[0];
                // Below half health the enemy either closes in or fires. Above it, it alternates
                // between waiting in state 29 and dashing.
                if (hp < (maxHp >> 1)) {
                    if (cooldown > 0) {
                        setState(0);
                        return;
                    }
                    if (GameUtil.randomBelow(100) <= 30) {
                        if (x < targetX)
                            setDirection(1, true);
                        else
                            setDirection(0, true);

                        setVelocityX(walkSpeeds[kind], 0);
                        setState(1);
                        return;
                    }
                    if (x < targetX)
                        setDirection(1, true);
                    else
                        setDirection(0, true);

                    if (!firing && shotTimer <= 0) {
                        setVelocityX(0, 0);
                        setState(6);
                        cooldown = attackDelay * 3;
                        return;
                    }
                    break;
                }

                // State 29 is the charge-up. The next think after the cooldown turns it into a
                // speed 10 dash.
                if (actionType == 29) {
                    if (cooldown <= 0) {
                        setVelocityX(10, 0);
                        setState(8);
                        cooldown = attackDelay * 3;
                        return;
                    }
                    break;
                }

                if (cooldown > 0) {
                    setState(0);
                    return;
                }
                if (GameUtil.randomBelow(100) <= 50) {
                    if (x < targetX)
                        setDirection(1, true);
                    else
                        setDirection(0, true);

                    setVelocityX(walkSpeeds[kind], 0);
                    setState(1);
                    return;
                }
                if (x < targetX)
                    setDirection(1, true);
                else
                    setDirection(0, true);
                setVelocityX(0, 0);
                setState(29);
                cooldown = attackDelay * 2;
                return;
            }
            setState(0);
            return;
        // Mode 6: below maxHp / 32 (under 10 for maxHp 320) hp is zeroed and state 29 set; the
        // next think moves it to landing state 5, where a ground enemy blinks and dies. Otherwise
        // a roll of 30 or less walks it in state 8 at speed 2; any other roll only restarts the
        // cooldown.
        case 6:
            if (hasTarget) {
                int targetX = targetInfo[0];
                if (actionType == 29) {
                    setState(5);
                    return;
                }
                if (hp < (maxHp >> 5)) {
                    setState(29);
                    setHp(0);
                    return;
                }
                if (cooldown > 0) {
                    setState(0);
                    return;
                }
                if (GameUtil.randomBelow(100) <= 30) {
                    if (x < targetX)
                        setDirection(1, true);
                    else
                        setDirection(0, true);

                    setVelocityX(2, 0);
                    setState(8);
                    cooldown = attackDelay * 2;
                    return;
                }
                cooldown = attackDelay * 2;
                return;
            }
            setState(0);
            return;
        case 7: {
            // Only bounds[0] and bounds[2] are read, as the left edge and width of the view for
            // turning.
            int[] bounds = {Camera.cameraX, Camera.cameraY + 20, Camera.screenWidth, Camera.screenHeight >> 1};
            int speed = walkSpeeds[kind];
            if (hasTarget) {
                int targetX = targetInfo[0];

                // turn around at the screen edges
                if (x <= bounds[0]) {
                    // Speed doubles at an edge and doubles again below half health: walk speed 3
                    // becomes 6 and then 12.
                    speed *= 2;
                    setDirection(1, true);
                } else if (x >= (bounds[0] + bounds[2])) {
                    speed *= 2;
                    setDirection(0, true);
                }

                if (hp < (maxHp >> 1)) {
                    // second phase
                    setVelocityX(speed * 2, 0);
                    if (cooldown > 0) {
                        setState(1);
                        return;
                    }
                    // Second phase: a roll of 0 to 2 fires weapon 0 in state 21, a roll of 3 to 5
                    // fires the weapon 1 fan in state 6, and anything else keeps walking.
                    int roll = GameUtil.randomBelow(100);
                    if (roll <= 2) {
                        if (!firing && shotTimer <= 0) {
                            weapon = 0;
                            // attackDef must be re-derived whenever weapon changes, because
                            // performAttack reads the volley parameters from
                            // actorDefs[attackDef].
                            attackDef = skillLinks[type] [weapon];
                            setState(21);
                            cooldown = attackDelay;
                            return;
                        }
                        break;
                    }
                    if (roll <= 5) {
                        if (!firing && shotTimer <= 0) {
                            if (x < targetX) {
                                projectileAngles = new int[]{30, 50, 70, 90};
                            } else {
                                projectileAngles = new int[]{150, 130, 110, 90};
                            }
                            weapon = 1;
                            attackDef = skillLinks[type] [weapon];
                            setState(6);
                            cooldown = attackDelay;
                            return;
                        }
                        break;
                    }
                    setState(1);
                    return;
                }
                // first phase
                setVelocityX(speed, 0);
                // setState(1) here can be followed by setState(21) below in the same call, which
                // restarts the animation again.
                if (cooldown <= 0 && !firing) {
                    setState(1);
                }
                if (Math.abs(x - targetX) <= 30 && !firing && shotTimer <= 0) {
                    weapon = 0;
                    setState(21);
                    cooldown = attackDelay * 2;
                    return;
                }
                break;
            }
            setState(0);
            return;
        }
        // Mode 8 fires the three-angle fan with weapon 1 only below maxHp / 5 (under 20 for maxHp
        // 100) and only on a roll above 90; above that threshold a roll above 50 fires the current
        // weapon in state 6.
        case 8:
            if (hasTarget) {
                int targetX = targetInfo[0];
                if (hp < (maxHp / 5)) {
                    if (cooldown > 0) {
                        setState(0);
                        return;
                    }

                    if (GameUtil.randomBelow(100) > 90) {
                        if (x < targetX)
                            setDirection(1, true);
                        else
                            setDirection(0, true);

                        if (!firing && shotTimer <= 0) {
                            if (x < targetX)
                                projectileAngles = new int[]{50, 70, 90};
                            else
                                projectileAngles = new int[]{130, 110, 90};
                            weapon = 1;
                            attackDef = skillLinks[type] [weapon];
                            setState(21);
                            cooldown = attackDelay * 3;
                            return;
                        }
                    }
                    break;
                }
                if (cooldown > 0) {
                    setState(0);
                    return;
                }

                if (GameUtil.randomBelow(100) > 50 && !firing && shotTimer <= 0) {
                    setState(6);
                    cooldown = attackDelay * 2;
                    return;
                }
                break;
            }
            setState(0);
            return;
        // Mode 9 ignores hasTarget and targetInfo, reading the player's x directly; it fires on a
        // roll above 90 once cooldown is spent.
        case 9:
            if (cooldown > 0) {
                setState(0);
                return;
            }
            if (GameUtil.randomBelow(100) > 90 && !firing && shotTimer <= 0) {
                // The fan opens toward the player, as in modes 7 and 8.
                if (x < Camera.player.x)
                    projectileAngles = new int[]{50, 70, 90};
                else
                    projectileAngles = new int[]{130, 110, 90};

                weapon = 0;
                attackDef = skillLinks[type] [weapon];
                setState(6);
                cooldown = attackDelay * 2;
                // also knock the player back
                int[] hit = {0, 0, 0, 10, 0, 0};
                // In the order takeHit reads a hit, index 3 is damage 10 and index 4 is mode
                // 0.
                Camera.player.hitInfo = hit;
                Camera.player.hitPending = true;
                Camera.player.takeHit();
            }
            break;
        default:
            break;
        }
    }

}
