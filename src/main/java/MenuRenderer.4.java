import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

class MenuRenderer {
    private static GameEngine assets;
    private static boolean active;
    private static int[][] choices = {{0, 0, 0, 0}, {0, 0, 0, 0}};
    private static int[] keyHistory = new int[32];
    private static int itemCount2;
    private static int lastValue2; private static int lastValue = 0;
    private static int nameOffset2;
    private static int extraTurns;
    private static byte[] data;
    private static int baseIndex;
    private static int offsetX;
    static byte[] defaults = {0,0,0};
    private static int[] offsets = {0, 0};
    private static int baseOffset2;
    public static int mode;
    private static int maxLevel = 2;
    private static int coins2; private static int coins = 0;
    public static boolean[] enabled = {false, false, false, false, false};
    private static int bonus = 0;

    private static char[] charBuffer;
    private static boolean initialized = false;
    
    private static int[][] board = new int[8][8];
    public static int[] offsets2;
    private static int[] cardRanks = new int[10];
    private static int[] cardSuits = new int[10];
    private static int[] cardKinds = new int[10];
    private static int cursorIndex;
    private static int activeTab = 0;
    public static byte[] inventory = new byte[12];
    private static byte[][] layoutTable = new byte[10][28];
    /**
     * This array aliases the row of layoutTable for activeTab, so writes through activeSlot change
     * layoutTable and are persisted by saveState. Reassign it whenever activeTab changes, as
     * loadState and the event 3 / id 25 branch do.
     */
    private static byte[] activeSlot = layoutTable[activeTab];
    private static boolean canScrollUp = false;
    private static boolean busy = false;
    private static int elapsedTicks = 0;

    private static Image overlayImage;

    public static byte[] menuData;
    public static int activeRow;
    public static int currentLang = -1;
    
    private static int[] columnValues;
    public static int animating;
    
    public static int[] colorStack = new int[8];
    public static int[] screenValues;

    private static long deadline;

    // ── Save/load ────────────────────────────────────────────────────────────
    private static final int    SAVE_VERSION     = 20;
    private static final String SAVE_RECORD_NAME = "rmsData";
    public  static int[] itemOffsets;

