package Game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite
{

    private Image image;
    private int frames[];
    private int animation = -1;
    private int start;
    private int frame;
    public int width;
    public int height;
    public int frameWidth;
    public int frameCount;

    public Sprite(Image image, int frames[])
    {
        this.image = image;
        this.frames = frames;
    }

    // frames data: big-endian 16-bit values: the number of animations, then for each
    // its number of frames followed by x, y, width, height, offsetX, offsetY of each frame
    // (a rectangle of the image and where it is drawn from the paint point)
    public static final int[] loadFrames(int id)
    {
        byte data[] = GameUtil.loadData(id);
        int frames[] = new int[data.length / 2];
        for (int i = 0; i < frames.length; i++)
            frames[i] = (short) ((data[i * 2] << 8) | (data[i * 2 + 1] & 255));
        return frames;
    }

    public final void setAnimation(int n)
    {
        // picking the running animation again keeps its current frame.
        if (n == animation)
            return;
        animation = n;
        start = 1;
        // each animation takes 1 + 6 x frames values, and start begins past the leading animation
        // count. If animation 0 has 4 frames, animation 1 starts at 1 + 1 + 24 = 26.
        for (int i = 0; i < n; i++)
            start += 1 + frames[start] * 6;
        frameCount = frames[start];
        // width and height are those of the first frame.
        width = frames[start + 3];
        height = frames[start + 4];
        setFrame(0);
    }

    public final void setFrame(int n)
    {
        frame = n;
        // value 2 of a frame's six is its width.
        frameWidth = frames[start + 1 + n * 6 + 2];
    }

    // steps one frame; true when the animation has played to its end and starts again
    public final boolean animate()
    {
        if (frame + 1 < frameCount)
        {
            setFrame(frame + 1);
            return false;
        }
        setFrame(0);
        return true;
    }

    public final void paint(Graphics g, int x, int y)
    {
        int f = start + 1 + frame * 6;
        g.drawRegion(image, frames[f], frames[f + 1], frames[f + 2], frames[f + 3], 0,
                x + frames[f + 4], y + frames[f + 5], Graphics.TOP | Graphics.LEFT);
    }

}
