package Game;

public final class Actor
{

    // map position and speed in 1/256 pixel
    public int x;
    public int y;
    /**
     * GameScreen sets this every step: 4 px down while DOWN is held, else 0.
     */
    public int velocityY;
    // bit 0: facing left
    public int flags;

}