    public  static int[] alignTable = {0, 5, 5, 0};
    /**
     * Fills the runtime tables for 2 sides by 4 slots from each chosen entry. loadEntry must run
     * first because every read of keyHistory depends on it.
     */
    private static void initLayout()
    {
        // 2 sides × 4 slots
        for (int side = 0; side <= 1; side++) {
            for (int slot = 0; slot < 4; slot++) {
                // Load the entry for this cell.
                loadEntry(choices[side][slot]);

                // Copy the loaded entry's parameters into the runtime table.
                int[] shapeTable = assets.unitParams[side][slot];
                for (int i = 0; i < 75; i++) {
                    shapeTable[i] = 0;
                }
                // This is three quarters of the value stored at index 43. For example,
                // keyHistory[4] = 20 gives 600 at index 43 and 1800 >> 2 = 450 here.
                shapeTable[42] = (3 * (500 + keyHistory[4] * 500 / 100)) >> 2;
                shapeTable[43] = 500 + keyHistory[4] * 500 / 100;
                shapeTable[44] = keyHistory[5];
                shapeTable[45] = keyHistory[7];
                shapeTable[46] = keyHistory[6];

                int baseY = 220 + keyHistory[3] * 130 / 100;
                int y;
                int base = alignTable[0];
                if (side == 0) {
                    // With the default alignTable[0] of 0, the offset is -60. Side 0 then sits at
                    // baseY+60 and side 1 at baseY-60, and a value of 2 puts both sides at baseY.
                    y = baseY - (base - 2) * (15 * 2);
                } else {
                    y = baseY + (base - 2) * (15 * 2);
                }

                // The fixed y of 2 still keeps both divisors below nonzero.
                if (enabled[3] && side == 1  && slot != 0) { y = 2; }
                
                shapeTable[41] = y;
                // y must not be 0 or this division throws. 1<<15 is 32768, so y = 256 stores 128.
                shapeTable[38] = (1 << 15) / y;           // fixed-point reciprocal

                shapeTable[54] = y + (30 + 50);
                shapeTable[55] = (1 << 15) / (y + (30 + 50));

                // Copy the data block described by the loaded entry.
                byte[] srcProgram = data;
                int   srcOffset  = keyHistory[9];
                System.arraycopy(
                    srcProgram, srcOffset,
                    assets.unitData[side * 4 + slot], 1,
                    keyHistory[8]
                );
                // Only the low 8 bits of the length are kept, so lengths above 255 wrap. The
                // destination needs keyHistory[8]+1 bytes.
                assets.unitData[side * 4 + slot][0] = (byte)(keyHistory[8] & 0xFF);
                // This is written after the copy, so byte 1 ends up holding the choice id instead
                // of the first copied byte.
                assets.unitData[side * 4 + slot][1] = (byte) choices[side][slot];

                colorStack[side * 4 + slot]
                    =  choices[side][slot];
                assets.startLevel = 100;
                if (enabled[4]) {
                    assets.startLevel = 0;
                }
            }
        }
    }
    /**
     * Returns 1 whenever the store was opened, even if a later read failed, and 0 only when
     * opening threw.
     */
    private static int loadState()
    {
        RecordStore store = null;
        int count = 0;
        try
        {
            store        = RecordStore.openRecordStore(SAVE_RECORD_NAME, false);
            // The save layout uses 716 of the 1024 bytes: 12 for the header ints, 12 inventory
            // bytes, 256 board, 40 each for suits, ranks and kinds, 280 layout, 16 for four ints,
            // 16 for alignTable and 4 for music. Fields must be read in exactly the order
            // saveState writes them.
            byte[] buf   = new byte[1024];
            // Only the first record is read; saveState deletes the store before adding, so the
            // store holds a single record.
            RecordEnumeration enumeration = store.enumerateRecords(null, null, false);
            int recordId = enumeration.nextRecordId();
            store.getRecord(recordId, buf, 0);
            int pos = 0;
            int version = readInt32(buf, pos); pos += 4;
            // On a version mismatch the store is deleted and the throw skips every remaining read,
            // so all fields keep their in-memory values.
            if (version != SAVE_VERSION) {
                // Stale save: wipe it.
                try {
                    store.closeRecordStore();
                    RecordStore.deleteRecordStore(SAVE_RECORD_NAME);
                } catch (Exception ignored) {}
                assets.notifyEvent(8);
                throw new RecordStoreNotFoundException();
            }

            currentLang = readInt32(buf, pos); pos += 4;
            // Language values outside 0..4 fall back to 0.
            if (currentLang < 0 || currentLang >= 5) currentLang = 0;
            coins     = readInt32(buf, pos); pos += 4;

            // 12 inventory bytes
            for (int i = 0; i < 12; i++) inventory[i] = buf[pos++];

            // 8x8 board
            for (int r = 0; r < 8; r++)
                for (int c = 0; c < 8; c++)
                { board[r][c] = readInt32(buf, pos); pos += 4; }

            for (int i = 0; i < 10; i++)
            { cardSuits[i] = readInt32(buf, pos); readInt32(buf, pos); pos += 4; }

            for (int i = 0; i < 10; i++)
            { cardRanks[i] = readInt32(buf, pos); pos += 4; }

            // 10x28 layout table
            for (int i = 0; i < 10; i++)
                for (int j = 0; j < 28; j++)
                    layoutTable[i][j] = buf[pos++];

            for (int i = 0; i < 10; i++)
            { cardKinds[i] = readInt32(buf, pos); pos += 4; }

            maxLevel    = readInt32(buf, pos); pos += 4;
            coins2  = readInt32(buf, pos); pos += 4;
            bonus = readInt32(buf, pos); pos += 4;
            // activeTab indexes layoutTable on the next line, so it must be 0..9. Any exception
            // here is caught, and the later fields keep their old values.
            activeTab = readInt32(buf, pos); pos += 4;

            activeSlot = layoutTable[activeTab];

            for (int i = 0; i < 4; i++)
            { alignTable[i] = readInt32(buf, pos); pos += 4; }

            MusicPlayer.setEnabled(readInt32(buf, pos) == 1);

        }
        catch (RecordStoreNotFoundException e) {
        } catch (Exception ex) {
        }
        if (store != null) {
            try { store.closeRecordStore(); } catch (Exception ignored) {}
            count = 1;
        }
        return count;
    }

