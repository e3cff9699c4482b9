import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Draws and handles input for the game's menus.
class MenuRenderer {
    public static Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private static GameEngine engine;
    private static Image cachedImage;
    public static int[] layoutData;
    public static byte[] textBuffer;
    private static int[] menuState;
    public static int[] shopState;
    public static byte[] messageText;
    private static int listOffset;
    public static Image panelImage;
    private static int[] itemTable;
    public static int[] fontAscents;
    public static int[] fontDescents;
    private static int cursorIndex;
    private static int pendingStep;
    public static int selectedRow;
    private static int pendingScreen;
    private static boolean initialized;
    private static boolean exitRequested;
    private static boolean waiting = false;
    private static boolean redrawAll = false;
    private static boolean scrolling = false;
    public static int repaintNeeded;
    private static int[] itemStates = new int[MenuRenderer.menuEntries.length];
    public static int chosenOption = -1;
    public static boolean optionChosen;
    private static int[] sectionOffsets = {10672, 11560, 11276, 11420, 11440};
    public static int centerY;
    public static int panelHeight;
    public static int gameMode;
    private static int teamReady = 0;
    public static byte[] nameBuffer = new byte[12];
    private static int[][] squad = new int[8][8];
    private static int[] venueStatus = new int[10];
    private static int savedSelection = 0;
    private static int venueIndex = 0;
    private static byte[][] venueData = new byte[10][28];
    private static byte[] currentVenue = venueData[venueIndex];
    private static int unlockedVenues = 2;
    private static int credits;
    private static int pendingCost;
    private static int[] teamIds = {0, 0};
    private static int[][] lineups = {{0, 0, 0, 0}, {0, 0, 0, 0}};
    private static long messageUntil;
    private static byte[] dataBlob;
    private static int venueDataOffset;
    private static int playerListOffset;
    public static int[] settings = {0, 5, 5, 0};
    private static int[] playerStats = new int[32];

