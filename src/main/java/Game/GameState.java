package Game;

public final class GameState
{

    public static int round = 1;
    public static int indicator = 0;
    public static int itemCount = 0;
    public static boolean hideIndicator = false;
    public static boolean showPrevious = false;
    public static int phase = 0;
    public static int state = 0;
    // the view's top-left in map pixels
    public static int cameraX;
    public static int cameraY;
    // where the view's origin sits on the screen
    public static int viewX = 0;
    public static int viewY = 0;
    public static int levelWidth;
    public static int mapWidth;
    public static int mapHeight;

    public static final int getState()
    {
        return state;
    }

    public static final int getMapWidth()
    {
        return mapWidth;
    }

    // the camera rests with the view on the bottom of the map
    public static final int getRestY()
    {
        // with a 320 px map and a 220 px screen this is 320 - 110 = 210.
        return clampY(mapHeight, true);
    }

    // keeps a view inside the map: its centre when centre is set, else its top-left
    public static final int clampX(int v, boolean centre)
    {
        return clamp(v, mapWidth, GameUtil.screenWidth, centre);
    }

    public static final int clampY(int v, boolean centre)
    {
        return clamp(v, mapHeight, GameUtil.screenHeight, centre);
    }

    /**
     * with a 640 px map and a 176 px view, a centre clamps to 88..552 and a top-left to 0..464.
     * When the map is smaller than the view, max falls below min, and min wins because it is
     * checked last.
     */
    private static int clamp(int v, int mapSize, int viewSize, boolean centre)
    {
        int min = centre ? viewSize >> 1 : 0;
        int max = mapSize - viewSize + min;
        if (v > max)
            v = max;
        if (v < min)
            v = min;
        return v;
    }

}
