/*
 * Holds the shared tables and the per-tick logic for projectiles. loadImages calls loadData to
 * fill the static tables, and spriteIndex maps each kind to a row in them. One of the three start
 * methods then sets the position, velocity, direction and frame sequence, and sets state to 0.
 * After that, update moves the bullet by its kind, and render draws the current frame and steps
 * the animation. Several kinds turn into another kind by calling start again on the same object,
 * and a state of -1 marks the bullet inactive.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 这个类表示角色发出的子弹之类的东东
 */
public final class Bullet extends BaseSprite {
    // 子弹种类对应的资源数据下标
    public static final int[] spriteIndex;
    
    // 子弹的初速度 
    public static final int[] launchSpeeds;
    
    // 子弹的图片切片数据
    private static short[][][] frameData;
    
    // 子弹每一帧由哪些切片组成
    private static short[][][] cellData;
    
    // 子弹各方向的帧序列，0为水平，1为竖直
    private static short[][][] frameSets;
    
    // 子弹的“碰撞盒”
    public static short[][] hitboxes;
    
    // 每种子弹的三项附加参数，由getHitInfo返回
    public static short[][] hitParams;
    
    // 子弹的方向，向左为0，向右为1，向上为2，向下为3
    public int direction;
    
    // 子弹种类，决定速度、帧数据和update里的运动方式
    public int kind;
    
    // 子弹的是哪个角色发出来的，对应角色的ID
    public int ownerId = -1;
    
    // 竖直方向的加速度
    public int acceleration;
    
    // 缓存子弹的图片
    public static Image[] bulletImages;
    
    // 当前子弹的帧序列
    public short[] frames;
    
    // 标识是否已经碰撞到了对象
    public boolean collided;
    
    // 表示是否播放动画
    private boolean animated;
    
    // 初始化下类型编号与资源数据的对应关系
    static {
        // Kinds 0 and 11 keep the array default 0, so they share row 0. Kinds 12 and 14 reuse row
        // 6 with kind 6, and kind 13 uses row 11.
        int[] indexes = new int[15];
        indexes[1] = 1;
        indexes[2] = 2;
        indexes[3] = 3;
        indexes[4] = 4;
        indexes[5] = 5;
        indexes[6] = 6;
        indexes[7] = 7;
        indexes[8] = 8;
        indexes[9] = 9;
        indexes[10] = 10;
        indexes[12] = 6;
        indexes[13] = 11;
        indexes[14] = 6;
        spriteIndex = indexes;

        // 子弹的初速度 
        int[] speeds = new int[15];
        // Kinds 5, 7 and 8 keep speed 0. Kinds 7 and 8 still fall, because update adds
        // acceleration to velocityY.
        speeds[0] = 30;
        speeds[1] = 25;
        speeds[2] = 25;
        speeds[3] = 15;
        speeds[4] = 5;
        speeds[6] = 5;
        speeds[9] = 15;
        speeds[10] = 15;
        speeds[11] = 8;
        speeds[12] = 8;
        speeds[13] = 8;
        speeds[14] = 5;
        launchSpeeds = speeds;
        
        // Twelve slots, filled by loadImages from B0 to B11. Cell image numbers must stay below
        // 12.
        bulletImages = new Image[12];
        frameData = null;
        cellData = null;
        frameSets = null;
        hitboxes = null;
        hitParams = null;
    }
    
    public Bullet() {
        // A new bullet starts inactive until one of the start methods sets state to 0.
        this.state = -1;
    }

