/*
 * Runs a game on its own thread. The constructor starts run(), which waits until onShow() allows
 * it and then loops: it checks for resizes and pause requests, times the frame, reads keys, runs
 * queued tasks and the subclass's updateGame(), and paints through paintGame() inside a centered
 * view. Key events from the UI thread fill a per-frame key buffer, and swapKeyState() hands that
 * buffer to the game under keyLock. setGameState() passes pause and resume requests through
 * pendingState, guarded by the gameThread monitor. A persisted record with id -7 collects text
 * entries, such as crash reports from reportCrash(), and is shown as a scrollable screen on the
 * first frame when it holds data.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Vector;

/**
 * Subclasses supply updateGame() and paintGame(), which run on the game thread once per frame.
 */
public abstract class GameEngine extends BufferedCanvas implements Runnable
{
    /**
     * Set by the constructor and cleared when run() ends in the over state.
     */
    public static GameEngine instance;

    /**
     * Also the monitor that setGameState(), handlePauseState() and waitForExit() lock around
     * pendingState.
     */
    public static Thread gameThread;

    // Game states
    private static final int STATE_OVER = 4;
    private static final int STATE_ACTIVE = 3;
    private static final int STATE_SUSPENDED = 2;
    private static final int STATE_STARTED = 1;
    private static final int STATE_NOKIA = 0;

    /**
     * Read by the game thread on every loop pass and written from other paths such as
     * shutdownGame(). STATE_OVER makes setGameState() ignore all later requests and ends the loop.
     */
    private volatile static byte gameState;

    /**
     * Set by onShow(); run() sleeps in 50 ms steps until it is true.
     */
    private static volatile boolean startRequested;

    /**
     * Each read method advances inputPos past what it consumed, so callers set inputBuffer and
     * inputPos before a sequence of reads; there is no check beyond the array's own bounds.
     */
    public static byte[] inputBuffer;
    /**
     * Each write method advances outputPos, so callers allocate outputBuffer large enough for
     * everything they write.
     */
    public static byte[] outputBuffer;

    public static int inputPos;

    public static int outputPos;

    /**
     * Built on the first updateCrc() call.
     */
    private static int[] crcTable;

    // Screen dimensions
    private static int screenWidth;
    private static int screenHeight;

    private static final Font font = Font.get(0, 0, 8);

    /**
     * Maps key slots 1 to 63 to the key code that sets them. Unset slots hold 0, which
     * setKeyState() ignores. One code can feed several slots: code -8 feeds slots 4 and 7.
     */
    private static final int[] keyMap = new int[64];

    private static int[] pressedKeys;

    /**
     * True while the stored-text screen covers the game. While it is, processInput() consumes the
     * keys and updateGame() is skipped.
     */
    private boolean menuActive;

    /**
     * Per-slot key bytes. Bits 0-5 count presses in a frame (capped at 63), bit 6 (64) means held,
     * and bit 7 (128) marks a release. keysCurrent is what the game reads this frame; keysPrevious
     * collects key events until swapKeyState() swaps the two arrays.
     */
    private byte[] keysCurrent = new byte[64];
    private byte[] keysPrevious = new byte[64];

    /**
     * 1 means not yet computed. computeKeyMask() never sets bit 0, so 1 can't be a real mask.
     */
    private int cachedPressedMask = 1;
    private int cachedHeldMask = 1;

    private boolean keysChanged;

    /**
     * Makes the next paintHelp() reread the stored text and rewrap it, since wrapping needs the
     * Graphics font.
     */
    private boolean needsTextReload;

    private String helpText;

    /**
     * Pairs of (start, length) into helpText, one pair per wrapped line, plus one trailing (0, 0)
     * pair.
     */
    private short[] lineOffsets;

    /**
     * First line shown. paintHelp() sets atLastLine once the final pair is on screen, which stops
     * further scrolling down.
     */
    private int scrollIndex;

    private boolean atLastLine;

    private int lineHeight;

    // Text resources
    private byte[] textBytes;
    /**
     * textOffsets holds count+1 byte offsets into textBytes, so string n spans offsets n to n+1.
     * When textStrings is set, getText() uses it instead.
     */
    private char[] textOffsets;
    private String[] textStrings;

    // Frame timing
    public int frameTime = 10;
    /**
     * When set, the next updateFrameTiming() skips measuring, so a pause or state change isn't
     * counted as one long frame.
     */
    private boolean skipFrameTiming;
    /**
     * Accumulated milliseconds by which frames ran faster than minFrameTime, kept within -500 to
     * 500. Once past 40, part of it is slept off.
     */
    private int frameDebt;
    private long lastFrameTime;

    private int minFrameTime = 10;
    private int maxFrameTime = 100;
    /**
     * Requested limits, which clampFrameLimits() orders and bounds into minFrameTime and
     * maxFrameTime.
     */
    private int targetMinFrame = minFrameTime;
    private int targetMaxFrame = maxFrameTime;

    /**
     * Set by onHide() and consumed by checkResize() on the game thread.
     */
    private boolean needsResize;

    // View dimensions
    private int requestedWidth = -1;
    private int requestedHeight = -1;
    public int viewWidth;
    public int viewHeight;
    /**
     * Top-left corner of the view inside the screen, which centers the view; paintGameView()
     * translates the Graphics origin by this.
     */
    public int viewOffsetX;
    public int viewOffsetY;

    /**
     * Copied from repaintRequested once per painted frame. True means paint everything, including
     * the side bars and the text screen.
     */
    public volatile boolean needsPaint;
    private volatile boolean repaintRequested;

    /**
     * Time of the last setGameState() request for 1 or 2. A resume waits until 750 ms have passed
     * since this time.
     */
    private volatile long lastEventTime;

    // Worker
    public Worker worker;
    /**
     * FIFO of Runnables drained by runPendingTasks() under the task lock. hasPendingTasks lets a
     * frame skip locking when there is nothing queued.
     */
    private Vector pendingTasks;
    private volatile boolean hasPendingTasks;

    private volatile boolean hasPendingData;
    private volatile byte[] pendingData;
    private Object taskLock;

    /**
     * Set when handlePauseState() enters the paused state, so one more frame is painted even
     * though the game is paused or hidden.
     */
    private boolean forcePaint;

    private Object keyLock = new Object();

    /**
     * -1 means no request; 1 and 2 are pause and resume requests. setGameState() writes them and
     * handlePauseState() consumes them under the gameThread monitor.
     */
    private volatile int pendingState = -1;
    /**
     * 1 means paused, so frames are skipped, and 2 means running.
     */
    private int currentState = 2;
    private boolean finished;

    public boolean finishRequested;

    private boolean firstRun = true;

    public AppBase midlet;

