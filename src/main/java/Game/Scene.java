/*
 * Picks background and HUD work by GameUtil.getLevelType(): setupMode loads images for that type,
 * update advances scrolling and HUD state, paint draws behind the tiles and paintOverlay draws on
 * top. Type 0 gets a wrapped tile background, drifting smoke and a digit HUD; 5, 6 and 11 get
 * layered horizontal scrolling; 9 gets a bonus backdrop; the rest get a plain sky. Most images and
 * sprites are static and shared, and release clears them. setupMode must run before update or
 * paint, which dereference what it loaded.
 */
package Game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Scene
{

    public static int backgroundColor;
    public static Image backgroundImage;
    public static Image groundImage = null;
    public static Image cloudImage = null;
    public static Image hillImage = null;
    public static Sprite stripSprite = null;
    public static int scrollX;
    public static int scrollX2;
    public static int scrollX3;
    private Image tileImage = null;
    private static int tileOffsetX = 0;
    private static int tileOffsetY = 0;
    private static int lastRound;
    public static Sprite roundSprite;
    /**
     * Nine HUD sprites share one image and frame table; slots 1 and 2 hold round digits, 6 and 7
     * item digits, 0 and 4 indicator frames, and 5 the meter.
     */
    public static Sprite digitSprites[];
    /**
     * Starting animation per digit sprite; the value 6 is replaced by 6 plus
     * GameUtil.getHudVariant() in initRound.
     */
    public static int digitFrames[] = {
        0, 1, 1, 2, 3, 4, 5, 5, 6
    };
    private static Sprite smokeSprites[];
    /**
     * Smoke coordinates are in world space, stored shifted left by 8, so a step of 128 is half a
     * pixel.
     */
    private static int smokeX[];
    private static int smokeY[];
    public Image logoImage;
    public Image waveImageDay;
    public Image waveImageNight;
    public Image waveImage;
    public int waveX;

    public final void setupMode()
    {
        switch (GameUtil.getLevelType())
        {
            default:
                break;
            case 0:
                initRound();
                break;

            case 1:
                initTitle();
                break;

            case 3:
            case 4:
            case 8:
            case 10:
            case 12:
            case 13:
                loadBackgroundA();
                break;

            case 5:
            case 6:
            case 11:
                initScroll();
                break;

            case 9:
                initBonus();
                break;
        }
    }

    public final void release()
    {
        tileImage = null;
        groundImage = null;
        waveImageNight = null;
        waveImageDay = null;
        cloudImage = null;
        hillImage = null;
        stripSprite = null;
        digitSprites = null;
    }

    public final void update()
    {
        switch (GameUtil.getLevelType())
        {
            default:
                break;

            case 0:
                updateRound();
                break;

            case 5:
            case 6:
            case 11:
                updateScroll();
                break;
        }
    }

    public final void paint(Graphics g)
    {
        switch (GameUtil.getLevelType())
        {
            case 0:
                paintTiles(g);
                break;

            case 5:
            case 6:
            case 11:
                paintScroll(g);
                break;

            case 9:
                paintBonus(g);
                break;

            default:
                // Types without their own backdrop, title included, get the plain sky with its
                // bottom edge 96 pixels above the screen bottom.
                paintSky(g, GameUtil.screenHeight - 96);
                break;
        }
    }

    public final void paintOverlay(Graphics g)
    {
        switch (GameUtil.getLevelType())
        {
            default:
                break;

            case 0:
                paintHud(g);
                break;

            case 1:
                paintLogo(g);
                break;

            case 5:
            case 6:
                paintWave(g);
                break;
        }
    }

    private static void setBackground(Image image)
    {
        backgroundImage = image;
        // the fill colour is taken from the image's top-left pixel
        int c[] = new int[backgroundImage.getWidth() * backgroundImage.getHeight()];
        // getRGB returns packed ARGB values, so backgroundColor carries alpha in its top byte,
        // which Graphics.setColor ignores.
        image.getRGB(c, 0, image.getWidth(), 0, 0, backgroundImage.getWidth(), backgroundImage.getHeight());
        backgroundColor = c[0];
    }

    private static void paintSky(Graphics g, int y)
    {
        g.setColor(backgroundColor);
        g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
        if (backgroundImage == null)
            return;
        // Anchor 36 is Graphics.BOTTOM | LEFT, so y is the bottom edge of each copy; copies repeat
        // across the screen width.
        for (int x = 0; x < GameUtil.screenWidth; x += backgroundImage.getWidth())
            g.drawImage(backgroundImage, x, y, 36);

    }

    private void initRound()
    {
        tileImage = GameUtil.loadImage(281);
        initSmoke();
        roundSprite = new Sprite(GameUtil.loadImage(299), Sprite.loadFrames(218));
        roundSprite.setAnimation(0);
        lastRound = GameState.round;
        digitSprites = new Sprite[digitFrames.length];
        Image hudImage = GameUtil.loadImage(295);
        int frames[] = Sprite.loadFrames(213);
        for (int i = 0; i < digitFrames.length; i++)
        {
            digitSprites[i] = new Sprite(hudImage, frames);
            if (digitFrames[i] == 6)
                digitSprites[i].setAnimation(6 + GameUtil.getHudVariant());
            else
                digitSprites[i].setAnimation(digitFrames[i]);
        }

    }

    private static void initSmoke()
    {
        smokeSprites = new Sprite[4];
        smokeX = new int[4];
        smokeY = new int[4];
        Image smokeImage = GameUtil.loadImage(292);
        int frames[] = Sprite.loadFrames(211);
        for (int i = 0; i < 4; i++)
        {
            smokeSprites[i] = new Sprite(smokeImage, frames);
            smokeSprites[i].setAnimation(0);
            // Start points fall anywhere on the first screen: the remainder lies in
            // -(width-1)..width-1 and Math.abs folds it to 0..width-1.
            smokeX[i] = (Math.abs(GameUtil.random.nextInt() % GameUtil.screenWidth) << 8);
            smokeY[i] = (Math.abs(GameUtil.random.nextInt() % GameUtil.screenHeight) << 8);
        }

    }

    private void updateRound()
    {
        // In state 12 the tile offsets, smoke and HUD frames keep their last values.
        if (GameState.getState() == 12)
            return;
        // Offsets are the camera position modulo the tile size, so paintTiles can start one
        // partial tile off-screen and repeat; e.g. cameraX 100 with 64-pixel tiles gives offset
        // 36.
        tileOffsetX = GameState.cameraX % tileImage.getWidth();
        tileOffsetY = GameState.cameraY % tileImage.getHeight();
        for (int i = 0; i < 4; i++)
        {
            smokeX[i] += 128;
            // Smoke drifts right; once past the map width it respawns to the left of x 0, at least
            // its own width out and up to a further screen width.
            if (smokeX[i] >> 8 > GameState.getMapWidth())
            {
                smokeX[i] = (-smokeSprites[i].width - Math.abs(GameUtil.random.nextInt() % GameUtil.screenWidth)) << 8;
                smokeY[i] = Math.abs(GameUtil.random.nextInt() % GameUtil.screenHeight) << 8;
            }
        }

        if (GameState.indicator - 1 >= 0)
            digitSprites[0].setFrame(GameState.indicator - 1);
        digitSprites[4].setFrame(GameState.indicator);
        if (GameState.round < 10)
        {
            digitSprites[1].setFrame(GameState.round);
        } else
        {
            // Two-digit rounds are split into tens and units, e.g. 23 gives frames 2 and 3.
            digitSprites[1].setFrame(GameState.round / 10);
            digitSprites[2].setFrame(GameState.round % 10);
        }
        // When the round goes up, lastRound lags behind until roundSprite.animate() returns true,
        // and paintHud draws roundSprite for as long as it lags.
        if (lastRound < GameState.round)
        {
            roundSprite.setAnimation(0);
            if (roundSprite.animate())
                lastRound = GameState.round;
        } else
        {
            lastRound = GameState.round;
        }
        if (GameState.itemCount < 10)
        {
            digitSprites[6].setFrame(GameState.itemCount);
        // Slot 8 shows frame 0 only for exactly one item, and frame 1 otherwise, including for ten
        // or more items.
        if (GameState.itemCount == 1)
            digitSprites[8].setFrame(0);
        else
            digitSprites[8].setFrame(1);
        } else
        {
            digitSprites[6].setFrame(GameState.itemCount / 10);
            digitSprites[7].setFrame(GameState.itemCount % 10);
            digitSprites[8].setFrame(1);
        }
        // The meter frame is updated only when meterLevel - 1 is below the frame count; larger
        // levels keep the last frame set.
        if (GameUtil.meterLevel - 1 < digitSprites[5].frameCount)
            digitSprites[5].setFrame(GameUtil.meterLevel - 1);
    }

    private void paintTiles(Graphics g)
    {
        int y = -tileOffsetY;
        // Rows and columns start at the negative offsets so a partial tile fills the top-left
        // edge; x is reset after each row.
        for (int x = -tileOffsetX; y < GameUtil.screenHeight; y += tileImage.getHeight())
        {
            for (; x < GameUtil.screenWidth; x += tileImage.getWidth())
                g.drawImage(tileImage, x, y, 0);

            x = -tileOffsetX;
        }

    }

    private static void paintHud(Graphics g)
    {
        for (int i = 0; i < 4; i++)
            smokeSprites[i].paint(g, (smokeX[i] >> 8) - GameState.cameraX, (smokeY[i] >> 8) - GameState.cameraY);

        digitSprites[3].paint(g, 0, 0);
        digitSprites[5].paint(g, 0, 0);
        // The indicator is drawn only when it is at least 1 and not hidden; showPrevious picks
        // slot 0, whose frame is indicator - 1, over slot 4, whose frame is indicator.
        if (GameState.indicator - 1 >= 0)
            if (!GameState.hideIndicator)
                if (GameState.showPrevious)
                    digitSprites[0].paint(g, 0, 0);
                else
                    digitSprites[4].paint(g, 0, 0);
        int r = lastRound != GameState.round ? lastRound : GameState.round;
        if (r < 10)
        {
            digitSprites[1].paint(g, 0, 0);
        } else
        {
            // Two digits are spread half a frame width plus one pixel either side of the
            // single-digit position.
            digitSprites[1].paint(g, -(digitSprites[1].frameWidth >> 1) - 1, 0);
            digitSprites[2].paint(g, (digitSprites[2].frameWidth >> 1) + 1, 0);
        }
        if (lastRound < GameState.round)
            roundSprite.paint(g, 0, 0);
        if (GameState.itemCount < 10)
        {
            digitSprites[6].paint(g, 0, 0);
        } else
        {
            digitSprites[6].paint(g, -digitSprites[6].frameWidth / 2 - 1, 0);
            digitSprites[7].paint(g, digitSprites[7].frameWidth / 2 + 1, 0);
        }
        digitSprites[8].paint(g, 0, 0);
    }

    private void initTitle()
    {
        logoImage = GameUtil.loadImage(304);
        loadBackgroundB();
    }

    private void paintLogo(Graphics g)
    {
        g.drawImage(logoImage, GameUtil.screenWidth - logoImage.getWidth(), GameUtil.screenHeight - logoImage.getHeight(), 0);
    }

    private static void loadBackgroundA()
    {
        setBackground(GameUtil.loadImage(308));
    }

    private static void loadBackgroundB()
    {
        setBackground(GameUtil.loadImage(309));
    }

    private void initScroll()
    {
        loadBackgroundB();
        groundImage = GameUtil.loadImage(330);
        // Types 5 and 11 get hills, clouds and a wave; type 6 gets an animated strip sprite
        // instead.
        if (GameUtil.getLevelType() == 5 || GameUtil.getLevelType() == 11)
        {
            hillImage = GameUtil.loadImage(332);
            cloudImage = GameUtil.loadImage(331);
            waveImageDay = GameUtil.loadImage(341);
            waveImageNight = GameUtil.loadImage(342);
            resetWave();
        } else
        {
            stripSprite = new Sprite(GameUtil.loadImage(336), Sprite.loadFrames(232));
            stripSprite.setAnimation(0);
        }
        scrollX = 0;
        scrollX2 = 0;
        scrollX3 = 0;
        waveX = 0;
    }

    private void resetWave()
    {
        waveImage = GameUtil.randomRange(0, 1) != 0 ? waveImageNight : waveImageDay;
        // waveX starts off the right edge, between one and one and a half screen widths, in the
        // same shifted scale as the scroll values.
        waveX = GameUtil.randomRange(GameUtil.screenWidth, GameUtil.screenWidth + (GameUtil.screenWidth >> 1)) << 8;
    }

    private void updateScroll()
    {
        if (GameState.phase == 102 || GameState.phase == 100)
            return;
        // Each layer wraps back to 0 after scrolling one full image width; since the images tile,
        // the reset does not show.
        if (scrollX >> 8 < -groundImage.getWidth())
            scrollX = 0;
        if (cloudImage != null && scrollX2 >> 8 < -cloudImage.getWidth())
            scrollX2 = 0;
        if (hillImage != null && scrollX3 >> 8 < -hillImage.getWidth())
            scrollX3 = 0;
        // Type 11 keeps its layers still. Per tick the ground moves 2 pixels, clouds 4, hills 8
        // and the wave 9 (2304 >> 8).
        if (GameUtil.getLevelType() != 11)
        {
            scrollX -= 512;
            scrollX2 -= 1024;
            scrollX3 -= 2048;
            waveX -= 2304;
        }
        // A new wave is picked once the current one has fully left the left edge.
        if (waveImage != null && (waveX >> 8) + waveImage.getWidth() < 0)
            resetWave();
        if (stripSprite != null)
            stripSprite.animate();
    }

    private static void paintScroll(Graphics g)
    {
        // y is the top of the bottom band, either the cloud image or the strip, and the ground
        // sits with its bottom on that line.
        int y = 0;
        if (cloudImage != null)
            y = GameUtil.screenHeight - cloudImage.getHeight();
        else
        if (stripSprite != null)
            y = GameUtil.screenHeight - stripSprite.height;
        if (groundImage != null)
        {
            // The sky's bottom edge is placed 10 pixels below the ground's top so no gap shows
            // between them.
            paintSky(g, (y - groundImage.getHeight()) + 10);
            int x;
            // scrollX is zero or negative, so the first copy starts at or left of the screen edge
            // and copies repeat until the right edge.
            for (x = 0; x + (scrollX >> 8) < GameUtil.screenWidth; x += groundImage.getWidth())
                GameUtil.drawImage(g, groundImage, x + (scrollX >> 8), y, 36);

        }
        // Layers are painted in the order ground, clouds, strip, hills, so later ones overlap
        // earlier ones.
        if (cloudImage != null)
        {
            int x;
            for (x = scrollX2 >> 8; x < GameUtil.screenWidth; x += cloudImage.getWidth())
                GameUtil.drawImage(g, cloudImage, x, GameUtil.screenHeight, 36);

        }
        if (stripSprite != null)
        {
            int x;
            for (x = 0; x < GameUtil.screenWidth; x += stripSprite.width)
                stripSprite.paint(g, x, GameUtil.screenHeight - stripSprite.height);

        }
        if (hillImage != null)
        {
            int x;
            for (x = scrollX3 >> 8; x < GameUtil.screenWidth; x += hillImage.getWidth())
                GameUtil.drawImage(g, hillImage, x, GameUtil.screenHeight, 36);

        }
    }

    private void paintWave(Graphics g)
    {
        // A Scene set up as type 6 loads no wave images, so nothing is drawn here.
        if (waveImage != null)
            GameUtil.drawImage(g, waveImage, waveX >> 8, GameUtil.screenHeight, 36);
    }

    private void initBonus()
    {
        loadBackgroundB();
        groundImage = GameUtil.loadImage(330);
        cloudImage = GameUtil.loadImage(331);
    }

    private static void paintBonus(Graphics g)
    {
        // The ground scrolls at one eighth of the camera speed, shifted by the view origin.
        int startX = -(GameState.cameraX >> 3) + GameState.viewX;
        if (cloudImage == null || groundImage == null)
            return;
        paintSky(g, (GameUtil.screenHeight - cloudImage.getHeight() - groundImage.getHeight()) + 10);
        int x;
        // Ground copies span the level width rather than the screen, so they stay in place as the
        // camera moves; clouds stay fixed along the screen bottom.
        for (x = 0; x < GameState.levelWidth; x += groundImage.getWidth())
            g.drawImage(groundImage, startX + x, GameUtil.screenHeight - cloudImage.getHeight(), 36);

        for (x = 0; x < GameUtil.screenWidth; x += cloudImage.getWidth())
            g.drawImage(cloudImage, x, GameUtil.screenHeight, 36);

    }

}
