/*
 * Draws and drives every screen outside play from one paint entry point. paint switches on scene
 * and calls a renderer that draws a 240 by 320 frame and also polls keys, so each call both
 * advances one frame and handles input. The usual path runs splash (27), logo (0), loading (1),
 * music prompt (11), intro (2), main menu (3), then the progress bar (4), which hands control to the owning
 * GameCanvas through startGame. Scenes change through setScene, which also loads text or restarts
 * music, or by direct assignment, where the caller does its own setup. Fields such as phase,
 * titleY and cursor are shared across scenes, so each entry point resets what it needs.
 */
package rpg.extend.game;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import module.ekernel.animation.Animation;
import module.ekernel.input.KeyInput;
import module.ekernel.sptset.midp2image.SpriteSet;
import module.utils.ResourceLoader;
import rpg.basic.gameUtil.DialogListener;
import rpg.basic.util.Util;
import rpg.extend.gLogo.LogoListener;
import rpg.extend.gLogo.LogoScreen;
import rpg.extend.gameUtils.ConfirmDialog;
import rpg.extend.gameUtils.GameUtils;
import rpg.extend.gameUtils.Panel;
import rpg.extend.gameUtils.Snowflake;

/**
 * Acts as DialogListener for the menu's ConfirmDialog and as LogoListener for the LogoScreen built
 * in renderSplash; both get this instance as their callback target.
 */
public class GameScreen implements DialogListener, LogoListener {

    /**
     * Step counter shared by three scenes: scene 30 uses 0 and 1 as a timer state, renderLogo
     * reads it as its page, and advanceProgress overwrites it with progress. Entering any of these
     * scenes must reset it first, as finishSplash and resetProgress do.
     */
    private int phase;

    /**
     * Loading percentage from 0 to 100, raised by 2 per progress frame in advanceProgress.
     */
    private int progress;

    /**
     * Selects the renderer in paint; values without a case, such as 8, 15 or 17, draw nothing.
     */
    private int scene;

    /**
     * Row being edited in the value editor, cycled 0 to 7 by renderValueEditor.
     */
    private int entryIndex; 

    /**
     * Digits already typed into the current row; appendDigit clears the row when a fourth one
     * arrives.
     */
    private int digitCount; 

    private int entryX;

    private int entryY;

    /**
     * Set false when the menu opens scene 13; renderConfirm exits the application on the right
     * soft key only while this is true.
     */
    public static boolean exitConfirmed;

    /**
     * 0 while the closing text scrolls, 1 while the final message waits for the right soft key.
     */
    private int endingStep = 0;

    /**
     * Row labels for the value editor; their count sizes editorValues and sets the vertical
     * offset in startValueEditor.
     */
    private static String[] editorLabels = { "Cảnh tượng thiết lập ", "Nhân vật chính cấp bậc ", "Câu chuyện sửa đổi ",
            "Vòng chiến nhân vật chính khống chế ", "Cảnh tượng trung đích nhân vật chánh khống chế ", "Quái vật xúc phát chiến đấu ",
            "Nhân vật chính kinh nghiệm ", "Nhân dân tệ ", "Có hay không trực tiếp tiến vào chiến đấu cảnh tượng", "怪物DB索引",
            "Quái vật số lượng " };

    /**
     * One entry per label, reset to zero by startValueEditor and built digit by digit through
     * appendDigit.
     */
    public static int[] editorValues;

    /**
     * Set true on entering the editor and cleared only when every value is still zero on leaving;
     * isEditorUsed returns it.
     */
    public static boolean editorUsed;

    /**
     * Set true only when the editor is left with every value zero.
     */
    public static boolean allZero;

    public static boolean editorOpened = false;

    /**
     * Main menu position from 0 to 6; it indexes labelFrames and chooses the action in
     * handleMenuAction and onDialogResult.
     */
    private int cursor;

    private int rightX;

    private int buttonY;

    private int gapX;

    /**
     * Four images read from one resource file by loadLogoImages; each is set to null after its
     * page is shown.
     */
    private static Image[] logoImages = new Image[4];

    private int labelWidth;

    /**
     * Index 0 labels the read list, 1 the save list and 2 the sound settings page.
     */
    public static final String[] menuLabels = { "Đọc", "Lưu trữ ", "Âm thanh " };

    private String[] slotLabels;

    /**
     * 0 after openReadMenu, 1 after openSaveMenu.
     */
    private int saveMode = 0;

    private int listX;

    private int titleY;

    /**
     * Highlighted save slot, kept in 0 to 2 by moveSelectionUp and moveSelectionDown.
     */
    private int selectedSlot = 0;

    private int slotX;

    private int slotY;

    private int slotWidth;

    private int slotHeight;

    private int slotGap;

    /**
     * Intro captions in display order: index 0 opens the sequence, 1 to 3 go under the first three
     * sprites, 4 and 5 follow the screen fade, and 6 and 7 form the final two-line prompt.
     */
    private static String[] introTexts = { "Thần tội ngày trừng tứ hải mộ phần ", "Lang yên khắp nơi đãng cô hồn ", "Tháng đạm anh đề tâm ngưng máu ",
            "Giận đảo trời cao táng tàn thân ", "Loạn thế trong", "你是谁······",
            "Thiên địa vì lò hề tạo hóa vì công ", "Âm dương vì thán hề vạn vật vì đồng " };

    /**
     * Frame passed to each intro SpriteSet; index i pairs with spriteIds[i], spritePositions[i] and
     * sprites[i].
     */
    private static int[] spriteFrames = { 4, 5, 6, 4, 3 };

    /**
     * Resource ids passed to SpriteSet.load when initStory builds sprites.
     */
    private static int[] spriteIds = { 53, 54, 52, 51, 55 };

    private SpriteSet[] sprites;

    /**
     * x, y pair per intro sprite, rebuilt by initStory.
     */
    private static int[][] spritePositions;

    /**
     * Current step of the intro state machine in renderIntro, 0 to 16.
     */
    private int introStep;

    /**
     * Intro sprite being faded in or captioned; each caption step and the screen fade move it on
     * by one.
     */
    private int introIndex = 0;

    private Animation snowAnim;

    /**
     * Intro step 9 adds screenFadeStep (20) to screenFade each frame and stops at 100, so that
     * fade lasts five frames.
     */
    private int screenFadeStep;

    private int screenFade;

    /**
     * Fixed pool of 20 slots filled in order by spawnParticle; null slots are skipped when
     * drawing.
     */
    private Snowflake[] particles = new Snowflake[20];

    private int particleCount = 0;

    /**
     * Frames left until the next particle; see spawnParticle for the exact count.
     */
    private int spawnTimer = 0;

    /**
     * Height in pixels of the clip window that reveals the story lines, grown by scrollSpeed per
     * frame.
     */
    private int scrollY;

    private int scrollSpeed;

    private String[] storyLines;

    private int storyProgress;

    private int storyStep;

    /**
     * Fade level for renderTextPrompt, moving between 100 and 0 in steps of pulseStep.
     */
    private int pulseValue;

    private int pulseStep;

    /**
     * Frames held at level 0 before a prompt fades back in renderTextPrompt.
     */
    private int pulseCount;

    /**
     * Sprite alpha for renderSpriteFade, 0 to 255.
     */
    private int fadeAlpha;

    private int fadeAlphaStep;

    /**
     * Frames held at full alpha before renderSpriteFade reports completion.
     */
    private int fadeCount;

    /**
     * Set by initStory and set back to null by releaseResources.
     */
    public static Image snowBigImage;

    public static Image snowMidImage;

    public static Image snowSmallImage;

    private Image frameImage;

    private Image slideImage;

    /**
     * Left edge of the opening slide; it starts at the screen centre (120) with slideRight and
     * moves apart from it by slideStep per frame.
     */
    private int slideX;

    private int slideStep;

    private int slideRight;

    /**
     * Top of the rising snow animation, starting at the bottom edge (320).
     */
    private int snowY;

    private int snowSpeed;

    private int snowFrame;

    /**
     * White fade level used by fadeOut, counted down from 100 by fadeOutStep.
     */
    private int fadeOut;

    private int fadeOutStep;

    /**
     * Wall-clock time at which a timed page began; the page changes once currentTime minus this
     * exceeds its limit.
     */
    private long startTime;

    private long currentTime;

    private Image backgroundImage;

    /**
     * Left toggle position on the sound page; the second toggle sits toggleGap to its right.
     */
    private int toggleX;

    private int toggleY;

    private int toggleGap;

