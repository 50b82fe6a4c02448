/*
 * Ties the screen's frame loop and the tune from data resource 400 to the MIDlet life cycle: the
 * first start builds the sound manager, tune and screen once, every later start or pause resumes
 * or halts both, and destroy frees them.
 */
package Game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMIDlet extends MIDlet
{

    public static GameScreen screen;
    public static int tune;

    protected final void startApp()
    {
        if (screen == null)
        {
            new SoundManager();
            tune = SoundManager.loadSound(GameUtil.loadData(400));
            screen = new GameScreen();
            Display.getDisplay(this).setCurrent(screen);
        }
        screen.start();
        SoundManager.playLoadedSound(tune, true);
    }

    protected final void pauseApp()
    {
        SoundManager.stopLoadedSound(tune);
        screen.stop();
    }

    protected final void destroyApp(boolean unconditional)
    {
        screen.stop();
        screen.dispose();
        SoundManager.releaseAll();
    }

}
