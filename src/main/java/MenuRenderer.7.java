import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class MenuRenderer
{
    private static int[] fontScale;
    private static boolean armed = false;
    public static Font font = Font.getFont(64, 0, 8);
    public static int animating;
    private static int[] keyMap = {
        0x29b0, 0x2d28, 0x2c0c, 0x2c9c, 0x2cb0
    };
    public static byte[] menuData;
    public static Image backImage;
    private static Image[] icons;
    public static byte[] spriteData;
    public static byte[] inventory = new byte[12];
    private static byte[][] cardData;
    private static byte[] data;
    private static long deadline;
    public static int[] fontBaseline;
    public static int[] charWidths;
    public static int[] rowHeights;

    public static int clipY;
    public static int textY;
    public static int centerY;
    private static int[] layoutFlags = new int[layoutTable.length];
    private static boolean busy;
    public static int bottomEdge;
    public static int clipX;
    private static int[] columnValues;
    public static int clipHeight;
    public static int panelRight;
    private static int[] rowOrder = {1, 4, 2, 0, 3, 5, 6, 7, 8, 9, 10};
    private static int extraTurns;
    public static int panelWidth;
    public static int textX;
    public static int panelHeight;
    private static int[] keyHistory = new int[32];
    private static int coins2;
    private static int titleIndex = 0;

    private static int drawBottomRow(Graphics g, int mode, int subState, int index0, int index1, int listIndex, boolean flag)
    {
        byte cornerSize = cardData[6][8];
        int arrowWidth = cardData[10][0] & 0xFF;
        int baseline = fontBaseline[0];
        g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        int margin = 4;
        int digitWidth = cardData[5][0] & 0xFF;
        int right = clipX + panelWidth;
        int secondColumn = right - 8 - digitWidth;
        // The first column is two thirds of a digit width wide, placed 8 pixels left of the
        // second.
        int firstColumn = secondColumn - 8 - ((cardData[5][0] & 0xFF) * 2) / 3;
        int left = clipX;
        int top = clipY;
        int listBottom = bottomEdge - digitWidth - 8;
        int bottom = bottomEdge;
        // Five equal rows, with any remainder dropped, so frameBottom never passes listBottom.
        int rowHeight = (listBottom - top) / 5;
        int frameBottom = top + 5 * rowHeight;
        int footerTop = frameBottom + 2;
        // Only the first step draws the list frame and the footer. Steps 46 to 50 each add one
        // row, so the later steps rely on the frame already being on screen.
        if (subState == 46) {
            drawFrame(g, left, top, right, frameBottom);
        }
        if (subState >= 46 && subState <= 50) {
            int row = subState - 46;
            int rowY = top + row * rowHeight + rowHeight / 2;
            textX = left + 8;
            textY = rowY - font.getHeight() / 2;
            // Each row reads two values at 100 + 2 * row and the next index. The five rows use
            // indices 100 to 109, and the footer total is at 110.
            drawCasedText(g, spriteData, 0, formatInt(charWidths[100 + (row << 1)], 0, 0, false, false), firstColumn + 4 + digitWidth / 2, rowY, 3);
            drawCasedText(g, spriteData, 0, formatInt(charWidths[100 + (row << 1) + 1], 0, 0, false, false), secondColumn + 4 + digitWidth / 2, rowY, 3);
        }
        if (subState == 46) {
            drawFrame(g, left, footerTop, right, bottom);
            g.setColor(0);
            g.setFont(font);
            g.drawString(StringTables.uiLabels[85], left + 8, footerTop + (bottom - footerTop) / 2 - font.getHeight() / 2, 4 | 0x10);
            drawCasedText(g, spriteData, 0, formatInt(charWidths[110], 0, 0, false, false), right - 8, footerTop + (bottom - footerTop) / 2 + 1, 10);
        }
        return 0;
    }

    private static int drawSettingsMenu(Graphics g, int mode, int subState, int index0, int index1, int listIndex, boolean flag)
    {
        byte arrowWidth = cardData[8][0];
        byte arrowHeight = cardData[8][1];
        int padding = 2;
        int labelWidth = 0;
        int spacing = 1;
        int rowGap = 4;
        byte rowHeight = cardData[15][5];
        if (arrowHeight > rowHeight) {
            rowHeight = arrowHeight;
        }
        if (19 > rowHeight) {
            rowHeight = 19;
        }

        for (int entry = 0; entry < 5; ++entry) {
            int width = measureBlock(0, getSubEntry(9, entry));
            if (width > labelWidth) {
                labelWidth = width;
            }
        }

        int left = 2;
        int iconLeft = left + labelWidth + 2;
        int iconRight = iconLeft + cardData[15][4];
        int right = FIFAStreet2.screenWidth - 2;
        // This simplifies to right - arrowWidth - 136, so the bar spans 134 pixels up to barRight.
        int barLeft = right - arrowWidth * 2 - 4 - 134 + arrowWidth + 2;
        int barRight = right - arrowWidth - 2;
        // The five rows are centred on centerY and then shifted up 12 pixels.
        int listTop = centerY - rowHeight * 5 / 2 - 12;
        int headerY = listTop - 18;
        int footerTop = listTop + rowHeight * 5 + 24;
        int footerBottom = footerTop + 18 + 2;
        g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        selectPalette(g, 0, 0x80808);
        drawTiledStrip(g, icons[6], cardData[6], 4, 0, 1, 2, left, right, headerY, false);
        int nameLength = inventory[0];
        // The last character is hidden for 250 ms of every 500 ms, so it blinks while being
        // edited.
        if (mode == 21 && now() % 500L < 250L) {
            --nameLength;
        }

        int nameY = headerY + (9 - rowHeights[0] / 2);
        drawCasedText(g, inventory, 2, nameLength, left + 10, nameY, 20);
        // These markers are drawn only while the name is being edited.
        if (mode == 21) {
            // Markers above and below the last character while the name is edited
            int prevWidth = measureTextWidth(0, inventory, 2, inventory[0] - 1);
            // The centre of the last character is the width up to it plus half its own width.
            int cursorX = prevWidth + (measureTextWidth(0, inventory, 2, inventory[0]) - prevWidth) / 2 + (left + 10);
            if (inventory[0] == 1) {
                --cursorX;
            }

            int lowerY = nameY + rowHeights[0] + 1;
            nameY -= 2;
            g.setColor(0xffffff);
            // This draws two stacked markers, 8, 6, 4 and 2 pixels wide, each narrowing away from
            // the text, one above and one below.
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
        int textMargin = 10;
        int textGap = 5;

        // drawn texts
        if (columnValues[15] == 0) {
            g.setColor(0);
            g.setFont(font);
            g.drawString(StringTables.uiLabels[68] + coins2, 1, footerTop + (footerBottom - footerTop - font.getHeight()) / 2, 0x10 | 4);
            int pos = copyString(0, 70);
            if (mode == 21) {
                spriteData[pos++] = 48;
            } else {
                formatInt(extraTurns, pos, 0, false, true);
            }

            g.setColor(0);
            g.setFont(font);
            g.drawString(StringTables.uiLabels[70] + extraTurns, 239, footerTop + (footerBottom - footerTop - font.getHeight()) / 2, 0x10 | 8);
        } else {
            g.setColor(1254450);
            g.fillRect(left, footerTop, right - left, footerBottom - footerTop);
            g.setColor(0xffffff);
            g.setFont(font);
            int pos = copyString(0, 5);
            spriteData[pos++] = 32;
            formatInt(extraTurns, pos, 0, false, false);
            g.drawString(StringTables.uiLabels[87] + ' ' + extraTurns, left + 10, footerTop + (footerBottom - footerTop) / 2 - font.getHeight() / 2, 0x10 | 4);
            int choiceLabel = 33;
            if (columnValues[15] == 1) {
                choiceLabel = 64;
            }

            // The wider of the two choice strings sets the span, so the arrows stay in place when
            // the choice changes.
            int choiceWidth = font.stringWidth("\u662F");
            int noWidth = font.stringWidth("\u5426");
            if (noWidth > choiceWidth) {
                choiceWidth = noWidth;
            }

            int choiceX = right - 10 - arrowWidth - choiceWidth / 2;
            g.setColor(0xffffff);
            g.setFont(font);
            g.drawString(StringTables.uiLabels[choiceLabel], choiceX, footerTop + (footerBottom - footerTop) / 2 - font.getHeight() / 2, 0x10 | 1);
            drawArrows(g, choiceX - choiceWidth / 2, choiceX + choiceWidth / 2, footerTop + (footerBottom - footerTop) / 2 - 1, 2);
        }

        // draw option list
        int selectedRow = columnValues[0] - 1;
        int row = 0;
        int rowY = listTop + 4 + rowHeight / 2;
        while (row < 5) {
            int barPad = 3;
            int barStep = 3;
            int tenStep = 3;
            int barDivisor = 10;
            int tens = (columnValues[1 + row] - 1) / 10;
            // Java division truncates toward zero, so a value of 0 already gives 0 here. The clamp
            // only catches values of -10 or less, which would otherwise shrink the bar.
            if (tens < 0) {
                tens = 0;
            }
            // A value of 100 gives 100 + 9 * 3 = 127, the full bar width the gradient is scaled
            // to. A value of 25 gives 24 + 2 * 3 = 30, and odd values round down to even.
            int barWidth = columnValues[1 + row] / 2 * 2 + tens * 3;
            int maxBarWidth = 127;

            // gradient bar: each narrower rectangle is drawn darker
            for (; barWidth > 0; barWidth--) {
                int minGreen = 104;
                int maxGreen = 247;
                // Each pixel column keeps the colour of the last, narrowest rectangle covering it,
                // so the bar runs from dark green at its left end to bright at its right. The
                // green is 104 + 143 * (w * 100 / 127) / 100, for example 104 at w = 1 and 247 at
                // w = 127.
                g.setColor(0, 104 + 143 * (barWidth * 100 / 127) / 100, 0);
                g.fillRect(barLeft + 3, rowY - 9 + 3, barWidth, 13);
            }

            GameUtil.drawFullImage(g, icons[16], barLeft, rowY, 6);
            if (row == selectedRow && columnValues[15] == 0) {
                drawTiledStrip(g, icons[2], cardData[2], 4, -1, 0, -1, 0, iconLeft + 2, rowY - 1 - (cardData[2][1] & 0xFF) / 2, false);
            }

            GameUtil.drawFrameBytes(g, icons[15], cardData[15], 0, iconLeft + (iconRight - iconLeft) / 2, rowY, 4, 3);
            if (row == selectedRow && columnValues[15] == 0) {
                int knobOffset = 2;
                GameUtil.drawFrameBytes(g, icons[15], cardData[15], 1, iconLeft + (iconRight - iconLeft) / 2 - 2 - (cardData[15][0] & 0xFF) / 2, rowY - 2 - (cardData[15][1] & 0xFF) / 2, 4, 20);
            }

            setFontIndex(g, 0);
            selectPalette(g, 0, 0xffffff);
            if (row == selectedRow && columnValues[15] == 0) {
                selectPalette(g, 0, 0x80808);
            }

            drawEntry(g, getSubEntry(9, row), left + 1, rowY, 6);

            // Rows 0 to 4 take their icon frames from rowOrder[6] to rowOrder[10].
            int frame = rowOrder[row + 6];
            GameUtil.drawFrameBytes(g, icons[9], cardData[9], frame, iconLeft + (iconRight - iconLeft) / 2, rowY, 4, 3);
            if (row == selectedRow && columnValues[15] == 0) {
                drawArrows(g, barLeft + 2, barRight - 2, rowY, 2);
            }

            row++;
            rowY += rowHeight + 4;
        }

        if ((mode == 22 || mode == 29) && columnValues[15] == 0) {
            // Both flags are true except at the last row and the first row respectively.
            drawClipOverlay(g, columnValues[0] < 5, columnValues[0] > 1);
        }

        return 0;
    }

    private static int drawNameList(Graphics g, int mode, int subState, int index0, int index1, int listIndex, boolean flag)
    {
        g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        // This moves the top edge down to panelHeight while keeping the bottom edge, clipY +
        // clipHeight, unchanged. The height must be adjusted before clipY is overwritten. Calling
        // it again adds 0, so repeated frames do not drift.
        clipHeight += clipY - panelHeight;
        clipY = panelHeight;

        int padding = 3;
        int borderWidth = 1;
        int rowGap = 2;
        int rowHeight = font.getHeight() + 4;
        // This is the height left after 8 rows and 7 gaps. Half of it goes above the list, which
        // centres the list vertically.
        int freeSpace = clipHeight - (8 * rowHeight + rowGap * 7);
        int left = clipX;
        int rowY = clipY + freeSpace / 2;
        int width = panelWidth;
        g.setFont(font);

        for (int row = 0; row < 8; ++row) {
            g.setColor(221, 221, 204);
            g.fillRect(left, rowY, width, rowHeight);
            g.setColor(1254450);
            g.drawRect(left, rowY, width, rowHeight);
            g.setColor(0);
            // In this list columnValues[0] counts from 0, over rows 0 to 7.
            if (row == columnValues[0]) {
                g.setColor(0x80808);
                g.fillRect(left, rowY, width, rowHeight);
                g.setColor(0xffffff);
            }

            g.drawString(StringTables.optionLists[0][row], left + 4, rowY + (rowHeight - font.getHeight()) / 2, 0x10 | 4);
            rowY += rowHeight + rowGap;
        }

        drawClipOverlay(g, columnValues[0] < 7, columnValues[0] > 0);
        return 0;
    }

    private static int drawRatingMenu(Graphics g, int mode, int subState, int index0, int index1, int listIndex, boolean flag)
    {
        byte cornerSize = cardData[6][8];
        int arrowWidth = cardData[10][0] & 0xFF;

        g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        clipHeight += clipY - panelHeight;
        clipY = panelHeight;

        int borderWidth = 1;
        int rowGap = 2;
        int rowHeight = font.getHeight() + 2;

        int freeSpace = clipHeight - 18 - (8 * rowHeight + rowGap * 7); // white space of height at top and bottom
        // Half of the spare height goes above the header and a sixteenth between the header and
        // the list.
        int topSpace = 8 * freeSpace / 16;
        int headerGap = 1 * freeSpace / 16;

        int headerY = clipY + topSpace - 10;

        // header lines and title
        g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        g.setColor(0x8C0800);
        g.drawLine(clipX, headerY - 2, panelRight, headerY - 2);
        g.drawLine(clipX, headerY - 1, panelRight, headerY - 1);
        g.drawLine(clipX, headerY + 18, panelRight, headerY + 18);
        g.drawLine(clipX, headerY + 18 + 1, panelRight, headerY + 18 + 1);
        drawTiledStrip(g, icons[6], cardData[6], 4, 0, 1, 2, clipX, panelRight, headerY, true);

        g.setFont(font);
        g.setColor(0xffffff);
        g.drawString(StringTables.optionLists[0][titleIndex], clipX, headerY - 2 + (20 - font.getHeight()) / 2, 0x10 | 4);

        int left = clipX;
        int rowY = clipY + topSpace + 18 + headerGap;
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
            // charWidths[0] is the selected row, and charWidths[1] to charWidths[8] hold the entry
            // for each row.
            if (row == charWidths[0]) {
                drawArrows(g, clipX, panelRight, rowY + rowHeight / 2, 2);
                g.setColor(0x80808);
                g.fillRect(left, rowY, width, rowHeight);
                g.setColor(0xffffff);
            }

            int entry = charWidths[1 + row];
            loadEntry(entry);
            g.setFont(font);
            // An entry of -1 has no table name. Its text is taken from data, at offset
            // keyHistory[9] with length keyHistory[8].
            if (entry != -1) {
                g.drawString(StringTables.playerNames[entry], left + 4, rowY + (rowHeight - font.getHeight()) / 2, 0x10 | 4);
            } else {
                selectPalette(g, 0, 0xffffff);
                if (row == charWidths[0]) {
                    selectPalette(g, 0, 0x80808);
                }

                drawCasedText(g, data, keyHistory[9], keyHistory[8], left + 4, rowY + rowHeight / 2, 6);
            }

            selectPalette(g, 0, 0xffffff);
            if (row == charWidths[0]) {
                selectPalette(g, 0, 0x80808);
            }

            drawCasedText(g, spriteData, 0, formatInt(keyHistory[10], 0, 0, false, false), left + width - 4, rowY + rowHeight / 2, 10);
            rowY += rowHeight + rowGap;
        }

        // card of the selected entry, fading out until the deadline
        if (deadline > 0L || columnValues[100] > 0) {
            // This is the entry of the selected row, since the entries start at index 1.
            int entry = charWidths[charWidths[0] + 1];
            loadEntry(entry);
            int cardY = listTop + rowHeight + rowGap;
            int cardHeight = 6 * (rowHeight + rowGap);
            left += 2;
            cardY += 2;
            width -= 4;
            cardHeight -= 4;
            animating = 1;
            // The fade is linear over the last second, for example 500 ms left gives 127 and so
            // grey 0x7F7F7F. A positive columnValues[100] overrides it with full white.
            int fade = 255 * (int)(deadline - now()) / 1000;
            int fadeColor = fade | (fade << 8) | (fade << 16);
            if (columnValues[100] > 0) {
                fadeColor = 0xffffff;
            }

            int slotTop = cardY;
            drawCardSlot(g, entry, left, width, slotTop, slotTop + 20 + 8, cardY + cardHeight, 0, 2236962, fadeColor, 12303257);
            left += 2;
            cardY += 2;
            width -= 4;
            cardHeight -= 4;

            if (columnValues[100] != 0) {
                int textLine = cardY + cardHeight / 3;
                int headingY = cardY + cardHeight * 2 / 3;
                g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);

                g.setColor(2236962);
                // This undoes the second 2-pixel inset. The three fills then step in 1 pixel each,
                // and the text is centred in the innermost rectangle.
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
                g.drawString(StringTables.uiLabels[86], left + width / 2 - font.stringWidth(StringTables.uiLabels[86]) / 2, textLine - font.getHeight() / 2, 0x10 | 4);
                drawHeading(g, columnValues[100] == 1, left + width / 2, headingY);
            }
        }

        drawClipOverlay(g, charWidths[0] < 6, charWidths[0] > 0);

        return 0;
    }

    private static int drawScorePanel(Graphics g, int mode, int subState, int index0, int index1, int listIndex, boolean flag)
    {
        byte cornerSize = cardData[6][8];
        int arrowWidth = cardData[10][0] & 0xFF;

        g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        clipHeight += clipY - panelHeight;
        clipY = panelHeight;

        int borderWidth = 2;
        int rowGap = 2;
        int rowHeight = font.getHeight() + 4;

        // The 14 is the 7 gaps of 2 pixels between the 8 rows.
        int freeSpace = clipHeight - 18 - (8 * rowHeight + 14); // white space of height at top and bottom
        int topSpace = 8 * freeSpace / 16;
        int headerGap = 1 * freeSpace / 16;

        int headerY = clipY + topSpace - 8;

        // header lines and title
        g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        g.setColor(0x8C0800);
        g.drawLine(clipX, headerY - 2, panelRight, headerY - 2);
        g.drawLine(clipX, headerY - 1, panelRight, headerY - 1);
        g.drawLine(clipX, headerY + 18, panelRight, headerY + 18);
        g.drawLine(clipX, headerY + 18 + 1, panelRight, headerY + 18 + 1);
        // This y equals headerY, so the strip lines up with the header lines.
        drawTiledStrip(g, icons[6], cardData[6], 4, 0, 1, 2, clipX, panelRight, clipY + topSpace - 8, true);

        g.setColor(0xffffff);
        g.setFont(font);
        g.drawString(StringTables.optionLists[0][titleIndex], clipX, headerY + (18 - font.getHeight()) / 2, 4 | 0x10);

        // score
        selectPalette(g, 0, 0x80808);
        drawCasedText(g, spriteData, 0, formatInt(averageRating(), 0, 0, false, false), panelRight, headerY + 9, 10);

        int left = clipX;
        int rowY = clipY + topSpace + 18 + headerGap;
        int width = panelWidth;
        int firstRowY = rowY;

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

            if (row == charWidths[40]) {
                g.setColor(0x80808);
                g.fillRect(left, rowY, width, rowHeight);
            }

            // blink the highlighted row until the deadline
            if (deadline > 0L && charWidths[55] == row) {
                animating = 1;
                // The highlighted row is shown for 150 ms of every 300 ms while the deadline is
                // set.
                if (now() % 300L < 150L) {
                    g.setColor(140, 8, 0);
                    selectPalette(g, 0, 0x80808);
                    g.fillRect(left, rowY, width, rowHeight);
                }
            }

            loadEntry(charWidths[43 + row]);

            // Two '0' characters reserve room for a two-digit score. The name gets the panel width
            // minus that and 4 pixels of padding on each side.
            byte[] digits = {48, 48};
            int nameWidth = panelWidth - measureTextWidth(0, digits, 0, digits.length) - 4 - 4;
            Object label = null;

            if (charWidths[43 + row] != -1) {
                // draw player name
                g.setFont(font);
                g.setColor(0);
                if (row == charWidths[40]) {
                    g.setColor(0xffffff);
                }

                g.drawString(StringTables.playerNames[charWidths[43 + row]], left + 4, rowY + (rowHeight - font.getHeight()) / 2, 0x10 | 4);
            } else {
                selectPalette(g, 0, 0xffffff);
                if (row == charWidths[40]) {
                    selectPalette(g, 0, 0x80808);
                }

                drawTruncatedText(g, data, keyHistory[9], keyHistory[8], left + 4, rowY + rowHeight - 1, 36, nameWidth);
            }

            // draw score digit
            selectPalette(g, 0, 0xffffff);
            if (row == charWidths[40]) {
                selectPalette(g, 0, 0x80808);
            }

            drawCasedText(g, spriteData, 0, formatInt(keyHistory[10], 0, 0, false, false), left + width - 4, rowY + rowHeight / 2, 10);
            rowY += rowHeight + 2;
        }

        if (charWidths[41] > 0) {
            int cardListTop = clipY + topSpace + 18 + headerGap;
            int cardLeft = clipX + 2;
            int cardWidth = panelWidth - 4;
            int cardTop = clipY + topSpace + 18 + headerGap;
            // With row height R, the card is R + 6 of portrait, a 32-pixel gap, two rows plus 10,
            // and 16 more at the bottom. The text block starts 10 pixels below the gap.
            int portraitBottom = cardTop + rowHeight + 6;
            int textTop = portraitBottom + 28 + 4;
            int cardBottom = textTop + rowHeight * 2 + 10;
            textTop += 10;
            cardBottom += 16;

            drawCardSlot(g, charWidths[charWidths[40] + 43], cardLeft, cardWidth, cardTop, portraitBottom, textTop, cardBottom, 2236962, 10066295, 12303257);

            g.setColor(0);
            g.setFont(font);
            g.drawString(StringTables.uiLabels[57], cardLeft + cardWidth / 2, textTop + (cardBottom - textTop) / 2 - 4, 0x20 | 1);
            drawHeading(g, charWidths[42] == 1, cardLeft + cardWidth / 2, cardBottom - rowHeight / 2 - 6);
        }

        return 0;
    }
}