    /*
     * 启动一个沿左、右、上、下某个方向直线飞行的子弹
     */
    public final void start(final int team, final int kind, final int x, final int y, final int direction, final int ownerId) {//启动一个子弹实例
        this.frameIndex = 0;
        this.team = team;
        this.kind = kind;
        this.state = 0;
        this.direction = direction;
        // 0是向左,1是向右,2向上,3向下
        if (this.direction == 0) {
            // Math.abs means only direction sets the sign. For example, kind 1 with direction 0
            // gets velocityX -25. A direction outside 0 to 3 leaves the old velocity unchanged.
            this.velocityX = -Math.abs(launchSpeeds[this.kind]);
            this.velocityY = 0;
        } else if (this.direction == 1) {
            this.velocityX = Math.abs(launchSpeeds[this.kind]);
            this.velocityY = 0;
        } else if (this.direction == 2) {
            this.velocityX = 0;
            this.velocityY = -Math.abs(launchSpeeds[this.kind]);
        } else if (this.direction == 3) {
            this.velocityX = 0;
            this.velocityY = Math.abs(launchSpeeds[this.kind]);
        }
        this.x = x;
        this.y = y;
        this.ownerId = ownerId;
        this.animated = true;
        this.collided = false;
        int cartoonIndex = 0;
        try {
            // direction向左或向右的话,值为0,否则值为1
            if (this.direction == 0 || this.direction == 1) {
                cartoonIndex = 0;
            } else if (this.direction == 2 || this.direction == 3) {
                cartoonIndex = 1;
            }
            // 没有竖直方向的帧序列时使用水平的
            if (frameSets[spriteIndex[this.kind]].length - 1 < cartoonIndex) {
                cartoonIndex = 0;
            }
            this.frames = frameSets[spriteIndex[this.kind]][cartoonIndex];
        } catch (Exception err) {
            // If the lookup fails, frames keeps its previous value and the bullet is still
            // started.
            System.out.println("type=" + this.kind + ",cartoonIndex=" + cartoonIndex);
            err.printStackTrace();
        }
        // Shakes the camera for every kind-5 start, including the cases where update turns kinds
        // 3, 4, 7, 8, 9 and 10 into kind 5.
        if (this.kind == 5) {
            Camera.startShake(1, 4);
        } //屏幕抖动
    }
    
