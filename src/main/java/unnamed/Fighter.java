/*
 * Runs one player fighter as a state machine keyed by actionType. Each tick, update applies a
 * pending hit through takeHit, moves, checks for a fall, refills mp, counts down invincibility,
 * runs the per-action motion in updateMovement and drives weapon bursts through fireWeapon.
 * tickState turns Camera key input into state changes. setState enters an action and sets up its
 * motion, while setDamage stores a follow-up action in queuedState, which render enters once the
 * animation ends with advanceOnEnd set. Every landing test uses the same inputs: onSlope and
 * slopeY, touchingBlock, onTrap, inClimbZone, and map.getSelectedIndex() as the ground line.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Fighter extends Actor {

    /**
     * Remaining shots per weapon slot, indexed by the current weapon. Only ids 0 to 2
     * exist.
     */
    public int[] ammo = new int[3];
    /**
     * Bombs left. setState(9) and setState(12) each use one only when a bullet slot is free, and
     * the input handlers enter those states only while this is above 0.
     */
    public int bombCount;
    /**
     * Step counter for advanceStage: the first call moves it from 0 to 1, and later calls leave it
     * at 1.
     */
    public int stage;
    /**
     * Set by startWalkIn and cleared by walkIn once the fighter passes 30 right of the camera.
     */
    public boolean walkingIn;
    /**
     * Set by markDashing and cleared by endLanding once actionType is back to 0.
     */
    public boolean dashing;
    public boolean guarding;
    public int score;
    /**
     * Invincibility ticks left; canAct is false while this is not 0.
     */
    public int unbeatCount;
    public MapRenderer map;

    /**
     * Places the fighter and starts it in the given state: slot goes to team, kind to type, and
     * width and height come from the kind's pair in sizeTable. setDamage(0) clears any queued
     * action before setState, so a leftover queue cannot replace the new state at the first
     * animation end.
     */
    public final void configure(int slot, int kind, int state, int x, int y, int dir) throws Exception {
        this.team = slot;
        this.type = kind;
        this.frameIndex = 0;
        this.setDirection(dir, true);
        this.x = x;
        this.y = y;
        
        // Offsets come in pairs per kind, so kind 3 reads sizeTable[6] and sizeTable[7].
        this.width = sizeTable[this.type << 1];
        this.height = sizeTable[(this.type << 1) + 1];
        
        this.setHp(hp);
        
        this.setMp(mp);
        
        // stunTimer 10 is the blink countdown updateDying runs after a lethal fall, and
        // invincibleTimer 5 is the number of invincible ticks granted after a fall the fighter
        // survives.
        shown = true;
        stunTimer = 10;
        invincibleTimer = 5;
        
        swayTimer = 0;
        advanceOnEnd = true;
        walkingIn = false;
        dashing = false;
        guarding = false;
        stage = 0;
        hurt = false;
        crouching = false;
		
        this.setDamage(0);
        this.setState(state);
    }

    /**
     * Full heal to 100 hp, empty mp with a 200 cap, 10 bombs and weapon 0. selectWeapon then
     * reloads weapon 0's ammo and attack data, which is why weapon must be set before the call.
     */
    public final void resetStats() {
        this.maxHp = 100;
        this.setHp(this.maxHp);
        this.maxMp = 200;
        this.setMp(0);
        this.lockTimer = 0;
        this.pendingHits = 0;
        this.hitTimer = 0;
        this.bombCount = 10;
        this.weapon = 0;
        this.selectWeapon(this.weapon);
    }

    /**
     * Maps a requested state to its hurt variant while hurt is set: 0 to 24, 1 to 25, 3 and 4 to
     * 28, 6 to 26, and 21 to 27. Any other state yields -1, and setState then restarts the current
     * action instead of switching, so a hurt fighter asked for 13 keeps its present action.
     */
    private int hurtStateFor(int state) {
        int id = -1;
        switch (state) {
            case 0:
                id = 24;
                break;
            case 1:
                id = 25;
                break;
            case 3:
            case 4:
                id = 28;
                break;
            case 6:
                id = 26;
                break;
            case 21:
                id = 27;
                break;
        }
        return id;
    }

    /**
     * queuedState is the action render enters at the next animation end when advanceOnEnd is set.
     * A value of 0 means fall back to idle, or to crouch 10 when crouching. Many handlers call
     * this every tick with their own state so that the same action loops.
     */
    public final void setDamage(int damage) {
        this.queuedState = damage;
    }

    /**
     * Starts an action and loads its frames. frameIndex and shakeCount always restart at 0.
     */
    public final void setState(int newState) {
        this.frameIndex = 0;
        // The current action is the default target. It is kept when a hurt fighter requests a
        // state that has no hurt variant.
        int target = this.actionType;
        
        if (this.hurt) {
            if (this.hurtStateFor(newState) >= 0) {
                target = this.hurtStateFor(newState);
            }
        } else {
            target = newState;
        }

        this.shakeCount = 0;

        switch (target) {
            // Grounded rest states. Horizontal speed and fallAccel go to 0 and the queue is
            // cleared, so the animation end lands back on the default idle or crouch.
            case 0:
            case 10:
            case 8:
                this.swayTimer = 0;
                this.advanceOnEnd = true;
                this.setVelocityX(0, 0);
                this.fallAccel = 0;
                this.setDirection(this.facing, true);
                this.droppingThrough = false;
                this.setDamage(0);
                break;
            // Sway states stand still and clear the queue, so they end in idle.
            case 3:
            case 28:
                this.setVelocityX(0, 0);
                this.setDamage(0);
                break;
            // Dying state 5 cancels any burst in progress, so update stops calling fireWeapon.
            case 5:
                this.firing = false;
                this.setVelocityX(0, 0);
                this.setDamage(0);
                break;
            // State 2 hides the fighter and asks Camera to revive the hero 20 left of the camera
            // at the current y. If that throws, the exception is printed and the state still
            // becomes 2.
            case 2:
                this.shown = false;
                try {
                    Camera.reviveHero(Camera.cameraX - 20, this.y);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
                
            // Shooting states. When targetInRange is set, the grounded ones (6, 7, 11, 21) are
            // redirected to 8 by a recursive call that sets actionType and frames itself, hence
            // the return. Otherwise a burst starts only if none is running, so re-entering a
            // shooting state mid-burst leaves the running burst alone.
            case 6:
            case 7:
            case 11:
            case 14:
            case 15:
            case 21:
            case 30:
                if (this.targetInRange && target != 14 && target != 15 && target != 30) {
                    this.setState(8);
                    return;
                }
                if (!this.firing) {
                    this.firing = true;
                    this.advanceOnEnd = true;
                }
                break;
            // Bomb throws, standing (9) and crouched (12), stop all motion first.
            case 9:
            case 12:
                this.setVelocityXWithLevel(0, 0, 0);
                this.fallAccel = 0;
                this.setDirection(this.facing, true);
                // A bomb is thrown, and counted, only if a turret slot is free; with none,
                // bombCount stays unchanged. It spawns 40 above the fighter's y.
                int slot = Camera.findFreeSlot(Camera.bullets);
                if (slot >= 0) {
                    this.bombCount--;
                    Camera.bullets[slot].start(slot, 3, this.x, this.y - 40, this.lastDirection, 0);
                }
                break;
            case 13:
                this.advanceOnEnd = false;
                this.fallAccel = 3;
                // fallAccel 3 is the per-tick change that updateAirborne adds to velocityY during this
                // state.
                this.setVelocityXWithLevel(0, calcJumpHeight(this.fallAccel, 70), 0);
                this.crouching = false;
                break;
            // Falling. advanceOnEnd is off so the animation end never leaves the fall;
            // updateAirborne ends it on landing. checkFall sets fallAccel 4 before entering this
            // state.
            case 17:
                this.crouching = false;
                this.advanceOnEnd = false;
                this.setDamage(0);
                break;
            // Climbing at rest queues itself (22), so the animation end re-enters it rather than
            // dropping to idle.
            case 22:
                this.swayTimer = 0;
                this.advanceOnEnd = true;
                this.setVelocityX(0, 0);
                this.fallAccel = 0;
                this.setDirection(this.facing, true);
                this.setDamage(22);
                break;
            // Climbing while moving queues 22, the climbing rest state, as its fallback.
            case 23:
                this.advanceOnEnd = true;
                this.setDamage(22);
                break;
            // Hurt idle removes horizontal speed and pull. updateMovement still runs
            // updateAirborne for it, so with fallAccel 0 only the landing checks take effect.
            case 24:
                this.swayTimer = 0;
                this.advanceOnEnd = true;
                this.setVelocityXWithLevel(0, 0, 0);
                this.fallAccel = 0;
                break;
            case 26:
                this.advanceOnEnd = true;
                break;
        }

        this.actionType = target;
        // Frames are picked by kind, action and current weapon, so actionType must have an entry
        // in animIndex for this kind.
        this.setFrameSet(animData[this.type], animList[this.type][animIndex[this.type][this.actionType]][this.weapon]);
    }

    /**
     * Vertical motion is always applied; horizontal motion only where Camera.canMove allows it.
     */
    public final void move() {
        this.y += this.velocityY;
        if (Camera.canMove(this.x, this.velocityX)) {
            this.x += this.velocityX;
        }
    }

    /**
     * Applies the pending hit stored in hitInfo[0..5]. A damage of zero or less leaves the
     * fighter untouched.
     */
    public final void takeHit() {
        int hitX = this.hitInfo[0];
        int hitY = this.hitInfo[1];
        int side = this.hitInfo[2];
        int damage = this.hitInfo[3];
        int hitType = this.hitInfo[4];
        int effectId = this.hitInfo[5];

        System.out.println( new StringBuffer("被攻击伤害=").append(damage).toString() );
        if (damage > 0) {
            // Face towards the attacker
            if (side == 1) {
                this.setDirection(0, true);
            } else if (side == 0) {
                this.setDirection(1, true);
            }

            this.effect.init(effectId, hitX, hitY, this.direction);
            // The shakeCount of 2 set here is reset to 0 by the setState calls below, so every
            // sway starts from parity 0.
            this.shakeCount = 2;
            this.takeDamage(damage);
            System.out.println(new StringBuffer("blood:").append(this.hp).toString());
            
            // Only hitType 0 and 1 change the state. Any other value applies the damage and effect
            // and leaves the action as it was.
            switch (hitType) {
                case 0:
                    // A lethal hit knocks back with fallAccel 1 and an airborne hit with fallAccel 2.
                    // Otherwise the fighter sways in place, with swayTimer counting down from 5.
                    if (this.hp <= 0) {
                        this.hurt = false;
                        this.setState(4);
                        this.fallAccel = 1;
                        this.setVelocityXWithLevel(2, calcJumpHeight(this.fallAccel, 5), 0);
                        this.advanceOnEnd = false;
                        return;
                    }
                    if (this.velocityY != 0) {
                        this.advanceOnEnd = false;
                        this.setState(4);
                        // The knockback then sets direction 1 for side 1 and direction 0 for side
                        // 0, the opposite of the facing set above, passing false.
                        if (side == 1) {
                            this.setDirection(1, false);
                        } else if (side == 0) {
                            this.setDirection(0, false);
                        }
                        this.fallAccel = 2;
                        this.setVelocityXWithLevel(0, calcJumpHeight(this.fallAccel, 5), 0);
                       return;
                    }
                    // While hurt, hurtStateFor turns this 3 into 28, and updateSway moves both the
                    // same way.
                    this.setState(3);
                    this.swayTimer = 5;
                    this.advanceOnEnd = false;
                    return;

                // A fighter that is not yet hurt is always knocked into state 4, whatever its hp.
                // The velocity is set before setState(4) and survives it because setState has no
                // setup branch for 4.
                case 1:
                    System.out.println("被攻击摔倒~~~");
                    if (!this.hurt) {
                        this.fallAccel = 1;

                        this.setVelocityXWithLevel(2, calcJumpHeight(this.fallAccel, 5), 0);
                        this.setState(4);
                        if (side == 1) {
                            this.setDirection(1, false);
                        } else if (side == 0) {
                            this.setDirection(0, false);
                        } else {
                            this.setDirection(this.direction, false);
                        }
                        this.advanceOnEnd = false;
                        return;
                    }

                    if (this.hp <= 0) {
                        // hurt is cleared before setState(4) so hurtStateFor does not remap the
                        // knockback to 28.
                        this.hurt= false;
                        this.fallAccel = 1;
                        this.setVelocityXWithLevel(2, calcJumpHeight(this.fallAccel, 5), 0);
                        this.setState(4);
                        if (side == 1) {
                            this.setDirection(1, false);
                        } else if (side == 0) {
                            this.setDirection(0, false);
                        } else {
                            this.setDirection(this.direction, false);
                        }
                        this.advanceOnEnd = false;
                        return;
                    }

                    // A hurt fighter that survives only sways, as state 28, with a swayTimer of 5.
                    this.setState(3);
                    this.swayTimer = 5;
                    this.advanceOnEnd = false;
                    break;
            }
        }
    }

    /**
     * While on a slope, y is never allowed past slopeY.
     */
    private void clampToBound() {
        if (this.onSlope && this.y >= this.slopeY) {
            this.y = this.slopeY;
        }
    }

    /**
     * Starts a fall when the fighter stands with nothing under it. This runs only with zero
     * vertical speed and outside jump 13 and fall 17. On a slope, y snaps to slopeY when it is
     * less. Otherwise, with no block, climb zone or trap and y still less than
     * map.getSelectedIndex(), the fighter enters 17 with fallAccel 4.
     */
    public final void checkFall() {
        if (this.velocityY == 0 && this.actionType != 17 && this.actionType != 13) {	
            if (this.onSlope) {
                if (this.y < this.slopeY) {
                    this.y = this.slopeY;
                    return;
                }
            } else if (!this.touchingBlock && !this.inClimbZone && !this.onTrap && this.y < this.map.getSelectedIndex()) {
                this.fallAccel = 4;
                this.setState(17);
            }
        }
    }
	
    public final void startWalkIn() {
            this.walkingIn = true;
    }		

    public final void markDashing() {
        this.dashing = true;
    }

    /**
     * Scripted entry, run each tick: faces direction 1, moves at 4 and queues running state 1.
     * With cameraX 100, walkingIn clears once x reaches 131.
     */
    public final void walkIn() {
        this.setDirection(1, true);
        this.setVelocityX(4, this.velocityY);
        this.setDamage(1);
        if (this.x > Camera.cameraX + 30) {
            this.walkingIn = false;
        }
    }

    /**
     * Lands a dash by moving in direction 1 at 4 while updateAirborne pulls down by 1 per tick.
     * updateAirborne sets state 0 on landing, and dashing clears after that.
     */
    public final void endLanding() {
        this.setDirection(1, true);
        this.setVelocityX(4, this.velocityY);
        this.fallAccel = 1;
        this.updateAirborne();
        if (this.actionType == 0) {
            this.dashing = false;
        }
    }

    /**
     * The first call only moves stage from 0 to 1, with speed 0. Each later call moves at 6 in
     * direction 1. Both queue running state 1.
     */
    public final void advanceStage() {
        int speed = 0;

        if (this.stage == 0) {
            this.stage++;
        } else if (this.stage == 1) {
            speed = 6;
        }

        this.setDirection(1, true);
        this.setVelocityXWithLevel(speed, 0, 0);
        this.setDamage(1);
    }

    /**
     * Reads input for the current action. Sway 3, knockback 4 and any state not listed take no
     * input.
     */
    public final void tickState() {
        switch (this.actionType) {
            case 0:
            case 19:
            case 24:
                this.handleIdleState();
                return;
            case 1:
            case 25:
                this.handleRunState();
                return;
            case 3:
                return;
            case 4:
                    return;
            case 6:
                this.handleShootState();
                return;
            case 7:
                this.handleShootUpState();
                return;
            case 10:
                this.handleCrouchState();
                return;
            case 11:
                this.handleCrouchShootState();
                return;
            case 13:
            case 17:
            case 20:
            case 33:
                this.handleAirState();
                return;
            case 14:
            case 15:
            case 30:
                this.handleAirShootState();
                return;
            case 18:
                this.handleCrawlState();
                return;
            case 21:
                this.handleRunShootState();
                return;
            // Climbing at rest: keys 1, 2, 4 and 8 set directions 2, 3, 0 and 1 and start moving
            // (23). With none of them held, the rest state stays queued.
            case 22:
                if (Camera.isKeyHeld(1)) {
                    this.setDirection(2, true);
                    this.setState(23);
                    return;
                }
                if (Camera.isKeyHeld(2)) {
                    this.setDirection(3, true);
                    this.setState(23);
                    return;
                }
                if (Camera.isKeyHeld(4)) {
                    this.setDirection(0, true);
                    this.setState(23);
                    return;
                }
                if (Camera.isKeyHeld(8)) {
                    this.setDirection(1, true);
                    this.setState(23);
                    return;
                }
                this.setDamage(22);
                return;
            // Climbing while moving, one step per tick: key 1 gives velocity (0, -1), 2 gives (0,
            // 1), 4 gives (-1, 0) and 8 gives (1, 0). Releasing every direction key returns to 22
            // and stops.
            case 23:
                if (Camera.isKeyHeld(1)) {
                    this.setVelocityX(0, -1);
                    this.setDirection(2, true);
                    this.setDamage(23);
                    return;
                }
                if (Camera.isKeyHeld(2)) {
                    this.setVelocityX(0, 1);
                    this.setDirection(3, true);
                    this.setDamage(23);
                    return;
                }
                if (Camera.isKeyHeld(4)) {
                    this.setVelocityX(-1, 0);
                    this.setDirection(0, true);
                    this.setDamage(23);
                    return;
                }
                if (Camera.isKeyHeld(8)) {
                    this.setVelocityX(1, 0);
                    this.setDirection(1, true);
                    this.setDamage(23);
                    return;
                }
                this.setState(22);
                this.setDamage(22);
                this.setVelocityX(0, 0);
                return;
        }

    }

    /**
     * Several setState calls can run in one tick, and the last one decides actionType. Holding 16
     * and 8 enters 6, which starts a burst, and then 1, so the fighter runs while the burst
     * continues. A jump press (32) or a bomb press (2048 with bombs left) overrides both and
     * returns.
     */
    private void handleIdleState() {
        if (Camera.isKeyHeld(16) && !this.firing) {
            if (this.lastDirection == 2) {
                this.setState(7);
            } else {
                this.setState(6);
            }
        }

        // Key 1 queues 19 for the animation end; inside a climb zone it starts climbing at once.
        if (Camera.isKeyHeld(1)) {
            this.crouching = false;
            this.setDirection(2, true);
            this.setDamage(19);
            if (this.inClimbZone) {
                this.setState(23);
            }
        } else if (Camera.isKeyHeld(2)) {
            this.setDirection(this.facing, true);
            this.crouching = true;
            this.setState(10);
        } else if (Camera.isKeyHeld(4)) {
            this.setDirection(0, true);
            this.setVelocityXWithLevel(-4, this.velocityY, 0);
            this.setState(1);
        } else if (Camera.isKeyHeld(8)) {
            this.setDirection(1, true);
            this.setVelocityXWithLevel(4, this.velocityY, 0);
            this.setState(1);
        }

        if (Camera.isKeyPressed(32)) {
            this.crouching = false;
            this.setState(13);
            return;
        }

        if (Camera.isKeyPressed(2048)) {
            if (this.bombCount > 0) {
                this.setDirection(this.facing, true);
                this.setState(9);
                return;
            }
        } else {
            Camera.isKeyPressed(256);
        }
    }

    /**
     * Crouching: key 1 stands up, and without key 2 held, keys 4 or 8 crawl (18) at speed 2.
     * Pressing key 2 sets droppingThrough and, inside a climb zone, enters 23. Otherwise a press
     * can start jump 13 or a crouched bomb throw 12.
     */
    private void handleCrouchState() {
        if (Camera.isKeyHeld(1)) {
            this.crouching = false;
            this.setState(0);
        } else if (!Camera.isKeyHeld(2)) {
            if (Camera.isKeyHeld(4)) {
                this.setDirection(0, true);
                this.setVelocityXWithLevel(-2, this.velocityY, 0);
                this.setState(18);
            } else if (Camera.isKeyHeld(8)) {
                this.setDirection(1, true);
                this.setVelocityXWithLevel(2, this.velocityY, 0);
                this.setState(18);
            } else {
                this.setDirection(this.facing, true);
            }
        }

        if (Camera.isKeyHeld(16) && !this.firing) {
            this.setState(11);
        }

        if (Camera.isKeyPressed(2)) {
            this.droppingThrough = true;
            if (this.inClimbZone) {
                this.setState(23);
                return;
            }
        } else {
            if (Camera.isKeyPressed(32)) {
                this.crouching = false;
                this.setState(13);
                return;
            }
            if (Camera.isKeyPressed(2048) && this.bombCount > 0) {
                this.setDirection(this.facing, true);
                this.setState(12);
            }
        }
    }

    /**
     * Running keeps speed 4 and queues 1 every tick, so the run animation repeats. Key 1 or 2
     * stops to idle, and key 2 also sets crouching. noKeysHeld is checked last, so releasing all
     * keys ends in idle.
     */
    private void handleRunState() {
        if (Camera.isKeyHeld(1)) {
            this.setDirection(2, true);
            this.setState(0);
        } else if (Camera.isKeyHeld(2)) {
            this.setDirection(this.facing, true);
            this.setState(0);
            this.crouching = true;
        } else if (Camera.isKeyHeld(4)) {
            this.setDirection(0, true);
            this.setVelocityX(-4, this.velocityY);
            this.advanceOnEnd = true;
            this.setDamage(1);
        } else if (Camera.isKeyHeld(8)) {
            this.setDirection(1, true);
            this.setVelocityX(4, this.velocityY);
            this.advanceOnEnd = true;
            this.setDamage(1);
        }

        if (Camera.isKeyHeld(16) && !this.firing) {
            this.setState(21);
            this.crouching = false;
        }

        if (Camera.isKeyPressed(32)) {
            this.setState(13);
        } else if (Camera.isKeyPressed(2048) && this.bombCount > 0) {
            this.setState(9);
        }

        if (Camera.noKeysHeld()) {
            this.setState(0);
        }
    }

    /**
     * Crawling mirrors running at speed 2 with queue 18. With no keys held it falls back to crouch
     * 10.
     */
    private void handleCrawlState() {
        if (Camera.isKeyHeld(1)) {
            this.crouching = false;
            this.setState(0);
        } else if (Camera.isKeyHeld(2)) {
            this.setDirection(this.facing, true);
        } else if (Camera.isKeyHeld(4)) {
            this.setDirection(0, true);
            this.setVelocityX(-2, this.velocityY);
            this.setDamage(18);
            this.advanceOnEnd = true;
        } else if (Camera.isKeyHeld(8)) {
            this.setDirection(1, true);
            this.setVelocityX(2, this.velocityY);
            this.setDamage(18);
            this.advanceOnEnd = true;
        }

        if (Camera.isKeyHeld(16) && !this.firing) {
            this.setState(21);
            this.crouching = false;
        }

        if (Camera.isKeyPressed(32)) {
            this.setState(13);
        } else if (Camera.isKeyPressed(2048) && this.bombCount > 0) {
            this.setState(12);
        }

        if (Camera.noKeysHeld()) {
            this.setState(10);
        }
    }

    /**
     * In the air, keys 4 and 8 steer at speed 6, faster than the 4 used on the ground. Fire picks
     * 15 when lastDirection is 2, 30 when it is 3, else 14, and queues that same state so it
     * repeats at the animation end.
     */
    private void handleAirState() {
        if (Camera.isKeyHeld(1)) {
            this.setDirection(2, true);
            this.setState(20);
        } else if (Camera.isKeyHeld(2)) {
            this.setDirection(3, true);
            this.setState(33);
        } else {
            this.setDirection(this.facing, true);
        }

        if (Camera.isKeyHeld(4)) {
            this.setDirection(0, true);
            this.setVelocityX(-6, this.velocityY);
        } else if (Camera.isKeyHeld(8)) {
            this.setDirection(1, true);
            this.setVelocityX(6, this.velocityY);
        }

        if (Camera.isKeyHeld(16) && !this.firing) {
            if (this.lastDirection == 2) {
                this.setState(15);
                this.setDamage(15);
                return;
            } else if (this.lastDirection == 3) {
                this.setState(30);
                this.setDamage(30);
                return;
            } else {
                this.setState(14);
                this.setDamage(14);
            }
        }
    }

    /**
     * Standing fire. Holding 16 while no burst runs re-targets by direction: key 1 to 7, key 2 to
     * crouched 11, and keys 4 or 8 to running fire 21 at speed 4. With no direction held, shooting
     * state 6 is queued again. A jump press enters 13 and queues 17.
     */
    private void handleShootState() {
        if (Camera.isKeyHeld(16) && !this.firing) {
            if (Camera.isKeyHeld(1)) {
                this.setDirection(2, true);
                this.setState(7);
            } else if (Camera.isKeyHeld(2)) {
                this.setDirection(this.facing, true);
                this.setState(11);
            } else if (Camera.isKeyHeld(4)) {
                this.setDirection(0, true);
                this.setVelocityX(-4, this.velocityY);
                this.setState(21);
                this.crouching = false;
            } else if (Camera.isKeyHeld(8)) {
                this.setDirection(1, true);
                this.setVelocityX(4, this.velocityY);
                this.setState(21);
                this.crouching = false;
            } else {
                this.setDamage(6);
            }
        }

        if (Camera.isKeyPressed(32)) {
            this.setState(13);
            this.setDamage(17);
            return;
        }

        if (Camera.isKeyPressed(2048) && this.bombCount > 0) {
            this.setState(9);
        }
    }

    /**
     * Running fire: keys 4 or 8 keep speed 4 and queue 21 while 16 is held with no burst running,
     * else they queue plain running 1. With no horizontal key held, the fighter returns to idle.
     */
    private void handleRunShootState() {
        if (Camera.isKeyHeld(4)) {
            this.setDirection(0, true);
            this.setVelocityXWithLevel(-4, this.velocityY, 0);
            if (Camera.isKeyHeld(16) && !this.firing) {
                this.setDamage(21);
                this.crouching = false;
            } else {
                this.setDamage(1);
            }
        } else if (Camera.isKeyHeld(8)) {
            this.setDirection(1, true);
            this.setVelocityXWithLevel(4, this.velocityY, 0);
            if (Camera.isKeyHeld(16) && !this.firing) {
                this.setDamage(21);
                this.crouching = false;
            } else {
                this.setDamage(1);
            }
        } else {
            this.setState(0);
        }

        if (Camera.isKeyPressed(32)) {
            this.setState(13);
            return;
        }

        if (Camera.isKeyPressed(2048) && this.bombCount > 0) {
            this.setState(9);
        }
    }

    /**
     * Airborne fire. While 16 is held with no burst running, key 1 queues 15, key 2 queues 30,
     * else 14 is queued, and keys 4 or 8 steer at 4. Otherwise the queue becomes fall 17.
     */
    private void handleAirShootState() {
        if (Camera.isKeyHeld(16) && !this.firing) {
            if (Camera.isKeyHeld(1)) {
                this.setDirection(2, true);
                this.setDamage(15);
            } else if (Camera.isKeyHeld(2)) {
                this.setDirection(3, true);
                this.setDamage(30);
            } else {
                this.setDirection(this.facing, true);
                this.setDamage(14);
            }
			
            if (Camera.isKeyHeld(4)) {
                this.setDirection(0, true);
                this.setVelocityXWithLevel(-4, this.velocityY, 0);
            } else if (Camera.isKeyHeld(8)) {
                this.setDirection(1, true);
                this.setVelocityXWithLevel(4, this.velocityY, 0);
            }
        } else {
            this.setDamage(17);
        }

    }

    /**
     * Shooting in direction 2 continues only while key 1 is held. It queues 19, or 7 again when 16
     * is held with no burst running. Releasing key 1 returns to idle.
     */
    private void handleShootUpState() {
        if (Camera.isKeyHeld(1)) {
            this.setDirection(2, true);
            this.setDamage(19);
            if (Camera.isKeyHeld(16) && !this.firing) {
                this.setDamage(7);
            }
        } else {
            this.setDirection(this.facing, true);
            this.setState(0);
        }

        if (Camera.isKeyPressed(32)) {
            this.setState(13);
            return;
        }

        if (Camera.isKeyPressed(2048) && this.bombCount > 0) {
            this.setState(9);
        }

    }

    /**
     * Crouched fire queues 11 while 16 is held with no burst running. Key 1 stands into fire state
     * 7, and keys 4 or 8 leave the crouch into running fire 21.
     */
    private void handleCrouchShootState() {
        if (Camera.isKeyHeld(16) && !this.firing) {
            this.setDamage(11);
        }

        if (Camera.isKeyHeld(1)) {
            this.setDirection(2, true);
            this.crouching = false;
            this.setState(7);
        } else if (Camera.isKeyHeld(2)) {
            this.setDirection(this.facing, true);
        } else if (Camera.isKeyHeld(4)) {
            this.setDirection(0, true);
            this.setVelocityX(-4, this.velocityY);
            this.setState(21);
            this.crouching = false;
        } else if (Camera.isKeyHeld(8)) {
            this.setDirection(1, true);
            this.setVelocityX(4, this.velocityY);
            this.setState(21);
            this.crouching = false;
        }

        if (Camera.isKeyPressed(32)) {
            this.crouching = false;
            this.setState(13);
            return;
        }

        if (Camera.isKeyPressed(2048) && this.bombCount > 0) {
            this.setState(12);
        }
    }
	
    /**
     * Per-tick update. takeHit runs first, so a hit's new state and velocity are in place before
     * move. checkFall is skipped whenever canAct is false, so swaying, knocked-back, dying and
     * invincible fighters never start a fall here.
     */
    public final void update() {
        if (this.hitPending) {
            this.takeHit();
        }

        this.move();
        if (this.canAct()) {
            this.checkFall();
        }

        // The hitLanded flag grants one +5 mp refill and is then consumed. mp is capped at maxMp,
        // so 198 becomes 200, not 203.
        if (this.hitLanded) {
            this.mp += 5;
            if (this.mp >= this.maxMp) {
                this.mp = this.maxMp;
            }

            this.hitLanded = false;
        }

        // After a fall the fighter survives, this counts the granted invincible ticks down and
        // stops at 0.
        if (this.unbeatCount > 0) {
            --this.unbeatCount;
            if (this.unbeatCount <= 0) {
                this.unbeatCount = 0;
            }
        }
		
        this.updateMovement();
        // firing marks an active burst; fireWeapon clears it when the burst ends.
        if (this.firing) {
            this.fireWeapon();
        }
        // Crouching swaps the two offsets
        if (this.crouching) {
            // For example, a pair (20, 40) gives width 20 and height 40 standing, and width 40 and
            // height 20 crouching.
            this.height = sizeTable[this.type << 1];
            this.width = sizeTable[(this.type << 1) + 1];
        } else {
            this.width = sizeTable[this.type << 1];
            this.height = sizeTable[(this.type << 1) + 1];
        }
    }

    /**
     * The animation advances here, once per paint. When it ends and advanceOnEnd is set, the queued state
     * is entered and the queue resets to 10 when crouching, else 0.
     */
    public final void render(Graphics g) {
        if (this.shown) {
            this.paint(g);
        }

        if (this.firing) {
            this.renderChargeBar(g);
        }

        this.effect.draw(g);
        // The frame advances after painting, so the frame just drawn is the one set by any
        // setState this tick.
        this.nextFrame();
        if (this.isAnimationEnd() && this.advanceOnEnd) {
            // For example, running with fire held queues 21. At the animation end 21 is entered
            // and the queue drops back to 0, so fire must be queued again on later ticks to keep
            // it going.
            if (this.queuedState != 0) {
                this.setState(this.queuedState);
                if (this.crouching) {
                    this.setDamage(10);
                } else {
                    this.setDamage(0);
                }
            } else if (this.crouching) {
                this.setState(10);
            } else {
                this.setState(0);
            }
        }
    }
	
    /**
     * Runs the motion for the current action: sway, knockback, dying drop, airborne pull or
     * climbing. Other actions get only update's move, and every path ends with clampToBound.
     */
    public final void updateMovement() {
        switch (this.actionType) {
            case 3:
            case 28:
                this.updateSway();
                break;
            case 4:
                this.updateKnockback();
                break;
            case 5:
                this.updateDying();
                break;
            case 13:
            case 14:
            case 15:
            case 17:
            case 20:
            case 24:
            case 25:
            case 26:
            case 27:
            case 30:
            case 33:
                this.updateAirborne();
                break;
            case 22:
            case 23:
                this.updateClimb();
        }

        this.clampToBound();
    }

    /**
     * Shakes x by one each tick, with the sign alternating on shakeCount parity. Java's % keeps
     * the sign, so -1 % 2 is -1 and the alternation continues as shakeCount goes negative.
     * Directions other than 0 and 1 do not shake.
     */
    private void updateSway() {
        this.swayTimer--;
        // Once swayTimer reaches 0, advanceOnEnd lets render leave the sway at the next animation
        // end. Starting from shakeCount 0 in direction 0, the shifts run +1, -1, +1, so x wobbles
        // around its start.
        if (this.swayTimer <= 0) {
            this.swayTimer = 0;
            this.advanceOnEnd = true;
        }
        int shift = 0;
        switch (this.direction) {
            case 0:
                if (this.shakeCount % 2 == 0) {
                    shift = 1;
                } else {
                    shift = -1;
                }
                break;
            case 1:
                if (this.shakeCount % 2 == 0) {
                    shift = -1;
                } else {
                    shift = 1;
                }
                break;
        }

        this.x += shift;
        this.shakeCount--;
    }

    /**
     * fallAccel is added to velocityY each tick as a pull. hitInfo[4], the last hit's mode,
     * chooses between clamping to the view and bouncing off it (case 4).
     */
    private void updateKnockback() {
        // Position advances here as well as in update's own move call, so a knocked-back fighter
        // covers its velocity twice per tick. velocityY then grows by fallAccel; for example, 1
        // turns -5 into -4 and then -3.
        this.move();
        this.velocityY += this.fallAccel;
        this.setVelocityX(this.velocityX, this.velocityY);
        switch (this.hitInfo[4]) {
            // Modes 0 to 3 only keep x within viewLeft..viewRight.
            case 0:
                if (this.x > viewRight) {
                    this.x = viewRight;
                } else if (this.x < viewLeft) {
                    this.x = viewLeft;
                }
                break;
            case 1:
                if (this.x > viewRight) {
                    this.x = viewRight;
                } else if (this.x < viewLeft) {
                    this.x = viewLeft;
                }
                break;
            case 2:
                if (this.x > viewRight) {
                    this.x = viewRight;
                } else if (this.x < viewLeft) {
                    this.x = viewLeft;
                }
                break;
            case 3:
                if (this.x > viewRight) {
                    this.x = viewRight;
                } else if (this.x < viewLeft) {
                    this.x = viewLeft;
                }
                break;
            case 4:
                // Bounce back off the view edges
                if (this.x > viewRight) {
                    // Passing the right edge relaunches the fighter left at -6 with a fresh
                    // vertical speed from calcJumpHeight(1, 5) and direction 0. The left edge
                    // mirrors this.
                    this.fallAccel = 1;
                    this.setDirection(0, false);
                    this.setVelocityX(-6, calcJumpHeight(this.fallAccel, 5));
                    this.x = viewRight;
                } else if (this.x < viewLeft) {
                    this.fallAccel = 1;
                    this.setDirection(1, false);
                    this.setVelocityX(6, calcJumpHeight(this.fallAccel, 5));
                    this.x = viewLeft;
                }
                break;
        }
        // With neither flag set, landing is tested against slopeY when on a slope, else against
        // map.getSelectedIndex(). With either flag set, state 5 follows at once.
        if (!this.touchingBlock && !this.onTrap) {
            if (this.onSlope) {
                if (this.y > this.slopeY) {
                    this.y = this.slopeY;
                    this.setState(5);
                    return;
                }
            } else if (this.y >= this.map.getSelectedIndex()) {	
                this.y = this.map.getSelectedIndex();
                this.setState(5);
                return;
            }
        } else {
            this.setState(5);
        }

    }

    /**
     * Advances y by one per tick until landed, then either blinks toward revive or
     * grants invincibility.
     */
    private void updateDying() {
        boolean landed = false;
        this.y++;
        if (!this.touchingBlock && !this.onTrap) {
            if (this.onSlope) {
                if (this.y > this.slopeY) {
                    this.y = this.slopeY;	
                    landed = true;
                }
            } else if (this.y >= this.map.getSelectedIndex()) {
                this.y = this.map.getSelectedIndex();
                landed = true;
            }
        } else {
            landed = true;
        }

        if (landed) {
            System.out.println(new StringBuffer("blood=").append(this.hp).append(",unbeatCount=").append(this.unbeatCount).toString());
            if (this.hp <= 0) {
                // Blink while counting down, then revive
                --this.stunTimer;
                // From stunTimer 10, the fighter shows on odd counts and hides on even ones:
                // hidden at 8, 6, 4, 2 and 0. The tenth landed tick reaches 0 and enters state 2,
                // which revives.
                this.shown = true;
                if (this.stunTimer % 2 == 0) {
                    this.shown = false;
                }

                if (this.stunTimer <= 0) {
                    this.stunTimer = 0;
                    this.setState(2);
                    
                }
            } else {
                // A surviving fighter gets invincibleTimer ticks of unbeatCount (5 after
                // configure) and leaves state 5 at its next animation end.
                this.unbeatCount = this.invincibleTimer;
                this.advanceOnEnd = true;
            }
        }
    }

    /**
     * fallAccel is added to velocityY each tick. In the air inside a climb zone, the fighter switches
     * to 22.
     */
    private void updateAirborne() {
        // With fallAccel 3 from a jump, a velocityY of -12 becomes -9, then -6, and so on. Landing
        // on a slope or on the ground, or touching a block or trap, ends the air state in idle 0.
        this.setVelocityX(this.velocityX, this.velocityY + this.fallAccel);
        if (!this.touchingBlock && !this.onTrap) {
            if (this.onSlope) {
                if (this.y > this.slopeY) {
                    this.y = this.slopeY;
                    this.setState(0);
                }
            } else if (this.inClimbZone) {
                this.setState(22);
            } else {
                if (this.y > this.map.getSelectedIndex()) {
                    this.y = this.map.getSelectedIndex();	
                    this.setState(0);
                }

            }
        } else {
            this.setState(0);
        }

    }

    /**
     * Climbing motion; position advances here in addition to update's move. Inside a climb zone,
     * the moving climb 23 is queued. While moving down or holding still, the fighter stops at the
     * ground line, and on a block or trap it drops to idle unless lastDirection is 2. Outside the
     * zone it returns to idle.
     */
    private void updateClimb() {
        this.move();
        if (this.inClimbZone) {
            this.setDamage(23);
            if (this.velocityY >= 0) {
                if (!this.touchingBlock && !this.onTrap) {
                    if (this.y > this.map.getSelectedIndex()) {
                        this.y = this.map.getSelectedIndex();
                        this.setState(0);
                    }
                } else if (this.lastDirection != 2) {
                    this.setState(0);
                    return;
                }
            }
        } else {
            this.setState(0);
        }
    }

    /**
     * Bar width shrinks with the countdown to the next shot. Duration 10 and shotTimer 5 give
     * 30000/10*5/1000 = 15 pixels, about 30 at full. Integer division truncates: duration 7 at
     * full gives 4285*7/1000 = 29. A non-zero hasBar requires a non-zero duration.
     */
    public final void renderChargeBar(Graphics g) {
        int duration = actorDefs[this.attackDef][3];
        int hasBar = actorDefs[this.attackDef][5];
		
        if (hasBar != 0) {
            // The clip is reset to the whole screen before drawing, so an earlier clip cannot cut
            // the bar.
            g.setClip(0, 0, Camera.screenWidth, Camera.screenHeight);
            g.setColor(10405116);
            int barWidth = 30000 / duration * this.shotTimer / 1000;
            // The bar is one pixel high. It starts 15 left of x and 10 above y - height, in screen
            // coordinates after subtracting the camera.
            g.fillRect(this.x - 15 - Camera.cameraX, (this.y - this.height) - 10 - Camera.cameraY, barWidth, 1);
        }
    }

    /**
     * Loads attack data for a weapon id. Ids of 3 or more print a message and change nothing.
     * Otherwise attackDef comes from skillLinks for this kind, and the weapon's ammo is refilled
     * from actorDefs column 6. It does not set weapon, so callers set it first.
     */
    public final void selectWeapon(int weaponId) {
        if (weaponId >= this.ammo.length) {
            System.out.println( new StringBuffer("武器类型不对:").append(weaponId).toString() );
            return;
        } else {
            this.attackDef = skillLinks[this.type][weaponId];	
            this.ammo[weaponId] = actorDefs[this.attackDef][6];	
        }
    }

    /**
     * Called each tick during a burst. While no turret slot is free, nothing happens, not even the
     * countdown. shotTimer counts ticks to the next shot, shotsFired counts shots fired, and
     * burstSize is the number of shots per burst.
     */
    public final void fireWeapon() {
        int slot = Camera.findFreeSlot(Camera.bullets);
        if (slot >= 0) {
            int spriteId = actorDefs[this.attackDef][0];
            int effectId = actorDefs[this.attackDef][1];
            int burstSize = actorDefs[this.attackDef][2];
            int duration = actorDefs[this.attackDef][3];
            int fireMode = actorDefs[this.attackDef][4];
            int rowIndex = 0;
            // Per-shot spread, cycled by shot count
            int[] jitterTable = new int[]{0, -5, 3, -1};
            int offsetX = 0;
            int offsetY = 0;
            // rowIndex chooses the muzzle pair. For lastDirection 0 or 1 it is 0 by default, 2
            // when crouched, and 3 in 13 or 17. For lastDirection 2 it is 1, or 4 in 13 or 17. For
            // lastDirection 3 it is 5.
            switch (this.lastDirection) {
            case 0:
            case 1:
                rowIndex = 0;
                if (this.crouching) {
                    rowIndex = 2;
                } else if (this.actionType == 13 || this.actionType == 17) {
                    rowIndex = 3;
                }
                break;
			
            case 2:
                rowIndex = 1;
                if (this.actionType == 13 || this.actionType == 17) {
                    rowIndex = 4;
                }
                break;
            case 3:
                rowIndex = 5;
				break;
            }
            // Muzzle (x, y) offsets per weapon and pose
            int muzzleOffsets[][] = {
                {11, -27, 0, -53, 11, -18, 11, -32, 0, -51, 6, -11},
                {19, -21, 3, -56, 27, -17, 17, -24, 4, -54, 0, -4},
                {26, -33, 0, -59, 30, -19, 23, -34, 0, -56, 0, 0}
            };
			
            // For example, weapon 1 crouched (row 2) reads 27 and -17, and direction 0 mirrors x
            // to -27.
            offsetX = muzzleOffsets[this.weapon][rowIndex * 2];
            offsetY = muzzleOffsets[this.weapon][rowIndex * 2 + 1];
            if (this.direction == 0) {
                offsetX = -offsetX;
            }
            // With shotTimer at 0, a burst of 3 with duration 4 fires on the 1st, 5th and 9th
            // calls and ends on the 13th.
            --this.shotTimer;
            if (this.shotTimer <= 0) {
                if (this.shotsFired < burstSize) {
                    int fireX = this.x + offsetX;
                    int fireY = this.y + offsetY;
                    if (this.lastDirection == 2) {
                        // The jitter goes across the shot line: along x for lastDirection 2, along
                        // y otherwise. Shot 1 shifts by -5, and shot 4 wraps back to 0.
                        fireX += jitterTable[this.shotsFired % 4];
                    } else {
                        fireY += jitterTable[this.shotsFired % 4];
                    }

                    // Only fireMode 0 spawns a projectile; the effect and the ammo use still
                    // apply for other values.
                    switch (fireMode) {
                    case 0:
                        Camera.bullets[slot].start(slot, spriteId, fireX, fireY, this.lastDirection, 0);
                    }

                    if (effectId >= 0) {
                        this.effect.init(effectId, fireX, fireY, this.lastDirection);
                    }

                    // Ammo drops by one per shot. An empty weapon falls back to weapon 0 with its
                    // ammo reloaded, and the rest of the burst reads weapon 0's attack data.
                    --this.ammo[this.weapon];
                    if (this.ammo[this.weapon] <= 0) {
                        this.ammo[this.weapon] = 0;
                        this.weapon = 0;
                        this.selectWeapon(this.weapon);
                    }

                    this.shotTimer = duration;
                    ++this.shotsFired;
                } else {
                    // Burst finished: counters reset and firing is cleared, so update stops
                    // calling this method.
                    this.shotTimer = 0;
                    this.shotsFired = 0;
                    this.firing = false;
                    return;
                }
            }

        }
    }

    /**
     * It is also false in states 99, 2, 3, 4 and 5, which include revive, sway, knockback and
     * dying.
     */
    public final boolean canAct() {
        return !(this.unbeatCount != 0 || this.actionType == 99 || this.actionType == 2 || this.actionType == 4 || this.actionType == 3 || this.actionType == 5);
    }

}
