import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class MenuRenderer {
    public static Font menuFont = Font.getFont(64, 0, 8);
    private static GameEngine talker;
    public static byte[] bufTeamDef;
    public static Image img_figure_0;
    public static Graphics g_frame_m;
    public static int[] pxHeight;
    public static int[] pxHeightX3;
    private static boolean isMfCharging;
    private static boolean isListLoad = false;
    private static boolean isDispose = false;
    private static Image[] imgBtn;
    private static byte[][] byteBtnPhysics;
    public static int currentSceneIndex;
    private static int mainExp = 0;
    public static byte[] bStarter = new byte[12];
    private static int[][] table_team_dat = new int[8][8];
    private static int[] nTeamColorX = new int[10];
    private static int[] nTeamColorY = new int[10];
    private static int[] nTeamColorK = new int[10];
    private static int currentRecord = 0;
    private static int ivNumCur = 0;
    /**
     * Evaluated once at class load, when ivNumCur is already 0. Later changes to ivNumCur do not
     * reassign submenu.
     */
    private static byte[] submenu = byteTeamPointer[ivNumCur];
    private static int conditionMask = 2;
    private static int mainLv = 0;
    private static int i_temp4;
    private static int[] nChara = new int[] { 0, 0 };
    private static int[][] nCharaXYW = new int[][] { { 0, 0, 0, 0 }, { 0, 0, 0, 0 } };
    private static byte[] bufName;
    private static int offset_playername;
    private static int offset_player_growth;
    private static int offset_player;
    private static int offset_team;
    private static int offset_team_record;
    private static int offset_adreset;
    private static int idx_teamlist;
    private static int[] bRawGrad = new int[] { 0, 0 };
    static byte[] bufTeamAdSet = new byte[] { 0, 0, 0 };
    private static int[] recValue = new int[32];
    public static int[] recBall = new int[90];

    private static void draw_ability(Graphics g, int x1, int y1, int x2,
            int y2, boolean isTopLine, boolean isBottomLine, int pos1, int
            pos2, int position) {
        int lineHeight = menuFont.getHeight() + 4;
        // Centres the two stacked rows. For example, a 12-pixel font gives 16-pixel rows and a
        // 32-pixel block.
        int y_pos = y1 + (y2 - y1 - lineHeight * 2) / 2;
        int w_pos = 4 + measureBlock(0, getItemOffset(91, 0));
        int x_pos = x1 + (x2 - x1 - w_pos) / 2;
        int chCur;
        int idxOp = 3;
        int c;
        // -2 shows the level from option list 1. Otherwise pos1 is a 6-byte team record whose
        // first byte indexes list 3.
        if (pos1 == -2) {
            idxOp = 1;
            c = mainLv;
        } else {
            c = offset_team_record + pos1 * 6;
            c = GameEngine.readByte(bufName, c + 0);
        }
        chCur = offset_team_record + pos2 * 6;
        int cr = GameEngine.readByte(bufName, chCur + 0);
        g.setColor(140, 8, 0);
        selectPalette(g, 0, 526344);
        if (idxOp == 3) {
            g.setColor(221, 221, 204);
            selectPalette(g, 0, 16777215);
        }
        g.fillRect(x_pos, y_pos, w_pos, lineHeight);
        g.setColor(0);
        g.drawRect(x_pos, y_pos, w_pos, lineHeight);
        g.setFont(menuFont);
        // Text is hidden for positions beyond the current group's K value; only the boxes are
        // drawn.
        if (position <= nTeamColorK[ivNumCur]) {
            g.setColor(16777215);
            if (idxOp == 3) {
                g.setColor(0);
            }
            g.drawString(StringTables.optionLists[idxOp][c], x_pos + w_pos / 
                    2, y_pos + (lineHeight - menuFont.getHeight()) / 2, 17);
        }
        y_pos += lineHeight;
        g.setColor(221, 221, 204);
        g.fillRect(x_pos, y_pos, w_pos, lineHeight);
        g.setColor(0);
        g.drawRect(x_pos, y_pos, w_pos, lineHeight);
        if (position <= nTeamColorK[ivNumCur]) {
            g.setColor(0);
            g.drawString(StringTables.optionLists[3][cr], x_pos + w_pos / 2
                    , y_pos + (lineHeight - menuFont.getHeight()) / 2, 17);
        }
        if (isTopLine) {
            g.setColor(16777215);
            // drawRect covers height + 1 rows, so this is a 2-pixel line along the boundary
            // between the two rows. It runs from x1 to the box's left edge.
            g.drawRect(x1, y_pos - 1, x_pos - x1 - 1, 1);
        }
        if (isBottomLine) {
            g.setColor(16777215);
            g.drawRect(x_pos + w_pos + 1, y_pos - 1, x2 - (x_pos + w_pos + 
                    1), 1);
        }
    }

    private static void draw_top(Graphics g, boolean isMini, int x, int y) {
        // Sized to the wider of both labels, so switching isMini does not resize the button.
        int w = measureBlock(0, getItemOffset(64, 0));
        int ww = measureBlock(0, getItemOffset(33, 0));
        if (ww > w) {
            w = ww;
        }
        int xx = 33;
        if (isMini) {
            xx = 64;
        }
        g.setColor(0);
        g.setFont(menuFont);
        // The TOP|LEFT anchor is used with x and y pre-shifted by half the text size, which
        // centres the text on the point.
        g.drawString(StringTables.uiLabels[xx], x - menuFont
                .stringWidth(StringTables.uiLabels[xx]) / 2, y - menuFont
                .getHeight() / 2, 0x10 | 4);
        draw_button(g, x - w / 2, x + w / 2, y, 2);
    }

    public static void drawTiledStrip(Graphics g, Image img, byte[] bGrp,
            int gap, int left, int center, int right, int x, int wid, int
            align, boolean isMarginAdjust) {
        if (isMarginAdjust) {
            // With margin adjustment, the caps sit outside the span instead of inside it.
            if (left >= 0) {
                x -= bGrp[left * gap] & 255;
            }
            if (right >= 0) {
                wid += bGrp[right * gap] & 255;
            }
        }
        if (left >= 0) {
            GameUtil.drawFrameBytes(g, img, bGrp, left, x, align
                    , gap, 0);
            x += bGrp[left * gap] & 255;
        }
        if (right >= 0) {
            wid -= bGrp[right * gap] & 255;
            int i_end = wid;
            // Shifts the right cap left so it never extends past the screen width.
            if (i_end + (bGrp[right * gap] & 255) > FIFAStreet2.iGBW) {
                i_end = FIFAStreet2.iGBW - (bGrp[right * gap] & 255);
            }
            GameUtil.drawFrameBytes(g, img, bGrp, right, i_end
                    , align, gap, 0);
        }
        // Here wid is the right edge, not a width. Tiles step right while a whole tile still fits.
        int mlen = bGrp[center * gap] & 255;
        while (x + mlen < wid) {
            GameUtil.drawFrameBytes(g, img, bGrp, center, x, align
                    , gap, 0);
            x += bGrp[center * gap] & 255;
        }
        // A final tile is drawn flush against the right edge and may overlap the previous one. For
        // example, x 10, wid 50, mlen 16 draws at 10, 26, then 34.
        GameUtil.drawFrameBytes(g, img, bGrp, center, wid - mlen
                , align, gap, 0);
        // Restores the full-screen clip for later drawing.
        g.setClip(0, 0, FIFAStreet2.iGBW, FIFAStreet2.iGB);
    }

    private static void draw_frame(Graphics g, int x1, int y1, int x2, int
            y2) {
        g.setClip(0, 0, FIFAStreet2.iGBW, FIFAStreet2.iGB);
        int fh = byteBtnPhysics[10][0] & 255;
        GameUtil.drawFrameBytes(g, imgBtn[10], byteBtnPhysics[10], 0
                , x1, y1, 4, 0);
        GameUtil.drawFrameBytes(g, imgBtn[10], byteBtnPhysics[10], 2
                , -fh + x2, y1, 4, 0);
        GameUtil.drawFrameBytes(g, imgBtn[10], byteBtnPhysics[10], 5
                , x1, -fh + y2, 4, 0);
        GameUtil.drawFrameBytes(g, imgBtn[10], byteBtnPhysics[10], 7
                , -fh + x2, -fh + y2, 4, 0);
        for (int i = x1 + fh; i < x2 - fh; i += fh) {
            // The last tile is pulled back to end flush at x2 - fh and overlaps its neighbour. For
            // example, x1 0, x2 30, fh 8 draws tiles at 8 and then 14 instead of 16.
            if (i + fh >= x2 - fh) {
                i = x2 - fh - fh;
            }
            GameUtil.drawFrameBytes(g, imgBtn[10], byteBtnPhysics[10], 1
                    , i, y1, 4, 0);
            GameUtil.drawFrameBytes(g, imgBtn[10], byteBtnPhysics[10], 6
                    , i, -fh + y2, 4, 0);
        }
        for (int j = y1 + fh; j < y2 - fh; j += fh) {
            if (j + fh >= y2 - fh) {
                j = y2 - fh - fh;
            }
            GameUtil.drawFrameBytes(g, imgBtn[10], byteBtnPhysics[10], 3
                    , x1, j, 4, 0);
            GameUtil.drawFrameBytes(g, imgBtn[10], byteBtnPhysics[10], 4
                    , -fh + x2, j, 4, 0);
        }
        int offx1 = x1 + fh;
        int offx2 = x2 - fh;
        int offy2 = y2 - fh;
        int tileFlags = 16;
        // Fill the interior with half-width tiles, stepping by the border size
        for (int j = y1 + fh; j < offy2; j += fh) {
            if (j + fh >= offy2) {
                j = offy2 - fh;
            }
            for (int i = offx1; i < offx2; i += fh / 2) {
                if (i + fh / 2 >= offx2) {
                    i = offx2 - fh / 2;
                }
                // Bytes 16 and 17 give the tile size and bytes 18 and 19 its position in the
                // sheet. Clipping to half the width shows one half-tile of the whole image.
                g.setClip(i, j, (byteBtnPhysics[10][16] & 255) / 2,
                        byteBtnPhysics[10][17] & 255);
                g.drawImage(imgBtn[10], i - (byteBtnPhysics[10][18] & 255),
                        j - (byteBtnPhysics[10][19] & 255), 0x4 | 0x10);
            }
        }
        g.setClip(0, 0, FIFAStreet2.iGBW, FIFAStreet2.iGB);
    }

    private static void draw_button(Graphics g, int x1, int x2, int y, int
            frm) {
        g.setClip(0, 0, FIFAStreet2.iGBW, FIFAStreet2.iGB);
        // frm follows the Graphics anchors: 2 centres the button on y, 32 puts its bottom at y,
        // and any other value uses y as the top.
        if (frm == 2) {
            y -= byteBtnPhysics[8][1] / 2;
        }
        if (frm == 32) {
            y -= byteBtnPhysics[8][1];
        }
        GameUtil.drawFrameBytes(g, imgBtn[8], byteBtnPhysics[8], 0
                , -(byteBtnPhysics[8][0] << 2) / 3 + x1, y, 4, 0);
        GameUtil.drawFrameBytes(g, imgBtn[8], byteBtnPhysics[8], 1
                , (byteBtnPhysics[8][0] / 3 + x2), y, 4, 0);
    }

    private static void drawValueLabel(Graphics g, int posText, int x,
            int x_num, int y, int type, int value) {
        g.setFont(menuFont);
        g.setColor(16777215);
        int statOffset;
        int sX;
        if (type == 0) {
            statOffset = GameEngine.readByte(bufName, offset_playername + posText);
            g.drawString(StringTables.optionLists[4][statOffset], x
                    , y - menuFont.getHeight() / 2, 4 | 0x10);
        }
        if (type == 1) {
            g.setColor(16777215);
            g.setFont(menuFont);
            g.drawString(StringTables.optionLists[0][mainLv], x, y - 
                    menuFont.getHeight() / 2, 4 | 0x10);
        }
        if (type == 2) {
            // Seven 6-byte records per group, so the record is group * 7 + X.
            sX = offset_team_record + ivNumCur * 7 * 6 + nTeamColorX[ivNumCur] * 6;
            statOffset = GameEngine.readByte(bufName, sX + 0);
            if (currentSceneIndex == 34) {
                // In scene 34 the record comes from submenu via this table, so nTeamColorK must be
                // 0 to 2 there.
                int[] b_chk = new int[] { 1, 17, 25 };
                statOffset = GameEngine.readByte(bufName, offset_team_record
                        + submenu[b_chk[nTeamColorK[ivNumCur]]] * 6 + 0);
            }
            g.setColor(16777215);
            g.setFont(menuFont);
            g.drawString(StringTables.optionLists[2][statOffset], x
                    , y - menuFont.getHeight() / 2, 4 | 0x10);
        }
        selectPalette(g, 0, 526344);
        drawCasedText(g, bufTeamDef, 0, formatInt(value, 0, 0, false, 
                false), x_num, y, 10);
    }

    private static void draw_cursol(Graphics g, int x, int y, int wid,
            int kNum, byte[] bufPos, int posTb, int len, boolean isSelected) {
        g.setClip(0, 0, FIFAStreet2.iGBW, FIFAStreet2.iGB);
        // Three cells: previous, current and next entry, wrapping around
        for (int k = 0; k < 3; k++) {
            // Adding len keeps the modulo non-negative, so the left cell wraps. For example, len 5
            // and kNum 0 draw entries 4, 0, 1. Requires kNum >= 0 and len > 0.
            GameUtil.drawFrameBytes(g, imgBtn[5], byteBtnPhysics[5], 
                    bufPos[posTb + (kNum + k + len - 1) % len] & 255, x, y, 4, 0);
            g.setColor(0);
            // Width and height minus 1 make the outline exactly one cell in size.
            g.drawRect(x, y, byteBtnPhysics[5][0] - 1, byteBtnPhysics[5][1] - 1);
            if (k == 1 && isSelected) {
                GameUtil.drawFrameBytes(g, imgBtn[5], byteBtnPhysics[5], 
                        19, -4 + x, -4 + y, 4, 0);
            }
            x += wid;
        }
        g.setClip(0, 0, FIFAStreet2.iGBW, FIFAStreet2.iGB);
    }

    private static void drawDiceGauge(Graphics g, int typ, int left_dice,
            int i_x, int wid, int i_y, int rowStep, int right_dice, int pad,
            boolean showValue) {
        for (int k = 0; k < 4; k++) {
            int nn = nCharaXYW[typ][k];
            // Must run before the colour checks below, which read the recValue it fills.
            getAbilityData(nn);
            g.setColor(221, 221, 204);
            if (nn == -1) {
                g.setColor(187, 187, 170);
            }
            // Set after the custom-player shade, so a zero stat 1 always wins.
            if (recValue[1] == 0) {
                g.setColor(187, 187, 136);
            }
            if (k == left_dice) {
                draw_button(g, i_x, i_x + wid, (i_y + right_dice / 2), 
                    2);
            }
            g.fillRect(i_x, i_y, wid, right_dice);
            g.setColor(1254450);
            g.drawRect(i_x, i_y, wid, right_dice);
            g.setColor(0);
            // The highlighted row gets the button and a dark fill with white text.
            if (k == left_dice) {
                g.setColor(526344);
                g.fillRect(i_x, i_y, wid, right_dice);
                g.setColor(16777215);
            }
            if (nn != -1) {
                g.setFont(menuFont);
                g.drawString(StringTables.bgSOUHU[nn], i_x + pad + 2, i_y + 1,
                        0x10 | 4);
            } else {
                selectPalette(g, 0, 16777215);
                if (k == left_dice) {
                    selectPalette(g, 0, 526344);
                }
                drawCasedText(g, bufName, recValue[9], recValue[8]
                        , i_x + pad + 2, i_y + right_dice / 
                        2, 6);
            }
            selectPalette(g, 0, 16777215);
            if (k == left_dice) {
                selectPalette(g, 0, 526344);
            }
            if (showValue) {
                drawCasedText(g, bufTeamDef, 0, formatInt(recValue[10], 0
                        , 0, false, false), i_x + wid - pad, 
                        i_y + right_dice / 2, 10);
            }
            i_y += rowStep;
        }
    }

    private static int averageTeamRating() {
        int sum = 0;
        // Uses column 0 of all 8 rows. Integer division truncates, and recValue is left holding
        // the last row.
        for (int i = 0; i < 8; i++) {
            getAbilityData(table_team_dat[i][0]);
            sum += recValue[10];
        }
        return sum / 8;
    }

    // Returns 1..5 for the highest of stats 3..7, or 0 when stat 1 is zero
    private static int bestStatCategory() {
        int best = 1;
        int max = 0;
        for (int i = 3; i <= 7; i++) {
            // Strict comparison keeps the first of tied stats. If every stat 3..7 is 0 or below,
            // the result stays 1.
            if (recValue[i] > max) {
                max = recValue[i];
                best = i - 3 + 1;
            }
        }
        if (recValue[1] == 0) {
            best = 0;
        }
        return best;
    }

    private static int averageRating(int first, int second, int third, int fourth) {
        getAbilityData(first);
        int sum = recValue[10];
        getAbilityData(second);
        sum += recValue[10];
        getAbilityData(third);
        sum += recValue[10];
        getAbilityData(fourth);
        // Reads the fourth player's rating straight from recValue before truncating the sum.
        return (sum + recValue[10]) / 4;
    }

    // Looks up a length-prefixed name: out[0] = text offset, out[1] = length
    private static void readNameRef(int index, int[] out) {
        // A table of 2-byte pointers. Each pointer leads to a 2-byte length followed by the text.
        int ptr = GameEngine.readShort(bufName, offset_adreset + 2 * index);
        out[1] = GameEngine.readShort(bufName, ptr);
        out[0] = ptr + 2;
    }

    private static void decideKickoff(byte first, byte second) {
        int randRange = 10;
        bufTeamAdSet[0] = first;
        bufTeamAdSet[1] = 5;
        bufTeamAdSet[2] = (byte) (GameUtil.nextRandom() & 3);
        // Each side adds a random bonus to byte 1 of its record, and ties go to first. The winner
        // is stored in slot 0.
        if (GameEngine.readByte(bufName, offset_team_record + second * 6 + 1) + GameUtil.randomBelow(10)
                > GameEngine.readByte(bufName, offset_team_record + first * 6 + 1) + GameUtil.randomBelow(10)) {
            bufTeamAdSet[0] = second;
            // The winner's slot gets 5 and the loser's gets a random 0..3.
            bufTeamAdSet[1] = (byte) (GameUtil.nextRandom() & 3);
            bufTeamAdSet[2] = 5;
        }
    }

    private static void resetSetup() {
        mainExp = 0;
        conditionMask = 2;
        i_temp4 = 2000;
        mainLv = 0;
        ivNumCur = 0;
        // Clears all selection state before initSelection runs.
        for (int i = 0; i < 12; i++) {
            bStarter[i] = 0;
        }
        bStarter[0] = 1;
        bStarter[2] = 65;
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                table_team_dat[i][j] = 0;
            }
        }
        for (int i = 0; i < 10; i++) {
            nTeamColorY[i] = 0;
            nTeamColorK[i] = 0;
            nTeamColorX[i] = 0;
        }
        initSelection();
    }

    // Loads a player's name reference and seven stats into recValue; -1 is the custom player
    private static void getAbilityData(int z) {
        if (z == -1) {
            // -2 in slot 0 marks the custom player.
            recValue[0] = -2;
            recValue[8] = bStarter[0];
            recValue[9] = idx_teamlist + 10;
            for (int k = 0; k < 10; k++) {
                // Writes the ten name bytes from bStarter[2..11] into bufName, so the name can be
                // drawn like a stored one. bStarter[0] is its length.
                bufName[recValue[9] + k] = bStarter[k + 2];
            }
            for (int i = 1; i <= 7; i++) {
                recValue[i] = table_team_dat[7][i];
            }
            // The displayed rating is stat 2 capped at 99.
            recValue[10] = recValue[2];
            if (recValue[10] > 99) {
                recValue[10] = 99;
            }
            return;
        }
        // Team entries are 8 bytes: a name index followed by seven stats.
        int offset = offset_team + z * 8;
        int tmp = GameEngine.readByte(bufName, offset + 0);
        recValue[0] = tmp;
        readNameRef(tmp, bRawGrad);
        recValue[9] = bRawGrad[0];
        recValue[8] = bRawGrad[1];
        offset++;
        for (int i = 1; i <= 7; i++) {
            recValue[i] = GameEngine.readByte(bufName, offset);
            offset++;
        }
        recValue[10] = recValue[2];
        if (recValue[10] > 99) {
            recValue[10] = 99;
        }
    }

    public static void fillStats() {
        if (currentSceneIndex == 1) {
            recBall[0] = 5;
            recBall[1] = GameEngine.readByte(bufName, offset_playername + nChara[0]);
            recBall[2] = GameEngine.readByte(bufName, offset_playername + nChara[1]);
            recBall[3] = 8;
            recBall[4] = recBall[1];
            recBall[5] = recBall[2];
            recBall[7] = currentRecord;
            recBall[6] = GameEngine.readByte(bufName, offset_player_growth + currentRecord
                    * 1);
            recBall[11] = recBall[1];
            recBall[12] = recBall[2];
        } else {
            recBall[0] = 11;
            recBall[1] = 1;
            recBall[2] = 0;
            recBall[3] = 8;
            recBall[4] = 17;
            recBall[5] = 18;
            recBall[7] = ivNumCur;
            recBall[6] = GameEngine.readByte(bufName, offset_player + ivNumCur
                    * 4);
            recBall[11] = 17;
            recBall[12] = recBall[6];
        }
        int[] i_hair = new int[] { -1, -1, 4, -1, -1, 1, 0, 1, 3, -1
                , 0, 0, 4, -1, -1, 3, 2 };
        // recBall[6] must be 0 to 16 or the lookup throws. Entries of -1 have no mapping.
        recBall[10] = i_hair[recBall[6]];
    }
}