    /**
     * Slots 16 to 25 take the digit key codes 48 to 57 ('0' to '9'). Slot 3 gets 35 ('#') and slot
     * 10 gets 42 ('*'), the two keys named in the text screen's hints.
     */
    static
    {
        keyMap[1] = -1;
        keyMap[2] = -3;
        keyMap[3] = 35;
        keyMap[4] = -8;
        keyMap[5] = -4;
        keyMap[6] = -2;
        keyMap[7] = -8;
        keyMap[8] = -5;
        keyMap[9] = -10;
        keyMap[10] = 42;
        keyMap[11] = -16;
        keyMap[12] = -17;
        keyMap[13] = -13;
        keyMap[14] = -14;
        keyMap[15] = -9;
        int i;
        for(i = 0 ; i < 10 ; i++)
            keyMap[i + 16] = i + 48;

        keyMap[26] = -11;
        keyMap[27] = -6;
        keyMap[29] = -7;
        keyMap[30] = -24;
        keyMap[31] = -25;
        keyMap[32] = -26;
        keyMap[33] = -27;
        keyMap[34] = -28;
        keyMap[35] = -23;
        keyMap[36] = -20;
        keyMap[37] = -21;
        keyMap[39] = -22;
        keyMap[40] = -15;
    }

    /**
     * The thread starts before the screen size is read, but run() does nothing until onShow() sets
     * startRequested.
     */
    public GameEngine(AppBase midlet)
    {
        super(false);
        DisplayCanvas.quitIf(true);
        instance = this;
        this.midlet = midlet;

        gameState = STATE_NOKIA;
        startRequested = false;
        gameThread = new Thread(this);
        gameThread.start();
        clampFrameLimits();
        refreshSize();
    }

    /**
     * Wraps helpText to the screen width minus 7 pixels, which keeps the text left of the
     * scrollbar that paintHelp() draws. It works in two passes: the first only counts pairs to
     * size lineOffsets, the second fills them. A line ends at a newline, or at the last space
     * before the width runs out, and that separator is skipped. Example: "ab cd" with room for
     * four characters stops measuring at index 4; the last space is at 2, so the lines are (0,2)
     * and (3,2).
     */
    private void buildHelpLines(Graphics g)
    {
        repaintRequested = true;
        Font f = font;
        g.setFont(f);
        lineOffsets = null;
        final int l = helpText.length();
        final int k = (getScreenWidth() - 1 - 1) - 5;
        // First pass counts the lines, second pass fills the offsets
        for(int m = 0 ; m < 2 ; m++)
        {
            int j = 0;
            boolean skipBreak;
            int lineEnd;
            // skipBreak moves i past the newline or space that ended the previous line.
            for(int i = 0 ; i < l ; i = lineEnd + (skipBreak ? 1 : 0))
            {
                int end = i;
                int width = 0;
                // Measure how many characters fit on the line, stopping at a newline
                while(true)
                {
                    if(width > k || end >= l)
                    {
                        skipBreak = false;
                        break;
                    }
                    char c = helpText.charAt(end);
                    if(c == '\n')
                    {
                        skipBreak = true;
                        break;
                    }
                    int charWidth = f.charWidth(c);
                    if(width + charWidth > k)
                    {
                        skipBreak = false;
                        break;
                    }
                    width += charWidth;
                    end++;
                }

                // Break after the last space when the line was cut inside a word
                if(!skipBreak && (lineEnd = helpText.lastIndexOf(32, end)) != -1 && lineEnd > i && lineEnd < end)
                    skipBreak = true;
                else
                    lineEnd = end;
                // In the counting pass lineOffsets is null, so only j advances.
                if(lineOffsets != null)
                {
                    lineOffsets[j] = (short)i;
                    lineOffsets[j + 1] = (short)(lineEnd - i);
                }
                j += 2;
            }
            if(m == 0)
            {
                // The two spare entries leave a (0, 0) pair after the last line, so the array is
                // never empty and paintHelp() can divide by its pair count.
                lineOffsets = new short[j + 2];
            }
        }
        scrollIndex = 0;
        atLastLine = false;
        lineHeight = f.getHeight();
    }

    /**
     * A null Graphics only asks for another repaint. The text screen paints first; while it is up,
     * paintHelp() returns false and the game isn't drawn. When the view is smaller than the
     * screen, a full repaint also fills the margins. The origin then moves to the view corner and
     * the clip is set to the view, so paintGame() draws in view coordinates.
     */
    private void paintGameView(Graphics g)
    {
        if(g == null)
        {
            repaintRequested = true;
        } else
        {
            if(!paintHelp(g))
                return;
            if(screenWidth != viewWidth || screenHeight != viewHeight)
            {
                if(needsPaint)
                {
                    // The bottom strip takes the larger half of an odd gap. Example: a screen 241
                    // high with a view 200 high gives viewOffsetY 20 at the top and 21 at the
                    // bottom.
                    int j2 = (screenHeight - viewHeight + 1) >>> 1;
                    g.setColor(-16777216);
                    if(j2 > 0)
                    {
                        if(viewOffsetY > 0)
                            g.fillRect(0, 0, screenWidth, viewOffsetY);
                        g.fillRect(0, screenHeight - j2, screenWidth, j2);
                    }
                    j2 = (screenWidth - viewWidth + 1) >>> 1;
                    if(j2 > 0)
                    {
                        if(viewOffsetX > 0)
                            g.fillRect(0, viewOffsetY, viewOffsetX, viewHeight);
                        g.fillRect(screenWidth - j2, viewOffsetY, j2, viewHeight);
                    }
                }
                g.translate(viewOffsetX, viewOffsetY);
            }
            setClipRegion(g);
            // A crash while painting is reported here, which shows the error box and shuts the
            // game down.
            try
            {
                paintGame(g);
            }
            catch(Throwable throwable)
            {
                reportCrash(throwable, "paintGameView()");
            }
            return;
        }
    }

    /**
     * Takes and returns the running CRC without inverting it, so calls can be chained over
     * consecutive chunks. The caller starts from its own seed and complements the final value, as
     * appendCrc() does.
     */
    public static int updateCrc(int crc, byte data[], int offset, int length)
    {
        if(crcTable == null)
        {
            crcTable = new int[256];
            // the standard CRC-32 table (reflected polynomial 0xEDB88320), as PNG chunks use
            for(int i = 0; i < 256; i++)
            {
                int c = i;
                for(int k = 0; k < 8; k++)
                    c = (c & 1) != 0 ? 0xEDB88320 ^ c >>> 1 : c >>> 1;
                crcTable[i] = c;
            }

        }
        for(int i = 0; i < length; i++)
            crc = crc >>> 8 ^ crcTable[(data[offset + i] ^ crc) & 255];

        return crc;
    }

    public static GameImage createImage(int rgb[], int width, int height, boolean processAlpha)
    {
        return GameImage.createRGBImage(rgb, width, height, processAlpha);
    }

    /**
     * Forwarded as event type 1 only while PointerEvents is enabled; release and drag use types 3
     * and 2.
     */
    public static void logPointerPressed(int x, int y, int val, long time)
    {
        if(PointerEvents.isEnabled())
            PointerEvents.dispatch((byte)0, x, y, (byte)1, time);
    }

    public static void fillRectangle(Graphics graphics, int x, int y, int width, int height)
    {
        graphics.fillRect(x, y, width, height);
    }

    public static void fillRoundedRectangle(Graphics graphics, int x, int y, int width, int height, int arcX, int arcY)
    {
        graphics.fillRoundRect(x, y, width, height, arcX, arcY);
    }

