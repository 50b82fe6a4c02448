/*
 * Checks Camera easing on a 176 by 220 screen over a 640 by 320 map, where centres clamp to x
 * 88..552 and y 110..210.
 */
package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;

public class CameraTest
{
    private Camera camera;

    @Before
    public void setUp()
    {
        GameUtil.screenWidth = 176;
        GameUtil.screenHeight = 220;
        GameState.mapWidth = 640;
        GameState.mapHeight = 320;
        camera = new Camera();
    }

    private void settle()
    {
        for (int i = 0; i < 60; i++)
        {
            camera.stepX();
            camera.stepY();
        }
    }

    private static void assertNear(int expectedPixels, int value)
    {
        // Rounds 1/256 units to the nearest pixel, so settled values still a fraction off pass.
        assertEquals(expectedPixels, (value + 128) >> 8);
    }

    @Test
    public void followsActorAheadOfItsFacingAndBelowWhileFalling()
    {
        Actor actor = new Actor();
        actor.x = 300 << 8;
        actor.y = 100 << 8;
        camera.target = actor;
        settle();
        // Facing right settles the camera 40 px ahead of the actor; facing left while falling at 2
        // px per step puts it 40 px behind and 8 px below.
        assertNear(340, camera.x);
        assertNear(100, camera.y);

        actor.flags = 1;
        actor.velocityY = 2 << 8;
        settle();
        assertNear(260, camera.x);
        assertNear(108, camera.y);
    }

    @Test
    public void easesToClampedPointAndBackToRestHeight()
    {
        camera.target = new Actor();
        camera.setTarget(10000, -50);
        assertNull(camera.target);
        camera.stepX();
        // A fresh camera starts at 0, so one step covers a quarter of the way to the clamped 552.
        assertEquals(((640 - 88) << 8) / 4, camera.x);
        settle();
        assertNear(640 - 88, camera.x);
        assertNear(110, camera.y);

        camera.setTarget(-5, 150);
        settle();
        assertNear(88, camera.x);
        assertNear(150, camera.y);

        camera.resetTargetY();
        settle();
        assertNear(88, camera.x);
        assertNear(320 - 110, camera.y);
    }
}
