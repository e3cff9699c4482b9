import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class MenuRenderer {
    public static Font font = Font.getFont(64, 0, 8);
    public static Font italicFont = Font.getFont(32, 2, 16);
    private static GameEngine engine;
    private static Image backgroundImage;
    private static Image panelImage;
    public static int[] valueTable;
    public static byte[] menuData;
    private static int[] columnValues; // option selection indices for each active menu row (cycling options).
    public static int[] valueBuffer;
    public static byte[] spriteData;
    private static byte[] digitScratch; // scratch buffer for the digits of a number
    public static Image menuImage;
    public static int[] rowHeights;
    public static int[] fontBaseline;
    public static int[] typeSpacing;
    private static int baseOffset2;
    private static int cursorA;
    private static int cursorB;
    private static int firstVisibleItem;
    public static int activeRow;
    private static int selectedIndex;
    private static int hoverIndex;
    private static int scrollArrows;
    private static int lastValue2;
    private static boolean canScrollUp;
    private static boolean canScrollDown;
    private static boolean dirty3;
    private static int itemCount2;
    private static int itemOffset2;
    private static int itemWindow;
    private static int cursorOffset;
    private static short[] itemIds;
    private static int entryOffset;
    private static boolean loaded = false;
    private static boolean active = false;
    private static boolean busy = false;
    private static int lastIndex;
    private static int contentHeight = 0;
    private static int cursorY = 0;
    public static int animating;
    // Key sequences, each terminated by -1
    private static int[][] menuLayouts = {{1, 1, 1, 4, 8, 2, -1}, {1, 1, 1, 8, 4, 2, -1}, {1, 1, 2, 2, 2, 2, -1},
            {2, 2, 1, 1, 1, 8, -1}, {2, 1, 2, 1, 2, 8, -1}};
    private static int[] layoutFlags = new int[menuLayouts.length];
    public static boolean[] enabled = {false, false, false, false, false};
    public static boolean stateFlag;
    private static byte[][] textRows;
    public static int clipX;
    public static int clipY;
    public static int panelWidth;
    public static int clipHeight;
    public static int panelRight;
    public static int bottomEdge;
    public static int centerY;
    public static int textX;
    public static int textY;
    private static int coins2;
    private static long deadline;
    public static boolean dirty2 = true;
    public static String[] labels = null;

    // =========================================================================
    // Paint
    // =========================================================================

    /**
     * Paints the current menu screen when a redraw is pending.
     */
    public static void paint(Graphics g) {
        // A frame is drawn only while animating is positive, and each paint consumes one count.
        // Setting animating = 1 requests exactly one redraw.
        if (animating > 0) {
            animating--;
            g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);

            g.setColor(0x000000);
            g.fillRect(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
            g.drawImage(backgroundImage, 0, 0, 20);

            int menuOffset = getItemOffset(baseOffset2, 2);

            // Draw panel
            drawPanel(g, baseOffset2);

            // The window table is an int count, then an 8-byte header, then 18-byte records. A
            // record holds a colour int at 0, text colour ints at 4 and 8, then anchor, style
            // index, x, y, w and h bytes. The header byte at offset - 2 picks the window that
            // scrolls horizontally.
            int offset = getItemOffset(menuData[menuOffset + 2] & 0xff, 4);
            int count = readInt(offset);
            offset += 8;
            byte xrel = menuData[offset - 2];
            System.out.println("numwin==" + count);
            // j walks the 4-byte label entries of all windows in order: label id, type, list id,
            // cell id. It is never reset between windows.
            int j = entryOffset;
            for (int i = 0; i < count; i++, offset += 18) {

                final int anchor = menuData[offset + 12] & 0xff;
                final int color = menuData[offset + 13] & 0xff;
                int x = menuData[offset + 14] & 0xff;
                int y = menuData[offset + 15] & 0xff;
                int w = menuData[offset + 16] & 0xff;
                int h = menuData[offset + 17] & 0xff;

                // A height byte of 0xff stands for 300 pixels.
                if (h == 0xff) {
                    h = 300;
                }
                clipX = x;
                clipY = y;
                panelWidth = w;
                clipHeight = h;
                panelRight = x + w;
                bottomEdge = y + h;
                centerY = y + h / 2;
                g.setClip(x, y, w, h);

                int color_ = readInt(offset + 0);
                // With both top bits clear the window is filled. With bit 30 set, an outline is
                // drawn in the low 24 bits. With only bit 31 set, neither is drawn.
                if ((color_ & 0xC0000000) == 0) {
                    g.setColor(color_);
                    g.fillRect(x, y, w, h);
                }
                if ((color_ & 0x40000000) == 0x40000000) {
                    g.setColor(color_ & 0x00FFFFFF);
                    g.drawRect(x, y, w, h);
                }
                selectPalette(g, color, readInt(offset + 4));
                setFontIndex(g, color);

                textX = x;
                if (anchor == 0x11) {
                    textX += w >> 1;
                } else if (anchor == 0x18) {
                    textX += w;
                } else {
                    textX++;
                }
                textY = y + 1;

                // Number of label entries in this window
                int cnt = menuData[menuOffset + 6 + i] & 0xFF;
                if (i == xrel) {
                    textX -= cursorA;
                }
                // Draw each label entry
                for (int k = 0; k < cnt; k++, j += 4) {
                    if (textY > y + h) {
                        hoverIndex = 1;
                    }
                    // Entries before selectedIndex in the scrolled window are skipped, but the
                    // loop increment still advances j by 4. Every window's entries therefore stay
                    // aligned in the shared entry stream.
                    if (i == xrel && k < selectedIndex) {
                        continue;
                    }

                    final int type = menuData[j + 1] & 0xFF;
                    final int lastId = menuData[j + 2] & 0xFF;
                    int itm = getItemOffset(menuData[j + 0] & 0xFF, 0);

                    int color1 = drawCell(g, baseOffset2, menuData[j + 3] & 0xFF, itm, textX, textY, false);
                    System.out.println("type=" + type);
                    switch (type) {
                    case 1:
                        // Scrollable text block
                        if (busy) {
                            contentHeight = wrapLines(StringTables.uiLabels[menuData[j + 0] & 0xFF], panelWidth, labels, font);
                            cursorY = linesPerHeight(clipHeight, font);
                            busy = false;
                        }

                        drawTextLines(g, 0, 0, clipX, clipY, panelWidth, clipHeight, labels, lastIndex, contentHeight, font);

                        // active means lines remain below the view and loaded means lines are
                        // scrolled off above. Both are passed to drawClipOverlay.
                        if (lastIndex < (contentHeight - cursorY)) {
                            active = true;
                        } else {
                            active = false;
                        }
                        if (lastIndex > 0) {
                            loaded = true;
                        } else {
                            loaded = false;
                        }
                        break;
                    case 2:
                        break;
                    default: {
                        if (color1 == 0) {
                            if ((baseOffset2 == 40 || baseOffset2 == 41) && (readInt(offset + 4) == 0x00FFFFFF)) {
                                int ly = (textY - (font.getHeight() >> 1)) + 3;

                                if (baseOffset2 == 41) {
                                    ly += 7;
                                }
                                g.setFont(font);
                                g.setColor(0x000000);
                                g.drawString(StringTables.uiLabels[menuData[j + 0] & 0xFF], textX, ly, 16 | 4);
                            } else if (baseOffset2 == 38) {
                                g.setFont(font);
                                g.setColor(0x000000);
                                g.drawString(StringTables.uiLabels[menuData[j + 0] & 0xFF], textX, textY, anchor);
                            } else {
                                g.setFont(italicFont);
                                if (anchor == 20) {
                                    g.setColor(0x00FFFFFF);
                                } else {
                                    g.setColor(0x00000000);
                                }

                                g.drawString(StringTables.uiLabels[menuData[j + 0] & 0xFF], textX, textY, anchor);
                            }
                        }

                        textY += font.getHeight();
                        break;
                    }
                    }
                    g.setClip(x, y, w, h);
                }

                // Selectable item list
                if (i == itemWindow) {
                    System.out.println("win == m_menuItemWindow");
                    // Vertically centre the list when the window asks for it
                    if ((readInt(offset + 0) & 0x1000000) == 0x1000000) {
                        // Worked example: three plain rows, rowHeights 10, fontBaseline 2 and
                        // typeSpacing 4 give 3 * 12 + 2 * 4 = 44. In a window with h = 100, textY
                        // then moves down 28. The estimate does not match the real row pitch used
                        // at 330.
                        int total = 0;
                        for (int n = 0; n < itemCount2; n++) {
                            total += rowHeights[color] + fontBaseline[color];
                            int itemType = menuData[itemOffset2 + n * 4 + 1] & 0xff;
                            if (itemType == 4) {
                                total += rowHeights[color] + fontBaseline[color] + 1;
                                total += 2;
                            }
                            if (n < itemCount2 - 1) {
                                total += typeSpacing[itemType];
                            }
                        }
                        if (total < h) {
                            textY += (h - total) / 2;
                        }
                    }
                    // 3 means both arrows, 2 the first row and 1 the last row. A one-row list gets
                    // 1 because the later test wins.
                    scrollArrows = 3;
                    if (activeRow == 0) {
                        scrollArrows = 2;
                    }
                    if (activeRow == itemCount2 - 1) {
                        scrollArrows = 1;
                    }
                    int item = itemOffset2 + (firstVisibleItem << 2);
                    for (int row = firstVisibleItem; row < itemCount2; row++, item += 4) {
                        // With menuVisible on menu 0, the record pointer steps back once at row 1.
                        // Rows 0 and 1 both read record 0, every later row reads the record before
                        // its own, and the last record is never drawn. handleItem applies the same
                        // shift at 374.
                        if (FIFAStreet2.menuVisible && baseOffset2 == 0 && row == 1) {
                            item -= 4;
                        }
                        int itemType = menuData[item + 1] & 0xff;
                        int labelId = menuData[item + 0] & 0xff;
                        int listId = menuData[item + 2] & 0xff;
                        if (firstVisibleItem == 0 && row == itemCount2 && itemType != 1) {
                            hoverIndex = 0;
                            scrollArrows = 0;
                        }
                        int colorOffset;
                        if (row == activeRow && canScrollDown) {
                            colorOffset = 8;
                        } else {
                            colorOffset = 4;
                        }
                        if (itemType == 9) {
                            labelId = getSubEntry(listId, columnValues[row]);
                        }
                        int drawn = drawCell(g, baseOffset2, menuData[item + 3] & 0xff, labelId, textX, textY, row == activeRow);
                        int kind = menuData[item + 1] & 0xff;
                        g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
                        // The label text is drawn only when drawCell returns 0. Option rows (9)
                        // and value rows (10) draw no label line here.
                        if (drawn == 0 && kind != 9 && kind != 10) {
                            if (FIFAStreet2.menuVisible && baseOffset2 == 0 && row == 1) {
                                GameEngine.drawText(g, FIFAStreet2.specialLabel, textX + 1, textY + 1, anchor, 0xff0000, 0);
                            } else {
                                g.setFont(font);
                                // This swap inverts the choice made at 257. The highlighted row
                                // ends up with the colour word at offset + 4 and every other row
                                // with the word at offset + 8.
                                if (colorOffset == 4) {
                                    colorOffset = 8;
                                } else if (colorOffset == 8) {
                                    colorOffset = 4;
                                }
                                g.setColor(readInt(offset + colorOffset));
                                g.drawString(StringTables.uiLabels[labelId], textX + 1, textY + 1, 4 | 16);
                            }
                        }
                        // Option value with arrows on both sides
                        if (kind == 4 || kind == 9) {
                            // A type 4 row puts its value on a second line below the label, always
                            // in the offset + 8 colour. A type 9 row skipped the label swap, so
                            // its value gets the colour a plain label in that row would get.
                            if (kind == 4) {
                                textY += rowHeights[color] + fontBaseline[color] + 1;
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
                            getSubEntry(listId, columnValues[row]);
                            int dx = font.stringWidth(StringTables.optionLists[listId][columnValues[row]]);
                            // Center
                            int nx;
                            if (anchor == 0x11) {
                                nx = textX;
                            } else {
                                nx = textX + (dx / 2);
                            }

                            int wid = 4;
                            nx += wid;

                            if (drawn == 0) {
                                g.drawString(StringTables.optionLists[listId][columnValues[row]], nx + 5, 8 + textY, 17);

                                int d = textX + 4;
                                // When dirty2 is cleared, the arrows are suppressed for one option
                                // row only, because dirty2 is set back to true right after.
                                if (dirty2) {
                                    g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
                                    g.setColor(0xffffff);
                                    if (row == activeRow && canScrollDown && kind == 9) {
                                        g.setColor(0);
                                    }
                                    int barh = 7;
                                    int barMul = -4;
                                    // The arrows are 7 px tall, centred on the value line, with -1
                                    // pointing left and 1 pointing right. With textX = 10 and dx =
                                    // 30, the left arrow sits at x = 14 and the right one at x =
                                    // 53.
                                    int barY = (8 + textY + (font.getHeight() / 2)) - 4;
                                    fillStripes(g, d += barMul - 1 + 5, barY, barh, -1);
                                    d += dx + 5;
                                    fillStripes(g, d += 4, barY, barh, 1);
                                }
                                dirty2 = true;
                            }
                        }
                        g.setClip(x, y, w, h);
                        // The row whose top first passes the window bottom is still drawn
                        // (clipped) before the loop stops.
                        textY += font.getHeight() + 10;
                        if (textY > y + h) {
                            break;
                        }
                    }
                }
            }
            g.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
            if (hoverIndex != 0) {
                drawClipOverlay(g, active, loaded);
            }

            // Soft key labels
            g.setColor(0x000000);
            g.setFont(font);
            for (int i = 0; i < 2; i++) {
                // The soft key records at +10 and +14 are the same records handleKey runs for fire
                // and back. Their first byte is the label id, and a negative byte means no label.
                final int label = menuData[menuOffset + 10 + (i << 2)];
                if (label >= 0) {
                    if (i == 0) {
                        // Menu 30 shows a fixed literal on the left soft key instead of the table
                        // label.
                        if (baseOffset2 == 30) {
                            g.drawString("确定", 0, FIFAStreet2.screenHeight, 4 | 32);
                        } else {
                            g.drawString(StringTables.uiLabels[label], 0, FIFAStreet2.screenHeight, 4 | 32);
                        }
                    } else {
                        g.drawString(StringTables.uiLabels[label], FIFAStreet2.screenWidth, FIFAStreet2.screenHeight, 8 | 32);
                    }
                }
            }
        }
    }

    // =========================================================================
    // Input handling
    // =========================================================================

    private static void handleItem(int n, int j) {
        // A negative type byte means the record has no action.
        byte type = menuData[j + 1];
        if (type < 0) {
            return;
        }

        // Type 8 refers to the currently selected item
        if (type == 8) {
            // The value 8650 is the fire record (offset + 10) of the menu whose item offset is
            // 8640, as tested at 439. Rows after 1 map one record back here, mirroring the shift
            // in paint. Row 1 never gets here because handleKey returns first.
            if (FIFAStreet2.menuVisible && j == 8650 && activeRow > 1) {
                j = itemOffset2 + (activeRow - 1 << 2);
            } else {
                j = itemOffset2 + (activeRow << 2);
            }
            type = menuData[j + 1];
        }

        final int itOffset = menuData[j + 3] & 0xFF;
        // For type 3, byte 2 names the next sequence. The event is sent before the sequence is
        // loaded.
        if (type == 3) {
            lastValue2 = menuData[j + 2];
            setItemState(n, itOffset, 0, 0);
            handleEvent(n, 3);
            loadSequence(lastValue2, n);
        } else {
            setItemState(n, itOffset, 0, 0);
            animating = 1;
        }
    }

    /**
     * Handles a key press on the current menu.
     */
    private static void handleKey(int keyMask) {
        // Cheat code input check
        if (baseOffset2 == 42 && keyMask > 0) {
            for (int i = 0; i < menuLayouts.length; i++) {
                // A key that does not match resets that sequence to 0 and is not re-tested as its
                // first key. For {1, 1, 1, 4, ...}, pressing 1, 1, 1, 1 leaves the progress at 0,
                // not 3.
                if (keyMask == menuLayouts[i][layoutFlags[i]]) {
                    layoutFlags[i]++;
                    // The -1 terminator has been reached, so the whole sequence was entered. Each
                    // full entry toggles the flag, and the deadline is set 5000 ms ahead.
                    if (menuLayouts[i][layoutFlags[i]] < 0) {
                        layoutFlags[i] = 0;
                        enabled[i] = !enabled[i];
                        deadline = now() + 5000L;
                        animating = 1;
                        if (enabled[0] || enabled[1]) {
                            GameEngine.setState(9);
                        }
                        // Sequence 2 is one-shot: it clears itself at once and only sets coins2 to
                        // 20000.
                        if (enabled[2]) {
                            enabled[2] = false;
                            coins2 = 20000;
                        }
                        if (enabled[3]) {
                            // Only slots 1 to 3 are written, slot 0 never. With factor 2 the
                            // values are 2, 32768 / 2 = 16384, 82 and 32768 / 82 = 399. Nothing
                            // here restores them when the flag is toggled off.
                            for (int slot = 1; slot < 4; slot++) {
                                int factor = 2;
                                GameEngine.defaultPowerups[1][slot][41] = factor;
                                GameEngine.defaultPowerups[1][slot][38] = 32768 / factor;
                                GameEngine.defaultPowerups[1][slot][54] = factor + 80;
                                GameEngine.defaultPowerups[1][slot][55] = 32768 / (factor + 80);
                            }
                        }
                    }
                } else {
                    layoutFlags[i] = 0;
                }
            }
        }

        handleEvent(baseOffset2, 5);
        int offset = getItemOffset(baseOffset2, 2);
        // The key-5 event has already been sent even when the key is then blocked.
        if (isBlocked(baseOffset2, keyMask)) {
            return;
        }

        // Fire key(s)
        if ((keyMask & 0x50) != 0) {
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

            handleItem(baseOffset2, offset + 10);
        }
        // Back key
        if ((keyMask & 0x20) != 0) {
            handleItem(baseOffset2, offset + 14);
        }

        offset = getItemOffset(baseOffset2, 2);

        // Horizontal scroll: left
        if (cursorB > 0) {
            if ((keyMask & 0x01) != 0) {
                cursorA = cursorA - (FIFAStreet2.screenWidth / 2);
                if (cursorA < 0) {
                    cursorA = 0;
                }
                animating = 1;
            }
            // Right
            if ((keyMask & 0x02) != 0) {
                cursorA += FIFAStreet2.screenWidth / 2;
                if (cursorA > cursorB) {
                    cursorA = cursorB;
                }
                animating = 1;
            }
        }

        // With no selectable items, up and down scroll the text block instead. findActiveFrame
        // returns a negative value when no text window exists.
        if (itemCount2 == 0) {
            int j;

            j = findActiveFrame(offset);

            if (j >= 0) {
                int frame = j & 0xffff;
                int t3 = menuData[frame + 17] & 0xFF;
                if (t3 == 0xFF) {
                    t3 = 300;
                }

                t3 /= rowHeights[menuData[frame + 13]] + 4;

                // Up
                if (((keyMask & 0x04) != 0) && lastIndex > 0) {
                    lastIndex--;
                    animating = 1;
                }
                // Down
                if (((keyMask & 0x08) != 0) && lastIndex < contentHeight - cursorY) {
                    lastIndex++;
                    animating = 1;
                }

            } else {
                int listHeight;
                int maxScroll = 0;
                int windowOffset = getItemOffset(menuData[offset + 2] & 0xff, 4);
                int windowCount = readInt(windowOffset);
                windowOffset += 8;
                // The step and the scrolled window come from the same header bytes that paint
                // reads as xrel.
                byte step = menuData[windowOffset - 3];
                int scrollWindow = menuData[windowOffset - 2];
                for (int win = 0; win < windowCount; win++) {
                    int style = menuData[windowOffset + 13] & 0xff;
                    int height = menuData[windowOffset + 17] & 0xff;
                    if (height == 0xff) {
                        height = 300;
                    }
                    int lineCount = menuData[offset + 6 + win] & 0xFF;
                    listHeight = lineCount * (rowHeights[style] + 4);
                    if (win == scrollWindow) {
                        // Worked example: 12 lines in a 100 px window with rowHeights 16 fit 100 /
                        // 20 = 5 lines, so maxScroll is 7.
                        maxScroll = lineCount - height / (rowHeights[style] + 4);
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
                    selectedIndex = maxScroll;
                }
            }
        } else {
            // Get current item details
            int j = itemOffset2 + (activeRow << 2);
            // Types 4 and 9 cycle through t options with wrap-around. setItemState gets 1 for left
            // and 4 for right.
            if ((menuData[j + 1] & 0xFF) == 4 || (menuData[j + 1] & 0xFF) == 9) {
                final int t = getCount(menuData[j + 2] & 0xff);
                final int itOffset = menuData[j + 3] & 0xff;

                // Left
                if ((keyMask & 0x01) != 0) {
                    columnValues[activeRow]--;
                    if (columnValues[activeRow] < 0) {
                        columnValues[activeRow] = t - 1;
                    }
                    setItemState(baseOffset2, itOffset, 1, columnValues[activeRow]);
                    animating = 1;
                }
                // Right
                if ((keyMask & 0x02) != 0) {
                    columnValues[activeRow]++;

                    if (columnValues[activeRow] >= t) {
                        columnValues[activeRow] = 0;
                    }
                    setItemState(baseOffset2, itOffset, 4, columnValues[activeRow]);
                    animating = 1;
                }

            }

            int scrollMaxRow;
            int scrollMinRow;
            // The selection wraps around only when enabled; otherwise it stops at the ends
            if (canScrollUp) {
                scrollMaxRow = itemCount2 - 1;
                scrollMinRow = 0;
            } else {
                scrollMaxRow = 0;
                scrollMinRow = itemCount2 - 1;
            }

            // Up or down
            if ((keyMask & 0x0c) != 0) {
                if ((keyMask & 0x04) != 0) {
                    activeRow--;
                    if (activeRow < 0) {
                        activeRow = scrollMaxRow;
                    }
                } else {
                    activeRow++;
                    if (activeRow > itemCount2 - 1) {
                        activeRow = scrollMinRow;
                    }
                }

                // Scroll options list as required
                if (activeRow < firstVisibleItem) {
                    firstVisibleItem = activeRow;
                }

                int forShift = 16;
                if (FIFAStreet2.menuVisible) {
                    forShift = 50;
                }
                // itemIds values are compared as vertical positions. The list scrolls down until
                // the active row plus its height fits within the window height plus a margin of
                // 16, or 50 when menuVisible.
                while ((itemIds[activeRow] - itemIds[firstVisibleItem] + (rowHeights[menuData[cursorOffset + 13]] & 0xff) + 1) > ((menuData[cursorOffset + 17] & 0xff) + 1 + forShift)) {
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
    public static int writeNumber(int value, int id, int i3, boolean v3, boolean v2) {
        // When i3 is 0 it becomes the digit count: 507 gives 3, and 0 gives 1.
        if (i3 == 0) {
            for (int temp = value; temp != 0; i3++) {
                temp /= 10;
            }

            if (value == 0) {
                i3 = 1;
            }
        }
        if (value < 0) {
            spriteData[id++] = '-';
            value = -value;
        }

        for (int i = 0; i < i3; i++) {
            digitScratch[i3 - 1 - i] = (byte) (value % 10);
            value /= 10;
        }

        // Leading zeros are dropped unless v2 is set, and the last digit is always written. For 42
        // with i3 = 4, this gives "42", or "0042" when v2 is set.
        for (int i = 0; i < i3; i++) {
            if (v2 || digitScratch[i] > 0 || i == i3 - 1) {
                spriteData[id++] = (byte) (digitScratch[i] + '0');
                v2 = true;
            }
        }

        if (v3) {
            spriteData[id++] = ' ';
        }

        spriteData[id] = 0; // terminator

        // The terminator's index is returned so the next write overwrites it.
        return id;
    }

    /**
     * Copies a length-prefixed table string without a terminator and returns the end position.
     */
    private static int copyString(int i1, int i2) {
        int j = getItemOffset(i2, 0);
        int k = GameEngine.readLength(menuData, j);
        System.arraycopy(menuData, j + 2, spriteData, i1, k);
        return k + i1;
    }

    private static int readInt32(byte[] data, int pos) {
        // Big-endian read: bytes 01 02 03 04 give 0x01020304. The masks stop sign extension.
        return (data[pos] & 0xff) << 24 | (data[pos + 1] & 0xff) << 16 | (data[pos + 2] & 0xff) << 8 | data[pos + 3] & 0xff;
    }

    private static void writeInt32(byte[] data, int pos, int value) {
        data[pos] = (byte) (value >> 24 & 0xff);
        data[pos + 1] = (byte) (value >> 16 & 0xff);
        data[pos + 2] = (byte) (value >> 8 & 0xff);
        data[pos + 3] = (byte) (value & 0xff);
    }

    private static void loadTables(boolean flag) {
        MusicPlayer.stopMusic();
        GameEngine.setMode(6);
        GameEngine.setState(5);
        dirty3 = false;
        GameEngine.ready = false;

        if (flag) {
            GameEngine.resetRequested = true;
            initLayout();
        }

        // Length-prefixed strings of sections 14 and 15
        int i = getCount(14);
        // Each row holds the length in byte 0 followed by up to 32 bytes. A longer entry makes
        // arraycopy throw IndexOutOfBoundsException.
        GameEngine.primaryNames = new byte[i][33];
        while (--i >= 0) {
            int j = getSubEntry(14, i);
            int k = GameEngine.readLength(menuData, j);
            GameEngine.primaryNames[i][0] = (byte) k;
            System.arraycopy(menuData, j + 2, GameEngine.primaryNames[i], 1, k);
        }
        i = getCount(15);
        GameEngine.secondaryNames = new byte[i][33];
        while (--i >= 0) {
            int j = getSubEntry(15, i);
            int k = GameEngine.readLength(menuData, j);
            GameEngine.secondaryNames[i][0] = (byte) k;
            System.arraycopy(menuData, j + 2, GameEngine.secondaryNames[i], 1, k);
        }

        fillStats();
    }
}
