import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class MenuRenderer {
    /**
     * Font.getFont(face, style, size) uses the MIDP constants: 64 is proportional, 32 is
     * monospace; 0 is plain, 1 bold, 2 italic; 8 is small, 16 large.
     */
    public static Font font = Font.getFont(64, 0, 8);
    public static Font italicFont = Font.getFont(32, 2, 16);
    public static Font boldFont = Font.getFont(64, 1, 16);
    private static GameEngine assets;
    private static Image backgroundImage;
    private static Image overlayImage;
    public static int[] itemOffsets;
    public static byte[] menuData;
    private static int[] columnValues;
    public static int[] charWidths;
    public static byte[] spriteData;
    private static byte[] digitScratch;
    private static char[] charBuffer;
    private static int caseMode;
    public static Image backImage;
    public static Graphics currentGraphics;
    public static Image[][] fontImages;
    public static byte[][] fontMetrics;
    public static int[] charSpacing;
    private static int[] paletteIndex;
    private static byte[][] palettes;
    public static int[] fontHeights;
    public static int[] fontDescents;
    public static int[] fontFlags;
    private static int cursorA;
    private static int cursorB;
    private static int cursorIndex;
    private static int baseOffset2;
    private static int lastValue2;
    public static int selectedItem;
    private static int scrollX;
    private static int scrollY;
    private static int scrollMin;
    private static int scrollMax;
    private static boolean canScrollUp;
    private static boolean canScrollDown;
    private static boolean dirty3;
    private static boolean redrawPending;
    private static int listTop;
    private static int listSize;
    private static int listX;
    private static int listY;
    private static int listWidth;
    private static short[] itemIds;
    private static int idCount;
    private static int idIndex;
    private static boolean blinkOn = false;
    private static boolean keyHeld = false;
    private static boolean menuBusy = false;
    private static int frame;
    private static int ticker = 0;
    private static int tickerOffset = 0;
    private static int tickerWidth;
    public static int menuState;
    private static int[][] menuLayouts = {
        {1, 1, 1, 4, 8, 2, -1},
        {1, 1, 1, 8, 4, 2, -1},
        {1, 1, 2, 2, 2, 2, -1},
        {2, 2, 1, 1, 1, 8, -1},
        {2, 1, 2, 1, 2, 8, -1},
    };
    /**
     * There is one counter per row of menuLayouts, so adding a layout row also grows this array.
     */
    private static int[] layoutCounters = new int[menuLayouts.length];
    public static boolean[] enabled = {false, false, false, false, false};
    public static int currentLang = -1;
    public static boolean dirty;
    private static boolean initialized;
    private static String[] menuFiles = {
        "/menu_en.bin",
        "/menu_fr.bin",
        "/menu_de.bin",
        "/menu_it.bin",
        "/menu_es.bin",
    };
    private static int[] keyCodes = {0x29b0, 0x2d28, 0x2c0c, 0x2c9c, 0x2cb0};
    private static Image[] icons;
    private static byte[][] cardData;
    public static int extraY;
    public static int panelX;
    public static int panelY;
    public static int panelWidth;
    public static int panelClipHeight;
    public static int panelRight;
    public static int bottomEdge;
    public static int centerY;
    public static int textX;
    public static int textY;
    public static int panelHeight;
    public static byte[] textBytes;
    private static int coins = 0;
    public static byte[] inventory = new byte[12];
    private static int[][] board = new int[8][8];
    private static int[] cardRanks = new int[10];
    private static int[] cardSuits = new int[10];
    private static int[] cardKinds = new int[10];
    private static int lastValue = 0;
    private static int activeTab = 0;
    private static byte[][] layoutTable = new byte[10][28];
    /**
     * This aliases row activeTab of layoutTable once, at class load. Changing activeTab later does
     * not move it.
     */
    private static byte[] activeSlot = layoutTable[activeTab];
    private static int maxLevel = 2;
    private static int bonus = 0;
    private static int coins2;
    private static int extraTurns;
    private static int[] offsets = {0, 0};
    private static int[][] choices = {{0, 0, 0, 0}, {0, 0, 0, 0}};
    private static long deadline;
    private static int elapsedTicks = 0;
    private static byte[] data;
    private static int rowOffset;
    private static int nameOffset;
    private static int offsetB;
    private static int rosterOffset;
    private static int baseOffset;
    private static int nameOffset2;
    private static int offsetX;
    private static int baseIndex;
    private static int rangeOffset;
    private static int bufferOffset;
    private static int[] rowOrder = {1, 4, 2, 0, 3, 5, 6, 7, 8, 9, 10};
    public static int[] alignTable = {0, 5, 5, 0};
    // pairs of (base letter, accent glyph) for characters 192..255
    private static final byte[] accentMap = {
        65, 1, 65, 0, 65, 2, 65, 3, 65, 4, 0, 0, 0, 0, 0, -1,
        69, 1, 69, 0, 69, 2, 69, 4, 73, 1, 73, 0, 73, 2, 73, 4, 0, 0,
        78, 3, 79, 1, 79, 0, 79, 2, 79, 3, 79, 4, 0, 0, 0, 0, 85, 1,
        85, 0, 85, 2, 85, 4, 0, 0, 0, 0, 0, -1, 97, 6, 97, 5, 97, 7,
        97, 8, 97, 9, 0, 0, 0, 0, 0, -1, 101, 6, 101, 5, 101, 7,
        101, 9, 105, 6, 105, 5, 105, 7, 105, 9, 0, 0, 110, 8, 111,
        6, 111, 5, 111, 7, 111, 8, 111, 9, 0, 0, 0, 0, 117, 6, 117,
        5, 117, 7, 117, 9, 0, 0, 0, 0, 0, 0
    };
    public static boolean dirty2 = true;
    public static String[] labels = null;
    public static int[] colorStack = new int[8];
    private static int[] pair = {0, 0};
    static byte[] defaults = {0, 0, 0};
    private static int[] keyHistory = new int[32];
    public static int[] charColors = new int[90];

    /**
     * This copies the 2-byte length prefix plus the payload (length+2 bytes), so target must hold
     * that many. textBytes holds 20 bytes, so a text block here may be at most 18 bytes long.
     */
    private static byte[] readBlock(int offset, byte[] target) {
        int length = GameEngine.readShort(menuData, offset);
        if (target == null) {
            byte[] block = new byte[length];
        }
        System.arraycopy(menuData, offset, target, 0, length + 2);
        return target;
    }

    public static void drawLoadingBar(Graphics graphics, int progress) {
        // The clip is reset first because callers may leave a narrower clip set. The label and bar
        // are centred on the screen, with the text band the height of backImage, so backImage must
        // already exist.
        graphics.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        int textY = (FIFAStreet2.screenHeight - backImage.getHeight()) / 2;
        graphics.setFont(font);
        graphics.setColor(16777215);
        // Anchor 17 is HCENTER|TOP, so the label is centred on x and hangs below textY.
        graphics.drawString("\u8f7d\u5165\u4e2d", FIFAStreet2.screenWidth / 2, textY, 17);
        graphics.setGrayScale(255);
        int barY = textY + backImage.getHeight();
        // The outline is 3 px wider than the fill and starts 2 px to its left. For a screen 176
        // wide, the outline is at x=42 with width 91, and the fill starts at x=44.
        graphics.drawRect(FIFAStreet2.screenWidth / 2 - FIFAStreet2.screenWidth / 4 - 2, barY, FIFAStreet2.screenWidth / 2 + 3, 5);
        // A progress of zero or less draws only the outline.
        if (progress > 0) {
            // The value is clamped to 10 so the fill never runs past the outline. Progress 5 on a
            // 176-wide screen gives a fill 88*5/10 = 44 px wide.
            if (progress > 10) {
                progress = 10;
            }
            graphics.fillRect(FIFAStreet2.screenWidth / 2 - FIFAStreet2.screenWidth / 4, barY + 2, (FIFAStreet2.screenWidth / 2 * progress) / 10, 2);
        }
    }

    /**
     * Only the small font (0) and the large font (2) are loaded here. Font 1 becomes an alias of
     * font 0.
     */
    public MenuRenderer(GameEngine gameEngine) {
        assets = gameEngine;
        loadFonts(0, -1, 2, -1, -1);
        icons = new Image[20];
        cardData = new byte[20][];
        // This is an offscreen 200x22 band that redrawTextBuffer renders the current language's
        // text into.
        backImage = Image.createImage(200, 22);
        currentGraphics = backImage.getGraphics();
        textBytes = new byte[20];
        charBuffer = new char[128];
        columnValues = new int[150];
        charWidths = new int[150];
        spriteData = new byte[32];
        digitScratch = new byte[16];
        itemOffsets = new int[12];
        System.gc();
        loadState();
        MusicPlayer.setEnabled(SplashCanvas.soundOn);
        try {
            // These flags are set before the load. Any exception is swallowed, so menuData can
            // stay null and the text band stays unrendered.
            initialized = true;
            currentLang = 0;
            menuData = GameUtil.loadBytes(menuFiles[0], keyCodes[0]);
            dirty = false;
            // getSubEntry needs menuData, so the load must come first. redrawTextBuffer then needs
            // textBytes filled.
            readBlock(getSubEntry(17, 0), textBytes);
            redrawTextBuffer();
        } catch (Exception e) {
        }
    }

    /**
     * The band is cleared to black, and the text is drawn in the lower-case large font, centred at
     * x=100, half the band width. The glyphs start after the 2-byte length prefix. drawCasedText
     * lowers textBytes in place.
     */
    public static void redrawTextBuffer() {
        currentGraphics.setClip(0, 0, 200, 22);
        currentGraphics.setColor(0);
        currentGraphics.fillRect(0, 0, 200, 22);
        setFontIndex(currentGraphics, 2);
        drawCasedText(currentGraphics, textBytes, 2, GameEngine.readShort(textBytes, 0), 100, 0, 17);
    }

    /**
     * Returns 1 on success and 0 if the stage throws. Stage numbers with no case do nothing and
     * still return 1.
     */
    public static int loadStage(int stage, int sequence) {
        int result = 1;
        try {
            switch (stage) {
                case 0:
                    System.gc();
                    try {
                        int lang;
                        // A negative language means none has been chosen yet, so the first file is
                        // used.
                        if (currentLang < 0) {
                            lang = 0;
                        } else {
                            lang = currentLang;
                        }
                        menuData = GameUtil.loadBytes(menuFiles[lang], keyCodes[lang]);
                        break;
                    } catch (Exception e) {
                        result = 0;
                        break;
                    }
                case 1:
                    backgroundImage = GameUtil.loadImage("/mbg.png", 0x5d4a);
                    overlayImage = GameUtil.loadImage("/mys.png", 139);
                    icons[2] = GameUtil.loadImage("/highlight.png", 174);
                    cardData[2] = GameUtil.loadBytes("/highlight.bin", 8);
                    break;
                case 2:
                    icons[8] = GameUtil.loadImage("/arrows.png", 0xbe);
                    cardData[8] = GameUtil.loadBytes("/arrows.bin", 8);
                    icons[9] = GameUtil.loadImage("/icons.png", 1268);
                    cardData[9] = GameUtil.loadBytes("/icons.bin", 44);
                    icons[10] = GameUtil.loadImage("/window.png", 0x95);
                    cardData[10] = GameUtil.loadBytes("/window.bin", 0x20);
                    icons[11] = GameUtil.loadImage("/user.png", 278);
                    cardData[11] = GameUtil.loadBytes("/user.bin", 8);
                    icons[13] = GameUtil.loadImage("/padlock.png", 294);
                    icons[17] = GameUtil.loadImage("/x1000.png", 0x9d);
                    data = GameUtil.loadBytes("/td.bin", 5681);
                    // The td.bin header holds ten 16-bit offsets at bytes 2 to 20, and later
                    // lookups into data are based on them.
                    rowOffset = GameEngine.readShort(data, 2);
                    nameOffset = GameEngine.readShort(data, 4);
                    offsetB = GameEngine.readShort(data, 6);
                    rosterOffset = GameEngine.readShort(data, 8);
                    baseOffset = GameEngine.readShort(data, 10);
                    nameOffset2 = GameEngine.readShort(data, 12);
                    offsetX = GameEngine.readShort(data, 14);
                    baseIndex = GameEngine.readShort(data, 16);
                    rangeOffset = GameEngine.readShort(data, 18);
                    bufferOffset = GameEngine.readShort(data, 20);
                    icons[12] = GameUtil.loadImage("/vs.png", 0xc3);
                    break;
                case 3:
                    icons[5] = GameUtil.loadImage("/flags.png", 0x1f46);
                    cardData[5] = GameUtil.loadBytes("/flags.bin", 80);
                    icons[6] = GameUtil.loadImage("/text_bar.png", 0x10b);
                    cardData[6] = GameUtil.loadBytes("/text_bar.bin", 20);
                    icons[15] = GameUtil.loadImage("/icon_bits.png", 243);
                    cardData[15] = GameUtil.loadBytes("/icon_bits.bin", 8);
                    icons[16] = GameUtil.loadImage("/stat_bar.png", 441);
                    break;
                case 5:
                    itemIds = new short[150];
                    break;
                case 6:
                    saveState();
                    break;
                case 8:
                    // With no language chosen, sequence 2 is loaded instead of the one requested.
                    if (currentLang < 0) {
                        loadSequence(2, 0);
                        break;
                    } else {
                        loadSequence(sequence, 0);
                        break;
                    }
            }
        } catch (Exception e2) {
            result = 0;
        }
        return result;
    }

    /**
     * Only fonts 0 to 2 are dropped here; fonts 3 and 4 stay loaded. icons and cardData must
     * already be allocated by the constructor.
     */
    public static void releaseAssets() {
        menuData = null;
        backgroundImage = null;
        overlayImage = null;
        itemIds = null;
        for (int i = 0; i < 20; i++) {
            icons[i] = null;
            cardData[i] = null;
        }
        // fontMetrics is assumed present whenever fontImages is, since loadFonts and releaseFonts
        // set and clear them together.
        if (fontImages != null) {
            for (int font = 0; font < 3; font++) {
                fontImages[font] = null;
                fontMetrics[font] = null;
            }
        }
        data = null;
        System.gc();
    }

    /**
     * Nothing is reloaded unless dirty is set after handleKey. currentLang indexes menuFiles and
     * keyCodes, so it must be 0 to 4.
     */
    public static void applyLanguage(int key) {
        handleKey(key);
        if (dirty) {
            // The old table is dropped before loading so both are never held at once.
            menuData = null;
            try {
                menuData = GameUtil.loadBytes(menuFiles[currentLang], keyCodes[currentLang]);
                readBlock(getSubEntry(17, currentLang), textBytes);
                // This is cleared only after a successful load, so a failed reload is tried again
                // on the next call.
                dirty = false;
                redrawTextBuffer();
                loadSequence(0, 0);
            } catch (Exception ex) {
            }
        }
        if (dirty3) {
            loadTables(GameEngine.gameState != 7);
        }
    }

    // Copies palette chunk 'paletteNumber' into the PNG bytes, then decodes the image.
    public static Image extractImage(byte[] png, byte[] paletteData, int pngLength, int paletteNumber) {
        // The palette file starts with an 8-byte header: bytes 0-1 are the little-endian offset in
        // the PNG where the chunk goes, and bytes 4-5 are the chunk size. Chunks follow from byte
        // 8. With a chunk size of 52, palette 1 starts at 8+52 = 60.
        int chunkSize = (paletteData[4] & 255) | ((paletteData[5] & 255) << 8);
        // The png array is overwritten in place, so one buffer can be reused for each palette in
        // turn.
        System.arraycopy(paletteData, 8 + (chunkSize * paletteNumber), png, (paletteData[0] & 255) | ((paletteData[1] & 255) << 8), chunkSize);
        return Image.createImage(png, 0, pngLength);
    }

    private static void drawTruncatedText(Graphics graphics, byte[] text, int offset, int length, int x, int y, int anchor, int maxWidth) {
        // The text is copied because drawCasedText rewrites case in place and the ellipsis would
        // otherwise land in the caller's bytes.
        byte[] shown = new byte[length];
        System.arraycopy(text, offset, shown, 0, length);
        // Text that is too wide gets its last three bytes replaced with '.'. Each pass then drops
        // one character and shifts the dots left, until the text fits and no space sits before the
        // dots. For "ABCDEFG", the first try is "ABCD...", then "ABC...". The loop stops at a bare
        // "...".
        if (length > 3 && measureTextWidth(caseMode, shown, 0, length) >= maxWidth) {
            shown[length - 1] = 46;
            shown[length - 2] = 46;
            shown[length - 3] = 46;
            while (length > 3) {
                if (shown[length - 4] != 32 && measureTextWidth(caseMode, shown, 0, length) < maxWidth) {
                    break;
                }
                length--;
                shown[length - 3] = 46;
            }
        }
        drawCasedText(graphics, shown, 0, length, x, y, anchor);
        shown = null;
    }

    /**
     * Metrics layout: bytes 0-255 map a character code to a glyph index, where 255 means none.
     * 6-byte glyph entries start at 256 and hold width, height, source x, source y, an unread
     * byte, and height above the baseline.
     */
    public static int computeTextWidth(int fontIndex, byte[] text, int offset, int length) {
        int index = 0;
        int width = 0;
        while (index < length) {
            int ch = text[index + offset] & 0xff;
            // "ch - 192 << 1" is (ch-192)*2, the pair index. Base bytes of 0 or -1 leave the
            // character unmapped. An accented letter is measured as its base letter, since the
            // accent adds no width.
            if (ch >= 192 && ch <= 255 && accentMap[ch - 192 << 1] > 0) {
                ch = accentMap[ch - 192 << 1];
            }
            int glyph = fontMetrics[fontIndex][ch] & 0xff;
            // A missing glyph is measured as glyph 0, which matches the advance drawText uses for
            // it.
            if (glyph == 255) {
                glyph = 0;
            }
            width += fontMetrics[fontIndex][glyph * 6 + 256];
            // Spacing goes only between characters, not after the last. Widths 5, 6 and 5 with
            // spacing 1 give 18.
            if (++index < length) {
                width += charSpacing[fontIndex];
            }
        }
        return width;
    }

    public static void drawText(int fontIndex, Graphics graphics, byte[] text, int offset, int count, int x, int y, int anchor) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        // Anchor 20 is TOP|LEFT and needs no measuring. Bits 8, 1, 32 and 2 are RIGHT, HCENTER,
        // BOTTOM and VCENTER.
        if (anchor != 20) {
            int width = computeTextWidth(fontIndex, text, offset, count);
            if ((anchor & 8) != 0) {
                x -= width;
            } else if ((anchor & 1) != 0) {
                x -= width >> 1;
            }
            if ((anchor & 0x20) != 0) {
                y -= fontHeights[fontIndex];
            }
            if ((anchor & 2) != 0) {
                y -= fontHeights[fontIndex] >> 1;
            }
        }
        // fontHeights holds the height above the baseline, so the baseline sits that far below the
        // top.
        int baseline = y + fontHeights[fontIndex];
        int metricsLength = fontMetrics[fontIndex].length;
        for (int n = 0; n < count; n++) {
            int ch = text[offset + n] & 0xff;
            if (ch >= 192 && ch <= 255 && accentMap[ch - 192 << 1] > 0) {
                // accent glyphs are the last ten entries; draw one centred over the base letter
                int accent = ((metricsLength - 256) / 6 - 10 + accentMap[(ch - 192 << 1) + 1]) * 6 + 256;
                int accentY = baseline - fontMetrics[fontIndex][accent + 5];
                // clipRect only narrows the clip, so the caller's clip is restored before each
                // glyph. Then the glyph's cell is cut out of the font sheet.
                graphics.setClip(clipX, clipY, clipWidth, clipHeight);
                ch = accentMap[ch - 192 << 1];
                // "a - b >> 1" is (a-b)/2, which centres the accent over the base glyph. The
                // accent does not advance x.
                int shift = fontMetrics[fontIndex][(fontMetrics[fontIndex][ch] & 0xff) * 6 + 256] - fontMetrics[fontIndex][accent + 0] >> 1;
                graphics.clipRect(x + shift, accentY, fontMetrics[fontIndex][accent + 0], fontMetrics[fontIndex][accent + 1]);
                graphics.drawImage(fontImages[fontIndex][paletteIndex[fontIndex]], x + shift - (fontMetrics[fontIndex][accent + 2] & 0xff),
                        accentY - (fontMetrics[fontIndex][accent + 3] & 0xff), 20);
            }
            int glyph = fontMetrics[fontIndex][ch] & 0xff;
            int entry;
            if (glyph != 255) {
                entry = glyph * 6 + 256;
                int glyphY = baseline - (fontMetrics[fontIndex][entry + 5] & 0xff);
                graphics.setClip(clipX, clipY, clipWidth, clipHeight);
                graphics.clipRect(x, glyphY, fontMetrics[fontIndex][entry + 0] & 0xff, fontMetrics[fontIndex][entry + 1] & 0xff);
                graphics.drawImage(fontImages[fontIndex][paletteIndex[fontIndex]], x - (fontMetrics[fontIndex][entry + 2] & 0xff),
                        glyphY - (fontMetrics[fontIndex][entry + 3] & 0xff), 20);
            } else {
                entry = 256;
            }
            // A missing glyph still advances by glyph 0's width.
            x += (fontMetrics[fontIndex][entry + 0] & 0xff) + charSpacing[fontIndex];
        }
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Fonts without a palette file, including font 1 which shares font 0's images, are left
     * unchanged. 526344 is 0x080808 and 16777215 is white; both map straight to the first two
     * decoded variants.
     */
    private static void selectPalette(Graphics graphics, int fontIndex, int color) {
        if (fontImages[fontIndex] != null && palettes[fontIndex] != null) {
            if (color == 526344) {
                paletteIndex[fontIndex] = 1;
                return;
            }
            if (color == 16777215) {
                paletteIndex[fontIndex] = 0;
                return;
            }
            int chunkSize = palettes[fontIndex][4] & 0xff | (palettes[fontIndex][5] & 0xff) << 8;
            int paletteCount = (palettes[fontIndex].length - 8) / chunkSize;
            // Each chunk holds RGB triples and ends with a 4-byte CRC.
            int colorCount = (chunkSize - 4) / 3;
            int red = (color & 0xff0000) >> 16;
            int green = (color & 0xff00) >> 8;
            int blue = color & 0xff;
            int pos = 8;
            for (int palette = 0; palette < paletteCount; palette++) {
                for (int entry = 0; entry < colorCount; entry++) {
                    int r = palettes[fontIndex][pos++] & 0xff;
                    int g = palettes[fontIndex][pos++] & 0xff;
                    int b = palettes[fontIndex][pos++] & 0xff;
                    if (r == red && g == green && b == blue) {
                        paletteIndex[fontIndex] = palette;
                        return;
                    }
                }
                // skip the chunk's CRC
                pos += 4;
            }
            // A colour found in no palette falls back to variant 0.
            paletteIndex[fontIndex] = 0;
        }
    }

    public static void releaseFonts() {
        for (int font = 0; font < 3; font++) {
            if (fontImages != null) {
                fontImages[font] = null;
            }
            if (fontMetrics != null) {
                fontMetrics[font] = null;
            }
            if (palettes != null) {
                palettes[font] = null;
            }
        }
        fontImages = null;
        fontMetrics = null;
        fontDescents = null;
        fontHeights = null;
        charSpacing = null;
        fontFlags = null;
        palettes = null;
        paletteIndex = null;
    }

    /**
     * Five font slots are allocated; a negative argument leaves that slot empty. Any load failure
     * is swallowed, leaving the remaining fonts null.
     */
    public static void loadFonts(int smallFont, int mediumFont, int largeFont, int gameFont, int scoreFont) {
        fontImages = new Image[5][2];
        fontMetrics = new byte[5][];
        charSpacing = new int[5];
        palettes = new byte[5][];
        paletteIndex = new int[5];
        for (int f = 0; f < 5; f++) {
            paletteIndex[f] = 0;
        }
        try {
            if (smallFont >= 0) {
                byte[] png = GameUtil.loadBytes("/smallfont.png", 1779);
                palettes[0] = GameUtil.loadBytes("/smallfont_pal.bin", 40);
                int paletteCount = (palettes[0].length - 8) / (palettes[0][4] & 0xff | (palettes[0][5] & 0xff) << 8);
                // At most two palette variants are decoded, matching the second dimension of
                // fontImages.
                for (int p = 0; p < paletteCount && p < 2; p++) {
                    fontImages[0][p] = extractImage(png, palettes[0], 1779, p);
                }
                png = null;
                fontMetrics[0] = GameUtil.loadBytes("/smallfont.bin", 892);
            }
            if (largeFont >= 0) {
                fontImages[2][0] = GameUtil.loadImage("/largefont.png", 2570);
                fontMetrics[2] = GameUtil.loadBytes("/largefont.bin", 550);
            }
            if (gameFont >= 0) {
                fontImages[3][0] = GameUtil.loadImage("/game_font.png", 952);
                fontMetrics[3] = GameUtil.loadBytes("/game_font.bin", 724);
            }
            if (scoreFont >= 0) {
                fontImages[4][0] = GameUtil.loadImage("/game_score_font.png", 308);
                fontMetrics[4] = GameUtil.loadBytes("/game_score_font.bin", 316);
            }
        } catch (Exception e) {
        }
        // Font 1 always shares font 0's image and metrics, even if loading threw.
        fontImages[1][0] = fontImages[0][0];
        fontMetrics[1] = fontMetrics[0];
        fontFlags = new int[10];
        for (int f = 0; f < 10; f++) {
            fontFlags[f] = 1;
        }
        fontFlags[0] = 4;
        fontFlags[4] = 16;
        fontFlags[9] = 16;
        fontFlags[3] = 16;
        fontFlags[1] = 4;
        fontHeights = new int[5];
        fontDescents = new int[5];
        for (int f = 0; f < 5; f++) {
            int ch = 65;
            fontHeights[f] = 0;
            fontDescents[f] = 0;
            int minBelow = 0;
            int maxAbove = 0;
            if (fontImages[f][0] != null) {
                while (ch <= 122) {
                    // The glyph byte is signed here, so missing glyphs (255) and indices of 128 or
                    // more are skipped.
                    byte glyph = fontMetrics[f][ch];
                    if (glyph >= 0) {
                        int entry = glyph * 6 + 256;
                        byte top = fontMetrics[f][entry + 5];
                        // A negative value means the glyph reaches below the baseline.
                        int below = top - fontMetrics[f][entry + 1];
                        if (below < 0 && below < minBelow) {
                            minBelow = below;
                        }
                        if (top > maxAbove) {
                            maxAbove = top;
                        }
                    }
                    // letters only: jump from after 'Z' to 'a'
                    if (++ch == 91) {
                        ch = 97;
                    }
                }
                // Only font 2 keeps a descent; the others are treated as sitting on the baseline.
                if (f != 2) {
                    minBelow = 0;
                }
                if (f == 2) {
                    maxAbove += 0;
                }
                fontHeights[f] = maxAbove;
                fontDescents[f] = -minBelow;
            }
        }
        int[] spacing = {1, 1, 0, 1, 1};
        // The loop runs downward, so caseMode ends as the lowest-numbered loaded font. After the
        // constructor's call it is 0.
        for (int f = 4; f >= 0; f--) {
            charSpacing[f] = spacing[f];
            if (fontImages[f][0] != null) {
                caseMode = f;
            }
        }
        spacing = null;
    }

    /**
     * Only caseMode is set. drawCasedText and drawTruncatedText draw and measure with it.
     */
    public static void setFontIndex(Graphics graphics, int fontIndex) {
        caseMode = fontIndex;
    }

    // Font 2 has lower-case glyphs only, the others upper-case only; converts the text in place.
    public static void drawCasedText(Graphics graphics, byte[] text, int offset, int length, int x, int y, int anchor) {
        for (int pos = offset; pos < offset + length; pos++) {
            // Latin-1 upper and lower case differ by 32. Both tests use the original byte, so a
            // character is shifted at most once.
            int ch = text[pos] & 0xff;
            if (caseMode == 2) {
                if (ch >= 65 && ch <= 90) {
                    text[pos] += 32;
                }
                if (ch >= 192 && ch <= 220) {
                    text[pos] += 32;
                }
            } else {
                if (ch >= 97 && ch <= 122) {
                    text[pos] -= 32;
                }
                if (ch >= 224 && ch <= 252) {
                    text[pos] -= 32;
                }
            }
        }
        drawText(caseMode, graphics, text, offset, length, x, y, anchor);
    }

    public static int measureTextWidth(int fontIndex, byte[] text, int offset, int length) {
        return computeTextWidth(fontIndex, text, offset, length);
    }
}