    /**
     * Menu sprite sheet loaded by loadStartScreen; renderButtons and renderArrows need it, so they
     * run only after loading.
     */
    private SpriteSet buttonSprites;

    /**
     * Label frame shown for each cursor value; its seven entries match the seven menu items in
     * renderMenu.
     */
    private static final int[] labelFrames = { 8, 7, 13, 4, 5, 3, 6 };

    /**
     * Passed to renderArrows as the gap between the two arrows and their y position.
     */
    private int arrowGap;

    private int arrowY;

    /**
     * Open confirmation dialog; while non-null it receives the paint call and the menu ignores
     * keys.
     */
    private ConfirmDialog dialog;

    /**
     * Choice shown on the sound page; it changes sound only when applyMusic runs.
     */
    private boolean musicOn;

    /**
     * 0 creates the LogoScreen, 1 paints it until it reports finished.
     */
    private int logoStep;

    private LogoScreen logoView;

    private static final String[] dialogOptions = { "OK", "KO" };

    private static final String[] promoLines = { "更多精彩游戏", "尽在游戏频道", "wap.portal.example" };

    private static final String[] exitPrompts = { "Có hay không thoát trò chơi ", "并进入更多游戏" };

    private static final String[] promoButtons = { "Xác nhận", "Thoát ra " };

    Image promoImage;

    public static boolean paused = false;

    GameCanvas owner;

    /**
     * Filled by GameUtils.readText. renderText steps textOffset by index 1, counts pages as [0] /
     * [1] rounded up, and passes indexes 3 and 4 on to Util.drawPage.
     */
    private static int[] textMeta = new int[5];

    /**
     * Start of the current page in textContent, always a multiple of textMeta[1].
     */
    private int textOffset;

    private String textContent;

    private String title;

    /**
     * Reset to 0 by resetPage.
     */
    public int pageNo;

    private Font font;