    /**
     * Converts the anchor to a top-left point and draws with anchor 20. If bit 2 is set, y moves
     * up by half the height; otherwise bit 32 moves it up by the full height. Likewise bit 1 moves
     * x left by half the width; otherwise bit 8 moves it by the full width. Example: anchor 3 on a
     * 10x6 image at (50,50) draws at (45,47).
     */
    public static void drawImageAnchored(Graphics graphics, GameImage image, int imageX, int imageY, int anchor)
    {
        int imageY1 = imageY;
        if((anchor & 34) != 0)
            imageY1 = imageY - (image.getHeight() >> ((anchor & 2) >> 1));
        int imageX1 = imageX;
        if((anchor & 9) != 0)
            imageX1 = imageX - (image.getWidth() >> (anchor & 1));
        graphics.drawImage(image, imageX1, imageY1, 20);
    }

    public static void appendInt(StringBuffer stringBuffer, int value)
    {
        appendIntPadded(stringBuffer, value, 0);
    }

    public static void appendIntPadded(StringBuffer buffer, int value, int minDigits)
    {
        insertIntAt(buffer, value, minDigits, buffer.length());
    }

    /**
     * Each digit is inserted at the same offset, last digit first, so every new digit lands in
     * front of the previous one. minDigits pads with leading zeros after the sign. Example: value
     * -7 with minDigits 3 gives "-007". Values of 65536 and up go through StringBuffer.insert
     * without padding.
     */
    public static void insertIntAt(StringBuffer buffer, int value, int minDigits, int offset)
    {
        if(value < 0)
        {
            buffer.insert(offset, '-');
            offset++;
            value = -value;
        }
        if(value < 65536)
        {
            // For values up to 65535 the product exceeds Integer.MAX_VALUE but stays below 2^32,
            // and the unsigned shift keeps the quotient correct.
            do
            {
                // value * 52429 >>> 19 divides by 10 for small values
                int div = (value * 52429) >>> 19;
                // Subtracting div*8 and div*2 leaves the last digit, and adding 48 turns it into a
                // character from '0' to '9'.
                buffer.insert(offset, (char)((value - (div << 3) - (div << 1)) + 48));
                value = div;
            } while(--minDigits > 0 || value != 0);
        } else
        {
            buffer.insert(offset, value);
        }
    }

    public static void setGameThread(Thread value)
    {
        gameThread = value;
    }

    /**
     * Always throws, so code after a call never runs. A null throwable gives just the context as
     * the message; otherwise the message holds the context and the throwable text on separate
     * lines.
     */
    public static void rethrowWithContext(Throwable throwable, String context)
    {
        if(throwable == null)
        {
            throw new RuntimeException(context);
        } else
        {
            StringBuffer buffer = new StringBuffer();
            buffer.append("\n").append(context).append("\n").append(throwable);
            throw new RuntimeException(buffer.toString());
        }
    }

    /**
     * Big-endian, high byte first, matching readShort(); writeInt() below does the same with four
     * bytes.
     */
    public static void writeShort(short s)
    {
        outputBuffer[outputPos++] = (byte)(s >> 8);
        outputBuffer[outputPos++] = (byte)s;
    }

    /**
     * Values of 0 or below return at once. An interrupt ends the sleep early and is ignored.
     */
    public static void sleepMillis(int millis)
    {
        if(millis > 0)
        {
            if(millis >= 50)
            {
                Thread.yield();
            }
            try
            {
                Thread.sleep(millis);
            }
            catch(InterruptedException e)
            {
            }
        }
    }

    public static void writeInt(int i)
    {
        outputBuffer[outputPos++] = (byte)(i >> 24);
        outputBuffer[outputPos++] = (byte)(i >> 16);
        outputBuffer[outputPos++] = (byte)(i >> 8);
        outputBuffer[outputPos++] = (byte)i;
    }

    /**
     * Reads the app-private file named from the prefix plus id, one byte at a time, into a buffer
     * sized from available() (1024 when that reports 0). Returns null when the file can't be
     * opened or a read fails, and callers treat that like an empty record.
     */
    public static byte[] readPersistedData(int id)
    {
        byte[] result = null;
        String s = "JgDataPersistence" + id;
        try
        {
            BufferedInputStream istream = new BufferedInputStream(ScreenReferenceTracker.getActivity().openFileInput(s));
            int l = istream.available();
            ByteArrayOutputStream ostream = new ByteArrayOutputStream(l <= 0 ? 1024: l);

            try
            {
                int j = 0;
                while((j = istream.read()) != -1)
                {
                    ostream.write(j);
                }
                result = ostream.toByteArray();
            }
            catch(IOException e) { }
            istream.close();
            ostream.close();
        }
        catch(IOException e)
        {
            if(result != null)
            {
                result = null;
            }
        }
        return result;
    }

    /**
     * Translates 0, 1 and 2 into the Android requested-orientation values -1 (unspecified), 1
     * (portrait) and 0 (landscape). Any other value sets nothing and returns false;
     * currentOrientation() does the reverse mapping.
     */
    private static boolean setOrientation(int orientation)
    {
        boolean flag = true;
        switch(orientation)
        {
            case 0: // '\0'
                ScreenReferenceTracker.getActivity().setRequestedOrientation(-1);
                break;

            case 1: // '\001'
                ScreenReferenceTracker.getActivity().setRequestedOrientation(1);
                break;

            case 2: // '\002'
                ScreenReferenceTracker.getActivity().setRequestedOrientation(0);
                break;

            default:
                flag = false;
                break;
        }
        return flag;
    }

    /**
     * Accepts only slots 1 to 63; 0, negatives and 64 or more give -1.
     */
    private static int normalizeKey(int key)
    {
        if(key == 0 || key >= 64 || key < 0)
        {
            return -1;
        } else
        {
            return key < 0 ? 63 - key: key;
        }
    }

    public static void logPointerReleased(int x, int y, int val, long time)
    {
        if(PointerEvents.isEnabled())
            PointerEvents.dispatch((byte)0, x, y, (byte)3, time);
    }

    /**
     * The last 4 bytes of data are the output slot. The CRC of everything before them, from a
     * fixed seed and complemented, is written there big-endian. An array shorter than 4 bytes
     * fails with an index exception.
     */
    public static void appendCrc(byte[] data)
    {
        int i = data.length - 4;
        int crc = ~updateCrc(-1269336406, data, 0, (i));
        data[i] = (byte)(crc >> 24);
        data[i + 1] = (byte)(crc >> 16);
        data[i + 2] = (byte)(crc >> 8);
        data[i + 3] = (byte)crc;
    }

    private boolean hasKeyFlag(byte key, byte flag)
    {
        return(getKeyState(key) & flag) != 0;
    }

    /**
     * Unknown requested values, including -1, map to 0.
     */
    private static int currentOrientation()
    {
        switch(ScreenReferenceTracker.getActivity().getRequestedOrientation())
        {
            default:
                break;

            case 0: // '\0'
                return 2;

            case 1: // '\001'
                return 1;
        }
        return 0;
    }

