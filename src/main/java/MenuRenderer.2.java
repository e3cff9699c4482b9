import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Menu layout and text drawing over the packed menu data held in menuData.
class MenuRenderer {
    private static GameEngine game;
    private static Image tileImg;                    // drawn centred near the bottom edge by drawClipOverlay
    public static int[] itemOffsets;
    public static byte[] menuData;                   // packed menu data, little-endian
    private static int[] columnTable;                // wrapped line lengths from index 2; 0x10000 marks a line ending in '\n'
    private static int alignMode;                    // 2 = lower case, otherwise upper case
    public static int[] rowHeights;                  // row height per text style
    public static int[] fontBaseline;                // extra height per text style
    public static int[] extraWidths;                 // extra spacing per item type
    private static int baseOffset2;                  // id of the current menu
    private static int cursorA;
    private static int cursorB;
    private static int cursorIndex;
    private static int firstVisibleItem;
    public static int activeRow;
    private static int selectedIndex;
    private static int hoverIndex;                   // 1 when the content does not fit its area
    private static int arrowState;
    private static boolean canScrollUp;
    private static boolean canScrollDown;
    private static boolean dirty4;                   // when set, loadSequence keeps the stored previous menu
    private static int itemCount2;                   // record +1: item count
    private static int itemOffset2;                  // item table base
    private static int itemCount;                    // record +3: frame count
    private static int cursorOffset;                 // frame record of the item list
    private static int maxItemWidth;                 // widest item text
    private static int columnCount;                  // record +0: entry count
    private static int entryOffset;                  // entry table base
    private static int lastIndex;
    private static int contentHeight = 0;            // number of lines available to drawTextLines
    private static int lastKey;                      // number of lines produced by wrapText
    private static short[] itemIds;                  // y offset of each item
    private static boolean busy = false;
    public static int animating;
    public static String[] labels = null;

