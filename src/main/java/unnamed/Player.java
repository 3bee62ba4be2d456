/*
 * Handles what happens as the hero moves on the tile map. checkEvent reads the hero's cell and
 * facing dec, then may start mining through addItem, switch maps through
 * GameSystem.instance.changeMap, advance story flags kept in GameSystem.hero.heroCurrValue[18] and
 * Npc.npcEvent, and roll a random battle, in that order. Everything it touches is shared static or
 * global state: the encounter countdown time_sub, the current map number GameSystem.map.currentNo,
 * the hero's item counts goodsOnBox and the NPC event slots. addItem adds to goodsOnBox[0] and
 * uses one NPC's event slot as a dig counter that spends goodsOnBox[20] every fifth dig.
 */
package unnamed;

import com.game5u.rpg.Hero;
import com.game5u.rpg.Npc;

/**
 * 玩家类，和玩家相关的都在这里，比如触发事件、战斗等
 */
public class Player extends Hero {

    /**
     * 遇敌计时
     */
    public static long time_sub = 3000;

    public static boolean get_fight = true;

    /**
     * 根据座标检测事件
     * @param isRun 是否在走动
     */
    public void checkEvent(boolean isRun) {
        // Cell coordinates are read once up front, so every branch below tests the cell the hero
        // stood on at entry, even after a branch turns the hero or calls changeMap; mapData is
        // indexed as [row y][column x].
        final int x = getCellx();
        final int y = getCelly();
        // When the key tested with this code is down, the info panel is opened with its height
        // reset and the key state cleared, so one press is handled once; returning here skips
        // mining, exits, story triggers and the encounter countdown for this call.
        if (GameSystem.testKeyDown(524288)) {
            GameSystem.showinfo = true;
            GameSystem.infoheight = 0;
            GameSystem.clearKey();
            return;
        }
        // id is a local copy taken before the exit switch, so if a changeMap call below alters
        // currentNo, the encounter roll at the end still uses the map this step started on.
        final int id = GameSystem.map.currentNo;
        // Mining only happens while moving, never on maps 20 and 28, and only while goodsOnBox[20]
        // is above zero; the cell checked is the neighbour in the facing direction, and it
        // qualifies when bits 8 to 15 of its map value are nonzero.
        if (isRun && id != 20 && id != 28) {
            // dec selects the neighbour: 0 is row y-1, 1 is row y+1, 2 is column x-1, 3 is column
            // x+1. Each case bounds-checks first so an edge cell never indexes outside mapData.
            // For example a value of 0x0305 gives (0x0305 & 0xFF00) >> 8 = 3, which qualifies,
            // while 0x0005 gives 0.
            switch (dec) {
                case 0: {
                    if (y - 1 >= 0 && (GameSystem.map.mapData[y - 1][x] & 0xFF00) >> 8 > 0
                            && GameSystem.hero.goodsOnBox[20] > 0) {
                        addItem();
                    }
                    break;
                }
                case 1: {
                    if (y + 1 < GameSystem.map.mapData.length
                            && (GameSystem.map.mapData[y + 1][x] & 0xFF00) >> 8 > 0
                            && GameSystem.hero.goodsOnBox[20] > 0) {
                        addItem();
                    }
                    break;
                }
                case 2: {
                    if (x - 1 >= 0 && (GameSystem.map.mapData[y][x - 1] & 0xFF00) >> 8 > 0
                            && GameSystem.hero.goodsOnBox[20] > 0) {
                        addItem();
                    }
                    break;
                }
                case 3: {
                    // The right-hand bound uses the width of row y itself rather than a width
                    // shared by all rows.
                    if (x + 1 < GameSystem.map.mapData[y].length
                            && (GameSystem.map.mapData[y][x + 1] & 0xFF00) >> 8 > 0
                            && GameSystem.hero.goodsOnBox[20] > 0) {
                        addItem();
                    }
                    break;
                }
            }
        }
        // Map exits and scripted triggers: each case matches the map number, a cell or band of
        // cells at an edge or door, and the facing that points out through it, so standing on an
        // exit cell while facing inward does nothing. Within a case the else-if order decides
        // which trigger wins when conditions overlap. The first changeMap argument names a map
        // whose own case has an exit back here, e.g. map 1 calls changeMap(2, ...) and map 2's
        // west edge calls changeMap(1, ...).
        switch (id) {
            case 1: {
                if ((y == 16 || y == 17) && x == 14 && dec == 3) {
                    GameSystem.instance.changeMap(2, 0, 20, 1, 24, 3);
                }
                break;
            }
            case 2: {
                if ((y == 24 || y == 25) && x == 0 && dec == 2) {
                    GameSystem.instance.changeMap(1, 11, 14, 14, 17, 2);
                } else if (y == 6 && x == 4 && dec == 0) {
                    GameSystem.instance.changeMap(6, 4, 16, 6, 18, 0);
                } else if (y == 15 && x == 23 && dec == 0) {
                    GameSystem.instance.changeMap(7, 4, 16, 7, 18, 0);
                } else if (y == 26 && x == 17 && dec == 0) {
                    GameSystem.instance.changeMap(8, 4, 16, 7, 18, 0);
                } else if ((y == 21 || y == 22 || y == 23) && x == 29 && dec == 3) {
                    // While heroCurrValue[18] is below 7 this exit is blocked: the dialog is shown
                    // and GameSystem.hero.dec is set to 2, the value the westward tests use, so
                    // stepping into the east edge again re-shows the dialog rather than leaving.
                    if (GameSystem.hero.heroCurrValue[18] < 7) {
                        GameSystem.instance.startDialog("瑞克：那边太远了，还是不要去的好。", true);
                        GameSystem.hero.dec = 2;
                    } else {
                        GameSystem.instance.changeMap(3, 0, 17, 1, 21, 3);
                    }
                }
                break;
            }
            case 3: {
                if ((y == 21 || y == 22 || y == 23) && x == 0 && dec == 2) {
                    GameSystem.instance.changeMap(2, 26, 18, 28, 22, 2);
                } else if ((y == 18 || y == 19 || y == 20) && x == 21 && dec == 3) {
                    GameSystem.instance.changeMap(4, 0, 11, 1, 15, 3);
                }
                break;
            }
            case 4: {
                if ((y == 14 || y == 15) && x == 0 && dec == 2) {
                    GameSystem.instance.changeMap(3, 16, 16, 20, 19, 2);
                } else if ((y == 14 || y == 15 || y == 16) && x == 32 && dec == 3) {
                    GameSystem.instance.changeMap(5, 0, 18, 1, 22, 3);
                }
                break;
            }
            case 5: {
                if ((y == 22 || y == 23) && x == 0 && dec == 2) {
                    GameSystem.instance.changeMap(4, 27, 12, 31, 15, 2);
                } else if ((y == 1 || y == 2) && x == 21 && dec == 3) {
                    GameSystem.instance.changeMap(9, 0, 2, 1, 6, 3);
                }
                break;
            }
            case 6: {
                // Maps 6, 7, 8, 10 to 13 and 35 to 39 share one exit shape: a doorway of three or
                // four cells on row 19, left by stepping with facing 1.
                if ((x == 5 || x == 6 || x == 7) && y == 19 && dec == 1) {
                    GameSystem.instance.changeMap(2, 2, 4, 4, 7, 1);
                }
                break;
            }
            case 7: {
                if ((x == 5 || x == 6 || x == 7) && y == 19 && dec == 1) {
                    GameSystem.instance.changeMap(2, 20, 11, 23, 15, 1);
                }
                break;
            }
            case 8: {
                if ((x == 5 || x == 6 || x == 7) && y == 19 && dec == 1) {
                    GameSystem.instance.changeMap(2, 14, 24, 17, 26, 1);
                }
                break;
            }
            case 9: {
                if (x == 10 && y == 5 && dec == 0) {
                    GameSystem.instance.changeMap(10, 4, 14, 7, 18, 0);
                } else if (y == 6 && x == 26 && dec == 0) {
                    GameSystem.instance.changeMap(35, 4, 16, 7, 18, 0);
                } else if (x == 36 && y == 5 && dec == 0) {
                    GameSystem.instance.changeMap(12, 5, 15, 8, 18, 0);
                } else if ((x == 15 || x == 16 || x == 17) && y == 29 && dec == 1) {
                    GameSystem.instance.changeMap(14, 8, 0, 12, 1, 1);
                } else if ((y == 5 || y == 6 || y == 7) && x == 0 && dec == 2) {
                    GameSystem.instance.changeMap(5, 16, 0, 20, 2, 2);
                } else if (x == 24 && y == 18 && dec == 0) {
                    GameSystem.instance.changeMap(11, 4, 14, 7, 18, 0);
                } else if (x == 33 && y == 22 && dec == 0) {
                    GameSystem.instance.changeMap(13, 5, 14, 8, 18, 0);
                } else if (x == 14 && y == 21 && dec == 0) {
                    GameSystem.instance.changeMap(37, 4, 15, 7, 18, 0);
                } else if ((y == 6 || y == 7) && x == 39 && dec == 3) {
                    GameSystem.instance.changeMap(17, 0, 0, 1, 3, 3);
                }
                break;
            }
            case 10: {
                if (x > 5 && x < 9 && y == 19 && dec == 1) {
                    GameSystem.instance.changeMap(9, 7, 2, 10, 6, 1);
                }
                break;
            }
            case 11: {
                if ((x == 5 || x == 6 || x == 7 || x == 8) && y == 19 && dec == 1) {
                    GameSystem.instance.changeMap(9, 21, 16, 24, 19, 0);
                }
                break;
            }
            case 12: {
                if ((x == 7 || x == 8 || x == 9) && y == 19 && dec == 1) {
                    GameSystem.instance.changeMap(9, 33, 3, 36, 6, 1);
                }
                break;
            }
            case 13: {
                if ((x == 7 || x == 8 || x == 9) && y == 19 && dec == 1) {
                    GameSystem.instance.changeMap(9, 30, 19, 33, 23, 1);
                }
                break;
            }
            case 14: {
                if ((x == 11 || x == 12) && y == 0 && dec == 0) {
                    GameSystem.instance.changeMap(9, 13, 26, 16, 28, 0);
                } else if ((y == 18 || y == 19 || y == 20) && x == 21 && dec == 3) {
                    GameSystem.instance.changeMap(15, 0, 4, 1, 8, 3);
                }
                break;
            }
            case 15: {
                if ((y == 7 || y == 8 || y == 9) && x == 0 && dec == 2) {
                    GameSystem.instance.changeMap(14, 18, 16, 20, 19, 2);
                } else if ((x == 15 || x == 16) && y == 25 && dec == 1) {
                    // When heroCurrValue[18] is exactly 24 the south exit is blocked: the hero is
                    // turned to facing 0 and the NPC named 雷顿 gets event value 1, which map 16's
                    // trigger waits for; any other value lets the hero into map 16.
                    if (GameSystem.hero.heroCurrValue[18] == 24) {
                        GameSystem.instance.startDialog("瑞克：找了这么久都没见到雷顿医生说的石楠草，天就要黑了，再走下去恐怕要迷路的，还是先回去再做打算吧。", true);
                        GameSystem.hero.dec = 0;
                        // getIdFromName can yield -1 here, as the guard shows, so the event slot
                        // is written only for a non-negative id.
                        final int no = Npc.getIdFromName("雷顿");
                        if (no > -1) {
                            Npc.npcEvent[no] = 1;
                        }
                    } else {
                        GameSystem.instance.changeMap(16, 8, 0, 11, 1, 1);
                    }
                }
                break;
            }
            case 16: {
                if ((x == 10 || x == 11 || x == 12) && y == 0 && dec == 0) {
                    // Map 16 runs a chain on the 雷顿 event slot: at event 1 the first southward
                    // step below row 12 shows a dialog and sets 2; at event 2 the door at (6, 20)
                    // facing 0 plays leidun3.scr, turns the hero to facing 1 and sets 3; at any
                    // other value the same door leads to map 36.
                    GameSystem.instance.changeMap(15, 12, 22, 15, 24, 0);
                } else if (y > 12 && dec == 1
                        && Npc.npcEvent[Npc.getIdFromName("雷顿")] == 1) {
                    Npc.npcEvent[Npc.getIdFromName("雷顿")] = 2;
                    GameSystem.instance.startDialog("瑞克：咦？前面好象有间屋子，过去看看吧。", true);
                } else if (x == 6 && y == 20 && dec == 0) {
                    if (Npc.npcEvent[Npc.getIdFromName("雷顿")] == 2) {
                        GameSystem.hero.dec = 1;
                        Npc.npcEvent[Npc.getIdFromName("雷顿")] = 3;
                        GameSystem.instance.script.a("/npc/leidun3.scr");
                    } else {
                        GameSystem.instance.changeMap(36, 5, 15, 7, 18, 0);
                    }
                }
                break;
            }
            case 17: {
                if ((y == 3 || y == 4) && x == 0 && dec == 2) {
                    GameSystem.instance.changeMap(9, 34, 4, 38, 7, 2);
                } else if ((x == 7 || x == 8) && y == 25 && dec == 1) {
                    GameSystem.instance.changeMap(18, 13, 0, 16, 1, 1);
                }
                break;
            }
            case 18: {
                if ((x == 16 || x == 17) && y == 0 && dec == 0) {
                    GameSystem.instance.changeMap(17, 5, 21, 8, 24, 0);
                } else if ((x == 10 || x == 11) && y == 25 && dec == 1) {
                    // The south exit stays closed until the event slot of the NPC named 渔夫 reaches
                    // 2; before that the hero is turned to facing 0 with a hint dialog.
                    if (Npc.npcEvent[Npc.getIdFromName("渔夫")] < 2) {
                        GameSystem.hero.dec = 0;
                        GameSystem.instance.startDialog("还是先找个人问问路吧，要是迷路了就麻烦了！", true);
                    } else {
                        GameSystem.instance.changeMap(19, 12, 0, 16, 1, 1);
                    }
                }
                break;
            }
            case 19: {
                // On map 19 the cave is gated by the 哈比 event slot. Trace at cell (20, 25) facing
                // 1: with event 0 the y > 12 branch fires, plays h33.scr and sets 1; the next such
                // step matches x > 18, y > 22 and sets 2 with a dialog; only once the slot is 2 or
                // more do both earlier branches fail so the changeMap to map 20 is reached.
                if ((x == 15 || x == 16 || x == 17) && y == 0 && dec == 0) {
                    GameSystem.instance.changeMap(18, 8, 21, 11, 24, 0);
                } else if (y > 12 && dec == 1
                        && Npc.npcEvent[Npc.getIdFromName("哈比")] == 0) {
                    Npc.npcEvent[Npc.getIdFromName("哈比")] = 1;
                    GameSystem.instance.script.a("/npc/h33.scr");
                } else if (x > 18 && y > 22 && (dec == 1 || dec == 3)
                        && Npc.npcEvent[Npc.getIdFromName("哈比")] == 1) {
                    Npc.npcEvent[Npc.getIdFromName("哈比")] = 2;
                    GameSystem.instance.startDialog("瑞克：咦？这有一个洞穴，不知道里面有什么，反正都到这了，进去看看吧。", true);
                } else if (x == 20 && y == 25 && dec == 1) {
                    GameSystem.instance.changeMap(20, 6, 0, 9, 1, 1);
                }
                break;
            }
            case 20: {
                if ((x == 8 || x == 9 || x == 10) && y == 0 && dec == 0) {
                    GameSystem.instance.changeMap(19, 16, 21, 20, 24, 0);
                } else if (x == 8 && y == 22 && dec == 0) {
                    GameSystem.instance.changeMap(38, 5, 16, 8, 18, 0);
                } else if (x == 21 && (y == 20 || y == 21) && dec == 3) {
                    GameSystem.instance.changeMap(21, 0, 0, 1, 4, 3);
                }
                break;
            }
            case 21: {
                if ((y == 3 || y == 4 || y == 5) && x == 0 && dec == 2) {
                    GameSystem.instance.changeMap(20, 17, 18, 20, 21, 2);
                } else if ((y == 4 || y == 5 || y == 6) && x == 21 && dec == 3) {
                    GameSystem.instance.changeMap(22, 0, 1, 1, 5, 3);
                } else if ((x == 2 || x == 3 || x == 4) && y == 25 && dec == 1) {
                    // At 36 or below in heroCurrValue[18] the south exit turns the hero to facing
                    // 0 with a dialog; from 37 up it leads to map 23.
                    if (GameSystem.hero.heroCurrValue[18] <= 36) {
                        GameSystem.hero.dec = 0;
                        GameSystem.instance.startDialog("还是先做当前任务吧！", true);
                    } else {
                        GameSystem.instance.changeMap(23, 11, 0, 14, 1, 1);
                    }
                }
                break;
            }
            case 22: {
                if ((y == 4 || y == 5 || y == 6) && x == 0 && dec == 2) {
                    GameSystem.instance.changeMap(21, 17, 2, 20, 5, 2);
                }
                break;
            }
            case 23: {
                if ((x == 14 || x == 15) && y == 0 && dec == 0) {
                    GameSystem.instance.changeMap(21, 0, 21, 3, 24, 0);
                } else if ((y == 18 || y == 19) && x == 0 && dec == 2) {
                    // The west exit into map 24 needs the 猎人 event slot at 2 or more; otherwise
                    // the hero is turned to facing 3, away from the edge.
                    if (Npc.npcEvent[Npc.getIdFromName("猎人")] < 2) {
                        GameSystem.hero.dec = 3;
                        GameSystem.instance.startDialog("前面都是雾，可能非常危险，还是问问人的好。", true);
                    } else {
                        GameSystem.instance.changeMap(24, 17, 0, 20, 2, 2);
                    }
                }
                break;
            }
            case 24: {
                if ((y == 1 || y == 2) && x == 21 && dec == 3) {
                    GameSystem.instance.changeMap(23, 0, 14, 1, 18, 3);
                } else if ((y == 16 || y == 17 || y == 18) && x == 0 && dec == 2) {
                    GameSystem.instance.changeMap(25, 18, 0, 22, 2, 2);
                }
                break;
            }
            case 25: {
                if ((y == 2 || y == 3) && x == 23 && dec == 3) {
                    GameSystem.instance.changeMap(24, 0, 14, 1, 17, 3);
                } else if ((x == 2 || x == 3 || x == 4) && y == 19 && dec == 1) {
                    GameSystem.instance.changeMap(26, 14, 0, 18, 2, 2);
                }
                break;
            }
            case 26: {
                if ((y == 2 || y == 3) && x == 19 && dec == 3) {
                    GameSystem.instance.changeMap(25, 0, 15, 3, 18, 0);
                } else if ((x == 8 || x == 9 || x == 10) && y == 25 && dec == 1) {
                    GameSystem.instance.changeMap(27, 11, 0, 15, 1, 1);
                }
                break;
            }
            case 27: {
                if ((x == 14 || x == 15 || x == 16) && y == 0 && dec == 0) {
                    GameSystem.instance.changeMap(26, 5, 21, 9, 24, 0);
                } else if ((x == 14 || x == 15 || x == 16) && y == 25 && dec == 1) {
                    GameSystem.instance.changeMap(28, 11, 0, 15, 1, 1);
                }
                break;
            }
            case 28: {
                if ((x == 14 || x == 15 || x == 16) && y == 0 && dec == 0) {
                    GameSystem.instance.changeMap(27, 11, 21, 15, 24, 0);
                } else if ((y == 9 || y == 10 || y == 11) && x == 0 && dec == 2) {
                    GameSystem.instance.changeMap(30, 17, 1, 20, 4, 2);
                } else if ((x == 14 || x == 15 || x == 16) && y == 19 && dec == 1) {
                    GameSystem.instance.changeMap(29, 13, 0, 16, 1, 1);
                }
                break;
            }
            case 29: {
                if ((x == 15 || x == 16 || x == 17) && y == 0 && dec == 0) {
                    GameSystem.instance.changeMap(28, 11, 15, 15, 18, 0);
                } else if (y > 5 && dec == 1
                        && GameSystem.hero.heroCurrValue[18] == 49) {
                    // Fires on any southward step below row 5 while heroCurrValue[18] is 49 and
                    // moves it to 50 so the dialog plays once; since the south exit row 19 also
                    // satisfies y > 5, the first step there at value 49 shows this dialog instead
                    // of leaving.
                    GameSystem.instance.startDialog(
                            "瑞克：果然被破坏的很严重，但看起来不象是野兽干的，再到前面看看吧。",
                            true);
                    GameSystem.hero.heroCurrValue[18] = 50;
                } else if ((x == 11 || x == 12 || x == 13) && y == 19 && dec == 1) {
                    GameSystem.instance.changeMap(31, 9, 0, 13, 1, 1);
                }
                break;
            }
            case 30: {
                if ((y == 3 || y == 4) && x == 21 && dec == 3) {
                    GameSystem.instance.changeMap(28, 0, 6, 1, 10, 3);
                } else if (x == 19 && y == 22 && dec == 0) {
                    GameSystem.instance.changeMap(39, 4, 15, 7, 18, 0);
                }
                break;
            }
            case 31: {
                if ((x == 12 || x == 13 || x == 14) && y == 0 && dec == 0) {
                    GameSystem.instance.changeMap(29, 9, 16, 12, 18, 0);
                } else if ((y == 17 || y == 18) && x == 0 && dec == 2) {
                    GameSystem.instance.changeMap(32, 17, 5, 20, 8, 2);
                }
                break;
            }
            case 32: {
                if ((y == 7 || y == 8) && x == 21 && dec == 3) {
                    GameSystem.instance.changeMap(31, 0, 14, 1, 18, 3);
                } else if ((x == 5 || x == 6 || x == 7) && y == 9 && dec == 0) {
                    GameSystem.instance.changeMap(33, 6, 21, 10, 24, 0);
                } else if (x <= 10 && y <= 12) {
                    if (GameSystem.hero.heroCurrValue[18] == 54) {
                        GameSystem.hero.heroCurrValue[18] = 55;
                        GameSystem.instance.script.a("/npc/h54.scr");
                    }
                }
                break;
            }
            case 33: {
                if (x > 7 && x < 14 && y == 25 && dec == 1) {
                    GameSystem.instance.changeMap(32, 3, 6, 6, 10, 1);
                } else if (y < 10 && GameSystem.hero.heroCurrValue[18] == 55) {
                    GameSystem.hero.heroCurrValue[18] = 56;
                    GameSystem.instance.script.a("/npc/h55.scr");
                } else if (x > 16 && y < 6 && GameSystem.hero.heroCurrValue[18] == 56) {
                    GameSystem.instance.startDialog(
                            "瑞克：这里有个入口，应该是通往地下室的，法西诺一定在下面。", true);
                    GameSystem.hero.heroCurrValue[18] = 57;
                } else if (x == 19 && y == 3 && dec == 3) {
                    GameSystem.instance.changeMap(34, 4, 15, 7, 18, 0);
                }
                break;
            }
            case 34: {
                if (x > 5 && x < 9 && y == 19 && dec == 1) {
                    GameSystem.instance.changeMap(33, 13, 0, 17, 3, 2);
                } else if (y < 12) {
                    if (GameSystem.hero.heroCurrValue[18] == 57) {
                        GameSystem.hero.heroCurrValue[18] = 58;
                        GameSystem.instance.script.a("/npc/h57.scr");
                    }
                }
                break;
            }
            case 35: {
                if ((x == 6 || x == 7 || x == 8) && y == 19 && dec == 1) {
                    GameSystem.instance.changeMap(9, 23, 3, 26, 7, 1);
                }
                break;
            }
            case 36: {
                if ((x == 6 || x == 7 || x == 8) && y == 19 && dec == 1) {
                    GameSystem.instance.changeMap(16, 3, 17, 6, 21, 1);
                }
                break;
            }
            case 37: {
                if ((x == 6 || x == 7 || x == 8) && y == 19 && dec == 1) {
                    GameSystem.instance.changeMap(9, 11, 19, 14, 22, 1);
                }
                break;
            }
            case 38: {
                if ((x == 7 || x == 8 || x == 9) && y == 19 && dec == 1) {
                    GameSystem.instance.changeMap(20, 5, 20, 8, 23, 1);
                }
                break;
            }
            case 39: {
                if ((x == 6 || x == 7 || x == 8) && y == 19 && dec == 1) {
                    GameSystem.instance.changeMap(30, 16, 20, 19, 23, 1);
                }
                break;
            }
        }
        // monster stays -1 on maps that have no case below, which means no fight is started there.
        int monster = -1;
        int number = 0;
        if (isRun) {
            // Only moving calls touch the countdown, lowering it by 80 from 3000: after 38
            // decrements it is 3000 - 38 * 80 = -40, so the 39th moving call rolls. On a map
            // without monsters the roll finds nothing and time_sub is neither reset nor lowered,
            // so the first moving step on a map with monsters starts a fight at once.
            if (time_sub <= 0) {
                // The group size is drawn before the map is known to have monsters and is passed
                // with the monster id to startFight.
                number = Tool.getRandomIn(1, 3);
                switch (id) {
                    case 3: {
                        monster = Tool.getRandomIn(0, 1);
                        break;
                    }
                    case 4: {
                        monster = Tool.getRandomIn(1, 2);
                        break;
                    }
                    case 5: {
                        monster = Tool.getRandomIn(2, 3);
                        break;
                    }
                    case 14: {
                        monster = Tool.getRandomIn(0, 4);
                        break;
                    }
                    case 15:
                    case 16:
                    case 17: {
                        monster = Tool.getRandomIn(0, 5);
                        break;
                    }
                    case 18: {
                        // Map 18 always uses monster 7 and map 23 always uses 13; the other maps
                        // draw an id from a range with Tool.getRandomIn, several sharing 0 to 5.
                        monster = 7;
                        break;
                    }
                    case 19: {
                        monster = Tool.getRandomIn(8, 9);
                        break;
                    }
                    case 21: {
                        monster = Tool.getRandomIn(0, 5);
                        break;
                    }
                    case 22: {
                        monster = Tool.getRandomIn(11, 12);
                        break;
                    }
                    case 23: {
                        monster = 13;
                        break;
                    }
                    case 24: {
                        monster = Tool.getRandomIn(14, 16);
                        break;
                    }
                    case 25: {
                        monster = Tool.getRandomIn(0, 5);
                        break;
                    }
                    case 26: {
                        monster = Tool.getRandomIn(0, 5);
                        break;
                    }
                    case 28:
                    case 29: {
                        monster = Tool.getRandomIn(17, 18);
                        break;
                    }
                    case 31: {
                        monster = Tool.getRandomIn(18, 19);
                        break;
                    }
                    case 32:
                    case 33:
                    case 34: {
                        monster = Tool.getRandomIn(19, 20);
                        break;
                    }
                }
                if (monster > -1) {
                    GameSystem.instance.startFight(monster, number);
                    // The countdown restarts only when a fight is actually started.
                    time_sub = 3000;
                }
            } else {
                time_sub -= 80; // 每走一步减少遇敌计时
            }
        }
    }