    /*
     * 按给定角度启动一个子弹
     */
    public final void startAimed(final int team, final int kind, final int x, final int y, final int angle, final int ownerId) {//启动一个按角度飞行的子弹实例
        this.frameIndex = 0;
        this.team = team;
        this.kind = kind;
        this.state = 0;
        this.x = x;
        this.y = y;
        this.ownerId = ownerId;
        this.animated = true;
        this.collided = false;
        try {
            // The remainder brought up by a whole turn keeps degrees in 0 to 359. Up to 45 or from
            // 315 counts as right, 135 to 225 as left, and the gaps between as down or up.
            int degrees = (angle % 360 + 360) % 360;
            // For example, angle -90 gives (-90 + 360) % 360 = 270, which selects direction 2. Its
            // sine is negative, so velocityY is negative, which matches upward motion in start.
            if (degrees > 45 && degrees < 315) {
                if (degrees >= 135 && degrees <= 225) {
                    this.direction = 0; //面向左方
                } else if (degrees > 45 && degrees < 135) {
                    this.direction = 3; //面向下方
                } else if (degrees > 225 && degrees < 315) {
                    this.direction = 2; //面向上方
                }
            } else {
                this.direction = 1; //面向右方
            }
            final int radians = GameUtil.toRadians(degrees);
            // The sin and cos results are divided by 4096, so they are handled as fixed-point
            // numbers with 4096 as one. Integer division truncates toward zero.
            this.velocityY = launchSpeeds[this.kind] * GameUtil.sin(radians) / 4096;
            this.velocityX = launchSpeeds[this.kind] * GameUtil.cos(radians) / 4096;
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        // Sequence 0 is used for every angle, and this line runs outside the try block.
        this.frames = frameSets[spriteIndex[this.kind]][0];
    }

    /*
     * 启动一个先向上再落下的抛物线子弹，distance 决定水平速度
     */
    public final void startAtAngle(final int team, final int kind, final int x, final int y, final int direction, final int distance, final int ownerId) {//启动一个抛物线子弹实例
        this.frameIndex = 0;
        this.team = team;
        this.kind = kind;
        this.state = 0;
        this.direction = direction;
        this.x = x;
        this.y = y;
        // Starts rising at the launch speed, and update later pulls it down.
        this.velocityY = -Math.abs(launchSpeeds[this.kind]);
        // computeSpeed also sets acceleration to 1, which update for kinds 9 and 10 adds each tick
        // without setting it again.
        this.velocityX = this.computeSpeed(Math.abs(launchSpeeds[this.kind]), distance);
        if (this.direction == 0) {
            // Only direction 0 flips the horizontal speed to leftward; every other direction keeps
            // the sign computed above.
            this.velocityX = -this.velocityX;
        }
        this.ownerId = ownerId;
        this.animated = true;
        this.collided = false;
        int cartoonIndex = 0;
        if (this.direction == 0 || this.direction == 1) {
            cartoonIndex = 0;
        } else if (this.direction == 2 || this.direction == 3) {
            cartoonIndex = 1;
        }
        if (frameSets[spriteIndex[this.kind]].length - 1 < cartoonIndex) {
            cartoonIndex = 0;
        }
        this.frames = frameSets[spriteIndex[this.kind]][cartoonIndex];
    }

    /**
     * Maps the signs of i and j to 0 to 3; a zero in either counts as positive. For example, i =
     * -2 and j = 5 gives 2. drawSprites passes a cell's image and slice numbers, so their signs
     * pick the draw transform.
     */
    public final int quadrantOf(final int i, final int j) {
        if (i < 0 && j < 0) {
            return 3;
        }
        if (i < 0 && j > 0) {
            return 2;
        }
        if (i > 0 && j < 0) {
            return 1;
        }
        return 0;
    }

    /**
     * 更新发出的子弹的速度，位置......
     */
    public final void update() {
        // Most cases deactivate a bullet that leaves the camera rectangle and clear its owner. The
        // code then still runs the rest of the case, so the bullet may move once more. The
        // collided flag is set outside this method.
        switch (this.kind) {
            case 0:
            case 2:
            case 11:
            case 12:
            case 13:
            case 14:
                // 离开屏幕则移除
                if ((this.x < Camera.cameraX) || (this.x > Camera.cameraX + Camera.screenWidth) || (this.y < Camera.cameraY) || (this.y > Camera.cameraY + Camera.screenHeight)) {
                    this.deactivate();
                    this.ownerId = -1;
                    this.collided = false;
                }
                this.move();
                // The hit is acted on in the update after collided is set.
                if (this.collided) {
                    this.deactivate();
                    return;
                }
                break;
            case 1:
                if ((this.x < Camera.cameraX) || (this.x > Camera.cameraX + Camera.screenWidth) || (this.y < Camera.cameraY) || (this.y > Camera.cameraY + Camera.screenHeight)) {
                    this.deactivate();
                    this.ownerId = -1;
                    this.collided = false;
                }
                // Kind 1 never checks collided, so a hit does not remove it.
                this.move();
                return;
            case 3:
                // Gravity of 2 per tick for this kind.
                this.acceleration = 2;
                this.velocityY += this.acceleration;
                if (!(this.x < Camera.cameraX) && !(this.x > Camera.cameraX + Camera.screenWidth) && !(this.y < Camera.cameraY) && !(this.y > Camera.cameraY + Camera.screenHeight)) {
                    // 落地后变为种类4
                    if (this.y >= MapRenderer.getSelectedIndex()) {
                        this.deactivate();
                        this.y = MapRenderer.getSelectedIndex();
                        this.start(this.team, 4, this.x, this.y, this.direction, this.ownerId);
                    }
                } else {
                    this.deactivate();
                    this.ownerId = -1;
                    this.collided = false;
                }
                this.move();
                if (this.collided) {
                    this.deactivate();
                    // A hit restarts the bullet as kind 5, 20 pixels higher.
                    this.start(this.team, 5, this.x, this.y - 20, this.direction, this.ownerId);
                    return;
                }
                break;
            case 4: {
                // 水平速度逐渐减到0后变为种类5
                int movingRight = 0;
                if (this.velocityX >= 0) movingRight = 1;
                
                int speed = Math.abs(this.velocityX);
                // Speed falls by 1 each tick. Starting from kind 4's launch speed of 5, it goes 4,
                // 3, 2, 1, 0, so on the fifth tick the bullet becomes kind 5. That new kind-5
                // bullet can still be deactivated by the bounds check below in the same tick.
                speed--;
                if (speed <= 0) {
                    this.deactivate();
                    this.collided = false;
                    this.start(this.team, 5, this.x, this.y - 20, this.direction, this.ownerId);
                }
                // 是否离开显示区域,退出屏幕
                if ((this.x < Camera.cameraX) || (this.x > Camera.cameraX + Camera.screenWidth) || (this.y < Camera.cameraY) || (this.y > Camera.cameraY + Camera.screenHeight)) {
                    this.deactivate();
                    this.ownerId = -1;
                    this.collided = false;
                }
                if (movingRight != 0) {
                    this.velocityX = speed;
                } else {
                    this.velocityX = -speed;
                }
                this.move();
                return;
            }
            case 5:
                if ((this.x < Camera.cameraX) || (this.x > Camera.cameraX + Camera.screenWidth) || (this.y < Camera.cameraY) || (this.y > Camera.cameraY + Camera.screenHeight)) {
                    this.deactivate();
                    this.ownerId = -1;
                    this.collided = false;
                }
                // 动画播放完即移除
                if (this.frameIndex >= this.frames.length - 1) {
                    this.deactivate();
                    return;
                }
                break;
            case 6:
                if ((this.x < Camera.cameraX) || (this.x > Camera.cameraX + Camera.screenWidth) || (this.y < Camera.cameraY) || (this.y > Camera.cameraY + Camera.screenHeight)) {
                    this.deactivate();
                    this.ownerId = -1;
                    this.collided = false;
                }
                if (this.collided) {
                    // The bullet is deactivated on a hit but still moves this tick.
                    this.deactivate();
                }
                this.move();
                return;
            case 7:
            case 8:
                if (!(this.x < Camera.cameraX) && !(this.x > Camera.cameraX + Camera.screenWidth) && !(this.y < Camera.cameraY) && !(this.y > Camera.cameraY + Camera.screenHeight)) {
                    if (this.y >= MapRenderer.getSelectedIndex()) {
                        this.deactivate();
                        this.y = MapRenderer.getSelectedIndex();
                        // Kinds 7 and 8 always become kind 5 with direction 0.
                        this.start(this.team, 5, this.x, this.y, 0, this.ownerId);
                    }
                } else {
                    this.deactivate();
                    this.ownerId = -1;
                    this.collided = false;
                }
                if (this.collided) {
                    this.deactivate();
                    this.start(this.team, 5, this.x, this.y, 0, this.ownerId);
                }
                this.acceleration = 1;
                this.move();
                // Gravity is added after move, so the first tick uses only the start velocity.
                this.velocityY += this.acceleration;
                return;
            case 9:
            case 10:
                // 上方飞出屏幕不移除
                if (!(this.x < Camera.cameraX) && !(this.x > Camera.cameraX + Camera.screenWidth) && !(this.y > Camera.cameraY + Camera.screenHeight)) {
                    if (this.y >= MapRenderer.getSelectedIndex()) {
                        this.y = MapRenderer.getSelectedIndex();
                        this.start(this.team, 5, this.x, this.y, this.direction, this.ownerId);
                    }
                } else {
                    this.deactivate();
                    this.ownerId = -1;
                    this.collided = false;
                }
                if (this.collided) {
                    this.deactivate();
                    this.start(this.team, 5, this.x, this.y, this.direction, this.ownerId);
                }
                this.move();
                // The acceleration comes from computeSpeed when the bullet was launched by
                // startAtAngle. Otherwise it is whatever value the field last held.
                this.velocityY += this.acceleration;
                break;
            default:
                break;
        }
    }
    
    // 移动子弹,移动坐标
    public final void move() {
        this.y += this.velocityY;
        this.x += this.velocityX;
    }
    
    public final void render(final Graphics graphics) {
        // Only kinds 0 to 14 are drawn, but the animation steps for any kind while animated is
        // true.
        switch (this.kind) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                drawSprites(graphics);
                break;
            default:
                break;
        }
        if (this.animated) this.nextFrame();
    }
    
