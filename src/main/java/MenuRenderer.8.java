import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Draws the item list, the round panel, the title bar and the card slot of the menu screens.
class MenuRenderer {
    public static Font font = Font.getFont(64, 0, 8); // proportional, plain, small
    private static GameEngine assets;
    public static byte[] rawData;
    public static int[] charWidths;
    public static byte[] spriteData;
    private static int caseMode;
    public static Image backImage;
    public static int[] counts;
    public static int[] rowHeights;
    public static int[] fontBaseline;
    private static int baseOffset2;
    private static boolean canScrollUp;
    public static int animating;
    private static Image[] icons;
    private static byte[][] cardData;
    public static int clipX;
    public static int clipY;
    public static int panelWidth;
    public static int clipHeight;
    public static int panelRight;
    public static int bottomEdge;
    public static int contentTop;
    public static int mode;

    private static int[] cardRanks = new int[10];
    private static int[] cardSuits = new int[10];
    private static int[] cardKinds = new int[10];

    private static int activeTab = 0;
    private static int active = 2;
    private static int bonus = 0;
    private static int coins2;
    private static long deadline;
    private static byte[] data;
    private static int rosterOffset;
    private static int baseIndex;
    private static int[] keyHistory = new int[32];

    private static int drawItemList(Graphics g, int screen, int subScreen, int item, int x, int y, boolean focused) {
        g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        // Growing clipHeight by the distance clipY moves up keeps the bottom edge fixed, so this
        // must run before clipY is reset. For example, clipY 40, contentTop 30 and clipHeight 100
        // give 110, and the bottom stays at 140.
        clipHeight += clipY - contentTop;
        clipY = contentTop;

        int midGapProp = 1;
        int space = 2;
        int sepNum = 3;

        // Four pixels of padding around the text in each row.
        int h = font.getHeight() + 4;

        // space left over once the header strip and the five rows are placed
        int avail = clipHeight - 18 - (5 * h + space * 4);

        // The header strip sits halfway down the spare space, and the list starts a sixteenth
        // below it. For example, avail 64 gives 32 and 4. A negative avail gives negative offsets,
        // which pull the header up.
        int sepAdj1 = 8 * avail / 16;
        int sepAdj2 = 1 * avail / 16;

        int sY = clipY + sepAdj1;

        // top separator
        g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        g.setColor(9177088);
        g.drawLine(clipX, sY - 2, panelRight, sY - 2);
        g.drawLine(clipX, sY - 1, panelRight, sY - 1);
        g.drawLine(clipX, sY + 18, panelRight, sY + 18);
        g.drawLine(clipX, sY + 18 + 1, panelRight, sY + 18 + 1);

        drawTiledStrip(g, icons[6], cardData[6], 4, 0, 1, 2, clipX, panelRight, clipY + sepAdj1, true);

        g.setColor(16777215);
        g.setFont(font);
        g.drawString(StringTables.uiLabels[93], clipX, clipY + sepAdj1 + (18 - font.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        selectPalette(g, 0, 526344);
        drawCasedText(g, spriteData, 0, formatInt(charWidths[3], 0, 0, false, false), panelRight, clipY + sepAdj1 + 9, 10);

        int x2 = clipX;
        int rowY = clipY + sepAdj1 + 18 + sepAdj2;
        int w2 = panelWidth;
        int listTop = rowY;

        int pickedVal = 0;
        for (int j = 0; j < 5; j++) {

            int name = charWidths[10 + j];
            int val = charWidths[20 + j];

            loadEntry(name);

            g.setColor(221, 221, 204);
            // keyHistory[1] of 0 switches every row to the darker fill.
            if (keyHistory[1] == 0) {
                g.setColor(187, 187, 136);
            }
            g.fillRect(x2, rowY, w2, h);
            g.setColor(1254450);
            g.drawRect(x2, rowY, w2, h);

            g.setColor(0);
            // charWidths[0] is the selected row. Its value is kept for the confirm prompt drawn
            // below.
            if (j == charWidths[0]) {
                g.setColor(526344);
                g.fillRect(x2, rowY, w2, h);
                g.setColor(16777215);

                pickedVal = val;
            }

            byte[] str = {(byte)0x30,(byte)0x30,(byte)0x30,(byte)0x30,(byte)0x30};
            int amt = 4;
            if (activeTab == 9) {
                amt = 5;
            }

            int s = panelWidth - measureTextWidth(0, str, 0, amt) - 4;
            Object strip = null;
            g.setFont(font);
            g.drawString(StringTables.playerNames[name], x2 + 4, rowY + (h - font.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);

            // Rows with no positive value show label 94 instead of a number.
            if (val > 0) {
                selectPalette(g, 0, 16777215);
                if (j == charWidths[0]) {
                    selectPalette(g, 0, 526344);
                }
                drawCasedText(g, spriteData, 0, formatInt(val, 0, 0, false, false), x2 + w2 - 4, rowY + h / 2, 10);
            }
            else {

                g.setColor(0);
                if (j == charWidths[0]) {
                    g.setColor(16777215);
                }
                g.setFont(font);
                g.drawString(StringTables.uiLabels[94], x2 + w2 - 4, rowY + (h - font.getHeight()) / 2, Graphics.TOP | Graphics.RIGHT);
            }

            rowY += h + space;
        }

        int len2 = copyString(0, 68);
        formatInt(coins2, len2, 0, false, true);
        String s2 = StringTables.uiLabels[68] + coins2;

        g.setColor(0);
        g.drawString(s2, panelRight - 2, rowY, Graphics.TOP | Graphics.RIGHT);

        // charWidths[1] selects the slot mode: 0 draws no card, 2 draws a two-line message, and 1
        // draws the prompt with the picked value and the overlay.
        if (charWidths[1] > 0) {
            int bx = clipX + 2;
            int bw = panelWidth - 4;
            int top = clipY + sepAdj1 + 18 + sepAdj2;
            int nameBottom = top + h + 6;
            int midBottom = nameBottom + 28 + 4;
            // bottom is taken before midBottom moves down by 10. With h 16 and top 100, this gives
            // nameBottom 122, midBottom 164 and bottom 212.
            int bottom = midBottom + h * 2 + 10;
            midBottom += 10;
            bottom += 16;

            // This reads the same name entry as the selected row in the loop above.
            drawCardSlot(g, charWidths[charWidths[0] + 10], bx, bw, top, nameBottom, midBottom, bottom, 2236962, 10066295, 12303257);

            int textY = midBottom + (bottom - midBottom) / 2;

            System.out.println(StringTables.uiLabels[76]);
            if (charWidths[1] == 2) {
                g.setColor(0);
                g.setFont(font);
                g.drawString(StringTables.uiLabels[76], bx + bw / 2, textY - 2, Graphics.BOTTOM | Graphics.HCENTER);
                g.drawString(StringTables.uiLabels[77], bx + bw / 2, textY + 2, Graphics.TOP | Graphics.HCENTER);
            }

            if (charWidths[1] == 1) {
                int len = copyString(0, 87);
                spriteData[len++] =  (byte)0x20;
                len = formatInt(pickedVal, len, 0, false, true);
                spriteData[len++] =  (byte)0x20;
                spriteData[len++] =  (byte)0x3F;

                String sss = StringTables.uiLabels[87] + ' ' + pickedVal + ' ' + '?';
                g.setColor(0);
                g.setFont(font);
                g.drawString(sss, bx + bw / 2, textY - 4, Graphics.HCENTER | Graphics.BOTTOM);

                drawClipOverlay(g, charWidths[2] == 1, bx + bw / 2, bottom - h / 2 - 6);
            }
        }

        return 0;
    }

    private static int drawRoundPanel(Graphics g, int screen, int subScreen, int item, int x, int y, boolean focused) {

        byte stripHeight = cardData[6][8];
        int ad = cardData[10][0] & 0xff;

        int left = clipX;
        int w = panelWidth;
        int panelTop = clipY + 3 * (rowHeights[0] + 16);
        int h2 = bottomEdge - panelTop;
        int right = left + w;

        // The gap between rows is capped at 3 and goes negative when h2 is under 100. For example,
        // h2 of 120 gives 4, which is capped to 3.
        int subH = (h2 - 100) / 5;
        if (subH > 3) { subH = 3; }

        // rows from the bottom up: status line, message frame, second strip, first strip
        int bottomRowY = panelTop + h2 - subH - 20;
        int sH = 40 + 3 * 1;
        // Each strip takes 20 pixels and the frame takes 43. With panelTop 0, h2 200 and subH 3,
        // bottomRowY is 177, frameY 131, secondRowY 108 and firstRowY 85.
        int frameY = bottomRowY - subH - sH;
        int secondRowY = frameY - subH - 20;
        int firstRowY = secondRowY - subH - 20;

        if (screen == 26 && focused) {
            g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
            g.setColor(9177088);
            g.drawLine(left, firstRowY - 2, left + w, firstRowY - 2);
            g.drawLine(left, firstRowY - 1, left + w, firstRowY - 1);
            g.drawLine(left, firstRowY + 18, left + w, firstRowY + 18);
            g.drawLine(left, firstRowY + 18 + 1, left + w, firstRowY + 18 + 1);

            drawTiledStrip(g, icons[6], cardData[6], 4, 4, 1, 3, left, left + w, firstRowY, true);

            g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
            g.setColor(9177088);
            g.drawLine(left - 3, secondRowY - 2, left + w + 3, secondRowY - 2);
            g.drawLine(left - 3, secondRowY - 1, left + w + 3, secondRowY - 1);
            g.drawLine(left - 3, secondRowY + 18, left + w + 3, secondRowY + 18);
            g.drawLine(left - 3, secondRowY + 18 + 1, left + w + 3, secondRowY + 18 + 1);

            drawTiledStrip(g, icons[6], cardData[6], 4, 0, 1, 3, left - 3, left + w + 3, secondRowY, false);
        }

        // The frame reaches half the left margin past each side. For example, left 10 gives 5 and
        // right + 5.
        int fromM = left - left / 2;
        int toM = right + left / 2;
        int t = frameY;
        int b = frameY + sH;

        if (focused || (screen == 25)) {
            drawFrame(g, fromM, t, toM, b);
        }

        // round counter "n/8"
        int len = copyString(0, 5);
        // The count is written as a single character, so cardSuits plus the kind-3 bump must stay
        // within 0..9.
        spriteData[len] = (byte)(0x30 + cardSuits[activeTab]);
        if (cardKinds[activeTab] == 3)
        {
            spriteData[len] += 1;
        }
        spriteData[++len] = (byte)0x2F;
        spriteData[++len] = (byte)0x38;

        // The pre-increment includes the last written character in the length.
        String s2 = StringTables.uiLabels[67] + new String(spriteData, 0, ++len);

        g.setColor(0);
        g.setFont(font);
        g.drawString(s2, 0, bottomRowY + 10 - font.getHeight() / 2 - 3, Graphics.TOP | Graphics.LEFT);
        g.drawString(StringTables.uiLabels[68] + coins2, FIFAStreet2.screenWidth, bottomRowY + 10 - font.getHeight() / 2 - 3, Graphics.TOP | Graphics.RIGHT);

        // Roster records are 4 bytes per tab: the case id, then wk, then a short at offset 2.
        int caseID = GameEngine.readByte(data, rosterOffset + activeTab * 4);
        // Stats take 42 bytes per tab and 6 per rank. Tab 2 at rank 3 starts at baseIndex + 84 +
        // 18.
        int stats = baseIndex + activeTab * 7 * 6 + cardRanks[activeTab] * 6;

        if (screen == 25 && subScreen == 29) {
            int gapH = 4;
            int totH = 18 + gapH + (cardData[5][1] & 0xff) + ad * 2;
            int top = clipY;
            int gap = frameY - top - totH;
            // The title block is centred in the space between clipY and the message frame.
            int titleY = top + gap / 2;

            g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
            g.setColor(9177088);
            g.drawLine(clipX, titleY - 2, panelRight, titleY - 2);
            g.drawLine(clipX, titleY - 1, panelRight, titleY - 1);
            g.drawLine(clipX, titleY + 18, panelRight, titleY + 18);
            g.drawLine(clipX, titleY + 18 + 1, panelRight, titleY + 18 + 1);
            drawTiledStrip(g, icons[6], cardData[6], 4, 0, 1, 2, clipX, panelRight, titleY, true);

            g.setFont(font);
            g.setColor(16777215);
            g.drawString(StringTables.optionLists[4][caseID], FIFAStreet2.screenWidth / 2, titleY + (20 - font.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);

            g.setColor(0);
            g.drawString(StringTables.optionLists[6][caseID], FIFAStreet2.screenWidth / 2, frameY + (sH - font.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);

            // This centres three cards with 8 pixels between them. For a card width of 20 on a
            // 176-wide screen, lu is 50 and the block spans 76 pixels, centred on 88.
            int lu = FIFAStreet2.screenWidth / 2 - (cardData[5][0] & 0xff) * 3 / 2 - 8;

            int subRX = lu - ad;
            int subRRight = lu + (cardData[5][0] & 0xff) * 3 + 16 + ad;
            int subRY = top + gap / 2 + 18 + gapH;
            int subRBottom = subRY + (cardData[5][1] & 0xff) + ad * 2;

            drawFrame(g, subRX, subRY, subRRight, subRBottom);

            int cardY = subRY + ad;

            byte[] shrt = {6, 16, 2, 12, 8, 10, 7, 11, 15, 5};
            for (int i = 0; i < 10; i++)
            {
                // Every literal entry is replaced with the case id of the matching tab.
                shrt[i] = (byte)GameEngine.readByte(data, rosterOffset + i * 4);
            }
            drawSwatches(g, lu, cardY, (cardData[5][0] & 0xff) + 8, activeTab, shrt, 0, 10, true);

            int cardX = lu;
            // The row shows the previous, current and next tab. Adding 10 keeps the index
            // non-negative, so tab 0 starts at 9.
            int iter = (activeTab - 1 + 10) % 10;
            for (int i = 0; i < 3; i++) {

                // cards past the current one are covered; the current one blinks while the timer runs
                if (iter > active
                        || iter == active && deadline > 0L && now() % 300L < 150L) {
                    GameUtil.drawFullImage(g, icons[13], cardX + (cardData[5][0] & 0xff) / 2, cardY + (cardData[5][1] & 0xff) / 2, 3);
                }

                if (cardKinds[iter] == 3 && cardSuits[iter] == 7) {
                    drawBevel(g, cardX, cardY, cardData[5][0] & 0xff, cardData[5][1] & 0xff);
                }

                if (deadline > 0L) {
                    // Any pending deadline raises animating.
                    animating = 1;
                }

                iter++;

                iter %= 10;

                cardX += (cardData[5][0] & 0xff) + 8;
            }

            drawArrows(g, subRX, subRRight, cardY + (subRBottom - cardY) / 2, 2);
        }

        if (subScreen == 30 && focused) {
            g.setColor(16777215);
            g.setFont(font);
            g.drawString(StringTables.uiLabels[71], left + 2, firstRowY + 9 - font.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
            int val = GameEngine.readByte(data, stats + 0);
            g.drawString(StringTables.optionLists[2][val], left + 2, secondRowY + 9 - font.getHeight() / 2, Graphics.TOP | Graphics.LEFT);

            int val2 = GameEngine.readByte(data, stats + 1);
            selectPalette(g, 0, 526344);
            drawCasedText(g, spriteData, 0, formatInt(val2, 0, 0, false, false), right - 2, secondRowY + 9, 10);

            g.setColor(0);
            g.setFont(font);
            g.drawString(StringTables.uiLabels[72], left + w / 2, frameY + sH / 2, Graphics.BOTTOM | Graphics.HCENTER);
            g.drawString(StringTables.uiLabels[73], left + w / 2, frameY + sH / 2, Graphics.TOP | Graphics.HCENTER);
        }

        if (subScreen == 31 && focused) {
            g.setColor(0);
            g.setFont(font);
            g.drawString(StringTables.uiLabels[6], left + w / 2, frameY + sH / 2, Graphics.BOTTOM | Graphics.HCENTER);
            g.drawString(StringTables.uiLabels[74], left + w / 2, frameY + sH / 2, Graphics.TOP | Graphics.HCENTER);

            g.setColor(16777215);
            g.setFont(font);
            g.drawString(StringTables.uiLabels[78], left + 2, firstRowY + 9 - font.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
            g.drawString(StringTables.optionLists[0][bonus], left + 2, secondRowY + 9 - font.getHeight() / 2, Graphics.TOP | Graphics.LEFT);

            selectPalette(g, 0, 526344);
            drawCasedText(g, spriteData, 0, formatInt(averageRating(), 0, 0, false, false), right - 2, secondRowY + 9, 10);
        }

        if (subScreen == 32 && focused) {
            g.setColor(16777215);
            g.setFont(font);
            g.drawString(StringTables.optionLists[7][caseID], left + 2, firstRowY + 9 - font.getHeight() / 2, Graphics.TOP | Graphics.LEFT);

            int wk = GameEngine.readByte(data, rosterOffset + activeTab * 4 + 1);
            int len2 = formatInt(wk, copyString(0, 5), 0, false, true);
            g.drawString(StringTables.uiLabels[69] + new String(spriteData, 0, len2), left + 2,
                    secondRowY + 9 - font.getHeight() / 2, Graphics.TOP | Graphics.LEFT);

            int pppppp = GameEngine.readShort(data, rosterOffset + activeTab * 4 + 2);
            int len4 = formatInt(pppppp, copyString(0, 5), 0, false, true);
            g.drawString("点数:" + new String(spriteData, 0, len4),
                    left + w - 2, secondRowY + 9 - font.getHeight() / 2, Graphics.TOP | Graphics.RIGHT);

            int div = 99;
            int div2 = 100;
            // The default message is 99/100. For kind 0, a rating below wk is checked before a
            // coin shortfall. Kinds 1 to 3 each set their own pair.
            if (cardKinds[activeTab] == 0)
            {
                if (averageRating() < wk)
                {
                    div = 79;
                    div2 = 80;
                }
                else if (coins2 < pppppp)
                {
                    div = 76;
                    div2 = 77;
                }
            }

            if (cardKinds[activeTab] == 1)
            {
                div = 101;
                div2 = 102;
            }
            if (cardKinds[activeTab] == 2)
            {
                div = 103;
                div2 = 104;
            }
            if (cardKinds[activeTab] == 3)
            {
                div = 97;
                div2 = 98;
            }

            g.setColor(0);
            g.setFont(font);
            g.drawString(StringTables.uiLabels[div], left + w / 2, frameY + sH / 2, Graphics.BOTTOM | Graphics.HCENTER);
            g.drawString(StringTables.uiLabels[div2], left + w / 2, frameY + sH / 2, Graphics.TOP | Graphics.HCENTER);
        }

        // Only screen 25 returns 1.
        if (screen == 25)
        {
            return 1;
        }
        return 0;
    }

    private static int drawTitleBar(Graphics g, int screen, int subScreen, int item, int x, int y, boolean focused) {
        int left = clipX - font.getHeight() / 2;
        int lineY = y + (font.getHeight() - fontBaseline[0]) / 2 - 9;
        int margin = FIFAStreet2.screenWidth - left;

        int more = cardData[2][4] & 0xff;

        // widen the bar when the title would run into its end cap
        int tstLen = measureBlock(0, getItemOffset(item, 0));
        // The bar may be pushed past the screen width. For example, clipX 10, a title width of 150
        // and a cap of 12 give a margin of 174, whatever the screen width.
        if (clipX + tstLen > margin - more - 2) {
            margin = clipX + tstLen + more + 2;
        }

        g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        g.setColor(0);
        g.drawLine(left, lineY - 2, margin, lineY - 2);
        g.drawLine(left, lineY - 1, margin, lineY - 1);
        // The lower lines stop 6 and 5 pixels short, which slants the right end of the bar.
        g.drawLine(left, lineY + 18, margin - 6, lineY + 18);
        g.drawLine(left, lineY + 18 + 1, margin - 5, lineY + 18 + 1);
        drawTiledStrip(g, icons[2], cardData[2], 4, -1, 0, 1, left, margin, lineY, false);

        return 0;
    }

    private static void drawCardSlot(Graphics g, int entry, int x, int w, int top, int nameBottom, int midBottom, int bottom,
            int outerColor, int middleColor, int innerColor) {
        int wd = midBottom - top;
        // A bottom of zero or less means there is no lower band, and the card ends at midBottom.
        if (bottom > 0) {
            wd = bottom - top;
        }

        // three nested borders
        g.setColor(outerColor);
        g.fillRect(x, top, w, wd);

        // Each border insets by 1 pixel on every side. After three borders the content starts 3
        // pixels in and is 6 pixels narrower, so the band edges below are moved up by 3 to match.
        x++;
        top++;
        w -= 2;
        wd -= 2;

        g.setColor(middleColor);
        g.fillRect(x, top, w, wd);

        x++;
        top++;
        w -= 2;
        wd -= 2;

        g.setColor(innerColor);
        g.fillRect(x, top, w, wd);

        x++;
        top++;
        w -= 2;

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

        // lowH is positive only when a bottom was passed in.
        if (lowH > 0) {
            g.setColor(12303257);
            g.fillRect(x, midBottom, w, bottom - midBottom);
        }

        selectPalette(g, 0, 16777215);

        loadEntry(entry);

        g.setColor(0);
        g.setFont(font);
        g.drawString(StringTables.playerNames[entry], x + w / 2 - font.stringWidth(StringTables.playerNames[entry]) / 2, top + (nameH - font.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);

        // Columns sit at one sixth, one half and five sixths of the inner width.
        int w2 = x + w / 6; // left
        int cx = x + w / 2; // center
        int w4 = x + w * 5 / 6; // right
        int y2 = nameBottom + midH / 2; // middle

        g.setColor(0);
        g.setFont(font);
        g.drawString(StringTables.optionLists[8][keyHistory[1]], w2 - font.stringWidth(StringTables.optionLists[8][keyHistory[1]]) / 2, y2 - font.getHeight() / 2, Graphics.TOP | Graphics.LEFT);

        g.setColor(88, 88, 82);
        // Four concentric discs, each 1 pixel smaller in radius than the last, form the ring
        // around the number.
        g.fillArc(cx - 14 - 1, y2 - 14 - 1, 30, 30, 0, 360);
        g.setColor(241, 241, 235);
        g.fillArc(cx - 14, y2 - 14, 28, 28, 0, 360);
        g.setColor(56, 3, 0);
        g.fillArc(cx - 14 + 1, y2 - 14 + 1, 26, 26, 0, 360);
        g.setColor(9177088);
        g.fillArc(cx - 14 + 2, y2 - 14 + 2, 24, 24, 0, 360);
        selectPalette(g, 0, 526344);
        drawCasedText(g, spriteData, 0, formatInt(keyHistory[10], 0, 2, false, false), cx, y2, 3);

        // The frame drawn on the right is chosen by bestStatIndex.
        int counter = bestStatIndex();
        GameUtil.drawFrameBytes(g, icons[9], cardData[9], counter, w4, y2, 4, 3);
        selectPalette(g, 0, 16777215);
    }
}
