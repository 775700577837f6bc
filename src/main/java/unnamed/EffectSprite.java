/*
 * Plays frame-by-frame effect animations from three static tables read from "/data/effect" and
 * eight images. loadEffects must run before any init, because init, drawFrame and the lookup
 * methods index those tables by effectId. init chooses one of two frame sequences for the effect,
 * based on direction. Each drawFrame call draws every tile of the current frame, offset by the
 * camera, and then calls advance. advance moves one frame on and finishes at the last frame, after
 * which isActive returns false and drawFrame draws nothing.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 特效精灵类
 * 功能说明：
 * 1. 按配置数据播放特效帧动画
 * 2. 支持多方向特效显示
 * 3. 动画播放到最后一帧后停止
 */
public final class EffectSprite extends BaseSprite {

	/**
	 * The three tables are indexed by effect id. frameData[effect][frameId - 1] holds source
	 * regions, sequenceData[effect][frame] holds a list of tiles of four shorts each, and
	 * loopData[effect][0 or 1] holds the order of frames to play.
	 */
	public static short[][][] frameData;

	public static short[][][] sequenceData;

	public static short[][][] loopData;

	public static Image[] effectImages = new Image[8];

	public short[] sequence;

	public int effectId;

	public int direction;

	/**
	 * -1 once the animation has finished, 0 while it plays.
	 */
	public int sequenceIndex;

	/**
	 * A new sprite starts finished, so it draws nothing until init is called.
	 */
	public EffectSprite() {
		finish();
	}

	/**
	 * 初始化特效
	 * @param id 特效ID
	 * @param xPos X坐标
	 * @param yPos Y坐标
	 * @param dir 显示方向
	 */
	public void init(int id, int xPos, int yPos, int dir) {
		frameIndex = 0;
		sequenceIndex = 0;
		effectId = id;
		x = xPos;
		y = yPos;
		direction = dir;

		// Directions 0 and 1 play loop 0. Every other direction plays loop 1.
		if (direction != 0 && direction != 1) {
			sequence = loopData[effectId][1];
		} else {
			sequence = loopData[effectId][0];
		}

		// Effect 6 also starts a camera shake when it begins.
		if (id == 6) {
			Camera.startShake(2, 4);
		}
	}

	/**
	 * 绘制特效精灵
	 */
	public void draw(Graphics g) {
		drawFrame(g);
	}

	/**
	 * 绘制特效动画帧
	 * 功能说明：
	 * 1. 获取当前帧的图块列表
	 * 2. 按方向绘制各图块（考虑屏幕滚动）
	 * 3. 推进到下一帧
	 */
	public void drawFrame(Graphics g) {
		if (sequenceIndex != -1) {
			short[] seq = getSequence(currentFrame());
			int i = 0;

			// Each tile takes four shorts: a signed image id, a signed frame id, an x offset and a
			// y offset. seq.length >> 2 counts only whole tiles. For example, a length of 9 gives
			// 2 tiles, at shorts 0–3 and 4–7, and the ninth short is ignored.
			while (i < seq.length >> 2) {
				short[] frame = getFrameData(seq[(i << 2) + 1]);
				int transform = transformOf(seq[(i << 2)], seq[(i << 2) + 1]);

				Image img;
				if ((img = getImage(Math.abs(seq[(i << 2)]))) != null) {
					// Direction 0 subtracts the x offset and frame[2] instead of adding the
					// offset, and draws with drawRegionFlipA. Directions 1 and 2 draw normally,
					// and 3 uses drawRegionFlipB. Any other direction draws no tiles, but the
					// frame still advances.
					switch (direction) {
					case 0:
						GameUtil.drawRegionFlipA(g, frame, (x - Camera.cameraX)
								- seq[i * 4 + 2] - frame[2], (y - Camera.cameraY)
								+ seq[i * 4 + 3], transform, img);
						break;
					case 1:
					case 2:
						GameUtil.drawRegion(g, frame, (x - Camera.cameraX)
								+ seq[i * 4 + 2], (y - Camera.cameraY)
								+ seq[i * 4 + 3], transform, img);
						break;
					case 3:
						GameUtil.drawRegionFlipB(g, frame, (x - Camera.cameraX)
								+ seq[i * 4 + 2], (y - Camera.cameraY)
								+ seq[i * 4 + 3], transform, img);
						break;
					}
				} else {
					System.out.println("image not found = " + seq[i * 4]);
				}
				i += 1;
			}

			// The frame moves on once per drawFrame call, so the speed of the animation depends on
			// how often the sprite is drawn.
			advance();
		}
	}