    public final void nextFrame() {
        this.frameIndex++;
        // Wraps around to frame 0, so the sequence loops. Kind 5 is removed in update before it
        // wraps.
        if (this.frameIndex >= this.frames.length) this.frameIndex = 0;
    }
    
    public final void drawSprites(final Graphics graphics) {
        if (this.frameIndex < 0) return;
        final short[] parts = this.getCellData(this.currentFrame());
        // 每块4个值：图片编号、切片编号、X偏移、Y偏移
        for (int i = 0; i < parts.length >> 2; i++) {
            int j = i << 2;
            // getFrameData takes the absolute slice number minus 1, so slice numbers start at 1. A
            // slice of 0 would index -1.
            final short[] region = this.getFrameData(parts[j + 1]);
            final int transform = this.quadrantOf(parts[j], parts[j + 1]);
            final Image image = this.getImage(Math.abs(parts[j]));
            if (image != null) {
                switch (this.direction) {
                    case 0:
                    	// 水平翻转
                        GameUtil.drawRegionFlipA(graphics, region, (this.x - Camera.cameraX) - parts[i * 4 + 2] - region[2], this.y - Camera.cameraY + parts[i * 4 + 3], transform, image);
                        break;
                    case 1:
                    case 2:
                        // Directions 1 and 2 draw without a flip. Any direction outside 0 to 3
                        // draws nothing.
                        GameUtil.drawRegion(graphics, region, (this.x - Camera.cameraX) + parts[i * 4 + 2], this.y - Camera.cameraY + parts[i * 4 + 3], transform, image);
                        break;
                    case 3:
                    	// 向下飞时
                        GameUtil.drawRegionFlipB(graphics, region, (this.x - Camera.cameraX) + parts[i * 4 + 2], this.y - Camera.cameraY + parts[i * 4 + 3], transform, image);
                        break;
                    default:
                        break;
                }
            } else {
                System.out.println( "image not found = " + parts[i * 4]);
            }
        }
    }
    