    /**
     * 挖矿获得一块铁矿石，每挖5次消耗一个20号物品
     */
    public void addItem() {
        // Adds one to goodsOnBox[0] and clamps it at 99, so at 99 it goes to 100 and back to 99;
        // the gain dialog at the end is shown either way.
        GameSystem.hero.goodsOnBox[0]++;
        if (GameSystem.hero.goodsOnBox[0] > 99)
            GameSystem.hero.goodsOnBox[0] = 99;

        // The event slot of the NPC named 铁匠 serves as the dig counter; it is only used when the
        // id is above 0, and for any other id goodsOnBox[20] is not spent.
        int no = Npc.getIdFromName("铁匠");
        if (no > 0) {
            Npc.npcEvent[no]++;
            // Worked case: with the counter at 4 and goodsOnBox[20] at 3, this dig makes the
            // counter 5, which resets it to 0 and lowers goodsOnBox[20] to 2; the clamp below
            // keeps the count from going under 0. Since checkEvent only calls addItem while
            // goodsOnBox[20] is above 0, digging stops once it reaches 0.
            if (Npc.npcEvent[no] >= 5) {
                Npc.npcEvent[no] = 0;
                GameSystem.hero.goodsOnBox[20]--;
                if (GameSystem.hero.goodsOnBox[20] < 0)
                    GameSystem.hero.goodsOnBox[20] = 0;
            }
        }

        GameSystem.instance.startDialog("获得了1铁矿石", true);
    }
}