    /**
     * Wraps the length-prefixed text at offset into columnTable and rewrites its letters in place
     * to the case alignMode picks, so the stored menu text itself changes. Each entry counts the
     * break character too: breaking "AB CD" at the space gives columnTable[2] = 3, and the next
     * line starts at 3.
     */
    private static void wrapText(int style, int offset, int width) {
        int maxWidth = width - 2;
        int length = (MenuRenderer.menuData[offset + 0] & 255) | ((MenuRenderer.menuData[offset + 1] & 255) << 8);
        offset += 2;
        int lineStart = 0;
        int breakAt = -1;
        boolean lineFull = false;
        int line = 2;
        for (int pos = 0; pos < length; pos++) {
            char c = (char) (MenuRenderer.menuData[offset + pos] & 255);
            // c keeps the unconverted byte, so every test below sees the letter as it was read.
            // The ranges 192-220 and 224-252 are 32 apart, like 'A'-'Z' and 'a'-'z'.
            if (MenuRenderer.alignMode == 2) {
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
            if (pos == length - 1 || c == ' ' || c == '\n') {
                int textWidth = measureText(style, MenuRenderer.menuData, offset + lineStart, pos - lineStart);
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
                // No break point fitted, so the line is cut mid-word. pos backs off until the text
                // fits, and c is cleared so a forced cut is not flagged as a '\n' ending.
                if (breakAt == -1) {
                    while (measureText(style, MenuRenderer.menuData, offset + lineStart, (pos - lineStart) + 1) >= maxWidth) {
                        pos--;
                        if (c == '\n') {
                            c = 0;
                        }
                    }
                    breakAt = pos;
                }
                columnTable[line] = (breakAt - lineStart) + 1;
                if (c == '\n') {
                    columnTable[line] |= 65536;
                }
                lineStart = breakAt + 1;
                // The loop's pos++ resumes just after the break character.
                pos = breakAt;
                line++;
                breakAt = -1;
                lineFull = false;
            }
        }
        // Text after the last break becomes the final line, never with the 0x10000 flag.
        if (length - lineStart > 0) {
            columnTable[line] = length - lineStart;
            line++;
        }
        MenuRenderer.lastKey = line - 2;
    }

    private static int readInt(int offset) {
        return (MenuRenderer.menuData[offset] & 255) | ((MenuRenderer.menuData[offset + 1] & 255) << 8) | ((MenuRenderer.menuData[offset + 2] & 255) << 16) | ((MenuRenderer.menuData[offset + 3] & 255) << 24);
    }

    /**
     * The directory at offset 0 is a count followed by 8-byte (id, offset) pairs. -1 means the id
     * is absent.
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

    /**
     * A record is a count followed by 4-byte offsets. recordId must be in the directory.
     */
    private static int getItemOffset(int index, int recordId) {
        int recordOffset = findRecordOffset(recordId);
        return index < readInt(recordOffset + 0) ? readInt(recordOffset + (index << 2) + 4) : -1;
    }

    private static int getSubEntry(int item, int index) {
        int itemOffset = getItemOffset(item, 1);
        return index < readInt(itemOffset + 0) ? readInt(itemOffset + (index << 2) + 4) : -1;
    }

    private static int getCount(int item) {
        return readInt(getItemOffset(item, 1) + 0);
    }

    // Returns (entry index << 16) | frame offset for the last entry of type 1, or -1 if there is none.
    private static int findActiveFrame(int recordOffset) {
        int result = -1;
        int entry = 0;
        // Byte +6+frame holds the entry count of each of four frames. Entries are numbered across
        // all frames in that order, 4 bytes each, with the type at byte +1.
        for (int frame = 0; frame < 4; frame++) {
            int entries = menuData[recordOffset + 6 + frame] & 255;
            for (int k = 0; k < entries; k++) {
                if ((menuData[entryOffset + (entry << 2) + 1] & 255) == (byte) 1) {
                    // A later match overwrites an earlier one. The frame offset must stay below
                    // 65536 to fit the low 16 bits.
                    result = (entry << 16) | (getItemOffset(menuData[recordOffset + 2] & 255, 4) + 8) + (frame * 18);
                }
                entry++;
            }
        }
        return result;
    }

    /**
     * The current row is saved into the previous menu's byte +5. previousId goes into the new
     * menu's byte +4 unless dirty4 is set, and dirty4 lasts for this one call only.
     */
    public static void loadSequence(int menuId, int previousId) {
        busy = true;
        labels = new String[100];
        if (menuId == 0 && !FIFAStreet2.visitFlag) {
            MusicPlayer.playAt(0, false);
            FIFAStreet2.visitFlag = true;
        }
        int previousOffset = getItemOffset(previousId, 2);
        menuData[previousOffset + 5] = (byte) activeRow;
        int menuOffset = getItemOffset(menuId, 2);
        if (!dirty4) {
            menuData[menuOffset + 4] = (byte) previousId;
        }
        // Read as a signed byte, so ids above 127 come back negative.
        cursorIndex = menuData[menuOffset + 4];
        baseOffset2 = menuId;
        activeRow = 0;
        firstVisibleItem = 0;
        lastIndex = 0;
        selectedIndex = 0;
        cursorA = 0;
        cursorB = 0;
        hoverIndex = 0;
        lastKey = 0;
        // Menu record layout: +0 entry count, +1 item count, +2 frame table id, +3 frame count.
        // Entries of 4 bytes start at +18, and items follow them.
        int recordOffset = getItemOffset(menuId, 2);
        columnCount = menuData[recordOffset + 0] & 255;
        entryOffset = recordOffset + 18;
        itemCount2 = menuData[recordOffset + 1] & 255;
        itemOffset2 = (recordOffset + 18) + (columnCount * 4);
        itemCount = menuData[recordOffset + 3] & 255;
        int frameOffset = getItemOffset(menuData[recordOffset + 2] & 255, 4) + 8;
        if (FIFAStreet2.menuVisible && baseOffset2 == 0) {
            itemCount2++;
        }
        canScrollUp = true;
        canScrollDown = true;
        // Bits 0 and 1 of the byte four before the frames turn off scrolling up and down.
        if ((menuData[frameOffset - 4] & 1) != 0) {
            canScrollUp = false;
        }
        if ((menuData[frameOffset - 4] & 2) != 0) {
            canScrollDown = false;
        }
        // Frames are 18 bytes. The one after the last counted frame describes the item list.
        cursorOffset = frameOffset + (itemCount * 18);
        animating = 1;
        // columnTable must hold at least 150 entries.
        for (int k = 0; k < 150; k++) {
            columnTable[k] = 0;
        }
        handleEvent(menuId, 2);
        computeLayout();
        dirty4 = false;
    }

    private static void computeLayout() {
        hoverIndex = 0;
        arrowState = 0;
        int activeFrame = findActiveFrame(getItemOffset(baseOffset2, 2));
        if (activeFrame >= 0) {
            int entry = activeFrame >> 16;
            int frameOffset = activeFrame & 65535;
            wrapText(menuData[frameOffset + 13], getItemOffset(menuData[entryOffset + (entry << 2) + 0] & 255, 0), menuData[frameOffset + 16] & 255);
            int areaHeight = menuData[frameOffset + 17] & 255;
            // 255 stands for 300. With a row height of 12 that is 300 / 16 = 18 lines, and more
            // wrapped lines than that sets hoverIndex.
            if (areaHeight == 255) {
                areaHeight = 300;
            }
            int visibleLines = areaHeight / (rowHeights[menuData[frameOffset + 13]] + 4);
            if (lastKey > visibleLines) {
                hoverIndex = 1;
            }
        }
        int itemY = 0;
        int widest = 0;
        int style = menuData[cursorOffset + 13];
        int slot = 0;
        for (int item = 0; item < itemCount2; item++) {
            int textWidth = measureBlock(style, getItemOffset(menuData[itemOffset2 + (item << 2) + 0] & 255, 0));
            if (textWidth > widest) {
                widest = textWidth;
            }
            // An item's y is stored before its own height is added, so a type 4 item gets its
            // extra row, baseline and 4 pixels below it. With row height 10 and extra width 2,
            // items sit at 0, 12, 24.
            itemIds[slot] = (short) itemY;
            slot++;
            int itemType = menuData[itemOffset2 + (item << 2) + 1] & 255;
            if (itemType == 4) {
                itemY += (rowHeights[style] + fontBaseline[style]) + 1;
                itemY += 3;
            }
            itemY += rowHeights[style] + extraWidths[itemType];
        }
        if (itemY > (menuData[cursorOffset + 17] & 255) + 1) {
            hoverIndex = 1;
        }
        maxItemWidth = widest;
        // itemIds needs itemCount2 + 1 slots. The last one holds the total height.
        itemIds[itemCount2] = (short) itemY;
    }

    private static void drawEntry(Graphics graphics, int offset, int x, int y, int style) {
        drawCasedText(graphics, menuData, offset + 2, (menuData[offset] & 255) | ((menuData[offset + 1] & 255) << 8), x, y, style);
    }

    private static int measureBlock(int style, int offset) {
        return measureTextWidth(style, menuData, offset + 2, (menuData[offset + 0] & 255) | ((menuData[offset + 1] & 255) << 8));
    }

    /**
     * Each column is one pixel lower, step pixels across and 2 shorter. Height 5 draws columns of
     * 5, 3 and 1.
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
     * Draws two fans toward the segment from the bottom at 7/9 width up to 7/9 height. Each fan is
     * first drawn in colour 0 one pixel lower, then in the main colour on top. Width 90 puts the
     * first origin 60 right of x and the segment at 70.
     */
    public static void drawBevel(Graphics graphics, int x, int y, int width, int height) {
        int leftX = x + ((width * 6) / 9);
        int leftY = y + ((height * 6) / 9);
        int tipX = x + ((width * 7) / 9);
        int bottomY = height + y;
        int tipY = y + ((height * 7) / 9);
        graphics.setColor(0);
        drawLineSegment(graphics, leftX, leftY + 1, tipX, bottomY + 1, tipX, tipY + 1);
        graphics.setColor(10347377);
        drawLineSegment(graphics, leftX, leftY, tipX, bottomY, tipX, tipY);
        int rightX = x + width;
        int rightY = y + (height / 3);
        graphics.setColor(0);
        drawLineSegment(graphics, rightX, rightY + 1, tipX, bottomY + 1, tipX, tipY + 1);
        graphics.setColor(10347377);
        drawLineSegment(graphics, rightX, rightY, tipX, bottomY, tipX, tipY);
    }

    // Draws lines from the origin to evenly spaced points of the segment (x1, y1)-(x2, y2).
    public static void drawLineSegment(Graphics graphics, int originX, int originY, int x1, int y1, int x2, int y2) {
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
        // Uses 16.16 fixed point. steps is the larger of |dx| and |dy|, at least 1, and steps + 1
        // lines are drawn, both ends included. (0,0)-(4,2) gives steps 4, y advancing 0.5 per
        // line, five lines. Coordinates must fit in 16 signed bits for the shift.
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
     * lowerHalf, from screenHeight-13 for upperHalf. Both flags show all of it. Anchor 17 is
     * HCENTER | TOP.
     */
    public static void drawClipOverlay(Graphics graphics, boolean lowerHalf, boolean upperHalf) {
        graphics.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        if (lowerHalf && !upperHalf) {
            graphics.setClip(0, (FIFAStreet2.screenHeight - 6) - 1, FIFAStreet2.screenWidth, 7);
        }
        if (upperHalf && !lowerHalf) {
            graphics.setClip(0, FIFAStreet2.screenHeight - 13, FIFAStreet2.screenWidth, 7);
        }
        if (lowerHalf || upperHalf) {
            graphics.drawImage(tileImg, FIFAStreet2.screenWidth / 2, FIFAStreet2.screenHeight - 13, 17);
        }
        // Reset so later drawing is not held to the band.
        graphics.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    // Splits text at '|' and at the given width; returns the number of lines written.
    static int wrapLines(String text, int maxWidth, String[] lines, Font font) {
        // lines must have room for every line. Empty text still yields one empty line, and a
        // trailing '|' adds an empty last line.
        if (text == null) {
            return 0;
        }
        int length = text.length();
        int start = 0;
        int lineCount = 0;
        StringBuffer stringBuffer = new StringBuffer();
        int indexOf;
        do {
            stringBuffer.delete(0, stringBuffer.length());
            indexOf = text.indexOf("|", start);
            if (indexOf < 0) {
                indexOf = length;
            }
            if (font.stringWidth(text.substring(start, indexOf)) > maxWidth) {
                int count;
                for (count = 0; start + count < indexOf; count++) {
                    char charAt = text.charAt(start + count);
                    if (charAt != '|') {
                        if (font.stringWidth(new StringBuffer().append(stringBuffer.toString()).append(charAt).toString()) >= maxWidth) {
                            break;
                        }
                        stringBuffer.append(charAt);
                    }
                }
                // Only the characters that fit are kept. start moves to start + count, so the rest
                // of the segment goes on the next line.
                indexOf = (start + count) - 1;
            } else {
                stringBuffer.append(text.substring(start, indexOf));
            }
            lines[lineCount] = stringBuffer.toString();
            lineCount++;
            start = indexOf + 1;
        } while (indexOf < length);
        return lineCount;
    }

    public static int linesPerHeight(int height, Font font) {
        // One line fewer than fits: height 100 with a 12-pixel font gives 8 - 1 = 7.
        return (height / font.getHeight()) - 1;
    }

    public static void drawTextLines(Graphics graphics, int offsetX, int offsetY, int clipX, int clipY, int clipWidth, int clipHeight, String[] lines, int firstLine, int totalLines, Font font) {
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        int linesPerHeight = linesPerHeight(clipHeight, font);
        int top = offsetY + clipY;
        // Draws at most contentHeight lines, which must exist from firstLine on. Anchor 20 is TOP
        // | LEFT, and the clip stays set afterwards.
        if (linesPerHeight > contentHeight) {
            linesPerHeight = contentHeight;
        }
        graphics.setColor(0);
        graphics.setFont(font);
        for (int line = 0; line < linesPerHeight; line++) {
            graphics.drawString(lines[line + firstLine], offsetX + clipX, top + (line * font.getHeight()), 20);
        }
    }
}
