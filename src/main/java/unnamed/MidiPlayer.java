/*
 * Holds two looping MIDI players for two resource tracks and starts or stops them by index 0 or 1.
 * loadMusic must run first, because playTrack and stopTrack use the players without null checks
 * and record the running state in playing.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MidiPlayer {

    public MidiPlayer() {
        players = new Player[2];
        playing = new boolean[2];
    }
    public final void loadMusic() {
        // An exception on track 0 also skips track 1, and a later call retries only the players
        // that are still null.
        try {
            if(players[0] == null) {
                players[0] = Manager.createPlayer(getClass().getResourceAsStream("/game.mid"), "audio/midi");
                players[0].realize();
                players[0].getControl("VolumeControl");
                players[0].prefetch();
                // A loop count of -1 repeats the track without end.
                players[0].setLoopCount(-1);
            }
            if(players[1] == null) {
                players[1] = Manager.createPlayer(getClass().getResourceAsStream("/game1.mid"), "audio/midi");
                players[1].realize();
                players[1].prefetch();
                players[1].setLoopCount(-1);
            }
        } catch (Exception e) {
            System.out.println("load music = " + e);
        }
    }

    public final void playTrack(int trackId) {
        try {
            // A running track is left alone. trackId must be 0 or 1 and
            // loaded; a null player throws an uncaught NullPointerException.
            if(players[trackId].getState() == Player.STARTED) {
                System.out.println("sound " + trackId + " is started!!!");
                return;
            }
            players[trackId].prefetch();
            players[trackId].start();
            playing[trackId] = true;
        } catch (MediaException e) {
            System.err.println("music err: " + e + " " + trackId);
              return;
        }
    }

    /**
     * With clearPlaying false the player stops but playing keeps its value.
     */
    public final void stopTrack(int trackId, boolean clearPlaying)
        {try{
            // stop pauses the player, so a later playTrack resumes from the point where it
            // stopped.
            players[trackId].stop();
        if(clearPlaying){
            playing[trackId] = false;
        return ;
        }
        } catch (MediaException e) {
        return;
        }}

    public Player players[];
    public boolean playing[];
}
