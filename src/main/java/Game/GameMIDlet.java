package Game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMIDlet extends MIDlet
{

    public static GameScreen screen;

    protected final void startApp()
    {
        if (screen == null)
        {
            screen = new GameScreen();
            Display.getDisplay(this).setCurrent(screen);
        }
        screen.start();
    }

    protected final void pauseApp()
    {
        screen.stop();
    }

    protected final void destroyApp(boolean unconditional)
    {
        screen.stop();
        screen.dispose();
    }

}
