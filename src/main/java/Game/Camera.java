package Game;

public final class Camera
{

    public int x;
    public int y;
    public int velocityX;
    public int velocityY;
    public Actor target;
    private int targetX = 0;
    private int targetY = 0;

    public Camera()
    {
        y = 0;
        x = 0;
        velocityY = 0;
        velocityX = 0;
        target = null;
        targetX = GameUtil.screenWidth << 7;
        targetY = GameUtil.screenHeight << 7;
    }

    public final void resetTargetY()
    {
        targetY = GameState.getRestY() << 8;
    }

    public final void setTarget(int aX, int aY)
    {
        target = null;
        targetX = GameState.clampX(aX, true) << 8;
        targetY = GameState.clampY(aY, true) << 8;
    }

    public final void stepX()

    {
        int xx;
        if (target != null)
        {
            // look ahead of the target in the direction it faces
            int position;
            if ((target.flags & 1) != 0)
            {
                xx = (-20 << 9) ;
            } else {
                xx = (20 << 9) ;
           }

            position = target.x;
            xx = position + xx;
        } else {
            xx = targetX;
       }

        velocityX = (xx - x) / 4;
        x += velocityX;
    }

    public final void stepY()
    {
        int i1 = 0;
        if (target != null)
        {
            int k = target.y;
            if (target.velocityY > 0)
            {
                k += target.velocityY * 4;
       }
            i1 = k;
        } else {
            i1 = targetY;
       }

        velocityY = (i1  - y) / 4;
        y += velocityY;
    }

}
