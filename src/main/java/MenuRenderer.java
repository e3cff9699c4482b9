/*
 * Runs the front-end menus of a Java ME game. It loads a per-language binary menu file into
 * menuData, draws each menu's windows, labels and item lists with bitmap fonts and icon strips,
 * reacts to keys, and keeps career progress in one RMS record. All state is static and shared
 * between the drawing and input paths. update(key) passes the key to handleKey, which either lets
 * handleScreenKey consume it or runs an action record through handleItem, handleAction and
 * handleEvent; loadSequence then opens the next menu and computeLayout measures it. paint redraws
 * only while animating is positive, and prepareMatch copies the chosen line-ups and texts into
 * GameEngine when a match is requested. Assets arrive through loadStage, and stage 5 must run
 * before stage 8 because layout writes into itemTops.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Every field and method is static, so the constructor only stores the shared GameEngine and
 * allocates the buffers, and a second instance would replace them for all callers. The menu data
 * is addressed by raw byte offsets throughout, so the record layouts described on the fields must
 * match the files that GameUtil.loadBytes reads.
 */
class MenuRenderer {
    /**
     * The system font behind most drawString calls in the panels. wrapLines and drawTextLines also
     * measure line breaks and line height with it.
     */
    public static Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * paint uses this font for the default label of a window entry whose drawItem call returns 0.
     * Menu 38 and menus 40 and 41 with a white window text colour use font instead.
     */
    public static Font italicFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_ITALIC, Font.SIZE_LARGE);
    public static Font boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
    private static GameEngine engine;
    private static Image backgroundImage;
    private static Image overlayImage;               // drawn centred near the bottom edge by drawClipOverlay
    /**
     * Twelve counters filled outside this class after a match. Index 0 is compared with index 1 to
     * decide a win, and indices 0, 4, 6 and 10 feed the score rows built when menu 40 is left.
     * drawResultsPanel shows them in pairs, row r reading r * 2 and r * 2 + 1.
     */
    public static int[] matchStats;
    /**
     * The loaded language file. It starts with a little-endian int count and that many (id,
     * offset) int pairs, and each record is again an int count followed by int offsets. The
     * getItemOffset calls use record 0 for length-prefixed texts, 1 for option lists, 2 for menu
     * records and 4 for window tables. Several methods write back into it: case conversion, saved
     * rows, previous-menu bytes and the fire soft-key label.
     */
    public static byte[] menuData;
    /**
     * Per-menu working values, 150 ints zeroed by loadSequence on every menu change. Option rows
     * keep their chosen index at menuState[row]; the edit screens use 0 to 5 and 15, the squad
     * editor 100, and the line-up screens 148 for the shown player and 149 for the selected slot.
     * wrapText writes its line lengths into the same array from index 2 upward.
     */
    private static int[] menuState;
    /**
     * Screen values for the shop, purchase, squad and result screens, 150 ints that loadSequence
     * does not clear. The shop uses 0 to 3 for cursor, dialog state, yes/no choice and free
     * places, 10 to 14 for ids and 20 to 24 for prices. The purchase dialog uses 40 to 42 and 55,
     * 43 to 50 mirror the squad ids, and the result screens use 100 to 110.
     */
    public static int[] screenValues;
    /**
     * 32-byte buffer shared by writeNumber, copyString and every panel that draws numbers. Each
     * use overwrites the previous one, so a number has to be drawn before the next writeNumber
     * call, and a copied text plus its digits must fit in 32 bytes.
     */
    public static byte[] textScratch;
    /**
     * writeNumber fills it right to left, so a requested digitCount must not exceed its 16 bytes.
     */
    private static byte[] digitScratch; // scratch buffer for the digits of a number
    private static char[] charBuffer;
    private static int currentFont;                  // font 2 draws lower case, the others upper case
    /**
     * A 200 by 22 image that currentGraphics draws into. redrawTextBuffer repaints it whenever the
     * language changes, and drawLoadingBar uses its height to place the label and bar.
     */
    public static Image backImage;
    public static Graphics currentGraphics;
    /**
     * Per font, up to two palette variants of the glyph sheet, and paletteIndex picks the one
     * drawText uses. Font 1 shares font 0's first image, and only font 0 gets a second variant.
     */
    public static Image[][] fontImages;
    /**
     * Per-font glyph tables. Bytes 0 to 255 map a character code to a glyph number, 255 meaning no
     * glyph. Six-byte glyph entries start at byte 256 and hold width, height, source x, source y,
     * one byte not read here, and the height above the baseline. Glyph g therefore starts at g * 6
     * + 256.
     */
    public static byte[][] fontMetrics;
    /**
     * Pixels added between neighbouring glyphs, set from {1, 1, 0, 1, 1} by loadFonts.
     * computeTextWidth adds it between glyphs but not after the last one.
     */
    public static int[] charSpacing;
    /**
     * Which fontImages variant each font draws with. selectPalette sets it and drawText reads it,
     * so a choice stays in effect until the next selectPalette call for that font.
     */
    private static int[] paletteIndex;
    /**
     * Raw palette blocks per font, loaded only for font 0. Bytes 0 and 1 give the PNG offset where
     * a palette chunk is patched in and bytes 4 and 5 the chunk size. Chunks start at byte 8, each
     * holding RGB triples followed by four CRC bytes.
     */
    private static byte[][] palettes;
    public static int[] fontHeights;                 // row height per text style
    public static int[] fontDescents;                // extra height per text style
    public static int[] fontFlags;                   // extra spacing per item type
    /**
     * Horizontal shift subtracted from textX in the window marked as the scroll window. handleKey
     * moves it in half-screen steps and clamps it to 0 through maxScrollX, and loadSequence resets
     * both to 0.
     */
    private static int scrollX;
    private static int maxScrollX;
    /**
     * Read from the new menu's record byte +4 by loadSequence. handleEvent tests it on menus 26
     * and 35, and handleAction and handleEvent set it to 0 before some jumps.
     */
    private static int previousMenu;
    private static int currentMenu;                  // id of the current menu
    /**
     * Target of the next jump. handleItem takes it from the action record, then handleAction and
     * handleEvent may replace it before loadSequence opens it.
     */
    private static int nextMenu;
    /**
     * Index of the selected row in the item list. loadSequence stores it in the old menu's record
     * byte +5 before resetting it to 0, and several screens test it directly.
     */
    public static int activeRow;
    /**
     * First list row drawn by paint. handleKey moves it so the active row stays inside the window,
     * comparing the running offsets in itemTops.
     */
    private static int firstVisibleItem;
    /**
     * Number of leading entries skipped in the scroll window of a menu without items. handleKey
     * moves it by the window table's step byte and clamps it to 0 through maxScroll.
     */
    private static int selectedIndex;
    private static int overflow;                     // 1 when the content does not fit its area
    /**
     * paint sets it to 3, then 2 on the first row and 1 on the last; computeLayout resets it to 0.
     */
    private static int scrollArrows;
    /**
     * Cleared by bit 0 of the window header byte, in which case the selection stops at the first
     * and last rows instead of wrapping.
     */
    private static boolean wrapSelection;
    /**
     * Cleared by bit 1 of the window header byte; paint then draws the active row with the same
     * colour as the others.
     */
    private static boolean highlightActiveRow;
    /**
     * Set by handleAction for actions 22, 51 and 52. update calls prepareMatch after the key has
     * been handled, and prepareMatch clears it.
     */
    private static boolean matchRequested;
    private static boolean keepPreviousMenu;         // when set, loadSequence keeps the stored previous menu
    private static int itemCount;                    // record +1: item count
    private static int itemTable;                    // item table base
    private static int itemFrame;                    // record +3: frame of the item list
    private static int itemFrameOffset;              // frame record of the item list
    private static int maxItemWidth;                 // widest item text
    private static short[] itemTops;                 // y offset of each item
    private static int entryCount;                   // record +0: entry count
    private static int entryTable;                   // entry table base
    /**
     * Whether wrapped text continues above or below the visible lines. paint recomputes both while
     * drawing a text entry and passes them to drawClipOverlay.
     */
    private static boolean moreAbove = false;
    private static boolean moreBelow = false;
    /**
     * Set by loadSequence so that paint wraps the text entry once with wrapLines. It is cleared
     * right after the wrap, so later frames reuse labels.
     */
    private static boolean rewrapText = false;
    /**
     * First wrapped line drawn by drawTextLines. The up and down keys move it by one line within 0
     * through textLineCount - visibleLineCount.
     */
    private static int topLine;
    private static int textLineCount = 0;            // number of lines available to drawTextLines
    /**
     * Lines that fit the text window according to linesPerHeight, set together with textLineCount
     * when the text is wrapped.
     */
    private static int visibleLineCount = 0;
    private static int wrappedLineCount;             // number of lines produced by wrapText
    /**
     * Frames still to paint. Code that changes what is shown sets it to 1; paint decrements it and
     * draws nothing once it is 0.
     */
    public static int animating;
    // Key sequences, each terminated by -1
    private static int[][] cheatCodes = {
        {1, 1, 1, 4, 8, 2, -1},
        {1, 1, 1, 8, 4, 2, -1},
        {1, 1, 2, 2, 2, 2, -1},
        {2, 2, 1, 1, 1, 8, -1},
        {2, 1, 2, 1, 2, 8, -1},
    };
    /**
     * There is one counter per row of cheatCodes, so adding a code also grows this array.
     */
    private static int[] cheatProgress = new int[cheatCodes.length];
    /**
     * One flag per row of cheatCodes, toggled when that key sequence is completed on menu 42. Flag
     * 2 clears itself at once, and flags 3 and 4 change unit values and the gamebreaker cost in
     * initUnits.
     */
    public static boolean[] cheatEnabled = {false, false, false, false, false};
    /**
     * Index into menuFiles and menuFileSizes, -1 before any language is chosen. loadState clamps a
     * saved value to 0 through 4, and handleAction sets it from actions 3 to 7.
     */
    public static int currentLang = -1;
    /**
     * Set by handleAction when a language action runs. update reloads the menu file and clears the
     * flag only when the reload succeeds.
     */
    public static boolean languageChanged;
    /**
     * Set by the constructor. handleEvent drops the last item of menu 1 only once it is true.
     */
    private static boolean initialized;
    private static String[] menuFiles = {
        "/menu_en.bin",
        "/menu_fr.bin",
        "/menu_de.bin",
        "/menu_it.bin",
        "/menu_es.bin",
    };
    /**
     * Lengths passed to GameUtil.loadBytes for the menuFiles entry at the same index.
     */
    private static int[] menuFileSizes = {0x29b0, 0x2d28, 0x2c0c, 0x2c9c, 0x2cb0};
    /**
     * Slot numbers follow the files loadStage loads into them, for example 2 for /highlight.png, 5
     * for /flags.png, 6 for /text_bar.png, 8 for /arrows.png and 10 for /window.png. releaseAssets
     * nulls all 20 slots.
     */
    private static Image[] icons;
    /**
     * Frame tables for the icons, 4 bytes per frame, which is the entry size every
     * GameUtil.drawFrameBytes call passes. The panels read bytes 0 and 1 of a table as the width
     * and height of frame 0.
     */
    private static byte[][] iconFrames;
    /**
     * Set by handleEvent: 0 on entering menu 8, 1 on 15, 2 on 25, 18 on 33 and 34 on 35. Panels
     * and results test for 1, 18, 34 and for values above 1.
     */
    public static int gameMode;
    /**
     * Geometry of the window paint is drawing, set before drawItem runs. drawValueRow,
     * drawSquadList, drawSquadEditor, drawPurchasePanel and drawShopList overwrite some of these
     * fields for the rest of that window.
     */
    public static int panelX;
    public static int panelY;
    public static int panelWidth;
    public static int panelClipHeight;
    public static int panelRight;
    public static int bottomEdge;
    public static int centerY;
    /**
     * Text origin inside the current window, moved down as entries are drawn. drawTeamChoice
     * resets textY to panelY before drawing its half.
     */
    public static int textX;
    public static int textY;
    /**
     * Set to 52 by layoutPanel on every paint. The list panels move panelY down to this value.
     */
    public static int panelHeight;
    /**
     * 20-byte buffer for a length-prefixed text read by readBlock from list 17; prefix and text
     * must fit in it together.
     */
    public static byte[] textBytes;
    // ── Save/load ────────────────────────────────────────────────────────────
    private static final int    SAVE_VERSION     = 20;
    /**
     * loadState deletes a store whose first int differs from SAVE_VERSION, so changing that
     * constant drops every existing save.
     */
    private static final String SAVE_RECORD_NAME = "rmsData";
    /**
     * 0 until a squad is confirmed on menu 24. While it is 0, leaving menu 8 toward menu 25 goes
     * to name entry on menu 21 and resets progress instead.
     */
    private static int teamCreated = 0;
    /**
     * Custom player's name. Byte 0 is the length, 1 to 8 on the name screen, and the letters run
     * from byte 2. loadPlayer copies bytes 2 to 11 into teamData, and saveState stores all 12.
     */
    public static byte[] playerName = new byte[12];
    /**
     * Eight rows of eight ints. Column 0 of rows 0 to 6 is a player id and columns 1 to 7 copy
     * that player's stats. Row 7 holds the custom player, with attributes in columns 3 to 7, the
     * rating in column 2 and -1 in column 0.
     */
    private static int[][] squad = new int[8][8];
    /**
     * Per venue, the current opponent rank 0 to 6, advanced after each win in mode 18 and used to
     * pick the opponent record.
     */
    private static int[] challengeRank = new int[10];
    /**
     * Per venue, wins in mode 18, capped at 7. drawVenuePanel prints it as a single digit.
     */
    private static int[] challengeWins = new int[10];
    /**
     * Per venue cup progress: 0 not started, 1 and 2 for the rounds reached, 3 complete. Several
     * lookup tables are indexed by it and only accept 0 to 2.
     */
    private static int[] venueStatus = new int[10];
    /**
     * Chosen on menu 19 and copied into matchSetup[7] for mode 1.
     */
    private static int friendlyVenue = 0;
    /**
     * Selected venue, 0 to 9. currentBracket must be re-pointed whenever it changes.
     */
    private static int venueIndex = 0;
    /**
     * One 28-byte bracket per venue. Bytes 0 to 15 are four first-round pairs of (team, team,
     * score, score), 16 to 23 two second-round pairs and 24 to 27 the final pair. A team byte of
     * -2 stands for the player's own team.
     */
    private static byte[][] venueBrackets = new byte[10][28];
    /**
     * This aliases row venueIndex of venueBrackets once, at class load. Changing venueIndex later
     * does not move it.
     */
    private static byte[] currentBracket = venueBrackets[venueIndex];
    /**
     * Highest venue that may be chosen, starting at 2 and raised by one, up to 9, when a cup is
     * completed.
     */
    private static int highestVenue = 2;
    /**
     * Index into optionLists[0], chosen on menu 23 in the range 0 to 7.
     */
    private static int teamName = 0;
    /**
     * Balance, 2000 after resetProgress. Purchases, entry prices and confirmed edits subtract from
     * it, and leaving the result screen adds the total points.
     */
    private static int credits;
    /**
     * Cost piled up while editing attributes or the squad; credits only drop by it when the edit
     * or squad is confirmed.
     */
    private static int pendingCost;
    /**
     * Team numbers of the two sides. Each team owns 16 player records starting at team * 16.
     */
    private static int[] teamIds = {0, 0};
    /**
     * Four player ids per side; -1 in a slot stands for the custom player.
     */
    private static int[][] lineups = {{0, 0, 0, 0}, {0, 0, 0, 0}};
    /**
     * Time in ms up to which a message or blink is shown, 0 when none. handleEvent clears it and
     * asks for a redraw once it has passed.
     */
    private static long messageUntil;
    /**
     * Set to 1 when highestVenue rises; handleEvent on menu 25 consumes it once.
     */
    private static int venueUnlocked = 0;
    /**
     * Bytes of /td.bin. Its header of ten 16-bit offsets locates the tables below, and loadPlayer
     * writes the custom name into it at scratchOffset + 10.
     */
    private static byte[] teamData;
    private static int rowOffset;
    private static int teamCountryOffset;
    private static int friendlyVenueOffset;
    private static int venueOffset;
    private static int playerOffset;
    private static int defaultSquadOffset;
    private static int shopOffset;
    private static int opponentOffset;
    private static int namePointerOffset;
    private static int scratchOffset;
    /**
     * drawEditPanel reads entries 6 to 10 as the icon frames of attribute rows 0 to 4.
     */
    private static int[] rowOrder = {1, 4, 2, 0, 3, 5, 6, 7, 8, 9, 10};
    /**
     * Four match options kept in the save. Entries 0 and 3 cycle 0 to 2, entry 1 runs 0 to 10 and
     * entry 2 runs 1 to 10; handleScreenKey moves entries 1 and 2 together.
     */
    public static int[] matchSettings = {0, 5, 5, 0};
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
    /**
     * drawTeamChoice and drawSummaryPanel clear it to hide the arrows of the option row paint
     * draws next; paint sets it back after that row.
     */
    public static boolean showOptionArrows = true;
    /**
     * Wrapped lines of the text entry, refilled by wrapLines when rewrapText is set; at most 100
     * lines fit.
     */
    public static String[] labels = null;
    /**
     * Player id per unit at side * 4 + slot, filled by initUnits.
     */
    public static int[] lineupIds = new int[8];
    private static int[] nameRef = {0, 0};
    /**
     * Output of decideBracketMatch: the winner, then the first and second team's scores.
     */
    static byte[] bracketResult = {0, 0, 0};
    /**
     * Output of loadPlayer. Index 0 is the name index (-2 for the custom player), 1 to 7 the stat
     * bytes, 8 the name length, 9 the name offset in teamData and 10 the rating capped at 99.
     * Every loadPlayer call overwrites it, so callers read it before loading another player.
     */
    private static int[] playerStats = new int[32];
    /**
     * Match parameters filled by fillMatchSetup, which sets entries 0 to 7 and 10 to 12.
     */
    public static int[] matchSetup = new int[90];

    /**
     * Copies a length-prefixed block of menuData with its prefix, so target needs length + 2
     * bytes. textBytes has 20, which allows texts of up to 18 bytes.
     */
    private static byte[] readBlock(int offset, byte[] target) {
        int length = GameEngine.readShort(menuData, offset);
        if (target == null) {
            byte[] block = new byte[length];
        }
        System.arraycopy(menuData, offset, target, 0, length + 2);
        return target;
    }

    /**
     * Draws a centred label and a bar filled in tenths. progress is clamped to 10, and 0 or less
     * draws only the outline. On a 176-wide screen the outline starts at x 42 and is 91 wide, and
     * progress 5 fills 44 pixels from x 44.
     */
    public static void drawLoadingBar(Graphics graphics, int progress) {
        graphics.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        // Centres a band as tall as backImage (22 pixels); the label sits at its top and the bar
        // just below it.
        int labelY = (FIFAStreet2.screenHeight - backImage.getHeight()) / 2;
        graphics.setFont(font);
        graphics.setColor(16777215);
        // The label is centred on x and hangs below labelY.
        graphics.drawString("\u8f7d\u5165\u4e2d", FIFAStreet2.screenWidth / 2, labelY, Graphics.HCENTER | Graphics.TOP);
        graphics.setGrayScale(255);
        int barY = labelY + backImage.getHeight();
        graphics.drawRect(FIFAStreet2.screenWidth / 2 - FIFAStreet2.screenWidth / 4 - 2, barY, FIFAStreet2.screenWidth / 2 + 3, 5);
        if (progress > 0) {
            if (progress > 10) {
                progress = 10;
            }
            graphics.fillRect(FIFAStreet2.screenWidth / 2 - FIFAStreet2.screenWidth / 4, barY + 2, (FIFAStreet2.screenWidth / 2 * progress) / 10, 2);
        }
    }

    /**
     * Order matters: fonts are loaded before redrawTextBuffer draws with font 2, and MusicPlayer
     * takes SplashCanvas.soundOn after loadState, so the splash setting wins over the saved one.
     * Any exception from the menu load is swallowed, leaving menuData as far as it got.
     */
    public MenuRenderer(GameEngine gameEngine) {
        engine = gameEngine;
        loadFonts(0, -1, 2, -1, -1);
        icons = new Image[20];
        iconFrames = new byte[20][];
        backImage = Image.createImage(200, 22);
        currentGraphics = backImage.getGraphics();
        textBytes = new byte[20];
        charBuffer = new char[128];
        menuState = new int[150];
        screenValues = new int[150];
        textScratch = new byte[32];
        digitScratch = new byte[16];
        matchStats = new int[12];
        System.gc();
        loadState();
        MusicPlayer.setEnabled(SplashCanvas.soundOn);
        try {
            initialized = true;
            // Whatever language loadState read is replaced with 0 here, so start-up always loads
            // the first menu file.
            currentLang = 0;
            menuData = GameUtil.loadBytes(menuFiles[0], menuFileSizes[0]);
            languageChanged = false;
            // Entry 0 of list 17 goes into textBytes, and redrawTextBuffer then renders it into
            // backImage.
            readBlock(getSubEntry(17, 0), textBytes);
            redrawTextBuffer();
        } catch (Exception e) {
        }
    }

    /**
     * Font 2 is selected first, so drawCasedText turns textBytes to lower case in place before
     * drawing it centred at x 100.
     */
    public static void redrawTextBuffer() {
        currentGraphics.setClip(0, 0, 200, 22);
        currentGraphics.setColor(0);
        currentGraphics.fillRect(0, 0, 200, 22);
        setFontIndex(currentGraphics, 2);
        drawCasedText(currentGraphics, textBytes, 2, GameEngine.readShort(textBytes, 0), 100, 0, Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * Loads one group of assets per call and returns 1, or 0 when the stage threw. Stages 4 and 7
     * and unknown numbers do nothing, and stage 6 saves the state. Stage 5 must come before stage
     * 8, because loadSequence ends in computeLayout, which writes into itemTops.
     */
    public static int loadStage(int stage, int sequence) {
        int result = 1;
        try {
            switch (stage) {
                case 0:
                    System.gc();
                    try {
                        // With no language chosen yet, the first file is loaded.
                        int lang;
                        if (currentLang < 0) {
                            lang = 0;
                        } else {
                            lang = currentLang;
                        }
                        menuData = GameUtil.loadBytes(menuFiles[lang], menuFileSizes[lang]);
                        break;
                    } catch (Exception e) {
                        result = 0;
                        break;
                    }
                case 1:
                    backgroundImage = GameUtil.loadImage("/mbg.png", 0x5d4a);
                    overlayImage = GameUtil.loadImage("/mys.png", 139);
                    icons[2] = GameUtil.loadImage("/highlight.png", 174);
                    iconFrames[2] = GameUtil.loadBytes("/highlight.bin", 8);
                    break;
                case 2:
                    icons[8] = GameUtil.loadImage("/arrows.png", 0xbe);
                    iconFrames[8] = GameUtil.loadBytes("/arrows.bin", 8);
                    icons[9] = GameUtil.loadImage("/icons.png", 1268);
                    iconFrames[9] = GameUtil.loadBytes("/icons.bin", 44);
                    icons[10] = GameUtil.loadImage("/window.png", 0x95);
                    iconFrames[10] = GameUtil.loadBytes("/window.bin", 0x20);
                    icons[11] = GameUtil.loadImage("/user.png", 278);
                    iconFrames[11] = GameUtil.loadBytes("/user.bin", 8);
                    icons[13] = GameUtil.loadImage("/padlock.png", 294);
                    icons[17] = GameUtil.loadImage("/x1000.png", 0x9d);
                    // Most panels read teamData through the offsets below, so this stage must run
                    // before any menu that shows teams, venues or players.
                    teamData = GameUtil.loadBytes("/td.bin", 5681);
                    // The td.bin header holds ten 16-bit offsets at bytes 2 to 20, and later
                    // lookups into teamData are based on them.
                    rowOffset = GameEngine.readShort(teamData, 2);
                    teamCountryOffset = GameEngine.readShort(teamData, 4);
                    friendlyVenueOffset = GameEngine.readShort(teamData, 6);
                    venueOffset = GameEngine.readShort(teamData, 8);
                    playerOffset = GameEngine.readShort(teamData, 10);
                    defaultSquadOffset = GameEngine.readShort(teamData, 12);
                    shopOffset = GameEngine.readShort(teamData, 14);
                    opponentOffset = GameEngine.readShort(teamData, 16);
                    namePointerOffset = GameEngine.readShort(teamData, 18);
                    scratchOffset = GameEngine.readShort(teamData, 20);
                    icons[12] = GameUtil.loadImage("/vs.png", 0xc3);
                    break;
                case 3:
                    icons[5] = GameUtil.loadImage("/flags.png", 0x1f46);
                    iconFrames[5] = GameUtil.loadBytes("/flags.bin", 80);
                    icons[6] = GameUtil.loadImage("/text_bar.png", 0x10b);
                    iconFrames[6] = GameUtil.loadBytes("/text_bar.bin", 20);
                    icons[15] = GameUtil.loadImage("/icon_bits.png", 243);
                    iconFrames[15] = GameUtil.loadBytes("/icon_bits.bin", 8);
                    icons[16] = GameUtil.loadImage("/stat_bar.png", 441);
                    break;
                case 5:
                    // 150 slots, so a menu may list at most 149 items, since computeLayout also
                    // writes slot itemCount.
                    itemTops = new short[150];
                    break;
                case 6:
                    saveState();
                    break;
                case 8:
                    // With no language chosen yet, the menu with id 2 opens first; otherwise the
                    // caller's sequence is opened.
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
     * Only fonts 0 to 2 are dropped here; fonts 3 and 4 stay loaded. icons and iconFrames must
     * already be allocated by the constructor.
     */
    public static void releaseAssets() {
        // After this call paint and layout fail until loadStage loads menuData, itemTops, the
        // icons and fonts 0 to 2 again.
        menuData = null;
        backgroundImage = null;
        overlayImage = null;
        itemTops = null;
        for (int i = 0; i < 20; i++) {
            icons[i] = null;
            iconFrames[i] = null;
        }
        if (fontImages != null) {
            for (int f = 0; f < 3; f++) {
                fontImages[f] = null;
                fontMetrics[f] = null;
            }
        }
        teamData = null;
        System.gc();
    }

    /**
     * Nothing is reloaded unless languageChanged is set after handleKey. currentLang indexes menuFiles and
     * menuFileSizes, so it must be 0 to 4.
     */
    public static void update(int key) {
        handleKey(key);
        if (languageChanged) {
            menuData = null;
            try {
                // If loading or redrawing throws, languageChanged stays set and the reload is
                // tried again on the next update.
                menuData = GameUtil.loadBytes(menuFiles[currentLang], menuFileSizes[currentLang]);
                readBlock(getSubEntry(17, currentLang), textBytes);
                languageChanged = false;
                redrawTextBuffer();
                // The new language restarts at menu 0. With previousId 0, loadSequence writes the
                // old activeRow into menu 0's record first.
                loadSequence(0, 0);
            } catch (Exception ex) {
            }
        }
        if (matchRequested) {
            // newMatch is false while the engine is paused, so a resumed match keeps its units and
            // only the texts and match setup are rebuilt.
            prepareMatch(GameEngine.gameState != GameEngine.PAUSED);
        }
    }

    // Copies palette chunk 'paletteNumber' into the PNG bytes, then decodes the image.
    public static Image extractImage(byte[] png, byte[] paletteData, int pngLength, int paletteNumber) {
        // Both header fields are little-endian 16-bit values. Palette n starts at 8 + n *
        // chunkSize, so chunkSize 40 and palette 1 copy bytes 48 to 87 into the PNG. The PNG bytes
        // are patched in place, so the next call overwrites this palette.
        int chunkSize = (paletteData[4] & 255) | ((paletteData[5] & 255) << 8);
        System.arraycopy(paletteData, 8 + (chunkSize * paletteNumber), png, (paletteData[0] & 255) | ((paletteData[1] & 255) << 8), chunkSize);
        return Image.createImage(png, 0, pngLength);
    }

    /**
     * Works on a copy, so only the copy's letters change case. When the text is too wide its last
     * three bytes become dots and it shrinks one byte at a time, keeping three dots, until it fits
     * and the byte before the dots is not a space. A seven-byte text can end as 'ABCD...', or as
     * just '...' after four steps.
     */
    private static void drawTruncatedText(Graphics graphics, byte[] text, int offset, int length, int x, int y, int anchor, int maxWidth) {
        byte[] shown = new byte[length];
        System.arraycopy(text, offset, shown, 0, length);
        if (length > 3 && measureTextWidth(currentFont, shown, 0, length) >= maxWidth) {
            shown[length - 1] = 46;
            shown[length - 2] = 46;
            shown[length - 3] = 46;
            while (length > 3) {
                if (shown[length - 4] != 32 && measureTextWidth(currentFont, shown, 0, length) < maxWidth) {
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
     * Sums byte 0 of each glyph entry, with charSpacing between glyphs but not after the last.
     * Accented codes 192 to 255 measure as their base letter, and a code without a glyph measures
     * as glyph 0. With widths 5 and 6 and spacing 1, 'AB' is 12 pixels, and an empty text is 0.
     */
    public static int computeTextWidth(int fontIndex, byte[] text, int offset, int length) {
        int index = 0;
        int width = 0;
        while (index < length) {
            int ch = text[index + offset] & 0xff;
            if (ch >= 192 && ch <= 255 && accentMap[ch - 192 << 1] > 0) {
                ch = accentMap[ch - 192 << 1];
            }
            int glyph = fontMetrics[fontIndex][ch] & 0xff;
            if (glyph == 255) {
                glyph = 0;
            }
            width += fontMetrics[fontIndex][glyph * 6 + 256];
            if (++index < length) {
                width += charSpacing[fontIndex];
            }
        }
        return width;
    }

    /**
     * Draws a byte string glyph by glyph from the font sheet: each glyph clips to its own
     * rectangle and draws the whole sheet shifted so that rectangle lands at x. y is the top of
     * the text and the baseline is y + fontHeights; RIGHT, HCENTER, BOTTOM and VCENTER shift the
     * origin by the measured width and by the ascent only. The caller's clip is saved first and
     * restored after every glyph and at the end.
     */
    public static void drawText(int fontIndex, Graphics graphics, byte[] text, int offset, int count, int x, int y, int anchor) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        // A LEFT|TOP anchor needs no measuring.
        if (anchor != (Graphics.LEFT | Graphics.TOP)) {
            int width = computeTextWidth(fontIndex, text, offset, count);
            if ((anchor & Graphics.RIGHT) != 0) {
                x -= width;
            } else if ((anchor & Graphics.HCENTER) != 0) {
                x -= width >> 1;
            }
            if ((anchor & Graphics.BOTTOM) != 0) {
                y -= fontHeights[fontIndex];
            }
            if ((anchor & Graphics.VCENTER) != 0) {
                y -= fontHeights[fontIndex] >> 1;
            }
        }
        int baseline = y + fontHeights[fontIndex];
        int metricsLength = fontMetrics[fontIndex].length;
        for (int n = 0; n < count; n++) {
            int ch = text[offset + n] & 0xff;
            if (ch >= 192 && ch <= 255 && accentMap[ch - 192 << 1] > 0) {
                // accentEntry glyphs are the last ten entries; draw one centred over the base letter
                int accentEntry = ((metricsLength - 256) / 6 - 10 + accentMap[(ch - 192 << 1) + 1]) * 6 + 256;
                // With 60 glyph entries and accent number 2, accentEntry is glyph 52 at byte 568.
                // accentY places the accent's top its stored height above the baseline.
                int accentY = baseline - fontMetrics[fontIndex][accentEntry + 5];
                graphics.setClip(clipX, clipY, clipWidth, clipHeight);
                ch = accentMap[ch - 192 << 1];
                // "a - b >> 1" is (a-b)/2, which centres the accentEntry over the base glyph. The
                // accentEntry does not advance x.
                int shift = fontMetrics[fontIndex][(fontMetrics[fontIndex][ch] & 0xff) * 6 + 256] - fontMetrics[fontIndex][accentEntry + 0] >> 1;
                graphics.clipRect(x + shift, accentY, fontMetrics[fontIndex][accentEntry + 0], fontMetrics[fontIndex][accentEntry + 1]);
                graphics.drawImage(fontImages[fontIndex][paletteIndex[fontIndex]], x + shift - (fontMetrics[fontIndex][accentEntry + 2] & 0xff),
                        accentY - (fontMetrics[fontIndex][accentEntry + 3] & 0xff), Graphics.LEFT | Graphics.TOP);
            }
            // The base glyph is drawn after its accent. A code without a glyph draws nothing but
            // still advances by glyph 0's width plus spacing.
            int glyph = fontMetrics[fontIndex][ch] & 0xff;
            int entry;
            if (glyph != 255) {
                entry = glyph * 6 + 256;
                int glyphY = baseline - (fontMetrics[fontIndex][entry + 5] & 0xff);
                graphics.setClip(clipX, clipY, clipWidth, clipHeight);
                graphics.clipRect(x, glyphY, fontMetrics[fontIndex][entry + 0] & 0xff, fontMetrics[fontIndex][entry + 1] & 0xff);
                graphics.drawImage(fontImages[fontIndex][paletteIndex[fontIndex]], x - (fontMetrics[fontIndex][entry + 2] & 0xff),
                        glyphY - (fontMetrics[fontIndex][entry + 3] & 0xff), Graphics.LEFT | Graphics.TOP);
            } else {
                entry = 256;
            }
            x += (fontMetrics[fontIndex][entry + 0] & 0xff) + charSpacing[fontIndex];
        }
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Two colours skip the search: 0x080808 selects variant 1 and white selects variant 0. Any
     * other colour is looked up in the font's palette chunks, the first chunk holding an exact RGB
     * match wins, and no match falls back to 0. Nothing changes for a font without images or
     * palette data, which after loadFonts is every font other than 0.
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
            // A 52-byte chunk holds (52 - 4) / 3 = 16 colours ahead of its 4 CRC bytes.
            int paletteCount = (palettes[fontIndex].length - 8) / chunkSize;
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
            paletteIndex[fontIndex] = 0;
        }
    }

    /**
     * Leaves no font tables at all, so text drawing and measuring fail until loadFonts runs again.
     */
    public static void releaseFonts() {
        for (int f = 0; f < 3; f++) {
            if (fontImages != null) {
                fontImages[f] = null;
            }
            if (fontMetrics != null) {
                fontMetrics[f] = null;
            }
            if (palettes != null) {
                palettes[f] = null;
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
     * Each argument turns its font on only when it is 0 or more. Loading errors are swallowed and
     * leave that font empty with height 0. Font 0 builds up to two palette variants from one PNG,
     * font 1 aliases font 0, and fonts 2 to 4 load a single image each; heights are then derived
     * from the letters A to Z and a to z.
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
                // (length - 8) / chunkSize palettes are available, and only the first two are
                // turned into images.
                int paletteCount = (palettes[0].length - 8) / (palettes[0][4] & 0xff | (palettes[0][5] & 0xff) << 8);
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
        // Font 1 shares font 0's first image and metrics, so it draws and measures like font 0,
        // while fontImages[1][1] stays null.
        fontImages[1][0] = fontImages[0][0];
        fontMetrics[1] = fontMetrics[0];
        // Extra space after a list item, indexed by item type 0 to 9: 4 for types 0 and 1, 16 for
        // types 3, 4 and 9, and 1 for the rest.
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
                    // Glyph numbers are read as signed bytes here, so only glyphs 0 to 127 count,
                    // and 255 reads as -1 and is skipped.
                    byte glyph = fontMetrics[f][ch];
                    if (glyph >= 0) {
                        int entry = glyph * 6 + 256;
                        byte top = fontMetrics[f][entry + 5];
                        // below is the part of the glyph under the baseline, negative when it
                        // hangs below: top 9 and height 12 give -3.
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
                // Only font 2 keeps a descent, so a lowest value of -3 gives fontDescents[2] = 3.
                // fontHeights holds the tallest part above the baseline.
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
        // The loop runs downward, so currentFont ends as the lowest-numbered loaded font. After the
        // constructor's call it is 0.
        for (int f = 4; f >= 0; f--) {
            charSpacing[f] = spacing[f];
            if (fontImages[f][0] != null) {
                currentFont = f;
            }
        }
        spacing = null;
    }

    /**
     * Only currentFont is set. drawCasedText and drawTruncatedText draw and measure with it.
     */
    public static void setFontIndex(Graphics graphics, int fontIndex) {
        currentFont = fontIndex;
    }

    // Font 2 has lower-case glyphs only, the others upper-case only; converts the text in place.
    public static void drawCasedText(Graphics graphics, byte[] text, int offset, int length, int x, int y, int anchor) {
        // The loop converts the caller's array in place, so any text drawn with this method keeps
        // the case the current font uses.
        for (int pos = offset; pos < offset + length; pos++) {
            int ch = text[pos] & 0xff;
            if (currentFont == 2) {
                if (ch >= 65 && ch <= 90) {
                    text[pos] += 32;
                }
                // In the Latin-1 layout, capitals 192 to 220 turn into their lower-case forms 32
                // codes higher, just as A to Z do.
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
        // The converted bytes are drawn with the current font, so callers must set it with
        // setFontIndex first.
        drawText(currentFont, graphics, text, offset, length, x, y, anchor);
    }

    /**
     * Measures with the given font, while drawCasedText draws with currentFont; callers keep the
     * two in step.
     */
    public static int measureTextWidth(int fontIndex, byte[] text, int offset, int length) {
        return computeTextWidth(fontIndex, text, offset, length);
    }

    /**
     * Wraps the length-prefixed text at offset into menuState and rewrites its letters in place
     * to the case currentFont picks, so the stored menu text itself changes. Each entry counts the
     * break character too: breaking "AB CD" at the space gives menuState[2] = 3, and the next
     * line starts at 3.
     */
    private static void wrapText(int style, int offset, int width) {
        // Two pixels stay free, so a 100-pixel window breaks its lines at 98.
        int maxWidth = width - 2;
        int length = (MenuRenderer.menuData[offset + 0] & 255) | ((MenuRenderer.menuData[offset + 1] & 255) << 8);
        offset += 2;
        int lineStart = 0;
        int breakAt = -1;
        boolean lineFull = false;
        // Line lengths are stored from menuState[2] on, and wrappedLineCount subtracts that base
        // again at the end.
        int line = 2;
        for (int pos = 0; pos < length; pos++) {
            char c = (char) (MenuRenderer.menuData[offset + pos] & 255);
            if (MenuRenderer.currentFont == 2) {
                if (c >= 'A' && c <= 'Z') {
                    MenuRenderer.menuData[offset + pos] = (byte) (MenuRenderer.menuData[offset + pos] + 32);
                }
                if (c >= 192 && c <= 220) {
                    MenuRenderer.menuData[offset + pos] = (byte) (MenuRenderer.menuData[offset + pos] + 32);
                }
            } else {
                if (c >= 'a' && c <= 'z') {
                    MenuRenderer.menuData[offset + pos] = (byte) (MenuRenderer.menuData[offset + pos] - 32);
                }
                if (c >= 224 && c <= 252) {
                    MenuRenderer.menuData[offset + pos] = (byte) (MenuRenderer.menuData[offset + pos] - 32);
                }
            }
            // A possible break is tested at every space, every newline and the last byte,
            // measuring the line up to but not including that byte.
            if (pos == length - 1 || c == ' ' || c == '\n') {
                int textWidth = measureTextWidth(style, MenuRenderer.menuData, offset + lineStart, pos - lineStart);
                if (pos == length - 1) {
                    if (textWidth >= maxWidth) {
                        lineFull = true;
                    }
                } else if (textWidth < maxWidth) {
                    breakAt = pos;
                } else {
                    lineFull = true;
                }
            }
            if (c == '\n') {
                lineFull = true;
            }
            if (lineFull) {
                // No break fitted, so the line is cut inside a word: pos moves back until the
                // bytes up to pos fit. Moving back from a newline clears c, so that line is not
                // flagged as newline-ended.
                if (breakAt == -1) {
                    while (measureTextWidth(style, MenuRenderer.menuData, offset + lineStart, (pos - lineStart) + 1) >= maxWidth) {
                        pos--;
                        if (c == '\n') {
                            c = 0;
                        }
                    }
                    breakAt = pos;
                }
                // The stored length includes the break byte, and bit 16 marks a line ended by a
                // newline, so readers must mask it off.
                menuState[line] = (breakAt - lineStart) + 1;
                if (c == '\n') {
                    menuState[line] |= 65536;
                }
                lineStart = breakAt + 1;
                // The loop's pos++ resumes right after the break byte, and the bytes after it are
                // converted again, which leaves their case unchanged.
                pos = breakAt;
                line++;
                breakAt = -1;
                lineFull = false;
            }
        }
        // Text after the last break becomes a final line without the newline flag.
        if (length - lineStart > 0) {
            menuState[line] = length - lineStart;
            line++;
        }
        MenuRenderer.wrappedLineCount = line - 2;
    }

    private static int readInt(int offset) {
        // Little-endian, unlike readInt32, which the save record uses.
        return (MenuRenderer.menuData[offset] & 255) | ((MenuRenderer.menuData[offset + 1] & 255) << 8) | ((MenuRenderer.menuData[offset + 2] & 255) << 16) | ((MenuRenderer.menuData[offset + 3] & 255) << 24);
    }

    /**
     * Linear search of the directory at the start of menuData: an int count, then 8-byte (id,
     * offset) pairs. A missing id returns -1.
     */
    private static int findRecordOffset(int id) {
        int count = readInt(0);
        int index = 0;
        int pos = 4;
        while (index < count) {
            if (readInt(pos) == id) {
                return readInt(pos + 4);
            }
            index++;
            pos += 8;
        }
        return -1;
    }

    private static int getItemOffset(int index, int recordId) {
        int recordOffset = findRecordOffset(recordId);
        // A record is an int count followed by that many int offsets, so index 3 reads
        // recordOffset + 16. An index at or past the count returns -1.
        return index < readInt(recordOffset + 0) ? readInt(recordOffset + (index << 2) + 4) : -1;
    }

    private static int getSubEntry(int item, int index) {
        // Two-level lookup: item selects a list in record 1, and index selects an entry of that
        // list.
        int itemOffset = getItemOffset(item, 1);
        return index < readInt(itemOffset + 0) ? readInt(itemOffset + (index << 2) + 4) : -1;
    }

    /**
     * Number of entries in list item of record 1, which handleKey uses as the option count of a
     * row.
     */
    private static int getCount(int item) {
        return readInt(getItemOffset(item, 1) + 0);
    }

    // Returns (entry index << 16) | frame offset for the last entry of type 1, or -1 if there is none.
    private static int findActiveFrame(int recordOffset) {
        int result = -1;
        int entry = 0;
        for (int frame = 0; frame < 4; frame++) {
            // Record bytes +6 onward hold the entry count of each window, so entries are numbered
            // across windows in order, and only windows 0 to 3 are searched. entryTable must
            // already belong to this menu.
            int entries = menuData[recordOffset + 6 + frame] & 255;
            for (int k = 0; k < entries; k++) {
                if ((menuData[entryTable + (entry << 2) + 1] & 255) == 1) {
                    // The frame offset is the window table base + 8 plus 18 bytes per window, the
                    // layout paint walks; the entry index goes into the high 16 bits.
                    result = (entry << 16) | (getItemOffset(menuData[recordOffset + 2] & 255, 4) + 8) + (frame * 18);
                }
                entry++;
            }
        }
        return result;
    }

    /**
     * The current row is saved into the previous menu's byte +5. previousId goes into the new
     * menu's byte +4 unless keepPreviousMenu is set, and keepPreviousMenu lasts for this one call only.
     */
    public static void loadSequence(int menuId, int previousId) {
        rewrapText = true;
        labels = new String[100];
        // The first visit to menu 0 starts the music once, and visitFlag keeps later visits from
        // restarting it.
        if (menuId == 0 && !FIFAStreet2.visitFlag) {
            MusicPlayer.playAt(0, false);
            FIFAStreet2.visitFlag = true;
        }
        int previousOffset = getItemOffset(previousId, 2);
        // activeRow still belongs to the menu being left, so it is stored before being reset
        // below.
        menuData[previousOffset + 5] = (byte) activeRow;
        int menuOffset = getItemOffset(menuId, 2);
        if (!keepPreviousMenu) {
            menuData[menuOffset + 4] = (byte) previousId;
        }
        previousMenu = menuData[menuOffset + 4];
        currentMenu = menuId;
        activeRow = 0;
        firstVisibleItem = 0;
        topLine = 0;
        selectedIndex = 0;
        scrollX = 0;
        maxScrollX = 0;
        overflow = 0;
        wrappedLineCount = 0;
        int recordOffset = getItemOffset(menuId, 2);
        // Menu record layout: byte 0 entry count, 1 item count, 2 window table id, 3 item window,
        // 4 previous menu, 5 saved row, 6 on entries per window, 10 and 14 soft key records, 18 on
        // the entry table and then the 4-byte items (label, type, list or target, action).
        entryCount = menuData[recordOffset + 0] & 255;
        entryTable = recordOffset + 18;
        itemCount = menuData[recordOffset + 1] & 255;
        itemTable = (recordOffset + 18) + (entryCount * 4);
        itemFrame = menuData[recordOffset + 3] & 255;
        int frameOffset = getItemOffset(menuData[recordOffset + 2] & 255, 4) + 8;
        // With menuVisible set, menu 0 gets one extra row, which paint draws as row 1 by
        // re-reading the item entry before it.
        if (FIFAStreet2.menuVisible && currentMenu == 0) {
            itemCount++;
        }
        wrapSelection = true;
        highlightActiveRow = true;
        // Bits 0 and 1 of the byte four before the frames turn off wrap-around and the row highlight.
        if ((menuData[frameOffset - 4] & 1) != 0) {
            wrapSelection = false;
        }
        if ((menuData[frameOffset - 4] & 2) != 0) {
            highlightActiveRow = false;
        }
        itemFrameOffset = frameOffset + (itemFrame * 18);
        animating = 1;
        // menuState must hold at least 150 entries.
        for (int k = 0; k < 150; k++) {
            menuState[k] = 0;
        }
        // handleEvent runs with event 2 after menuState is cleared and before layout, so it can
        // set itemCount, activeRow and menuState for this menu first.
        handleEvent(menuId, 2);
        computeLayout();
        keepPreviousMenu = false;
    }

    /**
     * Measures the current menu: wraps the text entry of the active window to set overflow, then
     * stores the top of each item in itemTops and the widest item text in maxItemWidth. handleKey
     * scrolls the list by these tops.
     */
    private static void computeLayout() {
        overflow = 0;
        scrollArrows = 0;
        int activeFrame = findActiveFrame(getItemOffset(currentMenu, 2));
        if (activeFrame >= 0) {
            int entry = activeFrame >> 16;
            int frameOffset = activeFrame & 65535;
            // The arguments are the window's style byte +13, the entry's text and the window's
            // width byte +16.
            wrapText(menuData[frameOffset + 13], getItemOffset(menuData[entryTable + (entry << 2) + 0] & 255, 0), menuData[frameOffset + 16] & 255);
            int areaHeight = menuData[frameOffset + 17] & 255;
            // 255 stands for 300. With a row height of 12 that is 300 / 16 = 18 lines, and more
            // wrapped lines than that sets overflow.
            if (areaHeight == 255) {
                areaHeight = 300;
            }
            int visibleLines = areaHeight / (fontHeights[menuData[frameOffset + 13]] + 4);
            if (wrappedLineCount > visibleLines) {
                overflow = 1;
            }
        }
        int itemY = 0;
        int widest = 0;
        int style = menuData[itemFrameOffset + 13];
        int slot = 0;
        // Each item adds its font height plus fontFlags[type], and a type 4 item first adds a
        // value row of height + descent + 4. With height 10 and descent 2 a type 3 item takes 26
        // pixels, and a type 4 item 16 + 10 + 16 = 42.
        for (int item = 0; item < itemCount; item++) {
            int textWidth = measureBlock(style, getItemOffset(menuData[itemTable + (item << 2) + 0] & 255, 0));
            if (textWidth > widest) {
                widest = textWidth;
            }
            itemTops[slot] = (short) itemY;
            slot++;
            int itemType = menuData[itemTable + (item << 2) + 1] & 255;
            if (itemType == 4) {
                itemY += (fontHeights[style] + fontDescents[style]) + 1;
                itemY += 3;
            }
            itemY += fontHeights[style] + fontFlags[itemType];
        }
        // The list overflows once its height passes the item window's height byte + 1.
        if (itemY > (menuData[itemFrameOffset + 17] & 255) + 1) {
            overflow = 1;
        }
        maxItemWidth = widest;
        // itemTops needs itemCount + 1 slots. The last one holds the total height.
        itemTops[itemCount] = (short) itemY;
    }

    private static void drawEntry(Graphics graphics, int offset, int x, int y, int anchor) {
        // The two prefix bytes give the length, and drawCasedText converts the stored text's case
        // in menuData.
        drawCasedText(graphics, menuData, offset + 2, (menuData[offset] & 255) | ((menuData[offset + 1] & 255) << 8), x, y, anchor);
    }

    private static int measureBlock(int style, int offset) {
        return measureTextWidth(style, menuData, offset + 2, (menuData[offset + 0] & 255) | ((menuData[offset + 1] & 255) << 8));
    }

    /**
     * Draws vertical lines that shrink by 2 pixels while x moves by step and y down by 1, which
     * forms an arrowhead. Height 7 with step -1 gives lines of 7, 5, 3 and 1 pixels at x, x - 1, x
     * - 2 and x - 3, pointing left.
     */
    public static void fillStripes(Graphics graphics, int x, int y, int height, int step) {
        while (height > 0) {
            graphics.fillRect(x, y, 1, height);
            x += step;
            y++;
            height -= 2;
        }
    }

    /**
     * Two strokes, each drawn first in black one pixel lower as a shadow. For an 18 by 18 box at
     * 0, 0 the short stroke runs from (12, 12) to the tip between (14, 14) and (14, 18), and the
     * long one from (18, 6) to the same tip.
     */
    public static void drawCheckMark(Graphics graphics, int x, int y, int width, int height) {
        int leftX = x + ((width * 6) / 9);
        int leftY = y + ((height * 6) / 9);
        int tipX = x + ((width * 7) / 9);
        int bottomY = height + y;
        int tipY = y + ((height * 7) / 9);
        graphics.setColor(0);
        fillTriangle(graphics, leftX, leftY + 1, tipX, bottomY + 1, tipX, tipY + 1);
        graphics.setColor(10347377);
        fillTriangle(graphics, leftX, leftY, tipX, bottomY, tipX, tipY);
        int rightX = x + width;
        int rightY = y + (height / 3);
        graphics.setColor(0);
        fillTriangle(graphics, rightX, rightY + 1, tipX, bottomY + 1, tipX, tipY + 1);
        graphics.setColor(10347377);
        fillTriangle(graphics, rightX, rightY, tipX, bottomY, tipX, tipY);
    }

    // Draws lines from the origin to evenly spaced points of the segment (x1, y1)-(x2, y2).
    public static void fillTriangle(Graphics graphics, int originX, int originY, int x1, int y1, int x2, int y2) {
        // Steps along the longer axis in 16.16 fixed point and draws steps + 1 lines, so both ends
        // are reached. A segment from (0, 0) to (4, 2) ends lines at (0, 0), (1, 0), (2, 1), (3,
        // 1) and (4, 2), and a zero-length segment still draws one line.
        int dx = x2 - x1;
        int dy = y2 - y1;
        int steps = dx < 0 ? -dx : dx;
        int absDy = dy;
        if (absDy < 0) {
            absDy = -absDy;
        }
        if (absDy > steps) {
            steps = absDy;
        }
        if (steps < 1) {
            steps = 1;
        }
        int fixedDx = dx << 16;
        int fixedDy = dy << 16;
        int pointX = x1 << 16;
        int pointY = y1 << 16;
        int stepX = fixedDx / steps;
        int stepY = fixedDy / steps;
        while (true) {
            int remaining = steps;
            steps--;
            if (remaining >= 0) {
                graphics.drawLine(originX, originY, pointX >> 16, pointY >> 16);
                pointX += stepX;
                pointY += stepY;
            } else {
                return;
            }
        }
    }

    /**
     * With one flag set, the clip limits the image to a 7-pixel band: rows from screenHeight-7 for
     * lowerHalf, from screenHeight-13 for upperHalf. Both flags show all of it.
     */
    public static void drawClipOverlay(Graphics graphics, boolean lowerHalf, boolean upperHalf) {
        // The clip is reset at both ends, so callers get the full screen back; the overlay image
        // is drawn only when at least one flag is set.
        graphics.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        if (lowerHalf && !upperHalf) {
            graphics.setClip(0, (FIFAStreet2.screenHeight - 6) - 1, FIFAStreet2.screenWidth, 7);
        }
        if (upperHalf && !lowerHalf) {
            graphics.setClip(0, FIFAStreet2.screenHeight - 13, FIFAStreet2.screenWidth, 7);
        }
        if (lowerHalf || upperHalf) {
            graphics.drawImage(overlayImage, FIFAStreet2.screenWidth / 2, FIFAStreet2.screenHeight - 13, Graphics.HCENTER | Graphics.TOP);
        }
        graphics.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    // Splits text at '|' and at the given width; returns the number of lines written.
    static int wrapLines(String text, int maxWidth, String[] lines, Font font) {
        // Null text returns 0. An empty text still yields one empty line, and a text ending in '|'
        // yields an empty last line; lines must have room for every line produced.
        if (text == null) {
            return 0;
        }
        int length = text.length();
        int start = 0;
        int lineCount = 0;
        StringBuffer stringBuffer = new StringBuffer();
        int segmentEnd;
        do {
            stringBuffer.delete(0, stringBuffer.length());
            segmentEnd = text.indexOf("|", start);
            if (segmentEnd < 0) {
                segmentEnd = length;
            }
            // A segment that fits is taken whole. Otherwise characters are added while the line
            // stays narrower than maxWidth, and the next line starts at the first character that
            // did not fit.
            if (font.stringWidth(text.substring(start, segmentEnd)) > maxWidth) {
                int count;
                for (count = 0; start + count < segmentEnd; count++) {
                    char ch = text.charAt(start + count);
                    if (ch != '|') {
                        if (font.stringWidth(new StringBuffer().append(stringBuffer.toString()).append(ch).toString()) >= maxWidth) {
                            break;
                        }
                        stringBuffer.append(ch);
                    }
                }
                // segmentEnd now points at the last character taken, so start = segmentEnd + 1
                // continues inside the same segment instead of after a '|'.
                segmentEnd = (start + count) - 1;
            } else {
                stringBuffer.append(text.substring(start, segmentEnd));
            }
            lines[lineCount] = stringBuffer.toString();
            lineCount++;
            start = segmentEnd + 1;
        } while (segmentEnd < length);
        return lineCount;
    }

    /**
     * One line fewer than fit: a 100-pixel area with a 13-pixel font gives 7 - 1 = 6.
     */
    public static int linesPerHeight(int height, Font font) {
        return (height / font.getHeight()) - 1;
    }

    /**
     * Draws lines from firstLine on, one font height apart, in black at offsetX and offsetY inside
     * the clip rectangle.
     */
    public static void drawTextLines(Graphics graphics, int offsetX, int offsetY, int clipX, int clipY, int clipWidth, int clipHeight, String[] lines, int firstLine, int totalLines, Font font) {
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        int visibleLines = linesPerHeight(clipHeight, font);
        int top = offsetY + clipY;
        // Draws at most textLineCount lines, which must exist from firstLine on. The clip stays set
        // afterwards.
        if (visibleLines > textLineCount) {
            visibleLines = textLineCount;
        }
        graphics.setColor(0);
        graphics.setFont(font);
        for (int line = 0; line < visibleLines; line++) {
            graphics.drawString(lines[line + firstLine], offsetX + clipX, top + (line * font.getHeight()), Graphics.LEFT | Graphics.TOP);
        }
    }

    // =========================================================================
    // Paint
    // =========================================================================

    /**
     * Paints the current menu screen when a redraw is pending.
     */
    public static void paint(Graphics g) {
        // A frame is drawn only while animating is positive, and each paint consumes one windowCount.
        // Setting animating = 1 requests exactly one redraw.
        if (animating > 0) {
            animating--;
            g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);

            g.setColor(0x000000);
            g.fillRect(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
            // The background image covers the screen after the black fill, so the fill only shows
            // where the image does not reach.
            g.drawImage(backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);

            int menuOffset = getItemOffset(currentMenu, 2);

            // Draw panel
            layoutPanel(g, currentMenu);

            // The window table is an int windowCount, then an 8-byte header, then 18-byte records. A
            // record holds a colour int at 0, text colour ints at 4 and 8, then anchor, style
            // index, x, y, w and h bytes. The header byte at offset - 2 picks the window that
            // scrolls horizontally.
            int offset = getItemOffset(menuData[menuOffset + 2] & 0xff, 4);
            int windowCount = readInt(offset);
            offset += 8;
            byte scrollWindow = menuData[offset - 2];
            System.out.println("numwin==" + windowCount);
            // j walks the entry table, 4 bytes per entry, across all windows in order; the inner
            // loop advances it even for skipped entries so each window reads its own entries.
            int j = entryTable;
            for (int i = 0; i < windowCount; i++, offset += 18) {

                final int anchor = menuData[offset + 12] & 0xff;
                final int style = menuData[offset + 13] & 0xff;
                int x = menuData[offset + 14] & 0xff;
                int y = menuData[offset + 15] & 0xff;
                int w = menuData[offset + 16] & 0xff;
                int h = menuData[offset + 17] & 0xff;

                // 255 in the height byte stands for 300, which lets a window reach past the bottom
                // of the screen.
                if (h == 0xff) {
                    h = 300;
                }
                // These fields give the drawItem helpers the geometry of the window being drawn.
                panelX = x;
                panelY = y;
                panelWidth = w;
                panelClipHeight = h;
                panelRight = x + w;
                bottomEdge = y + h;
                centerY = y + h / 2;
                g.setClip(x, y, w, h);

                int windowColor = readInt(offset + 0);
                // The top two colour bits control the box: both clear fills it, bit 30 outlines it
                // in the low 24 bits whatever bit 31 holds, and bit 31 alone draws nothing.
                // 0x40FF0000 outlines in red without a fill.
                if ((windowColor & 0xC0000000) == 0) {
                    g.setColor(windowColor);
                    g.fillRect(x, y, w, h);
                }
                if ((windowColor & 0x40000000) == 0x40000000) {
                    g.setColor(windowColor & 0x00FFFFFF);
                    g.drawRect(x, y, w, h);
                }
                // The window's text colour at +4 picks the font palette variant, and the style
                // byte becomes the current font for drawCasedText.
                selectPalette(g, style, readInt(offset + 4));
                setFontIndex(g, style);

                textX = x;
                // textX is the anchor point: the middle for HCENTER|TOP, the right edge for
                // RIGHT|TOP, and one pixel inside the left edge otherwise.
                if (anchor == (Graphics.HCENTER | Graphics.TOP)) {
                    textX += w >> 1;
                } else if (anchor == (Graphics.RIGHT | Graphics.TOP)) {
                    textX += w;
                } else {
                    textX++;
                }
                textY = y + 1;

                // Number of label entries in this window
                int labelCount = menuData[menuOffset + 6 + i] & 0xFF;
                if (i == scrollWindow) {
                    textX -= scrollX;
                }
                // Draw each label entry
                for (int k = 0; k < labelCount; k++, j += 4) {
                    // An entry starting below the window marks the menu as overflowing, although
                    // it is still drawn inside the clip.
                    if (textY > y + h) {
                        overflow = 1;
                    }
                    if (i == scrollWindow && k < selectedIndex) {
                        continue;
                    }

                    final int type = menuData[j + 1] & 0xFF;
                    int labelOffset = getItemOffset(menuData[j + 0] & 0xFF, 0);

                    // drawItem gets the entry's action byte +3 and may draw a custom panel; a
                    // nonzero result suppresses the default label below.
                    int itemDrawn = drawItem(g, currentMenu, menuData[j + 3] & 0xFF, labelOffset, textX, textY, false);
                    System.out.println("type=" + type);
                    // Entry types: 1 is a scrollable text block, 2 draws nothing more, and every
                    // other type draws one label line and moves textY down by the font height.
                    switch (type) {
                    case 1:
                        // Scrollable text block
                        if (rewrapText) {
                            // The wrap uses the system font and this window's width, with the text
                            // taken from StringTables rather than menuData.
                            textLineCount = wrapLines(StringTables.uiLabels[menuData[j + 0] & 0xFF], panelWidth, labels, font);
                            visibleLineCount = linesPerHeight(panelClipHeight, font);
                            rewrapText = false;
                        }

                        drawTextLines(g, 0, 0, panelX, panelY, panelWidth, panelClipHeight, labels, topLine, textLineCount, font);

                        // moreBelow means lines remain below the view and moreAbove means lines are
                        // scrolled off above. Both are passed to drawClipOverlay.
                        if (topLine < (textLineCount - visibleLineCount)) {
                            moreBelow = true;
                        } else {
                            moreBelow = false;
                        }
                        if (topLine > 0) {
                            moreAbove = true;
                        } else {
                            moreAbove = false;
                        }
                        break;
                    case 2:
                        break;
                    default: {
                        if (itemDrawn == 0) {
                            if ((currentMenu == 40 || currentMenu == 41) && (readInt(offset + 4) == 0x00FFFFFF)) {
                                int ly = (textY - (font.getHeight() >> 1)) + 3;

                                if (currentMenu == 41) {
                                    ly += 7;
                                }
                                g.setFont(font);
                                g.setColor(0x000000);
                                g.drawString(StringTables.uiLabels[menuData[j + 0] & 0xFF], textX, ly, Graphics.TOP | Graphics.LEFT);
                            } else if (currentMenu == 38) {
                                g.setFont(font);
                                g.setColor(0x000000);
                                g.drawString(StringTables.uiLabels[menuData[j + 0] & 0xFF], textX, textY, anchor);
                            } else {
                                g.setFont(italicFont);
                                if (anchor == (Graphics.LEFT | Graphics.TOP)) {
                                    g.setColor(0x00FFFFFF);
                                } else {
                                    g.setColor(0x00000000);
                                }

                                g.drawString(StringTables.uiLabels[menuData[j + 0] & 0xFF], textX, textY, anchor);
                            }
                        }

                        // textY moves down even when drawItem drew the entry itself.
                        textY += font.getHeight();
                        break;
                    }
                    }
                    // Helpers may have changed the clip, so it is restored to the window before
                    // the next entry.
                    g.setClip(x, y, w, h);
                }

                // Selectable item list
                if (i == itemFrame) {
                    // Only the item window draws the selectable list, and its rows continue below
                    // the entries already drawn in it.
                    System.out.println("win == m_menuItemWindow");
                    // Vertically centre the list when the window asks for it
                    if ((readInt(offset + 0) & 0x1000000) == 0x1000000) {
                        // Worked example: three plain rows, fontHeights 10, fontDescents 2 and
                        // fontFlags 4 give 3 * 12 + 2 * 4 = 44. In a window with h = 100, textY
                        // then moves down 28. The estimate does not match the real row pitch used
                        // at 330.
                        int total = 0;
                        for (int n = 0; n < itemCount; n++) {
                            total += fontHeights[style] + fontDescents[style];
                            int itemType = menuData[itemTable + n * 4 + 1] & 0xff;
                            if (itemType == 4) {
                                total += fontHeights[style] + fontDescents[style] + 1;
                                total += 2;
                            }
                            if (n < itemCount - 1) {
                                total += fontFlags[itemType];
                            }
                        }
                        // Centring only happens when the estimate is smaller than the window; a
                        // taller list starts at the top.
                        if (total < h) {
                            textY += (h - total) / 2;
                        }
                    }
                    // scrollArrows becomes 2 on the first row, 1 on the last and 3 between; with a
                    // single row the last test wins and it is 1.
                    scrollArrows = 3;
                    if (activeRow == 0) {
                        scrollArrows = 2;
                    }
                    if (activeRow == itemCount - 1) {
                        scrollArrows = 1;
                    }
                    int item = itemTable + (firstVisibleItem << 2);
                    for (int row = firstVisibleItem; row < itemCount; row++, item += 4) {
                        // On menu 0 with menuVisible, row 1 is the inserted row: the pointer steps
                        // back so row 1 reuses entry 0's record, and every later row reads the
                        // entry before its own index.
                        if (FIFAStreet2.menuVisible && currentMenu == 0 && row == 1) {
                            item -= 4;
                        }
                        int itemType = menuData[item + 1] & 0xff;
                        int labelId = menuData[item + 0] & 0xff;
                        int listId = menuData[item + 2] & 0xff;
                        if (firstVisibleItem == 0 && row == itemCount && itemType != 1) {
                            overflow = 0;
                            scrollArrows = 0;
                        }
                        int colorOffset;
                        // colorOffset picks between the window's text colours at +4 and +8. The
                        // swaps below invert it before use, so the active highlighted row ends up
                        // drawn with +4 and the others with +8.
                        if (row == activeRow && highlightActiveRow) {
                            colorOffset = 8;
                        } else {
                            colorOffset = 4;
                        }
                        // An option row (type 9) shows the entry of its list that menuState[row]
                        // selects.
                        if (itemType == 9) {
                            labelId = getSubEntry(listId, menuState[row]);
                        }
                        int drawn = drawItem(g, currentMenu, menuData[item + 3] & 0xff, labelId, textX, textY, row == activeRow);
                        int kind = menuData[item + 1] & 0xff;
                        g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
                        // The label text is drawn only when drawItem returns 0. Option rows (9)
                        // and value rows (10) draw no label line here.
                        if (drawn == 0 && kind != 9 && kind != 10) {
                            if (FIFAStreet2.menuVisible && currentMenu == 0 && row == 1) {
                                // The inserted row draws its own text in red at the row position
                                // instead of a label.
                                GameEngine.drawText(g, FIFAStreet2.moreGamesText, textX + 1, textY + 1, anchor, 0xff0000, 0);
                            } else {
                                g.setFont(font);
                                if (colorOffset == 4) {
                                    colorOffset = 8;
                                } else if (colorOffset == 8) {
                                    colorOffset = 4;
                                }
                                g.setColor(readInt(offset + colorOffset));
                                g.drawString(StringTables.uiLabels[labelId], textX + 1, textY + 1, Graphics.LEFT | Graphics.TOP);
                            }
                        }
                        // Option value with arrows on both sides
                        if (kind == 4 || kind == 9) {
                            // A type 4 row shows its value on a second line, always in the +8
                            // colour once the swap below has run.
                            if (kind == 4) {
                                textY += fontHeights[style] + fontDescents[style] + 1;
                                textY += 3;
                                colorOffset = 4;
                            }
                            g.setFont(font);
                            if (colorOffset == 4) {
                                colorOffset = 8;
                            } else if (colorOffset == 8) {
                                colorOffset = 4;
                            }
                            g.setColor(readInt(offset + colorOffset));
                            getSubEntry(listId, menuState[row]);
                            // The value text comes from StringTables.optionLists, indexed by the
                            // row's list byte and menuState[row].
                            int valueWidth = font.stringWidth(StringTables.optionLists[listId][menuState[row]]);
                            // Center
                            int valueX;
                            if (anchor == (Graphics.HCENTER | Graphics.TOP)) {
                                valueX = textX;
                            } else {
                                // For rows not anchored HCENTER|TOP the value centre sits half its
                                // width right of textX; the value is then drawn 9 pixels further
                                // right, 4 here and 5 at draw time, and 8 pixels below textY.
                                valueX = textX + (valueWidth / 2);
                            }

                            valueX += 4;

                            if (drawn == 0) {
                                g.drawString(StringTables.optionLists[listId][menuState[row]], valueX + 5, 8 + textY, Graphics.HCENTER | Graphics.TOP);

                                int arrowX = textX + 4;
                                // When showOptionArrows is cleared, the arrows are suppressed for one option
                                // row only, because showOptionArrows is set back to true right after.
                                if (showOptionArrows) {
                                    g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
                                    g.setColor(0xffffff);
                                    if (row == activeRow && highlightActiveRow && kind == 9) {
                                        g.setColor(0);
                                    }
                                    int barh = 7;
                                    int barMul = -4;
                                    // The arrows are 7 px tall, centred on the value line, with -1
                                    // pointing left and 1 pointing right. With textX = 10 and valueWidth =
                                    // 30, the left arrow sits at x = 14 and the right one at x =
                                    // 53.
                                    int barY = (8 + textY + (font.getHeight() / 2)) - 4;
                                    fillStripes(g, arrowX += barMul - 1 + 5, barY, barh, -1);
                                    arrowX += valueWidth + 5;
                                    fillStripes(g, arrowX += 4, barY, barh, 1);
                                }
                                showOptionArrows = true;
                            }
                        }
                        g.setClip(x, y, w, h);
                        // Rows are the font height + 10 apart, and the list stops after the first
                        // row whose next top passes the window bottom.
                        textY += font.getHeight() + 10;
                        if (textY > y + h) {
                            break;
                        }
                    }
                }
            }
            g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
            // The overlay shows only when layout or drawing found overflow, with the text block's
            // moreBelow and moreAbove flags deciding which band is visible.
            if (overflow != 0) {
                drawClipOverlay(g, moreBelow, moreAbove);
            }

            // Soft key labels
            g.setColor(0x000000);
            g.setFont(font);
            for (int i = 0; i < 2; i++) {
                // Soft key records sit at menu bytes +10 and +14; their first byte is a uiLabels
                // index and a negative byte hides the label. On menu 30 the left label is replaced
                // by a fixed string.
                final int label = menuData[menuOffset + 10 + (i << 2)];
                if (label >= 0) {
                    if (i == 0) {
                        if (currentMenu == 30) {
                            g.drawString("确定", 0, FIFAStreet2.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
                        } else {
                            g.drawString(StringTables.uiLabels[label], 0, FIFAStreet2.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
                        }
                    } else {
                        g.drawString(StringTables.uiLabels[label], FIFAStreet2.screenWidth, FIFAStreet2.screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
                    }
                }
            }
        }
    }

    // =========================================================================
    // Input handling
    // =========================================================================

    private static void handleItem(int menu, int recordOffset) {
        // Runs a 4-byte action record: byte 1 is the type, byte 2 a target menu, byte 3 the action
        // id, and a negative type does nothing. Type 8 redirects to the active row's item record.
        // Type 3 jumps, with handleAction and handleEvent(3) running first so they can change
        // nextMenu before loadSequence opens it with this menu as the previous one; other types
        // run the action and redraw.
        byte type = menuData[recordOffset + 1];
        if (type < 0) {
            return;
        }

        // Type 8 refers to the currently selected item
        if (type == 8) {
            // 8650 is the fire record offset, 8640 + 10, of the menu handleKey tests with 8640;
            // with the inserted row, rows after row 1 map to the item before them.
            if (FIFAStreet2.menuVisible && recordOffset == 8650 && activeRow > 1) {
                // Shift binds more loosely than subtraction, so this is (activeRow - 1) * 4.
                recordOffset = itemTable + (activeRow - 1 << 2);
            } else {
                recordOffset = itemTable + (activeRow << 2);
            }
            type = menuData[recordOffset + 1];
        }

        final int itemId = menuData[recordOffset + 3] & 0xFF;
        if (type == 3) {
            nextMenu = menuData[recordOffset + 2];
            handleAction(menu, itemId, 0, 0);
            handleEvent(menu, 3);
            loadSequence(nextMenu, menu);
        } else {
            handleAction(menu, itemId, 0, 0);
            animating = 1;
        }
    }

    /**
     * Handles a key press on the current menu.
     */
    private static void handleKey(int keyMask) {
        // Cheat code input check
        if (currentMenu == 42 && keyMask > 0) {
            // Every code has its own position. A key that does not match resets that code to 0
            // without counting as its first key, so 1, 1, 1, 1 against {1, 1, 1, 4, ...} leaves it
            // at 0.
            for (int i = 0; i < cheatCodes.length; i++) {
                if (keyMask == cheatCodes[i][cheatProgress[i]]) {
                    cheatProgress[i]++;
                    // The -1 terminator completes the code: progress restarts, the flag toggles,
                    // and a five-second message and a redraw follow.
                    if (cheatCodes[i][cheatProgress[i]] < 0) {
                        cheatProgress[i] = 0;
                        cheatEnabled[i] = !cheatEnabled[i];
                        messageUntil = now() + 5000L;
                        animating = 1;
                        if (cheatEnabled[0] || cheatEnabled[1]) {
                            GameEngine.setState(GameEngine.CHEAT_END);
                        }
                        // Sequence 2 is one-shot: it clears itself at once and only sets credits to
                        // 20000.
                        if (cheatEnabled[2]) {
                            cheatEnabled[2] = false;
                            credits = 20000;
                        }
                        // Units 1 to 3 of side 1 get the value 2 and the matching reciprocals, the
                        // same values initUnits sets while this flag is on.
                        if (cheatEnabled[3]) {
                            for (int slot = 1; slot < 4; slot++) {
                                int factor = 2;
                                GameEngine.unitParams[1][slot][41] = factor;
                                GameEngine.unitParams[1][slot][38] = 32768 / factor;
                                GameEngine.unitParams[1][slot][54] = factor + 80;
                                GameEngine.unitParams[1][slot][55] = 32768 / (factor + 80);
                            }
                        }
                    }
                } else {
                    cheatProgress[i] = 0;
                }
            }
        }

        // Event 5 runs on every key to expire messageUntil and to keep menu 21 redrawing.
        handleEvent(currentMenu, 5);
        int offset = getItemOffset(currentMenu, 2);
        // A screen handler that consumes the key skips the soft keys, scrolling and row movement
        // below.
        if (handleScreenKey(currentMenu, keyMask)) {
            return;
        }

        // Fire key(s)
        if ((keyMask & 0x50) != 0) {
            // These checks apply only to the menu whose record starts at 8640. They set flags on
            // the main class by active row, and row 1 with menuVisible returns before the fire
            // record runs.
            if (offset == 8640) {
                if (FIFAStreet2.menuVisible && activeRow == 1) {
                    FIFAStreet2.adShown = true;
                    return;
                } else if (FIFAStreet2.menuVisible && activeRow == 5) {
                    FIFAStreet2.errorFlag = true;
                } else if (!FIFAStreet2.menuVisible && activeRow == 4) {
                    FIFAStreet2.errorFlag = true;
                }
            }

            // The fire keys, mask 0x50 for keys 16 and 64, run the soft key record at +10; the
            // back key, 0x20, runs the one at +14 just below.
            handleItem(currentMenu, offset + 10);
        }
        // Back key
        if ((keyMask & 0x20) != 0) {
            handleItem(currentMenu, offset + 14);
        }

        // Read again because the fire or back record may have opened another menu.
        offset = getItemOffset(currentMenu, 2);

        // Horizontal scroll: left
        if (maxScrollX > 0) {
            // Left and right move by half a screen, but only while maxScrollX is positive.
            if ((keyMask & 0x01) != 0) {
                scrollX = scrollX - (FIFAStreet2.screenWidth / 2);
                if (scrollX < 0) {
                    scrollX = 0;
                }
                animating = 1;
            }
            // Right
            if ((keyMask & 0x02) != 0) {
                scrollX += FIFAStreet2.screenWidth / 2;
                if (scrollX > maxScrollX) {
                    scrollX = maxScrollX;
                }
                animating = 1;
            }
        }

        // A menu without items scrolls instead: a text window moves topLine, and otherwise the
        // scroll window's entries move by selectedIndex.
        if (itemCount == 0) {
            int frameInfo;

            frameInfo = findActiveFrame(offset);

            if (frameInfo >= 0) {
                int frame = frameInfo & 0xffff;
                // Up
                if (((keyMask & 0x04) != 0) && topLine > 0) {
                    topLine--;
                    animating = 1;
                }
                // Down
                if (((keyMask & 0x08) != 0) && topLine < textLineCount - visibleLineCount) {
                    topLine++;
                    animating = 1;
                }

            } else {
                int maxScroll = 0;
                int windowOffset = getItemOffset(menuData[offset + 2] & 0xff, 4);
                int windowCount = readInt(windowOffset);
                windowOffset += 8;
                // The window table header gives the step at base - 3 and the scroll window at base
                // - 2, bytes 5 and 6 of its 8-byte header.
                byte step = menuData[windowOffset - 3];
                int scrollWindow = menuData[windowOffset - 2];
                for (int win = 0; win < windowCount; win++) {
                    int style = menuData[windowOffset + 13] & 0xff;
                    int height = menuData[windowOffset + 17] & 0xff;
                    if (height == 0xff) {
                        height = 300;
                    }
                    int lineCount = menuData[offset + 6 + win] & 0xFF;
                    if (win == scrollWindow) {
                        // Worked example: 12 lines in a 100 px window with fontHeights 16 fit 100 /
                        // 20 = 5 lines, so maxScroll is 7.
                        maxScroll = lineCount - height / (fontHeights[style] + 4);
                        if (maxScroll < 0) {
                            maxScroll = 0;
                        }
                    }
                    windowOffset += 18;
                }

                // Up
                if ((keyMask & 0x04) != 0) {
                    selectedIndex -= step;
                    animating = 1;
                }

                // Down
                if ((keyMask & 0x08) != 0) {
                    selectedIndex += step;
                    animating = 1;
                }
                if (selectedIndex <= 0) {
                    selectedIndex = 0;
                }

                // Test for exceeding bounds
                if (selectedIndex >= maxScroll) {
                    // The upper clamp runs last, so with maxScroll at 0 the index is forced to 0.
                    selectedIndex = maxScroll;
                }
            }
        } else {
            // Get current item details
            int itemEntry = itemTable + (activeRow << 2);
            // Types 4 and 9 cycle through their options with wrap-around. handleAction gets 1 for
            // left and 4 for right.
            if ((menuData[itemEntry + 1] & 0xFF) == 4 || (menuData[itemEntry + 1] & 0xFF) == 9) {
                // optionCount is the length of the row's list. Left wraps 0 to optionCount - 1 and
                // right wraps back to 0, so with 3 options left from 0 gives 2.
                final int optionCount = getCount(menuData[itemEntry + 2] & 0xff);
                final int itemId = menuData[itemEntry + 3] & 0xff;

                // Left
                if ((keyMask & 0x01) != 0) {
                    menuState[activeRow]--;
                    if (menuState[activeRow] < 0) {
                        menuState[activeRow] = optionCount - 1;
                    }
                    handleAction(currentMenu, itemId, 1, menuState[activeRow]);
                    animating = 1;
                }
                // Right
                if ((keyMask & 0x02) != 0) {
                    menuState[activeRow]++;

                    if (menuState[activeRow] >= optionCount) {
                        menuState[activeRow] = 0;
                    }
                    handleAction(currentMenu, itemId, 4, menuState[activeRow]);
                    animating = 1;
                }

            }

            int upWrapRow;
            int downWrapRow;
            // The selection wraps around only when wrapSelection is set; otherwise it stops at the ends
            if (wrapSelection) {
                upWrapRow = itemCount - 1;
                downWrapRow = 0;
            } else {
                upWrapRow = 0;
                downWrapRow = itemCount - 1;
            }

            // Up or down
            if ((keyMask & 0x0c) != 0) {
                if ((keyMask & 0x04) != 0) {
                    activeRow--;
                    if (activeRow < 0) {
                        activeRow = upWrapRow;
                    }
                } else {
                    activeRow++;
                    if (activeRow > itemCount - 1) {
                        activeRow = downWrapRow;
                    }
                }

                // Scroll options list as required
                if (activeRow < firstVisibleItem) {
                    // Moving above the first visible row scrolls straight up to it; wrapping from
                    // the top to the last row leaves firstVisibleItem for the loop below to push
                    // down.
                    firstVisibleItem = activeRow;
                }

                int bottomMargin = 16;
                if (FIFAStreet2.menuVisible) {
                    bottomMargin = 50;
                }
                // itemTops values are compared as vertical positions. The list scrolls down until
                // the active row plus its height fits within the window height plus a margin of
                // 16, or 50 when menuVisible.
                while ((itemTops[activeRow] - itemTops[firstVisibleItem] + (fontHeights[menuData[itemFrameOffset + 13]] & 0xff) + 1) > ((menuData[itemFrameOffset + 17] & 0xff) + 1 + bottomMargin)) {
                    firstVisibleItem++;
                }
                animating = 1;
            }
        }
    }

    /**
     * Writes the decimal digits of a number into the text buffer, zero-terminated.
     * Returns the position of the terminator.
     */
    public static int writeNumber(int value, int pos, int digitCount, boolean trailingSpace, boolean zeroPad) {
        // When digitCount is 0 it becomes the digit count: 507 gives 3, and 0 gives 1.
        if (digitCount == 0) {
            for (int temp = value; temp != 0; digitCount++) {
                temp /= 10;
            }

            if (value == 0) {
                digitCount = 1;
            }
        }
        // A negative value's digit count comes from its magnitude, since division truncates toward
        // zero, so -42 counts 2 digits and writes '-42'.
        if (value < 0) {
            textScratch[pos++] = '-';
            value = -value;
        }

        for (int i = 0; i < digitCount; i++) {
            // Digits are stored right to left, so with a fixed digitCount only the lowest digits
            // of a larger value remain: 1234 with digitCount 2 writes '34'.
            digitScratch[digitCount - 1 - i] = (byte) (value % 10);
            value /= 10;
        }

        // Leading zeros are dropped unless zeroPad is set, and the last digit is always written. For 42
        // with digitCount = 4, this gives "42", or "0042" when zeroPad is set.
        for (int i = 0; i < digitCount; i++) {
            if (zeroPad || digitScratch[i] > 0 || i == digitCount - 1) {
                textScratch[pos++] = (byte) (digitScratch[i] + '0');
                zeroPad = true;
            }
        }

        if (trailingSpace) {
            textScratch[pos++] = ' ';
        }

        // The terminator is not counted, so with pos starting at 0 the returned position is the
        // text length callers pass to drawCasedText.
        textScratch[pos] = 0; // terminator

        return pos;
    }

    /**
     * Copies a text entry's bytes without its 2-byte length prefix into textScratch at pos and
     * returns the position after them, where writeNumber can continue.
     */
    private static int copyString(int pos, int stringId) {
        int j = getItemOffset(stringId, 0);
        int k = GameEngine.readShort(menuData, j);
        System.arraycopy(menuData, j + 2, textScratch, pos, k);
        return k + pos;
    }

    /**
     * Big-endian, the byte order writeInt32 uses for the save record.
     */
    private static int readInt32(byte[] data, int pos) {
        return (data[pos] & 0xff) << 24 | (data[pos + 1] & 0xff) << 16 | (data[pos + 2] & 0xff) << 8 | data[pos + 3] & 0xff;
    }

    private static void writeInt32(byte[] data, int pos, int value) {
        data[pos] = (byte) (value >> 24 & 0xff);
        data[pos + 1] = (byte) (value >> 16 & 0xff);
        data[pos + 2] = (byte) (value >> 8 & 0xff);
        data[pos + 3] = (byte) (value & 0xff);
    }

    /**
     * Switches the engine to match loading, then fills GameEngine's word tables and the match
     * setup. A new match rebuilds the units first, and a resumed one keeps them.
     */
    private static void prepareMatch(boolean newMatch) {
        MusicPlayer.stopMusic();
        GameEngine.setMode(GameEngine.MATCH);
        GameEngine.setState(GameEngine.MATCH_LOAD);
        matchRequested = false;
        GameEngine.ready = false;

        if (newMatch) {
            GameEngine.resetRequested = true;
            initUnits();
        }

        // Length-prefixed strings of sections 14 and 15
        int i = getCount(14);
        // Each row is 33 bytes: byte 0 the length, then up to 32 text bytes copied from list 14.
        GameEngine.matchWords = new byte[i][33];
        while (--i >= 0) {
            int j = getSubEntry(14, i);
            int k = GameEngine.readShort(menuData, j);
            GameEngine.matchWords[i][0] = (byte) k;
            System.arraycopy(menuData, j + 2, GameEngine.matchWords[i], 1, k);
        }
        i = getCount(15);
        GameEngine.moveNames = new byte[i][33];
        while (--i >= 0) {
            int j = getSubEntry(15, i);
            int k = GameEngine.readShort(menuData, j);
            GameEngine.moveNames[i][0] = (byte) k;
            System.arraycopy(menuData, j + 2, GameEngine.moveNames[i], 1, k);
        }

        fillMatchSetup();
    }

    /**
     * Fills the runtime tables for 2 sides by 4 slots from each chosen entry. loadPlayer must run
     * first because every read of playerStats depends on it.
     */
    private static void initUnits()
    {
        // 2 sides × 4 slots
        for (int side = 0; side <= 1; side++) {
            for (int slot = 0; slot < 4; slot++) {
                // Load the entry for this cell.
                loadPlayer(lineups[side][slot]);

                // Copy the loaded entry's parameters into the runtime table.
                int[] unit = engine.unitParams[side][slot];
                // All 75 parameters are zeroed first, so only the ones set below carry values.
                for (int i = 0; i < 75; i++) {
                    unit[i] = 0;
                }
                // This is three quarters of the value stored at index 43. For example,
                // playerStats[4] = 20 gives 600 at index 43 and 1800 >> 2 = 450 here.
                unit[42] = (3 * (500 + playerStats[4] * 500 / 100)) >> 2;
                unit[43] = 500 + playerStats[4] * 500 / 100;
                unit[44] = playerStats[5];
                unit[45] = playerStats[7];
                unit[46] = playerStats[6];

                // A stat 3 of 50 gives 220 + 65 = 285.
                int baseY = 220 + playerStats[3] * 130 / 100;
                int y;
                int base = matchSettings[0];
                if (side == 0) {
                    // With the default matchSettings[0] of 0, the offset is -60. Side 0 then sits at
                    // baseY+60 and side 1 at baseY-60, and a value of 2 puts both sides at baseY.
                    y = baseY - (base - 2) * (15 * 2);
                } else {
                    y = baseY + (base - 2) * (15 * 2);
                }

                if (cheatEnabled[3] && side == 1  && slot != 0) { y = 2; }
                
                unit[41] = y;
                // With y = 285 this is 32768 / 285 = 114; y must not be 0.
                unit[38] = (1 << 15) / y;           // fixed-point reciprocal

                // The same pair for y + 80: 365 and 32768 / 365 = 89.
                unit[54] = y + (30 + 50);
                unit[55] = (1 << 15) / (y + (30 + 50));

                // Copy the data block described by the loaded entry.
                System.arraycopy(
                    teamData, playerStats[9],
                    engine.unitData[side * 4 + slot], 2,
                    playerStats[8]
                );
                // Only the low 8 bits of the length are kept, so lengths above 255 wrap. The
                // destination needs playerStats[8]+2 bytes.
                engine.unitData[side * 4 + slot][0] = (byte)(playerStats[8] & 0xFF);
                // Byte 1 holds the choice id, ahead of the copied bytes.
                engine.unitData[side * 4 + slot][1] = (byte) lineups[side][slot];

                // Each unitData row gets the name length, the player id and the name bytes found
                // through playerStats[8] and [9]. lineupIds keeps the same ids in side * 4 + slot
                // order.
                lineupIds[side * 4 + slot]
                    =  lineups[side][slot];
                // Set on every pass, so only the cheat flag decides the final cost: 100, or 0 with
                // flag 4.
                engine.gamebreakerCost = 100;
                if (cheatEnabled[4]) {
                    engine.gamebreakerCost = 0;
                }
            }
        }
    }
    /**
     * Reads the first record of the store into a 1024-byte buffer in the order saveState wrote it.
     * A missing store or a read error keeps the remaining fields at their current values. Returns
     * 1 whenever the store could be opened, including when an old version was found and deleted.
     */
    private static int loadState()
    {
        RecordStore store = null;
        int opened = 0;
        try
        {
            store        = RecordStore.openRecordStore(SAVE_RECORD_NAME, false);
            // The save layout uses 716 of the 1024 bytes: 12 for the header ints, 12 name
            // bytes, 256 squad, 40 each for challenge wins, ranks and venue statuses, 280
            // brackets, 16 for four ints, 16 for matchSettings and 4 for music. Fields must be
            // read in exactly the order saveState writes them.
            byte[] buf   = new byte[1024];
            RecordEnumeration enumeration = store.enumerateRecords(null, null, false);
            int recordId = enumeration.nextRecordId();
            store.getRecord(recordId, buf, 0);
            int pos = 0;
            int version = readInt32(buf, pos); pos += 4;
            // A different version deletes the store and throws to skip every field, so the
            // defaults stay in force.
            if (version != SAVE_VERSION) {
                // Stale save: wipe it.
                try {
                    store.closeRecordStore();
                    RecordStore.deleteRecordStore(SAVE_RECORD_NAME);
                } catch (Exception ignored) {}
                engine.notifyEvent(8);
                throw new RecordStoreNotFoundException();
            }

            currentLang = readInt32(buf, pos); pos += 4;
            // A saved language outside 0 to 4 falls back to 0, keeping menuFiles in range.
            if (currentLang < 0 || currentLang >= 5) currentLang = 0;
            teamCreated     = readInt32(buf, pos); pos += 4;

            // 12 name bytes
            for (int i = 0; i < 12; i++) playerName[i] = buf[pos++];

            // 8x8 squad
            for (int r = 0; r < 8; r++)
                for (int c = 0; c < 8; c++)
                { squad[r][c] = readInt32(buf, pos); pos += 4; }

            for (int i = 0; i < 10; i++)
            { challengeWins[i] = readInt32(buf, pos); pos += 4; }

            for (int i = 0; i < 10; i++)
            { challengeRank[i] = readInt32(buf, pos); pos += 4; }

            // 10x28 layout table
            for (int i = 0; i < 10; i++)
                for (int j = 0; j < 28; j++)
                    venueBrackets[i][j] = buf[pos++];

            for (int i = 0; i < 10; i++)
            { venueStatus[i] = readInt32(buf, pos); pos += 4; }

            highestVenue    = readInt32(buf, pos); pos += 4;
            credits  = readInt32(buf, pos); pos += 4;
            teamName = readInt32(buf, pos); pos += 4;
            // venueIndex indexes venueBrackets on the next line, so it must be 0..9. Any exception
            // here is caught, and the later fields keep their old values.
            venueIndex = readInt32(buf, pos); pos += 4;

            // currentBracket is re-pointed after venueIndex is read so it aliases the loaded row.
            currentBracket = venueBrackets[venueIndex];

            for (int i = 0; i < 4; i++)
            { matchSettings[i] = readInt32(buf, pos); pos += 4; }

            // The last int is 1 when music was on.
            MusicPlayer.setEnabled(readInt32(buf, pos) == 1);

        }
        catch (RecordStoreNotFoundException e) {
        } catch (Exception ex) {
        }
        if (store != null) {
            try { store.closeRecordStore(); } catch (Exception ignored) {}
            opened = 1;
        }
        return opened;
    }

    /**
     * Builds the same 1024-byte layout loadState reads, deletes the old store and adds the buffer
     * as a new record. If opening or adding fails after the delete, no save remains. Fields are
     * written in exactly the order loadState reads them.
     */
    private static void saveState()
    {
        RecordStore store = null;
        System.gc();
        byte[] buf = new byte[1024];

        try { RecordStore.deleteRecordStore(SAVE_RECORD_NAME); }
        catch (Exception ignored) {}

        int pos = 0;
        writeInt32(buf, pos, SAVE_VERSION); pos += 4;
        writeInt32(buf, pos, currentLang);     pos += 4;
        writeInt32(buf, pos, teamCreated);        pos += 4;

        // 12 name bytes
        for (int i = 0; i < 12; i++) buf[pos++] = playerName[i];

        // 8×8 squad
        for (int r = 0; r < 8; r++)
            for (int c = 0; c < 8; c++)
            { writeInt32(buf, pos, squad[r][c]); pos += 4; }

        for (int i = 0; i < 10; i++)
        { writeInt32(buf, pos, challengeWins[i]); pos += 4; }

        for (int i = 0; i < 10; i++)
        { writeInt32(buf, pos, challengeRank[i]); pos += 4; }

        // 10×28 layout table
        for (int i = 0; i < 10; i++)
            for (int j = 0; j < 28; j++)
                buf[pos++] = venueBrackets[i][j];

        for (int i = 0; i < 10; i++)
        { writeInt32(buf, pos, venueStatus[i]); pos += 4; }

        writeInt32(buf, pos, highestVenue);    pos += 4;
        writeInt32(buf, pos, credits);  pos += 4;
        writeInt32(buf, pos, teamName); pos += 4;
        writeInt32(buf, pos, venueIndex); pos += 4;

        for (int i = 0; i < 4; i++)
        { writeInt32(buf, pos, matchSettings[i]); pos += 4; }

        int musicVal = 0;
        if (MusicPlayer.isEnabled()) musicVal = 1;
        writeInt32(buf, pos, musicVal); pos += 4;

        try {
            store = RecordStore.openRecordStore(SAVE_RECORD_NAME, true);
            store.addRecord(buf, 0, 1024);
        } catch (Exception ignored) {}
        if (store != null) {
            try { store.closeRecordStore(); } catch (Exception ignored) {}
        }
    }

    /**
     * Runs menu hooks for three events: 2 when loadSequence enters a menu, 3 when an action record
     * or menu 25's confirm leaves it, and 5 on every key. Event 2 primes menuState and related
     * fields for the screen being opened, and event 3 commits its choices and may change nextMenu
     * before the jump.
     */
    private static void handleEvent(int screen, int event)
    {
        if (event == 5) {
            if (messageUntil > 0L && now() > messageUntil) {
                // Deadline passed: clear it and raise the flag.
                messageUntil          = 0L;
                animating = 1;
            }
            if (screen == 21) {
                animating = 1;
            }
        }

        if (event == 2) {
            // Every entered menu sets the engine's inputDelay to 4.
            engine.inputDelay = 4;
            if (screen == 1 && initialized) {
                // Menu 1 drops its last item once the constructor has run.
                itemCount--;
            }

            if ((screen == 2 || screen == 3) && currentLang != -1) {
                // On the language menus the row of the current language is preselected.
                activeRow = currentLang;
            }

            if (screen == 8) {
                gameMode            = 0;
                teamIds[0] = 0;
                teamIds[1] = 1;
            }
            if (screen == 15) {
                // The team spinners start from the current teams.
                menuState[0] = teamIds[0];
                menuState[1] = teamIds[1];
                gameMode            = 1;
            }

            if (screen == 16) menuState[148] = lineups[0][0];
            if (screen == 17) menuState[148] = lineups[1][0];
            if (screen == 19) menuState[0] =  friendlyVenue;
            if (screen == 4) {
                for (int k = 0; k < 4; k++) menuState[k] = matchSettings[k];
            }

            // Row 2 of menu 1 shows the music state as option 0 or 1.
            if (screen == 1) menuState[2] =  MusicPlayer.isEnabled() ? 1 : 0;

            // Mode 18 uses squad rows 0 to 2 with the custom player in slot 1, and the opponent
            // line-up comes from the record of this venue and rank.
            if (screen == 33) {
                gameMode               = 18;
                lineups[0][0] = squad[0][0];
                lineups[0][1] = -1;
                lineups[0][2] = squad[1][0];
                lineups[0][3] = squad[2][0];
                menuState[149]    = 2;
                // Index 149 is 2, so this picks lineups[0][2], which is squad[1][0].
                menuState[148] = lineups[0][menuState[149]];
                
                for (int k = 0; k < 4; k++){
                    // Each tab holds 7 entries of 6 bytes, and the ids start at byte 2. For
                    // example, tab 1 with rank 3 reads opponentOffset+62 through opponentOffset+65.
                    lineups[1][ k] =
                        GameEngine.readByte(teamData, opponentOffset + venueIndex*(7)*6 + challengeRank[venueIndex] *6 + 2 + k);
                }
            }

            if (screen == 35) {
                gameMode               = 34;
                lineups[0][0] = squad[0][0];
                lineups[0][1] = -1;
                lineups[0][2] = squad[1][0];
                lineups[0][3] = squad[2][0];
                menuState[149]    = 2;
                menuState[148] = lineups[0][menuState[149]];
                // A new cup at this venue, entered from menu 26, clears the bracket and places the
                // venue's seven opponents in random order.
                if (venueStatus[venueIndex]== 0 && previousMenu == 26) {
                    // Clear the slot and shuffle this tab's seven entries into it.
                    for (int k = 0; k < 28; k++) currentBracket[k] = 0;
                    byte[] slots = {-1,-1,-1,-1,-1,-1,-1};
                    int base = (7)*venueIndex;
                    for (int k = 0; k < 7; k++) {
                        // (random & 7) % 7 gives 0 to 6, with 7 folding onto 0; a taken position
                        // is drawn again until a free one comes up.
                        int rand = (GameUtil.nextRandom() & 7) % 7;
                        while (slots[rand] != -1) {
                            rand = (GameUtil.nextRandom() & 7) % 7;
                        }
                        // Venue v owns opponent records 7 * v to 7 * v + 6, so venue 2 places
                        // records 14 to 20.
                        slots[rand] = (byte)(k + base);
                    }
                    // -2 marks the block. The seven shuffled values go into the pair positions 1,
                    // 4/5, 8/9 and 12/13 that the screen 41 branch fills from venueStatus 0.
                    currentBracket[0] = -2;
                    currentBracket[01] =slots[0];
                    currentBracket[04] =slots[1];
                    currentBracket[05] =slots[2];
                    currentBracket[8] =slots[3];
                    currentBracket[9] =slots[4];
                    currentBracket[12] =slots[5];
                    currentBracket[13] =slots[6];
                }
                // venueStatus[venueIndex] must be 0..2 here, because a value of 3 would index past
                // this array.
                final int[] indices = {1, 17, 25};
                // The opponent of the current round is read from bracket byte 1, 17 or 25 for
                // rounds 0, 1 and 2, and its four player ids are bytes 2 to 5 of its record.
                int offset = opponentOffset + currentBracket[indices[venueStatus[venueIndex]]]*6;
                offset+=2;
                for (int k = 0; k < 4; k++) {
                    lineups[1][k]
                        =  GameEngine.readByte(teamData, offset + k);
                }
            }

            // The five attributes start from the custom player's saved values with the first one
            // selected; screen 29 also starts with no cost and no prompt.
            if (screen == 22||screen == 29) {
                menuState[0] = 1;
                if (screen == 29) {
                    pendingCost  = 0;
                    menuState[15] = 0;
                }
                // Both ids copy squad[7][3..7] into menuState[1..5]; only screen 22 clears the
                // squad cells afterwards.
                for (int k = 0; k < 5; k++) {
                    menuState[1 + k] = squad[7][3 + k];
                    if (screen == 22) {
                        squad[7][3 + k] = 0;
                    }
                }
            }

            if (screen == 23) menuState[0] = teamName;

            // Screen 31 builds the shop: the venue's five entries with prices, owned entries
            // priced -1, and the squad ids for the purchase screen.
            if (screen == 31) {
                // Each tab has 5 entries of 4 bytes. For example, tab 3 starts at shopOffset+60.
                int srcIdx = shopOffset + venueIndex * 5 * 4;
                for (int i = 0; i < screenValues.length; i++) screenValues[i] = -1;
                screenValues[0] = 0;
                // This starts at 5 and drops by one for each entry already placed in rows 0..6 of
                // the squad.
                screenValues[3] = 5;
                screenValues[1] = 0;
                screenValues[2] = 0;
                int lastCost = 0;
                for (int slot = 0; slot < 5; slot++) {
                    int playerId  = GameEngine.readByte(teamData, srcIdx + 0);
                    // The stored price is halved, so 800 becomes 400.
                    int cost   = GameEngine.readShort(teamData, srcIdx + 2) / 2;
                    // Entries already in the squad are marked unavailable.
                    for (int ch = 0; ch < 7; ch++) {
                        if (squad[ch][0] == playerId) {
                            cost      = -1;
                            screenValues[3]--;
                            break;
                        }
                    }
                    screenValues[10 + slot] = playerId;
                    screenValues[20 + slot] = cost;
                    // lastCost ends as the cost of the last available entry, or 0 if none is
                    // available.
                    if (cost != -1) lastCost = cost;
                    srcIdx += 4;
                }
                screenValues[40] = 0;
                screenValues[41] = 0;
                screenValues[42] = 1;
                // screenValues[43 + row] mirrors squad column 0 for all eight rows.
                for (int ch = 0; ch < 8; ch++) screenValues[43 + ch] = squad[ch][0];

                // The flag byte of item 2 depends on the last available value.
                int fireLabelOffset = getItemOffset(currentMenu, 2) + (10);
                // The menu's fire soft-key label byte becomes 5 when nothing is buyable and 49
                // otherwise; paint reads it as a uiLabels index.
                if (lastCost == 0) {
                    menuData[fireLabelOffset] = 5;
                } else {
                    menuData[fireLabelOffset] = 49;
                }
            }

            if (screen == 30) {
                screenValues[40] = -1;
                screenValues[41] = 0;
                screenValues[1] = 1;
                for (int ch = 0; ch < 8; ch++) screenValues[43 + ch] = squad[ch][0];
            }

            if (screen == 24) {
                // The caps add up to 7, and with these starts the groups fill screenValues[1],
                // [2..3], [4..5] and [6..7]. playerStats[1] must be 0..3.
                final int[] caps  = {1, 2, 2, 2};
                int[] counts = {0,0,0,0};
                final int[] starts = {1, 2, 4, 6};
                int squadSize = 0;
                for (int ch = 0; ch < 7; ch++) {
                    if (squad[ch][0] > 0) squadSize++;
                }
                // An existing squad is shown as it stands; without one the defaults fill it.
                if (squadSize > 0) {
                    for (int i = 0; i < 7; i++) {
                        screenValues[1 + i] = squad[i][0];
                    }
                } else {
                    // Fill each group up to its cap from the 16 default entries.
                    screenValues[0] = 0;
                    for (int i = 0; i < 16; i++) {
                        int playerId = teamData[defaultSquadOffset + i] & 0x00FF;
                        // loadPlayer sets playerStats[1], the group used to place this default.
                        loadPlayer(playerId);
                        int group = playerStats[1];
                        if (counts[group] < caps[group]) {
                            screenValues[starts[group] + counts[group]] = playerId;
                            counts[group]++;
                        }
                    }
                }

                // Row 7 of the editor always shows the custom player, id -1.
                screenValues[8] = -1;
                // The squad editor starts outside its confirmation prompt.
                menuState[100] = 0;
            }

            if (screen == 26) {
                // Entering menu 26 from itself, or in mode 34, selects row 2.
                if (previousMenu == 26) {
                    activeRow = 2;
                }
                if (gameMode == 34) {
                    activeRow = 2;
                }
            }
            if (screen == 25) {
                // venueUnlocked is set to 1 only when highestVenue advances, so this jump to the new
                // level and the deadline happen once per advance.
                if (venueUnlocked == 1) {
                    venueUnlocked = 0;
                    messageUntil  = now() + 3000L; 
                    venueIndex = highestVenue;
                }
                // Mode 2 is set and the current venue becomes the spinner's selection.
                gameMode            = 2;
                menuState[0]      = venueIndex;
            }

            if (screen == 40) {
                engine.inputDelay = 4;
            }
        }

        if (event == 3) {
            if (screen == 25) {
                // The byte cast keeps the low 8 bits. venueIndex must end up 0..9 to index
                // venueBrackets.
                venueIndex = (byte) menuState[0];
                currentBracket = venueBrackets[venueIndex];
            }
            if (screen == 23) {
                teamName = menuState[0];
            }
            if (screen == 19) {
                friendlyVenue = menuState[0];
            }
            // Builds the score rows of menu 41: each pair is a count and its points, and
            // screenValues[110] is their sum. With matchSettings[1] = 5, counts 3, 10, 5 and 1 and
            // a win, the points are 30, 70, 20, 50 and 300, total 470.
            if (screen == 40 && (gameMode == 18 || gameMode == 34)) {

                // The next menu is forced to 41, with no previous menu.
                nextMenu = 41;
                previousMenu = 0;
                
                // handicap is 5 - matchSettings[1] when that is below 5, otherwise 0. For example,
                // matchSettings[1] = 3 and matchStats[0] = 8 give (8-2)*10 = 60.
                int handicap = matchSettings[1] - 5;
                if (handicap < 0) {
                    handicap = -handicap;
                }
                else{
                    handicap = 0;
                }
                screenValues[100] = matchStats[0];
                screenValues[101] = (matchStats[0]-handicap) * 10;

                screenValues[102] = matchStats[4];
                screenValues[103] = matchStats[4] * 7;
                
                screenValues[104] = matchStats[6];
                screenValues[105] = matchStats[6] * 4;

                screenValues[106] = matchStats[10];
                screenValues[107] = matchStats[10] * 50;

                int won = 0;
                // A win needs index 0 strictly above index 1, so a draw earns no bonus.
                if (matchStats[0] > matchStats[1]) {
                    won = 1;
                }
                screenValues[108] = won;
                screenValues[109] = won * 300;

                screenValues[110] =
                    screenValues[101]+screenValues[103]+screenValues[105]
                    +screenValues[107]+screenValues[109];
            }

            if (screen == 38) {
                // Counts completed venues from venue 0 and stops at the first unfinished one, so
                // all ten must be complete to reach menu 39.
                int completedVenues=0;
                for (int venue = 0; venue < (10); venue++) {
                    if (venueStatus[venue] != 3) {
                        break;
                    }
                    completedVenues++;
                }
                if (completedVenues == 10) {
                    nextMenu = 39;
                }
            }
            if (screen == 41) {
                
                // screenValues[108] is 1 after a win recorded when menu 40 was left.
                if (screenValues[108] > 0) {

                    if (gameMode == 18) {
                        // The rank cycles 0 to 6 and back to 0, while wins stop at 7.
                        challengeRank[venueIndex] = (challengeRank[venueIndex]+1) % 7;
                        if (challengeWins[venueIndex] < (7)) {
                            challengeWins[venueIndex]++;
                        }
                    }
                    if (gameMode == 34) {
                        // Round 0: the player's pair gets its scores and the player (-2) moves to
                        // byte 16. The other three pairs are decided by decideBracketMatch, their
                        // winners written to 17, 20 and 21 and their scores next to each pair.
                        if (venueStatus[venueIndex] == 0) {
                            currentBracket[16] =-2;
                            currentBracket[02] =(byte)matchStats[0];
                            currentBracket[03] =(byte)matchStats[1];
                            decideBracketMatch(currentBracket[4], currentBracket[5]);
                            currentBracket[17] =bracketResult[0];
                            currentBracket[06] =bracketResult[1];
                            currentBracket[07] =bracketResult[2];
                            decideBracketMatch(currentBracket[8], currentBracket[9]);
                            currentBracket[20] =bracketResult[0];
                            currentBracket[10] =bracketResult[1];
                            currentBracket[11] =bracketResult[2];
                            decideBracketMatch(currentBracket[12], currentBracket[13]);
                            currentBracket[21] =bracketResult[0];
                            currentBracket[14] =bracketResult[1];
                            currentBracket[15] =bracketResult[2];
                        }

                        // Round 1: the player's second-round pair is scored and the player moves
                        // to byte 24, and the other pair's winner goes to 25.
                        if (venueStatus[venueIndex] == 1) {
                            currentBracket[24] =-2;
                            currentBracket[18] =(byte)matchStats[0];
                            currentBracket[19] =(byte)matchStats[1];
                            decideBracketMatch(currentBracket[20], currentBracket[21]);
                            currentBracket[25] =bracketResult[0];
                            currentBracket[22] =bracketResult[1];
                            currentBracket[23] =bracketResult[2];
                        }
                        // Round 2 only records the final's scores.
                        if (venueStatus[venueIndex] == 2) {
                            currentBracket[26] =(byte)matchStats[0];
                            currentBracket[27] =(byte)matchStats[1];
                        }
                        // venueStatus advances 0, 1, 2, 3 and stops at 3. Reaching 3 raises
                        // highestVenue, capped at 9.
                        if (venueStatus[venueIndex] < 3) {
                            venueStatus[venueIndex]++;
                        }
                        if (venueStatus[venueIndex] == 3) {
                            if (highestVenue < (9)) {
                                highestVenue++;
                                venueUnlocked = 1;
                            }
                            nextMenu = 38;
                        }
                    }
                } else if (gameMode == 34) {
                    // A loss in mode 34 restarts this venue's cup from round 0.
                    venueStatus[venueIndex] = 0;
                }
                // credits gains the total whether or not the result succeeded, and the state is
                // saved after every visit to screen 41.
                credits +=screenValues[110];
                saveState();
            }
            // Screen 15 commits both teams and picks side 0's line-up; screen 16 picks side 1's.
            if (screen == 15 || screen == 16) {
                if (screen == 15) {
                    teamIds[0] = menuState[0];
                    teamIds[1] = menuState[1];
                }
                int team = 0;
                int playerId = 0;
                if (screen == 16) team = 1;

                // For each of the four groups, find the first entry from this row's start whose group is not below it.
                for (int j = 0; j < 4; j++) {
                    // Every group restarts its search at teamIds[team]*16; for example, row 2
                    // starts at entry 32. The loop has no upper bound, so an entry whose group is
                    // at least j must exist at or after that start.
                    playerId = teamIds[team] * 16;

                    loadPlayer(playerId);
                    while (playerStats[1] < j) {
                        playerId++;
                        loadPlayer(playerId);
                    }
                    lineups[team][j] = playerId;
                }
            }
            // Without a created team, going from menu 8 to 25 sends the player to name entry on
            // menu 21 with fresh progress.
            if (screen == 8) {
                if (teamCreated == 0) {
                    if (nextMenu == 25) {
                        nextMenu = 21;
                        pendingCost = 0;
                        resetProgress();
                    }
                }
            }

        }
    }


    /**
     * Runs an action id. phase is 0 for fire, 1 for left and 4 for right on option rows, and extra
     * is the new option index. Actions are keyed on the id, sometimes together with the screen.
     */
    private static void handleAction(int screen, int item, int phase, int extra) {
        if (item == 21) {
            friendlyVenue = menuState[0];
        }
        // Confirming the squad copies each chosen id and its stats 1 to 7 into squad rows 0 to 6,
        // charges pendingCost and saves.
        if (screen == 24 && item == 27) {
            // Copies the seven chosen ids from screenValues[1..7] into squad rows 0..6, together with
            // stats 1..7 of each.
            for (int slot = 0; slot < 7; slot++) {
                squad[slot][0] = screenValues[1 + slot];
                loadPlayer(screenValues[1 + slot]);
                for (int stat = 1; stat <= 7; stat++) {
                    squad[slot][stat] = playerStats[stat];
                }
            }
            teamCreated = 1;
            messageUntil = 0L;
            credits += -pendingCost;
            saveState();
        }
        // && binds tighter than ||, so every action on screen 22 runs this block, while screen 29
        // needs action 33.
        if (screen == 22 || screen == 29 && item == 33) {
            int total = 0;
            for (int attr = 0; attr < 5; attr++) {
                int value = menuState[attr + 1];
                // Values pass through a byte cast, so anything above 127 would turn negative; the
                // edit screens keep them at 100 or below.
                squad[7][3 + attr] = (byte) value;
                total += value;
            }
            // Attributes 40, 50, 60, 70 and 80 give the custom player a rating of 60 in column 2.
            int average = total / 5;
            squad[7][1] = 3;
            squad[7][2] = (byte) average;
            squad[7][0] = -1;
            // Only edit screen 29 charges the edit.
            if (screen == 29) {
                credits += -pendingCost;
            }
        }
        if (screen == 6 && item == 13) {
            resetProgress();
        }
        // The venue spinner commits on every action, not only when leaving.
        if (screen == 25) {
            venueIndex = (byte) menuState[0];
            // currentBracket must be re-pointed whenever venueIndex changes, since it aliases a row
            // of venueBrackets.
            currentBracket = venueBrackets[venueIndex];
        }
        if (screen == 42) {
            if (item == 51) {
                matchRequested = true;
            }
            if (item == 52) {
                matchRequested = true;
                // Action 52 also asks the engine to move back to the menu state.
                GameEngine.requestTransition(true);
                GameEngine.nextState = GameEngine.MENU;
                GameEngine.stateChanged = true;
            }
        }
        // Leaving a match with action 14 restores the menu state and music, then routes mode 1 to
        // menu 8 and modes 18 and 34 to menu 26.
        if (screen == 7 && item == 14) {
            GameEngine.requestTransition(true);
            GameEngine.gameState = GameEngine.MENU;
            GameEngine.nextState = GameEngine.MENU;
            GameEngine.stateChanged = true;
            MusicPlayer.playAt(0, false);
            if (gameMode == 1) {
                nextMenu = 8;
                previousMenu = 0;
            }
            if (gameMode == 18 || gameMode == 34) {
                nextMenu = 26;
                previousMenu = 0;
            }
        }
        // Action 2 applies the music option: 1 turns music on and starts it when ready, 0 stops
        // it.
        if (item == 2) {
            MusicPlayer.setEnabled(menuState[2] == 1);
            if (MusicPlayer.isEnabled()) {
                if (MusicPlayer.isReady()) {
                    MusicPlayer.playAt(0, false);
                }
            } else {
                MusicPlayer.stopMusic();
            }
        }
        if (item == 12) {
            saveState();
            GameEngine.enterState(GameEngine.EXIT);
        }
        // Language actions 3 to 7 select languages 0 to 4; update reloads the menu file after the
        // key.
        if ((screen == 2 || screen == 3) && item >= 3 && item <= 7) {
            currentLang = item - 3;
            languageChanged = true;
        }
        if (phase == 0) {
            // Fire on action 32 enters the venue. A new venue needs enough credits and an average
            // team rating at least the required one, while a started venue below status 3 opens
            // menu 35 at once.
            if (item == 32) {
                // Venue records are 4 bytes each. Byte 0 indexes optionLists[7], byte 1 is the
                // required rating, and bytes 2–3 are the price. For example, venue 2 reads from
                // venueOffset+8 to +11.
                int requiredRating = GameEngine.readByte(teamData, venueOffset + venueIndex * 4 + 1);
                int price = GameEngine.readShort(teamData, venueOffset + venueIndex * 4 + 2);
                if (venueStatus[venueIndex] == 0) {
                    if (credits >= price && averageTeamRating() >= requiredRating) {
                        nextMenu = 35;
                        previousMenu = 0;
                    }
                } else if (venueStatus[venueIndex] < 3) {
                    nextMenu = 35;
                    previousMenu = 0;
                }
            }
            // Screen 37 charges the entry price only when the cup has not started, then saves.
            if (screen == 37 && item == 22) {
                if (venueStatus[venueIndex] == 0) {
                    int price = GameEngine.readShort(teamData, venueOffset + venueIndex * 4 + 2);
                    credits += -price;
                }
                saveState();
            }
            if (item == 22) {
                matchRequested = true;
            }
            // Option 1 on screen 18 swaps the two sides' teams and line-ups.
            if (screen == 18 && item == 19 && menuState[0] == 1) {
                // swap the two teams together with their line-ups
                int swap = teamIds[0];
                teamIds[0] = teamIds[1];
                teamIds[1] = swap;
                for (int slot = 0; slot < 4; slot++) {
                    int player = lineups[0][slot];
                    lineups[0][slot] = lineups[1][slot];
                    lineups[1][slot] = player;
                }
            }
        }
    }

    /**
     * Handles a key on the current screen. Returns true when the key has been consumed, and sets
     * animating when the view changes.
     */
    private static boolean handleScreenKey(int screen, int key) {
        boolean handled = false;
        int fireLabelOffset = getItemOffset(currentMenu, 2) + 10;
        // On menu 1, and on menu 26 when the venue is finished or a new one is out of reach by
        // rating or price, selecting row 2 switches the fire label to 5. Moving off row 2 on
        // either menu restores 49.
        if (menuData[fireLabelOffset] != 5 && activeRow == 2 && (screen == 1 || screen == 26
                && (venueStatus[venueIndex] == 3 || venueStatus[venueIndex] == 0 && (averageTeamRating() < GameEngine.readByte(teamData, venueOffset + venueIndex * 4 + 1) || credits < GameEngine.readShort(teamData, venueOffset + venueIndex * 4 + 2))))) {
            menuData[fireLabelOffset] = 5;
            animating = 1;
        }
        if (menuData[fireLabelOffset] == 5 && activeRow != 2 && (screen == 1 || screen == 26)) {
            menuData[fireLabelOffset] = 49;
            animating = 1;
        }
        // Rows 0 and 3 cycle 0 to 2 with wrap-around; adding 3 before % 3 turns 0 - 1 into 2.
        if (screen == 4 && (key == 1 || key == 2)) {
            int step = 1;
            if (key == 1) {
                step = -1;
            }
            if (activeRow == 0) {
                matchSettings[activeRow] = (matchSettings[activeRow] + step + 3) % 3;
            }
            if (activeRow == 3) {
                matchSettings[activeRow] = (matchSettings[activeRow] + step + 3) % 3;
            }
            int distance = matchSettings[1] - 5;
            if (distance < 0) {
                distance = -distance;
            }
            // Row 1 runs 0 to 10, and when its distance from 5 reaches matchSettings[2] that
            // setting grows by one. From 7 with matchSettings[2] = 2, right gives 8, distance 3,
            // and matchSettings[2] becomes 3.
            if (activeRow == 1) {
                if (key == 1 && matchSettings[1] > 0) {
                    matchSettings[1]--;
                }
                if (key == 2 && matchSettings[1] < 10) {
                    matchSettings[1]++;
                }
                distance = matchSettings[1] - 5;
                if (distance < 0) {
                    distance = -distance;
                }
                if (distance >= matchSettings[2]) {
                    matchSettings[2]++;
                }
            }
            // Row 2 runs 1 to 10, and lowering it to the distance or below moves row 1 one step
            // toward 5. With matchSettings[1] = 8 and [2] = 4, left gives 3 and matchSettings[1]
            // becomes 7.
            if (activeRow == 2) {
                if (key == 1 && matchSettings[2] > 1) {
                    matchSettings[2]--;
                    if (matchSettings[2] <= distance) {
                        if (matchSettings[1] < 5) {
                            matchSettings[1]++;
                        }
                        if (matchSettings[1] > 5) {
                            matchSettings[1]--;
                        }
                    }
                }
                if (key == 2 && matchSettings[2] < 10) {
                    matchSettings[2]++;
                }
            }
            // Copies matchSettings into menuState so the screen shows the updated values.
            for (int index = 0; index < 4; index++) {
                menuState[index] = matchSettings[index];
            }
            animating = 1;
            handled = true;
        }
        // Attribute editor: up and down pick attribute 1 to 5 in menuState[0], right raises it by
        // 2 up to 100 when credits cover the cost, and left lowers it by 2 with a refund, never
        // below the saved value in squad row 7. menuState[15] is 0 while editing and 1 or 2 in the
        // prompt.
        if ((screen == 22 || screen == 29) && key > 0) {
            if (menuState[15] == 0) {
                if (key == 4 && menuState[0] > 1) {
                    menuState[0]--;
                }
                if (key == 8 && menuState[0] < 5) {
                    menuState[0]++;
                }
                if (key == 2 && menuState[menuState[0]] < 100) {
                    // each band of ten points costs 50 more per step
                    int cost = ((menuState[menuState[0]] + 2 - 1) / 10 + 1) * 50;
                    // Stepping up from v costs 50 per started ten of v + 1: from 8 it costs 50,
                    // from 18 it costs 100.
                    if (pendingCost + cost <= credits) {
                        menuState[menuState[0]] += 2;
                        pendingCost += cost;
                    }
                }
                if (key == 1 && menuState[menuState[0]] > 0 && menuState[menuState[0]] > squad[7][3 + menuState[0] - 1]) {
                    // The refund uses the value before lowering, so from 20 it returns 100, the
                    // cost of going from 18 to 20.
                    int refund = ((menuState[menuState[0]] - 1) / 10 + 1) * 50;
                    pendingCost -= refund;
                    menuState[menuState[0]] -= 2;
                }
                // Only screen 29 with something to pay enters the prompt; on screen 22 fire
                // reaches the menu's fire record.
                if ((key == 16 || key == 64) && pendingCost > 0 && screen == 29) {
                    menuState[15] = 1;
                    handled = true;
                }
            } else {
                if (key == 2 || key == 1) {
                    // Left and right toggle the prompt between 1 and 2.
                    menuState[15] = 1 + (menuState[15] & 1);
                }
                if (key == 32) {
                    menuState[15] = 0;
                    handled = true;
                }
                // Fire with state 2 consumes the key, while state 1 lets it reach the menu's fire
                // record; both close the prompt.
                if (key == 16 || key == 64) {
                    if (menuState[15] == 2) {
                        handled = true;
                    }
                    menuState[15] = 0;
                }
            }
            animating = 1;
        }
        // Back on menu 9 while the game is paused opens menu 42.
        if (screen == 9 && key == 32) {
            if (GameEngine.gameState == GameEngine.PAUSED) {
                loadSequence(42, 0);
                handled = true;
            }
        }
        // Purchase screen: with screenValues[41] at 0 the squad row in screenValues[40] is chosen,
        // at 1 the yes/no prompt in screenValues[42] shows. Yes writes the player and its stats
        // into that row, charges the price, saves and opens menu 30 with the row blinking for 2.5
        // seconds.
        if (screen == 32 && key > 0) {
            animating = 1;
            if (screenValues[41] == 0) {
                loadPlayer(screenValues[10 + screenValues[0]]);
                if (playerStats[1] > 0) {
                    if (key == 4) {
                        screenValues[40]--;
                    }
                    if (key == 8) {
                        screenValues[40]++;
                    }
                    // Keeps the row in 1 to 6 with wrap-around: 0 becomes 6 and 7 becomes 1. Only
                    // players with a nonzero group may move, so a group 0 player keeps row 0 from
                    // the shop.
                    screenValues[40] = 1 + (screenValues[40] - 1 + 7 - 1) % 6;
                }
                if (key == 16 || key == 64) {
                    screenValues[41] = 1;
                    screenValues[42] = 1;
                    handled = true;
                }
            } else if (screenValues[41] == 1) {
                if (key == 1) {
                    screenValues[42]--;
                }
                if (key == 2) {
                    screenValues[42]++;
                }
                // Masking with 1 makes left and right toggle between 0 and 1.
                screenValues[42] &= 1;
                if (key == 32) {
                    screenValues[41] = 0;
                    handled = true;
                }
                if (key == 16 || key == 64) {
                    if (screenValues[42] == 0) {
                        screenValues[41] = 0;
                        handled = true;
                    } else {
                        int slot = screenValues[40];
                        int playerId = screenValues[10 + screenValues[0]];
                        squad[slot][0] = playerId;
                        screenValues[55] = slot;
                        loadPlayer(playerId);
                        for (int stat = 1; stat <= 7; stat++) {
                            squad[slot][stat] = playerStats[stat];
                        }
                        messageUntil = now() + 2500L;
                        credits += -screenValues[20 + screenValues[0]];
                        saveState();
                        loadSequence(30, 0);
                        handled = true;
                    }
                }
            }
        }
        // Shop: screenValues[1] is 0 while browsing the five entries, 2 while the
        // not-enough-credits message shows and 1 in the buy prompt. Entries priced 0 or -1 ignore
        // fire apart from consuming it.
        if (screen == 31 && key > 0) {
            animating = 1;
            if (screenValues[1] == 0) {
                if (key == 4) {
                    screenValues[0]--;
                }
                if (key == 8) {
                    screenValues[0]++;
                }
                // Five shop entries. This wraps -1 to 4 and 5 to 0. Ids are at screenValues[10+i] and
                // prices at screenValues[20+i].
                screenValues[0] = (screenValues[0] + 5) % 5;
                loadPlayer(screenValues[10 + screenValues[0]]);
                // The purchase screen's starting row: 1 for players with a nonzero group, 0
                // otherwise.
                screenValues[40] = 0;
                if (playerStats[1] > 0) {
                    screenValues[40] = 1;
                }
                if (key == 16 || key == 64) {
                    int price = screenValues[20 + screenValues[0]];
                    if (price > 0) {
                        if (credits >= price) {
                            screenValues[1] = 1;
                            screenValues[2] = 1;
                        } else {
                            screenValues[1] = 2;
                        }
                    }
                    handled = true;
                }
            } else if (screenValues[1] == 2) {
                screenValues[1] = 0;
                handled = true;
            } else if (screenValues[1] == 1) {
                if (key == 1) {
                    screenValues[2]--;
                }
                if (key == 2) {
                    screenValues[2]++;
                }
                screenValues[2] &= 1;
                if (key == 32) {
                    screenValues[1] = 0;
                    handled = true;
                }
                // Fire on 'no' closes the prompt, while fire on 'yes' is left to the menu's fire
                // record.
                if ((key == 16 || key == 64) && screenValues[2] == 0) {
                    screenValues[1] = 0;
                    handled = true;
                }
            }
        }
        // Squad editor: up and down move screenValues[0] over rows 0 to 6, left and right replace
        // that row's player with the next default of the same kind, and fire opens the prompt in
        // menuState[100].
        if (screen == 24) {
            if (menuState[100] == 0) {
                if (key == 4 && screenValues[0] > 0) {
                    screenValues[0]--;
                }
                if (key == 8 && screenValues[0] < 6) {
                    screenValues[0]++;
                }
                if (key == 2 || key == 1) {
                    int currentId = screenValues[screenValues[0] + 1];
                    loadPlayer(currentId);
                    int statIsZero = playerStats[1] == 0 ? 1 : 0;
                    int pos;
                    // Finds the current player among the 16 defaults; one not found leaves pos at
                    // 16, which the modulo brings back into range.
                    for (pos = 0; pos < 16 && (teamData[defaultSquadOffset + pos] & 0xff) != currentId; pos++) {}
                    // step through the list to the next player of the same kind not already chosen
                    for (int tries = 0; tries < 16; tries++) {
                        if (key == 1) {
                            pos--;
                        }
                        if (key == 2) {
                            pos++;
                        }
                        pos = (pos + 16) % 16;
                        int candidate = teamData[defaultSquadOffset + pos] & 0xff;
                        loadPlayer(candidate);
                        // Accepts a candidate whose group is 0 exactly when the current player's
                        // is, and that is not already in rows 1 to 7. After 16 tries the row is
                        // left as it was.
                        if ((statIsZero == 0 || playerStats[1] == 0) && (statIsZero != 0 || playerStats[1] != 0)) {
                            int slot;
                            for (slot = 1; slot <= 7 && screenValues[slot] != candidate; slot++) {}
                            if (slot > 7) {
                                screenValues[screenValues[0] + 1] = candidate;
                                break;
                            }
                        }
                    }
                }
                if (key != 0) {
                    // Any key shows the card for one second, and drawSquadEditor fades it out.
                    messageUntil = now() + 1000L;
                    animating = 1;
                }
                if (key == 16 || key == 64) {
                    menuState[100] = 1;
                    handled = true;
                }
            } else {
                if (key == 2 || key == 1) {
                    menuState[100] = 1 + (menuState[100] & 1);
                }
                if (key == 32) {
                    menuState[100] = 0;
                    handled = true;
                }
                if (key == 16 || key == 64) {
                    if (menuState[100] == 2) {
                        handled = true;
                    }
                    menuState[100] = 0;
                }
            }
        }
        if (screen == 21 && key != 0) {
            // name entry: playerName[0] holds the length, letters run from 'A' to 'Z'
            if (key == 1 && playerName[0] > 1) {
                playerName[playerName[0] + 2 - 1] = 0;
                playerName[0]--;
            }
            // Right appends an 'A' up to 8 letters and left drops the last letter but keeps one.
            // Keys 4 and 8 step the last letter forward or back through A to Z with wrap-around,
            // so 'Z' plus one gives 'A'.
            if (key == 2 && playerName[0] < 8) {
                playerName[0]++;
                playerName[playerName[0] + 2 - 1] = 65;
            }
            if (key == 8) {
                playerName[playerName[0] + 2 - 1]--;
                if (playerName[playerName[0] + 2 - 1] < 65) {
                    playerName[playerName[0] + 2 - 1] = 90;
                }
            }
            if (key == 4) {
                playerName[playerName[0] + 2 - 1]++;
                if (playerName[playerName[0] + 2 - 1] > 90) {
                    playerName[playerName[0] + 2 - 1] = 65;
                }
            }
            animating = 1;
        }
        if (screen == 23) {
            if (key == 4 && menuState[0] > 0) {
                menuState[0]--;
            }
            if (key == 8 && menuState[0] < 7) {
                menuState[0]++;
            }
        }
        // The line-up screens of modes 18 and 34 edit slots 2 and 3 only, and left and right pick
        // the next squad player not already in those slots.
        if ((screen == 33 || screen == 35) && key > 0) {
            if (key == 4 && menuState[149] == 3) {
                menuState[149] = 2;
            }
            if (key == 8 && menuState[149] == 2) {
                menuState[149] = 3;
            }
            if (key == 2 || key == 1) {
                int playerId = lineups[0][menuState[149]];
                int row;
                // After the current player's row is found, the tries walk rows 1 to 6 with (row +
                // 5) % 6 + 1, so right from 6 reaches 1 and left from 1 reaches 6. The current
                // player is skipped because it sits in slot 2 or 3.
                for (row = 0; row < 8 && squad[row][0] != playerId; row++) {}
                for (int tries = 0; tries < 7; tries++) {
                    playerId = squad[row][0];
                    if (playerId != lineups[0][2] && playerId != lineups[0][3]) {
                        break;
                    }
                    row++;
                    if (key == 1) {
                        row -= 2;
                    }
                    row = (row + 5) % 6 + 1;
                }
                lineups[0][menuState[149]] = playerId;
            }
            menuState[148] = lineups[0][menuState[149]];
            animating = 1;
        }
        if (screen == 15 && (key == 1 || key == 2)) {
            // the two sides may not pick the same team
            do {
                if (key == 1) {
                    menuState[activeRow]--;
                } else {
                    menuState[activeRow]++;
                }
                // Teams wrap between 15 and 0, and the loop repeats while both sides hold the same
                // team.
                menuState[activeRow] = (menuState[activeRow] + 16) % 16;
            } while (menuState[activeRow] == menuState[(activeRow + 1) & 1]);
            animating = 1;
            handled = true;
        }
        // Venues 0 to highestVenue inclusive can be chosen.
        if (screen == 25 && key > 0 && (key == 16 || key == 64) && menuState[0] <= highestVenue) {
            handleEvent(25, 3);
            loadSequence(26, 0);
            animating = 1;
            handled = true;
        }
        // Line-up editors of menus 16 and 17: left and right cycle through the side's 16 players,
        // slot 0 accepts only a group 0 player and slots 1 to 3 only others, and players already
        // in slots 1 to 3 are skipped. Up and down move the slot between 0 and 3.
        if ((screen == 16 || screen == 17) && key > 0) {
            int team = 0;
            if (screen == 17) {
                team = 1;
            }
            if (key == 2 || key == 1) {
                int playerId = lineups[team][menuState[149]];
                int first = teamIds[team] * 16;
                int last = first + 16 - 1;
                int duplicate;
                int allowed;
                do {
                    duplicate = 0;
                    allowed = 1;
                    if (key == 2) {
                        if (++playerId > last) {
                            playerId = first;
                        }
                    } else if (--playerId < first) {
                        playerId = last;
                    }
                    loadPlayer(playerId);
                    if (menuState[149] == 0 && playerStats[1] != 0) {
                        allowed = 0;
                    }
                    if (menuState[149] > 0 && playerStats[1] == 0) {
                        allowed = 0;
                    }
                    // The duplicate check stops at the first slot holding -1.
                    for (int slot = 1; slot < 4 && lineups[team][slot] >= 0; slot++) {
                        if (lineups[team][slot] == playerId) {
                            duplicate = 1;
                        }
                    }
                } while (duplicate != 0 || allowed == 0);
                lineups[team][menuState[149]] = playerId;
                menuState[148] = playerId;
                animating = 1;
                return true;
            }
            if (key == 4) {
                menuState[149]--;
                if (menuState[149] < 0) {
                    menuState[149] = 0;
                }
                menuState[148] = lineups[team][menuState[149]];
                animating = 1;
                handled = true;
            }
            if (key == 8 && menuState[149] < 3) {
                menuState[149]++;
                menuState[148] = lineups[team][menuState[149]];
                animating = 1;
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Resets the clip to the screen and sets panelHeight, the top edge the list panels move panelY
     * to.
     */
    private static void layoutPanel(Graphics graphics, int mode) {
        graphics.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        int spare = fontHeights[2] - fontDescents[2] + 8;
        if (52 > spare) {
            int none = 0;
        } else {
            spare -= 52;
        }
        // the panel height stays fixed whatever the font needs
        panelHeight = 52;
    }

    /**
     * Draws the custom part of an entry or item for known screen and action pairs and returns 1
     * when paint should skip its own label; each helper adds 0 or 1 and the sum is capped at 1.
     * Selected rows of the listed menus get the highlight bar, and action 53 on menu 42 shows a
     * blinking message box while messageUntil is set.
     */
    private static int drawItem(Graphics graphics, int screen, int item, int label, int x, int y, boolean selected) {
        int drawn = 0;
        // Action 40 writes the venue's name from optionLists[7], bottom-aligned at the row
        // position, on any screen.
        if (item == 40) {
            graphics.setColor(0);
            graphics.setFont(font);
            graphics.drawString(StringTables.optionLists[7][GameEngine.readByte(teamData, venueOffset + venueIndex * 4)], x, y, Graphics.HCENTER | Graphics.BOTTOM);
        }
        if (screen == 30 && item == 35) {
            drawn += drawPurchasePanel(graphics, screen, item, label, x, y, selected);
        }
        if (screen == 31 && item == 36) {
            drawn += drawShopList(graphics, screen, item, label, x, y, selected);
        }
        if (screen == 32 && item == 37) {
            drawn += drawPurchasePanel(graphics, screen, item, label, x, y, selected);
        }
        if (item == 23) {
            drawn += drawValueRow(graphics, screen, item, label, x, y, selected);
        }
        if (screen == 16 && item == 17) {
            drawn += drawLineupPanel(graphics, screen, item, label, x, y, selected);
        }
        if (screen == 17 && item == 18) {
            drawn += drawLineupPanel(graphics, screen, item, label, x, y, selected);
        }
        if (screen == 33 && item == 17) {
            drawn += drawLineupPanel(graphics, screen, item, label, x, y, selected);
        }
        if (screen == 35 && item == 17) {
            drawn += drawLineupPanel(graphics, screen, item, label, x, y, selected);
        }
        if ((screen == 26 || screen == 25) && item != 0) {
            drawn += drawVenuePanel(graphics, screen, item, label, x, y, selected);
        }
        if (screen == 15 && (item == 15 || item == 16)) {
            drawn += drawTeamChoice(graphics, screen, item, label, x, y, selected);
        }
        if (screen == 19 && item == 21) {
            drawn += drawSummaryPanel(graphics, screen, item, label, x, y, selected);
        }
        if (screen == 21 && item == 24) {
            drawn += drawEditPanel(graphics, screen, item, label, x, y, selected);
        }
        if (screen == 22 && item == 25) {
            drawn += drawEditPanel(graphics, screen, item, label, x, y, selected);
        }
        if (screen == 29 && item == 34) {
            drawn += drawEditPanel(graphics, screen, item, label, x, y, selected);
        }
        if (screen == 23 && item == 26) {
            drawn += drawSquadList(graphics, screen, item, label, x, y, selected);
        }
        if (screen == 24 && item == 28) {
            drawn += drawSquadEditor(graphics, screen, item, label, x, y, selected);
        }
        if (screen == 37 && item == 39) {
            drawn += drawVenueBracket(graphics, screen, item, label, x, y, selected);
        }
        if (screen == 40) {
            drawn += drawResultsPanel(graphics, screen, item, label, x, y, selected);
        }
        if (screen == 41) {
            drawn += drawRecordsPanel(graphics, screen, item, label, x, y, selected);
        }
        if (screen == 18 && item == 20) {
            drawn += drawTeamSwap(graphics, screen, item, label, x, y, selected);
        }
        if (selected && (screen == 0 || screen == 1 || screen == 2 || screen == 3 || screen == 4 || screen == 5 || screen == 8 || screen == 9 || screen == 26
                || screen == 28 || screen == 42)) {
            drawSelectionBar(graphics, screen, item, label, x, y, selected);
        }
        if (screen == 42 && item == 53 && messageUntil > 0L) {
            int textW = measureBlock(0, getItemOffset(96, 0));
            int boxH = fontHeights[0] + fontDescents[0] + 2;
            int left = FIFAStreet2.screenWidth / 2 - textW / 2 - 8;
            int right = FIFAStreet2.screenWidth / 2 + textW / 2 + 8;
            drawFrame(graphics, left, centerY - boxH / 2 - 8, right, centerY + boxH / 2 + 8);
            selectPalette(graphics, 0, 16777215);
            // blink the message
            if (now() % 300L < 150L) {
                // The message shows for 150 ms of every 300, and setting animating keeps frames
                // coming while it runs.
                drawCasedText(graphics, textScratch, 0, copyString(0, 96), FIFAStreet2.screenWidth / 2, centerY, Graphics.HCENTER | Graphics.VCENTER);
            }
            animating = 1;
        }
        if (drawn > 1) {
            drawn = 1;
        }
        return drawn;
    }

    /**
     * Draws one team spinner, in the top half of the panel for item 15 and the bottom half for
     * item 16: a banner with the country name and average rating, then three flags with the
     * current one framed and arrows when selected.
     */
    private static int drawTeamChoice(Graphics g, int screen, int item, int label, int x, int y, boolean selected) {
        int border = iconFrames[10][0] & 255;
        showOptionArrows = false;
        // textY is reset to the panel top, so the two halves do not depend on what was drawn
        // before.
        textY = panelY;
        if (item == 16) {
            textY += panelClipHeight / 2;
        }

        int halfTop = textY;
        int bandY = halfTop + 5;
        g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        g.setColor(9177088);
        g.drawLine(panelX - 5, bandY - 2, panelRight, bandY - 2);
        g.drawLine(panelX - 5, bandY - 1, panelRight, bandY - 1);
        g.drawLine(panelX - 5, bandY + 19 - 1, panelRight - 6, bandY + 19 - 1);
        g.drawLine(panelX - 5, bandY + 19, panelRight - 5, bandY + 19);
        drawTiledStrip(g, icons[6], iconFrames[6], 4, 0, 1, 2, panelX - 5, panelRight, bandY, false);
        int team = menuState[0];
        if (item == 16) {
            team = menuState[1];
        }
        // Each team covers 16 player records of 8 bytes, so a team begins 128 bytes per team past
        // playerOffset. For example, team 2 begins at playerOffset + 256.
        int recordPos = playerOffset + team * 16 * 8;

        // average of the 16 ratings read from this team's 8-byte records
        int rating = 0;
        for (int record = 0; record < 16; record++) {
            // The rating sits at byte 2 of each record. Stepping +2 and then +6 leaves the
            // cursor on the next record boundary.
            recordPos += 2;
            rating += GameEngine.readByte(teamData, recordPos);
            recordPos += (8 - 2);
        }

        // The rating averages raw stat 2 of the 16 records, the value loadPlayer caps at 99 for a
        // single player; no cap is applied here.
        rating /= 16;

        int rightCapWidth = iconFrames[6][8];
        drawValueLabel(g, team, panelX + 2,
                panelRight - (4 + rightCapWidth), bandY + 9, 0, rating);
        // Three cells of flag width + 8 are centred, so the first starts 3 * width / 2 + 8 left of
        // the screen centre.
        int swatchX = ((FIFAStreet2.screenWidth / 2) - (((iconFrames[5][0] & 255) * 3) / 2)) - 8;
        // The flag frame sits below the banner, a third of the way down the space left in this
        // half.
        int frameTop = (bandY + 18)
                + ((textY + (panelClipHeight / 2) - halfTop - (iconFrames[5][1] & 255) - border * 2) / 3);
        int frameRight = swatchX + (iconFrames[5][0] & 255) * 3 + 16 + border;
        int frameLeft = swatchX - border;
        drawFrame(g, frameLeft, frameTop, frameRight, frameTop + (iconFrames[5][1] & 255)
                + border * 2);
        int swatchY = frameTop + border;
        drawSwatches(g, swatchX, swatchY, (iconFrames[5][0] & 255) + 8, team, teamData, teamCountryOffset,
                16, selected);
        if (selected) {
            drawArrows(g, frameLeft, frameRight, swatchY
                    + (iconFrames[5][1] & 255) / 2, Graphics.VCENTER);
        }

        return 1;
    }

    /**
     * Draws one side's line-up: a banner with the team and average rating, a card for
     * menuState[148] and four player rows with slot menuState[149] selected.
     */
    private static int drawLineupPanel(Graphics g, int screen, int item, int label, int x, int y, boolean selected) {
        int side = 0;
        if (item == 18) {
            side = 1;
        }

        int playerIconHeight = 56;
        int labelHeight = font.getHeight() + 5;
        int rowHeight = font.getHeight() + 2;
        int spreadDivisor = 20;
        // Spare height is shared out in twentieths: 6 above the banner, 4 below it and 4 between
        // card and rows. With panelClipHeight 200 and a 12-pixel font the spare is 47, giving 14,
        // 9 and 9 pixels.
        int offset = panelClipHeight - 18 - labelHeight - playerIconHeight - rowHeight * 4 - 6;
        if (offset < 0) {
            offset = 0;
        }

        // share the spare height out between the sections
        int bandY = panelY + offset * 6 / spreadDivisor;
        int cardTop = bandY + 18 + offset * 4 / spreadDivisor;
        int nameBottom = cardTop + labelHeight;
        int rowsTop = (nameBottom + playerIconHeight)
            + (offset * 4 / spreadDivisor);
        int rowSpacing = rowHeight + 2;

        g.setClip(panelX, panelY, panelWidth, panelClipHeight);
        g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        g.setColor(9177088);
        g.drawLine(panelX - 5, bandY - 2, panelRight, bandY - 2);
        g.drawLine(panelX - 5, bandY - 1, panelRight, bandY - 1);
        g.drawLine(panelX - 5, bandY + 18, panelRight - 6, bandY + 18);
        g.drawLine(panelX - 5, bandY + 18 + 1, panelRight - 5, bandY + 18 + 1);
        drawTiledStrip(g, icons[6], iconFrames[6], 4, 0, 1, 2,
                panelX - 2, panelRight, bandY, false);

        int labelType = 0;
        // Modes above 1 label the banner with the player's own team name instead of the country.
        if (gameMode > 1) {
            labelType = 1;
        }
        drawValueLabel(g, teamIds[side], panelX + 12 + 3, panelRight - 12, bandY + 9, labelType,
                averageRating(lineups[side][0], lineups[side][1],
                        lineups[side][2], lineups[side][3]));

        drawCardSlot(g, menuState[148], panelX + 12, panelWidth - 24, cardTop, nameBottom,
                nameBottom + playerIconHeight, -1, 2236962, 10066295, 12303257);
        drawLineupRows(g, side, menuState[149], panelX + 12, panelWidth - 24,
                rowsTop, rowSpacing, rowHeight, 3, true);
        int rdiffer = 0;
        if (gameMode > 1) {
            rdiffer = 2;
        }
        // With gameMode above 1 no value of menuState[149] makes both flags true. With gameMode 1 or
        // below, values 1 and 2 make both true.
        drawClipOverlay(g, menuState[149] < 3,
                menuState[149] > rdiffer);

        return 1;
    }

    /**
     * Shows both teams' flags and names in one frame and a second frame with two toggle icons, the
     * whole block centred on centerY.
     */
    private static int drawTeamSwap(Graphics g, int screen, int item, int label, int x, int y, boolean selected) {
        int paddingY = 10;
        paddingY += (iconFrames[10][0] & 255);
        int toggleHeight = iconFrames[11][1];
        int gap = 8;
        int boxWidth = iconFrames[5][0];
        int labelHeight = fontHeights[0] + 4;
        int contentWidth = (iconFrames[5][0] & 255) * 3;
        int frameWidth = contentWidth + paddingY * 2;
        int frameHeight = (iconFrames[5][1] & 255) + paddingY * 2 + labelHeight
                + paddingY;
        int boxX = ((FIFAStreet2.screenWidth / 2) - (contentWidth / 2));
        // Centres the whole block (frame, gap, toggle, gap) on centerY.
        int frameY = (centerY - ((frameHeight + gap + toggleHeight + gap) / 2));
        int frameLeft = boxX - paddingY;
        drawFrame(g, frameLeft, frameY, frameLeft + frameWidth, frameY + frameHeight);
        frameY += paddingY;
        GameUtil.drawFrameBytes(g, icons[5], iconFrames[5], teamData[teamCountryOffset
                + teamIds[0]], boxX, frameY, 4, 0);
        GameUtil.drawFrameBytes(g, icons[5], iconFrames[5], teamData[teamCountryOffset
                + teamIds[1]], boxX + (iconFrames[5][0] & 255) * 2, frameY, 4, 0);
        g.setColor(0);
        g.drawRect(boxX, frameY, iconFrames[5][0] - 1,
                iconFrames[5][1] - 1);
        g.drawRect(boxX + (iconFrames[5][0] & 255) * 2, frameY,
                iconFrames[5][0] - 1, iconFrames[5][1] - 1);
        g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        int labelY = frameY + (iconFrames[5][1] & 255) + paddingY;
        int labelCenterY = labelY + labelHeight / 2;
        g.setColor(13421755);
        g.fillRect(boxX, labelY, boxWidth, labelHeight);
        g.fillRect(boxX + (iconFrames[5][0] & 255) * 2, labelY, boxWidth, labelHeight);
        g.setColor(0);
        g.setFont(font);
        g.drawString(
                StringTables.optionLists[5][teamData[teamCountryOffset + teamIds[0]]], (boxX
                        + boxWidth / 2 - font.stringWidth(StringTables.optionLists[5][teamData[teamCountryOffset
                        + teamIds[0]]]) / 2),
                labelCenterY - font.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        g.drawString(
                StringTables.optionLists[5][teamData[teamCountryOffset + teamIds[1]]], (boxX
                        + boxWidth / 2 + (iconFrames[5][0] & 255) * 2 - font
                        .stringWidth(StringTables.optionLists[5][teamData[teamCountryOffset
                        + teamIds[1]]]) / 2),
                labelCenterY - font.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        // The toggle frame starts gap pixels below the first one.
        frameY += frameHeight + gap - paddingY;
        drawFrame(g, frameLeft, frameY, frameLeft + frameWidth, frameY + toggleHeight + gap);
        frameY += 4;
        drawArrows(g, frameLeft, frameLeft + frameWidth, frameY + toggleHeight / 2, Graphics.VCENTER);
        // 1 when menuState[0] is even and 0 when it is odd. The second icon always shows the
        // other frame.
        int toggleFrame = 1 & (menuState[0] + 1);
        boxX += (iconFrames[5][0] & 255) / 2;
        int secondX = boxX + (iconFrames[5][0] & 255) * 2;
        GameUtil.drawFrameBytes(g, icons[11], iconFrames[11], toggleFrame, boxX,
                frameY, 4, Graphics.HCENTER);
        GameUtil.drawFrameBytes(g, icons[11], iconFrames[11], 1 & (toggleFrame + 1),
                secondX, frameY, 4, Graphics.HCENTER);
        return 1;
    }

    /**
     * Friendly venue chooser: three venue flags in a frame with arrows, then a second frame with
     * the venue's two texts picked by matchSetup[6].
     */
    private static int drawSummaryPanel(Graphics g, int screen, int item, int label, int x, int y, boolean selected) {
        int border = (iconFrames[10][0] & 255);
        int gap = 8;
        int frameWidth = (iconFrames[5][0] & 255) * 3;
        frameWidth += 8 * 2 + border * 2;
        int frameHeight = (iconFrames[5][1] & 255) + border * 2;
        int swatchX = ((FIFAStreet2.screenWidth / 2) - (((iconFrames[5][0] & 255) * 3) / 2)) - 8;
        int frameY = centerY - (frameHeight + 4);
        int venue = menuState[0];
        int frameLeft = swatchX - border;
        drawFrame(g, frameLeft, frameY, frameLeft + frameWidth, frameY + frameHeight);
        drawSwatches(g, swatchX, frameY + border, (iconFrames[5][0] & 255) + 8,
                venue, teamData, friendlyVenueOffset, 10, true);
        drawArrows(g, frameLeft, frameLeft + frameWidth, frameY + border
                + (iconFrames[5][1] & 255) / 2, Graphics.VCENTER);
        showOptionArrows = false;
        frameY += 2 * frameHeight + gap - frameHeight;
        drawFrame(g, frameLeft, frameY, frameLeft + frameWidth, frameY + frameHeight);
        frameY += frameHeight / 2;
        g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        // fillMatchSetup has to run before matchSetup[6] is read below.
        fillMatchSetup();
        g.setColor(0);
        g.setFont(font);
        g.drawString(
                StringTables.optionLists[4][matchSetup[6]], (frameLeft
                        + frameWidth / 2 - font.stringWidth(StringTables.optionLists[4][matchSetup[6]]) / 2),
                frameY, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString(
                StringTables.optionLists[6][matchSetup[6]], (frameLeft
                        + frameWidth / 2 - font.stringWidth(StringTables.optionLists[6][matchSetup[6]]) / 2),
                frameY, Graphics.TOP | Graphics.LEFT);
        return 1;
    }

    private static int drawValueRow(Graphics g, int screen, int item, int label, int x, int y, boolean selected) {
        // Rewrites the shared panel geometry to a 50/512 inset on each side, for example 17 pixels
        // on a 176-wide screen. Later draws that read panelX, panelRight or panelWidth see
        // these values.
        panelX = (FIFAStreet2.screenWidth * 50) / 512;
        panelRight = FIFAStreet2.screenWidth - panelX;
        panelWidth = panelRight - panelX;
        g.setClip(panelX, panelY, panelWidth, panelClipHeight);
        g.drawImage(icons[12], (FIFAStreet2.screenWidth / 2), centerY, Graphics.HCENTER | Graphics.VCENTER);
        // The bands reach iconFrames[6][8] - 2 pixels past the panel on each side.
        int bandOverhang = -2 + (iconFrames[6][8]);

        int row1Y = centerY - 9 - 8 - 18;
        int row2Y = centerY + 9 + 8 + 1;
        g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        g.setColor(9177088);
        g.drawLine(panelX - bandOverhang, row1Y - 2, panelRight + bandOverhang, row1Y - 2);
        g.drawLine(panelX - bandOverhang, row1Y - 1, panelRight + bandOverhang, row1Y - 1);
        g.drawLine(panelX - bandOverhang, row1Y + 18, panelRight + bandOverhang, row1Y + 18);
        g.drawLine(panelX - bandOverhang, row1Y + 18 + 1, panelRight + bandOverhang, row1Y + 18 + 1);
        drawTiledStrip(g, icons[6], iconFrames[6], 4, 0, 1, 2, panelX
                - bandOverhang, panelRight + bandOverhang, row1Y, false);
        // Side 0's banner uses label type 1 and side 1's type 2 in modes above 1; otherwise both
        // show the country.
        int labelType = 0;
        if (gameMode > 1) {
            labelType = 1;
        }
        int headerValue = averageRating(lineups[0][0], lineups[0][1],
                lineups[0][2], lineups[0][3]);
        drawValueLabel(g, teamIds[0], panelX + 2, panelRight - 2, row1Y + 9, labelType,
                headerValue);
        g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        g.setColor(9177088);
        g.drawLine(panelX - bandOverhang, row2Y - 2, panelRight + bandOverhang, row2Y - 2);
        g.drawLine(panelX - bandOverhang, row2Y - 1, panelRight + bandOverhang, row2Y - 1);
        g.drawLine(panelX - bandOverhang, row2Y + 18, panelRight + bandOverhang, row2Y + 18);
        g.drawLine(panelX - bandOverhang, row2Y + 18 + 1, panelRight + bandOverhang, row2Y + 18 + 1);
        drawTiledStrip(g, icons[6], iconFrames[6], 4, 0, 1, 2, panelX
                - bandOverhang, panelRight + bandOverhang, row2Y, false);
        labelType = 0;
        if (gameMode > 1) {
            labelType = 2;
        }
        headerValue = averageRating(lineups[1][0], lineups[1][1],
                lineups[1][2], lineups[1][3]);
        drawValueLabel(g, teamIds[1], panelX + 2, panelRight - 2, row2Y + 9, labelType,
                headerValue);
        // Returns 0, so paint still draws its default label for this entry.
        return 0;
    }

    /**
     * Draws the venue's cup bracket: four first-round slots down the left third, two second-round
     * slots in the middle and the final on the right, with two header strips whose labels follow
     * the venue status.
     */
    private static int drawVenueBracket(Graphics g, int screen, int item, int label, int x, int y, boolean selected) {
        g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        int left = panelX;
        int right = panelRight;
        // column1 lies one third and column3 two thirds of the way across the panel.
        int column1 = left + (right - left) / 3;
        int column3 = right - (right - left) / 3;
        int top = 0;
        // With screenHeight 208 and a 13-pixel font, bottom is 195, a quarter 48, the middle 97
        // and three quarters 146.
        int bottom = FIFAStreet2.screenHeight - font.getHeight();
        int middleY = bottom / 2;
        int quarterY = bottom / 4;
        int threeQuarterY = 3 * bottom / 4;
        int venue = venueIndex;
        int slotH = quarterY - top;
        int firstLabelId = -1;
        int secondLabelId = -1;
        // Only kinds 0, 1 and 2 set label ids. Both ids are read as uiLabels indices below, so
        // venueStatus[venueIndex] has to be one of these.
        if (venueStatus[venue] == 0) {
            firstLabelId = 99;
            secondLabelId = 100;
        }
        if (venueStatus[venue] == 1) {
            firstLabelId = 101;
            secondLabelId = 102;
        }
        if (venueStatus[venue] == 2) {
            firstLabelId = 103;
            secondLabelId = 104;
        }
        int labelRight = FIFAStreet2.screenWidth - 10;

        g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        g.setColor(9177088);
        g.drawLine(labelRight - font.stringWidth(StringTables.uiLabels[firstLabelId]), 14,
                FIFAStreet2.screenWidth, 14);
        g.drawLine(labelRight - font.stringWidth(StringTables.uiLabels[firstLabelId]), 15,
                FIFAStreet2.screenWidth, 15);
        g.drawLine(labelRight - font.stringWidth(StringTables.uiLabels[firstLabelId]), 34,
                FIFAStreet2.screenWidth, 34);
        g.drawLine(labelRight - font.stringWidth(StringTables.uiLabels[firstLabelId]), 35,
                FIFAStreet2.screenWidth, 35);
        drawTiledStrip(g, icons[6], iconFrames[6], 4, 4, 1, -1,
                labelRight - font.stringWidth(StringTables.uiLabels[firstLabelId]),
                FIFAStreet2.screenWidth, 16, true);

        g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        g.setColor(9177088);
        g.drawLine(labelRight - font.stringWidth(StringTables.uiLabels[secondLabelId]), 34,
                FIFAStreet2.screenWidth, 34);
        g.drawLine(labelRight - font.stringWidth(StringTables.uiLabels[secondLabelId]), 35,
                FIFAStreet2.screenWidth, 35);
        g.drawLine(labelRight - font.stringWidth(StringTables.uiLabels[secondLabelId]), 54,
                FIFAStreet2.screenWidth, 54);
        g.drawLine(labelRight - font.stringWidth(StringTables.uiLabels[secondLabelId]), 55,
                FIFAStreet2.screenWidth, 55);
        drawTiledStrip(g, icons[6], iconFrames[6], 4, 4, 1, -1,
                labelRight - font.stringWidth(StringTables.uiLabels[secondLabelId]),
                FIFAStreet2.screenWidth, 36, true);

        g.setColor(16777215);
        g.setFont(font);
        g.drawString(
                StringTables.uiLabels[firstLabelId],
                (FIFAStreet2.screenWidth),
                16 + (18 - font.getHeight()) / 2,
                Graphics.RIGHT | Graphics.TOP);
        g.drawString(
                StringTables.uiLabels[secondLabelId],
                (FIFAStreet2.screenWidth),
                36 + (18 - font.getHeight()) / 2,
                Graphics.RIGHT | Graphics.TOP);

        // Four first-column slots, each a quarter of the height. Slot entries are 4 bytes apart in
        // venueBrackets[venue], and only the first two bytes of each are read.
        drawBracketSlot(g, left, top,
                column1, quarterY, false, true,
                venueBrackets[venue][0],
                venueBrackets[venue][1],
                0);
        drawBracketSlot(g, left, quarterY,
                column1, middleY, false, true,
                venueBrackets[venue][4],
                venueBrackets[venue][5],
                0);
        drawBracketSlot(g, left, middleY,
                column1, threeQuarterY, false, true,
                venueBrackets[venue][8],
                venueBrackets[venue][9],
                0);
        drawBracketSlot(g, left, threeQuarterY,
                column1, bottom, false, true,
                venueBrackets[venue][12],
                venueBrackets[venue][13],
                0);

        // Each second-column slot spans from the middle of one first-round slot to the middle of
        // the next, centring it between the pair it follows.
        int firstMid = top + slotH / 2;
        int secondMid = quarterY + slotH / 2;
        int thirdMid = middleY + slotH / 2;
        int fourthMid = threeQuarterY + slotH / 2;
        g.setColor(16777215);
        g.drawRect(column1 - 1, firstMid, 1, slotH);
        g.drawRect(column1 - 1, thirdMid, 1, slotH);

        drawBracketSlot(g, column1, firstMid,
                column3, secondMid, true, true,
                venueBrackets[venue][16],
                venueBrackets[venue][17],
                1);
        drawBracketSlot(g, column1, thirdMid,
                column3, fourthMid, true, true,
                venueBrackets[venue][20],
                venueBrackets[venue][21],
                1);

        g.setColor(16777215);
        g.drawRect(column3 - 1, firstMid + slotH / 2, 1, slotH * 2);

        drawBracketSlot(g, column3, firstMid + slotH,
                right, secondMid + slotH, true, false,
                venueBrackets[venue][24],
                venueBrackets[venue][25],
                2);
        return 0;
    }

    /**
     * Draws the match result table: item 41 draws the frame and the two column heads, and items 41
     * to 45 each draw one row of two numbers.
     */
    private static int drawResultsPanel(Graphics g, int screen, int item, int label, int x, int y, boolean selected) {
        g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        int btnWidth = iconFrames[5][0] & 255;
        int rightEdge = panelX + panelWidth;
        int btn2X = rightEdge - 8 - btnWidth;
        int btn1X = btn2X - 8 - btnWidth;
        int left = panelX;
        int btnY = panelY;
        int rowStart = btnY + (iconFrames[5][1] & 255) + 8;
        // Five equal rows fill the space below the heads; with rowStart 60 and bottomEdge 160 each
        // row is 20 pixels.
        int rowHeight = (bottomEdge - rowStart) / 5;
        int rowEnd = rowStart + 5 * rowHeight;
        if (item == 41) {
            drawFrame(g, left, rowStart, rightEdge, rowEnd);
            if (gameMode == 1) {
                GameUtil.drawFrameBytes(g, icons[5], iconFrames[5], teamData[teamCountryOffset
                        + teamIds[0]], btn1X + 4, btnY + 4, 4, 0);
                GameUtil.drawFrameBytes(g, icons[5], iconFrames[5], teamData[teamCountryOffset
                        + teamIds[1]], btn2X + 4, btnY + 4, 4, 0);
                g.setColor(0);
                g.drawRect(btn1X + 4, btnY + 4, iconFrames[5][0] - 1,
                        iconFrames[5][1] - 1);
                g.drawRect(btn2X + 4, btnY + 4, iconFrames[5][0] - 1,
                        iconFrames[5][1] - 1);
            } else {
                // Outside mode 1 the heads show toggle frames 1 and 0 instead of flags.
                GameUtil.drawFrameBytes(g, icons[11], iconFrames[11], 1, btn1X
                        + (btn2X - btn1X) / 2 - 1, btnY
                        + (rowStart - btnY) / 2 - 1, 4, Graphics.HCENTER | Graphics.VCENTER);
                GameUtil.drawFrameBytes(g, icons[11], iconFrames[11], 0, btn2X
                        + (btn2X - btn1X) / 2 - 1, btnY
                        + (rowStart - btnY) / 2 - 1, 4, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        if (item >= 41 && item <= 45) {
            // Types 41 to 45 map to rows 0 to 4. matchStats holds two values per row, at row*2
            // and row*2 + 1.
            int row = item - 41;
            int rowY = rowStart + row * rowHeight + rowHeight / 2;
            textX = left + 8;
            textY = rowY - fontHeights[0] / 2;
            drawCasedText(g, textScratch, 0, writeNumber(matchStats[row * 2
                    + 0], 0, 0, false, false), btn1X + 4 + btnWidth / 2, rowY, Graphics.HCENTER | Graphics.VCENTER);
            drawCasedText(g, textScratch, 0, writeNumber(matchStats[row * 2
                    + 1], 0, 0, false, false), btn2X + 4 + btnWidth / 2, rowY, Graphics.HCENTER | Graphics.VCENTER);
        }
        return 0;
    }

    /**
     * Draws the points table for items 46 to 50 from screenValues[100] on, two numbers per row;
     * item 46 also draws the frame and the footer with the total in screenValues[110].
     */
    private static int drawRecordsPanel(Graphics g, int screen, int item, int label, int x, int y, boolean selected)
    {
        g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        int swatchWidth = iconFrames[5][0] & 0xFF;
        int right = panelX + panelWidth;
        int secondColumn = right - 8 - swatchWidth;
        int firstColumn = secondColumn - 8 - ((iconFrames[5][0] & 0xFF) * 2) / 3;
        int left = panelX;
        int top = panelY;
        int listBottom = bottomEdge - swatchWidth - 8;
        int bottom = bottomEdge;
        // Rows share the space above the footer, which is a swatch width plus 8 tall.
        int rowHeight = (listBottom - top) / 5;
        int frameBottom = top + 5 * rowHeight;
        int footerTop = frameBottom + 2;
        if (item == 46) {
            drawFrame(g, left, top, right, frameBottom);
        }
        if (item >= 46 && item <= 50) {
            int row = item - 46;
            int rowY = top + row * rowHeight + rowHeight / 2;
            textX = left + 8;
            textY = rowY - font.getHeight() / 2;
            drawCasedText(g, textScratch, 0, writeNumber(screenValues[100 + (row << 1)], 0, 0, false, false), firstColumn + 4 + swatchWidth / 2, rowY, Graphics.HCENTER | Graphics.VCENTER);
            drawCasedText(g, textScratch, 0, writeNumber(screenValues[100 + (row << 1) + 1], 0, 0, false, false), secondColumn + 4 + swatchWidth / 2, rowY, Graphics.HCENTER | Graphics.VCENTER);
        }
        if (item == 46) {
            drawFrame(g, left, footerTop, right, bottom);
            g.setColor(0);
            g.setFont(font);
            g.drawString(StringTables.uiLabels[85], left + 8, footerTop + (bottom - footerTop) / 2 - font.getHeight() / 2, Graphics.LEFT | Graphics.TOP);
            drawCasedText(g, textScratch, 0, writeNumber(screenValues[110], 0, 0, false, false), right - 8, footerTop + (bottom - footerTop) / 2 + 1, Graphics.RIGHT | Graphics.VCENTER);
        }
        return 0;
    }

    /**
     * Draws the attribute editor: a name strip, five attribute rows with bars and icons, and a
     * footer with credits and cost or the confirmation prompt.
     */
    private static int drawEditPanel(Graphics g, int screen, int item, int label, int x, int y, boolean selected)
    {
        byte arrowWidth = iconFrames[8][0];
        byte arrowHeight = iconFrames[8][1];
        int labelWidth = 0;
        // Row height is the tallest of the icon-bits height byte, the arrow height and 19.
        byte rowHeight = iconFrames[15][5];
        if (arrowHeight > rowHeight) {
            rowHeight = arrowHeight;
        }
        if (19 > rowHeight) {
            rowHeight = 19;
        }

        // The label column is as wide as the widest of the five labels in list 9.
        for (int entry = 0; entry < 5; ++entry) {
            int width = measureBlock(0, getSubEntry(9, entry));
            if (width > labelWidth) {
                labelWidth = width;
            }
        }

        int left = 2;
        int iconLeft = left + labelWidth + 2;
        int iconRight = iconLeft + iconFrames[15][4];
        int right = FIFAStreet2.screenWidth - 2;
        // barLeft works out to right - arrowWidth - 136 and barRight to right - arrowWidth - 2, a
        // 134-pixel span.
        int barLeft = right - arrowWidth * 2 - 4 - 134 + arrowWidth + 2;
        int barRight = right - arrowWidth - 2;
        int listTop = centerY - rowHeight * 5 / 2 - 12;
        int headerY = listTop - 18;
        int footerTop = listTop + rowHeight * 5 + 24;
        int footerBottom = footerTop + 18 + 2;
        g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        selectPalette(g, 0, 0x80808);
        drawTiledStrip(g, icons[6], iconFrames[6], 4, 0, 1, 2, left, right, headerY, false);
        int nameLength = playerName[0];
        // On the name screen the last letter blinks, hidden 250 ms of every 500.
        if (screen == 21 && now() % 500L < 250L) {
            --nameLength;
        }

        int nameY = headerY + (9 - fontHeights[0] / 2);
        drawCasedText(g, playerName, 2, nameLength, left + 10, nameY, Graphics.LEFT | Graphics.TOP);
        if (screen == 21) {
            // Markers above and below the last character while the name is edited
            int prevWidth = measureTextWidth(0, playerName, 2, playerName[0] - 1);
            // cursorX is the centre of the last letter: the width without it plus half the last
            // letter's own width.
            int cursorX = prevWidth + (measureTextWidth(0, playerName, 2, playerName[0]) - prevWidth) / 2 + (left + 10);
            if (playerName[0] == 1) {
                --cursorX;
            }

            int lowerY = nameY + fontHeights[0] + 1;
            nameY -= 2;
            g.setColor(0xffffff);
            for (int step = 4; step > 0; --step) {
                g.drawLine(cursorX - step + 1, nameY, cursorX + step, nameY);
                --nameY;
                g.drawLine(cursorX - step + 1, lowerY, cursorX + step, lowerY);
                ++lowerY;
            }
        }

        // fill light frame
        g.setColor(0xffffff);
        g.fillRect(left, footerTop, right - left, footerBottom - footerTop);

        // drawn texts
        if (menuState[15] == 0) {
            g.setColor(0);
            g.setFont(font);
            g.drawString(StringTables.uiLabels[68] + credits, 1, footerTop + (footerBottom - footerTop - font.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
            int pos = copyString(0, 70);
            if (screen == 21) {
                textScratch[pos++] = 48;
            } else {
                writeNumber(pendingCost, pos, 0, false, true);
            }

            g.setColor(0);
            g.setFont(font);
            g.drawString(StringTables.uiLabels[70] + pendingCost, 239, footerTop + (footerBottom - footerTop - font.getHeight()) / 2, Graphics.TOP | Graphics.RIGHT);
        } else {
            g.setColor(1254450);
            g.fillRect(left, footerTop, right - left, footerBottom - footerTop);
            g.setColor(0xffffff);
            g.setFont(font);
            int pos = copyString(0, 5);
            textScratch[pos++] = 32;
            writeNumber(pendingCost, pos, 0, false, false);
            g.drawString(StringTables.uiLabels[87] + ' ' + pendingCost, left + 10, footerTop + (footerBottom - footerTop) / 2 - font.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
            int choiceLabel = 33;
            if (menuState[15] == 1) {
                choiceLabel = 64;
            }

            int choiceWidth = font.stringWidth("\u662F");
            int noWidth = font.stringWidth("\u5426");
            if (noWidth > choiceWidth) {
                choiceWidth = noWidth;
            }

            int choiceX = right - 10 - arrowWidth - choiceWidth / 2;
            g.setColor(0xffffff);
            g.setFont(font);
            g.drawString(StringTables.uiLabels[choiceLabel], choiceX, footerTop + (footerBottom - footerTop) / 2 - font.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
            drawArrows(g, choiceX - choiceWidth / 2, choiceX + choiceWidth / 2, footerTop + (footerBottom - footerTop) / 2 - 1, Graphics.VCENTER);
        }

        // draw option list
        int selectedRow = menuState[0] - 1;
        int row = 0;
        int rowY = listTop + 4 + rowHeight / 2;
        while (row < 5) {
            // A value v gives a bar of v rounded down to even plus 3 per started ten above 1, so
            // 45 gives 44 + 12 = 56 pixels.
            int tens = (menuState[1 + row] - 1) / 10;
            if (tens < 0) {
                tens = 0;
            }
            int barWidth = menuState[1 + row] / 2 * 2 + tens * 3;

            // gradient bar: each narrower rectangle is drawn darker
            for (; barWidth > 0; barWidth--) {
                // Each pass narrows the rectangle and darkens the green, so the bar brightens
                // toward its right end; width 56 uses green 104 + 143 * 44 / 100 = 166.
                g.setColor(0, 104 + 143 * (barWidth * 100 / 127) / 100, 0);
                g.fillRect(barLeft + 3, rowY - 9 + 3, barWidth, 13);
            }

            GameUtil.drawFullImage(g, icons[16], barLeft, rowY, Graphics.LEFT | Graphics.VCENTER);
            if (row == selectedRow && menuState[15] == 0) {
                drawTiledStrip(g, icons[2], iconFrames[2], 4, -1, 0, -1, 0, iconLeft + 2, rowY - 1 - (iconFrames[2][1] & 0xFF) / 2, false);
            }

            GameUtil.drawFrameBytes(g, icons[15], iconFrames[15], 0, iconLeft + (iconRight - iconLeft) / 2, rowY, 4, Graphics.HCENTER | Graphics.VCENTER);
            if (row == selectedRow && menuState[15] == 0) {
                GameUtil.drawFrameBytes(g, icons[15], iconFrames[15], 1, iconLeft + (iconRight - iconLeft) / 2 - 2 - (iconFrames[15][0] & 0xFF) / 2, rowY - 2 - (iconFrames[15][1] & 0xFF) / 2, 4, Graphics.LEFT | Graphics.TOP);
            }

            setFontIndex(g, 0);
            selectPalette(g, 0, 0xffffff);
            if (row == selectedRow && menuState[15] == 0) {
                selectPalette(g, 0, 0x80808);
            }

            drawEntry(g, getSubEntry(9, row), left + 1, rowY, 6);

            // rowOrder[6] to rowOrder[10] are 6 to 10, so rows 0 to 4 show icon frames 6 to 10.
            int frame = rowOrder[row + 6];
            GameUtil.drawFrameBytes(g, icons[9], iconFrames[9], frame, iconLeft + (iconRight - iconLeft) / 2, rowY, 4, Graphics.HCENTER | Graphics.VCENTER);
            if (row == selectedRow && menuState[15] == 0) {
                drawArrows(g, barLeft + 2, barRight - 2, rowY, Graphics.VCENTER);
            }

            row++;
            rowY += rowHeight + 4;
        }

        // The overlay bands hint at attributes above and below the selected one.
        if ((screen == 22 || screen == 29) && menuState[15] == 0) {
            drawClipOverlay(g, menuState[0] < 5, menuState[0] > 1);
        }

        return 0;
    }

    /**
     * Lists the eight team names of optionLists[0] with the row in menuState[0] highlighted,
     * centred in the panel below panelHeight.
     */
    private static int drawSquadList(Graphics g, int screen, int item, int label, int x, int y, boolean selected)
    {
        g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        // This moves the top edge down to panelHeight while keeping the bottom edge, panelY +
        // panelClipHeight, unchanged. The height must be adjusted before panelY is overwritten. Calling
        // it again adds 0, so repeated frames do not drift.
        panelClipHeight += panelY - panelHeight;
        panelY = panelHeight;

        int rowGap = 2;
        int rowHeight = font.getHeight() + 4;
        // The spare height after eight rows and seven gaps is split evenly above and below the
        // list.
        int freeSpace = panelClipHeight - (8 * rowHeight + rowGap * 7);
        int left = panelX;
        int rowY = panelY + freeSpace / 2;
        int width = panelWidth;
        g.setFont(font);

        for (int row = 0; row < 8; ++row) {
            g.setColor(221, 221, 204);
            g.fillRect(left, rowY, width, rowHeight);
            g.setColor(1254450);
            g.drawRect(left, rowY, width, rowHeight);
            g.setColor(0);
            // In this list menuState[0] counts from 0, over rows 0 to 7.
            if (row == menuState[0]) {
                g.setColor(0x80808);
                g.fillRect(left, rowY, width, rowHeight);
                g.setColor(0xffffff);
            }

            g.drawString(StringTables.optionLists[0][row], left + 4, rowY + (rowHeight - font.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
            rowY += rowHeight + rowGap;
        }

        drawClipOverlay(g, menuState[0] < 7, menuState[0] > 0);
        return 0;
    }

    /**
     * Squad editor: a header with the team name, eight player rows from screenValues[1] to [8]
     * with ratings, and a fading card or confirmation for the selected row.
     */
    private static int drawSquadEditor(Graphics g, int screen, int item, int label, int x, int y, boolean selected)
    {

        g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        panelClipHeight += panelY - panelHeight;
        panelY = panelHeight;

        int rowGap = 2;
        int rowHeight = font.getHeight() + 2;

        int freeSpace = panelClipHeight - 18 - (8 * rowHeight + rowGap * 7); // white space of height at top and bottom
        // Half the spare height goes above the header and a sixteenth between header and list.
        int topSpace = 8 * freeSpace / 16;
        int headerGap = 1 * freeSpace / 16;

        int headerY = panelY + topSpace - 10;

        // header lines and title
        g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        g.setColor(0x8C0800);
        g.drawLine(panelX, headerY - 2, panelRight, headerY - 2);
        g.drawLine(panelX, headerY - 1, panelRight, headerY - 1);
        g.drawLine(panelX, headerY + 18, panelRight, headerY + 18);
        g.drawLine(panelX, headerY + 18 + 1, panelRight, headerY + 18 + 1);
        drawTiledStrip(g, icons[6], iconFrames[6], 4, 0, 1, 2, panelX, panelRight, headerY, true);

        g.setFont(font);
        g.setColor(0xffffff);
        g.drawString(StringTables.optionLists[0][teamName], panelX, headerY - 2 + (20 - font.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);

        int left = panelX;
        int rowY = panelY + topSpace + 18 + headerGap;
        int width = panelWidth;
        int listTop = rowY;

        for (int row = 0; row < 8; ++row) {
            g.setColor(221, 221, 204);
            if (row == 0) {
                g.setColor(187, 187, 136);
            }
            if (row == 7) {
                g.setColor(187, 187, 170);
            }

            g.fillRect(left, rowY, width, rowHeight);
            g.setColor(1254450);
            g.drawRect(left, rowY, width, rowHeight);
            g.setColor(0);
            // screenValues[0] is the selected row, and screenValues[1] to screenValues[8] hold the entry
            // for each row.
            if (row == screenValues[0]) {
                drawArrows(g, panelX, panelRight, rowY + rowHeight / 2, Graphics.VCENTER);
                g.setColor(0x80808);
                g.fillRect(left, rowY, width, rowHeight);
                g.setColor(0xffffff);
            }

            int entry = screenValues[1 + row];
            loadPlayer(entry);
            g.setFont(font);
            // An entry of -1 has no table name. Its text is taken from teamData, at offset
            // playerStats[9] with length playerStats[8].
            if (entry != -1) {
                g.drawString(StringTables.playerNames[entry], left + 4, rowY + (rowHeight - font.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
            } else {
                selectPalette(g, 0, 0xffffff);
                if (row == screenValues[0]) {
                    selectPalette(g, 0, 0x80808);
                }

                drawCasedText(g, teamData, playerStats[9], playerStats[8], left + 4, rowY + rowHeight / 2, Graphics.LEFT | Graphics.VCENTER);
            }

            selectPalette(g, 0, 0xffffff);
            if (row == screenValues[0]) {
                selectPalette(g, 0, 0x80808);
            }

            drawCasedText(g, textScratch, 0, writeNumber(playerStats[10], 0, 0, false, false), left + width - 4, rowY + rowHeight / 2, Graphics.RIGHT | Graphics.VCENTER);
            rowY += rowHeight + rowGap;
        }

        // card of the selected entry, fading out until the deadline
        if (messageUntil > 0L || menuState[100] > 0) {
            // The card shows while the one-second timer runs or the prompt is open, and it keeps
            // frames coming.
            int entry = screenValues[screenValues[0] + 1];
            loadPlayer(entry);
            int cardY = listTop + rowHeight + rowGap;
            int cardHeight = 6 * (rowHeight + rowGap);
            left += 2;
            cardY += 2;
            width -= 4;
            cardHeight -= 4;
            animating = 1;
            // The fade is linear over the last second, for example 500 ms left gives 127 and so
            // grey 0x7F7F7F. A positive menuState[100] overrides it with full white.
            int fade = 255 * (int)(messageUntil - now()) / 1000;
            int fadeColor = fade | (fade << 8) | (fade << 16);
            if (menuState[100] > 0) {
                fadeColor = 0xffffff;
            }

            int slotTop = cardY;
            drawCardSlot(g, entry, left, width, slotTop, slotTop + 20 + 8, cardY + cardHeight, 0, 2236962, fadeColor, 12303257);
            left += 2;
            cardY += 2;
            width -= 4;
            cardHeight -= 4;

            // The prompt covers the card body with three nested frames and a light fill, then the
            // question and the yes/no button.
            if (menuState[100] != 0) {
                int textLine = cardY + cardHeight / 3;
                int yesNoY = cardY + cardHeight * 2 / 3;
                g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);

                g.setColor(2236962);
                left -= 2;
                cardY -= 2;
                width += 4;
                cardHeight += 4;
                g.fillRect(left, cardY, width, cardHeight);

                g.setColor(10066295);
                left += 1;
                cardY += 1;
                width -= 2;
                cardHeight -= 2;
                g.fillRect(left, cardY, width, cardHeight);

                g.setColor(12303257);
                left += 1;
                cardY += 1;
                width -= 2;
                cardHeight -= 2;
                g.fillRect(left, cardY, width, cardHeight);

                g.setColor(14540236);
                left += 1;
                cardY += 1;
                width -= 2;
                cardHeight -= 2;
                g.fillRect(left, cardY, width, cardHeight);

                g.setColor(0);
                g.setFont(font);
                g.drawString(StringTables.uiLabels[86], left + width / 2 - font.stringWidth(StringTables.uiLabels[86]) / 2, textLine - font.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
                drawYesNo(g, menuState[100] == 1, left + width / 2, yesNoY);
            }
        }

        drawClipOverlay(g, screenValues[0] < 6, screenValues[0] > 0);

        return 0;
    }

    /**
     * Purchase screen: the squad with ratings, the chosen row from screenValues[40], the newly
     * bought row blinking while messageUntil runs, and a confirmation card while screenValues[41]
     * is positive.
     */
    private static int drawPurchasePanel(Graphics g, int screen, int item, int label, int x, int y, boolean selected)
    {

        g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        panelClipHeight += panelY - panelHeight;
        panelY = panelHeight;

        int rowHeight = font.getHeight() + 4;

        int freeSpace = panelClipHeight - 18 - (8 * rowHeight + 14); // white space of height at top and bottom
        int topSpace = 8 * freeSpace / 16;
        int headerGap = 1 * freeSpace / 16;

        int headerY = panelY + topSpace - 8;

        // header lines and title
        g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        g.setColor(0x8C0800);
        g.drawLine(panelX, headerY - 2, panelRight, headerY - 2);
        g.drawLine(panelX, headerY - 1, panelRight, headerY - 1);
        g.drawLine(panelX, headerY + 18, panelRight, headerY + 18);
        g.drawLine(panelX, headerY + 18 + 1, panelRight, headerY + 18 + 1);
        drawTiledStrip(g, icons[6], iconFrames[6], 4, 0, 1, 2, panelX, panelRight, panelY + topSpace - 8, true);

        g.setColor(0xffffff);
        g.setFont(font);
        g.drawString(StringTables.optionLists[0][teamName], panelX, headerY + (18 - font.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);

        // score
        selectPalette(g, 0, 0x80808);
        drawCasedText(g, textScratch, 0, writeNumber(averageTeamRating(), 0, 0, false, false), panelRight, headerY + 9, Graphics.RIGHT | Graphics.VCENTER);

        int left = panelX;
        int rowY = panelY + topSpace + 18 + headerGap;
        int width = panelWidth;

        for (int row = 0; row < 8; ++row) {
            g.setColor(221, 221, 204);
            if (row == 0) {
                g.setColor(187, 187, 136);
            }
            if (row == 7) {
                g.setColor(187, 187, 170);
            }

            g.fillRect(left, rowY, width, rowHeight);
            g.setColor(1254450);
            g.drawRect(left, rowY, width, rowHeight);

            if (row == screenValues[40]) {
                g.setColor(0x80808);
                g.fillRect(left, rowY, width, rowHeight);
            }

            // blink the highlighted row until the deadline
            if (messageUntil > 0L && screenValues[55] == row) {
                animating = 1;
                if (now() % 300L < 150L) {
                    g.setColor(140, 8, 0);
                    selectPalette(g, 0, 0x80808);
                    g.fillRect(left, rowY, width, rowHeight);
                }
            }

            loadPlayer(screenValues[43 + row]);

            byte[] digits = {48, 48};
            // The name width leaves room for two digits and 8 pixels of padding before the rating.
            int nameWidth = panelWidth - measureTextWidth(0, digits, 0, digits.length) - 4 - 4;

            if (screenValues[43 + row] != -1) {
                // draw player name
                g.setFont(font);
                g.setColor(0);
                if (row == screenValues[40]) {
                    g.setColor(0xffffff);
                }

                g.drawString(StringTables.playerNames[screenValues[43 + row]], left + 4, rowY + (rowHeight - font.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
            } else {
                selectPalette(g, 0, 0xffffff);
                if (row == screenValues[40]) {
                    selectPalette(g, 0, 0x80808);
                }

                drawTruncatedText(g, teamData, playerStats[9], playerStats[8], left + 4, rowY + rowHeight - 1, Graphics.LEFT | Graphics.BOTTOM, nameWidth);
            }

            // draw score digit
            selectPalette(g, 0, 0xffffff);
            if (row == screenValues[40]) {
                selectPalette(g, 0, 0x80808);
            }

            drawCasedText(g, textScratch, 0, writeNumber(playerStats[10], 0, 0, false, false), left + width - 4, rowY + rowHeight / 2, Graphics.RIGHT | Graphics.VCENTER);
            rowY += rowHeight + 2;
        }

        if (screenValues[41] > 0) {
            int cardLeft = panelX + 2;
            int cardWidth = panelWidth - 4;
            int cardTop = panelY + topSpace + 18 + headerGap;
            int portraitBottom = cardTop + rowHeight + 6;
            int textTop = portraitBottom + 28 + 4;
            // The card runs from the first row down past 32 pixels of portrait space and two text
            // rows plus padding.
            int cardBottom = textTop + rowHeight * 2 + 10;
            textTop += 10;
            cardBottom += 16;

            drawCardSlot(g, screenValues[screenValues[40] + 43], cardLeft, cardWidth, cardTop, portraitBottom, textTop, cardBottom, 2236962, 10066295, 12303257);

            g.setColor(0);
            g.setFont(font);
            g.drawString(StringTables.uiLabels[57], cardLeft + cardWidth / 2, textTop + (cardBottom - textTop) / 2 - 4, Graphics.BOTTOM | Graphics.HCENTER);
            drawYesNo(g, screenValues[42] == 1, cardLeft + cardWidth / 2, cardBottom - rowHeight / 2 - 6);
        }

        return 0;
    }

    /**
     * Shop list: a header with the free squad places, five entries with prices or a label for
     * unavailable ones, the credits line, and a message or buy prompt card.
     */
    private static int drawShopList(Graphics g, int screen, int item, int label, int x, int y, boolean selected) {
        g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        // Growing panelClipHeight by the distance panelY moves up keeps the bottom edge fixed, so this
        // must run before panelY is reset. For example, panelY 40, panelHeight 30 and panelClipHeight 100
        // give 110, and the bottom stays at 140.
        panelClipHeight += panelY - panelHeight;
        panelY = panelHeight;

        int rowGap = 2;

        int rowHeight = font.getHeight() + 4;

        // Space left over once the header strip and the five rows are placed
        int freeSpace = panelClipHeight - 18 - (5 * rowHeight + rowGap * 4);

        // The header strip sits halfway down the spare space, and the list starts a sixteenth
        // below it. For example, freeSpace 64 gives 32 and 4. A negative freeSpace gives negative
        // offsets, which pull the header up.
        int topSpace = 8 * freeSpace / 16;
        int headerGap = 1 * freeSpace / 16;

        int headerY = panelY + topSpace;

        // top separator
        g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        g.setColor(9177088);
        g.drawLine(panelX, headerY - 2, panelRight, headerY - 2);
        g.drawLine(panelX, headerY - 1, panelRight, headerY - 1);
        g.drawLine(panelX, headerY + 18, panelRight, headerY + 18);
        g.drawLine(panelX, headerY + 18 + 1, panelRight, headerY + 18 + 1);

        drawTiledStrip(g, icons[6], iconFrames[6], 4, 0, 1, 2, panelX, panelRight, panelY + topSpace, true);

        g.setColor(16777215);
        g.setFont(font);
        g.drawString(StringTables.uiLabels[93], panelX, panelY + topSpace + (18 - font.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        selectPalette(g, 0, 526344);
        drawCasedText(g, textScratch, 0, writeNumber(screenValues[3], 0, 0, false, false), panelRight, panelY + topSpace + 9, Graphics.RIGHT | Graphics.VCENTER);

        int left = panelX;
        int rowY = panelY + topSpace + 18 + headerGap;
        int width = panelWidth;

        int pickedVal = 0;
        for (int j = 0; j < 5; j++) {

            int entry = screenValues[10 + j];
            int price = screenValues[20 + j];

            loadPlayer(entry);

            g.setColor(221, 221, 204);
            // playerStats[1] of 0 switches every row to the darker fill.
            if (playerStats[1] == 0) {
                g.setColor(187, 187, 136);
            }
            g.fillRect(left, rowY, width, rowHeight);
            g.setColor(1254450);
            g.drawRect(left, rowY, width, rowHeight);

            g.setColor(0);
            // screenValues[0] is the selected row. Its value is kept for the confirm prompt drawn
            // below.
            if (j == screenValues[0]) {
                g.setColor(526344);
                g.fillRect(left, rowY, width, rowHeight);
                g.setColor(16777215);

                pickedVal = price;
            }

            g.setFont(font);
            g.drawString(StringTables.playerNames[entry], left + 4, rowY + (rowHeight - font.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);

            // Owned entries have price -1 and free ones 0, and both show label 94 instead of a
            // number.
            if (price > 0) {
                selectPalette(g, 0, 16777215);
                if (j == screenValues[0]) {
                    selectPalette(g, 0, 526344);
                }
                drawCasedText(g, textScratch, 0, writeNumber(price, 0, 0, false, false), left + width - 4, rowY + rowHeight / 2, Graphics.RIGHT | Graphics.VCENTER);
            }
            else {

                g.setColor(0);
                if (j == screenValues[0]) {
                    g.setColor(16777215);
                }
                g.setFont(font);
                g.drawString(StringTables.uiLabels[94], left + width - 4, rowY + (rowHeight - font.getHeight()) / 2, Graphics.TOP | Graphics.RIGHT);
            }

            rowY += rowHeight + rowGap;
        }

        int labelEnd = copyString(0, 68);
        writeNumber(credits, labelEnd, 0, false, true);
        String creditsText = StringTables.uiLabels[68] + credits;

        g.setColor(0);
        // The credits line sits right-aligned just below the last row.
        g.drawString(creditsText, panelRight - 2, rowY, Graphics.TOP | Graphics.RIGHT);

        // screenValues[1] selects the slot gameMode: 0 draws no card, 2 draws a two-line message, and 1
        // draws the prompt with the picked value and the overlay.
        if (screenValues[1] > 0) {
            int boxX = panelX + 2;
            int boxWidth = panelWidth - 4;
            int top = panelY + topSpace + 18 + headerGap;
            int nameBottom = top + rowHeight + 6;
            int midBottom = nameBottom + 28 + 4;
            // bottom is taken before midBottom moves down by 10. With rowHeight 16 and top 100, this gives
            // nameBottom 122, midBottom 164 and bottom 212.
            int bottom = midBottom + rowHeight * 2 + 10;
            midBottom += 10;
            bottom += 16;

            drawCardSlot(g, screenValues[screenValues[0] + 10], boxX, boxWidth, top, nameBottom, midBottom, bottom, 2236962, 10066295, 12303257);

            int textY = midBottom + (bottom - midBottom) / 2;

            System.out.println(StringTables.uiLabels[76]);
            if (screenValues[1] == 2) {
                g.setColor(0);
                g.setFont(font);
                g.drawString(StringTables.uiLabels[76], boxX + boxWidth / 2, textY - 2, Graphics.BOTTOM | Graphics.HCENTER);
                g.drawString(StringTables.uiLabels[77], boxX + boxWidth / 2, textY + 2, Graphics.TOP | Graphics.HCENTER);
            }

            if (screenValues[1] == 1) {
                int len = copyString(0, 87);
                textScratch[len++] =  (byte)0x20;
                len = writeNumber(pickedVal, len, 0, false, true);
                textScratch[len++] =  (byte)0x20;
                textScratch[len++] =  (byte)0x3F;

                g.setColor(0);
                g.setFont(font);
                g.drawString(StringTables.uiLabels[87] + ' ' + pickedVal + ' ' + '?', boxX + boxWidth / 2, textY - 4, Graphics.HCENTER | Graphics.BOTTOM);

                drawYesNo(g, screenValues[2] == 1, boxX + boxWidth / 2, bottom - rowHeight / 2 - 6);
            }
        }

        return 0;
    }

    /**
     * Venue screens 25 and 26, laid out bottom-up as a status line, a message frame and two text
     * strips. Screen 25's venue item adds a title, three venue flags with locks and check marks,
     * and items 30 to 32 fill the strips and message for the selected row.
     */
    private static int drawVenuePanel(Graphics g, int screen, int item, int label, int x, int y, boolean selected) {

        int border = iconFrames[10][0] & 0xff;

        int left = panelX;
        int w = panelWidth;
        int panelTop = panelY + 3 * (fontHeights[0] + 16);
        int bodyHeight = bottomEdge - panelTop;
        int right = left + w;

        // The gap between rows is capped at 3 and goes negative when bodyHeight is under 100. For example,
        // bodyHeight of 120 gives 4, which is capped to 3.
        int rowGap = (bodyHeight - 100) / 5;
        if (rowGap > 3) { rowGap = 3; }

        // rows from the bottom up: status line, message frame, second strip, first strip
        int bottomRowY = panelTop + bodyHeight - rowGap - 20;
        int frameHeight = 40 + 3 * 1;
        // Each strip takes 20 pixels and the frame takes 43. With panelTop 0, bodyHeight 200 and rowGap 3,
        // bottomRowY is 177, frameY 131, secondRowY 108 and firstRowY 85.
        int frameY = bottomRowY - rowGap - frameHeight;
        int secondRowY = frameY - rowGap - 20;
        int firstRowY = secondRowY - rowGap - 20;

        if (screen == 26 && selected) {
            g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
            g.setColor(9177088);
            g.drawLine(left, firstRowY - 2, left + w, firstRowY - 2);
            g.drawLine(left, firstRowY - 1, left + w, firstRowY - 1);
            g.drawLine(left, firstRowY + 18, left + w, firstRowY + 18);
            g.drawLine(left, firstRowY + 18 + 1, left + w, firstRowY + 18 + 1);

            drawTiledStrip(g, icons[6], iconFrames[6], 4, 4, 1, 3, left, left + w, firstRowY, true);

            g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
            g.setColor(9177088);
            g.drawLine(left - 3, secondRowY - 2, left + w + 3, secondRowY - 2);
            g.drawLine(left - 3, secondRowY - 1, left + w + 3, secondRowY - 1);
            g.drawLine(left - 3, secondRowY + 18, left + w + 3, secondRowY + 18);
            g.drawLine(left - 3, secondRowY + 18 + 1, left + w + 3, secondRowY + 18 + 1);

            drawTiledStrip(g, icons[6], iconFrames[6], 4, 0, 1, 3, left - 3, left + w + 3, secondRowY, false);
        }

        // The message frame reaches half of the left margin past the panel on both sides.
        int fromM = left - left / 2;
        int toM = right + left / 2;
        int b = frameY + frameHeight;

        if (selected || (screen == 25)) {
            drawFrame(g, fromM, frameY, toM, b);
        }

        // round counter "n/8"
        int len = copyString(0, 5);
        // The count is written as a single character, so challengeWins plus the kind-3 bump must stay
        // within 0..9.
        textScratch[len] = (byte)(0x30 + challengeWins[venueIndex]);
        if (venueStatus[venueIndex] == 3)
        {
            textScratch[len] += 1;
        }
        // Text 5 and one digit from challengeWins, plus one for a finished venue, are followed by
        // two more bytes, giving 'n/8'.
        textScratch[++len] = (byte)0x2F;
        textScratch[++len] = (byte)0x38;

        // The pre-increment counts the last byte written, so the string covers the whole text.
        String progressText = StringTables.uiLabels[67] + new String(textScratch, 0, ++len);

        g.setColor(0);
        g.setFont(font);
        g.drawString(progressText, 0, bottomRowY + 10 - font.getHeight() / 2 - 3, Graphics.TOP | Graphics.LEFT);
        g.drawString(StringTables.uiLabels[68] + credits, FIFAStreet2.screenWidth, bottomRowY + 10 - font.getHeight() / 2 - 3, Graphics.TOP | Graphics.RIGHT);

        // Venue records are 4 bytes: the country, the required rating, then the price as a short.
        int country = GameEngine.readByte(teamData, venueOffset + venueIndex * 4);
        // Stats take 42 bytes per tab and 6 per rank. Tab 2 at rank 3 starts at opponentOffset + 84 +
        // 18.
        int statsOffset = opponentOffset + venueIndex * 7 * 6 + challengeRank[venueIndex] * 6;

        if (screen == 25 && item == 29) {
            int gapH = 4;
            int totH = 18 + gapH + (iconFrames[5][1] & 0xff) + border * 2;
            int top = panelY;
            int gap = frameY - top - totH;
            // The title block is centred in the space between panelY and the message frame.
            int titleY = top + gap / 2;

            g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
            g.setColor(9177088);
            g.drawLine(panelX, titleY - 2, panelRight, titleY - 2);
            g.drawLine(panelX, titleY - 1, panelRight, titleY - 1);
            g.drawLine(panelX, titleY + 18, panelRight, titleY + 18);
            g.drawLine(panelX, titleY + 18 + 1, panelRight, titleY + 18 + 1);
            drawTiledStrip(g, icons[6], iconFrames[6], 4, 0, 1, 2, panelX, panelRight, titleY, true);

            g.setFont(font);
            g.setColor(16777215);
            g.drawString(StringTables.optionLists[4][country], FIFAStreet2.screenWidth / 2, titleY + (20 - font.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);

            g.setColor(0);
            g.drawString(StringTables.optionLists[6][country], FIFAStreet2.screenWidth / 2, frameY + (frameHeight - font.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);

            // This centres three cards with 8 pixels between them. For a card width of 20 on a
            // 176-wide screen, cardsLeft is 50 and the block spans 76 pixels, centred on 88.
            int cardsLeft = FIFAStreet2.screenWidth / 2 - (iconFrames[5][0] & 0xff) * 3 / 2 - 8;

            int subRX = cardsLeft - border;
            int subRRight = cardsLeft + (iconFrames[5][0] & 0xff) * 3 + 16 + border;
            int subRY = top + gap / 2 + 18 + gapH;
            int subRBottom = subRY + (iconFrames[5][1] & 0xff) + border * 2;

            drawFrame(g, subRX, subRY, subRRight, subRBottom);

            int cardY = subRY + border;

            byte[] venueCountries = {6, 16, 2, 12, 8, 10, 7, 11, 15, 5};
            for (int i = 0; i < 10; i++)
            {
                // Every literal entry is replaced with the country of the matching venue.
                venueCountries[i] = (byte)GameEngine.readByte(teamData, venueOffset + i * 4);
            }
            drawSwatches(g, cardsLeft, cardY, (iconFrames[5][0] & 0xff) + 8, venueIndex, venueCountries, 0, 10, true);

            int cardX = cardsLeft;
            // Three cards: the previous venue, the current one and the next, wrapping between 9
            // and 0, so venue 0 shows venue 9 first.
            int venue = (venueIndex - 1 + 10) % 10;
            for (int i = 0; i < 3; i++) {

                // cards past the current one are covered; the current one blinks while the timer runs
                if (venue > highestVenue
                        || venue == highestVenue && messageUntil > 0L && now() % 300L < 150L) {
                    // A venue beyond highestVenue shows the padlock, and the newly unlocked one
                    // blinks it while the message runs.
                    GameUtil.drawFullImage(g, icons[13], cardX + (iconFrames[5][0] & 0xff) / 2, cardY + (iconFrames[5][1] & 0xff) / 2, Graphics.HCENTER | Graphics.VCENTER);
                }

                // A finished venue with all seven wins gets a check mark.
                if (venueStatus[venue] == 3 && challengeWins[venue] == 7) {
                    drawCheckMark(g, cardX, cardY, iconFrames[5][0] & 0xff, iconFrames[5][1] & 0xff);
                }

                if (messageUntil > 0L) {
                    animating = 1;
                }

                venue++;

                venue %= 10;

                cardX += (iconFrames[5][0] & 0xff) + 8;
            }

            drawArrows(g, subRX, subRRight, cardY + (subRBottom - cardY) / 2, Graphics.VCENTER);
        }

        if (item == 30 && selected) {
            g.setColor(16777215);
            g.setFont(font);
            g.drawString(StringTables.uiLabels[71], left + 2, firstRowY + 9 - font.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
            // Opponent record: byte 0 indexes optionLists[2] and byte 1 is the strength shown next
            // to it.
            int opponentName = GameEngine.readByte(teamData, statsOffset + 0);
            g.drawString(StringTables.optionLists[2][opponentName], left + 2, secondRowY + 9 - font.getHeight() / 2, Graphics.TOP | Graphics.LEFT);

            int opponentStrength = GameEngine.readByte(teamData, statsOffset + 1);
            selectPalette(g, 0, 526344);
            drawCasedText(g, textScratch, 0, writeNumber(opponentStrength, 0, 0, false, false), right - 2, secondRowY + 9, Graphics.RIGHT | Graphics.VCENTER);

            g.setColor(0);
            g.setFont(font);
            g.drawString(StringTables.uiLabels[72], left + w / 2, frameY + frameHeight / 2, Graphics.BOTTOM | Graphics.HCENTER);
            g.drawString(StringTables.uiLabels[73], left + w / 2, frameY + frameHeight / 2, Graphics.TOP | Graphics.HCENTER);
        }

        if (item == 31 && selected) {
            g.setColor(0);
            g.setFont(font);
            g.drawString(StringTables.uiLabels[6], left + w / 2, frameY + frameHeight / 2, Graphics.BOTTOM | Graphics.HCENTER);
            g.drawString(StringTables.uiLabels[74], left + w / 2, frameY + frameHeight / 2, Graphics.TOP | Graphics.HCENTER);

            g.setColor(16777215);
            g.setFont(font);
            g.drawString(StringTables.uiLabels[78], left + 2, firstRowY + 9 - font.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
            g.drawString(StringTables.optionLists[0][teamName], left + 2, secondRowY + 9 - font.getHeight() / 2, Graphics.TOP | Graphics.LEFT);

            selectPalette(g, 0, 526344);
            drawCasedText(g, textScratch, 0, writeNumber(averageTeamRating(), 0, 0, false, false), right - 2, secondRowY + 9, Graphics.RIGHT | Graphics.VCENTER);
        }

        if (item == 32 && selected) {
            g.setColor(16777215);
            g.setFont(font);
            g.drawString(StringTables.optionLists[7][country], left + 2, firstRowY + 9 - font.getHeight() / 2, Graphics.TOP | Graphics.LEFT);

            int requiredRating = GameEngine.readByte(teamData, venueOffset + venueIndex * 4 + 1);
            int ratingLength = writeNumber(requiredRating, copyString(0, 5), 0, false, true);
            g.drawString(StringTables.uiLabels[69] + new String(textScratch, 0, ratingLength), left + 2,
                    secondRowY + 9 - font.getHeight() / 2, Graphics.TOP | Graphics.LEFT);

            int price = GameEngine.readShort(teamData, venueOffset + venueIndex * 4 + 2);
            int priceLength = writeNumber(price, copyString(0, 5), 0, false, true);
            g.drawString("点数:" + new String(textScratch, 0, priceLength),
                    left + w - 2, secondRowY + 9 - font.getHeight() / 2, Graphics.TOP | Graphics.RIGHT);

            int topLabel = 99;
            int bottomLabel = 100;
            // The default message is 99/100. For kind 0, a rating below requiredRating is checked before a
            // coin shortfall. Kinds 1 to 3 each set their own pair.
            if (venueStatus[venueIndex] == 0)
            {
                if (averageTeamRating() < requiredRating)
                {
                    topLabel = 79;
                    bottomLabel = 80;
                }
                else if (credits < price)
                {
                    topLabel = 76;
                    bottomLabel = 77;
                }
            }

            if (venueStatus[venueIndex] == 1)
            {
                topLabel = 101;
                bottomLabel = 102;
            }
            if (venueStatus[venueIndex] == 2)
            {
                topLabel = 103;
                bottomLabel = 104;
            }
            if (venueStatus[venueIndex] == 3)
            {
                topLabel = 97;
                bottomLabel = 98;
            }

            g.setColor(0);
            g.setFont(font);
            g.drawString(StringTables.uiLabels[topLabel], left + w / 2, frameY + frameHeight / 2, Graphics.BOTTOM | Graphics.HCENTER);
            g.drawString(StringTables.uiLabels[bottomLabel], left + w / 2, frameY + frameHeight / 2, Graphics.TOP | Graphics.HCENTER);
        }

        if (screen == 25)
        {
            return 1;
        }
        return 0;
    }

    /**
     * Draws the highlight strip behind a selected row, widened when the row's title would run into
     * the right cap.
     */
    private static int drawSelectionBar(Graphics g, int screen, int item, int label, int x, int y, boolean selected) {
        int left = panelX - font.getHeight() / 2;
        // The 18-pixel strip is centred on the text line.
        int lineY = y + (font.getHeight() - fontDescents[0]) / 2 - 9;
        int barRight = FIFAStreet2.screenWidth - left;

        int capWidth = iconFrames[2][4] & 0xff;

        // widen the bar when the title would run into its end cap
        int titleWidth = measureBlock(0, getItemOffset(label, 0));
        // The bar may be pushed past the screen width. For example, panelX 10, a title width of 150
        // and a cap of 12 give a barRight of 174, whatever the screen width.
        if (panelX + titleWidth > barRight - capWidth - 2) {
            barRight = panelX + titleWidth + capWidth + 2;
        }

        g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        g.setColor(0);
        g.drawLine(left, lineY - 2, barRight, lineY - 2);
        g.drawLine(left, lineY - 1, barRight, lineY - 1);
        g.drawLine(left, lineY + 18, barRight - 6, lineY + 18);
        g.drawLine(left, lineY + 18 + 1, barRight - 5, lineY + 18 + 1);
        drawTiledStrip(g, icons[2], iconFrames[2], 4, -1, 0, 1, left, barRight, lineY, false);

        return 0;
    }

    /**
     * Draws a player card: three nested fills shrinking 1 pixel per side, then a name band, a
     * middle band with group, rating disc and best-stat icon, and a lower band when bottom is
     * positive. With bottom at 0 or less the card ends at midBottom.
     */
    private static void drawCardSlot(Graphics g, int entry, int x, int w, int top, int nameBottom, int midBottom, int bottom,
            int outerColor, int middleColor, int innerColor) {
        int cardHeight = midBottom - top;
        if (bottom > 0) {
            cardHeight = bottom - top;
        }

        // three nested borders
        g.setColor(outerColor);
        g.fillRect(x, top, w, cardHeight);

        x++;
        top++;
        w -= 2;
        cardHeight -= 2;

        g.setColor(middleColor);
        g.fillRect(x, top, w, cardHeight);

        x++;
        top++;
        w -= 2;
        cardHeight -= 2;

        g.setColor(innerColor);
        g.fillRect(x, top, w, cardHeight);

        x++;
        top++;
        w -= 2;

        // The frame used 3 pixels, so the card's end moves up by 3.
        if (bottom > 0) {
            bottom -= 3;
        }
        else {
            midBottom -= 3;
        }

        int nameH = nameBottom - top;
        int midH = midBottom - nameBottom;
        int lowH = bottom - midBottom;

        g.setColor(12303257);
        g.fillRect(x, top, w, nameH);
        g.setColor(14540236);
        g.fillRect(x, nameBottom, w, midH);

        if (lowH > 0) {
            g.setColor(12303257);
            g.fillRect(x, midBottom, w, bottom - midBottom);
        }

        selectPalette(g, 0, 16777215);

        loadPlayer(entry);

        g.setColor(0);
        g.setFont(font);
        g.drawString(StringTables.playerNames[entry], x + w / 2 - font.stringWidth(StringTables.playerNames[entry]) / 2, top + (nameH - font.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);

        int leftColumnX = x + w / 6; // left
        int centerX = x + w / 2;
        int rightColumnX = x + w * 5 / 6; // right
        int y2 = nameBottom + midH / 2; // middle

        g.setColor(0);
        g.setFont(font);
        g.drawString(StringTables.optionLists[8][playerStats[1]], leftColumnX - font.stringWidth(StringTables.optionLists[8][playerStats[1]]) / 2, y2 - font.getHeight() / 2, Graphics.TOP | Graphics.LEFT);

        g.setColor(88, 88, 82);
        g.fillArc(centerX - 14 - 1, y2 - 14 - 1, 30, 30, 0, 360);
        g.setColor(241, 241, 235);
        g.fillArc(centerX - 14, y2 - 14, 28, 28, 0, 360);
        g.setColor(56, 3, 0);
        g.fillArc(centerX - 14 + 1, y2 - 14 + 1, 26, 26, 0, 360);
        g.setColor(9177088);
        g.fillArc(centerX - 14 + 2, y2 - 14 + 2, 24, 24, 0, 360);
        selectPalette(g, 0, 526344);
        // digitCount 2 without padding still drops a leading zero, so 7 is drawn as '7'.
        drawCasedText(g, textScratch, 0, writeNumber(playerStats[10], 0, 2, false, false), centerX, y2, Graphics.HCENTER | Graphics.VCENTER);

        // The frame drawn on the right is chosen by bestStatCategory.
        int counter = bestStatCategory();
        GameUtil.drawFrameBytes(g, icons[9], iconFrames[9], counter, rightColumnX, y2, 4, Graphics.HCENTER | Graphics.VCENTER);
        selectPalette(g, 0, 16777215);
    }

    /**
     * Draws two stacked name boxes for a bracket pair, centred in x1..x2 and y1..y2. Names appear
     * only once the cup has reached this round, and white lines join the neighbouring columns at
     * the boxes' shared edge.
     */
    private static void drawBracketSlot(Graphics g, int x1, int y1, int x2,
            int y2, boolean leftLine, boolean rightLine, int topTeam, int
            bottomTeam, int round) {
        int lineHeight = font.getHeight() + 4;
        int rowY = y1 + (y2 - y1 - lineHeight * 2) / 2;
        // Boxes are as wide as text 91 plus 4.
        int boxWidth = 4 + measureBlock(0, getItemOffset(91, 0));
        int boxX = x1 + (x2 - x1 - boxWidth) / 2;
        int topList = 3;
        int topName;
        // -2 shows the level from option list 1. Otherwise topTeam is a 6-byte team record whose
        // first byte indexes list 3.
        if (topTeam == -2) {
            topList = 1;
            topName = teamName;
        } else {
            topName = opponentOffset + topTeam * 6;
            topName = GameEngine.readByte(teamData, topName + 0);
        }
        int bottomName = GameEngine.readByte(teamData, opponentOffset + bottomTeam * 6 + 0);
        g.setColor(140, 8, 0);
        selectPalette(g, 0, 526344);
        if (topList == 3) {
            g.setColor(221, 221, 204);
            selectPalette(g, 0, 16777215);
        }
        g.fillRect(boxX, rowY, boxWidth, lineHeight);
        g.setColor(0);
        g.drawRect(boxX, rowY, boxWidth, lineHeight);
        g.setFont(font);
        // Round 0 is visible from the start, round 1 after the first win and round 2 after the
        // second.
        if (round <= venueStatus[venueIndex]) {
            g.setColor(16777215);
            if (topList == 3) {
                g.setColor(0);
            }
            g.drawString(StringTables.optionLists[topList][topName], boxX + boxWidth / 
                    2, rowY + (lineHeight - font.getHeight()) / 2, Graphics.HCENTER | Graphics.TOP);
        }
        rowY += lineHeight;
        g.setColor(221, 221, 204);
        g.fillRect(boxX, rowY, boxWidth, lineHeight);
        g.setColor(0);
        g.drawRect(boxX, rowY, boxWidth, lineHeight);
        if (round <= venueStatus[venueIndex]) {
            g.setColor(0);
            g.drawString(StringTables.optionLists[3][bottomName], boxX + boxWidth / 2
                    , rowY + (lineHeight - font.getHeight()) / 2, Graphics.HCENTER | Graphics.TOP);
        }
        if (leftLine) {
            g.setColor(16777215);
            g.drawRect(x1, rowY - 1, boxX - x1 - 1, 1);
        }
        if (rightLine) {
            g.setColor(16777215);
            g.drawRect(boxX + boxWidth + 1, rowY - 1, x2 - (boxX + boxWidth + 
                    1), 1);
        }
    }

    private static void drawYesNo(Graphics g, boolean yes, int x, int y) {
        // Sized to the wider of both labels, so switching yes does not resize the button.
        int width = measureBlock(0, getItemOffset(64, 0));
        int noWidth = measureBlock(0, getItemOffset(33, 0));
        if (noWidth > width) {
            width = noWidth;
        }
        int labelId = 33;
        if (yes) {
            labelId = 64;
        }
        g.setColor(0);
        g.setFont(font);
        g.drawString(StringTables.uiLabels[labelId], x - font
                .stringWidth(StringTables.uiLabels[labelId]) / 2, y - font
                .getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        drawArrows(g, x - width / 2, x + width / 2, y, Graphics.VCENTER);
    }

    /**
     * Draws a horizontal strip from x to end: an optional left cap, an optional right cap kept on
     * screen, and centre tiles between them. A negative frame index skips that cap, and
     * isMarginAdjust places the caps outside x..end instead of inside.
     */
    public static void drawTiledStrip(Graphics g, Image img, byte[] frames,
            int entryBytes, int left, int center, int right, int x, int end, int
            y, boolean isMarginAdjust) {
        if (isMarginAdjust) {
            if (left >= 0) {
                x -= frames[left * entryBytes] & 255;
            }
            if (right >= 0) {
                end += frames[right * entryBytes] & 255;
            }
        }
        if (left >= 0) {
            GameUtil.drawFrameBytes(g, img, frames, left, x, y
                    , entryBytes, 0);
            x += frames[left * entryBytes] & 255;
        }
        if (right >= 0) {
            end -= frames[right * entryBytes] & 255;
            int capX = end;
            // A right cap that would run past the screen is pulled in to end at the screen edge.
            if (capX + (frames[right * entryBytes] & 255) > FIFAStreet2.screenWidth) {
                capX = FIFAStreet2.screenWidth - (frames[right * entryBytes] & 255);
            }
            GameUtil.drawFrameBytes(g, img, frames, right, capX
                    , y, entryBytes, 0);
        }
        // Here end is the right edge, not a width. Tiles step right while a whole tile still fits.
        int tileWidth = frames[center * entryBytes] & 255;
        while (x + tileWidth < end) {
            GameUtil.drawFrameBytes(g, img, frames, center, x, y
                    , entryBytes, 0);
            x += frames[center * entryBytes] & 255;
        }
        // A final tile is drawn flush against the right edge and may overlap the previous one. For
        // example, x 10, end 50, tileWidth 16 draws at 10, 26, then 34.
        GameUtil.drawFrameBytes(g, img, frames, center, end - tileWidth
                , y, entryBytes, 0);
        g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
    }

    /**
     * Draws a nine-part frame from x1, y1 to x2, y2: corner frames 0, 2, 5 and 7, top and bottom
     * edges 1 and 6, sides 3 and 4, and an interior of half-width tiles cut from frame 4's
     * rectangle. Each run's last tile is pulled back to end flush.
     */
    private static void drawFrame(Graphics g, int x1, int y1, int x2, int
            y2) {
        g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        int fh = iconFrames[10][0] & 255;
        GameUtil.drawFrameBytes(g, icons[10], iconFrames[10], 0
                , x1, y1, 4, 0);
        GameUtil.drawFrameBytes(g, icons[10], iconFrames[10], 2
                , -fh + x2, y1, 4, 0);
        GameUtil.drawFrameBytes(g, icons[10], iconFrames[10], 5
                , x1, -fh + y2, 4, 0);
        GameUtil.drawFrameBytes(g, icons[10], iconFrames[10], 7
                , -fh + x2, -fh + y2, 4, 0);
        // fh is frame 0's width, and edge tiles step by it, so the box should be at least 2 * fh
        // wide and high.
        for (int i = x1 + fh; i < x2 - fh; i += fh) {
            if (i + fh >= x2 - fh) {
                i = x2 - fh - fh;
            }
            GameUtil.drawFrameBytes(g, icons[10], iconFrames[10], 1
                    , i, y1, 4, 0);
            GameUtil.drawFrameBytes(g, icons[10], iconFrames[10], 6
                    , i, -fh + y2, 4, 0);
        }
        for (int j = y1 + fh; j < y2 - fh; j += fh) {
            if (j + fh >= y2 - fh) {
                j = y2 - fh - fh;
            }
            GameUtil.drawFrameBytes(g, icons[10], iconFrames[10], 3
                    , x1, j, 4, 0);
            GameUtil.drawFrameBytes(g, icons[10], iconFrames[10], 4
                    , -fh + x2, j, 4, 0);
        }
        int offx1 = x1 + fh;
        int offx2 = x2 - fh;
        int offy2 = y2 - fh;
        // Fill the interior with half-width tiles, stepping by the border size
        for (int j = y1 + fh; j < offy2; j += fh) {
            if (j + fh >= offy2) {
                j = offy2 - fh;
            }
            for (int i = offx1; i < offx2; i += fh / 2) {
                if (i + fh / 2 >= offx2) {
                    i = offx2 - fh / 2;
                }
                g.setClip(i, j, (iconFrames[10][16] & 255) / 2,
                        iconFrames[10][17] & 255);
                g.drawImage(icons[10], i - (iconFrames[10][18] & 255),
                        j - (iconFrames[10][19] & 255), Graphics.LEFT | Graphics.TOP);
            }
        }
        g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
    }

    /**
     * Places left arrow frame 0 four thirds of its width left of x1 and right arrow frame 1 a
     * third of its width right of x2; width 6 gives x1 - 8 and x2 + 2.
     */
    private static void drawArrows(Graphics g, int x1, int x2, int y, int
            anchor) {
        g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        // VCENTER centres the button on y, BOTTOM puts its bottom at y, and any other anchor uses y
        // as the top.
        if (anchor == Graphics.VCENTER) {
            y -= iconFrames[8][1] / 2;
        }
        if (anchor == Graphics.BOTTOM) {
            y -= iconFrames[8][1];
        }
        GameUtil.drawFrameBytes(g, icons[8], iconFrames[8], 0
                , -(iconFrames[8][0] << 2) / 3 + x1, y, 4, 0);
        GameUtil.drawFrameBytes(g, icons[8], iconFrames[8], 1
                , (iconFrames[8][0] / 3 + x2), y, 4, 0);
    }

    /**
     * Draws a banner label at x, type 0 the team's country name, 1 the player's team name and 2
     * the current opponent's name, then the value right-aligned at valueX.
     */
    private static void drawValueLabel(Graphics g, int team, int x,
            int valueX, int y, int type, int value) {
        g.setFont(font);
        g.setColor(16777215);
        int nameIndex;
        int record;
        if (type == 0) {
            nameIndex = GameEngine.readByte(teamData, teamCountryOffset + team);
            g.drawString(StringTables.optionLists[4][nameIndex], x
                    , y - font.getHeight() / 2, Graphics.LEFT | Graphics.TOP);
        }
        if (type == 1) {
            g.setColor(16777215);
            g.setFont(font);
            g.drawString(StringTables.optionLists[0][teamName], x, y - 
                    font.getHeight() / 2, Graphics.LEFT | Graphics.TOP);
        }
        if (type == 2) {
            record = opponentOffset + venueIndex * 7 * 6 + challengeRank[venueIndex] * 6;
            nameIndex = GameEngine.readByte(teamData, record + 0);
            if (gameMode == 34) {
                // In scene 34 the record comes from currentBracket via this table, so venueStatus must be
                // 0 to 2 there.
                int[] bracketSlots = new int[] { 1, 17, 25 };
                nameIndex = GameEngine.readByte(teamData, opponentOffset
                        + currentBracket[bracketSlots[venueStatus[venueIndex]]] * 6 + 0);
            }
            g.setColor(16777215);
            g.setFont(font);
            g.drawString(StringTables.optionLists[2][nameIndex], x
                    , y - font.getHeight() / 2, Graphics.LEFT | Graphics.TOP);
        }
        selectPalette(g, 0, 526344);
        drawCasedText(g, textScratch, 0, writeNumber(value, 0, 0, false, 
                false), valueX, y, Graphics.RIGHT | Graphics.VCENTER);
    }

    private static void drawSwatches(Graphics g, int x, int y, int step,
            int current, byte[] table, int tableOffset, int len, boolean isSelected) {
        g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        // Three cells: previous, current and next entry, wrapping around
        for (int k = 0; k < 3; k++) {
            // Adding len keeps the modulo non-negative, so the left cell wraps. For example, len 5
            // and current 0 draw entries 4, 0, 1. Requires current >= 0 and len > 0.
            GameUtil.drawFrameBytes(g, icons[5], iconFrames[5], 
                    table[tableOffset + (current + k + len - 1) % len] & 255, x, y, 4, 0);
            g.setColor(0);
            g.drawRect(x, y, iconFrames[5][0] - 1, iconFrames[5][1] - 1);
            if (k == 1 && isSelected) {
                GameUtil.drawFrameBytes(g, icons[5], iconFrames[5], 
                        19, -4 + x, -4 + y, 4, 0);
            }
            x += step;
        }
        g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
    }

    /**
     * Draws the four line-up rows of a side. The selected row gets arrows and the dark fill, the
     * custom player (-1) draws its name from teamData, and showValue adds the rating.
     */
    private static void drawLineupRows(Graphics g, int side, int selectedRow,
            int x, int wid, int y, int rowStep, int rowHeight, int pad,
            boolean showValue) {
        for (int k = 0; k < 4; k++) {
            int id = lineups[side][k];
            // Must run before the colour checks below, which read the playerStats it fills.
            loadPlayer(id);
            g.setColor(221, 221, 204);
            if (id == -1) {
                g.setColor(187, 187, 170);
            }
            if (playerStats[1] == 0) {
                g.setColor(187, 187, 136);
            }
            if (k == selectedRow) {
                drawArrows(g, x, x + wid, (y + rowHeight / 2), 
                    Graphics.VCENTER);
            }
            g.fillRect(x, y, wid, rowHeight);
            g.setColor(1254450);
            g.drawRect(x, y, wid, rowHeight);
            g.setColor(0);
            if (k == selectedRow) {
                g.setColor(526344);
                g.fillRect(x, y, wid, rowHeight);
                g.setColor(16777215);
            }
            if (id != -1) {
                g.setFont(font);
                g.drawString(StringTables.playerNames[id], x + pad + 2, y + 1,
                        Graphics.TOP | Graphics.LEFT);
            } else {
                selectPalette(g, 0, 16777215);
                if (k == selectedRow) {
                    selectPalette(g, 0, 526344);
                }
                drawCasedText(g, teamData, playerStats[9], playerStats[8]
                        , x + pad + 2, y + rowHeight / 
                        2, Graphics.LEFT | Graphics.VCENTER);
            }
            selectPalette(g, 0, 16777215);
            if (k == selectedRow) {
                selectPalette(g, 0, 526344);
            }
            if (showValue) {
                drawCasedText(g, textScratch, 0, writeNumber(playerStats[10], 0
                        , 0, false, false), x + wid - pad, 
                        y + rowHeight / 2, Graphics.RIGHT | Graphics.VCENTER);
            }
            y += rowStep;
        }
    }

    /**
     * Eight ratings summing to 404 give 50.
     */
    private static int averageTeamRating() {
        int sum = 0;
        // Uses column 0 of all 8 rows. Integer division truncates, and playerStats is left holding
        // the last row.
        for (int i = 0; i < 8; i++) {
            loadPlayer(squad[i][0]);
            sum += playerStats[10];
        }
        return sum / 8;
    }

    // Returns 1..5 for the highest of stats 3..7, or 0 when stat 1 is zero
    private static int bestStatCategory() {
        // Ties keep the earlier stat, and when stats 3 to 7 are all 0 or less the result stays 1.
        int best = 1;
        int max = 0;
        for (int i = 3; i <= 7; i++) {
            if (playerStats[i] > max) {
                max = playerStats[i];
                best = i - 3 + 1;
            }
        }
        if (playerStats[1] == 0) {
            best = 0;
        }
        return best;
    }

    /**
     * Ratings 60, 70, 80 and 91 give 301 / 4 = 75.
     */
    private static int averageRating(int first, int second, int third, int fourth) {
        loadPlayer(first);
        int sum = playerStats[10];
        loadPlayer(second);
        sum += playerStats[10];
        loadPlayer(third);
        sum += playerStats[10];
        loadPlayer(fourth);
        // Reads the fourth player's rating straight from playerStats before truncating the sum.
        return (sum + playerStats[10]) / 4;
    }

    // Looks up a length-prefixed name: out[0] = text offset, out[1] = length
    private static void readNameRef(int index, int[] out) {
        // The pointer table holds one 16-bit offset per name, and each name starts with its own
        // 16-bit length.
        int ptr = GameEngine.readShort(teamData, namePointerOffset + 2 * index);
        out[1] = GameEngine.readShort(teamData, ptr);
        out[0] = ptr + 2;
    }

    /**
     * The first team wins by default, scoring 5 to a random 0 to 3. The second wins only when its
     * strength byte plus a random draw beats the first's, so a tie favours the first; strength is
     * byte 1 of the 6-byte opponent record.
     */
    private static void decideBracketMatch(byte first, byte second) {
        bracketResult[0] = first;
        bracketResult[1] = 5;
        bracketResult[2] = (byte) (GameUtil.nextRandom() & 3);
        if (GameEngine.readByte(teamData, opponentOffset + second * 6 + 1) + GameUtil.nextRandomBelow(10)
                > GameEngine.readByte(teamData, opponentOffset + first * 6 + 1) + GameUtil.nextRandomBelow(10)) {
            bracketResult[0] = second;
            bracketResult[1] = (byte) (GameUtil.nextRandom() & 3);
            bracketResult[2] = 5;
        }
    }

    /**
     * Starts a new career: 2000 credits, venues up to 2, the name 'A', an empty squad and
     * counters, and cleared brackets.
     */
    private static void resetProgress() {
        teamCreated = 0;
        highestVenue = 2;
        credits = 2000;
        teamName = 0;
        venueIndex = 0;
        // Clears all selection state before clearBrackets runs.
        for (int i = 0; i < 12; i++) {
            playerName[i] = 0;
        }
        playerName[0] = 1;
        playerName[2] = 65;
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                squad[i][j] = 0;
            }
        }
        for (int i = 0; i < 10; i++) {
            challengeWins[i] = 0;
            venueStatus[i] = 0;
            challengeRank[i] = 0;
        }
        clearBrackets();
    }

    // Clears the cup brackets of every venue and re-points currentBracket at the first one.
    private static void clearBrackets() {
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 28; j++) {
                venueBrackets[i][j] = 0;
            }
        }
        currentBracket = venueBrackets[venueIndex];
        venueUnlocked = 0;
    }

    // Loads a player's name reference and seven stats into playerStats; -1 is the custom player
    private static void loadPlayer(int id) {
        if (id == -1) {
            playerStats[0] = -2;
            playerStats[8] = playerName[0];
            // The custom name goes into a scratch area of teamData, so callers can draw it through
            // playerStats[9] and [8] like any stored name.
            playerStats[9] = scratchOffset + 10;
            for (int k = 0; k < 10; k++) {
                // Writes the ten name bytes from playerName[2..11] into teamData, so the name can be
                // drawn like a stored one. playerName[0] is its length.
                teamData[playerStats[9] + k] = playerName[k + 2];
            }
            for (int i = 1; i <= 7; i++) {
                playerStats[i] = squad[7][i];
            }
            playerStats[10] = playerStats[2];
            if (playerStats[10] > 99) {
                playerStats[10] = 99;
            }
            return;
        }
        // Player records are 8 bytes, a name index followed by stats 1 to 7, so player 3 starts at
        // playerOffset + 24.
        int offset = playerOffset + id * 8;
        int nameIndex = GameEngine.readByte(teamData, offset + 0);
        playerStats[0] = nameIndex;
        readNameRef(nameIndex, nameRef);
        playerStats[9] = nameRef[0];
        playerStats[8] = nameRef[1];
        offset++;
        for (int i = 1; i <= 7; i++) {
            playerStats[i] = GameEngine.readByte(teamData, offset);
            offset++;
        }
        // The rating is stat 2 capped at 99.
        playerStats[10] = playerStats[2];
        if (playerStats[10] > 99) {
            playerStats[10] = 99;
        }
    }

    /**
     * Fills the match parameters from the friendly choices in mode 1 or from the current venue
     * otherwise, then maps the venue value in matchSetup[6] to a style in matchSetup[10].
     */
    public static void fillMatchSetup() {
        if (gameMode == 1) {
            matchSetup[0] = 5;
            matchSetup[1] = GameEngine.readByte(teamData, teamCountryOffset + teamIds[0]);
            matchSetup[2] = GameEngine.readByte(teamData, teamCountryOffset + teamIds[1]);
            matchSetup[3] = 8;
            matchSetup[4] = matchSetup[1];
            matchSetup[5] = matchSetup[2];
            matchSetup[7] = friendlyVenue;
            matchSetup[6] = GameEngine.readByte(teamData, friendlyVenueOffset + friendlyVenue
                    * 1);
            matchSetup[11] = matchSetup[1];
            matchSetup[12] = matchSetup[2];
        } else {
            matchSetup[0] = 11;
            matchSetup[1] = 1;
            matchSetup[2] = 0;
            matchSetup[3] = 8;
            matchSetup[4] = 17;
            matchSetup[5] = 18;
            matchSetup[7] = venueIndex;
            matchSetup[6] = GameEngine.readByte(teamData, venueOffset + venueIndex
                    * 4);
            matchSetup[11] = 17;
            matchSetup[12] = matchSetup[6];
        }
        int[] pitchStyles = new int[] { -1, -1, 4, -1, -1, 1, 0, 1, 3, -1
                , 0, 0, 4, -1, -1, 3, 2 };
        // matchSetup[6] must be 0 to 16 or the lookup throws. Entries of -1 have no mapping.
        matchSetup[10] = pitchStyles[matchSetup[6]];
    }
}