    // Eight direction keys entered in a fixed order unlock the value editor.
    private boolean checkCheatCode() {
        // Key code 256 empties the buffer so a new attempt can start.
        if (GameCanvas.getKey() == 256) {
            for (int idx = 0; idx < this.codeBuffer.length; idx++) {
                this.codeBuffer[idx] = 0;
            }
            this.codeLength = 0;
        }

        // Once eight entries are stored nothing more is recorded until that reset, and this early
        // return also skips clearKey.
        if (this.codeLength >= this.codeBuffer.length) {
            return false;
        } else {
            // Only key codes 8, 1, 2 and 4 are recorded, stored as 1, 3, 4 and 2; any other key is
            // cleared without being stored.
            switch (GameCanvas.getKey()) {
                case 8:
                    this.codeBuffer[this.codeLength++] = 1;
                    break;
                case 1:
                    this.codeBuffer[this.codeLength++] = 3;
                    break;
                case 2:
                    this.codeBuffer[this.codeLength++] = 4;
                    break;
                case 4:
                    this.codeBuffer[this.codeLength++] = 2;
                    break;
            }

            // Clears the key on every call that gets here, so callers must read soft keys before
            // calling this.
            GameCanvas.clearKey();

            // Matches only the stored sequence 1,1,2,2,3,3,4,4, that is key codes 8, 8, 4, 4, 1,
            // 1, 2, 2; it returns true on the frame the eighth entry lands and false on later
            // calls.
            if ((this.codeBuffer[0] == 1) && (this.codeBuffer[1] == 1) && (this.codeBuffer[2] == 2) && (this.codeBuffer[3] == 2) && (this.codeBuffer[4] == 3) && (this.codeBuffer[5] == 3) && (this.codeBuffer[6] == 4) && (this.codeBuffer[7] == 4)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Called once per frame; each renderer both draws and reads keys, and may change scene for the
     * next frame.
     */
    public final void paint(Graphics graphics) {
        switch (this.scene) {
            case 0:
                renderLogo(graphics);
                break;
            case 1:
                renderLoading(graphics);
                break;
            case 2:
                renderIntro(graphics);
                break;
            case 3:
                renderMenu(graphics);
                break;
            case 4:
                renderProgress(graphics);
                break;
            case 5:
                renderBlankPage(graphics);
                break;
            case 6:
                renderToProgress(graphics);
                break;
            case 7:
                renderDefeatPrompt(graphics);
                break;
            // These scenes share renderText; handleTextInput runs after it because it clears the
            // key renderText pages with.
            case 9:
                renderText(graphics);
                handleTextInput();
                break;
            case 10:
                renderText(graphics);
                handleTextInput();
                break;
            case 11:
                renderMusicPrompt(graphics);
                break;
            case 12:
                renderBackground(graphics);
                renderSettings(graphics);
                break;
            case 13:
                renderConfirm(graphics);
                break;
            case 14:
                renderBlank(graphics);
                break;
            case 16:
                renderNothing(graphics);
                break;
            case 18:
                renderValueEditor(graphics);
                break;
            case 19:
                renderBackground(graphics);
                renderSlots(graphics);
                handleSlots();
                break;
            case 20:
                renderEnding(graphics);
                break;
            case 27:
                renderSplash(graphics);
                break;
            case 28:
                renderPromo(graphics);
                break;
            case 29:
                renderPromoRedirect(graphics);
                break;
            // Timed notice: phase 0 records the start time, phase 1 shows the message in yellow
            // and moves to the splash scene (27) after 3000 ms.
            case 30:
                if (this.phase == 0) {
                    this.phase += 1;
                    this.startTime = System.currentTimeMillis();
                    break;
                }
                if (this.phase == 1) {
                    graphics.setClip(0, 0, 240, 320);
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, 240, 320);
                    graphics.setColor(16776960);
                    graphics.drawString("này bản bổn chỉ ủng hộ thụ bình trò chơi ", 240 / 2, 320 / 2, 17);

                    this.currentTime = System.currentTimeMillis();
                    if (this.currentTime - this.startTime > 3000L) {
                        this.phase = 0;
                        this.scene = 27;
                    }
                }
                break;
        }
    }

    /**
     * Two-step closing screen: the text from GameUtils.drawScrollingText runs until it reports
     * done, then a message and a soft-key label wait. endingStep is reset to 0 on leaving so the
     * next visit starts with the text again.
     */
    public void renderEnding(Graphics graphics) {
        Util.fillRect(graphics, 0, 0, 240, 320, 0);

        switch (this.endingStep) {
            case 0:
                if (GameUtils.drawScrollingText(graphics, "mặc dù đánh bại xi vưu , thiên hạ tạm thời khôi phục thái bình , nhưng là chuyện xa xa không có kết thúc . hiên viên kính trọng xi vưu chi hồn , phát triển thế lực của mình , cuối cùng đem chín lê dạy cùng hoàng hạ bộ tộc thống nhất , muốn cùng viêm đế quyết chiến . viêm hoàng cuộc chiến súc thế chờ phân phó , thiên hạ thương sinh lại đem gặp phải một cuộc hạo kiếp ！ muốn biết hậu sự phát triển , kính xin mong đợi tục làm ！ ", 20, 320 / 3, 320 / 3, 3653543)) {
                    this.endingStep = 1;
                }
                break;
            case 1:
                graphics.setColor(3653543);
                graphics.drawString("Chúc mừng thông quan ", 240 / 2, 320 / 3, 1 | 0x10);

                // Anchored BOTTOM|RIGHT at the screen corner.
                graphics.drawString("Thoát ra ", 240, 315, 0x20 | 8);

                if (GameCanvas.isRightSoftKey()) {
                    setScene(3);
                    this.endingStep = 0;
                }
                break;
        }
    }

    private void renderNothing(Graphics graphics) {
    }

    /**
     * Draws the menu, then handles one key per frame unless a dialog is open.
     */
    private void renderMenu(Graphics graphics) {
        // Read before KeyInput is cleared below, so the switch still sees this frame's key.
        int rawKey = KeyInput.getInstance().getKey();

        renderButtons(graphics);
        
        renderArrows(graphics, this.arrowGap, this.arrowY);

        if (this.dialog != null) {
            this.dialog.paint(graphics);
        } else {
            if (GameCanvas.isConfirmPressed()) {
                handleMenuAction(this.cursor);
            }

            int totalItems = labelFrames.length;

            KeyInput.getInstance().clear();

            switch (rawKey) {
                case 2:
                    this.cursor += 1;
                    // Key code 2 moves forward and key code 1 back, both wrapping: forward from 6
                    // gives 0, back from 0 gives 6.
                    if (this.cursor >= totalItems) {
                        this.cursor = 0;
                    }
                    break;
                case 16:
                    handleMenuAction(this.cursor);
                    break;
                case 1:
                    this.cursor -= 1;
                    if (this.cursor < 0) {
                        this.cursor = totalItems - 1;
                    }
                    break;
            }

        }
    }

    /**
     * Clears game data through GameUtils.resetData and goes to the progress scene through
     * enterProgress, which resets progress to 0.
     */
    private final void startNewGame() {
        GameUtils.resetData();

        enterProgress();
    }

    /**
     * Runs the menu entry at the given cursor value. Entries 1 and 3 assign scene directly and do
     * their own setup; entries 4 and 5 go through setScene so loadHelpText or loadInfoText runs.
     */
    private final void handleMenuAction(int action) {
        switch (action) {
            case 0:
                // With existing save data a ConfirmDialog asks first and onDialogResult finishes
                // the choice; without it the data is reset at once.
                if (GameUtils.hasSaveData()) {
                    this.dialog = ConfirmDialog.create(this);

                    this.dialog.show("Có hay không lưu lại ?", dialogOptions);
                } else {
                    startNewGame();
                }
                break;

            case 1:
                this.scene = 19;

                Panel.reset();

                openReadMenu();
                break;

            case 2:
                // finishAfter is true, so openUrl asks the owner to exit after the platform
                // request.
                openUrl("http://games.portal.example/go/game", true);

                Util.stopMusic();
                break;

            case 3:
                this.scene = 12;

                enterSettings();
                break;

            case 4:
                setScene(9);
                break;

            case 5:
                setScene(10);
                break;

            // Clears exitConfirmed so the exit screen's right soft key returns to the menu.
            case 6:
                this.scene = 13;

                Util.stopMusic();

                exitConfirmed = false;
                break;

        }

    }

    /**
     * Opens the value editor (scene 18) with every value 0, the first row selected, and
     * editorUsed true until the editor is left.
     */
    private void startValueEditor() {
        editorOpened = true;

        this.scene = 18;

        editorUsed = true;
        allZero = false;

        this.entryX = 10;
        // Vertical offset of the first row: the free height split into one more gap than there are
        // rows. With 11 labels and a line height of 16 this is (320 - 176) / 12 = 12.
        this.entryY = (320 - editorLabels.length * Util.lineHeight) / (editorLabels.length + 1);

        this.entryIndex = 0;
        editorValues = new int[editorLabels.length];

        for (int i = 0; i < editorLabels.length; i++) {
            editorValues[i] = 0;
        }

        this.digitCount = 0;
    }

    /**
     * Draws eight rows, with the selected one in swapped colours, then handles one key per frame:
     * 262144 selects the next row, 524288 leaves the editor, and any other key may add a digit.
     */
    private void renderValueEditor(Graphics graphics) {
        Util.fillRect(graphics, 0, 0, 240, 320, 0);

        for (int i = 0; i < 8; i++) {
            if (this.entryIndex == i) {
                Util.drawOutlinedString(graphics, editorLabels[i], this.entryX, this.entryY + i * Util.lineHeight, 0x10 | 4, 16777215, 0);

                Util.drawOutlinedString(graphics, String.valueOf(editorValues[i]), 240 - this.entryX, this.entryY + i * Util.lineHeight, 0x10 | 8, 16777215, 0);
            } else {
                Util.drawOutlinedString(graphics, editorLabels[i], this.entryX, this.entryY + i * Util.lineHeight, 0x10 | 4, 0, 16777215);

                Util.drawOutlinedString(graphics, String.valueOf(editorValues[i]), 240 - this.entryX, this.entryY + i * Util.lineHeight, 0x10 | 8, 0, 16777215);
            }

        }

        Util.drawOutlinedString(graphics, "Hạ xuống ", 2, 318, 0x20 | 4, 16777215, 0);
        Util.drawOutlinedString(graphics, "Tiếp tục ", 240 - 2, 318, 0x20 | 8, 16777215, 0);

        int rawKey = GameCanvas.getKey();

        switch (rawKey) {
            // Moving to another row resets digitCount, so the first digit typed there is added
            // without the times-ten shift.
            case 262144:
                this.entryIndex += 1;
                if (this.entryIndex > 7) {
                    this.entryIndex = 0;
                }
                this.digitCount = 0;

                GameCanvas.clearKey();
                break;
            case 524288:

                int i;
                // Stops at the first non-zero value; i reaching the length means every value is
                // still zero.
                for (i = 0; (i < editorValues.length) && (editorValues[i] == 0); i++);

                if (i >= editorValues.length) {
                    editorUsed = false;
                    allZero = true;
                }

                // Leaving always resets game data and enters the progress scene, whatever was
                // typed.
                startNewGame();
                GameCanvas.clearKey();
                break;
            default:
                // mapKeyToDigit returns -1 for keys without a digit, and appendDigit ignores that.
                appendDigit(mapKeyToDigit(rawKey));
                GameCanvas.clearKey();
                break;

        }

    }

    /**
     * Builds a decimal value in the selected row: typing 1, 2, 3 gives 1, then 12, then 123. A
     * fourth digit makes 1234, but the count of 4 exceeds 3, so the row drops back to 0 and entry
     * starts over.
     */
    private void appendDigit(int digit) {
        if (digit < 0) {
            return;
        }

        if (this.digitCount > 0) {
            editorValues[this.entryIndex] *= 10;
        }

        editorValues[this.entryIndex] += digit;
        this.digitCount += 1;
        if (this.digitCount > 3) {
            this.digitCount = 0;
            editorValues[this.entryIndex] = 0;
        }
    }

    /**
     * Maps key codes to the digits 0 to 9; unlisted codes return -1.
     */
    private int mapKeyToDigit(int key) {
        switch (key) {
            case 2:
                return 6;
            case 1:
                return 4;
            case 4:
                return 2;
            case 8:
                return 8;
            case 16:
                return 5;
            case 512:
                return 0;
            case 1024:
                return 1;
            case 4096:
                return 3;
            case 32768:
                return 7;
            case 131072:
                return 9;
        }
        return -1;
    }

    public final void renderLogo(Graphics graphics) {
        // Logo pages are skipped: the phase is forced to the last step.
        this.phase = 4;

        if (this.phase == 0) {
            loadLogoImages();

            this.phase += 1;
            this.startTime = System.currentTimeMillis();
        } else if (this.phase == 1) {
            graphics.setClip(0, 0, 240, 320);
            graphics.setColor(16777215);

            graphics.fillRect(0, 0, 240, 320);

            graphics.drawImage(logoImages[0], 240 / 2, (320 - logoImages[0].getHeight()) / 2, 1 | 0x10);

            this.currentTime = System.currentTimeMillis();
            if (this.currentTime - this.startTime > 1700L) {
                this.phase += 1;
                this.startTime = System.currentTimeMillis();

                logoImages[0] = null;
            }
        } else if (this.phase == 2) {
            graphics.setClip(0, 0, 240, 320);
            graphics.setColor(16777215);
            graphics.fillRect(0, 0, 240, 320);

            graphics.drawImage(logoImages[1], 6, 6, 4 | 0x10);

            graphics.drawImage(logoImages[2], 240 / 2, (320 - logoImages[2].getHeight()) / 2, 1 | 0x10);

            graphics.setColor(155, 166, 173);

            graphics.drawString("Demo vô tuyến đại lý phát được", 240 / 2, (320 - logoImages[2].getHeight()) / 2 + logoImages[2].getHeight() + 2, 1 | 0x10);

            this.currentTime = System.currentTimeMillis();
            if (this.currentTime - this.startTime > 1700L) {
                this.phase += 1;

                this.startTime = System.currentTimeMillis();
                logoImages[1] = null;
                logoImages[2] = null;
            }

        } else if (this.phase == 3) {
            graphics.setClip(0, 0, 240, 320);

            graphics.setColor(16777215);

            graphics.fillRect(0, 0, 240, 320);

            graphics.drawImage(logoImages[3], 120, 320 - logoImages[3].getHeight() >> 1, 0x10 | 1);

            this.currentTime = System.currentTimeMillis();
            if (this.currentTime - this.startTime > 1700L) {
                this.phase += 1;

                logoImages[3] = null;
            }

        } else if (this.phase == 4) {
            // Clears to black and hands over to enterLoading through skipLogo.
            Util.fillRect(graphics, 0, 0, 240, 320, 0);

            skipLogo();
        }
    }

    /**
     * Loads the four logo images by index from one resource file; a failed load prints the trace
     * and leaves that slot null.
     */
    private final void loadLogoImages() {
        for (int i = 0; i < logoImages.length; i++) {
            try {
                logoImages[i] = ResourceLoader.loadImage("/res/logo.bin", i);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts at the splash scene (27) with phase 0; the owner is kept for resource loading, state
     * changes and exit.
     */
    public GameScreen(GameCanvas owner) {
        this.owner = owner;
        this.phase = 0;

        // Both libraries are initialised with 200 before any Animation or SpriteSet is loaded in
        // initStory and loadStartScreen.
        Animation.init(200);
        SpriteSet.init(200);

        this.scene = 27;

        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }

    /**
     * Polled every loading frame. It does nothing until owner.loadResources returns true, then
     * loads the menu background and sprite sheet and starts the intro.
     */
    private void loadStartScreen() {
        if (this.owner.loadResources()) {
            GameUtils.initAssets();

            try {
                this.backgroundImage = Image.createImage("/res/startBK.png");
            } catch (IOException e) {
                e.printStackTrace();
            }

            this.buttonSprites = SpriteSet.load(85);

            enterStart();
        }
    }

    /**
     * initStory must run before scene 2, because renderIntro reads the sprites, positions and
     * story lines it creates.
     */
    private final void enterStart() {
        this.cursor = 0;
        GameCanvas.clearKey();

        initStory();
        setScene(11);
        Util.playMusic(0, -1);
    }

    /**
     * Prepares scene 9 with entry 0 of the string resource and its metrics in textMeta, starting
     * at the first page.
     */
    public void loadHelpText() {
        this.title = "Trợ giúp";
        this.titleY = 45;

        this.textContent = GameUtils.readText("/res/string.bin", 0, textMeta);

        this.textOffset = 0;

        Panel.reset();
    }

    /**
     * Draws the background, panel, page indicator and current page, then pages with key codes 8
     * and 4; the key is not cleared here.
     */
    public final void renderText(Graphics graphics) {
        renderBackground(graphics);
        Panel.drawBackground(graphics, false);

        // The indicator appears only when the text needs more than one page. With textMeta[0] =
        // 250, textMeta[1] = 100 and textOffset = 100 it reads 2/3.
        if (textMeta[0] > textMeta[1]) {
            String indicator = String.valueOf(this.textOffset / textMeta[1] + 1) + "/" + String.valueOf((textMeta[0] + textMeta[1] - 1) / textMeta[1]);

            graphics.setClip(0, 0, 240, 320);
            graphics.setColor(16777215);

            graphics.drawString(indicator, 240 / 2, 320 - Util.lineHeight, 0x20 | 1);
        }

        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(16777215);

        // drawPage returns true when this page reaches the end of the text, which stops key 8 from
        // paging further.
        boolean reachedEnd = Util.drawPage(graphics, this.textContent, this.textOffset, textMeta[1], 240 / 2, textMeta[3], textMeta[4], 1 | 0x10);

        int pressed = GameCanvas.getKey();
        if (pressed == 8) {
            if (!reachedEnd) {
                this.textOffset += textMeta[1];
            }
        } else if ((pressed == 4) && (this.textOffset > 0)) {
            this.textOffset -= textMeta[1];
        }
    }

    /**
     * The right soft key returns to the menu; the key is cleared every frame either way.
     */
    private void handleTextInput() {
        if (GameCanvas.isRightSoftKey()) {
            setScene(3);
        }

        GameCanvas.clearKey();
    }

    /**
     * Same as loadHelpText but with entry 1 of the string resource.
     */
    public void loadInfoText() {
        this.title = "Thông tin ";

        this.textContent = GameUtils.readText("/res/string.bin", 1, textMeta);

        this.textOffset = 0;

        this.titleY = 45;

        Panel.reset();
    }

    /**
     * Resets the page number and the progress counter together whenever the loading or progress
     * scene is entered.
     */
    private final void resetPage() {
        this.pageNo = 0;

        resetProgress();
    }

    private int loadingFrame = 0;

    /**
     * Draws zero to six dots after the loading text, one more each frame, so a full cycle takes
     * seven frames; then it polls loadStartScreen.
     */
    private void renderLoading(Graphics graphics) {
        this.loadingFrame += 1;
        if (this.loadingFrame > 6) {
            this.loadingFrame = 0;
        }

        Util.fillRect(graphics, 0, 0, 240, 320, 0);

        graphics.setColor(16777215);
        graphics.drawString("Tải dữ liệu", 240 / 2, 240, 1 | 0x10);

        for (int i = 0; i < this.loadingFrame; i++) {
            // Dots start two and a half character widths right of centre and are half a character
            // apart.
            graphics.drawString(".", 240 / 2 + Util.charWidth * 5 / 2 + i * Util.charWidth / 2, 240, 4 | 0x10);
        }

        loadStartScreen();
    }

    /**
     * Entries recorded by checkCheatCode, and how many are stored.
     */
    private int[] codeBuffer = new int[8];
    private int codeLength = 0;

    /**
     * Runs the intro as a state machine. Steps 0 and 1 show the story and the opening caption.
     * Steps 2 to 8 fade in four sprites in turn, with captions under the first three. Step 9 fades
     * the screen. Steps 10 to 14 show more captions, a fifth sprite and rising snow. Step 15 opens
     * a slide, and step 16 fades into the menu. Each step lasts one frame per call and advances
     * when its helper reports done.
     */
    private void renderIntro(Graphics graphics) {
        Util.fillRect(graphics, 0, 0, 240, 320, 0);

        switch (this.introStep) {
            case 0:
                if (renderStory(graphics, 3653543)) {
                    this.introStep = 1;
                }

                renderParticles(graphics);
                break;

            case 1:
                if (renderTextPrompt(graphics, 240 / 2, 140, introTexts[0], null)) {
                    this.introStep = 2;
                }

                renderParticles(graphics);
                break;

            case 2:
                // Fades in the sprite at introIndex, which starts at 0.
                if (renderSpriteFade(graphics, spritePositions[this.introIndex][0], spritePositions[this.introIndex][1], this.sprites[this.introIndex], spriteFrames[this.introIndex])) {
                    this.introStep = 3;
                }

                renderParticles(graphics);
                break;

            case 3:
                renderSprite(graphics, spritePositions[this.introIndex][0], spritePositions[this.introIndex][1], this.sprites[this.introIndex], spriteFrames[this.introIndex]);

                // The caption sits 5 pixels below the sprite's bottom edge, measured with the same
                // frame used to draw it.
                if (renderTextPrompt(graphics, 240 / 2, spritePositions[this.introIndex][1] + this.sprites[this.introIndex].getHeight(spriteFrames[this.introIndex]) + 5, introTexts[1], null)) {
                    this.introStep = 4;
                    this.introIndex += 1;
                }

                renderParticles(graphics);
                break;

            case 4:
                // Earlier sprites stay drawn at full alpha while the next one fades in.
                for (int i = 0; i < this.introIndex; i++) {
                    renderSprite(graphics, spritePositions[i][0], spritePositions[i][1], this.sprites[i], spriteFrames[i]);
                }

                if (renderSpriteFade(graphics, spritePositions[this.introIndex][0], spritePositions[this.introIndex][1], this.sprites[this.introIndex], spriteFrames[this.introIndex])) {
                    this.introStep = 5;
                }

                renderParticles(graphics);
                break;

            case 5:
                for (int i = 0; i <= this.introIndex; i++) {
                    renderSprite(graphics, spritePositions[i][0], spritePositions[i][1], this.sprites[i], spriteFrames[i]);
                }

                if (renderTextPrompt(graphics, 240 / 2, spritePositions[this.introIndex][1] + this.sprites[this.introIndex].getHeight(spriteFrames[this.introIndex]) + 5, introTexts[2], null)) {
                    this.introStep = 6;
                    this.introIndex += 1;
                }

                renderParticles(graphics);
                break;

            case 6:
                for (int i = 0; i < this.introIndex; i++) {
                    renderSprite(graphics, spritePositions[i][0], spritePositions[i][1], this.sprites[i], spriteFrames[i]);
                }

                if (renderSpriteFade(graphics, spritePositions[this.introIndex][0], spritePositions[this.introIndex][1], this.sprites[this.introIndex], spriteFrames[this.introIndex])) {
                    this.introStep = 7;
                }

                renderParticles(graphics);
                break;

            case 7:
                for (int i = 0; i <= this.introIndex; i++) {
                    renderSprite(graphics, spritePositions[i][0], spritePositions[i][1], this.sprites[i], spriteFrames[i]);
                }

                if (renderTextPrompt(graphics, 240 / 2, spritePositions[this.introIndex][1] + this.sprites[this.introIndex].getHeight(spriteFrames[this.introIndex]) + 5, introTexts[3], null)) {
                    this.introStep = 8;
                    this.introIndex += 1;
                }

                renderParticles(graphics);
                break;

            case 8:
                for (int i = 0; i < this.introIndex; i++) {
                    renderSprite(graphics, spritePositions[i][0], spritePositions[i][1], this.sprites[i], spriteFrames[i]);
                }

                if (renderSpriteFade(graphics, spritePositions[this.introIndex][0], spritePositions[this.introIndex][1], this.sprites[this.introIndex], spriteFrames[this.introIndex])) {
                    this.introStep = 9;
                }

                renderParticles(graphics);
                break;

            case 9:
                for (int i = 0; i <= this.introIndex; i++) {
                    renderSprite(graphics, spritePositions[i][0], spritePositions[i][1], this.sprites[i], spriteFrames[i]);
                }

                // Adds 20 per frame, so the fade reaches 100 after five frames and moves
                // introIndex to the last sprite, 4.
                this.screenFade += this.screenFadeStep;

                GameUtils.setFade(0, this.screenFade, 1);

                GameUtils.applyFade(graphics, 0, 0, 240, 320);

                renderParticles(graphics);

                if (this.screenFade >= 100) {
                    this.screenFade = 0;
                    this.introStep = 10;
                    this.introIndex += 1;
                }
                break;

            case 10:
                if (renderTextPrompt(graphics, 240 / 2, 140, introTexts[4], null)) {
                    this.introStep = 11;
                }

                renderParticles(graphics);
                break;

            case 11:
                if (renderTextPrompt(graphics, 240 / 2, 140, introTexts[5], null)) {
                    this.introStep = 12;
                }

                renderParticles(graphics);
                break;

            case 12:
                // From here on only sprite 4 is drawn; the earlier ones are no longer painted.
                if (renderSpriteFade(graphics, spritePositions[this.introIndex][0], spritePositions[this.introIndex][1], this.sprites[this.introIndex], spriteFrames[this.introIndex])) {
                    this.introStep = 13;
                }

                renderParticles(graphics);
                break;

            case 13:
                renderSprite(graphics, spritePositions[this.introIndex][0], spritePositions[this.introIndex][1], this.sprites[this.introIndex], spriteFrames[this.introIndex]);

                // Black fill from 15 pixels above snowY down to the bottom edge covers the area
                // below the rising snow line.
                Util.fillRect(graphics, 0, this.snowY - 15, 240, 320 - this.snowY, 0);

                if (renderSnow(graphics)) {
                    this.introStep = 14;
                }

                renderParticles(graphics);
                break;

            case 14:
                renderParticles(graphics);

                if (renderTextPrompt(graphics, 240 / 2, 140, introTexts[6], introTexts[7])) {
                    this.introStep = 15;
                }

                break;

            case 15:
                // No particles are drawn during the slide.
                if (renderSlide(graphics)) {
                    this.introStep = 16;
                }
                break;

            case 16:
                renderButtons(graphics);

                // The menu buttons are drawn under a white fade; when it ends, the intro resources
                // are released and the menu scene starts.
                if (fadeOut(graphics)) {
                    releaseResources();

                    this.scene = 3;
                }

                break;

        }

        // The skip label is drawn over every step.
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(16777215);
        graphics.drawString("Bỏ qua", 240 - 2, 318, 8 | 0x20);

        // The right soft key jumps to the menu at any step, unless the fade has just done so.
        if ((this.scene == 2) && GameCanvas.isRightSoftKey()) {
            releaseResources();
            this.scene = 3;
        }
    }

    private void renderBlank(Graphics graphics) {
    }

    /**
     * Each frame lets the owner continue loading, then advances and draws the bar; 50 frames take
     * it from 0 to 100.
     */
    private void renderProgress(Graphics graphics) {
        renderBackground(graphics);

        this.owner.updateLoading();

        drawProgressBar(graphics);
    }

    /**
     * At 100 the owner switches state, music 1 starts only when the first GameData value is above
     * 5, and the game starts; phase mirrors progress.
     */
    private void advanceProgress() {
        this.progress += 2;

        if (this.progress >= 100) {
            this.progress = 100;

            this.owner.setState(1);

            if (GameData.getInstance().getValues()[0] > 5) {
                Util.playMusic(1, -1);
            }

            this.owner.startGame();
            GameCanvas.clearKey();
        }
        this.phase = this.progress;
    }

    public void resetProgress() {
        this.progress = 0;
        this.phase = 0;
    }

    /**
     * Draws frame 37 centred at y 270 and fills frame 36 from 40 pixels in, clipped to progress
     * percent of its width: at 50 with a width of 80, only 40 pixels show.
     */
    private final void drawProgressBar(Graphics graphics) {
        int barWidth = GameUtils.uiSprites.getWidth(37);
        int targetX = (240 - barWidth) / 2;

        int targetY = 270;

        // Advancing before drawing means the first frame already shows 2.
        advanceProgress();

        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(16777215);

        GameUtils.uiSprites.draw(graphics, targetX, targetY, 37, 0);

        GameUtils.uiSprites.drawClipped(graphics, targetX + 40, targetY + 8, 36, 0, 0, targetX + 40, targetY + 8, GameUtils.uiSprites.getWidth(36) * this.progress / 100, GameUtils.uiSprites.getHeight(36));
    }

    /**
     * Exit screen: the left soft key goes to the promo page (28); the right soft key exits only
     * while exitConfirmed is true and otherwise returns to the menu.
     */
    private void renderConfirm(Graphics graphics) {
        Util.fillRect(graphics, 0, 0, 240, 320, 0);

        Util.drawOutlinedString(graphics, "Có hay không thoát ra ", 240 / 2, 320 / 2, 0x10 | 1, 16777215, 0);
        int labelY = 318;
        Util.drawOutlinedString(graphics, "OK", 2, labelY, 4 | 0x20, 16777215, 0);
        Util.drawOutlinedString(graphics, "KO", 240 - 2, labelY, 8 | 0x20, 16777215, 0);

        if (GameCanvas.isLeftSoftKey()) {
            setScene(28);

        } else if (GameCanvas.isRightSoftKey()) {
            if (exitConfirmed) {
                this.owner.setState(1);

                Util.exitApp();
            } else {
                setScene(3);
            }
        }

        GameCanvas.clearKey();
    }

    /**
     * The left soft key opens the read list so a saved slot can be loaded; the right soft key
     * returns to the menu.
     */
    private final void renderDefeatPrompt(Graphics graphics) {
        renderBackground(graphics);

        Util.drawOutlinedString(graphics, "Bạn đã chiến bại , có hay không học lấy tồn đương ? ", 240 / 2, 130, 0x10 | 1, 16777215, 10512401);
        int labelY = 320 - 3;

        Util.drawOutlinedString(graphics, "OK", 3, labelY, 0x20 | 4, 16777215, 10512401);
        Util.drawOutlinedString(graphics, "KO", 240 - 3, labelY, 0x20 | 8, 16777215, 10512401);

        if (GameCanvas.isLeftSoftKey()) {
            setScene(19);

            openReadMenu();
        }
        if (GameCanvas.isRightSoftKey()) {
            setScene(3);
        }

        GameCanvas.clearKey();
    }

    /**
     * A scene that forwards straight to the progress scene through enterProgress.
     */
    private void renderToProgress(Graphics graphics) {
        enterProgress();
    }

    private void renderSettings(Graphics graphics) {
        renderSettingsPage(graphics);

        handleSettings();
    }

    /**
     * Sound choice before the intro. The labels swap with the owner's soft-key mode, but the left
     * soft key always turns sound on and the right always turns it off. Either choice starts the
     * intro with music 0.
     */
    private void renderMusicPrompt(Graphics graphics) {
        clearScreen(graphics);

        Util.drawOutlinedString(graphics, "Có hay không mở âm nhạc", 240 / 2, 320 / 2, 1 | 0x10, 16777215, 0);

        graphics.setColor(16777215);
        graphics.drawString("Tắt thanh âm để đề cao tốc độ trò chơi", 240 / 2, 320 / 2 + 30, 1 | 0x10);

        int bottomY = 318;

        String accept;

        String reject;

        int textColor = 16777215;

        int shadowColor = 0;
        if (this.owner.getSoftKeyMode() == 0) {
            accept = "OK";
            reject = "KO";
        } else {
            accept = "KO";
            reject = "OK";
        }

        Util.drawOutlinedString(graphics, accept, 2, bottomY, 4 | 0x20, textColor, shadowColor);
        Util.drawOutlinedString(graphics, reject, 240 - 2, bottomY, 8 | 0x20, textColor, shadowColor);

        boolean stateChanged = false;

        if (GameCanvas.isLeftSoftKey()) {
            Util.setSoundOn(true);

            setMusicOn();
            stateChanged = true;
        } else if (GameCanvas.isRightSoftKey()) {
            Util.setSoundOn(false);

            setMusicOff();
            stateChanged = true;
        }

        // Checked after the soft keys because checkCheatCode clears the key.
        if (checkCheatCode()) {
            startValueEditor();
        }

        if (stateChanged) {
            GameCanvas.clearKey();

            setScene(2);
            Util.playMusic(0, -1);
        }
    }

    private final void renderBlankPage(Graphics graphics) {
    }

    /**
     * Scene 1, with page and progress reset.
     */
    public void enterLoading() {
        this.scene = 1;
        resetPage();
    }

    /**
     * Enters the progress scene (4) with progress reset; advanceProgress then starts the game.
     */
    public void enterProgress() {
        this.scene = 4;
        resetPage();
    }

    public void skipLogo() {
        enterLoading();
    }

    public void clearScreen(Graphics graphics) {
        Util.fillRect(graphics, 0, 0, 240, 320, 0);
    }

    /**
     * Use this rather than assigning scene when entering 9, 10 or 3: only this path loads the text
     * for 9 and 10 and restarts music for 3.
     */
    public final void setScene(int sceneId) {
        this.scene = sceneId;

        if (this.scene == 9) {
            loadHelpText();
        } else if (this.scene == 10) {
            loadInfoText();
        } else if (this.scene == 3) {
            Util.playMusic(0, -1);
        }

    }

    /**
     * Prepares the slot list in read mode with a single tab labelled from menuLabels[0]; the
     * caller sets the scene.
     */
    public void openReadMenu() {
        initLayout();

        this.saveMode = 0;

        resetList();

        this.slotLabels = new String[] { menuLabels[0] };
    }

    public void openSaveMenu() {
        initLayout();

        this.saveMode = 1;

        resetList();

        this.slotLabels = new String[] { menuLabels[1] };
    }

    /**
     * Draws the panel, the one tab from slotLabels and the three slot boxes.
     */
    public void renderSlots(Graphics graphics) {
        Panel.drawBackground(graphics, true);

        Panel.drawTabs(graphics, this.listX, this.titleY, this.slotLabels, 0);

        renderSlotList(graphics);
    }

    /**
     * The left soft key loads the selected slot when GameUtils.canLoad allows it and enters the
     * progress scene; otherwise the list stays open. The right soft key returns to the menu, and
     * key codes 4 and 8 move the selection.
     */
    public void handleSlots() {
        if (GameCanvas.isLeftSoftKey()) {
            if (GameUtils.canLoad(this.selectedSlot)) {
                GameUtils.loadSlot(this.selectedSlot);

                enterProgress();
            }
            GameCanvas.clearKey();

            return;
        }

        if (GameCanvas.isRightSoftKey()) {
            setScene(3);
            GameCanvas.clearKey();

            return;
        }

        int rawKey = GameCanvas.getKey();

        GameCanvas.clearKey();

        switch (rawKey) {
            case 4:
                moveSelectionUp();
                break;
            case 8:
                moveSelectionDown();
                break;

        }

    }

    /**
     * Each of the three boxes starts slotHeight + slotGap below the previous one; with
     * initLayout's values they begin at y 65, 140 and 215.
     */
    private void renderSlotList(Graphics graphics) {
        for (int i = 0; i < 3; i++) {
            int selectedCount = 0;

            Panel.drawBox(graphics, this.slotX, this.slotY + (this.slotHeight + this.slotGap) * i, this.slotWidth, this.slotHeight);
            graphics.setClip(0, 0, 240, 320);

            // A used slot shows a bar of slotValue against slotMaxValue, a number, and a portrait
            // for each set member flag, 25 pixels apart.
            if (GameUtils.slotUsed[i]) {
                GameUtils.drawBar(graphics, this.slotX + 13, this.slotY + i * (this.slotHeight + this.slotGap) + this.slotHeight - 12, GameUtils.slotValue[i], GameUtils.slotMaxValue[i], 45);

                GameUtils.drawNumber(graphics, GameUtils.uiSprites, this.slotX + this.slotWidth - 20, this.slotY + i * (this.slotHeight + this.slotGap) + this.slotHeight - 12, GameUtils.slotNumber[i], 45, false);

                GameUtils.uiSprites.draw(graphics, this.slotX + this.slotWidth - 15, this.slotY + i * (this.slotHeight + this.slotGap) + this.slotHeight - 12, 57, 0);

                for (int x = 0; x < GameUtils.slotMembers[i].length; x++) {
                    if (GameUtils.slotMembers[i][x]) {
                        Panel.drawMember(graphics, this.slotX + 20 + selectedCount * 25, this.slotY + i * (this.slotHeight + this.slotGap) + 1, x, false);

                        selectedCount++;
                    }
                    if (this.selectedSlot == i) {
                        graphics.setColor(16771200);
                    } else {
                        graphics.setColor(16777215);
                    }
                    graphics.drawString(MapData.names[GameUtils.slotMap[i]], 240 / 2, this.slotY + i * (this.slotHeight + this.slotGap) + 25, 0x10 | 1);
                }
            } else {
                // The selected slot is drawn in the highlight colour; others use white, or a
                // dimmer colour when empty.
                if (this.selectedSlot == i) {
                    graphics.setColor(16771200);
                } else {
                    graphics.setColor(8777673);
                }
                graphics.drawString("Không lưu trữ", 240 / 2, this.slotY + i * (this.slotHeight + this.slotGap) + this.slotHeight / 3, 1 | 0x10);
            }
        }
    }

    /**
     * Fixed layout for the slot screens; with these values rightX is 185 and buttonY is 115.
     */
    private void initLayout() {
        this.listX = 60;
        this.titleY = 35;
        this.slotX = 50;
        this.slotY = 65;

        this.slotGap = 10;
        this.slotWidth = 140;
        this.slotHeight = 65;

        this.rightX = 240 - this.slotX - 5;

        this.buttonY = this.slotY + this.slotHeight - 15;

        this.labelWidth = this.slotX + 25 + Util.charWidth * 2;

        this.gapX = (240 - this.slotX - this.labelWidth) / 4;
    }

    public void resetList() {
        Panel.reset();
    }

    /**
     * Wraps from 0 to 2.
     */
    public void moveSelectionUp() {
        this.selectedSlot -= 1;
        if (this.selectedSlot < 0) {
            this.selectedSlot = 2;
        }
    }

    public void moveSelectionDown() {
        this.selectedSlot += 1;
        if (this.selectedSlot > 2) {
            this.selectedSlot = 0;
        }
    }

    public int getSelectedIndex() {
        return this.selectedSlot;
    }

    /**
     * Places the two toggles at x 80 and 160, y 150, and starts the choice from the current sound
     * state.
     */
    public void enterSettings() {
        this.titleY = 45;

        this.toggleX = 80;
        this.toggleGap = 80;
        this.toggleY = 150;

        if (Util.isSoundOn()) {
            setMusicOn();
        } else {
            setMusicOff();
        }

        Panel.reset();
    }

    /**
     * Draws both toggle frames and a marker 3 pixels inside the one matching musicOn, with labels
     * 20 pixels to their left.
     */
    public void renderSettingsPage(Graphics graphics) {
        Panel.drawBackground(graphics, true);

        Panel.drawTitle(graphics, this.titleY, menuLabels[2]);

        GameUtils.iconSprites.draw(graphics, this.toggleX, this.toggleY, 7, 0);
        GameUtils.iconSprites.draw(graphics, this.toggleX + this.toggleGap, this.toggleY, 7, 0);

        if (this.musicOn) {
            GameUtils.iconSprites.draw(graphics, this.toggleX + 3, this.toggleY + 3, 4, 0);
        } else {
            GameUtils.iconSprites.draw(graphics, this.toggleX + this.toggleGap + 3, this.toggleY + 3, 4, 0);
        }

        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(16777215);

        graphics.drawString("Mở ", this.toggleX - 20, this.toggleY, 0x10 | 4);
        graphics.drawString("Đóng ", this.toggleX + this.toggleGap - 20, this.toggleY, 0x10 | 4);
    }

    /**
     * The left soft key applies the choice and returns to the menu; the right returns without
     * applying. Keys are read after the scene change, so a direction key on the same frame only
     * changes musicOn.
     */
    public void handleSettings() {
        if (GameCanvas.isLeftSoftKey()) {
            applyMusic(0);
            setScene(3);
        }
        if (GameCanvas.isRightSoftKey()) {
            setScene(3);
        }

        switch (GameCanvas.getKey()) {
            case 1:
                setMusicOn();
                break;
            case 2:
                setMusicOff();
                break;
        }

        GameCanvas.clearKey();
    }

    public void setMusicOn() {
        this.musicOn = true;
    }

    public void setMusicOff() {
        this.musicOn = false;
    }

    /**
     * Toggles sound only when it differs from musicOn; turning it on also calls Util.startMusic
     * with the argument as its first parameter.
     */
    public void applyMusic(int volume) {
        if (this.musicOn) {
            if (!Util.isSoundOn()) {
                Util.toggleSound();

                Util.startMusic(volume, -1);
            }

        } else if (Util.isSoundOn()) {
            Util.toggleSound();
        }

    }

    public static boolean isEditorUsed() {
        return editorUsed;
    }

    /**
     * Builds all intro state: sprite positions, story lines, fade and pulse counters, five
     * sprites, images and the snow animation. It must run before renderIntro, and releaseResources
     * undoes most of it.
     */
    private void initStory() {
        int cx = 120;
        int topY = 10;
        // With cx 120 and topY 10 the positions are (120,10), (20,40), (100,100), (-30,120) and
        // (20,30).
        spritePositions = new int[][] { { cx, topY }, { cx - 100, topY + 30 }, { cx - 20, topY + 90 }, { cx - 150, topY + 110 }, { cx - 100, topY + 20 } };

        this.scrollY = 0;
        this.scrollSpeed = 2;
        this.storyLines = new String[] { "chế mới chi sơ , ", "thế gian hỗn độn , ", "trời cao phái Nữ Oa hạ giới tạo người chế sinh . ", "không ngờ Nữ Oa cấp công tâm thiết , khiến cho liễu ", "con xức nê thành người , nhưng cũng đem hỗn độn ", "trong đích các loại dục niệm cùng nhau phong vào ", "thân thể con người . ích kỷ cùng tham lam dục niệm ", "rốt cục dựng dục xuất dục niệm chi thú , di ", "hại người đang lúc . tam giới chi loạn ,", "至此展开······" };

        this.storyProgress = 0;
        this.storyStep = 20;

        this.pulseStep = -20;
        this.pulseCount = 15;
        this.pulseValue = 100;

        this.fadeAlpha = 0;
        this.fadeAlphaStep = 40;
        this.fadeCount = 15;

        this.sprites = new SpriteSet[5];
        for (int i = 0; i < 5; i++) {
            this.sprites[i] = SpriteSet.load(spriteIds[i]);
        }

        this.screenFadeStep = 20;
        this.screenFade = 0;

        try {
            this.slideImage = Image.createImage("/res/other.png");
            this.frameImage = Image.createImage("/res/other1.png");
            snowSmallImage = Image.createImage("/res/snowSmall.png");
            snowMidImage = Image.createImage("/res/snowMid.png");
            snowBigImage = Image.createImage("/res/snowBig.png");
            this.snowAnim = Animation.load("/res/ani.bin", 86, 2);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.slideRight = 240 / 2;
        this.slideX = 240 / 2;
        this.slideStep = 40;
        this.arrowGap = 100;
        this.arrowY = 240 + 6;
        this.fadeOut = 100;
        this.fadeOutStep = -10;
        this.snowY = 320;
        this.snowSpeed = 30;
        this.snowFrame = 0;
    }

    /**
     * spawnTimer is tested before it is decremented. Starting at 0, the first particle appears on
     * the second call; after each reset to 20 the next appears 22 calls later, until all 20 slots
     * are used.
     */
    private void spawnParticle() {
        if (this.spawnTimer-- < 0) {
            if (this.particleCount < 20) {
                this.spawnTimer = 20;

                this.particles[this.particleCount++] = new Snowflake();
            }
        }
    }

    /**
     * Spawns at most one particle, then draws every filled slot with the full screen as clip.
     */
    private void renderParticles(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);

        spawnParticle();

        for (int i = 0; i < 20; i++) {
            if (this.particles[i] != null) {
                this.particles[i].draw(graphics);
            }
        }
    }

    // Reveals the story lines by growing the clip height, then fades out.
    private boolean renderStory(Graphics graphics, int color) {
        // Lines start where an 11-character line would be centred, and the whole block of lines is
        // centred vertically.
        int maxChars = 11;
        int lineH = Util.lineHeight + 2;

        int startX = (240 - maxChars * Util.charWidth) / 2;
        int topY = (320 - this.storyLines.length * lineH) / 2;

        // The clip starts at the top of the block and grows scrollSpeed pixels per frame,
        // revealing the lines from top to bottom.
        graphics.setClip(0, topY, 240, this.scrollY);
        graphics.setColor(color);

        this.scrollY += this.scrollSpeed;

        for (int i = 0; i < this.storyLines.length; i++) {
            graphics.drawString(this.storyLines[i], startX, topY + i * lineH, 0x10 | 4);
        }

        // Once the whole block is revealed, the fade level rises by 20 per frame and the method
        // returns true on the fifth frame, at 100.
        if (this.scrollY > this.storyLines.length * lineH) {
            this.storyProgress += this.storyStep;

            Util.setFade(0, this.storyProgress);
            Util.applyFade(graphics, 0, 0, 240, 320);

            if (this.storyProgress >= 100) {
                this.storyProgress = 0;
                return true;
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * Fades one caption, or two 40 pixels apart, through GameUtils over their text bands. The
     * level starts at 100, drops 20 per frame to 0, holds there while pulseCount counts down, then
     * climbs back and returns true on reaching 100. The first hold counts down from 15; later
     * prompts count down from 20, so they hold about five frames longer.
     */
    private boolean renderTextPrompt(Graphics graphics, int x, int y, String text1, String text2) {
        GameUtils.setFade(0, this.pulseValue, 1);

        this.pulseValue += this.pulseStep;

        Util.drawOutlinedString(graphics, text1, x, y, 1 | 0x10, 8993280, 16766103);

        GameUtils.applyFade(graphics, 0, y - 2, 240, Util.lineHeight + 6);

        if (text2 != null) {
            Util.drawOutlinedString(graphics, text2, x, y + 40, 1 | 0x10, 8993280, 16766103);

            GameUtils.applyFade(graphics, 0, y + 40 - 2, 240, Util.lineHeight + 6);
        }

        if (this.pulseValue < 0) {
            this.pulseValue = 0;
            this.pulseCount -= 1;
        }

        if (this.pulseCount < 0) {
            this.pulseStep = -this.pulseStep;
            this.pulseCount = 20;
        }

        if ((this.pulseStep > 0) && (this.pulseValue >= 100)) {
            this.pulseStep = -20;
            this.pulseValue = 100;

            return true;
        } else {
            return false;
        }
    }

    /**
     * Raises alpha by 40 per frame, clamped at 255 from the seventh frame, and draws frameImage
     * under the sprite. It returns true once fadeCount drops below 0, then resets alpha to 0 and
     * the hold to 20 frames for the next sprite.
     */
    private boolean renderSpriteFade(Graphics graphics, int x, int y, SpriteSet sprite, int frame) {
        this.fadeAlpha += this.fadeAlphaStep;
        if (this.fadeAlpha > 255) {
            this.fadeAlpha = 255;
            this.fadeCount -= 1;
        }

        graphics.setClip(0, 0, 240, 320);

        sprite.drawAlpha(graphics, x, y, frame, 0, 0, 0, 0, this.fadeAlpha);

        graphics.drawImage(this.frameImage, x, y + sprite.getHeight(frame), 0x20 | 4);

        if (this.fadeCount < 0) {
            this.fadeAlpha = 0;
            this.fadeCount = 20;

            return true;
        } else {
            return false;
        }
    }

    /**
     * Full-alpha draw, with frameImage anchored BOTTOM|LEFT at the sprite's bottom edge as in
     * renderSpriteFade.
     */
    private void renderSprite(Graphics graphics, int x, int y, SpriteSet sprite, int frame) {
        sprite.draw(graphics, x, y, frame, 0);

        graphics.drawImage(this.frameImage, x, y + sprite.getHeight(frame), 0x20 | 4);
    }

    /**
     * Opens from the centre: the image at slideX and a copy rotated 180 degrees
     * (Sprite.TRANS_ROT180) ending at slideRight move apart 40 pixels per frame, with white
     * between them. slideRight goes 160, 200, 240, 280, so it returns true on the fourth frame and
     * resets both edges to 120.
     */
    private boolean renderSlide(Graphics graphics) {
        Util.fillRect(graphics, this.slideX + this.slideImage.getWidth(), 0, this.slideRight - this.slideX - this.slideImage.getWidth() * 2, 320, 16777215);

        graphics.setClip(0, 0, 240, 320);

        graphics.drawImage(this.slideImage, this.slideX, 0, 4 | 0x10);

        graphics.drawRegion(this.slideImage, 0, 0, this.slideImage.getWidth(), this.slideImage.getHeight(), Sprite.TRANS_ROT180, this.slideRight - this.slideImage.getWidth(), 0, 4 | 0x10);

        this.slideX -= this.slideStep;
        this.slideRight += this.slideStep;

        if (this.slideRight > 240) {
            this.slideX = 240 / 2;
            this.slideRight = 240 / 2;

            return true;
        } else {
            return false;
        }
    }

    /**
     * Draws the snow animation at three x positions, raises it 30 pixels per frame and cycles its
     * frames; starting from 320 it passes below 20 after 11 frames.
     */
    private boolean renderSnow(Graphics graphics) {
        this.snowAnim.draw(graphics, 63, this.snowY, 0, this.snowFrame, 0);

        this.snowAnim.draw(graphics, 126, this.snowY, 0, this.snowFrame, 0);

        this.snowAnim.draw(graphics, 189, this.snowY, 0, this.snowFrame, 0);

        this.snowY -= this.snowSpeed;
        this.snowFrame += 1;
        if (this.snowFrame >= this.snowAnim.getFrameCount(0)) {
            this.snowFrame = 0;
        }

        if (this.snowY < 20) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Drops the intro images, sprites, particles and text arrays and releases the snow animation
     * when the intro ends or is skipped.
     */
    private void releaseResources() {
        snowBigImage = null;
        snowMidImage = null;
        snowSmallImage = null;

        introTexts = null;
        this.storyLines = null;
        spriteFrames = null;
        spriteIds = null;
        spritePositions = null;

        this.slideImage = null;
        this.particles = null;
        this.sprites = null;

        this.frameImage = null;

        this.snowAnim.release();
        this.snowAnim = null;
    }

    /**
     * White fade from 100 down by 10 per frame; it returns true on the eleventh frame, when the
     * level falls below 0, and resets to 100.
     */
    private boolean fadeOut(Graphics graphics) {
        Util.setFade(16777215, this.fadeOut);

        Util.applyFade(graphics, 0, 0, 240, 320);

        this.fadeOut += this.fadeOutStep;

        if (this.fadeOut < 0) {
            this.fadeOut = 100;
            return true;
        }

        return false;
    }

    /**
     * Draws the background and a button made of frame 2 plus the same frame with the top bit set,
     * meeting at the centre. The label frame for the current cursor is then drawn centred, 8
     * pixels lower.
     */
    private void renderButtons(Graphics graphics) {
        int labelOffset = 8;

        renderBackground(graphics);

        int baseX = 240 / 2 - this.buttonSprites.getWidth(2);
        int baseY = 240;

        this.buttonSprites.draw(graphics, baseX, baseY, 2, 0);
        this.buttonSprites.draw(graphics, baseX + this.buttonSprites.getWidth(2) * 2, baseY, 2 | 0x80000000, 0);
        baseX = (240 - this.buttonSprites.getWidth(labelFrames[this.cursor])) / 2;

        baseY += labelOffset;

        this.buttonSprites.draw(graphics, baseX, baseY, labelFrames[this.cursor], 0);
    }

    public void renderBackground(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);

        graphics.drawImage(this.backgroundImage, 0, 0, 0x10 | 4);
    }

    /**
     * Draws frame 10 on each side, or 11 on the side whose key code (1 or 2) is current; the two
     * arrows sit xGap apart around the centre.
     */
    private void renderArrows(Graphics graphics, int xGap, int cy) {
        int centerX = 240 / 2;

        int leftArrow = 10;
        int rightArrow = 10;
        if (GameCanvas.getKey() == 1) {
            leftArrow = 11;
        } else if (GameCanvas.getKey() == 2) {
            rightArrow = 11;
        }
        this.buttonSprites.draw(graphics, centerX - xGap / 2 - this.buttonSprites.getWidth(leftArrow), cy, leftArrow, 0);
        this.buttonSprites.draw(graphics, centerX + xGap / 2 + this.buttonSprites.getWidth(leftArrow), cy, rightArrow | 0x80000000, 0);
    }

    /**
     * Drops the dialog so renderMenu handles keys again.
     */
    public void clearDialog() {
        this.dialog = null;
    }

    /**
     * ConfirmDialog callback: only menu entry 0 reacts. Result 0 opens the read list; any other
     * result resets data and enters the progress scene.
     */
    public void onDialogResult(int result) {
        this.dialog = null;
        switch (this.cursor) {
            case 0:
                if (result == 0) {
                    this.scene = 19;

                    Panel.reset();

                    openReadMenu();
                } else {
                    startNewGame();
                }
                break;
        }
    }

    /**
     * Step 0 creates the LogoScreen once with the platform flag, this listener, the screen size
     * and the MIDlet. Step 1 paints it over black until it reports finished, then moves to scene
     * 0.
     */
    public final void renderSplash(Graphics graphics) {
        switch (this.logoStep) {
            case 0:
                int platformFlag = Util.getPlatformFlag();

                this.logoView = LogoScreen.create(3, this, platformFlag, 240, 320, GameCanvas.midlet);

                this.logoStep += 1;
                break;
            case 1:
                Util.fillRect(graphics, 0, 0, 240, 320, 0);

                this.logoView.paint(graphics);

                if (this.logoView.isFinished()) {
                    finishSplash();
                    this.logoView = null;
                }
                break;
        }
    }

    /**
     * Resets phase before entering scene 0 because renderLogo reads it.
     */
    public final void finishSplash() {
        this.phase = 0;
        this.scene = 0;
    }

    /**
     * Converts key 262144 to 65536 and 524288 to 131072; any other key gives 0.
     */
    public int mapKeyToFlag() {
        switch (GameCanvas.getKey()) {
            case 262144:
                return 65536;
            case 524288:
                return 131072;
        }
        return 0;
    }

    public void openPromoUrl() {
        openUrl("http://games.portal.example/go/game", true);
    }

    /**
     * MIDlet.platformRequest returns true when the MIDlet must exit before the request can be
     * served. With finishAfter true the owner always exits after the request; with false it never
     * exits here. Any exception is swallowed without exiting.
     */
    public void openUrl(String url, boolean finishAfter) {
        try {
            if (GameCanvas.midlet.platformRequest(url)) {
                if (!finishAfter) {
                    return;
                }
            }
            if (finishAfter) {
                this.owner.exit();
            }
        } catch (Exception e) {
            return;
        }

    }

    /**
     * Requests the URL and exits through openPromoUrl.
     */
    public void renderPromoRedirect(Graphics graphics) {
        openPromoUrl();
    }

    /**
     * Promo page: loads its image once, centres it, and draws the promo lines and soft-key labels.
     * Either soft key exits; the left one requests the URL first.
     */
    public void renderPromo(Graphics graphics) {
        Util.fillRect(graphics, 0, 0, 240, 320, 0);

        if (this.promoImage == null) {
            try {
                this.promoImage = ResourceLoader.loadImage("/res/logoPng.bin", 14);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Subtraction binds tighter than >>, so each coordinate is (screen size - image size)
        // halved, which centres the image.
        graphics.drawImage(this.promoImage, 240 - this.promoImage.getWidth() >> 1, 320 - this.promoImage.getHeight() >> 1, 0);

        for (int i = 0; i < promoLines.length; i++) {
            Util.drawOutlinedString(graphics, promoLines[i], 240 / 2, 130 + i * (Util.lineHeight + 2), 1 | 0x10, 16777215, 0);
        }

        int bottomY = 320 - 8;

        int textColor = 0;

        int shadowColor = 16771377;

        String accept = promoButtons[0];
        String reject = promoButtons[1];
        Util.drawOutlinedString(graphics, accept, 10, bottomY, 4 | 0x20, textColor, shadowColor);
        Util.drawOutlinedString(graphics, reject, 240 - 10, bottomY, 8 | 0x20, textColor, shadowColor);

        boolean acted = false;
        if (GameCanvas.isLeftSoftKey()) {
            openUrl("http://games.portal.example/go/game", false);

            acted = true;
        } else if (GameCanvas.isRightSoftKey()) {
            acted = true;
        }

        if (acted) {
            this.owner.exit();
        }
    }
}
