/*
 * Runs the game: a thread steps and paints one frame about every 50 ms, key callbacks keep a bit
 * mask of held game actions, and each step moves the player, eases the camera toward it and
 * scrolls the tile view. Level objects live in static fields that loadLevel replaces from inside
 * step, under the same lock that paint and dispose hold.
 */
package Game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameScreen extends Canvas implements Runnable
{

    public static TileLayerView view;
    // type 9 is the one type for which TileLayerView makes no Scene
    public static Scene bonusScene;
    private static Camera camera;
    public static Actor player;
    private static int keys = 0;
    private static boolean nextLevel = false;
    private static Thread thread;

    public GameScreen()
    {
        setFullScreenMode(true);
        GameUtil.screenWidth = getWidth();
        GameUtil.screenHeight = getHeight();
        loadLevel(0);
    }

    public final void start()
    {
        thread = new Thread(this);
        thread.start();
    }

    public final void stop()
    {
        // Only clears the field; the loop then sees a different thread and ends after its current
        // frame, and a later start runs a fresh thread.
        thread = null;
    }

    public final void run()
    {
        Thread current = Thread.currentThread();
        while (thread == current)
        {
            step();
            repaint();
            // Paints synchronously, so the frame is drawn before the thread sleeps.
            serviceRepaints();
            try
            {
                Thread.sleep(50);
            }
            catch (InterruptedException e)
            {
            }
        }
    }

    private void loadLevel(int n)
    {
        dispose();
        GameUtil.level = n;
        int level[] = GameUtil.levels[n];
        view = new TileLayerView(level[1], level[2], level[3], level[3]);
        GameState.mapWidth = view.getWidth();
        GameState.mapHeight = view.getHeight();
        if (GameUtil.getLevelType() == 9)
        {
            bonusScene = new Scene();
            bonusScene.setupMode();
            GameState.levelWidth = GameState.mapWidth;
        }
        player = new Actor();
        // Start at the leftmost allowed centre: on a 176 px screen clampX(0, true) gives 88,
        // stored as 88 << 8 in 1/256 pixel, while Y rests with the view on the map bottom.
        player.x = GameState.clampX(0, true) << 8;
        player.y = GameState.getRestY() << 8;
        camera = new Camera();
        camera.target = player;
        camera.x = player.x;
        camera.y = player.y;
    }

    public final synchronized void dispose()
    {
        if (view != null)
            view.dispose();
        if (bonusScene != null)
            bonusScene.release();
        view = null;
        bonusScene = null;
    }

    synchronized void step()
    {
        if (view == null)
            return;
        if (nextLevel)
        {
            nextLevel = false;
            // FIRE only raises the flag on the key thread; the switch happens here under the lock
            // and wraps to level 0 after the last.
            loadLevel((GameUtil.level + 1) % GameUtil.levels.length);
        }
        if ((keys & (1 << LEFT)) != 0)
        {
            player.x -= 4 << 8;
            player.flags |= 1;
        }
        if ((keys & (1 << RIGHT)) != 0)
        {
            player.x += 4 << 8;
            player.flags &= ~1;
        }
        if ((keys & (1 << UP)) != 0)
            player.y -= 4 << 8;
        player.velocityY = (keys & (1 << DOWN)) != 0 ? 4 << 8 : 0;
        // Clamping in whole pixels drops the 1/256 fraction; with a 640 px map and a 176 px screen
        // the player stays within 88..552.
        player.x = GameState.clampX(player.x >> 8, true) << 8;
        player.y = GameState.clampY((player.y + player.velocityY) >> 8, true) << 8;
        camera.stepX();
        camera.stepY();
        // The camera holds a centre point; this turns it into the view's top-left, kept within
        // 0..mapWidth - screenWidth.
        GameState.cameraX = GameState.clampX((camera.x >> 8) - (GameUtil.screenWidth >> 1), false);
        GameState.cameraY = GameState.clampY((camera.y >> 8) - (GameUtil.screenHeight >> 1), false);
        view.setOffset(GameState.cameraX, GameState.cameraY);
        view.update();
        SoundManager.tick();
    }

    protected final synchronized void paint(Graphics g)
    {
        if (view == null)
            return;
        view.drawBack(g);
        if (bonusScene != null)
            bonusScene.paint(g);
        view.drawTiles(g);
        view.drawFront(g);
    }

    protected final void keyPressed(int keyCode)
    {
        int action = getGameAction(keyCode);
        if (action == FIRE)
            nextLevel = true;
        keys |= 1 << action;
    }

    protected final void keyReleased(int keyCode)
    {
        keys &= ~(1 << getGameAction(keyCode));
    }

}