	/**
	 * 更新动画帧
	 * 功能：
	 * 1. 更新帧索引
	 * 2. 到达最后一帧时停在最后一帧并结束动画
	 */
	public void advance() {
		// For example, with a sequence of length 3, frames 0, 1 and 2 are drawn. After the third
		// draw frameIndex becomes 3, so it is set back to 2 and the sprite finishes.
		frameIndex++;
		if (frameIndex >= sequence.length) {
			frameIndex = sequence.length - 1;
			finish();
		}
	}

	/**
	 * 结束动画，将序列索引置为-1
	 */
	private void finish() {
		sequenceIndex = -1;
	}

	/**
	 * 检查动画是否激活
	 * @return 是否正在播放动画
	 */
	public boolean isActive() {
		if (sequenceIndex != -1) {
			return true;
		}
		return false;
	}

	/**
	 * 获取当前帧
	 * @return 当前帧序列
	 */
	public int currentFrame() {
		return sequence[frameIndex];
	}

	/**
	 * 获取指定帧的序列数据
	 * @param frameIndex 帧索引
	 * @return 序列数据
	 */
	public short[] getSequence(int frameIndex) {
		return sequenceData[effectId][frameIndex];
	}

	/**
	 * 获取帧数据
	 * @param frameId 帧ID
	 * @return 帧数据
	 */
	public short[] getFrameData(int frameId) {
		// Frame ids are signed and 1-based. Only their sign feeds transformOf.
		return frameData[effectId][Math.abs(frameId) - 1];
	}

	/**
	 * 获取特效图像
	 * @param imageId 图像ID
	 * @return 特效图像
	 */
	public Image getImage(int imageId) {
		// The index must be between 0 and 7, the range of effectImages.
		return effectImages[Math.abs(imageId)];
	}

	/**
	 * 根据两个值的正负号计算绘制方式
	 * @param imageId 第一个值
	 * @param frameId 第二个值
	 * @return 方式索引
	 */
	public static final int transformOf(int imageId, int frameId) {
		// The signs pick the transform. For example, image -2 with frame 5 gives 2, and image 3
		// with frame -5 gives 1. An image id of 0 always gives 0.
		if (imageId < 0 && frameId < 0) {
			return 3;
		}
		if (imageId < 0 && frameId > 0) {
			return 2;
		}
		if (imageId > 0 && frameId < 0) {
			return 1;
		}
		return 0;
	}

	/**
	 * 加载特效资源
	 * 功能说明：
	 * 1. 读取特效数据
	 * 2. 加载特效图像
	 */
	public static final void loadEffects() throws Exception {
		readEffectsData();
		for (int i = 0; i < effectImages.length; i++) {
			// Loads /effects/0.png through /effects/7.png into the matching slots.
			effectImages[i] = GameUtil.loadImage("/effects/" + i + ".png");
		}
	}

	/**
	 * 读取特效数据
	 * 功能：
	 * 1. 从资源文件加载特效动画帧数据
	 * 2. 加载特效序列数据
	 * 3. 加载特效循环播放数据
	 */
	public static final void readEffectsData() {
		try {
			// The resource holds three blocks in the order frame, sequence, loop. Each block is an
			// int count of effects; then, for each effect, an int count of arrays; then, for each
			// array, an int length followed by that many big-endian shorts. On any exception the
			// error is printed and the tables keep whatever was assigned before it. loadEffects
			// then goes on to load the images.
			DataInputStream data = new DataInputStream(Runtime.getRuntime()
					.getClass().getResourceAsStream("/data/effect"));
			frameData = new short[data.readInt()][][];

			for (int i = 0; i < frameData.length; i++) {
				frameData[i] = new short[data.readInt()][];
				for (int j = 0; j < frameData[i].length; j++) {
					frameData[i][j] = new short[data.readInt()];
					for (int k = 0; k < frameData[i][j].length; k++) {
						frameData[i][j][k] = data.readShort();
					}
				}
			}

			sequenceData = new short[data.readInt()][][];
			for (int i = 0; i < sequenceData.length; i++) {
				sequenceData[i] = new short[data.readInt()][];
				for (int j = 0; j < sequenceData[i].length; j++) {
					sequenceData[i][j] = new short[data.readInt()];
					for (int k = 0; k < sequenceData[i][j].length; k++) {
						sequenceData[i][j][k] = data.readShort();
					}
				}
			}

			loopData = new short[data.readInt()][][];
			for (int i = 0; i < loopData.length; i++) {
				loopData[i] = new short[data.readInt()][];
				for (int j = 0; j < loopData[i].length; j++) {
					loopData[i][j] = new short[data.readInt()];
					for (int k = 0; k < loopData[i][j].length; k++) {
						loopData[i][j][k] = data.readShort();
					}
				}
			}
			data.close();
		} catch (Exception e) {
			System.out.println("load_Effects_Data_error" + e);
		}
	}
}
