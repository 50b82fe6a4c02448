/*
 * Keeps a camera position that eases toward either a followed Actor or a fixed point, one axis per
 * call. setTarget drops the Actor and stores a clamped point shifted left by 8, and each stepX or
 * stepY call moves a quarter of the remaining distance.
 */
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
        // Shifting by 7 rather than 8 stores half the screen size in the same scale that setTarget
        // uses.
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
        int goalX;
        if (target != null)
        {
            // look ahead of the target in the direction it faces
            if ((target.flags & 1) != 0)
            {
                goalX = (-20 << 9) ;
            } else {
                goalX = (20 << 9) ;
           }

            goalX = target.x + goalX;
        } else {
            goalX = targetX;
       }

        // A gap of 1000 gives a step of 250, then 187; integer division leaves gaps smaller than 4
        // unclosed.
        velocityX = (goalX - x) / 4;
        x += velocityX;
    }

    public final void stepY()
    {
        int goalY = 0;
        if (target != null)
        {
            goalY = target.y;
            // Leads only when the target moves downward, by four of its velocity steps.
            if (target.velocityY > 0)
            {
                goalY += target.velocityY * 4;
       }
        } else {
            goalY = targetY;
       }

        velocityY = (goalY  - y) / 4;
        y += velocityY;
    }

}
