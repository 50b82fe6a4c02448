/*
 * Builds a tiled map layer from a packed resource and pairs it with a Scene for most level types.
 * The resource starts with two big-endian 16-bit values, columns then rows, followed by run-length
 * coded tile indices that decodeRle expands. drawBack paints the Scene backdrop behind the tiles,
 * drawTiles paints the layer at the view position, and drawFront paints the Scene overlay on top.
 */
package Game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.TiledLayer;

public final class TileLayerView
{
    private static byte[] decodeRle(byte[] compressed, int dataOffset, int outputSize, byte separator)
    {
        // outputSize comes from columns * rows; input that expands past it throws, and the
        // constructor turns that into a RuntimeException.
        byte[] decoded = new byte[outputSize];
        int i = dataOffset;
        int pos = 0;
        byte b;
        for (;i < compressed.length;)
            if ((b = compressed[i++]) != separator)
                decoded[pos++] = b;
            else
            {
                // separator, run length, then the repeated byte (runs of up to 2 repeat the separator itself)
                int count;
                // For example FF 05 07 yields five bytes of 07, while FF 02 yields two FF bytes
                // and consumes no value byte.
                if ((count = compressed[i++] & 255) > 2)
                    b = compressed[i++];
                else
                    b = separator;
                for (int j = 0; j < count; j++)
                    decoded[pos++] = b;
            }
        return decoded;
    }

    private Scene scene;
    private Layer layer;
    
    private int offsetX;
    
    private int offsetY;
    public TileLayerView(int tileDataId, int tileImageId, int tileW, int tileH)
    {
        try
        {
            byte tileData[] = null;
            Image tileImage;
            int columns;
            int rows;
            TiledLayer tileLayer;
            tileData = GameUtil.loadData(tileDataId);
            // E.g. header bytes 00 14 00 0A give 20 columns and 10 rows.
            columns = ((tileData[0] & 255) << 8) + (tileData[1] & 255);
            rows = ((tileData[2] & 255) << 8) + (tileData[3] & 255);
            byte mapData[] = decodeRle(tileData, 4, columns * rows, (byte) -1);
            tileImage = GameUtil.loadImage(tileImageId);
            tileLayer = new TiledLayer(columns, rows, tileImage, tileW, tileH);
            layer = tileLayer;
            // Type 9 and any unlisted type get no Scene, so update, drawBack and drawFront do
            // nothing for them.
            switch (GameUtil.getLevelType())
            {
                case 0:
                case 1:
                case 3:
                case 4:
                case 5:
                case 6:
                case 8:
                case 10:
                case 11:
                case 12:
                case 13:
                    scene = new Scene();
                    scene.setupMode();
                    break;
            }
            for (int c = 0; c < columns; c++)
            {
                for (int r = 0; r < rows; r++)
                    tileLayer.setCell(c, r, mapData[r * columns + c] & 255);

            }
        }
        catch (Exception e)
        {
            // Any exception while loading or decoding is rethrown unchecked, carrying the cause's
            // text.
            throw new RuntimeException("Unable to load: " + e);
        }
    }

    public final void dispose()
    {
        if (scene != null)
            scene.release();
        scene = null;
        layer = null;
    }

    public final int getWidth()
    {
        return layer.getWidth();
    }

    public final int getHeight()
    {
        return layer.getHeight();
    }

    public final void setOffset(int x, int y)
    {
        offsetX = x;
        offsetY = y;
    }
    public final void update()
    {
        if (scene != null)
            scene.update();
    }
    public final void drawBack(Graphics g)
    {
        if (scene != null)
            scene.paint(g);
    }
    public final void drawTiles(Graphics g)
    {
        // The layer is placed at the view origin minus the offset stored by setOffset.
        layer.setPosition(GameState.viewX - offsetX, GameState.viewY - offsetY);
        layer.paint(g);
    }
    public final void drawFront(Graphics g)
    {
        if (scene != null)
        scene.paintOverlay(g);
    }
}
