/*
 * Drives the whole game frame by frame: helpers press keys for a number of steps, switch levels
 * with FIRE, paint the screen into an off-screen image and read its pixels, while reflection
 * reaches private members. All tests share one running game and its static state, so those needing
 * a level type first move to it.
 */
package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

// the real MIDlet on MicroEmulator headless; its loop is paused and the test steps the frames
public class GameTest
{
    private static final int WHITE = 0xFFFFFF;
    private static final int ROUND_UP = 0xFADC00;

    @BeforeClass
    public static void startGame() throws Exception
    {
        // Launches only once per JVM, so SoundManagerTest can reuse the same running game.
        if (GameMIDlet.screen == null)
            org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "Game.GameMIDlet"});
        // Waits up to ten seconds for the first level to load.
        for (int i = 0; i < 100 && GameScreen.view == null; i++)
            Thread.sleep(100);
        // Pausing stops the frame thread, and the sleep lets its last 50 ms frame finish, so from
        // here only the tests call step.
        MIDletBridge.getMIDletAccess().pauseApp();
        Thread.sleep(200);
    }

    static Object field(Object owner, Class<?> type, String name) throws Exception
    {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static void press(int action, int frames)
    {
        // Maps the action to a device key code so that getGameAction inside keyPressed maps it
        // back to the same action.
        int key = GameMIDlet.screen.getKeyCode(action);
        GameMIDlet.screen.keyPressed(key);
        for (int i = 0; i < frames; i++)
            GameMIDlet.screen.step();
        GameMIDlet.screen.keyReleased(key);
    }

    private static void goTo(int type)
    {
        // Bounded by the table length so an absent type cannot loop forever; each one-step FIRE
        // press loads the next level.
        for (int i = 0; i < GameUtil.levels.length && GameUtil.getLevelType() != type; i++)
            press(Canvas.FIRE, 1);
    }

    private static int[] paint(Image image)
    {
        int w = image.getWidth();
        int h = image.getHeight();
        int px[] = new int[w * h];
        image.getRGB(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++)
            px[i] &= 0xFFFFFF;
        return px;
    }

    private static int[] paintScreen()
    {
        Image image = Image.createImage(GameUtil.screenWidth, GameUtil.screenHeight);
        GameMIDlet.screen.paint(image.getGraphics());
        return paint(image);
    }

    private static int at(int px[], int x, int y)
    {
        // The row stride is the screen width, so this only suits arrays from paintScreen.
        return px[y * GameUtil.screenWidth + x];
    }

    private static boolean shows(int px[], int rgb)
    {
        for (int i = 0; i < px.length; i++)
            if (px[i] == rgb)
                return true;
        return false;
    }

    @Test
    public void startsFullScreenAndArrowsMoveTheViewOverThePaintedMap()
    {
        goTo(0);
        assertEquals(176, GameUtil.screenWidth);
        assertEquals(220, GameUtil.screenHeight);
        assertEquals(640, GameState.getMapWidth());
        GameMIDlet.screen.step();
        int px[] = paintScreen();
        assertTrue(shows(px, 0x141E5A));
        assertTrue(shows(px, 0x965A28));
        int x = GameState.cameraX;
        // Thirty steps at 4 px move the player up to 120 px right.
        press(Canvas.RIGHT, 30);
        assertTrue(GameState.cameraX > x);
        assertEquals(0, GameScreen.player.flags & 1);
        x = GameState.cameraX;
        press(Canvas.LEFT, 5);
        assertEquals(1, GameScreen.player.flags & 1);
        assertTrue(GameState.cameraX < x);
    }

    @Test
    public void fireGoesThroughEveryLevelDisposingTheOneBefore()
    {
        // Indexed by level type; types 2 and 7 are not in the level table and stay 0.
        int backdrop[] = new int[14];
        backdrop[0] = 0x141E5A;
        backdrop[1] = 0xC80000;
        backdrop[3] = backdrop[4] = backdrop[8] = backdrop[10] = backdrop[12] = backdrop[13] = 0x78BEFA;
        backdrop[5] = backdrop[11] = 0x145A1E;
        backdrop[6] = 0xDC00DC;
        backdrop[9] = 0x28A028;
        int first = GameUtil.level;
        // levels.length presses bring the game back to the level it started on.
        for (int i = 1; i <= GameUtil.levels.length; i++)
        {
            TileLayerView old = GameScreen.view;
            press(Canvas.FIRE, 1);
            assertEquals((first + i) % GameUtil.levels.length, GameUtil.level);
            assertNotSame(old, GameScreen.view);
            try
            {
                // A disposed view fails this call with NullPointerException, which the test takes
                // as proof of disposal.
                old.getWidth();
                fail("level not disposed");
            }
            catch (NullPointerException e)
            {
            }
            assertEquals(GameUtil.getLevelType() == 9, GameScreen.bonusScene != null);
            assertTrue("type " + GameUtil.getLevelType(), shows(paintScreen(), backdrop[GameUtil.getLevelType()]));
        }
    }

    @Test
    public void roundHudShowsDigitsLabelIndicatorAndRoundUpOnce()
    {
        goTo(0);
        GameState.round = 7;
        GameState.itemCount = 1;
        GameState.indicator = 1;
        GameState.hideIndicator = false;
        GameMIDlet.screen.step();
        int px[] = paintScreen();
        // The round-up banner shows on the first step after the values change and is gone three
        // steps later and after.
        assertEquals(ROUND_UP, at(px, 80, 105));
        for (int i = 0; i < 3; i++)
            GameMIDlet.screen.step();
        px = paintScreen();
        assertFalse(ROUND_UP == at(px, 80, 105));
        // Single-digit round 7 and item count 1 light only the right-hand probes, 88,5 and
        // 130,210.
        assertEquals(WHITE, at(px, 88, 5));
        assertFalse(WHITE == at(px, 80, 5));
        assertEquals(WHITE, at(px, 130, 210));
        assertFalse(WHITE == at(px, 124, 210));
        assertEquals(WHITE, at(px, 56, 5));
        GameMIDlet.screen.step();
        assertFalse(ROUND_UP == at(paintScreen(), 80, 105));

        GameState.round = 12;
        GameState.itemCount = 10;
        GameState.hideIndicator = true;
        for (int i = 0; i < 4; i++)
            GameMIDlet.screen.step();
        px = paintScreen();
        // Two digits light both round probes, the wider count reaches 124,210, and with
        // hideIndicator set 56,5 is no longer white.
        assertEquals(WHITE, at(px, 80, 5));
        assertEquals(WHITE, at(px, 95, 5));
        assertEquals(WHITE, at(px, 124, 210));
        assertEquals(WHITE, at(px, 146, 210));
        assertEquals(WHITE, at(px, 160, 210));
        assertFalse(WHITE == at(px, 56, 5));
    }

    @Test
    public void smokeDriftsRightAndWrapsPastTheMapWidth() throws Exception
    {
        goTo(0);
        // Read once, so the test relies on Scene updating this array in place.
        int smokeX[] = (int[]) field(null, Scene.class, "smokeX");
        boolean wrapped[] = new boolean[4];
        // Smoke moves 128 units, half a pixel, per step, so crossing the 640 px map takes 1280
        // steps and 1500 steps make each entry wrap at least once.
        for (int n = 0; n < 1500; n++)
        {
            int before[] = (int[]) smokeX.clone();
            GameMIDlet.screen.step();
            for (int i = 0; i < 4; i++)
            {
                assertTrue(smokeX[i] >> 8 <= GameState.getMapWidth() + 1);
                if (smokeX[i] < before[i])
                    wrapped[i] = true;
                else
                    assertEquals(before[i] + 128, smokeX[i]);
            }
        }
        for (int i = 0; i < 4; i++)
            assertTrue(wrapped[i]);
    }

    @Test
    public void scrollingGroundWrapsAndTheWaveComesBackExceptOnStage11() throws Exception
    {
        goTo(5);
        // Read again after each goTo, since every level load makes a new view.
        Scene scene = (Scene) field(GameScreen.view, TileLayerView.class, "scene");
        boolean groundWrapped = false;
        boolean waveBack = false;
        for (int n = 0; n < 200; n++)
        {
            int ground = Scene.scrollX;
            int wave = scene.waveX;
            GameMIDlet.screen.step();
            // Ground layers move left and must wrap before -66, -68 and -72 px.
            assertTrue(Scene.scrollX >> 8 >= -66);
            assertTrue(Scene.scrollX2 >> 8 >= -68 && Scene.scrollX3 >> 8 >= -72);
            groundWrapped |= Scene.scrollX > ground;
            if (scene.waveX > wave)
            {
                waveBack = true;
                assertTrue(scene.waveX >> 8 >= GameUtil.screenWidth);
            }
        }
        assertTrue(groundWrapped && waveBack);
        assertTrue(scene.waveImage == scene.waveImageDay || scene.waveImage == scene.waveImageNight);

        goTo(11);
        scene = (Scene) field(GameScreen.view, TileLayerView.class, "scene");
        int wave = scene.waveX;
        for (int n = 0; n < 20; n++)
            GameMIDlet.screen.step();
        // On type 11 the ground stays at 0 and the wave does not move.
        assertEquals(0, Scene.scrollX);
        assertEquals(wave, scene.waveX);
    }

    @Test
    public void bonusGroundMovesAtAnEighthOfTheCamera()
    {
        goTo(9);
        assertEquals(GameState.getMapWidth(), GameState.levelWidth);
        press(Canvas.RIGHT, 40);
        // Forty steps at 4 px push the camera at least 16 px right, enough to shift the ground two
        // pixels at an eighth.
        assertTrue(GameState.cameraX >= 16);
        // the scene painted 100 px right of the image's left edge shows where the ground begins
        Image image = Image.createImage(300, GameUtil.screenHeight);
        Graphics g = image.getGraphics();
        g.translate(100, 0);
        GameScreen.bonusScene.paint(g);
        int px[] = paint(image);
        int y = 180;
        int x = 0;
        while (px[y * 300 + x] != 0x28A028)
            x++;
        // Ground starts 100 px in, minus an eighth of the camera offset: cameraX 80 would put it
        // at x 90.
        assertEquals(100 - (GameState.cameraX >> 3), x);
    }

    @Test
    public void rleRunsRepeatTheirByteAndShortRunsTheSeparator() throws Exception
    {
        Method decode = TileLayerView.class.getDeclaredMethod("decodeRle", byte[].class, int.class, int.class, byte.class);
        decode.setAccessible(true);
        byte data[] = {9, 9, 1, -1, 4, 7, -1, 1, 2, -1, 2, 3};
        byte expected[] = {1, 7, 7, 7, 7, -1, 2, -1, -1, 3};
        // From offset 2 with separator -1, a separator and count 4 repeat the next byte four
        // times, while counts 1 and 2 emit that many separators and leave the next byte as a
        // literal; ISO-8859-1 maps bytes one to one so the arrays compare as strings.
        assertEquals(new String(expected, "ISO-8859-1"),
                new String((byte[]) decode.invoke(null, data, 2, 10, (byte) -1), "ISO-8859-1"));
    }

    @Test
    public void spriteAnimationEndsAndIsNotRestartedWhenSelectedAgain()
    {
        // Resource 218 holds the frame table for image 299; its animation 0 has four frames.
        Sprite sprite = new Sprite(GameUtil.loadImage(299), Sprite.loadFrames(218));
        sprite.setAnimation(0);
        assertEquals(4, sprite.frameCount);
        for (int i = 0; i < 3; i++)
            assertFalse(sprite.animate());
        assertTrue(sprite.animate());
        sprite.animate();
        // Selecting the running animation again keeps frame 1, so only frames 2 and 3 remain
        // before the wrap.
        sprite.setAnimation(0);
        assertFalse(sprite.animate());
        assertFalse(sprite.animate());
        assertTrue(sprite.animate());
    }
}