    private static void saveState()
    {
        RecordStore store = null;
        System.gc();
        byte[] buf = new byte[1024];

        // Deleting first leaves exactly one record after addRecord, which is the one record
        // loadState reads.
        try { RecordStore.deleteRecordStore(SAVE_RECORD_NAME); }
        catch (Exception ignored) {}

        int pos = 0;
        writeInt32(buf, pos, SAVE_VERSION); pos += 4;
        writeInt32(buf, pos, currentLang);     pos += 4;
        writeInt32(buf, pos, coins);        pos += 4;

        // 12 inventory bytes
        for (int i = 0; i < 12; i++) buf[pos++] = inventory[i];

        // 8×8 board
        for (int r = 0; r < 8; r++)
            for (int c = 0; c < 8; c++)
            { writeInt32(buf, pos, board[r][c]); pos += 4; }

        for (int i = 0; i < 10; i++)
        { writeInt32(buf, pos, cardSuits[i]); pos += 4; }

        for (int i = 0; i < 10; i++)
        { writeInt32(buf, pos, cardRanks[i]); pos += 4; }

        // 10×28 layout table
        for (int i = 0; i < 10; i++)
            for (int j = 0; j < 28; j++)
                buf[pos++] = layoutTable[i][j];

        for (int i = 0; i < 10; i++)
        { writeInt32(buf, pos, cardKinds[i]); pos += 4; }

        writeInt32(buf, pos, maxLevel);    pos += 4;
        writeInt32(buf, pos, coins2);  pos += 4;
        writeInt32(buf, pos, bonus); pos += 4;
        writeInt32(buf, pos, activeTab); pos += 4;

        for (int i = 0; i < 4; i++)
        { writeInt32(buf, pos, alignTable[i]); pos += 4; }

        int musicVal = 0;
        if (MusicPlayer.isEnabled()) musicVal = 1;
        writeInt32(buf, pos, musicVal); pos += 4;

        try {
            store = RecordStore.openRecordStore(SAVE_RECORD_NAME, true);
            // The whole 1024-byte buffer is stored, zero-filled past byte 716; failures to open or
            // add are silently ignored.
            store.addRecord(buf, 0, 1024);
        } catch (Exception ignored) {}
        if (store != null) {
            try { store.closeRecordStore(); } catch (Exception ignored) {}
        }
    }

