/*
 * Checks SoundManager through the running game: tests run in name order because the second
 * releases every player the first relies on, and device events are sent straight to the manager's
 * instance read by reflection.
 */
package Game;

import static org.junit.Assert.assertEquals;

import javax.microedition.media.Player;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SoundManagerTest
{
    private static SoundManager listener;

    @BeforeClass
    public static void startGame() throws Exception
    {
        GameTest.startGame();
        // The static instance receives the player events below directly.
        listener = (SoundManager) GameTest.field(null, SoundManager.class, "instance");
    }

    @AfterClass
    public static void pauseGame()
    {
        MIDletBridge.getMIDletAccess().pauseApp();
    }

    private static Player player(int i) throws Exception
    {
        // Slot i of the manager's player array; loadSound returns such an index.
        return ((Player[]) GameTest.field(null, SoundManager.class, "players"))[i];
    }

    @Test
    public void a_gameLoadsItsTuneAndPlaysItWhileNotPaused() throws Exception
    {
        Player tune = player(GameMIDlet.tune);
        assertEquals("audio/midi", tune.getContentType());
        MIDletBridge.getMIDletAccess().startApp();
        assertEquals(Player.STARTED, tune.getState());
        MIDletBridge.getMIDletAccess().pauseApp();
        // Pausing stops the tune but leaves it prefetched, ready to start again.
        assertEquals(Player.PREFETCHED, tune.getState());
        MIDletBridge.getMIDletAccess().startApp();
        assertEquals(Player.STARTED, tune.getState());
    }

    @Test
    public void b_deviceEventsEndOfMediaAndRelease() throws Exception
    {
        Player tune = player(GameMIDlet.tune);
        int once = SoundManager.loadSound(GameUtil.loadData(400));
        // The second loaded sound gets slot 1.
        assertEquals(1, once);
        Player sound = player(once);
        assertEquals(1, SoundManager.playLoadedSound(once, false));

        listener.playerUpdate(tune, "endOfMedia", null);
        listener.playerUpdate(sound, "endOfMedia", null);
        listener.playerUpdate(tune, "deviceUnavailable", null);
        listener.playerUpdate(sound, "deviceUnavailable", null);
        assertEquals(Player.PREFETCHED, tune.getState());
        assertEquals(Player.PREFETCHED, sound.getState());
        listener.playerUpdate(tune, "deviceAvailable", null);
        listener.playerUpdate(sound, "deviceAvailable", null);
        // Only the tune, started with true, resumes when the device returns; the sound started
        // with false stays prefetched.
        assertEquals(Player.STARTED, tune.getState());
        assertEquals(Player.PREFETCHED, sound.getState());

        // releaseAll returns how many players it closed.
        assertEquals(2, SoundManager.releaseAll());
        assertEquals(Player.CLOSED, tune.getState());
        assertEquals(Player.CLOSED, sound.getState());
        // After release, play and stop on a freed slot return 0.
        assertEquals(0, SoundManager.playLoadedSound(0, true));
        assertEquals(0, SoundManager.stopLoadedSound(0));
    }
}