    /**
     * Counts the ticks needed for gravity 1 to cancel the rising speed riseSpeed. Twice that is
     * the time in the air, and distance is spread over it. For example, riseSpeed = 15 and
     * distance = 300 give 15 ticks and a speed of 300 / 30 = 10. The result is never below 1.
     */
    public final int computeSpeed(final int riseSpeed, final int distance) {
        // Setting acceleration here is a side effect that update relies on for kinds 9 and 10.
        this.acceleration = 1;
        int speed = 0;
        int remaining = riseSpeed;
        int ticks = 0;
        while (remaining > 0) {
        	remaining -= this.acceleration;
            ticks++;
        }
        
        if (ticks > 0) speed = distance / (ticks * 2);
        if (speed == 0) speed = 1;
        return speed;
    }
    
    public final int currentFrame() {
        return this.frames[this.frameIndex];
    }
    
    public final short[] getCellData(final int frame) {
        return Bullet.cellData[Bullet.spriteIndex[this.kind]][frame];
    }
    
    public final short[] getFrameData(final int slice) {
        // Slice numbers in cell data are 1-based and may be negative; only their size picks the
        // region.
        return Bullet.frameData[Bullet.spriteIndex[this.kind]][Math.abs(slice) - 1];
    }
    
    public final Image getImage(final int index) {
        return Bullet.bulletImages[index];
    }
    
