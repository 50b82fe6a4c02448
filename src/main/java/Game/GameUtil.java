/*
 * Shared static settings and helpers: screen size, the current index into the level table, a
 * random source, and loaders that turn numbered resources under /res into images or byte arrays,
 * failing with an unchecked exception that names the resource.
 */
package Game;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameUtil
{

    public static int screenWidth;
    public static int screenHeight;
    public static Random random = new Random();
    public static int meterLevel = 1;
    public static int hudVariant = 0;
    public static int level = 0;
    // the level list: type, tile map data, tileset image, tile size
    public static final int levels[][] = {
        {0, 100, 101, 16}, {1, 100, 101, 16}, {3, 100, 101, 16}, {4, 100, 101, 16},
        {5, 100, 101, 16}, {6, 100, 101, 16}, {8, 100, 101, 16}, {9, 100, 101, 16},
        {10, 100, 101, 16}, {11, 100, 101, 16}, {12, 100, 101, 16}, {13, 100, 101, 16}
    };

    public static final int getLevelType()
    {
        // level indexes the table rather than naming a type, so the type is column 0 of that row;
        // index 7 gives type 9.
        return levels[level][0];
    }

    public static final int getHudVariant()
    {
        return hudVariant;
    }

    public static final int randomRange(int min, int max)
    {
        // The remainder lies in -(span-1)..span-1 and its absolute value in 0..span-1: for min 2
        // and max 5, span 4 gives 0..3 and results 2..5.
        return min + Math.abs(random.nextInt() % (max - min + 1));
    }

    public static final Image loadImage(int id)
    {
        String name = "/res/" + id + ".png";
        try
        {
            return Image.createImage(name);
        }
        catch (IOException e)
        {
            throw new RuntimeException("Unable to load " + name + ": " + e);
        }
    }

    public static final byte[] loadData(int id)
    {
        String name = "/res/" + id + ".bin";
        InputStream in = GameUtil.class.getResourceAsStream(name);
        if (in == null)
            throw new RuntimeException("Unable to load " + name);
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // An IOException from read or close becomes the same unchecked failure as a missing
            // resource.
            for (int b; (b = in.read()) != -1;)
                out.write(b);
            in.close();
            return out.toByteArray();
        }
        catch (IOException e)
        {
            throw new RuntimeException("Unable to load " + name + ": " + e);
        }
    }

    public static final void drawImage(Graphics g, Image image, int x, int y, int anchor)
    {
        g.drawImage(image, x, y, anchor);
    }

}
