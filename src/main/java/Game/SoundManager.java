/*
 * Wraps MIDP media players in slots indexed by the value loadSound returns, keeping per-slot loop
 * flags, play state, saved media time and start time in parallel arrays that grow together. An
 * instance must be constructed first, since each loaded player registers that instance as
 * listener. playerUpdate then stops players when the audio device is taken away and restarts those
 * still marked playing when it returns. Calls return 1 on success, 0 when the slot has no player,
 * -2 on failure and -3 when sound is disabled.
 */
package Game;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundManager  implements PlayerListener
{

    private static SoundManager instance;
    private static boolean enabled = true;
    private static long countdown = 0;
    private static boolean counting = false;
    public static int volume = 50;
    private static boolean muted = false;
    private static VolumeControl volumeControl;
    private static int playerCount = 0;
    private static boolean loops[];
    private static long mediaTimes[];
    private static long startTimes[];
    /**
     * 1 while a slot is meant to be playing, 0 once stopped or finished; playerUpdate restarts
     * only slots at 1.
     */
    private static int states[];
    private static Player players[] = null;

    public SoundManager()
    {
        instance = this;
    }

    /**
     * While counting, countdown drops by one per tick and clears the flag on reaching zero.
     */
    private static void tickCountdown()
    {
        if(counting)
        {
            if(countdown <= 0L)
            {
                countdown = 0L;
                counting = false;
            } else
            {
                countdown--;
            }
        }
    }
    public static void tick()
    {
        tickCountdown();
    }

    @Override
    public final void playerUpdate(Player player, String event, Object eventData)
    {
        int i = 0;
        // Finds the slot by identity; a player not in the array falls through to slot 0.
        for(int j = 0; j < players.length; j++)
            if(players[j] == player)
                i = j;

        try
        {
            if(event.equals(END_OF_MEDIA) && player.getState() != Player.CLOSED)
            {
                // Looping players keep their state, since a loop count of -1 repeats them.
                if(loops[i])
                {
                    return;
                } else
                {
                    states[i] = 0;
                    return;
                }
            }
            if(event.equals(DEVICE_UNAVAILABLE) && player.getState() != Player.CLOSED)
            {
                // The position is saved before stopping when another application takes the audio
                // device.
                mediaTimes[i] = player.getMediaTime();
                player.stop();
            } else
            if(event.equals(DEVICE_AVAILABLE) && player.getState() != Player.CLOSED && states[i] == 1)
            {
                if(loops[i])
                    player.setLoopCount(-1);
                else
                    player.setLoopCount(1);
                player.start();
            }
            return;
        }
        catch(Exception exception)
        {
        }
    }
        
    public static int initPlayers(int count)
    {
        
        // Returns 0 without reallocating if slots already exist; on success every slot is empty,
        // not looping, and has start time -1.
        if(playerCount != 0)
            return 0;
        playerCount = count;
        if(players != null && players.length > 0)
            return 0;
        players = new Player[playerCount];
        for(int j = 0; j < playerCount; j++)
            players[j] = null;

        loops = new boolean[playerCount];
        for(int j = 0; j < playerCount; j++)
            loops[j] = false;

        mediaTimes = new long[playerCount];
        for(int j = 0; j < playerCount; j++)
            mediaTimes[j] = 0L;

        startTimes = new long[playerCount];
        for(int j = 0; j < playerCount; j++)
            startTimes[j] = -1L;

        states = new int[playerCount];
        for(int j = 0; j < playerCount; j++)
            states[j] = 0;

        
        return 1;
    
    }


    /**
     * Adds one empty slot at the end, copying every existing slot's data across; with no slots it
     * allocates a single one.
     */
    private static void growPlayers()
    {
        if(playerCount == 0)
        {
            initPlayers(1);
            return;
        }
        playerCount++;
        boolean newLoops[] = new boolean[playerCount];
        long newMediaTimes[] = new long[playerCount];
        long newStartTimes[] = new long[playerCount];
        int newStates[] = new int[playerCount];
        Player newPlayers[] = new Player[playerCount];
        int i;
        for(i = 0; i < playerCount - 1; i++)
        {
            newPlayers[i] = players[i];
            newLoops[i] = loops[i];
            newMediaTimes[i] = mediaTimes[i];
            newStartTimes[i] = startTimes[i];
            newStates[i] = states[i];
        }

        newPlayers[i] = null;
        newLoops[i] = false;
        newMediaTimes[i] = 0L;
        newStartTimes[i] = -1L;
        newStates[i] = 0;
        players = newPlayers;
        loops = newLoops;
        mediaTimes = newMediaTimes;
        startTimes = newStartTimes;
        states = newStates;
    }

    private static int loadPlayer(byte data[], String contentType)
    {
        int i;
        // Takes the first empty slot; if all are in use, the slot just past the old end is
        // created, e.g. with 3 full slots the new player goes to index 3.
        for(i = 0; i < playerCount && players[i] != null; i++);

        if(i == playerCount)
            growPlayers();

        try
        {
            players[i] = Manager.createPlayer(new ByteArrayInputStream(data), contentType);
            players[i].realize();
            // Volume and mute are applied once the player is realized; the shared volumeControl
            // field ends up holding the most recently loaded player's control.
            volumeControl = (VolumeControl)players[i].getControl("VolumeControl");
            volumeControl.setLevel(volume);
            volumeControl.setMute(muted);
            players[i].addPlayerListener(instance);
        }
        catch(Exception exception)
        {
            // The slot is left empty so a later load can reuse it.
            players[i] = null;
            return -2;
        }
        return i;
    }

    public static int loadSound(byte data[])
    {
        return loadPlayer(data, "audio/midi");
    }


    private static int releaseSound(int i)
    {
        try
        {
            if(players == null || players[i] == null)
                return 0;
            players[i].stop();
            players[i].deallocate();
            players[i].close();
            players[i] = null;
            return 1;
        }
        catch(Exception exception)
        {
        }
        return -2;
    }

    public static int releaseAll()
    {
        int i = 0;
        // Counts only the players that were actually closed.
        for(int j = 0; j < playerCount; j++)
            if(releaseSound(j) == 1)
                i++;

        // The player array is dropped and playerCount reset, so the next load or initPlayers
        // starts from a fresh set.
        playerCount = 0;
        players = null;
        return i;
    }

    public static int playLoadedSound(int i, boolean loop)
    {
        if(!enabled)
            return -3;
        loops[i] = loop;
        try
        {
            if(players == null || players[i] == null)
                return 0;
            startTimes[i] = System.currentTimeMillis();
            mediaTimes[i] = 0L;
            states[i] = 1;
            // The loop count is only changed on a player that is not started; -1 means repeat
            // forever.
            if(players[i].getState() != Player.STARTED && players[i].getState() != Player.CLOSED)
                {
                    if(loop)
                        players[i].setLoopCount(-1);
                    else
                        players[i].setLoopCount(1);
                }
            players[i].start();
            return 1;
        }
        catch(Exception exception)
        {
        }
        // Retry after freeing the other players' resources
        try
        {
            for(int j = 0; j < playerCount; j++)
                if(j != i && players[j] != null)
                    players[j].deallocate();

            players[i].start();
            return 1;
        }
        catch(Exception exception1)
        {
        }
        return -2;
    }


    public static int stopLoadedSound(int i)
    {
        if(!enabled)
            return -3;
        try
        {
            if(players == null || players[i] == null)
                return 0;
            // Stopping also rewinds to position 0, a step skipped on an unrealized player.
            startTimes[i] = -1L;
            mediaTimes[i] = 0L;
            states[i] = 0;
            players[i].stop();
            if(players[i].getState() != Player.UNREALIZED)
                players[i].setMediaTime(mediaTimes[i]);
            return 1;
        }
        catch(Exception exception)
        {
        }
        return -2;
    }

}