    private void waitForOrientation()
    {
        boolean set = false;
        boolean portrait = false;
        if("PORTRAIT".equalsIgnoreCase("NONE"))
        {
            set = true;
            portrait = true;
        } else
        if("LANDSCAPE".equalsIgnoreCase("NONE"))
        {
            set = true;
            portrait = false;
        }
        if(set)
        {
            int orientation = portrait ? 1: 2;
            setOrientation(orientation);
            long endTime = System.currentTimeMillis() + 250;
            do
            {
                if(System.currentTimeMillis() >= endTime)
                    return;
                sleepMillis(20);
            } while(getOrientation() != orientation);
            if(orientation != 0)
            {
                while(System.currentTimeMillis() < endTime)
                {
                    if(needsResize)
                        break;
                    sleepMillis(20);
                }
            }
        }
    }

    /**
     * True only while firstRun is set and record -7 holds data. run() calls this on the first
     * timed frame to decide whether to open the text screen.
     */
    private boolean isFirstRun()
    {
        boolean flag = false;
        try
        {
            byte rec[] = readPersistedData(-7);
            if(rec == null || rec.length == 0)
                flag = false;
            else
                flag = true;
        }
        catch(Throwable throwable) { }
        return firstRun && flag;
    }

    /**
     * Decodes record -7 into numbered lines, newest first. The layout is a 2-byte entry count,
     * then for each entry a 2-byte length and that many big-endian chars. Afterwards the record is
     * emptied, so each entry is shown once. Example: entries "ab" then "cd" become "2: cd\n1:
     * ab\n", because each entry's newline, characters, ": " and number are inserted at the front.
     * Any failure leaves the empty string.
     */
    private String loadStoredText()
    {
        String text = "";
        try
        {
            byte data[] = readPersistedData(-7);
            if(data != null && data.length > 0)
            {
                int entryCount = (data[0] & 255) << 8;
                entryCount += data[1] & 255;
                StringBuffer buffer = new StringBuffer((entryCount << 2) + (data.length >> 1));
                int pos = 2;
                for(int entry = 0; entry < entryCount; entry++)
                {
                    int entryLen = (data[pos] & 255) << 8;
                    entryLen += data[pos + 1] & 255;
                    pos += 2;
                    // Inserting characters at index ci places this entry ahead of the newline just
                    // inserted and of every earlier entry.
                    buffer.insert(0, '\n');
                    for(int ci = 0; ci < entryLen; ci++)
                    {
                        int value = data[pos] << 8;
                        buffer.insert(ci, (char)(value | data[pos + 1] & 255));
                        pos += 2;
                    }

                    buffer.insert(0, ": ");
                    buffer.insert(0, Integer.toString(entry + 1));
                }

                text = buffer.toString();
            }
            savePersistedData(-7, new byte[0]);
        }
        catch(Throwable throwable) { }
        return text;
    }

    /**
     * Acts only while the text screen is up. It swaps the key buffers itself and returns false, so
     * run() skips tasks and updateGame(). Mask bits index keyMap slots: bits 10 (key 42, '*') and
     * 27 clear the record, and those plus bits 3 (key 35, '#') and 29 close the screen. Holding
     * slot 1 or 18 (key 50, '2') scrolls up; slot 6 or 24 (key 56, '8') scrolls down.
     */
    private boolean processInput()
    {
        if(menuActive)
        {
            swapKeyState();
            int mask1 = getPressedKeyMask();
            if((mask1 & 0x8000400) != 0)
                resetSavedData();
            if((mask1 & 0x28000408) != 0)
            {
                menuActive = false;
                requestRepaint();
            }
            int mask2 = getHeldKeyMask();
            if((mask2 & 0x40002) != 0)
            {
                if(scrollIndex > 0)
                {
                    scrollIndex--;
                    requestRepaint();
                }
            } else
            if((mask2 & 0x1000040) != 0)
            {
                // Scrolling down stops at the last pair, or once paintHelp() has drawn the final
                // pair on screen.
                if(scrollIndex < (lineOffsets.length >> 1) - 1 && !atLastLine)
                {
                    scrollIndex++;
                    requestRepaint();
                }
            }
        }
        boolean ok = !menuActive;
        return ok;
    }

    private static void suspendSound()
    {
        PointerEvents.init();
    }

    private static void resumeSound()
    {
        PointerEvents.resetArea();
    }

    /**
     * Example: targets 30 and 20 give minFrameTime 20 and maxFrameTime 30. The floors keep the
     * minimum at least 0 and the maximum at least 1.
     */
    private void clampFrameLimits()
    {
        minFrameTime = Math.min(targetMinFrame, targetMaxFrame);
        minFrameTime = Math.max(minFrameTime, 0);
        maxFrameTime = Math.max(targetMinFrame, targetMaxFrame);
        maxFrameTime = Math.max(maxFrameTime, 1);
    }

    private static long currentTime()
    {
        return System.currentTimeMillis();
    }

    /**
     * Measures the time since the last frame and turns it into frameTime, never below minFrameTime
     * nor above maxFrameTime. So a 250 ms stall with maxFrameTime 100 advances the game by only
     * 100. Frames shorter than minFrameTime add the shortfall (at most 250 each) to frameDebt.
     * Once frameDebt passes 40, part of it is slept and the measured time is taken off again.
     */
    private void updateFrameTiming()
    {
        long currentTime = currentTime();
        if(skipFrameTiming)
        {
            skipFrameTiming = false;
            frameTime = minFrameTime;
            frameDebt = 0;
            if(debugTiming)
            {
            }
        } else
        {
            int deltaTime = (int)(currentTime - lastFrameTime);
            int limitedFrameTime = deltaTime < minFrameTime ? minFrameTime: deltaTime;
            if(debugTiming)
                timingLog[1] = deltaTime;
            if(deltaTime < 0)
            {
                deltaTime = 0;
            }
            // Zero when the frame took at least minFrameTime. With minFrameTime 10, a 4 ms frame
            // adds 6 and a 15 ms frame adds 0.
            int frameDebtDelta = limitedFrameTime - deltaTime;
            if(frameDebtDelta > 250)
                frameDebtDelta = 250;
            else
            if(frameDebtDelta < -250)
                frameDebtDelta = -250;
            frameDebt += frameDebtDelta;
            if(frameDebt > 500)
            {
                frameDebt = 500;
            } else
            if(frameDebt < -500)
            {
                frameDebt = -500;
            }
            if(frameDebt > 40)
            {
                frameDebt -= -deltaTime;
                sleepMillis(frameDebt / 8);
                currentTime = currentTime();
                int elapsedTime = Math.max((int)(currentTime - lastFrameTime), 0);
                if(debugTiming)
                {
                    int sleepTime = frameDebt / 8;
                    int targetEnd = timingLog[1] + sleepTime;
                    if(elapsedTime >= targetEnd)
                    {
                        timingLog[4] = elapsedTime - targetEnd;
                        timingLog[3] = 0;
                    } else
                    {
                        timingLog[4] = 0;
                        timingLog[3] = targetEnd - elapsedTime;
                        sleepTime -= targetEnd - elapsedTime;
                    }
                    timingLog[2] = sleepTime;
                }
                frameDebt += -elapsedTime;
            } else
            if(debugTiming)
            {
                timingLog[4] = timingLog[3] = 0;
                timingLog[2] = 0;
            }
            if(limitedFrameTime > maxFrameTime)
                frameTime = maxFrameTime;
            else
                frameTime = limitedFrameTime;
            if(debugTiming)
                timingLog[5] = frameTime;
        }
        // Stored even when measuring was skipped, so the next frame measures from here.
        lastFrameTime = currentTime;
    }