    // 返回子弹当前的碰撞区域，未激活时为null
    public final int[] getHitbox() {
        // Each row holds eight values: the first four are used for horizontal flight and the last
        // four for vertical. The row is read before the active check, so hitboxes must already be
        // loaded.
        final short[] box = hitboxes[spriteIndex[this.kind]];
        if (this.isActive()) {
            // The box is stretched along the path of the last move so that fast bullets cannot
            // skip past a target. For example, with direction 1, x = 100, box[0] = -5 and
            // velocityX = 25, the box starts at 70 and is box[2] + 25 wide. Leftward and upward
            // boxes start at the current position, because the previous position lies to the right
            // or below.
            if (this.direction == 0) return new int[]{this.x + box[0], this.y + box[1], box[2] + Math.abs(this.velocityX), box[3]};
            if (this.direction == 1) return new int[]{this.x + box[0] - this.velocityX, this.y + box[1], box[2] + Math.abs(this.velocityX), box[3]};
            if (this.direction == 2) return new int[]{this.x + box[4], this.y + box[5], box[6], box[7] + Math.abs(this.velocityY)};
            if (this.direction == 3) return new int[]{this.x + box[4], this.y + box[5] - this.velocityY, box[6], box[7] + Math.abs(this.velocityY)};
        }
        // Also returned for a direction outside 0 to 3.
        return null;
    }
    /**
     *	返回子弹的坐标、方向以及该种类的三项附加参数
     */
    public final int[] getHitInfo() {
    
        // Returns six values: x, y, direction, then the three values from the kind's hitParams
        // row.
        return new int[]{
        			this.x,
        			this.y,
        			this.direction,
        			hitParams[spriteIndex[this.kind]][0],
        			hitParams[spriteIndex[this.kind]][1],
        			hitParams[spriteIndex[this.kind]][2]
        		};
    }
    
    // 从画面里移除子弹
    public final void deactivate() {
        this.state = -1;
    }
    
    public final boolean isActive() {
        // Any state other than -1 counts as active, so update only needs to set -1 to remove a
        // bullet.
        if (this.state != -1) return true;
        return false;
    }
    
    // 加载子弹的资源文件
    public static final void loadImages() throws Exception {
        // The tables must be loaded before the images, and the image count comes from the length
        // of bulletImages.
        loadData();
        for (int i = 0; i < Bullet.bulletImages.length; i++) {
            bulletImages[i] = GameUtil.loadImage("/bullet/B" + i + ".png");
        }
    }
    
    public static final void loadData() throws Exception {
        // The blocks must be read in the same order as the file: frameData, cellData,
        // frameSets, hitboxes, hitParams. Each level is prefixed by an int count, and the
        // leaves are shorts.
        DataInputStream in = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/data/bullet"));
        // DataInputStream reads big-endian ints and shorts. frameData, cellData and frameSets have
        // three levels, while hitboxes and hitParams have two. Any read error is thrown to the
        // caller.
        frameData = new short[in.readInt()][][];
        for (int i = 0; i < frameData.length; i++) {
            frameData[i] = new short[in.readInt()][];
            for (int j = 0; j < frameData[i].length; j++) {
                frameData[i][j] = new short[in.readInt()];
                for (int k = 0; k < frameData[i][j].length; k++) {
                    frameData[i][j][k] = in.readShort();
                }
            }
        }
        cellData = new short[in.readInt()][][];
        for (int i = 0; i < cellData.length; i++) {
            cellData[i] = new short[in.readInt()][];
            for (int j = 0; j < cellData[i].length; j++) {
                cellData[i][j] = new short[in.readInt()];
                for (int k = 0; k < cellData[i][j].length; k++) {
                    cellData[i][j][k] = in.readShort();
                }
            }
        }
        frameSets = new short[in.readInt()][][];
        for (int i = 0; i < frameSets.length; i++) {
            frameSets[i] = new short[in.readInt()][];
            for (int j = 0; j < frameSets[i].length; j++) {
                frameSets[i][j] = new short[in.readInt()];
                for (int k = 0; k < frameSets[i][j].length; k++) {
                    frameSets[i][j][k] = in.readShort();
                }
            }
        }
        hitboxes = new short[in.readInt()][];
        for (int i = 0; i < hitboxes.length; i++) {
            hitboxes[i] = new short[in.readInt()];
            for (int j = 0; j < hitboxes[i].length; j++) {
                hitboxes[i][j] = in.readShort();
            }
        }
        hitParams = new short[in.readInt()][];
        for (int i = 0; i < hitParams.length; i++) {
            hitParams[i] = new short[in.readInt()];
            for (int j = 0; j < hitParams[i].length; j++) {
                hitParams[i][j] = in.readShort();
            }
        }

        in.close();
    }
}