    /**
     * Applies the effect of activating an item on a screen. Phase 0 runs the purchase, exit and
     * team-swap actions.
     */
    private static void handleAction(int screen, int item, int phase, int extra) {
        if (item == 21) {
            savedSelection = menuState[0];
        }
        if (screen == 24 && item == 27) {
            // Copies the seven chosen ids from shopState[1..7] into squad rows 0..6, together with
            // stats 1..7 of each.
            for (int slot = 0; slot < 7; slot++) {
                squad[slot][0] = shopState[1 + slot];
                loadPlayer(shopState[1 + slot]);
                for (int stat = 1; stat <= 7; stat++) {
                    squad[slot][stat] = playerStats[stat];
                }
            }
            teamReady = 1;
            messageUntil = 0L;
            credits += -pendingCost;
            saveProgress();
        }
        // Parsed as screen 22, or screen 29 with item 33. Screen 22 runs this for any item.
        if (screen == 22 || screen == 29 && item == 33) {
            int total = 0;
            for (int attr = 0; attr < 5; attr++) {
                int value = menuState[attr + 1];
                // Row 7 holds the edited player. Slots 3..7 hold the five attributes, which never
                // exceed 101, so the byte cast keeps them.
                squad[7][3 + attr] = (byte) value;
                total += value;
            }
            // Integer average. For example, 50+52+48+60+41 = 251 gives 50.
            int average = total / 5;
            squad[7][1] = 3;
            squad[7][2] = (byte) average;
            // An id of -1 marks row 7 as a player not taken from the player list.
            squad[7][0] = -1;
            if (screen == 29) {
                credits += -pendingCost;
            }
        }
        if (screen == 6 && item == 13) {
            resetProgress();
        }
        if (screen == 25) {
            venueIndex = (byte) menuState[0];
            // currentVenue must be re-pointed whenever venueIndex changes, since it aliases a row
            // of venueData.
            currentVenue = venueData[venueIndex];
        }
        if (screen == 42) {
            if (item == 51) {
                exitRequested = true;
            }
            if (item == 52) {
                exitRequested = true;
                GameEngine.requestTransition(true);
                GameEngine.nextState = 4;
                GameEngine.stateChanged = true;
            }
        }
        if (screen == 7 && item == 14) {
            GameEngine.requestTransition(true);
            GameEngine.gameState = 4;
            GameEngine.nextState = 4;
            GameEngine.stateChanged = true;
            MusicPlayer.playAt(0, false);
            if (gameMode == 1) {
                pendingScreen = 8;
                pendingStep = 0;
            }
            if (gameMode == 18 || gameMode == 34) {
                pendingScreen = 26;
                pendingStep = 0;
            }
        }
        if (item == 2) {
            // A value of 1 in menuState[2] means music on.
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
            saveProgress();
            GameEngine.enterState(8);
        }
        // Items 3..7 map to options 0..4.
        if ((screen == 2 || screen == 3) && item >= 3 && item <= 7) {
            chosenOption = item - 3;
            optionChosen = true;
        }
        if (phase == 0) {
            if (item == 32) {
                // Venue records are 4 bytes each. Byte 0 indexes optionLists[7], byte 1 is the
                // required rating, and bytes 2–3 are the price. For example, venue 2 reads from
                // venueDataOffset+8 to +11.
                int requiredRating = GameEngine.readByte(dataBlob, venueDataOffset + venueIndex * 4 + 1);
                int price = GameEngine.readShort(dataBlob, venueDataOffset + venueIndex * 4 + 2);
                // Status 0 needs enough credits and rating to proceed. Statuses 1 and 2 proceed
                // directly, and status 3 does nothing.
                if (venueStatus[venueIndex] == 0) {
                    if (credits >= price && currentRating() >= requiredRating) {
                        pendingScreen = 35;
                        pendingStep = 0;
                    }
                } else if (venueStatus[venueIndex] < 3) {
                    pendingScreen = 35;
                    pendingStep = 0;
                }
            }
            if (screen == 37 && item == 22) {
                if (venueStatus[venueIndex] == 0) {
                    // Only a venue with status 0 is charged.
                    int price = GameEngine.readShort(dataBlob, venueDataOffset + venueIndex * 4 + 2);
                    credits += -price;
                }
                saveProgress();
            }
            if (item == 22) {
                exitRequested = true;
            }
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
     * repaintNeeded when the view changes.
     */
    private static boolean handleKey(int screen, int key) {
        boolean handled = false;
        int buttonChar = textIndex(cursorIndex, 2) + 10;
        // On screens 1 and 26, the byte at this button-text offset is switched to 5 while row 2 is
        // selected. On screen 26 this only happens when the venue has status 3, or has status 0
        // and the rating or credits are below its record. Otherwise the byte is restored to 49.
        if (textBuffer[buttonChar] != 5 && selectedRow == 2 && (screen == 1 || screen == 26
                && (venueStatus[venueIndex] == 3 || venueStatus[venueIndex] == 0 && (currentRating() < GameEngine.readByte(dataBlob, venueDataOffset + venueIndex * 4 + 1) || credits < GameEngine.readShort(dataBlob, venueDataOffset + venueIndex * 4 + 2))))) {
            textBuffer[buttonChar] = 5;
            repaintNeeded = 1;
        }
        if (textBuffer[buttonChar] == 5 && selectedRow != 2 && (screen == 1 || screen == 26)) {
            textBuffer[buttonChar] = 49;
            repaintNeeded = 1;
        }
        if (screen == 4 && (key == 1 || key == 2)) {
            int step = 1;
            if (key == 1) {
                step = -1;
            }
            if (selectedRow == 0) {
                // Cycles through 0..2. Adding 3 keeps 0-1 from going negative, so it becomes 2.
                settings[selectedRow] = (settings[selectedRow] + step + 3) % 3;
            }
            if (selectedRow == 3) {
                settings[selectedRow] = (settings[selectedRow] + step + 3) % 3;
            }
            int distance = settings[1] - 5;
            if (distance < 0) {
                distance = -distance;
            }
            if (selectedRow == 1) {
                if (key == 1 && settings[1] > 0) {
                    settings[1]--;
                }
                if (key == 2 && settings[1] < 10) {
                    settings[1]++;
                }
                distance = settings[1] - 5;
                if (distance < 0) {
                    distance = -distance;
                }
                // Keeps setting 2 strictly greater than |setting 1 - 5|. For example, moving
                // setting 1 to 8 gives distance 3, so a setting 2 of 3 is raised to 4.
                if (distance >= settings[2]) {
                    settings[2]++;
                }
            }
            if (selectedRow == 2) {
                if (key == 1 && settings[2] > 1) {
                    settings[2]--;
                    // Distance still holds the value from before this key press. Lowering setting
                    // 2 to or below it pulls setting 1 one step toward 5. For example, setting 1
                    // at 9 (distance 4) and setting 2 lowered to 4 moves setting 1 to 8.
                    if (settings[2] <= distance) {
                        if (settings[1] < 5) {
                            settings[1]++;
                        }
                        if (settings[1] > 5) {
                            settings[1]--;
                        }
                    }
                }
                if (key == 2 && settings[2] < 10) {
                    settings[2]++;
                }
            }
            // Copies settings into menuState so the screen shows the updated values.
            for (int index = 0; index < 4; index++) {
                menuState[index] = settings[index];
            }
            repaintNeeded = 1;
            handled = true;
        }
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
                    // Pending spending is capped at current credits. Credits are only charged when
                    // the edit is confirmed in handleAction, and only for screen 29.
                    if (pendingCost + cost <= credits) {
                        menuState[menuState[0]] += 2;
                        pendingCost += cost;
                    }
                }
                // Points can only be removed down to the value stored in squad row 7, so
                // already-saved attributes are never refunded.
                if (key == 1 && menuState[menuState[0]] > 0 && menuState[menuState[0]] > squad[7][3 + menuState[0] - 1]) {
                    // Refund for stepping down from v is ((v-1)/10+1)*50, the same price paid to
                    // go from v-2 to v. For example, 10 refunds 50, matching 8→10, and 11 refunds
                    // 100, matching 9→11.
                    int refund = ((menuState[menuState[0]] - 1) / 10 + 1) * 50;
                    pendingCost -= refund;
                    menuState[menuState[0]] -= 2;
                }
                // The confirm dialog opens only on screen 29 and only once something has been
                // spent.
                if ((key == 16 || key == 64) && pendingCost > 0 && screen == 29) {
                    menuState[15] = 1;
                    handled = true;
                }
            } else {
                if (key == 2 || key == 1) {
                    // Toggles the confirm dialog choice between 1 and 2. Zero means the dialog is
                    // closed.
                    menuState[15] = 1 + (menuState[15] & 1);
                }
                if (key == 32) {
                    menuState[15] = 0;
                    handled = true;
                }
                // Both confirm keys close the dialog, but only choice 2 reports the key as
                // handled.
                if (key == 16 || key == 64) {
                    if (menuState[15] == 2) {
                        handled = true;
                    }
                    menuState[15] = 0;
                }
            }
            repaintNeeded = 1;
        }
        if (screen == 9 && key == 32) {
            if (GameEngine.gameState == 7) {
                pushScreen(42, 0);
                handled = true;
            }
        }
        if (screen == 32 && key > 0) {
            repaintNeeded = 1;
            if (shopState[41] == 0) {
                loadPlayer(shopState[10 + shopState[0]]);
                if (playerStats[1] > 0) {
                    if (key == 4) {
                        shopState[40]--;
                    }
                    if (key == 8) {
                        shopState[40]++;
                    }
                    // Wraps the target slot into 1..6, so 0 becomes 6 and 7 becomes 1. It is only
                    // applied when playerStats[1] is non-zero; otherwise slot 0 set on screen 31
                    // is kept.
                    shopState[40] = 1 + (shopState[40] - 1 + 7 - 1) % 6;
                }
                if (key == 16 || key == 64) {
                    shopState[41] = 1;
                    shopState[42] = 1;
                    handled = true;
                }
            } else if (shopState[41] == 1) {
                if (key == 1) {
                    shopState[42]--;
                }
                if (key == 2) {
                    shopState[42]++;
                }
                // Two-choice toggle: decrementing 0 gives -1, and -1 & 1 = 1, so both keys flip
                // between 0 and 1.
                shopState[42] &= 1;
                if (key == 32) {
                    shopState[41] = 0;
                    handled = true;
                }
                if (key == 16 || key == 64) {
                    if (shopState[42] == 0) {
                        shopState[41] = 0;
                        handled = true;
                    } else {
                        int slot = shopState[40];
                        int playerId = shopState[10 + shopState[0]];
                        squad[slot][0] = playerId;
                        shopState[55] = slot;
                        loadPlayer(playerId);
                        for (int stat = 1; stat <= 7; stat++) {
                            squad[slot][stat] = playerStats[stat];
                        }
                        messageUntil = now() + 2500L;
                        credits += -shopState[20 + shopState[0]];
                        saveProgress();
                        pushScreen(30, 0);
                        handled = true;
                    }
                }
            }
        }
        if (screen == 31 && key > 0) {
            repaintNeeded = 1;
            if (shopState[1] == 0) {
                if (key == 4) {
                    shopState[0]--;
                }
                if (key == 8) {
                    shopState[0]++;
                }
                // Five shop entries. This wraps -1 to 4 and 5 to 0. Ids are at shopState[10+i] and
                // prices at shopState[20+i].
                shopState[0] = (shopState[0] + 5) % 5;
                loadPlayer(shopState[10 + shopState[0]]);
                shopState[40] = 0;
                if (playerStats[1] > 0) {
                    shopState[40] = 1;
                }
                if (key == 16 || key == 64) {
                    int price = shopState[20 + shopState[0]];
                    if (price > 0) {
                        if (credits >= price) {
                            shopState[1] = 1;
                            shopState[2] = 1;
                        } else {
                            shopState[1] = 2;
                        }
                    }
                    handled = true;
                }
            } else if (shopState[1] == 2) {
                shopState[1] = 0;
                handled = true;
            } else if (shopState[1] == 1) {
                if (key == 1) {
                    shopState[2]--;
                }
                if (key == 2) {
                    shopState[2]++;
                }
                shopState[2] &= 1;
                if (key == 32) {
                    shopState[1] = 0;
                    handled = true;
                }
                if ((key == 16 || key == 64) && shopState[2] == 0) {
                    shopState[1] = 0;
                    handled = true;
                }
            }
        }
        if (screen == 24) {
            if (menuState[100] == 0) {
                if (key == 4 && shopState[0] > 0) {
                    shopState[0]--;
                }
                if (key == 8 && shopState[0] < 6) {
                    shopState[0]++;
                }
                if (key == 2 || key == 1) {
                    int currentId = shopState[shopState[0] + 1];
                    loadPlayer(currentId);
                    int statIsZero = playerStats[1] == 0 ? 1 : 0;
                    int pos;
                    // If the id is not in the 16-entry list, pos ends at 16, and the first step
                    // wraps it back into 0..15.
                    for (pos = 0; pos < 16 && (dataBlob[playerListOffset + pos] & 0xff) != currentId; pos++) {}
                    // step through the list to the next player of the same kind not already chosen
                    for (int tries = 0; tries < 16; tries++) {
                        if (key == 1) {
                            pos--;
                        }
                        if (key == 2) {
                            pos++;
                        }
                        pos = (pos + 16) % 16;
                        int candidate = dataBlob[playerListOffset + pos] & 0xff;
                        loadPlayer(candidate);
                        // True only when the candidate's playerStats[1] is zero exactly when the
                        // current player's was. The computed statIsZero must be read before the
                        // loop, because every loadPlayer call overwrites playerStats.
                        if ((statIsZero == 0 || playerStats[1] == 0) && (statIsZero != 0 || playerStats[1] != 0)) {
                            int slot;
                            // Skip candidates already in slots 1..7. After 16 misses the slot
                            // keeps its current player.
                            for (slot = 1; slot <= 7 && shopState[slot] != candidate; slot++) {}
                            if (slot > 7) {
                                shopState[shopState[0] + 1] = candidate;
                                break;
                            }
                        }
                    }
                }
                // Any key restarts the one-second message timer.
                if (key != 0) {
                    messageUntil = now() + 1000L;
                    repaintNeeded = 1;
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
            // name entry: nameBuffer[0] holds the length, letters run from 'A' to 'Z'
            if (key == 1 && nameBuffer[0] > 1) {
                // The last letter is cleared before the length shrinks so no stale letter remains.
                nameBuffer[nameBuffer[0] + 2 - 1] = 0;
                nameBuffer[0]--;
            }
            if (key == 2 && nameBuffer[0] < 8) {
                nameBuffer[0]++;
                nameBuffer[nameBuffer[0] + 2 - 1] = 65;
            }
            if (key == 8) {
                nameBuffer[nameBuffer[0] + 2 - 1]--;
                if (nameBuffer[nameBuffer[0] + 2 - 1] < 65) {
                    nameBuffer[nameBuffer[0] + 2 - 1] = 90;
                }
            }
            if (key == 4) {
                nameBuffer[nameBuffer[0] + 2 - 1]++;
                if (nameBuffer[nameBuffer[0] + 2 - 1] > 90) {
                    nameBuffer[nameBuffer[0] + 2 - 1] = 65;
                }
            }
            repaintNeeded = 1;
        }
        if (screen == 23) {
            if (key == 4 && menuState[0] > 0) {
                menuState[0]--;
            }
            if (key == 8 && menuState[0] < 7) {
                menuState[0]++;
            }
        }
        if ((screen == 33 || screen == 35) && key > 0) {
            // On these screens the cursor only moves between line-up slots 2 and 3.
            if (key == 4 && menuState[149] == 3) {
                menuState[149] = 2;
            }
            if (key == 8 && menuState[149] == 2) {
                menuState[149] = 3;
            }
            if (key == 2 || key == 1) {
                int playerId = lineups[0][menuState[149]];
                int row;
                for (row = 0; row < 8 && squad[row][0] != playerId; row++) {}
                for (int tries = 0; tries < 7; tries++) {
                    playerId = squad[row][0];
                    // Slots 2 and 3 may not hold the same player. At most seven rows are tried.
                    if (playerId != lineups[0][2] && playerId != lineups[0][3]) {
                        break;
                    }
                    row++;
                    if (key == 1) {
                        row -= 2;
                    }
                    // Keeps row inside squad rows 1..6. Row 7 wraps to (7+5)%6+1 = 1 and row 0
                    // wraps to 6. With key 1 the earlier ++ and the -2 give a net step of -1.
                    row = (row + 5) % 6 + 1;
                }
                lineups[0][menuState[149]] = playerId;
            }
            menuState[148] = lineups[0][menuState[149]];
            repaintNeeded = 1;
        }
        if (screen == 15 && (key == 1 || key == 2)) {
            // the two sides may not pick the same team
            do {
                if (key == 1) {
                    menuState[selectedRow]--;
                } else {
                    menuState[selectedRow]++;
                }
                menuState[selectedRow] = (menuState[selectedRow] + 16) % 16;
            } while (menuState[selectedRow] == menuState[(selectedRow + 1) & 1]);
            repaintNeeded = 1;
            handled = true;
        }
        // Venues 0 to unlockedVenues inclusive can be chosen.
        if (screen == 25 && key > 0 && (key == 16 || key == 64) && menuState[0] <= unlockedVenues) {
            setScreenState(25, 3);
            pushScreen(26, 0);
            repaintNeeded = 1;
            handled = true;
        }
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
                // Ids for a team occupy the block teamIds[team]*16 to +15, and the search wraps
                // inside it. The loop only ends once an id of the required kind that is not
                // already in slots 1..3 is found, so the block must hold one.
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
                    // Slot 0 only takes players whose playerStats[1] is zero, and slots 1..3 only
                    // take players whose playerStats[1] is non-zero.
                    if (menuState[149] == 0 && playerStats[1] != 0) {
                        allowed = 0;
                    }
                    if (menuState[149] > 0 && playerStats[1] == 0) {
                        allowed = 0;
                    }
                    for (int slot = 1; slot < 4 && lineups[team][slot] >= 0; slot++) {
                        if (lineups[team][slot] == playerId) {
                            duplicate = 1;
                        }
                    }
                } while (duplicate != 0 || allowed == 0);
                lineups[team][menuState[149]] = playerId;
                menuState[148] = playerId;
                repaintNeeded = 1;
                return true;
            }
            if (key == 4) {
                menuState[149]--;
                if (menuState[149] < 0) {
                    menuState[149] = 0;
                }
                menuState[148] = lineups[team][menuState[149]];
                repaintNeeded = 1;
                handled = true;
            }
            if (key == 8 && menuState[149] < 3) {
                menuState[149]++;
                menuState[148] = lineups[team][menuState[149]];
                repaintNeeded = 1;
                handled = true;
            }
        }
        return handled;
    }

    private static void layoutPanel(Graphics graphics, int mode) {
        graphics.setClip(0, 0, FIFAStreet2.screenWidth, FIFAStreet2.screenHeight);
        int spare = fontAscents[2] - fontDescents[2] + 8;
        if (52 > spare) {
            int none = 0;
        } else {
            spare -= 52;
        }
        // the panel height stays fixed whatever the font needs
        panelHeight = 52;
    }

    /**
     * Draws the custom content for one menu item and returns 1 if a helper drew something,
     * otherwise 0.
     */
    private static int drawItem(Graphics graphics, int screen, int item, int column, int x, int y, boolean selected) {
        int drawn = 0;
        if (item == 40) {
            graphics.setColor(0);
            graphics.setFont(smallFont);
            graphics.drawString(StringTables.optionLists[7][GameEngine.readByte(dataBlob, venueDataOffset + venueIndex * 4)], x, y, Graphics.HCENTER | Graphics.BOTTOM);
        }
        if (screen == 30 && item == 35) {
            drawn += drawPurchasePanel(graphics, screen, item, column, x, y, selected);
        }
        if (screen == 31 && item == 36) {
            drawn += drawShopList(graphics, screen, item, column, x, y, selected);
        }
        if (screen == 32 && item == 37) {
            drawn += drawPurchasePanel(graphics, screen, item, column, x, y, selected);
        }
        if (item == 23) {
            drawn += drawValueRow(graphics, screen, item, column, x, y, selected);
        }
        if (screen == 16 && item == 17) {
            drawn += drawLineupPanel(graphics, screen, item, column, x, y, selected);
        }
        if (screen == 17 && item == 18) {
            drawn += drawLineupPanel(graphics, screen, item, column, x, y, selected);
        }
        if (screen == 33 && item == 17) {
            drawn += drawLineupPanel(graphics, screen, item, column, x, y, selected);
        }
        if (screen == 35 && item == 17) {
            drawn += drawLineupPanel(graphics, screen, item, column, x, y, selected);
        }
        if ((screen == 26 || screen == 25) && item != 0) {
            drawn += drawVenuePanel(graphics, screen, item, column, x, y, selected);
        }
        if (screen == 15 && (item == 15 || item == 16)) {
            drawn += drawTeamChoice(graphics, screen, item, column, x, y, selected);
        }
        if (screen == 19 && item == 21) {
            drawn += drawSummaryPanel(graphics, screen, item, column, x, y, selected);
        }
        if (screen == 21 && item == 24) {
            drawn += drawEditPanel(graphics, screen, item, column, x, y, selected);
        }
        if (screen == 22 && item == 25) {
            drawn += drawEditPanel(graphics, screen, item, column, x, y, selected);
        }
        if (screen == 29 && item == 34) {
            drawn += drawEditPanel(graphics, screen, item, column, x, y, selected);
        }
        if (screen == 23 && item == 26) {
            drawn += drawSquadList(graphics, screen, item, column, x, y, selected);
        }
        if (screen == 24 && item == 28) {
            drawn += drawSquadEditor(graphics, screen, item, column, x, y, selected);
        }
        if (screen == 37 && item == 39) {
            drawn += drawVenueUnlock(graphics, screen, item, column, x, y, selected);
        }
        if (screen == 40) {
            drawn += drawResultsPanel(graphics, screen, item, column, x, y, selected);
        }
        if (screen == 41) {
            drawn += drawRecordsPanel(graphics, screen, item, column, x, y, selected);
        }
        if (screen == 18 && item == 20) {
            drawn += drawTeamSwap(graphics, screen, item, column, x, y, selected);
        }
        if (selected && (screen == 0 || screen == 1 || screen == 2 || screen == 3 || screen == 4 || screen == 5 || screen == 8 || screen == 9 || screen == 26
                || screen == 28 || screen == 42)) {
            drawMenuFrame(graphics, screen, item, column, x, y, selected);
        }
        if (screen == 42 && item == 53 && messageUntil > 0L) {
            int textW = textWidth(0, textIndex(96, 0));
            int boxH = fontAscents[0] + fontDescents[0] + 2;
            // The box is the text width plus 8 pixels on each side, centered on the screen.
            int left = FIFAStreet2.screenWidth / 2 - textW / 2 - 8;
            int right = FIFAStreet2.screenWidth / 2 + textW / 2 + 8;
            drawBox(graphics, left, centerY - boxH / 2 - 8, right, centerY + boxH / 2 + 8);
            setTextColors(graphics, 0, 16777215);
            // blink the message
            if (now() % 300L < 150L) {
                drawText(graphics, messageText, 0, textLength(0, 96), FIFAStreet2.screenWidth / 2, centerY, 3);
            }
            // Keeps repainting while the message is up so the blink animates.
            repaintNeeded = 1;
        }
        // Several helpers may each add to drawn, so the result is clamped to 0 or 1.
        if (drawn > 1) {
            drawn = 1;
        }
        return drawn;
    }
}