    public static int getScreenWidth()
    {
        return screenWidth;
    }

    public static int getScreenHeight()
    {
        return screenHeight;
    }

    /**
     * refreshSize() always reports true, so every flagged resize re-centers the view and sends
     * state 4. State 4 asks the text screen to rewrap if it is up.
     */
    private void checkResize()
    {
        if(needsResize)
        {
            if(refreshSize())
            {
                onStateChanged(4);
            }
            needsResize = false;
        }
    }

    /**
     * Reapplies the last requested view size against the new screen size.
     */
    private boolean refreshSize()
    {
        boolean result = false;
        int width = getWidth();
        int height = getHeight();
        screenWidth = width;
        screenHeight = height;
        setViewSize(requestedWidth, requestedHeight);
        result = true;

        return result;
    }

    /**
     * STATE_OVER is set first, which ends run()'s loop at its next check and makes setGameState()
     * ignore later requests.
     */
    private void shutdownGame()
    {
        gameState = STATE_OVER;
        Resources.releaseResources();
        if(worker != null)
        {
            worker.shutdown();
        }
    }

    /**
     * Serves pendingState until it is -1. Any request first enters the paused state: pointer
     * events are blocked, state 1 is sent and one more paint is forced. A pause request is then
     * consumed at once. A resume request waits until the surface is shown and 750 ms have passed
     * since the last request; it is then consumed, states 2 and 5 are sent and pointer events are
     * unblocked.
     */
    private void handlePauseState()
    {
        while(pendingState != -1)
        {
            if(currentState != STATE_STARTED)
            {
                PointerEvents.setBlocked(true);
                PointerEvents.releasePressed();
                PointerEvents.setPaused(false);
                onStateChanged(1);
                currentState = 1;
                forcePaint = true;
            }

            Thread thread = gameThread;
            if(thread == null)
            {
                break;
            }

            // Consuming the request under the gameThread monitor keeps a request that
            // setGameState() writes at the same moment from being overwritten with -1.
            synchronized(thread)
            {
                if(pendingState == 1)
                    pendingState = -1;
            }

            for(; pendingState == 2 && !isShown(); sleepMillis(50))
            {
            }

            while(pendingState == 2 && isShown())
            {
                if(((int)(System.currentTimeMillis() - lastEventTime)) < 750)
                {
                    sleepMillis(250);
                    continue;
                }
                // Rechecked under the lock because a new pause request may have replaced the
                // resume during the sleep; continue then re-tests the loop condition.
                synchronized(thread)
                {
                    if(pendingState != 2)
                        continue;
                    pendingState = -1;
                }
                onStateChanged(2);
                PointerEvents.setPaused(false);
                PointerEvents.setBlocked(false);
                currentState = STATE_SUSPENDED;
                onStateChanged(5);
            }
        }

    }

    public static Thread getGameThread()
    {
        return gameThread;
    }

    private static int mapKey(int key)
    {
        return key;
    }

    /**
     * Created on first use; runPendingTasks() locks this object while it drains the queue.
     */
    private Object getTaskLock()
    {
        if(taskLock == null)
            taskLock = new Object();
        return taskLock;
    }

    public static boolean readBoolean()
    {
        return readByte() != 0;
    }

    public static byte readByte()
    {
        return inputBuffer[inputPos++];
    }

    /**
     * Big-endian. The high byte keeps its sign and the low byte is masked to 0..255; readInt()
     * follows the same rule.
     */
    public static short readShort()
    {
        return (short)((inputBuffer[inputPos++] << 8) | (inputBuffer[inputPos++] & 255));
    }

    public static char readChar()
    {
        return (char)readShort();
    }

    public static int readInt()
    {
        return (inputBuffer[inputPos++] << 24) | ((inputBuffer[inputPos++] & 255) << 16) | ((inputBuffer[inputPos++] & 255) << 8) | ((inputBuffer[inputPos++] & 255));
    }

    /**
     * The low word is masked so its sign bit doesn't spread into the high word.
     */
    public static long readLong()
    {
        return ((long)readInt() << 32) | ((long)readInt() & 0xffffffffL);
    }

    /**
     * Reads a 2-byte length, then one byte per character, each taken as 0..255. It pairs with
     * writeString().
     */
    public static String readString()
    {
        char length = readChar();
        char[] data = new char[length];
        for(int i = 0; i < length; i++)
            data[i] = (char)(inputBuffer[inputPos + i] & 255);

        inputPos += length;
        return new String(data);
    }

    public static void writeByte(byte value)
    {
        outputBuffer[outputPos++] = value;
    }

    public static void logPointerDragged(int x, int y, int val, long time)
    {
        if(PointerEvents.isEnabled())
            PointerEvents.dispatch((byte)0, x, y, (byte)2, time);
    }

    /**
     * Returns at once when no request is pending. Otherwise it polls every 100 ms until a resume
     * request (2) arrives, which it consumes, or until the game is over.
     */
    private void waitForExit()
    {
        if(pendingState == -1)
            return;
        for(; gameState != STATE_OVER; sleepMillis(100))
        {
            synchronized(gameThread)
            {
                if(pendingState == 2)
                {
                    pendingState = -1;
                    return;
                }
            }
        }

    }

    /**
     * A null array deletes the file; otherwise the file's contents are replaced with data. Returns
     * false if opening or writing fails. An empty array leaves an empty file, which the readers of
     * record -7 treat as no entries.
     */
    public static boolean savePersistedData(int id, byte[] data)
    {
        boolean result= true;
        String s = "JgDataPersistence" + id;
        if(data == null)
            result = ScreenReferenceTracker.getActivity().deleteFile(s);
        else
        {
            try
            {
                FileOutputStream ostream = ScreenReferenceTracker.getActivity().openFileOutput(s, 0);
                try
                {
                    ostream.write(data);
                }
                catch(IOException e)
                {
                    result = false;
                }
                ostream.close();
            }
            catch(IOException e)
            {
                result = false;
            }
        }
        return result;
    }

    /**
     * Slots outside 1 to 63 read as 0.
     */
    private byte getKeyState(byte keyIndex)
    {
        int actionId = normalizeKey(keyIndex);
        return actionId < 0? 0: keysCurrent[actionId];
    }

    /**
     * Bit n is set when slot n has any of the given flag bits in keysCurrent. Only slots 1 to 31
     * fit, and bit 0 is never set.
     */
    private int computeKeyMask(byte keyState)
    {
        int mask = 0;
        for(int keyId = 1; keyId < 32; keyId++)
            if((keysCurrent[keyId] & keyState) != 0)
                mask |= 1 << keyId;

        return mask;
    }

    public static void writeChar(char c)
    {
        writeShort((short)c);
    }

