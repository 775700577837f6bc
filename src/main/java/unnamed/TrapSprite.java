/*
 * Animates and updates level traps of four types from shared tables that are loaded once from
 * resources. loadAssets reads the frame, action and per-state sequence tables from /data/trap and
 * the images /trap/0.png to /trap/3.png; loadTrapInfo keeps the trap list for one map. Each
 * instance is a small state machine in which state -1 means inactive. setState picks the animation
 * sequence and applies hit and destroy effects, update moves or fires by type and state, and
 * renderFrame draws and advances the frame. The tables must be loaded before setup or setState is
 * called.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TrapSprite extends BaseSprite
{
    /**
     * Indexed [type][frame][field]. Frame indices in action data are 1-based and signed, as
     * getFrameData shows.
     */
    private static short[][][] trapFrames         = null;
    /**
     * Indexed [type][action]; each action holds four shorts per drawn part: image index, signed
     * frame index, x offset and y offset.
     */
    private static short[][][] trapActions        = null;
    /**
     * Indexed [type][state]; each row is the sequence of action indices played in that state.
     */
    private static short[][][] cartoonData        = null;

    public static int   trapInfoCount;
    /**
     * Trap data for the map last passed to loadTrapInfo, with each short widened to an int.
     */
    public static int[] levelTrapInfo = null;

    /**
     * With 0 the trap moves toward negative x and is drawn mirrored; 1 faces positive x. Any other
     * value draws nothing.
     */
    public int          facing;
    public int          velocityX;
    public int          velocityY;
    public int          durability;
    /**
     * Tick count for the wandering trap's idle and walking phases.
     */
    public int          timer;
    /**
     * Set from outside; an idle shooting trap consumes it on its next update and enters the hit
     * state.
     */
    public boolean      triggered;
    /**
     * Ticks the shooting trap has spent idle or hit before it fires.
     */
    public int          counter;
    public int          frame;

    public static Image[] images = new Image[4];

    /**
     * Starting x, which is the centre of the wandering trap's leash.
     */
    public int        originX;

    public static final int[][] spawnTable = 
    {
        { 5, 200, -1, 6, 1300, -1 }, { 6, 500, -1, 5, 900, -1 }, new int[ 0 ], new int[ 0 ], new int[ 0 ], new int[ 0 ], new int[ 0 ], new int[ 0 ], new int[ 0 ], { 5, 200, -1, 6, 1100, -1 }, { 6, 500, -1, 5, 900, -1 }, new int[ 0 ], { 5, 200, -1, 6, 600, -1 }, { 6, 500, -1, 5, 800, -1 }, new int[ 0 ], new int[ 0 ], new int[ 0 ], new int[ 0 ], new int[ 0 ], new int[ 0 ], new int[ 0 ], new int[ 0 ], new int[ 0 ], new int[ 0 ] 
    };

    /**
     * Set to x when a drifting trap is destroyed; it then swings around this point.
     */
    public int targetX                             = 0;

    /**
     * Collision width and height per type, two ints each; for example, type 1 uses 121 by 73.
     */
    public static final int[] frameSizes =
    {
        53,26,
        121,73,
        313,38, 
        1,1
    };

    public short[] frameSequence;

    public TrapSprite()
    {
        // New instances start inactive until setup is called.
        state = -1;
    }

    /**
     * durability takes lifetime; each hit removes 10, so 30 survives two hits and is
     * destroyed by the third.
     */
    public final void setup( int team, int type , int state , int x , int y , int width , int height , int facing , int lifetime )
    {
        this.team = team;
        this.type = type;
        this.state = state;
        this.x = x;
        this.y = y;
     
        this.width = width;
        this.height = height;
        this.facing = facing;
        
        durability =lifetime;
     
        frame = 0;
        // setState runs before originX, timer and triggered are reset. Because lifetime is stored
        // first, starting in state 3 already costs 10 durability.
        setState( state );

        originX = x;
        timer = 0;
        triggered = false;
    }

    public final void setState( int newState )
    {
        try
        {
            // Every call restarts the animation at its first step, even when the state does not
            // change.
            frame = 0;
            state = newState;
            // State -1 keeps the old sequence, which renderFrame no longer draws.
            if ( state != -1 )
                frameSequence = cartoonData[ type ][ state ];

            switch ( state )
            {
                case 3 : // hit
                    switch ( type )
                    {
                        // When a shooting trap reaches 0 durability it becomes destroyed and
                        // starts a kind-6 particle at its position if a slot is free. It also
                        // reports game event 6 with its type unless the camera is paused.
                        case 0 :
                            durability -= 10;
                            if ( durability <= 0 )
                            {
                                durability = 0;
                                // The nested call resets frame and loads the destroyed sequence
                                // before this call reaches its break.
                                setState( 4 );
                                int slot = Camera.findFreeSlot(Camera.particles);
                                if ( slot >= 0 )
                                    Camera.particles[ slot ].init( 6, x, y, facing );
                                if (!Camera.paused)
                                    Camera.mission.onGameEvent( 6, type );
                            }
                            break;
                        case 1 :
                            durability -= 10;
                            if ( durability <= 0 )
                            {
                                durability = 0;
                                setState( 4 );
                            }
                            break;
                        case 2 :
                            durability -= 10;
                            if ( durability <= 0 )
                            {
                                durability = 0;
                                targetX = x;
                                setState( 4 );
                            }
                            break;
                    }
                    break;
                case 4 : // destroyed
                    switch ( type )
                    {
                        // Only the wandering trap reacts to destruction here: it faces 1 and gets
                        // a random positive x speed and a negative y speed. Hits change nothing
                        // for this type, and the case then falls through into the empty ones.
                        case 3 :
                            facing = 1;
                            setVelocity( 2 + GameUtil.randomBelow( 3 ), -( 4 + GameUtil.randomBelow( 5 ) ) );
                            break;
                    }
                case 0 : // idle
                case 1 : // walking
                case 2 : // firing
                default :
                    break;
            }
       
        }
        catch ( Exception e )
        {
            // Reached when a table index is out of range; state and frame have already been
            // changed by then.
            System.out.println( "cartoon_data.len=" + cartoonData.length + ",type=" + type + ",state=" + state );
            e.printStackTrace();
        }
    }

    public final void setVelocity( int velX , int velY )
    {
        velocityX = velX;
        velocityY = velY;
    }

    public final void move()
    {
        y += velocityY;
        x += velocityX;
    }

    /**
     * Turns the sign of a signed frame index into a draw transform: positive gives 0, negative
     * gives 1, zero gives -1.
     */
    public final int signOf( int value )
    {
        if ( value > 0 ) return 0;
        if ( value < 0 ) return 1;
        return -1;
    }

    public final void update()
    {
        int r;
        switch ( type )
        {
            case 0 :// shooting trap
                switch ( state )
                {
                    case 0 : // idle
                        // A pending trigger switches to hit, but the counter check below still
                        // runs in the same tick and can move on to firing at once.
                        if ( triggered )
                        {
                            triggered = false;
                            setState( 3 );
                        }
                        counter++;
                        // The limit is drawn again on every tick, so the wait ends at the first
                        // tick whose counter reaches that tick's limit.
                        if ( counter >= 50 + GameUtil.randomBelow( 50 ) )
                        {
                            counter = 0;
                            setState( 2 );
                        }
                        break;
                    case 2 : // firing
                        // Fires once per tick in this state while a bullet slot is free. The state
                        // ends when renderFrame passes the end of the firing sequence and resets
                        // to idle.
                        int slot = Camera.findFreeSlot( Camera.bullets );
                        if ( slot >= 0 )
                        {
                            int[] tipOffset = { 44, -11 };
                            int offX = tipOffset[ 0 ];
                            int offY = tipOffset[ 1 ];

                            // The muzzle offset is mirrored for facing 0: at x 100, a trap facing
                            // 0 fires from 56 and one facing 1 from 144.
                            if ( facing == 0 )
                                offX = -offX;
                            int startX = x + offX;
                            int startY = y + offY;
                            // The angle is taken from the trap's own position to the player, not
                            // from the muzzle.
                            int angle = GameUtil.angleBetween( x, y, Camera.player.x, Camera.player.y );
                          
                            Camera.bullets[ slot ].startAimed( slot, 13, startX, startY, angle, 1 );
                        }
                        break;
                    case 3 : // hit
                        counter++;
                        if ( counter >= 50 + GameUtil.randomBelow( 50 ) )
                        {
                            counter = 0;
                            setState( 2 );
                        }
                        break;
                }
                break;
            case 3 :// wandering trap
                // Drawn on every tick, but only the idle state uses it.
                r = GameUtil.randomBelow( 100 );
                switch ( state )
                {
                    case 0 : // idle
                        // Each idle tick either starts walking, once timer passes a freshly drawn
                        // limit, or turns around when r is below 10.
                        timer++;
                        if ( timer > 50 + GameUtil.randomBelow( 50 ) )
                        {
                            setState( 1 );
                            timer = 0;
                        }
                        else if ( r < 10 )
                            facing = 1 - facing;
                        break;
                    case 1 : // walking
                        move();
                        // Leash: at originX 100, reaching x 121 or 79 turns it back toward
                        // originX with a new speed.
                        if ( Math.abs( x - originX ) > 20 )
                        {
                            facing = x > originX ? 0 : 1;
                            if ( facing == 0 )
                                setVelocity( -( 2 + GameUtil.randomBelow( 3 ) ), 0 );
                            else
                                setVelocity( 2 + GameUtil.randomBelow( 3 ), 0 );
                        }
                        else
                        {
                            timer++;
                            // Inside the leash the trap gets a new speed each tick until timer
                            // passes a random limit, then it stops and goes idle.
                            if ( timer > 10 + GameUtil.randomBelow( 30 ) )
                            {
                                setState( 0 );
                                setVelocity( 0, 0 );
                                timer = 0;
                            }
                            else
                            {
                                if ( facing == 0 )
                                    setVelocity( -( 2 + GameUtil.randomBelow( 3 ) ), 0 );
                                else
                                    setVelocity( 2 + GameUtil.randomBelow( 3 ), 0 );
                            }
                        }
                        break;
                    case 4 : // destroyed, moves until it leaves the screen
                        
                        move();
                        // Deactivates once the position passes any edge of the camera view;
                        // deactivate only sets state -1.
                        if ( ( x < Camera.cameraX ) || ( x > Camera.cameraX + Camera.screenWidth ) || ( y < Camera.cameraY ) || ( y > Camera.cameraY + Camera.screenHeight ) )
                            deactivate();
                        break;
                    case 2 :
                    case 3 :
                    default :
                        break;
                }
                break;
            case 1 :// moving trap that spawns enemies
                int slot = 0;
                // The trap starts once its left edge is left of the view's right edge. It then
                // moves 3 in x each tick, and 2 in y while y is below
                // MapRenderer.getSelectedIndex(); otherwise it stands still.
                if ( x - width / 2 < Camera.cameraX + Camera.screenWidth )
                {
                    setVelocity( 3, 0 );
                    if ( y < MapRenderer.getSelectedIndex() )
                        setVelocity( velocityX, 2 );
                    move();

                    r = GameUtil.randomBelow( 100 );
                    // When r is below 5 it spawns an enemy at its left edge on that same y. A
                    // spawn error is printed and the trap carries on.
                    if ( r < 5 )
                    {
                        slot = Camera.findFreeSlot( Camera.enemies );
                        if ( slot >= 0 )
                        {
                            try
                            {
                                Camera.enemies[ slot ].spawn( slot, 1, 0, x - ( width >> 1 ), MapRenderer.getSelectedIndex(), 0, 1, -1, -1, 0, 10 );
                            }
                            catch ( Exception e )
                            {
                                System.out.println( "track create enemy err:" + e );
                                e.printStackTrace();
                            }
                        }
                    }
                }
                else
                    setVelocity( 0, 0 );
                break;
            case 2 :// drifting trap
                switch ( state )
                {
                    case 4 : // destroyed, drifts around targetX
                        // With targetX 300 the trap moves +1 per tick to 360, then -2 per tick
                        // until x is at most 300, and repeats. Between the two turns it keeps its
                        // last speed.
                        if ( x <= targetX )
                            setVelocity( 1, 0 );
                        else if ( Math.abs(x-targetX) >= 60 )
                            setVelocity( -2, 0 );
                        move();
                        break;
                    default :
                        break;
                }
                break;
        }
    }

    public final void renderFrame( Graphics g )
    {
        // Draws first, then advances the frame. Non-destroyed states fall back to idle once the
        // sequence has been passed, which also makes idle itself loop; the destroyed state loops
        // from its first step.
        if ( state != -1 )
        {
            drawFrame( g );
            frame++;
            if ( state != 4 )
            {
                if ( isFinished() )
                    setState( 0 );
            }
            else
            {
                if ( frame >= frameSequence.length )
                    frame = 0;
            }
        }
    }

    public final void drawFrame( Graphics g )
    {
        if ( frame >= 0 )
        {
            short[] actionFrames = getActionFrames( getFrameIndex() );
            // Each part takes four shorts, so i << 2 and i * 4 point at the same group.
            for ( int i = 0; i < actionFrames.length >> 2; i++ )
            {
                short[] frameData = getFrameData( actionFrames[ ( i << 2 ) + 1 ] );
                // The sign of the frame index chooses the transform; its absolute value chooses
                // the frame.
                int transform = signOf( actionFrames[ ( i << 2 ) + 1 ] );
                Image image = getImage( actionFrames[ i << 2 ] );
                if ( image != null )
                {
                    switch ( facing )
                    {
                        case 0 :
                            // Facing 0 subtracts both the x offset and the frame width
                            // frameData[2], so a part that lies to the right of the anchor when
                            // facing 1 lies to its left.
                            GameUtil.drawRegionFlipA( g, frameData, x - Camera.cameraX - actionFrames[ i * 4 + 2 ] - frameData[ 2 ], y - Camera.cameraY + actionFrames[ i * 4 + 3 ], transform, image );
                            break;

                        case 1 :
                            GameUtil.drawRegion( g, frameData, x - Camera.cameraX + actionFrames[ i * 4 + 2 ], y - Camera.cameraY + actionFrames[ i * 4 + 3 ], transform, image );
                            break;
                    
                    }
                }
                else
                    System.out.println( "PIC NOT EXIST ERROR = " + actionFrames[ i * 4 ] );
            }
        }
    }

    public final int getFrameIndex()
    {
        return frameSequence[ frame ];
    }

    public final short[] getActionFrames( int actionIndex )
    {
        return trapActions[ type ][ actionIndex ];
    }

    public final short[] getFrameData( int frameIndex )
    {
        // Indices are 1-based and signed, so both -3 and 3 read row 2.
        return trapFrames[ type ][ Math.abs( frameIndex ) - 1 ];
    }

    public final Image getImage( int index )
    {
        return images[ index ];
    }

    /**
     * Returns x, y, width and height of a box centred horizontally on x with its bottom edge on y.
     */
    public final int[] getSpriteRect()
    {
        int[] coord = new int[4];
        if ( facing == 1 )
            coord[ 0 ] = x - ( width >> 1 );
        else
            coord[ 0 ] = x - (  width >> 1 );
        coord[ 1 ] = y - height;
        coord[ 2 ] = width;
        coord[ 3 ] = height;
        return coord;
    }

    public final int[] getCollisionRect()
    {
        int[] coord = new int[4];
        // For type 0 at x 100 and y 200 this gives 74, 174, 53, 26, since 53 >> 1 is 26.
        int rectWidth = frameSizes[ type * 2 ];
        int rectHeight = frameSizes[ type * 2 + 1 ];
        if ( facing == 1 )
            coord[ 0 ] = x - ( rectWidth >> 1 );
        else
            coord[ 0 ] = x - ( rectWidth >> 1 );
        coord[ 1 ] = y - rectHeight;
        coord[ 2 ] = rectWidth;
        coord[ 3 ] = rectHeight;
        return coord;
    }

    public final void deactivate()
    {
        state = -1;
    }

    public final boolean isActive()
    {
        if ( state != -1 )
            return true;
        return false;
    }

    public final boolean isFinished()
    {
        // Clamps frame back to the last step so a following draw stays inside the sequence.
        if ( frame >= frameSequence.length )
        {
            frame = frameSequence.length - 1;
            return true;
        }
        return false;
    }

    public static final void loadTrapInfo( int mapIndex )
    {
        
        try
        {
            DataInputStream dataStream = new DataInputStream( Runtime.getRuntime().getClass().getResourceAsStream( "/data/trapInfo" ) );
            // The layout is trapInfoCount, then the map count, then for each map a length and that
            // many shorts.
            trapInfoCount = dataStream.readInt();
            
            // one block of shorts per map; only the requested map is kept
            int mapCount = dataStream.readInt();
            for ( int i = 0; i < mapCount; i++ )
            {
                int length;
                // If mapIndex is not below the map count, levelTrapInfo keeps its previous
                // contents.
                if ( i == mapIndex )
                {
                    levelTrapInfo = new int[ length = dataStream.readInt() ];
                    for ( int j = 0; j < length; j++ )
                        levelTrapInfo[ j ] = dataStream.readShort();
                }
               
                else
                {
                    int skipCount = dataStream.readInt();
                    for ( int j = 0; j < skipCount; j++ )
                        dataStream.readShort();
                }
            }
            dataStream.close();
        }
        catch ( Exception e )
        {
            // A read failure is only printed; levelTrapInfo may then be a partly filled new array
            // or the previous map's data.
            System.out.println( "load trap info error" + e + 0 );
        }
        
    }

    /**
     * loadTrapData prints its own errors and does not throw, so an exception from this method
     * comes from the image loop.
     */
    public static final void loadAssets() throws Exception
    {
        loadTrapData();
        for ( int i = 0; i < images.length; i++ )
            images[ i ] = GameUtil.loadImage( "/trap/" + i + ".png" );
    }

    /**
     * Reads three tables in a fixed order: frames, actions, then per-state sequences. Each table
     * is a type count, then a row count per type, then a length per row followed by that many
     * shorts. A failure is only printed and leaves the later tables as they were.
     */
    public static final void loadTrapData()
    {
        try
        {
            DataInputStream dataStream = new DataInputStream( Runtime.getRuntime().getClass().getResourceAsStream( "/data/trap" ) );
            trapFrames = new short[ dataStream.readInt() ][][];
            for ( int i = 0; i < trapFrames.length; i++ )
            {
                trapFrames[ i ] = new short[ dataStream.readInt() ][];
                for ( int j = 0; j < trapFrames[ i ].length; j++ )
                {
                    trapFrames[ i ][ j ] = new short[ dataStream.readInt() ];
                    for ( int k = 0; k < trapFrames[ i ][ j ].length; k++ )
                        trapFrames[ i ][ j ][ k ] = dataStream.readShort();
                }
            }
        
            trapActions = new short[ dataStream.readInt() ][][];
            for ( int i = 0; i < trapActions.length; i++ )
            {
                trapActions[ i ] = new short[ dataStream.readInt() ][];
                for ( int j = 0; j < trapActions[ i ].length; j++ )
                {
                    trapActions[ i ][ j ] = new short[ dataStream.readInt() ];
                    for ( int k = 0; k < trapActions[ i ][ j ].length; k++ )
                        trapActions[ i ][ j ][ k ] = dataStream.readShort();
                }
            }
     
	          cartoonData = new short[ dataStream.readInt() ][][];
	          
		        for ( int i = 0; i < cartoonData.length; i++ )
		        {
		            cartoonData[ i ] = new short[ dataStream.readInt() ][];
		            for ( int j = 0; j < cartoonData[ i ].length; j++ )
		            {
		                cartoonData[ i ][ j ] = new short[ dataStream.readInt() ];
		                for ( int k = 0; k < cartoonData[ i ][ j ].length; k++ )
		                    cartoonData[ i ][ j ][ k ] = dataStream.readShort();
		            }
		        }
     
            dataStream.close();
        }
        catch ( Exception e )
        {
            System.out.println( "load trap res error" + e );
        }
       
    }
}