    private static void handleEvent(int id, int event)
    {
        if (event == 5) {
            // A deadline of 0 means none is pending; clearing it makes the flag fire only once.
            if (deadline > 0L && now() > deadline) {
                // Deadline passed: clear it and raise the flag.
                deadline          = 0L;
                animating = 1;
            }
            if (id == 21) {
                animating = 1;
            }
        }

        if (event == 2) {
            assets.inputDelay = 4;
            if (id == 1 && initialized) {
                itemCount2--;
            }

            if ((id == 2 || id == 3) && currentLang != -1) {
                activeRow = currentLang;
            }

            if (id == 8) {
                mode            = 0;
                offsets[0] = 0;
                offsets[1] = 1;
            }
            if (id == 15) {
                columnValues[0] = offsets[0];
                columnValues[1] = offsets[1];
                mode            = 1;
            }

            if (id == 16) columnValues[148] = choices[0][0];
            if (id == 17) columnValues[148] = choices[1][0];
            if (id == 19) columnValues[0] =  lastValue;
            if (id == 4) {
                for (int k = 0; k < 4; k++) columnValues[k] = alignTable[k];
            }

            if (id == 1) columnValues[2] =  MusicPlayer.isEnabled() ? 1 : 0;

            if (id == 33) {
                mode               = 18;
                choices[0][0] = board[0][0];
                choices[0][1] = -1;
                choices[0][2] = board[1][0];
                choices[0][3] = board[2][0];
                columnValues[149]    = 2;
                // Index 149 is 2, so this picks choices[0][2], which is board[1][0].
                columnValues[148] = choices[0][columnValues[149]];
                
                for (int k = 0; k < 4; k++){
                    // Each tab holds 7 entries of 6 bytes, and the ids start at byte 2. For
                    // example, tab 1 with rank 3 reads baseIndex+62 through baseIndex+65.
                    choices[1][ k] =
                        GameEngine.readId(data, baseIndex + activeTab*(7)*6 + cardRanks[activeTab] *6 + 2 + k);
                }
            }

            if (id == 35) {
                mode               = 34;
                choices[0][0] = board[0][0];
                choices[0][1] = -1;
                choices[0][2] = board[1][0];
                choices[0][3] = board[2][0];
                columnValues[149]    = 2;
                columnValues[148] = choices[0][columnValues[149]];
                if (cardKinds[activeTab]== 0 && cursorIndex == 26) {
                    // Clear the slot and shuffle this tab's seven entries into it.
                    for (int k = 0; k < 28; k++) activeSlot[k] = 0;
                    byte[] slots = {-1,-1,-1,-1,-1,-1,-1};
                    int base = (7)*activeTab;
                    for (int k = 0; k < 7; k++) {
                        // Masking with 7 gives 0..7 and % 7 folds 7 onto 0, so the result is
                        // always 0..6. The retry loop fills each of the seven slots exactly once
                        // with k + base. For example, tab 2 gives values 14..20.
                        int rand = (GameUtil.nextRandom() & 7) % 7;
                        while (slots[rand] != -1) {
                            rand = (GameUtil.nextRandom() & 7) % 7;
                        }
                        slots[rand] = (byte)(k + base);
                    }
                    // -2 marks the block. The seven shuffled values go into the pair positions 1,
                    // 4/5, 8/9 and 12/13 that the id 41 branch fills from cardKinds 0.
                    activeSlot[0] = -2;
                    activeSlot[01] =slots[0];
                    activeSlot[04] =slots[1];
                    activeSlot[05] =slots[2];
                    activeSlot[8] =slots[3];
                    activeSlot[9] =slots[4];
                    activeSlot[12] =slots[5];
                    activeSlot[13] =slots[6];
                }
                // cardKinds[activeTab] must be 0..2 here, because a value of 3 would index past
                // this array.
                final int[] indices = {1, 17, 25};
                int offset = baseIndex + activeSlot[indices[cardKinds[activeTab]]]*6;
                offset+=2;
                for (int k = 0; k < 4; k++) {
                    choices[1][k]
                        =  GameEngine.readId(data, offset + k);
                }
            }

            if (id == 22||id == 29) {
                columnValues[0] = 1;
                if (id == 29) {
                    extraTurns  = 0;
                    columnValues[15] = 0;
                }
                // Both ids copy board[7][3..7] into columnValues[1..5]; only id 22 clears the
                // board cells afterwards.
                for (int k = 0; k < 5; k++) {
                    columnValues[1 + k] = board[7][3 + k];
                    if (id == 22) {
                        board[7][3 + k] = 0;
                    }
                }
            }

            if (id == 23) columnValues[0] = bonus;

            if (id == 31) {
                // Each tab has 5 entries of 4 bytes. For example, tab 3 starts at offsetX+60.
                int srcIdx = offsetX + activeTab * 5 * 4;
                for (int i = 0; i < screenValues.length; i++) screenValues[i] = -1;
                screenValues[0] = 0;
                // This starts at 5 and drops by one for each entry already placed in rows 0..6 of
                // the board.
                screenValues[3] = 5;
                screenValues[1] = 0;
                screenValues[2] = 0;
                int char3 = 0;
                for (int slot = 0; slot < 5; slot++) {
                    int shapeId  = GameEngine.readId(data, srcIdx + 0);
                    int cost2   = GameEngine.readValue(data, srcIdx + 2) / 2;
                    // Entries already on the board are marked unavailable.
                    for (int ch = 0; ch < 7; ch++) {
                        if (board[ch][0] == shapeId) {
                            cost2      = -1;
                            screenValues[3]--;
                            break;
                        }
                    }
                    screenValues[10 + slot] = shapeId;
                    screenValues[20 + slot] = cost2;
                    // char3 ends as the cost of the last available entry, or 0 if none is
                    // available.
                    if (cost2 != -1) char3 = cost2;
                    srcIdx += 4;
                }
                screenValues[40] = 0;
                screenValues[41] = 0;
                screenValues[42] = 1;
                for (int ch = 0; ch < 8; ch++) screenValues[43 + ch] = board[ch][0];

                // The flag byte of item 2 depends on the last available value.
                int textItemOffset = getItemOffset(baseOffset2, 2) + (10);
                if (char3 == 0) {
                    menuData[textItemOffset] = (byte) 5;
                } else {
                    menuData[textItemOffset] = (byte) 49;
                }
            }

            if (id == 30) {
                screenValues[40] = -1;
                screenValues[41] = 0;
                screenValues[1] = 1;
                for (int ch = 0; ch < 8; ch++) screenValues[43 + ch] = board[ch][0];
            }

            if (id == 24) {
                // The caps add up to 7, and with these starts the groups fill screenValues[1],
                // [2..3], [4..5] and [6..7]. keyHistory[1] must be 0..3.
                final int[] caps  = {1, 2, 2, 2};
                int[] counts = {0,0,0,0};
                final int[] starts = {1, 2, 4, 6};
                int sum = 0;
                for (int ch = 0; ch < 7; ch++) {
                    if (board[ch][0] > 0) sum++;
                }
                if (sum > 0) {
                    for (int i = 0; i < 7; i++) {
                        screenValues[1 + i] = board[i][0];
                    }
                } else {
                    // Fill each group up to its cap from the 16 default entries.
                    screenValues[0] = 0;
                    for (int i = 0; i < 16; i++) {
                        int shapeId = data[nameOffset2 + i] & 0x00FF;
                        loadEntry(shapeId);
                        int group = keyHistory[1];
                        if (counts[group] < caps[group]) {
                            screenValues[starts[group] + counts[group]] = shapeId;
                            counts[group]++;
                        }
                    }
                }

                screenValues[8] = -1;
                columnValues[100] = 0;
            }

            if (id == 26) {
                if (cursorIndex == 26) {
                    activeRow = 2;
                }
                if (mode == 34) {
                    activeRow = 2;
                }
            }
            if (id == 25) {
                // elapsedTicks is set to 1 only when maxLevel advances, so this jump to the new
                // level and the deadline happen once per advance.
                if (elapsedTicks == 1) {
                    elapsedTicks = 0;
                    deadline  = now() + 3000L; 
                    activeTab = maxLevel;
                }
                mode            = 2;
                columnValues[0]      = activeTab;
            }

            if (id == 40) {
                assets.inputDelay = 4;
            }
        }

        if (event == 3) {
            if (id == 25) {
                // The byte cast keeps the low 8 bits. activeTab must end up 0..9 to index
                // layoutTable.
                activeTab = (byte) columnValues[0];
                activeSlot = layoutTable[activeTab];
            }
            if (id == 23) {
                bonus = columnValues[0];
            }
            if (id == 19) {
                lastValue = columnValues[0];
            }
            if (id == 40 && (mode == 18 || mode == 34)) {

                lastValue2 = 41;
                cursorIndex = 0;
                
                // val is 5 - alignTable[1] when that is below 5, otherwise 0. For example,
                // alignTable[1] = 3 and itemOffsets[0] = 8 give (8-2)*10 = 60.
                int val = alignTable[1] - 5;
                if (val < 0) {
                    val = -val;
                }
                else{
                    val = 0;
                }
                screenValues[100] = itemOffsets[0];
                screenValues[101] = (itemOffsets[0]-val) * 10;

                screenValues[102] = itemOffsets[4];
                screenValues[103] = itemOffsets[4] * 7;
                
                screenValues[104] = itemOffsets[6];
                screenValues[105] = itemOffsets[6] * 4;

                screenValues[106] = itemOffsets[10];
                screenValues[107] = itemOffsets[10] * 50;

                int val2 = 0;
                if (itemOffsets[0] > itemOffsets[1]) {
                    val2 = 1;
                }
                screenValues[108] = val2;
                screenValues[109] = val2 * 300;

                // This sums the five weighted terms. For example, 60 + 2*7 + 1*4 + 0 + 300 = 378.
                screenValues[110] =
                    screenValues[101]+screenValues[103]+screenValues[105]
                    +screenValues[107]+screenValues[109];
            }

            if (id == 38) {
                int numMax=0;
                // This counts only the leading tabs whose kind is 3, so value 39 is set only when
                // all ten are complete.
                for (int slot = 0; slot < (10); slot++) {
                    if (cardKinds[slot] != 3) {
                        break;
                    }
                    numMax++;
                }
                if (numMax == 10) {
                    lastValue2 = 39;
                }
            }
            if (id == 41) {
                
                if (screenValues[108] > 0) {

                    if (mode == 18) {
                        // The rank cycles 0..6, while the suit count stops at 7.
                        cardRanks[activeTab] = (cardRanks[activeTab]+1) % 7;
                        if (cardSuits[activeTab] < (7)) {
                            cardSuits[activeTab]++;
                        }
                    }
                    if (mode == 34) {
                        if (cardKinds[activeTab] == 0) {
                            activeSlot[16] =-2;
                            activeSlot[02] =(byte)itemOffsets[0];
                            activeSlot[03] =(byte)itemOffsets[1];
                            pickOrder(activeSlot[4], activeSlot[5]);
                            activeSlot[17] =defaults[0];
                            activeSlot[06] =defaults[1];
                            activeSlot[07] =defaults[2];
                            pickOrder(activeSlot[8], activeSlot[9]);
                            activeSlot[20] =defaults[0];
                            activeSlot[10] =defaults[1];
                            activeSlot[11] =defaults[2];
                            pickOrder(activeSlot[12], activeSlot[13]);
                            activeSlot[21] =defaults[0];
                            activeSlot[14] =defaults[1];
                            activeSlot[15] =defaults[2];
                        }

                        if (cardKinds[activeTab] == 1) {
                            activeSlot[24] =-2;
                            activeSlot[18] =(byte)itemOffsets[0];
                            activeSlot[19] =(byte)itemOffsets[1];
                            pickOrder(activeSlot[20], activeSlot[21]);
                            activeSlot[25] =defaults[0];
                            activeSlot[22] =defaults[1];
                            activeSlot[23] =defaults[2];
                        }
                        if (cardKinds[activeTab] == 2) {
                            activeSlot[26] =(byte)itemOffsets[0];
                            activeSlot[27] =(byte)itemOffsets[1];
                        }
                        // cardKinds advances 0, 1, 2, 3 and stops at 3. Reaching 3 raises
                        // maxLevel, capped at 9.
                        if (cardKinds[activeTab] < 3) {
                            cardKinds[activeTab]++;
                        }
                        if (cardKinds[activeTab] == 3) {
                            if (maxLevel < (9)) {
                                maxLevel++;
                                elapsedTicks = 1;
                            }
                            lastValue2 = 38;
                        }
                    }
                } else if (mode == 34) {
                    cardKinds[activeTab] = 0;
                }
                // coins2 gains the total whether or not the result succeeded, and the state is
                // saved after every id 41.
                coins2 +=screenValues[110];
                saveState();
            }
            if (id == 15 || id == 16) {
                if (id == 15) {
                    offsets[0] = columnValues[0];
                    offsets[1] = columnValues[1];
                }
                int slot = 0;
                int cx = 0;
                if (id == 16) slot = 1;

                // For each of the four groups, find the first entry from this row's start whose group is not below it.
                for (int j = 0; j < 4; j++) {
                    // Every group restarts its search at offsets[slot]*16; for example, row 2
                    // starts at entry 32. The loop has no upper bound, so an entry whose group is
                    // at least j must exist at or after that start.
                    final int shapeId = offsets[slot] * 16;
                    cx = shapeId;

                    loadEntry(cx);
                    while (keyHistory[1] < j) {
                        cx++;
                        loadEntry(cx);
                    }
                    choices[slot][j] = cx;
                }
            }
            if (id == 8) {
                if (coins == 0) {
                    if (lastValue2 == 25) {
                        lastValue2 = 21;
                        extraTurns = 0;
                        resetState();
                    }
                }
            }

        }
    }

}