    /**
     * Runs on the event thread under keyLock and writes into keysPrevious, the buffer being filled
     * for the next swap. A press counts only for slots not already marked held there, so repeated
     * presses while a key is held don't raise the counter. A release reaches every mapped slot,
     * and updateKeyCounter() acts only where the held bit is set.
     */
    private void setKeyState(int id, boolean isPressed)
    {
        if(id == 0)
            return;
        synchronized(keyLock)
        {
            // Set keysChanged when a new key is pressed
            if(isPressed)
            {
                boolean alreadyPressed = false;
                if(pressedKeys != null)
                    for(int i = pressedKeys.length - 1; i >= 0; i--)
                        if(id == pressedKeys[i])
                        {
                            alreadyPressed = true;
                            break;
                        }

                if(!alreadyPressed)
                    keysChanged = true;
            }

            for(int keyIndex = 1; keyIndex < 64; keyIndex++)
                if(keyMap[keyIndex] == id && (!isPressed || (keysPrevious[keyIndex] & 64) == 0))
                    updateKeyCounter(keyIndex, isPressed);

        }
    }

    /**
     * A press raises the 6-bit counter, stopping at 63, and sets the held bit. A release of a held
     * slot keeps the counter, clears held and sets bit 128. Example: a slot byte of 64+2 becomes
     * 128+2 on release.
     */
    private void updateKeyCounter(int keyIndex, boolean pressed)
    {
        byte counter = (byte)(keysPrevious[keyIndex] & 63);
        if(pressed)
        {
            if(counter < 63)
                counter++;
            keysPrevious[keyIndex] = (byte)(counter | 64);
            keysChanged = true;
        }
        else if((keysPrevious[keyIndex] & 64) != 0)
            keysPrevious[keyIndex] = (byte)(counter | 128);
    }

    /**
     * The first char gives the result length n. Chars 1 to n give each byte's value, cut to 8
     * bits. Each later char supplies bit 7 for seven bytes in turn, starting from byte 0: its bit
     * 0 goes to the next byte, bit 1 to the one after, and so on through bit 6. Example: a first
     * trailing char of value 5 sets bit 7 in bytes 0 and 2.
     */
    public static byte[] unpackBits(String packed)
    {
        byte[] result = new byte[packed.charAt(0)];
        int p1 = 0;
        for(int i = 1; i < packed.length(); i++)
        {
            int data = packed.charAt(i);
            if(i <= result.length)
                result[i - 1] = (byte)data;
            else
                for(int shift = 7; shift > 0 && p1 < result.length; shift--)
                    result[p1++] |= (byte)(data << shift & 128);

        }

        return result;
    }

    /**
     * Writes the length as 2 bytes, then only the low 8 bits of each char, so a character above
     * 255 reads back through readString() as a different value.
     */
    public static void writeString(String s)
    {
        int length = s.length();
        writeChar((char)length);
        for(int i = 0; i < length; i++)
            outputBuffer[outputPos++] = (byte)s.charAt(i);

    }

    /**
     * Queues a resume, and lets run() start if it is still waiting.
     */
    @Override
    public final void onShow()
    {
        setGameState(2);
        startRequested = true;
    }

    /**
     * The size may have changed while hidden, so the game thread rechecks it on its next pass.
     */
    @Override
    public final void onHide()
    {
        requestRepaint();
        needsResize = true;
    }

    /**
     * Returns false while the text screen is up, which tells paintGameView() to skip the game.
     * Text is reloaded and rewrapped here because wrapping needs the Graphics font. The screen is
     * redrawn only on a full repaint: the lines from scrollIndex down until the screen is full, a
     * scrollbar sized from the share of pairs shown, and the key hints.
     */
    public final boolean paintHelp(Graphics g)
    {
        boolean result = false;

        if(needsTextReload)
        {
            needsTextReload = false;
            helpText = loadStoredText();
            buildHelpLines(g);
            requestRepaint();
        }

        if(!needsPaint || !menuActive)
        {
            result = !menuActive;
        }
        else
        {
            int screenW = getScreenWidth();
            int screenH = getScreenHeight();
            g.setColor(-16777040);
            g.fillRect(0, 0, screenW, screenH);
            g.setColor(-4144960);
            g.setFont(font);
            int y = 0;
            int i = lineOffsets.length >> 1;
            int j = scrollIndex;
            for(; j < i && y < screenH; j++)
            {
                short lineStart = lineOffsets[j << 1];
                short lineLen = lineOffsets[(j << 1) + 1];
                if(lineLen > 0)
                    g.drawSubstring(helpText, lineStart, lineLen, 1, y, 20);
                y += lineHeight;
            }

            // True when the loop ran out of pairs rather than screen space, meaning the end of the
            // text is in view.
            atLastLine = j == i;
            int scrollbarH = screenH - 1;
            g.drawRect(screenW - 5 - 1, 0, 5, scrollbarH);
            // Example: with 20 pairs, scrollIndex 5, j at 15 and a screen 101 high, the thumb
            // spans 25 to 75.
            int scrollbarTop = (scrollIndex * scrollbarH) / i;
            int scrollbarBottom = (j * scrollbarH) / i;
            g.fillRect(screenW - 5, scrollbarTop, 4, scrollbarBottom - scrollbarTop);
            g.setColor(-256);
            Font f = g.font;
            int hintY = screenH - lineHeight;
            g.drawString("*:Clear", 0, hintY, 20);
            g.drawString("#:Exit", screenW - f.stringWidth("#:Exit") - 5 - 1, hintY, 20);
            result = !menuActive;
        }

        return result;
    }

    public final void setClipRegion(Graphics g)
    {
        g.setClip(0, 0, viewWidth, viewHeight);
    }

    public abstract void updateGame();

    /**
     * Returns false for unknown codes and sleeps 20 ms either way.
     */
    public final boolean setOrientationAndWait(int orientation)
    {
        boolean ok = setOrientation(orientation);
        sleepMillis(20);
        return ok;
    }

    /**
     * Without textStrings, decodes the UTF-8 bytes between offsets id and id+1, dropping two bytes
     * from the end when the first offset is not zero. An out-of-range id fails with an index
     * exception; a decoding error is rethrown with the id.
     */
    public final String getText(int id)
    {
        String result = null;
        if(textStrings != null)
        {
            result = textStrings[id];
        } else
        {
            int charPos = textOffsets[id];
            int length = textOffsets[id + 1] - charPos;
            if(textOffsets[0] != '\0')
                length -= 2;
            try
            {
                result = new String(textBytes, charPos, length, "UTF-8");
            }
            catch(Exception exception)
            {
                rethrowWithContext(exception, "textsGet textId:" + id);
            }
        }
        return result;
    }

