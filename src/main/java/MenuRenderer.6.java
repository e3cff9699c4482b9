import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class MenuRenderer {
    /**
     * Proportional face, plain style, small size, using the MIDP Font constants.
     */
    public static Font font = Font.getFont(64, 0, 8);
    private static boolean loaded = false;

    private static boolean active = false;
    public static byte[] spriteData;
    private static GameEngine assets;
    private static Image[] icons;

    private static int[] cardKinds = new int[10];

    private static int activeTab = 0;

    private static byte[][] layoutTable = new byte[10][28];
    private static int[] columnValues;
    public static int[] itemOffsets;
    private static int[][] choices = { { 0, 0, 0, 0 }, { 0, 0, 0, 0 } };

    private static int[] offsets = { 0, 0 };

    private static byte[] data;
    public static int mode;
    private static int nameOffset;
    private static int offsetB;
    private static int baseOffset;

    public static int[] rowHeights;
    public static boolean redrawAll = true;

    private static byte[][] cardData;
    public static Graphics screenGraphics;
    public static Image screenImage;
    public static int panelLeft, panelTop, panelWidth, panelHeight, panelRight, panelBottom, panelCenterY, cursorX,
            cursorY, charColors[] = new int[90];

    /**
     * Draws one slot panel: a header band with the slot's averaged value, then a framed swatch
     * strip under it. Type 16 uses the lower half of the panel and the second column value.
     */
    private static int drawSlotPanel(Graphics g, int menu, int type, int offset, int y, int color, boolean focused) {
        // The & 255 masks read card bytes as unsigned, so sizes from 128 to 255 do not turn
        // negative.
        int border = cardData[10][0] & 255;
        redrawAll = false;
        cursorY = panelTop;
        if (type == 16) {
            cursorY += panelHeight / 2;
        }

        int panelY = cursorY;
        int row = panelY + 5;
        g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        g.setColor(9177088);
        g.drawLine(panelLeft - 5, row - 2, panelRight, row - 2);
        g.drawLine(panelLeft - 5, row - 1, panelRight, row - 1);
        g.drawLine(panelLeft - 5, row + 19 - 1, panelRight - 6, row + 19 - 1);
        g.drawLine(panelLeft - 5, row + 19, panelRight - 5, row + 19);
        drawGradientRect(g, icons[6], cardData[6], 4, 0, 1, 2, panelLeft - 5, panelRight, row, false);
        int startPos = columnValues[0];
        if (type == 16) {
            startPos = columnValues[1];
        }
        int rowsNeeded = startPos;
        // Each slot covers 16 records of 8 bytes, so slot startPos begins 128 bytes per slot past
        // baseOffset. For example, slot 2 begins at baseOffset + 256.
        int rowsNeeded2 = baseOffset + startPos * 16 * 8;

        // average of the 16 values read from this slot's 8-byte records
        int shortInt = 0;
        for (int j6 = 0; j6 < 16; j6++) {
            // The summed short sits at byte 2 of each record. Stepping +2 and then +6 leaves the
            // cursor on the next record boundary.
            rowsNeeded2 += 2;
            shortInt += GameEngine.readShort(data, rowsNeeded2);
            rowsNeeded2 += (8 - 2);
        }

        // This is integer division, so the average truncates. A sum of 250 gives 15.
        shortInt /= 16;

        int rbal = cardData[6][8];
        drawRowLabel(g, rowsNeeded, panelLeft + 2,
                panelRight - (4 + rbal), row + 9, 0, shortInt);
        // Centres a strip three swatch widths wide, then moves it 8 left for the margin. With
        // screen width 176 and swatch width 20 this gives 88 - 30 - 8 = 50.
        int swatchX = ((FIFAStreet2.screenWidth / 2) - (((cardData[5][0] & 255) * 3) / 2)) - 8;
        // Puts the frame a third of the way into the height left below the header band, after
        // taking off the frame height and both borders.
        int frameTop = (row + 18)
                + ((cursorY + (panelHeight / 2) - panelY - (cardData[5][1] & 255) - border * 2) / 3);
        int frameRight = swatchX + (cardData[5][0] & 255) * 3 + 16 + border;
        int frameLeft = swatchX - border;
        drawFrame(g, frameLeft, frameTop, frameRight, frameTop + (cardData[5][1] & 255)
                + border * 2);
        int swatchY = frameTop + border;
        drawSwatches(g, swatchX, swatchY, (cardData[5][0] & 255) + 8, startPos, data, nameOffset,
                16, focused);
        if (focused) {
            drawArrows(g, frameLeft, frameRight, swatchY
                    + (cardData[5][1] & 255) / 2, 2);
        }

        return 1;
    }

    private static int drawStatusPanel(Graphics g, int menu, int color, int x, int y, int width, boolean focused) {
        int tab_index = 0;
        if (color == 18) {
            tab_index = 1;
        }

        int playerIconHeight = 56;
        int labelHeight = font.getHeight() + 5;
        int rowHeight = font.getHeight() + 2;
        int spreadDivisor = 20;
        // Spare height left after the fixed sections. It is clamped at 0 so that on short screens
        // the sections stack with no gaps instead of overlapping upward.
        int offset = panelHeight - 18 - labelHeight - playerIconHeight - rowHeight * 4 - 6;
        if (offset < 0) {
            offset = 0;
        }

        // share the spare height out between the sections
        int bar2_y = panelTop + offset * 6 / spreadDivisor;
        int tag_y = bar2_y + 18 + offset * 4 / spreadDivisor;
        int schreib_y = tag_y + labelHeight;
        int bar3_y = (schreib_y + playerIconHeight)
            + (offset * 4 / spreadDivisor);
        int rowSpacing = rowHeight + 2;

        g.setClip(panelLeft, panelTop, panelWidth, panelHeight);
        g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        g.setColor(9177088);
        g.drawLine(panelLeft - 5, bar2_y - 2, panelRight, bar2_y - 2);
        g.drawLine(panelLeft - 5, bar2_y - 1, panelRight, bar2_y - 1);
        g.drawLine(panelLeft - 5, bar2_y + 18, panelRight - 6, bar2_y + 18);
        g.drawLine(panelLeft - 5, bar2_y + 18 + 1, panelRight - 5, bar2_y + 18 + 1);
        drawGradientRect(g, icons[6], cardData[6], 4, 0, 1, 2,
                panelLeft - 2, panelRight, bar2_y, false);

        int abal = 0;
        if (mode > 1) {
            abal = 1;
        }
        drawRowLabel(g, offsets[tab_index], panelLeft + 12 + 3, panelRight - 12, bar2_y + 9, abal,
                averageOfFour(choices[tab_index][0], choices[tab_index][1],
                        choices[tab_index][2], choices[tab_index][3]));

        drawCardSlot(g, columnValues[148], panelLeft + 12, panelWidth - 24, tag_y, schreib_y,
                schreib_y + playerIconHeight, -1, 2236962, 10066295, 12303257);
        drawOptionRows(g, tab_index, columnValues[149], panelLeft + 12, panelWidth - 24,
                bar3_y, rowSpacing, rowHeight, 3, true);
        int rdiffer = 0;
        if (mode > 1) {
            rdiffer = 2;
        }
        // With mode above 1 no value of columnValues[149] makes both flags true. With mode 1 or
        // below, values 1 and 2 make both true.
        drawClipOverlay(g, columnValues[149] < 3,
                columnValues[149] > rdiffer);

        return 1;
    }

    /**
     * Two boxes sit two swatch widths apart with name labels under them. A toggle frame below
     * holds arrows and two toggle icons.
     */
    private static int drawPairBoxes(Graphics g, int menu, int item, int x, int y, int flags, boolean focused) {
        int paddingY = 10;
        // Padding is 10 plus the border width byte.
        paddingY += (cardData[10][0] & 255);
        int toggleHeight = cardData[11][1];
        int gap = 8;
        int boxWidth = cardData[5][0];
        int labelHeight = rowHeights[0] + 4;
        int pbal = (cardData[5][0] & 255) * 3;
        int frameWidth = pbal + paddingY * 2;
        int frameHeight = (cardData[5][1] & 255) + paddingY * 2 + labelHeight
                + paddingY;
        int boxX = ((FIFAStreet2.screenWidth / 2) - (pbal / 2));
        // Centres the whole block (frame, gap, toggle, gap) on panelCenterY.
        int frameY = (panelCenterY - ((frameHeight + gap + toggleHeight + gap) / 2));
        int frameLeft = boxX - paddingY;
        drawFrame(g, frameLeft, frameY, frameLeft + frameWidth, frameY + frameHeight);
        frameY += paddingY;
        // The same data byte picks the icon frame and the optionLists[5] entry, so it must be a
        // valid index into both.
        GameUtil.drawFrameBytes(g, icons[5], cardData[5], data[nameOffset
                + offsets[0]], boxX, frameY, 4, 0);
        GameUtil.drawFrameBytes(g, icons[5], cardData[5], data[nameOffset
                + offsets[1]], boxX + (cardData[5][0] & 255) * 2, frameY, 4, 0);
        g.setColor(0);
        g.drawRect(boxX, frameY, cardData[5][0] - 1,
                cardData[5][1] - 1);
        g.drawRect(boxX + (cardData[5][0] & 255) * 2, frameY,
                cardData[5][0] - 1, cardData[5][1] - 1);
        g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        int labelY = frameY + (cardData[5][1] & 255) + paddingY;
        int labelCenterY = labelY + labelHeight / 2;
        g.setColor(13421755);
        g.fillRect(boxX, labelY, boxWidth, labelHeight);
        g.fillRect(boxX + (cardData[5][0] & 255) * 2, labelY, boxWidth, labelHeight);
        g.setColor(0);
        g.setFont(font);
        g.drawString(
                StringTables.optionLists[5][data[nameOffset + offsets[0]]], (boxX
                        + boxWidth / 2 - font.stringWidth(StringTables.optionLists[5][data[nameOffset
                        + offsets[0]]]) / 2),
                labelCenterY - font.getHeight() / 2, 16 | 4);
        g.drawString(
                StringTables.optionLists[5][data[nameOffset + offsets[1]]], (boxX
                        + boxWidth / 2 + (cardData[5][0] & 255) * 2 - font
                        .stringWidth(StringTables.optionLists[5][data[nameOffset
                        + offsets[1]]]) / 2),
                labelCenterY - font.getHeight() / 2, 16 | 4);
        // Takes back the padding added to frameY above, so the toggle frame starts one gap below
        // the main frame.
        frameY += frameHeight + gap - paddingY;
        drawFrame(g, frameLeft, frameY, frameLeft + frameWidth, frameY + toggleHeight + gap);
        frameY += 4;
        drawArrows(g, frameLeft, frameLeft + frameWidth, frameY + toggleHeight / 2, 2);
        // 1 when columnValues[0] is even and 0 when it is odd. The second icon always shows the
        // other frame.
        int toggleFrame = 1 & (columnValues[0] + 1);
        // The toggles are moved half a swatch right from the box positions.
        boxX += (cardData[5][0] & 255) / 2;
        int secondX = boxX + (cardData[5][0] & 255) * 2;
        GameUtil.drawFrameBytes(g, icons[11], cardData[11], toggleFrame, boxX,
                frameY, 4, 1);
        GameUtil.drawFrameBytes(g, icons[11], cardData[11], 1 & (toggleFrame + 1),
                secondX, frameY, 4, 1);
        return 1;
    }

    private static int drawSelectionBox(Graphics g, int menu, int item, int x, int y, int flags, boolean focused) {
        int paddingY = (cardData[10][0] & 255);
        int gap = 8;
        int frameWidth = (cardData[5][0] & 255) * 3;
        // Three swatch widths, plus an 8-pixel margin on each side, plus the border on each side.
        frameWidth += 8 * 2 + paddingY * 2;
        int frameHeight = (cardData[5][1] & 255) + paddingY * 2;
        int swatchX = ((FIFAStreet2.screenWidth / 2) - (((cardData[5][0] & 255) * 3) / 2)) - 8;
        int frameY = panelCenterY - (frameHeight + 4);
        int selected = columnValues[0];
        int frameLeft = swatchX - paddingY;
        drawFrame(g, frameLeft, frameY, frameLeft + frameWidth, frameY + frameHeight);
        drawSwatches(g, swatchX, frameY + paddingY, (cardData[5][0] & 255) + 8,
                selected, data, offsetB, 10, true);
        drawArrows(g, frameLeft, frameLeft + frameWidth, frameY + paddingY
                + (cardData[5][1] & 255) / 2, 2);
        redrawAll = false;
        // This is frameHeight + gap, so the second frame starts one gap below the first.
        frameY += 2 * frameHeight + gap - frameHeight;
        drawFrame(g, frameLeft, frameY, frameLeft + frameWidth, frameY + frameHeight);
        frameY += frameHeight / 2;
        g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        // fillStats has to run before charColors[6] is read below.
        fillStats();
        g.setColor(0);
        g.setFont(font);
        // Both strings share frameY. The BOTTOM|HCENTER anchor puts this one above the midline,
        // and the TOP|HCENTER anchor puts the next one below it.
        g.drawString(
                StringTables.optionLists[4][charColors[6]], (frameLeft
                        + frameWidth / 2 - font.stringWidth(StringTables.optionLists[4][charColors[6]]) / 2),
                frameY, 32 | 4);
        g.drawString(
                StringTables.optionLists[6][charColors[6]], (frameLeft
                        + frameWidth / 2 - font.stringWidth(StringTables.optionLists[6][charColors[6]]) / 2),
                frameY, 16 | 4);
        return 1;
    }

    private static int drawSplitRows(Graphics g, int menu, int item, int x, int y, int flags, boolean focused) {
        // Rewrites the shared panel geometry to a 50/512 inset on each side, for example 17 pixels
        // on a 176-wide screen. Later draws that read panelLeft, panelRight or panelWidth see
        // these values.
        panelLeft = (FIFAStreet2.screenWidth * 50) / 512;
        panelRight = FIFAStreet2.screenWidth - panelLeft;
        panelWidth = panelRight - panelLeft;
        g.setClip(panelLeft, panelTop, panelWidth, panelHeight);
        g.drawImage(icons[12], (FIFAStreet2.screenWidth / 2), panelCenterY, 3);
        // The bands reach cardData[6][8] - 2 pixels past the panel on each side.
        int scrolllen = -2 + (cardData[6][8]);

        // The two 18-pixel bands sit almost symmetrically about the centre. The first spans
        // centre-35 to centre-17 and the second starts at centre+18.
        int row1Y = panelCenterY - 9 - 8 - 18;
        int row2Y = panelCenterY + 9 + 8 + 1;
        g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        g.setColor(9177088);
        g.drawLine(panelLeft - scrolllen, row1Y - 2, panelRight + scrolllen, row1Y - 2);
        g.drawLine(panelLeft - scrolllen, row1Y - 1, panelRight + scrolllen, row1Y - 1);
        g.drawLine(panelLeft - scrolllen, row1Y + 18, panelRight + scrolllen, row1Y + 18);
        g.drawLine(panelLeft - scrolllen, row1Y + 18 + 1, panelRight + scrolllen, row1Y + 18 + 1);
        drawGradientRect(g, icons[6], cardData[6], 4, 0, 1, 2, panelLeft
                - scrolllen, panelRight + scrolllen, row1Y, false);
        int abal = 0;
        if (mode > 1) {
            abal = 1;
        }
        int headerValue = averageOfFour(choices[0][0], choices[0][1],
                choices[0][2], choices[0][3]);
        drawRowLabel(g, offsets[0], panelLeft + 2, panelRight - 2, row1Y + 9, abal,
                headerValue);
        g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        g.setColor(9177088);
        g.drawLine(panelLeft - scrolllen, row2Y - 2, panelRight + scrolllen, row2Y - 2);
        g.drawLine(panelLeft - scrolllen, row2Y - 1, panelRight + scrolllen, row2Y - 1);
        g.drawLine(panelLeft - scrolllen, row2Y + 18, panelRight + scrolllen, row2Y + 18);
        g.drawLine(panelLeft - scrolllen, row2Y + 18 + 1, panelRight + scrolllen, row2Y + 18 + 1);
        drawGradientRect(g, icons[6], cardData[6], 4, 0, 1, 2, panelLeft
                - scrolllen, panelRight + scrolllen, row2Y, false);
        abal = 0;
        if (mode > 1) {
            abal = 2;
        }
        headerValue = averageOfFour(choices[1][0], choices[1][1],
                choices[1][2], choices[1][3]);
        drawRowLabel(g, offsets[1], panelLeft + 2, panelRight - 2, row2Y + 9, abal,
                headerValue);
        return 0;
    }

    private static int drawCompareTable(Graphics g, int menu, int item, int x, int y, int flags, boolean focused) {
        g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        int l2 = panelLeft;
        int n2 = panelRight;
        // column1 is one third of the panel width and column3 is two thirds.
        int column1 = (n2 - l2) / 3;
        int column3 = n2 - (n2 - l2) / 3;
        int top1 = 0;
        // Leaves one font line free at the bottom. The four rows below are quarters of the rest.
        int bottom1 = FIFAStreet2.screenHeight - font.getHeight();
        int middleY = bottom1 / 2;
        int quarterY = bottom1 / 4;
        int threeQuarterY = 3 * bottom1 / 4;
        int tab = activeTab;
        int slotH = quarterY - top1;
        int firstLabelId = -1;
        int secondLabelId = -1;
        // Only kinds 0, 1 and 2 set label ids. Both ids are read as uiLabels indices below, so
        // cardKinds[activeTab] has to be one of these.
        if (cardKinds[tab] == 0) {
            firstLabelId = 99;
            secondLabelId = 100;
        }
        if (cardKinds[tab] == 1) {
            firstLabelId = 101;
            secondLabelId = 102;
        }
        if (cardKinds[tab] == 2) {
            firstLabelId = 103;
            secondLabelId = 104;
        }
        int labelRight = FIFAStreet2.screenWidth - 10;

        g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        g.setColor(9177088);
        // Each header band runs from the label's left edge to the screen edge. The bands start at
        // y 16 and 36, are 18 high, and have double lines 2 pixels above and right below them.
        g.drawLine(labelRight - font.stringWidth(StringTables.uiLabels[firstLabelId]), 14,
                FIFAStreet2.screenWidth, 14);
        g.drawLine(labelRight - font.stringWidth(StringTables.uiLabels[firstLabelId]), 15,
                FIFAStreet2.screenWidth, 15);
        g.drawLine(labelRight - font.stringWidth(StringTables.uiLabels[firstLabelId]), 34,
                FIFAStreet2.screenWidth, 34);
        g.drawLine(labelRight - font.stringWidth(StringTables.uiLabels[firstLabelId]), 35,
                FIFAStreet2.screenWidth, 35);
        drawGradientRect(g, icons[6], cardData[6], 4, 4, 1, -1,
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
        drawGradientRect(g, icons[6], cardData[6], 4, 4, 1, -1,
                labelRight - font.stringWidth(StringTables.uiLabels[secondLabelId]),
                FIFAStreet2.screenWidth, 36, true);

        g.setColor(16777215);
        g.setFont(font);
        // RIGHT|TOP anchored at the screen width, so the label ends at the screen edge. It is
        // centred vertically inside its 18-pixel band.
        g.drawString(
                StringTables.uiLabels[firstLabelId],
                (FIFAStreet2.screenWidth),
                16 + (18 - font.getHeight()) / 2,
                8 | 16);
        g.drawString(
                StringTables.uiLabels[secondLabelId],
                (FIFAStreet2.screenWidth),
                36 + (18 - font.getHeight()) / 2,
                8 | 16);

        // Four first-column slots, each a quarter of the height. Slot entries are 4 bytes apart in
        // layoutTable[tab], and only the first two bytes of each are read.
        drawPlayerSlot(g, l2, top1,
                column1, quarterY, false, true,
                layoutTable[tab][0],
                layoutTable[tab][1],
                0);
        drawPlayerSlot(g, l2, quarterY,
                column1, middleY, false, true,
                layoutTable[tab][4],
                layoutTable[tab][5],
                0);
        drawPlayerSlot(g, l2, middleY,
                column1, threeQuarterY, false, true,
                layoutTable[tab][8],
                layoutTable[tab][9],
                0);
        drawPlayerSlot(g, l2, threeQuarterY,
                column1, bottom1, false, true,
                layoutTable[tab][12],
                layoutTable[tab][13],
                0);

        int firstMid = top1 + slotH / 2;
        int secondMid = quarterY + slotH / 2;
        int thirdMid = middleY + slotH / 2;
        int fourthMid = threeQuarterY + slotH / 2;
        g.setColor(16777215);
        // One-pixel vertical connectors join each pair of first-column slots to the middle slot
        // between them.
        g.drawRect(column1 - 1, firstMid, 1, slotH);
        g.drawRect(column1 - 1, thirdMid, 1, slotH);

        // Middle-column slots start at the centre of a first-column slot and end at the centre of
        // the next one.
        drawPlayerSlot(g, column1, firstMid,
                column3, secondMid, true, true,
                layoutTable[tab][16],
                layoutTable[tab][17],
                1);
        drawPlayerSlot(g, column1, thirdMid,
                column3, fourthMid, true, true,
                layoutTable[tab][20],
                layoutTable[tab][21],
                1);

        g.setColor(16777215);
        g.drawRect(column3 - 1, firstMid + slotH / 2, 1, slotH * 2);

        // The last slot reads entry 24/25 and lies between the centres of the two middle slots.
        drawPlayerSlot(g, column3, firstMid + slotH,
                n2, secondMid + slotH, true, false,
                layoutTable[tab][24],
                layoutTable[tab][25],
                2);
        return 0;
    }

    private static int drawButtonRow(Graphics g, int menu, int btnType, int x, int y, int flags, boolean focused) {
        g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        int btnWidth = cardData[5][0] & 255;
        int rightEdge = panelLeft + panelWidth;
        int btn2X = rightEdge - 8 - btnWidth;
        int btn1X = btn2X - 8 - btnWidth;
        int left = panelLeft;
        int btnY = panelTop;
        int rowStart = btnY + (cardData[5][1] & 255) + 8;
        // Five equal rows. The integer remainder, up to 4 pixels, is left under rowEnd.
        int rowHeight = (panelBottom - rowStart) / 5;
        int rowEnd = rowStart + 5 * rowHeight;
        // Only type 41, the first row, draws the shared frame and the header icons above it.
        if (btnType == 41) {
            drawFrame(g, left, rowStart, rightEdge, rowEnd);
            if (mode == 1) {
                GameUtil.drawFrameBytes(g, icons[5], cardData[5], data[nameOffset
                        + offsets[0]], btn1X + 4, btnY + 4, 4, 0);
                GameUtil.drawFrameBytes(g, icons[5], cardData[5], data[nameOffset
                        + offsets[1]], btn2X + 4, btnY + 4, 4, 0);
                g.setColor(0);
                g.drawRect(btn1X + 4, btnY + 4, cardData[5][0] - 1,
                        cardData[5][1] - 1);
                g.drawRect(btn2X + 4, btnY + 4, cardData[5][0] - 1,
                        cardData[5][1] - 1);
            } else {
                GameUtil.drawFrameBytes(g, icons[11], cardData[11], 1, btn1X
                        + (btn2X - btn1X) / 2 - 1, btnY
                        + (rowStart - btnY) / 2 - 1, 4, 3);
                GameUtil.drawFrameBytes(g, icons[11], cardData[11], 0, btn2X
                        + (btn2X - btn1X) / 2 - 1, btnY
                        + (rowStart - btnY) / 2 - 1, 4, 3);
            }
        }
        if (btnType >= 41 && btnType <= 45) {
            // Types 41 to 45 map to rows 0 to 4. itemOffsets holds two values per row, at btnIdx*2
            // and btnIdx*2 + 1.
            int btnIdx = btnType - 41;
            int btnY_ = rowStart + btnIdx * rowHeight + rowHeight / 2;
            cursorX = left + 8;
            // Leaves the cursor at the row's left edge, vertically centred on the row.
            cursorY = btnY_ - rowHeights[0] / 2;
            drawCasedText(g, spriteData, 0, formatInt(itemOffsets[btnIdx * 2
                    + 0], 0, 0, false, false), btn1X + 4 + btnWidth / 2, btnY_, 3);
            drawCasedText(g, spriteData, 0, formatInt(itemOffsets[btnIdx * 2
                    + 1], 0, 0, false, false), btn2X + 4 + btnWidth / 2, btnY_, 3);
        }
        return 0;
    }
}
