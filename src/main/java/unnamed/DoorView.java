package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Sprite representing a level exit door, described by a bounding box and an active state.
 */
public final class DoorView extends BaseSprite {

        /**
         * Door data table: five ints per entry, empty arrays where there is no entry.
         */
        public static final int[][] levelTable;
        /**
         * Hidden flag, cleared by {@link #open} and {@link #reset()}.
         */
        public boolean hidden;
        /**
         * Set by CollisionSystem while the player's body touches the door.
         */
        public boolean playerInside;

        public DoorView() {
                // A new door starts inactive.
                reset();
        }

        /**
         * tag is only logged, never stored.
         */
        public final void open(int x, int y, int width, int height, int tag)
        {
            // State 0 marks the door active; isActive only tests for -1.
            state = 0;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            hidden = false;
                System.out.println((new StringBuffer()).append("door: (").append(this.x).append(",").append(this.y).append(",").append(this.width).append(",").append(this.height).append(",").append(tag).append(")").toString());
        }

        /**
         * Resets the clip to the full screen while the door is active.
         *
         * @param g graphics context to draw with
         */
        public final void paint(Graphics g) {
                if (isActive()) {
                        // Paint only widens the clip to the full screen while active. It draws
                        // nothing itself.
                        g.setClip(0, 0, Camera.screenWidth, Camera.screenHeight);
                }
        }

        /**
         * @return new int[] { x, y, width, height }
         */
        public final int[] getBounds() {
                // A new array is built on each call, so callers can change it without moving the
                // door.
                return (new int[] {
                        x, y, width, height
                });
        }

        /**
         * Clears the hidden flag and deactivates the door.
         */
        public final void reset() {
                hidden = false;
                // The value -1 is the inactive state tested by isActive.
                state = -1;
        }

        /**
         * @return true while the door is active
         */
        public final boolean isActive() {
                if (state != -1) {
                        return true;
                }
                return false;
        }

        static
        {
            // Every third entry (indexes 2, 5, 8, ...) is empty, so readers must check the length
            // before taking five ints. In each filled entry the last int equals its index + 1.
            levelTable = (new int[][] {
                new int[] {
                0x5f6, 0, 10, 256, 1
            }, new int[] {
                0x4a6, 0, 10, 256, 2
            }, new int[0], new int[] {
                0x316, 0, 10, 288, 4
            }, new int[] {
                0x3de, 0, 10, 256, 5
            }, new int[0], new int[] {
                0x3de, 0, 10, 256, 7
            }, new int[] {
                0x3de, 0, 10, 256, 8
            }, new int[0], new int[] {
                0x4f6, 0, 10, 256, 10
            }, new int[] {
                0x4f6, 0, 10, 256, 11
            }, new int[0], new int[] {
                0x30c, 0, 10, 384, 13
            }, new int[] {
                0x2a6, 0, 10, 256, 14
            }, new int[0], new int[] {
                0x4a6, 700, 10, 105, 16
            }, new int[] {
                0x316, 0, 10, 256, 17
            }, new int[0], new int[] {
                0x4f6, 0, 10, 256, 19
            }, new int[] {
                0x4f6, 0, 10, 256, 20
            }, new int[0], new int[] {
                0x5d6, 0, 10, 288, 22
            }, new int[] {
                0x636, 0, 10, 256, 23
            }, new int[0]
        });
        }
}