    /**
     * Resource layout: a 2-byte count, then for each string a 2-byte length and its bytes.
     * textBytes is the resource size minus 2 bytes for the count and for each length field: 3
     * strings in a 20-byte resource leave 20 - 8 = 12 bytes. Offsets are stored as chars, so they
     * range from 0 to 65535. Id -1 only clears the tables.
     */
    public final void loadTextResource(int resourceId)
    {
        textStrings = null;
        textBytes = null;
        textOffsets = null;
        if(resourceId != -1)
            try
            {
                DataInputStream istream = Resources.openStream(resourceId);
                textOffsets = new char[istream.readShort() + 1];
                textBytes = new byte[Resources.getSize(resourceId) - (textOffsets.length << 1)];
                char charOffset = '\0';
                int index = 0;
                for(; index < textOffsets.length - 1; index++)
                {
                    textOffsets[index] = charOffset;
                    short length = istream.readShort();
                    if(length > 0)
                        istream.readFully(textBytes, charOffset, length);
                    charOffset += length;
                }

                // Closing offset, so the last string's length is found the same way as the others.
                textOffsets[index] = charOffset;
            }
            catch(Exception exception)
            {
                rethrowWithContext(exception, "textsActivateResource" + Resources.describeId(resourceId));
            }
    }

    /**
     * States 0, 1 and 2 clear the keys, force a full repaint and skip the next timing measurement.
     * State 3 shuts the game down and finishes the activity, unless the game is already over.
     * State 4 asks for a rewrap when the text screen is up. Other values do nothing here.
     */
    public void onStateChanged(int state)
    {
        switch(state)
        {
            case 0: // '\0'
            case 1: // '\001'
            case 2: // '\002'
            default:
                break;

            case 3: // '\003'
                if(gameState == STATE_OVER)
                {
                    return;
                } else
                {
                    shutdownGame();
                    AppBase.finishActivity();
                    break;
                }

            case 4: // '\004'
                needsTextReload = menuActive;
                break;
        }
        if(state == 0 || state == 1 || state == 2)
        {
            repaintRequested = true;
            skipFrameTiming = true;
            clearKeyState();
        }
    }

    @Override
    public final void onPointerPressed(int x, int y)
    {
        logPointerPressed(x, y, 0, 0);
        super.onPointerPressed(x, y);
    }

    /**
     * Prints the error and builds one line from the context, currentContext if set, the message,
     * free memory in KB and the throwable text, prefixed with a month/day/year time stamp
     * (Calendar months start at 0, hence the +1). The line is appended to record -7 via
     * saveText(), so the next start shows it. It is then displayed in a text box and the game is
     * shut down.
     */
    public final void reportCrash(Throwable throwable, String context)
    {
        System.out.println("debugApplicationCrash\n");
        System.out.println(throwable);
        throwable.printStackTrace();
        StringBuffer buffer = new StringBuffer(128);
        buffer.append("During ").append(context);
        if(currentContext != null)
            buffer.append('/').append(currentContext);
        buffer.append(", error:").append(throwable.getMessage()).append("").append(Runtime.getRuntime().freeMemory() / 1024L).append("").append(throwable.toString());
        Calendar calendar = Calendar.getInstance();
        StringBuffer date = new StringBuffer();
        date.append(calendar.get(2) + 1).append("/").append(calendar.get(5)).append("/").append(calendar.get(1)).append(" ").append(calendar.get(11)).append(":").append(calendar.get(12)).append(":").append(calendar.get(13)).append(".").append(calendar.get(14));
        buffer.insert(0, date.toString() + ' ');
        saveText(buffer.toString());
        TextBox box = new TextBox("FATAL ERROR", buffer.toString(), 16384, 0);
        DisplayManager.getInstance(midlet).setCurrent(box);
        shutdownGame();
    }

    public final int getOrientation()
    {
        return currentOrientation();
    }

    /**
     * Empties record -7 and makes the next paint reload, so the screen then shows no entries.
     */
    public final void resetSavedData()
    {
        try
        {
            needsTextReload = true;
            savePersistedData(-7, new byte[0]);
        }
        catch(Throwable throwable) { }
    }

    /**
     * Opens the text screen and has the next paint load it.
     */
    public final void markInitialized()
    {
        menuActive = true;
        needsTextReload = true;
    }

    /**
     * Hands the events gathered since the last call to the game: the filled buffer becomes
     * keysCurrent. The new collecting buffer starts with only the held bits, so counters and
     * release marks begin fresh. A slot pressed during the frame is also marked held, so a press
     * released in the same frame still reads as held for one frame. Both mask caches are cleared.
     */
    public final void swapKeyState()
    {
        synchronized(keyLock)
        {
            byte[] temp = keysCurrent;
            keysCurrent = keysPrevious;
            keysPrevious = temp;
            for(int keyIndex = 0; keyIndex < 64; keyIndex++)
            {
                // The held bit is copied before it is added to pressed slots, so a key released
                // during the frame doesn't stay held in the next one.
                keysPrevious[keyIndex] = (byte)(keysCurrent[keyIndex] & 64);
                if((keysCurrent[keyIndex] & 63) != 0)
                    keysCurrent[keyIndex] |= 64;
            }

            keysChanged = false;
            cachedHeldMask = 1;
            cachedPressedMask = 1;
        }
    }

    /**
     * Drops all key state. Slots held at that moment get only the release mark in the collecting
     * buffer, so the next swap sees them as released.
     */
    public final void clearKeyState()
    {
        synchronized(keyLock)
        {
            for(int i = 1; i < 64; i++)
            {
                if((keysCurrent[i] & 64) != 0)
                    keysPrevious[i] = -128;
                else
                    keysPrevious[i] = 0;
                keysCurrent[i] = 0;
            }

            keysChanged = false;
            cachedPressedMask = 1;
            cachedHeldMask = 1;
        }
    }

    /**
     * Slots 1 to 31 pressed during the frame, cached until the next swap or clear.
     */
    public final int getPressedKeyMask()
    {
        if(cachedPressedMask == 1)
            cachedPressedMask = computeKeyMask((byte)63);
        return cachedPressedMask;
    }

    /**
     * Slots 1 to 31 held, cached until the next swap or clear.
     */
    public final int getHeldKeyMask()
    {
        if(cachedHeldMask == 1)
            cachedHeldMask = computeKeyMask((byte)64);
        return cachedHeldMask;
    }

    public final void resetFrameTime()
    {
        frameTime = minFrameTime;
        skipFrameTiming = true;
    }

    public final void requestRepaint()
    {
        repaintRequested = true;
    }

    /**
     * Ignored once the game is over. 3 and any code other than 1 or 2 go straight to
     * onStateChanged(). For 1 (pause) or 2 (resume), a running game first signals the worker with
     * -1, and a pause also pauses pointer events. The request is then stored with its time for
     * handlePauseState().
     */
    public final void setGameState(int state)
    {
        if(gameState == STATE_OVER)
            return;
        if(state == STATE_ACTIVE)
        {
            onStateChanged(state);
            return;
        }
        if(state != STATE_STARTED && state != STATE_SUSPENDED)
        {
            onStateChanged(state);
            return;
        }
        if(gameState == STATE_ACTIVE)
            if(state == STATE_STARTED)
            {
                if(worker != null)
                    worker.signal(-1);
                PointerEvents.setPaused(true);
            } else
            if(worker != null)
                worker.signal(-1);
        // Before the thread exists there is no monitor to lock.
        if(gameThread == null)
        {
            pendingState = state;
            lastEventTime = System.currentTimeMillis();
        } else
        synchronized(gameThread)
        {
            pendingState = state;
            lastEventTime = System.currentTimeMillis();
        }
    }

