/*
 * Runs one frame of collision checks over the arrays held statically on Camera: the player,
 * enemies, traps, goods, bullets, doors, slopes and buildings. updateFrame calls four batches in a
 * fixed order. First come player checks and movement, then enemy checks and movement, then
 * bullets, and last the items settling on blocks and slopes. The passes pass results to each other
 * through fields on the sprites, such as hitPending, hitInfo, targetInRange, onTrap, onSlope and
 * touchingBlock, and most passes clear these before setting them for the frame. Every overlap test
 * goes through intersects, which takes [x, y, width, height] arrays and counts touching edges as
 * overlap.
 */
package unnamed;

/**
 * CollisionSystem - per-frame collision detection and collision response
 * for the player, enemies, items, bullets and traps.
 */
public final class CollisionSystem {

    /**
     * 碰撞与物理更新调度器
     */
    public static final void updateFrame(Camera camera) {
        // A RuntimeException from any pass is printed and skips the passes after it for this
        // frame. Fields already written by earlier passes keep their new values, and the next call
        // starts again from batch one.
        try {
            // 分批次更新碰撞检测与物理模拟
            updateBatchOne();
            // Batch two runs after batch one has resolved the player's blocks and slopes, so the
            // enemy reach and sight checks use the player position that batch one left.
            updateBatchTwo();
            // Batch three must run after batch two. Batch two clears player.hitPending, and bullet
            // hits set it here. In the other order, bullet hits on the player would be wiped in the
            // same frame.
            updateBatchThree();
            updateBatchFour();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 第一批：玩家相关的碰撞检测与移动
     */
    private static void updateBatchOne() {
        // Batch one runs the reach flag and melee first, then doors, traps and pickups against the
        // body rectangle, then slope and block resolution. Trap activation comes last, so it
        // measures distance from the resolved x.
        updatePlayerFlags();
        updatePlayerContacts();
        updateDoors();
        updatePlayerTriggers();
        updateItemPickups();
        updatePlayerSurface();
        updatePlayerMovement();
        activateNearbyTraps();
    }

    /**
     * 第二批：敌人相关的碰撞检测与移动
     */
    private static void updateBatchTwo() {
        // Enemy reach flags and targeting run before updatePlayerSpriteHits. Trap snapping, slope
        // and block resolution for enemies come after them.
        updateSpriteFlags();
        updateSpriteTargets();
        updatePlayerSpriteHits();
        updateSpriteTriggers();
        updateSpriteSurfaces();
        updateSpriteMovement();
    }

    /**
     * 第三批：子弹与敌人、玩家及陷阱的碰撞
     */
    private static void updateBatchThree() {
        updateBulletsForSprites();
        updateBulletsForPlayer();
        updateBulletsForTraps();
    }

    /**
     * 第四批：物品与建筑、斜面的碰撞
     */
    private static void updateBatchFour() {
        stopItemsAtBlocks();
        stopItemsOnSurfaces();
    }

    /**
     * 检测玩家前方判定框内是否有敌人
     */
    public static final void updatePlayerFlags() {
        // 获取玩家对象
        Fighter player = Camera.player;

        // Cleared first and only ever set to true in the loop. The flag ends true when at least
        // one live, active enemy overlaps the reach box, and false when none does or the enemies
        // array is empty.
        player.targetInRange = false;

        // 按玩家类型取判定框，面向左侧时水平镜像
        int[] frontRect = new int[4];
        // reachBoxes holds four ints per type: x offset, y offset, width and height. They
        // start at type << 2, so type 2 reads entries 8 to 11.
        frontRect[0] = player.x + Actor.reachBoxes[player.type << 2];
        frontRect[1] = player.y + Actor.reachBoxes[(player.type << 2) + 1];
        frontRect[2] = Actor.reachBoxes[(player.type << 2) + 2];
        frontRect[3] = Actor.reachBoxes[(player.type << 2) + 3];
        if (player.facing == 0) {
            // Facing 0 mirrors the box to the other side of x. With x 100, offset 10 and
            // width 30, facing right covers x 110..140 and facing 0 covers x 60..90.
            frontRect[0] = player.x - Actor.reachBoxes[player.type << 2] - frontRect[2];
        }

        // 遍历所有敌人进行碰撞检测
        for (int i = 0; i < Camera.enemies.length; i++) {
            Enemy enemy = Camera.enemies[i];
            if (!enemy.isAlive() || !enemy.isActive()) {
                continue;
            }

            int[] enemyRect = enemy.getBodyRect();
            if (intersects(frontRect, enemyRect)) {
                player.targetInRange = true;
            }
        }
    }

    /**
     * 检测敌人前方判定框内是否有玩家
     */
    public static final void updateSpriteFlags() {
        // 获取玩家对象
        Fighter player = Camera.player;

        // 获取玩家身体框
        int[] playerRect = player.getBodyRect();

        // 遍历所有敌人实例进行碰撞检测
        for (int i = 0; i < Camera.enemies.length; i++) {
            Enemy enemy = Camera.enemies[i];

            // Cleared for every enemy, dead ones included, before the alive check, so a dead enemy
            // never keeps an old true value.
            enemy.targetInRange = false;

            if (!enemy.isAlive()) {
                continue;
            }

            // 按敌人类型取判定框，面向左侧时水平镜像
            int[] frontRect = new int[4];
            // Same reach-box lookup as updatePlayerFlags, here by the enemy's own type. Only
            // isAlive filters the enemy, not isActive.
            frontRect[0] = enemy.x + Actor.reachBoxes[enemy.type << 2];
            frontRect[1] = enemy.y + Actor.reachBoxes[(enemy.type << 2) + 1];
            frontRect[2] = Actor.reachBoxes[(enemy.type << 2) + 2];
            frontRect[3] = Actor.reachBoxes[(enemy.type << 2) + 3];
            if (enemy.facing == 0) {
                frontRect[0] = enemy.x - Actor.reachBoxes[enemy.type << 2] - frontRect[2];
            }

            if (intersects(frontRect, playerRect)) {
                enemy.targetInRange = true;
            }
        }
    }

    /**
     * 更新敌人瞄准目标
     */
    public static final void updateSpriteTargets() {
        // 获取玩家对象
        Actor player = Camera.player;

        // 获取玩家身体框
        int[] playerRect = player.getBodyRect();

        // 遍历所有敌人进行目标锁定
        for (int i = 0; i < Camera.enemies.length; i++) {
            Enemy enemy = Camera.enemies[i];
            if (!enemy.isAlive()) {
                continue;
            }

            // 计算敌人射击检测区域
            int[] rangeRect = new int[4];
            // sightBoxes uses the same four-int layout as reachBoxes but is indexed by kind,
            // not type.
            rangeRect[0] = enemy.x + Enemy.sightBoxes[enemy.kind << 2];
            rangeRect[1] = enemy.y + Enemy.sightBoxes[(enemy.kind << 2) + 1];
            rangeRect[2] = Enemy.sightBoxes[(enemy.kind << 2) + 2];
            rangeRect[3] = Enemy.sightBoxes[(enemy.kind << 2) + 3];
            if (enemy.facing == 0) {
                rangeRect[0] = enemy.x - Enemy.sightBoxes[enemy.kind << 2] - rangeRect[2];
            }

            // 玩家进入射击范围，锁定目标
            if (intersects(rangeRect, playerRect)) {
                // The target is only ever set to true here. Nothing in this method clears it when
                // the player leaves the sight box.
                enemy.setTarget(true);
                enemy.targetInfo = player.getTargetInfo();
            }

            // An enemy with watchingPlayer set refreshes targetInfo every frame, even when the
            // player is outside its box.
            if (enemy.watchingPlayer) {
                enemy.targetInfo = player.getTargetInfo();
            }
        }
    }

    /**
     * 检测玩家攻击是否命中敌人
     */
    public static final void updatePlayerContacts() {
        Fighter player = Camera.player;
        // With a null attack rectangle the method returns at once, so none of the enemy fields in
        // the loop are written.
        int[] attackRect = player.getAttackRect();
        if (attackRect == null) {
            return;
        }
        for (int i = 0; i < Camera.enemies.length; i++) {
            // Cleared before the alive check, so after this loop only enemies overlapped by the
            // attack have hitPending true. The bullet pass in batch three may still set it later
            // in the frame.
            Camera.enemies[i].hitPending = false;
            if (Camera.enemies[i].isAlive() && Camera.enemies[i].isActive()) {
                int[] enemyRect = Camera.enemies[i].getBodyRect();
                if (intersects(attackRect, enemyRect)) {
                    // One overlapping enemy is enough to set hitLanded, and every overlapping
                    // enemy receives the full attack power.
                    player.hitLanded = true;
                    Camera.enemies[i].hitInfo = player.getAttackPower();
                    Camera.enemies[i].hitPending = true;
                }
            }
        }
    }

    /**
     * 检测敌人攻击是否命中玩家
     */
    public static final void updatePlayerSpriteHits() {
        Fighter player = Camera.player;
        int[] attackRect;
        // Cleared once per frame. If several enemies overlap, hitInfo ends up as the power of
        // the last one in array order.
        player.hitPending = false;
        for (int i = 0; i < Camera.enemies.length; i++) {
            // Cleared before any filter, so an enemy skipped by the checks below ends this pass
            // with hitLanded false.
            Camera.enemies[i].hitLanded = false;
            if (!Camera.enemies[i].isAlive() || !Camera.enemies[i].inClimbZone) {
                continue;
            }
            // The check is made per enemy but does not depend on it. While the player cannot act,
            // no enemy can hit, and hitPending stays false from the reset above until the bullet
            // pass.
            if (!player.canAct()) {
                continue;
            }
            attackRect = Camera.enemies[i].getAttackRect();
            if (attackRect == null) {
                continue;
            }
            int[] playerRect = player.getBodyRect();
            if (intersects(attackRect, playerRect)) {
                Camera.enemies[i].hitLanded = true;
                player.hitInfo = Camera.enemies[i].getAttackPower();
                player.hitPending = true;
            }
        }
    }

    /**
     * 更新玩家陷阱触发
     */
    public static final void updatePlayerTriggers() {
        Fighter player = Camera.player;
        // Cleared before the alive check, so a dead player is never left marked as standing on a
        // trap.
        player.onTrap = false;
        if (!player.isAlive()) {
            return;
        }
        int[] playerRect = player.getBodyRect();
        for (int i = 0; i < Camera.traps.length; i++) {
            TrapSprite trap = Camera.traps[i];
            // Type 3 traps are skipped here because activateNearbyTraps handles them by distance.
            if (!trap.isActive() || trap.type == 3) {
                continue;
            }
            int[] trapRect = trap.getCollisionRect();
            if (intersects(playerRect, trapRect)) {
                // Only type 2 has a collision response. Other trap types reach only the
                // sprite-rectangle check below.
                switch (trap.type) {
                case 2:
                    // A type 2 trap only catches the player while falling or resting (velocityY >=
                    // 0). Moving upward passes through it.
                    if (player.velocityY >= 0) {
                        player.onTrap = true;
                        player.velocityY = 0;
                        // While durability is above zero the trap only blocks rightward motion. At zero
                        // it pushes the player at its velocityX and records mission event 6.
                        if (trap.durability > 0) {
                            if (player.velocityX > 0) {
                                player.velocityX = 0;
                            }
                        } else {
                            player.velocityX = trap.velocityX;
                            // triggered is set after the event call, so event 6 goes out once per
                            // trap while triggered stays true. The push toward trap.velocityX
                            // still repeats every frame the player stands on it.
                            if (!trap.triggered)
                                Camera.mission.onGameEvent(6, trap.type);
                            trap.triggered = true;
                        }
                        // The second of the type's two frameSizes entries sets how far above
                        // trap.y the player is placed.
                        player.y = trap.y - TrapSprite.frameSizes[(trap.type << 1) + 1];
                    }
                    break;
                }
            }

            // This check is separate from the collision rectangle above and runs for every active
            // trap except type 3. Touching the trap's sprite stops rightward motion but leaves
            // leftward motion alone.
            int[] spriteRect = trap.getSpriteRect();
            if (intersects(playerRect, spriteRect)) {
                if (player.velocityX > 0) {
                    player.velocityX = 0;
                }
            }
        }
    }

    /**
     * 更新敌人陷阱触发
     */
    public static final void updateSpriteTriggers() {
        for (int i = 0; i < Camera.enemies.length; i++) {
            Enemy enemy = Camera.enemies[i];
            // Enemies are not filtered by trap type; only type 2 does anything. They never get the
            // push or the durability check.
            enemy.onTrap = false;
            if (!enemy.isAlive()) {
                continue;
            }
            int[] enemyRect = enemy.getBodyRect();
            for (int j = 0; j < Camera.traps.length; j++) {
                TrapSprite trap = Camera.traps[j];
                if (!trap.isActive()) {
                    continue;
                }
                int[] trapRect = trap.getCollisionRect();
                if (intersects(enemyRect, trapRect)) {
                    switch (trap.type) {
                        case 2:
                            if (enemy.velocityY >= 0) {
                                enemy.onTrap = true;
                                enemy.velocityY = 0;
                                if (enemy.velocityX > 0) {
                                    enemy.velocityX = 0;
                                }
                                // If several type 2 traps overlap the enemy, the last one in array
                                // order sets its y.
                                enemy.y = trap.y - TrapSprite.frameSizes[(trap.type << 1) + 1];
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * 更新地图物品拾取
     */
    public static final void updateItemPickups() {
        // 获取玩家对象
        Fighter player = Camera.player;

        // 获取玩家碰撞框
        int[] playerRect = player.getBodyRect();

        // 遍历所有物品进行拾取检测
        for (int i = 0; i < Camera.goods.length; i++) {
            GoodsSprite item = Camera.goods[i];

            // 跳过未激活或已拾取的物品
            if (!item.isActive() || item.state != 0) {
                continue;
            }

            // 获取物品碰撞区域 [x, y, width, height]
            int[] itemRect = item.getBounds();

            // 检测物品与玩家是否碰撞
            if (intersects(playerRect, itemRect)) {

                // 根据物品类型进行拾取处理
                switch (item.type) {
                // Types without a case, such as 6, leave the player unchanged but are still
                // reported to the mission and marked below. Type 0 replaces bombCount with the
                // configured value instead of adding to it.
                case 0:
                    player.bombCount = GoodsSprite.configValues[item.type];
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 7:
                    // Health goes through setHp, while score is added to directly.
                    player.setHp(player.hp + GoodsSprite.configValues[item.type]);
                    break;
                case 5:
                    player.score += GoodsSprite.configValues[item.type];
                    break;
                case 8:
                    // Types 8 and 9 write the weapon field first and then pass it to selectWeapon.
                    player.weapon = 1;
                    player.selectWeapon(player.weapon);
                    break;
                case 9:
                    player.weapon = 2;
                    player.selectWeapon(player.weapon);
                    break;
                }

                // 拾取物品计入任务
                Camera.mission.onGameEvent(1, item.type);
                // 物品设为已拾取状态
                item.setState(1);
            }
        }
    }

    /**
     * 更新己方子弹与敌人碰撞
     */
    public static final void updateBulletsForSprites() {
        // 遍历所有子弹
        for (int i = 0; i < Camera.bullets.length; i++) {
            // Bullets here are filtered only by hitbox and owner; a null hitbox skips the bullet.
            Bullet bullet = Camera.bullets[i];

            // 获取子弹碰撞盒
            int[] bulletRect = bullet.getHitbox();

            // 跳过无效或非己方子弹
            if (bulletRect == null || bullet.ownerId != 0) {
                // Only ownerId 0 bullets hit enemies. ownerId 1 bullets are checked against the
                // player in updateBulletsForPlayer.
                continue;
            }

            // 检测子弹是否击中敌人
            for (int j = 0; j < Camera.enemies.length; j++) {
                // One bullet can hit several enemies in the same frame, because collided is set
                // but the inner loop keeps going.
                Enemy enemy = Camera.enemies[j];
                if (!enemy.isAlive() || !enemy.isActive()) {
                    continue;
                }

                int[] enemyRect = enemy.getBodyRect();
                if (intersects(bulletRect, enemyRect)) {
                    bullet.collided = true;
                    // Batch three runs after batch one, so a bullet hit replaces any melee hitInfo
                    // that updatePlayerContacts wrote for the same enemy this frame. hitPending
                    // stays true either way.
                    enemy.hitInfo = bullet.getHitInfo();
                    enemy.hitPending = true;
                }
            }
        }
    }

    /**
     * 更新敌方子弹与玩家碰撞
     */
    public static final void updateBulletsForPlayer() {
        // 遍历所有子弹
        for (int i = 0; i < Camera.bullets.length; i++) {
            // canAct is read for each bullet. While the player cannot act, every enemy bullet is
            // skipped and hitPending keeps the value left by batch two.
            if (!Camera.bullets[i].isActive() || !Camera.player.canAct()) {
                continue;
            }
            if (Camera.bullets[i].ownerId != 1) {
                continue;
            }
            int[] bulletRect = Camera.bullets[i].getHitbox();
            if (bulletRect == null) {
                continue;
            }
            if (intersects(bulletRect, Camera.player.getBodyRect())) {
                Camera.bullets[i].collided = true;
                // If several bullets overlap the player, each is marked collided and the last one
                // in array order sets hitInfo.
                Camera.player.hitInfo = Camera.bullets[i].getHitInfo();
                Camera.player.hitPending = true;
            }
        }
    }

    /**
     * 更新玩家与门的接触状态
     */
    public static final void updateDoors() {
        int i;
        int[] playerRect;
        int[] doorRect;
        for (i = 0; i < Camera.doors.length; i++) {
            // Inactive doors are skipped, so their playerInside keeps whatever value it had when
            // they were last checked.
            if (!Camera.doors[i].isActive()) {
                continue;
            }
            doorRect = Camera.doors[i].getBounds();
            playerRect = Camera.player.getBodyRect();
            if (intersects(playerRect, doorRect)) {
                Camera.doors[i].playerInside = true;
                continue;
            }
            Camera.doors[i].playerInside = false;
        }
    }

    /**
     * 更新玩家斜面接触
     */
    public static final boolean updatePlayerSurface() {
        // touching builds up over all enabled slopes. slopeY is written only on a match, so when
        // nothing matches it keeps its old value while onSlope goes false.
        boolean touching = false;
        Fighter player = Camera.player;
        int[] slopeRect;
        int surfaceOffset = 0;
        int slopeType = 0;
        Slope slope;
        int nextX = 0;
        int localX = 0;
        int probeUp = 15;
        for (int s = 0; s < Camera.slopes.length; ++ s) {
            slope = Camera.slopes[s];
            if (!slope.isEnabled()) {
                continue;
            }
            slopeRect = slope.getRect();
            // The probe is a 1 px column from y - 15 to y + 15. The surface is sampled at
            // the next x (x + velocityX). With x 50, velocityX 4 and slope.posX 40, localX is 14.
            // If several slopes match, the last one in the array sets slopeY.
            if (intersects(new int[] { player.x, player.y - probeUp, 1, 30 }, slopeRect)) {
                touching = true;
                slopeType = slope.type;
                nextX = player.x + player.velocityX;
                localX = nextX - slope.posX;
                surfaceOffset = slope.heightAt(slopeType, localX);
                // With posY 200, getHeight 40 and heightAt 10, slopeY is 200 + 40 - 10 = 230.
                player.slopeY = slope.posY + slope.getHeight() - surfaceOffset;
            }
        }
        player.onSlope = touching;
        // The result is true on every path.
        return true;
    }

    /**
     * 更新敌人斜面接触
     */
    public static final boolean updateSpriteSurfaces() {
        boolean touching;
        int surfaceOffset;
        int slopeType;
        int nextX;
        int localX;
        int probeUp;
        Enemy enemy;
        Slope slope;
        int s;
        int[] slopeRect;
        int e;
        for (e = 0; e < Camera.enemies.length; ++ e) {
            enemy = Camera.enemies[e];
            // These locals are reset for each enemy, so one enemy's slope match cannot carry over
            // to the next.
            touching = false;
            surfaceOffset = 0;
            slopeType = 0;
            nextX = 0;
            localX = 0;
            probeUp = 15;
            for (s = 0; s < Camera.slopes.length; ++ s) {
                slope = Camera.slopes[s];
                if (!slope.isEnabled()) {
                    continue;
                }
                slopeRect = slope.getRect();
                if (intersects(new int[] { enemy.x, enemy.y - probeUp, 1, 30 }, slopeRect)) {
                    touching = true;
                    slopeType = slope.type;
                    nextX = enemy.x + enemy.velocityX;
                    localX = nextX - slope.posX;
                    surfaceOffset = slope.heightAt(slopeType, localX);
                    enemy.slopeY = slope.posY + slope.getHeight() - surfaceOffset;
                }
            }
            enemy.onSlope = touching;
        }
        return true;
    }

    /**
     * 更新玩家与建筑的移动碰撞
     */
    public static final boolean updatePlayerMovement() {
        Fighter player;
        int[] blockRect;
        int[] topRect;
        int[] bottomRect;
        int[] leftRect;
        int[] rightRect;
        Building block;
        int i;
        int blockType;
        int blockLeft;
        int blockTop;
        int blockWidth;
        int blockHeight;

        player = Camera.player;
        // Both flags are cleared once and can be set by any block, so after the loop they mean at
        // least one block matched this frame.
        player.touchingBlock = false;
        player.inClimbZone = false;
        for (i = 0; i < Camera.buildings.length; ++i) {
            block = Camera.buildings[i];
            // Only buildings that report isSolid take part, which includes the one-way type 1 and
            // the climb type 2.
            if (!block.isSolid()) {
                continue;
            }
            blockRect = block.getRect();
            blockLeft = block.posX;
            blockTop = block.posY;
            blockWidth = block.width;
            blockHeight = block.height;
            blockType = block.type;
            // The edge rectangles are fetched again for each block because an earlier block in the
            // loop may already have moved the player.
            topRect = player.getTopRect();
            bottomRect = player.getBottomRect();
            leftRect = player.getLeftRect();
            rightRect = player.getRightRect();
            player.getBodyRect();
            // y is the bottom edge. Landing puts it at blockTop, and a ceiling bump puts it
            // player.height below the block's bottom.
            switch (blockType) {
            // Vertical resolution runs before horizontal, and each setSpeed call keeps one
            // velocity component and zeroes the other. For a ceiling bump with blockTop 100,
            // blockHeight 20 and height 30, y becomes 150.
            case 0:
                // 实心块：上下左右都阻挡
                if (player.velocityY < 0) {
                    if (intersects(blockRect, topRect)) {
                        player.y = blockTop + blockHeight + player.height;
                        player.setSpeed(player.velocityX, 0);
                        player.touchingBlock = true;
                    }
                } else {
                    // A velocityY of 0 takes this branch, so a resting player is held on top of
                    // the block every frame.
                    if (intersects(blockRect, bottomRect)) {
                        player.y = blockTop;
                        player.setSpeed(player.velocityX, 0);
                        player.touchingBlock = true;
                    }
                }
                if (player.velocityX < 0) {
                    if (intersects(blockRect, leftRect)) {
                        // The push-out leaves a gap equal to the speed. A block at x 200, 100
                        // wide, with velocityX -3, puts x at 303.
                        player.x = blockLeft + blockWidth + Math.abs(player.velocityX);
                        player.setSpeed(0, player.velocityY);
                    }
                } else if (player.velocityX > 0) {
                    if (intersects(blockRect, rightRect)) {
                        // This mirrors the left case: a block at x 200 with velocityX 3 puts x at
                        // 197.
                        player.x = blockLeft - Math.abs(player.velocityX);
                        player.setSpeed(0, player.velocityY);
                    }
                }
                break;
            case 1:
                // 单向平台：只在下落时承接，可穿过
                if (player.velocityY >= 0) {
                    // While droppingThrough is set the platform does not catch. With blockTop 100
                    // and height 8, the flag clears once y + velocityY exceeds 108.
                    if (intersects(blockRect, bottomRect)) {
                        // droppingThrough is only ever cleared in this file, never set. While it
                        // is true the platform neither snaps y nor sets touchingBlock.
                        if (!player.droppingThrough) {
                            player.y = blockTop;
                            player.setSpeed(player.velocityX, 0);
                            player.touchingBlock = true;
                        }
                        // When the platform caught the player, y was just set to blockTop, so this
                        // test uses the snapped y.
                        if (player.y + player.velocityY > blockTop + blockHeight) {
                            player.droppingThrough = false;
                        }
                    }
                }
                break;
            case 2:
                if (intersects(blockRect, bottomRect)) {
                    // Type 2 blocks never stop motion. They only raise inClimbZone when the bottom
                    // rectangle overlaps.
                    player.inClimbZone = true;
                }
                break;
            }
        }
        return true;
    }

    /**
     * 更新敌人与建筑的移动碰撞
     */
    public static final boolean updateSpriteMovement() {
        int[] rightRect;
        int[] leftRect;
        int[] bottomRect;
        int[] topRect;
        int blockHeight;
        int blockWidth;
        int blockType;
        int blockTop;
        int blockLeft;
        int i;
        Building block;
        Enemy enemy;
        int[] blockRect;
        int e;
        for (e = 0; e < Camera.enemies.length; ++ e) {
            enemy = Camera.enemies[e];
            // Same resolution rules as updatePlayerMovement, applied to each enemy against every
            // solid building, with the enemy's flags cleared before its block loop.
            enemy.touchingBlock = false;
            enemy.inClimbZone = false;
            for (i = 0; i < Camera.buildings.length; ++ i) {
                block = Camera.buildings[i];
                if (!block.isSolid()) {
                    continue;
                }
                blockRect = block.getRect();
                blockLeft = block.posX;
                blockTop = block.posY;
                blockWidth = block.width;
                blockHeight = block.height;
                blockType = block.type;
                // The edge rectangles are refreshed for each block, since earlier blocks may have
                // moved this enemy.
                topRect = enemy.getTopRect();
                bottomRect = enemy.getBottomRect();
                leftRect = enemy.getLeftRect();
                rightRect = enemy.getRightRect();
                enemy.getBodyRect();
                switch (blockType) {
                case 0:
                    // 实心块：上下左右都阻挡
                    if (enemy.velocityY < 0) {
                        if (intersects(blockRect, topRect)) {
                            enemy.y = blockTop + blockHeight + enemy.height;
                            enemy.setSpeed(enemy.velocityX, 0);
                            enemy.touchingBlock = true;
                        }
                    } else {
                        if (intersects(blockRect, bottomRect)) {
                            enemy.y = blockTop;
                            enemy.setSpeed(enemy.velocityX, 0);
                            enemy.touchingBlock = true;
                        }
                    }
                    if (enemy.velocityX < 0) {
                        if (intersects(blockRect, leftRect)) {
                            enemy.x = blockLeft + blockWidth + Math.abs(enemy.velocityX);
                            enemy.setSpeed(0, enemy.velocityY);
                        }
                    } else if (enemy.velocityX > 0) {
                        if (intersects(blockRect, rightRect)) {
                            enemy.x = blockLeft - Math.abs(enemy.velocityX);
                            enemy.setSpeed(0, enemy.velocityY);
                        }
                    }
                    break;
                case 1:
                    // 单向平台：只在下落时承接，可穿过
                    if (enemy.velocityY >= 0) {
                        if (intersects(blockRect, bottomRect)) {
                            // The enemy's droppingThrough works like the player's: it suppresses
                            // the platform catch until y plus velocityY passes the platform's
                            // bottom.
                            if (!enemy.droppingThrough) {
                                enemy.y = blockTop;
                                enemy.setSpeed(enemy.velocityX, 0);
                                enemy.touchingBlock = true;
                            }
                            if (enemy.y + enemy.velocityY > blockTop + blockHeight) {
                                enemy.droppingThrough = false;
                            }
                        }
                    }
                    break;
                case 2:
                    if (intersects(blockRect, bottomRect)) {
                        enemy.inClimbZone = true;
                    }
                    break;
                }
            }
        }
        // The result is true on every path.
        return true;
    }

    /**
     * 物品落到建筑上时停止
     */
    private static void stopItemsAtBlocks() {

        // 遍历所有物品进行停止检测
        for (int i = 0; i < Camera.goods.length; i++) {
            // item and body are the same object; velocity and position are written through the
            // BaseSprite reference.
            GoodsSprite item = Camera.goods[i];
            BaseSprite body = item;

            // 获取物品碰撞框
            int[] itemRect = item.getBounds();

            // 遍历所有建筑物进行停止检测
            for (int j = 0; j < Camera.buildings.length; j++) {
                // itemRect is taken once per item, so snapping to one block does not change the
                // rectangle tested against later blocks.
                Building block = Camera.buildings[j];
                if (!block.isSolid()) {
                    continue;
                }

                // 获取建筑物碰撞框
                int[] blockRect = block.getRect();
                int blockTop = block.posY;

                // 检测物品是否碰到建筑物
                if (intersects(itemRect, blockRect)) {

                    // 上升中的物品不处理
                    if (body.velocityY < 0) {
                        // continue skips only this block; the item is still tested against the
                        // remaining blocks.
                        continue;
                    }
                    // Any overlap, including one at a block's side, stops the item in both axes
                    // and puts its y on the block top.
                    body.velocityX = 0;
                    body.velocityY = 0;
                    // 将物品垂直位置对齐建筑物顶部
                    body.y = blockTop;
                }
            }
        }
    }

    /**
     * 物品落到斜面上时停止
     */
    private static void stopItemsOnSurfaces() {

        // 遍历所有物品进行停止检测
        for (int i = 0; i < Camera.goods.length; i++) {
            // Slopes are handled after blocks in batch four, so for an item that overlaps both,
            // the slope snap is applied last.
            GoodsSprite item = Camera.goods[i];
            BaseSprite body = item;

            // 获取物品碰撞框
            int[] itemRect = item.getBounds();

            // 遍历所有斜面进行停止检测
            for (int j = 0; j < Camera.slopes.length; j++) {
                Slope slope = Camera.slopes[j];
                if (!slope.isEnabled()) {
                    continue;
                }

                // 获取斜面碰撞框
                int[] slopeRect = slope.getRect();

                // 检测物品是否碰到斜面
                if (intersects(itemRect, slopeRect)) {

                    // The item snaps only once y has reached or passed the surface under its x,
                    // so an item above the slope keeps falling.
                    short surfaceOffset = slope.heightAt(slope.type, body.x - slope.posX);

                    // 检测是否到达斜面表面
                    if (body.y >= slope.posY + slope.getHeight() - surfaceOffset) {

                        // 重置物品速度
                        body.velocityX = 0;
                        // With posY 300, getHeight 50 and heightAt 20 the surface is at 330. An
                        // item at y 325 keeps falling, and one at y 332 is set to 330.
                        body.velocityY = 0;
                        // 将物品垂直位置对齐斜面表面
                        body.y = slope.posY + slope.getHeight() - surfaceOffset;
                    }
                }
            }
        }
    }

    /**
     * 更新陷阱激活
     */
    private static void activateNearbyTraps() {

        // Both passes cover type 3 traps only. In the first, any trap within 20 px horizontally of
        // the player arms itself and sets triggered; only then does a second pass arm the other
        // type 3 traps within 100 px. With the player at x 500, a trap at 515 starts it, one at
        // 590 joins in and one at 610 stays idle.
        boolean triggered = false;
        BaseSprite player = Camera.player;

        // 遍历所有陷阱进行激活检测
        for (int i = 0; i < Camera.traps.length; i++) {
            TrapSprite trap = Camera.traps[i];
            switch (trap.type) {
            case 3:
                // 检测陷阱是否已激活
                if (trap.state != 4) {
                    int range = 20;
                    // Only horizontal distance counts and y is ignored. The bound is inclusive, so
                    // a trap exactly 20 px away triggers.
                    if (Math.abs(player.x - trap.x) <= range) {
                        trap.setState(4);
                        triggered = true;
                    }
                }
                break;
            }
        }

        // 有陷阱被触发时，一并激活附近的陷阱
        if (triggered)
            for (int i = 0; i < Camera.traps.length; i++) {
                TrapSprite trap = Camera.traps[i];
                switch (trap.type) {
                case 3:
                    // 检测陷阱是否已激活
                    if (trap.state != 4) {
                        // The wider range applies only in a frame where the first pass armed a
                        // trap. Traps already in state 4 were skipped there and never set
                        // triggered.
                        int range = 100;
                        if (Math.abs(player.x - trap.x) <= range) {
                            trap.setState(4);
                        }
                    }
                    break;
                }
            }
    }

    /**
     * 己方子弹击中陷阱
     */
    public static final void updateBulletsForTraps() {
        int i;
        int[] bulletRect;
        int[] trapRect;
        int j;
        // Only active bullets with ownerId 0 are tested, and each one against every trap.
        for (i = 0; i < Camera.bullets.length; i++) {
            if (!Camera.bullets[i].isActive()) {
                continue;
            }
            if (Camera.bullets[i].ownerId != 0) {
                continue;
            }
            // A null hitbox gets no special handling here. intersects returns false for it, so the
            // bullet misses every trap.
            bulletRect = Camera.bullets[i].getHitbox();
            for (j = 0; j < Camera.traps.length; j++) {
                // Type 3 traps and traps already in state 4 are skipped, which leaves them to
                // activateNearbyTraps.
                if (Camera.traps[j].type == 3) {
                    continue;
                }
                if (!Camera.traps[j].isActive()) {
                    continue;
                }
                if (Camera.traps[j].state == 4) {
                    continue;
                }
                trapRect = Camera.traps[j].getSpriteRect();
                // Unlike the player trap pass, traps are hit through their sprite rectangle rather
                // than their collision rectangle.
                if (intersects(bulletRect, trapRect)) {
                    // One bullet may switch several overlapping traps to state 3 in the same
                    // frame, since the inner loop does not stop on a hit.
                    Camera.bullets[i].collided = true;
                    Camera.traps[j].setState(3);
                }
            }

        }
    }
    /**
     * 矩形相交检测，矩形格式为 [x, y, 宽, 高]
     */
    private static boolean intersects(int[] rect1, int[] rect2) {
        // A null rectangle on either side means no overlap. This is how the callers' optional
        // attack rectangles and hitboxes miss without a separate check.
        if (rect1 == null || rect2 == null) {
            return false;
        }
        int x1 = 0;
        int y1 = 1;
        int w1 = 2;
        int h1 = 3;
        int x2 = 0;
        int y2 = 1;
        int w2 = 2;
        int h2 = 3;
        // Edges are inclusive. [0, 0, 10, 10] and [10, 0, 5, 5] share only the line x 10 and still
        // intersect, since 0 <= 15, 10 >= 10, 0 <= 5 and 10 >= 0.
        return rect1[x1] <= rect2[x2] + rect2[w2] && rect1[x1] + rect1[w1] >= rect2[x2] && rect1[y1] <= rect2[y2] + rect2[h2] && rect1[y1] + rect1[h1] >= rect2[y2];
    }
}