    /**
     * Checks the volatile flags without locking, so most frames skip the lock. Inside the lock it
     * drops pendingData and runs the queued tasks in order on the game thread. The lock is held
     * throughout, so a task that waits on another thread needing this lock would block.
     */
    public final void runPendingTasks()
    {
        if(hasPendingData || hasPendingTasks)
            synchronized(getTaskLock())
            {
                if(hasPendingData)
                {
                    hasPendingData = false;
                    pendingData = null;
                }
                if(hasPendingTasks && pendingTasks != null)
                {
                    while(!pendingTasks.isEmpty())
                    {
                        Runnable runnable = (Runnable)pendingTasks.elementAt(0);
                        pendingTasks.removeElementAt(0);
                        runnable.run();
                    }

                    hasPendingTasks = false;
                }
            }
    }

    /**
     * Sets finished and finishRequested once; later calls change nothing.
     */
    public final synchronized void requestFinish()
    {
        if(!finished)
        {
            finished = true;
            finishRequested = true;
        }
    }

    @Override
    public final void onPointerReleased(int x, int y)
    {
        logPointerReleased(x, y, 0, 0);
        super.onPointerReleased(x, y);
    }

    @Override
    public final void onPointerDragged(int x, int y)
    {
        logPointerDragged(x, y, 0, 0);
        super.onPointerDragged(x, y);
    }

    /**
     * True when the slot's press counter is nonzero, meaning it was pressed in the current frame,
     * not merely held from before.
     */
    public final boolean isKeyHeld(byte keyIndex)
    {
        return hasKeyFlag(keyIndex, (byte)63);
    }

    public abstract void paintGame(Graphics g);

    /**
     * mapKey() passes codes through unchanged.
     */
    @Override
    public final void onKeyPressed(int key)
    {
        int i = mapKey(key);
        setKeyState(i, true);
        super.onKeyPressed(i);
    }

    @Override
    public final void onKeyReleased(int key)
    {
        int i = mapKey(key);
        setKeyState(i, false);
        super.onKeyReleased(i);
    }

    /**
     * Waits for onShow(), prepares, then runs one frame per pass until STATE_OVER. Passes while
     * hidden or paused sleep 100 ms and mark timing to be skipped, unless handlePauseState()
     * forced a paint. Any Throwable ends the loop through reportCrash(), which sets STATE_OVER
     * before the cleanup below.
     */
    @Override
    public final void run()
    {
        // An engine ended before its surface was shown never starts.
        while(!startRequested)
        {
            if(gameState == STATE_OVER)
                return;
            sleepMillis(50);
        }
        try
        {
            waitForOrientation();
            suspendSound();
            waitForExit();
            needsResize = false;
            refreshSize();
            gameState = STATE_ACTIVE;
            onStateChanged(0);
            System.gc();
            System.runFinalization();
            System.gc();
            System.runFinalization();
            do
            {
                if(gameState == STATE_OVER)
                    break;
                checkResize();
                forcePaint = false;
                handlePauseState();
                if((!isShown() || currentState == STATE_STARTED) && !forcePaint)
                {
                    sleepMillis(100);
                    skipFrameTiming = true;
                } else
                {
                    // lastFrameTime is 0 only before the first timed frame, so the stored text is
                    // checked once per start.
                    if(lastFrameTime == 0 && isFirstRun())
                        markInitialized();
                    updateFrameTiming();
                    if(processInput())
                    {
                        runPendingTasks();
                        updateGame();
                    }
                    if(gameState == STATE_OVER)
                        return;
                    // The worker runs only on frames that advance the game, not on the one paint
                    // forced while paused.
                    if(worker != null && isShown() && currentState != STATE_STARTED && !forcePaint)
                        worker.run();
                    if(gameState == STATE_OVER)
                        return;
                    if(isShown() && currentState != STATE_STARTED || forcePaint)
                    {
                        // needsPaint is sampled and repaintRequested cleared before painting, so a
                        // request made during the paint carries over to the next frame.
                        needsPaint = repaintRequested;
                        repaintRequested = false;
                        paintGameView(getGraphics());
                        flush();
                    }
                }
                Thread.yield();
            } while(true);
        }
        catch(Throwable throwable)
        {
            reportCrash(throwable, "tickGameLogic()");
        }
        // Only the over state releases pointer events and clears instance.
        if(gameState == STATE_OVER)
        {
            PointerEvents.setEnabled(false);
            PointerEvents.clearQueue();
            PointerEvents.setBlocked(false);
            PointerEvents.setPaused(false);
            instance = null;
        }
    }

    /**
     * Centers the view: each offset is half the spare space. When the view is larger than the
     * screen, the negative difference is rounded toward zero. Example: screen 241 and view 200
     * give offset 20; screen 240 and view 321 give -81, which becomes -40 rather than -41.
     */
    public final void setViewSize(int w, int h)
    {
        requestRepaint();
        requestedWidth = w;
        requestedHeight = h;
        int screenW = getScreenWidth();
        int screenH = getScreenHeight();
        if(w <= 0)
            w = screenW;
        if(h <= 0)
            h = screenH;
        viewWidth = w;
        viewHeight = h;
        viewOffsetX = screenW - viewWidth;
        viewOffsetY = screenH - viewHeight;
        if(viewOffsetX < 0)
            viewOffsetX++;
        if(viewOffsetY < 0)
            viewOffsetY++;
        viewOffsetX >>= 1;
        viewOffsetY >>= 1;
        resumeSound();
    }

    /**
     * Appends one entry to record -7, creating the record with a zero count when it is empty. The
     * 2-byte count is raised with a carry (0x00FF becomes 0x0100), and the entry follows as a
     * 2-byte length and the text as big-endian chars. Null or blank text is skipped, and any
     * failure is ignored.
     */
    public final void saveText(String text)
    {
        try
        {
            if(text == null || text.trim().length() == 0)
                return;
            byte persisted[] = readPersistedData(-7);
            if(persisted == null || persisted.length == 0)
                persisted = new byte[2];
            int currentSize = persisted.length;
            int textLength = text.length();
            byte data[] = new byte[currentSize + 2 + (textLength << 1)];
            System.arraycopy(persisted, 0, data, 0, currentSize);
            if(++data[1] == 0)
                data[0]++;
            byte length = (byte)(textLength >> 8);
            data[currentSize++] = length;
            length = (byte)textLength;
            data[currentSize++] = length;
            int index = 0;
            int dataIndex = data.length - (textLength << 1);
            while(index < text.length())
            {
                char c = text.charAt(index);
                data[dataIndex++] = (byte)(c >> 8);
                data[dataIndex++] = (byte)c;
                index++;
            }
            savePersistedData(-7, data);
        }
        catch(Throwable t) { }
    }

    /**
     * Extra label added to crash reports when set.
     */
    public static String currentContext = null;

    private boolean debugTiming = false;

    private int timingLog[];

    /**
     * Closing queues a pause request (state 1).
     */
    @Override
    public final void onClose() {
        setGameState(STATE_STARTED);
    }
}
