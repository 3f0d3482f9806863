/*
 * Decodes animated GIF data in two stages: parse reads the header, the color tables and every
 * frame's descriptor, skipping each frame's compressed pixels while recording the stream offset
 * where they begin. Later, nextDrawable or getDrawable opens a fresh stream from the DataSource,
 * skips to that offset and decodes the frame's LZW codes into a chunked FrameBuffer, after first
 * copying or clearing pixels according to the previous frame's disposal. Decoded buffers are held
 * through soft references, so a frame is decoded again only after the garbage collector drops it.
 * The previous frame and buffer are remembered between calls, so frames must be requested in order
 * for disposal to compose correctly. retain and release count users, and the last release frees
 * buffers and tables.
 */
package com.quabevik.aqua.launcher.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;

import com.kakao.talkchannel.singleton.IOTaskQueue;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Decodes GIF frames lazily from a {@link DataSource}. {@link #parse()} reads the frame descriptors, the pixel data of
 * a frame is decoded when it is requested via {@link #nextDrawable(boolean)}.
 */
public class GifDecoder {
    /** File read status: No errors. */
    private static final int STATUS_OK = 0;

    /** File read status: Error decoding file (may be partially decoded) */
    private static final int STATUS_FORMAT_ERROR = 1;

    /** max decoder pixel stack size */
    protected static final int MAX_STACK_SIZE = 4096;

    /** number of currently retained decoders */
    private static volatile int decoderCount = 0;

    /** dimension of the decoded GIF image */
    protected int height, width;

    /** loop count read from the NETSCAPE2.0 application extension */
    protected int loopCount = 1;

    /** the global color table */
    protected int[] globalColorTable;

    /** whether or not the GIF has a global color table */
    protected boolean hasGlobalColorTable = false;

    /** size of the global color table */
    protected int globalColorTableSize;

    /** background color index as indicated by the GIF header */
    protected int backgroundColorIndex;

    /** background color -- set to 0 when the background color index is the transparent index */
    protected int backgroundColor;

    /** pixel aspect ratio */
    protected int pixelAspect;

    /** scale applied to frame coordinates when writing pixels */
    protected float sampleScale;

    /** reusable byte array for block reads */
    protected byte[] blockBuffer = new byte[256];

    /** whether or not the GIF has been parsed */
    private boolean parsed = false;

    /** source of the GIF data; opened anew for every read */
    private final DataSource sourceFile;

    /** number of frames read */
    protected int frameCount;

    /** information for each frame encoded as a {@link FrameInfo} instance */
    protected final List<FrameInfo> frames = new ArrayList<FrameInfo>();

    /** index of the frame returned by the next call to {@link #nextDrawable(boolean)} */
    private int currentFrame;

    /** previous frame buffer */
    private FrameBuffer previousBuffer = null;

    /** previous frame info object */
    private FrameInfo lastFrame;

    /** read/decode status */
    protected int errorFlag;

    /** pool of buffers for large frames */
    private final BufferPool bufferPool = new BufferPool(3);

    /** pending buffers; cleared when the decoder is recycled */
    private final Queue<ByteBuffer> pendingBuffers = new ConcurrentLinkedQueue<ByteBuffer>();

    /** if true, we will color index image data, otherwise ARGB data */
    private boolean forceColorIndex = false;

    /** requested maximum dimensions */
    private final int maxWidth, maxHeight;

    /** false once the decoder has been released and recycled */
    Boolean retained = true;
    /** number of outstanding retains */
    int retainCount = 0;

    /**
     * Create a new instance of GifDecoder reading from the given source.
     */
    public GifDecoder(final DataSource source, final int maxWidth, final int maxHeight) {
        // Only stores the source and limits; nothing is read here, and nextDrawable returns null
        // until parse has succeeded or read at least one frame.
        sourceFile = source;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    /**
     * Gets the height of this decoded GIF.
     */
    public int getHeight() {
        // Logical screen size from the header; zero before parse.
        return this.height;
    }

    /**
     * Gets the width of this decoded GIF.
     */
    public int getWidth() {
        return this.width;
    }

    /**
     * Gets the FrameInfo specified by the param. Element zero (0) is the first Frame, element one (1) is the second
     * Frame, etc.
     */
    public FrameInfo getFrame(final int iFrame) {
        // Indexes the list filled by readContents; it is empty before parse and after the decoder
        // is recycled.
        return this.frames.get(iFrame);
    }

    /**
     * Gets the frame count of this decoded GIF.
     */
    public int getFrameCount() {
        // Counts frames whose data was scanned without error; nextDrawable wraps the frame index
        // with it.
        return this.frameCount;
    }

    /**
     * Helper method to update canvas based on frame disposal method.
     */
    protected void applyDispose(FrameBuffer canvas, final FrameInfo frame) {
        // Runs before the new frame's pixels are written, so the buffer starts from the earlier
        // picture. A previous disposal of 0 (no graphic control extension) skips all of this, and
        // the new frame is drawn over whatever the buffer already holds, which for a new
        // FrameBuffer is all zeros.
        if (this.lastFrame != null && this.lastFrame.disposal > 0) {
            // restore the previous frame's pixels
            if (this.previousBuffer != null) {
                // previousBuffer is the last buffer decoded for a frame with disposal 0 or 1, so
                // after a disposal-3 frame this copies the picture from before it. Both buffers
                // share width and height, so their chunks line up one for one.
                for (int i = 0; i < this.previousBuffer.rows.length; i++)
                    System.arraycopy(this.previousBuffer.rows[i], 0, canvas.rows[i], 0, this.previousBuffer.rows[i].length);
            }

            // disposal 2: clear the previous frame's (scaled) area to the background color
            if (this.lastFrame.disposal == 2) {
                // Uses the new frame's transparency flag, not the old one's: a transparent new
                // frame gets a zeroed rectangle, otherwise the background color stored with the
                // previous frame.
                final int color = frame.transparent ? 0 : this.lastFrame.backgroundColor;
                final int x = (int) (this.lastFrame.left * this.sampleScale);
                final int y = (int) (this.lastFrame.top * this.sampleScale);
                final int w = (int) (this.lastFrame.width * this.sampleScale);
                final int h = (int) (this.lastFrame.height * this.sampleScale);
                for (int yy = 0; yy < h; ++yy) {
                    // Linear index of the rectangle's row start. Example at scale 1: left 10, top
                    // 5, width 20, height 3 on a 100-pixel-wide image fills indexes 510 to 529,
                    // 610 to 629 and 710 to 729.
                    int p = (y + yy) * this.width + x;
                    for (final int end = p + w; p < end; ++p) {
                        // Pixels outside the buffer are skipped instead of throwing; index p lives
                        // in chunk p / chunkSize at offset p % chunkSize.
                        if (p >= 0 && p < canvas.pixelCount)
                            canvas.rows[p / canvas.chunkSize][p % canvas.chunkSize] = color;
                    }
                }
            }
        }
    }

    /**
     * Parses the GIF header and the frame descriptors without decoding the pixel data.
     *
     * @return the read status
     */
    public int parse() throws FileNotFoundException {
        DataReader source = null;
        try {
            // Clears the error flag so a new parse starts clean; frames and frameCount are reset
            // by readContents.
            reset();
            // Each parse opens its own stream from the source, and the finally block closes it
            // whatever happens.
            source = new DataReader(this, new BufferedInputStream(this.sourceFile.openStream()));
            readHeader(source);
            // Frames are read only if the header and global color table were valid.
            if (!hasError()) {
                readContents(source);
                if (this.frameCount < 0) {
                    this.errorFlag = STATUS_FORMAT_ERROR;
                }
            }
        } catch (final FileNotFoundException fe) {
            // Rethrown after the finally block closes the stream, leaving parsed unchanged.
            throw fe;
        } finally {
            if (source != null)
                source.close();
        }
        // A format error still leaves the decoder usable when at least one frame was read, so a
        // file cut off before its terminator byte keeps its complete frames.
        if (!hasError() || this.frameCount > 0) {
            this.parsed = true;
        }
        return this.errorFlag;
    }

    /** @return true if an error was encountered during reading/decoding */
    protected boolean hasError() {
        return this.errorFlag != STATUS_OK;
    }

    /**
     * Resets the status and the global color table.
     */
    protected void reset() {
        this.errorFlag = STATUS_OK;
        this.globalColorTable = null;
    }

    /**
     * Reads color table as 256 RGB integer values
     *
     * @param source -- stream from which to read color table
     * @return int array containing 256 colors (packed RGB with full alpha)
     */
    protected int[] readColorTable(final DataReader source, final int nColors) {
        // Each color takes three bytes, red, green and blue, so 256 colors need 768 bytes.
        final int nBytes = 3 * nColors;
        int n = 0;
        final byte[] c = new byte[nBytes];
        try {
            // One read call may return fewer bytes than asked for; any shortfall, like an
            // exception, is treated as a format error.
            n = source.readRaw(c);
        } catch (final Exception ignore) {
        }
        if (n < nBytes)
            this.errorFlag = STATUS_FORMAT_ERROR;
        else {
            int i = 0;
            // Always 256 entries, so any byte-sized index is in bounds even for a smaller table;
            // unused entries stay 0, which decodeLzwPixels treats as a pixel to skip.
            final int[] tab = new int[256];
            for (int j = 0; j < nColors; j++) {
                final int r = c[i++] & 0xff;
                final int g = c[i++] & 0xff;
                final int b = c[i++] & 0xff;
                // Packs opaque ARGB: bytes 0x12, 0x34, 0x56 become 0xFF123456.
                tab[j] = 0xff << 24 | r << 16 | g << 8 | b;
            }
            return tab;
        }
        return null;
    }

    /**
     * Main file parser. Reads GIF content blocks and records each frame's descriptor and data offset.
     */
    protected void readContents(final DataReader source) {
        // read GIF file content blocks
        boolean done = false;
        // Holds the latest graphic control extension until the next image descriptor copies and
        // resets it.
        GraphicControl gce = new GraphicControl();
        this.frameCount = 0; // reset frame count
        this.frames.clear();
        while (!done && !hasError()) {
            // At end of stream readByte returns -1, which reaches the default case and ends the
            // loop with a format error.
            switch (source.readByte()) {
            case 0x2C: // image separator
                // Null means the color table was missing or short; the error flag is already set.
                final FrameInfo frame = readImageDescriptor(source, gce);
                if (frame == null)
                    return;
                this.frames.add(frame);
                // Recorded after the descriptor and any local color table, so the offset points at
                // the LZW minimum code size byte that decodeLzwPixels reads first.
                frame.dataOffset = source.getFilePointer();
                // skip past the LZW data without decoding it
                scanLzw(source, frame);
                // skip any remaining blocks
                source.readFully(this.blockBuffer);
                // On error the frame stays in frames but frameCount is not raised, and reading
                // stops.
                if (hasError())
                    return;
                this.frameCount++;
                break;
            case 0x21: // extension
                switch (source.readByte()) {
                case 0xf9: // graphics control extension
                    readGraphicControl(source, gce);
                    break;
                case 0xff: // application extension
                    // Reads the application identifier sub-block; its first 11 bytes name the
                    // application.
                    source.readBlock(this.blockBuffer);
                    String app = "";
                    for (int i = 0; i < 11; i++) {
                        app += (char) this.blockBuffer[i];
                    }
                    // Only this identifier carries the loop count; any other application data is
                    // consumed sub-block by sub-block.
                    if (app.equals("NETSCAPE2.0")) {
                        readLoopExtension(source);
                    } else {
                        source.readFully(this.blockBuffer); // don't care
                    }
                    break;
                case 0xfe: // comment extension
                    source.readFully(this.blockBuffer);
                    break;
                case 0x01: // plain text extension
                    source.readFully(this.blockBuffer);
                    break;
                default: // uninteresting extension
                    source.readFully(this.blockBuffer);
                }
                break;
            case 0x3b: // terminate
                done = true;
                break;
            default:
                this.errorFlag = STATUS_FORMAT_ERROR;
            }
        }
        // Playback restarts from the first frame after every parse.
        this.currentFrame = 0;
    }

    /**
     * Reads Graphics Control Extension values.
     */
    protected void readGraphicControl(final DataReader source, GraphicControl gce) {
        source.readByte(); // block size
        final int packed = source.readByte(); // packed fields
        // Bits 2 to 4 of the packed byte hold the disposal method; e.g. packed 0x09 gives 0x08 >>
        // 2 = 2, and its bit 0 marks transparency.
        gce.disposalMethod = (packed & 0x1c) >> 2; // disposal method
        // A frame with a control extension therefore always has disposal at least 1, so
        // applyDispose carries its picture forward; only frames without one keep 0.
        if (gce.disposalMethod == 0)
            gce.disposalMethod = 1; // elect to keep old image if discretionary
        gce.hasTransparency = (packed & 1) != 0;
        // The file stores hundredths of a second; a stored 5 becomes 50 ms.
        gce.delayTime = source.readShort() * 10; // delay in milliseconds
        gce.transparentIndex = source.readByte(); // transparent color index
        source.readByte(); // block terminator
    }

    /**
     * Reads GIF file header information.
     */
    protected void readHeader(final DataReader source) {
        String id = "";
        for (int i = 0; i < 6; i++) {
            // Reads signature and version together; only the first three characters are checked,
            // so any version is accepted.
            id += (char) source.readByte();
        }
        if (!id.startsWith("GIF")) {
            this.errorFlag = STATUS_FORMAT_ERROR;
            return;
        }
        readScreenDescriptor(source);
        if (this.hasGlobalColorTable && !hasError()) {
            // The background color is looked up only when the table was read fully; the index
            // comes from one byte, within the 256 entries readColorTable allocates.
            this.globalColorTable = readColorTable(source, this.globalColorTableSize);
            if (this.globalColorTable != null)
                this.backgroundColor = this.globalColorTable[this.backgroundColorIndex];
        }
    }

    private File getCacheFile(final int iFrame) {
        return null;
    }

    /**
     * Continues decoding at the given frame; frame 0 also discards the previous frame state.
     *
     * @return the frame's drawable or <b>null</b> if it could not be decoded
     */
    public FrameDrawable getDrawable(final int frameIndex) {
        // Frame 0 starts a new loop, so composed state from the previous pass is dropped and the
        // first frame is not disposed against the last one. Jumping to any other index keeps the
        // state of whichever frame was decoded last.
        if (frameIndex == 0) {
            this.lastFrame = null;
            this.previousBuffer = null;
        }
        this.currentFrame = frameIndex;
        return nextDrawable(false);
    }

    /**
     * Gets the drawable of the current frame and advances to the next one.
     *
     * @param toCacheOnly if <b>true</b>, only an already decoded buffer is used
     * @return a drawable or <b>null</b> if the frame is not available
     */
    public FrameDrawable nextDrawable(final boolean toCacheOnly) {
        // Returns null before a successful parse and after recycle has cleared the frames.
        if (!this.parsed)
            return null;
        if (this.frames.size() < 1)
            return null;

        final FrameInfo frame = this.frames.get(this.currentFrame);
        if (frame == null)
            return null;

        // A buffer cached from an earlier pass is returned as is; the frame is neither decoded nor
        // disposed again.
        FrameBuffer buffer = frame.getBuffer();
        if (buffer == null && toCacheOnly) {
            return null;
        }

        if (buffer == null) {
            // Skipping from the start of a fresh stream reaches this position because bytesRead
            // counted every byte consumed during parse.
            final Long offset = frame.dataOffset;
            if (offset == null)
                return null;

            DataReader source = null;
            try {
                // A new stream per decode, so the DataSource must reopen its data from the
                // beginning each time.
                source = new DataReader(this, new BufferedInputStream(this.sourceFile.openStream()));
                source.skipBytes(offset);
                buffer = decodeFrame(source, frame);
                // Held softly so the garbage collector can drop decoded frames under memory
                // pressure; a dropped frame is decoded again on the next request.
                if (buffer != null)
                    frame.bufferRef = new SoftReference<FrameBuffer>(buffer);
            } catch (final FileNotFoundException ignored) {
            } catch (final IOException ignored) {
            } finally {
                if (source != null)
                    source.close();
            }
        }

        if (buffer == null)
            return null;

        // Frames that dispose to background (2) or to previous (3) do not become the base; the
        // next frame starts from the latest disposal 0 or 1 frame's pixels.
        if (frame.disposal == 0 || frame.disposal == 1)
            this.previousBuffer = buffer;

        this.lastFrame = frame;
        // Wraps after the last frame; with 4 frames, index 3 advances to 0.
        this.currentFrame = (this.currentFrame + 1) % this.frameCount;
        // The drawable shares the buffer rather than copying it, so releaseRows on the buffer also
        // empties the drawable.
        return new FrameDrawable(buffer, frame.delay);
    }

    /**
     * Decodes the pixels of the given frame into a buffer, applying the previous frame's disposal first.
     *
     * @param source data source positioned at the frame's data
     * @param frame  frame
     * @return pixel color information
     */
    protected synchronized FrameBuffer decodeFrame(final DataReader source, final FrameInfo frame) {
        // Without a table indexes cannot be mapped to colors, so the frame is rejected as a format
        // error.
        if (frame.colorTable == null) {
            this.errorFlag = STATUS_FORMAT_ERROR;
            return null;
        }
        // Masking applies only when the transparent index lies inside the table, which with
        // 256-entry tables covers any byte value.
        final boolean maskTransparent = frame.transparent && !this.forceColorIndex && frame.transparentIndex >= 0
                && frame.transparentIndex < frame.colorTable.length;
        int transColor = 0;
        if (maskTransparent) {
            // the transparent index decodes as fully transparent; the table entry is restored below
            transColor = frame.colorTable[frame.transparentIndex];
            // Writes into a table that may be the global one shared by other frames; the method is
            // synchronized on this decoder, so other decodeFrame calls never see the change, and
            // it is restored after decoding.
            frame.colorTable[frame.transparentIndex] = 0;
        }
        // large frames reuse pooled buffers
        final boolean isBiggun = (this.width * this.height * 4) > 307200;
        // obtain returns null when the pool is empty or destroyed, and a fresh buffer is allocated
        // instead.
        FrameBuffer buffer = isBiggun ? this.bufferPool.obtain() : null;
        if (buffer == null)
            buffer = new FrameBuffer(this.width, this.height, isBiggun ? this.bufferPool : null);
        // With forced color indexes every pixel starts as the transparent index and no disposal is
        // applied.
        if (this.forceColorIndex) {
            final int[][] rows = buffer.rows;
            for (final int[] row : rows)
                Arrays.fill(row, frame.transparentIndex);
        } else {
            applyDispose(buffer, frame);
        }
        decodeLzwPixels(source, buffer, frame);
        // Restored even when decoding stopped early, since decodeLzwPixels returns instead of
        // throwing on bad data.
        if (maskTransparent)
            frame.colorTable[frame.transparentIndex] = transColor;
        return buffer;
    }

    /**
     * Decodes LZW image data into the buffer. Pixels with color 0 are skipped unless color indexes are forced, rows
     * and columns are sampled when the sample scale is below 1.
     */
    protected void decodeLzwPixels(final DataReader source, final FrameBuffer buffer, final FrameInfo frame) {
        // An empty frame leaves the buffer as decodeFrame prepared it.
        if (frame.width <= 0 || frame.height <= 0)
            return;
        // Decoding stops once this many pixels are produced, even if more codes follow.
        final int npix = frame.width * frame.height;
        final int dataSize = source.readByte(); // variable length data size
        // The code size byte must be 0 to 8; 8 gives clear code 256, end code 257 and first free
        // code 258.
        if (dataSize < 0 || dataSize > 8) {
            this.errorFlag = STATUS_FORMAT_ERROR;
            return;
        }
        // Codes start one bit wider than the data size; data size 2 gives clear 4, end 5, first
        // free code 6, 3-bit codes and mask 7.
        final int clear = 1 << dataSize;
        final int eoi = clear + 1;
        int available = clear + 2;
        int bits = dataSize + 1;
        int codeMask = (1 << bits) - 1;
        final int[] prefix = new int[MAX_STACK_SIZE];
        final int[] suffix = new int[MAX_STACK_SIZE];
        final int[] pixelCounts = new int[MAX_STACK_SIZE];
        // Root codes stand for themselves: a one-pixel string with no prefix.
        for (int i = 0; i < clear; i++) {
            prefix[i] = 0;
            suffix[i] = i;
            pixelCounts[i] = 1;
        }
        // cache the rowMap for this frame, so this convenience method doesn't create a new array for every call
        final int[] rowMap = new int[frame.height];
        // Maps each decoded row to its row in the frame, undoing interlacing when the frame is
        // interlaced.
        for (int i = 0; i < rowMap.length; i++) {
            rowMap[i] = frame.mapRow(i);
        }
        final boolean[] keepRows, keepColumns;
        if (this.sampleScale < 1) {
            // initialize the rows to keep
            keepRows = new boolean[frame.height];
            for (int i = frame.top, maxHeight = frame.height + frame.top; i < maxHeight; ++i) {
                // A row is kept only if it lands on a different target row than the one before it.
                // Example at scale 0.5: row 3 gives 1, as row 2 does, so it is dropped; row 4
                // gives 2 and is kept.
                keepRows[i - frame.top] = this.sampleScale == 1 || (int) (i * this.sampleScale) != (int) ((i - 1) * this.sampleScale) || i == 0;
            }
            // initialize the columns to keep
            keepColumns = new boolean[frame.width];
            for (int i = frame.left, maxWidth = frame.width + frame.left; i < maxWidth; ++i) {
                keepColumns[i - frame.left] = this.sampleScale == 1 || (int) (i * this.sampleScale) != (int) ((i - 1) * this.sampleScale) || i == 0;
            }
        } else {
            keepColumns = keepRows = null;
        }
        // First index of the previous string, needed when a code refers to the entry still being
        // built.
        int first = 0;
        final CodeReader reader = new CodeReader(source, this.blockBuffer);
        int pi = 0;
        int old = -1;
        while (pi < npix) {
            final int code;
            try {
                // Codes are read least significant bit first across sub-blocks; running out of
                // sub-blocks ends decoding with the pixels written so far.
                code = reader.readCode(codeMask, bits);
            } catch (final CodeReader.CodeReadFailedException e) {
                return;
            }
            // A code beyond the next free entry cannot be valid, so decoding stops there just as
            // at the end code.
            if (code > available || code == eoi)
                break;
            // Clear code: the table shrinks back to the roots and the code width returns to its
            // starting size.
            if (code == clear) {
                // reset the code table
                bits = dataSize + 1;
                codeMask = (1 << bits) - 1;
                available = clear + 2;
                old = -1;
                continue;
            }
            // After a clear no previous string exists, so the code must be a root and yields
            // exactly one pixel.
            if (old == -1) {
                // first code after a clear: a single pixel
                final int color = this.forceColorIndex ? suffix[code] : frame.colorTable[suffix[code]];
                // Color 0 is skipped, so the transparent index, zeroed in decodeFrame, and unused
                // table entries leave the pixel that applyDispose prepared.
                if (color != 0 || this.forceColorIndex) {
                    final int row = rowMap[pi / frame.width];
                    final int column = pi % frame.width;
                    if (keepColumns == null || keepRows == null || keepColumns[column] && keepRows[row]) {
                        // Maps frame coordinates to image coordinates. Example at scale 1: frame
                        // row 2, column 3 with top 5, left 10 on a 100-pixel-wide image give 7 *
                        // 100 + 13 = 713.
                        final int index = (int) ((row + frame.top) * this.sampleScale) * this.width + (int) ((column + frame.left) * this.sampleScale);
                        if (index >= 0 && index < buffer.pixelCount)
                            buffer.rows[index / buffer.chunkSize][index % buffer.chunkSize] = color;
                    }
                }
                pi++;
                first = code;
                old = code;
                continue;
            }
            int inCode;
            int position;
            // Code equal to the next free entry: the string is the previous string plus its own
            // first index. That last pixel is written first, at pi + pixelCounts[old], then the
            // previous string in front of it.
            if (code == available) {
                // code not yet in the table: its last pixel is the first pixel of the previous string
                if (!this.forceColorIndex)
                    first = frame.colorTable[first];
                if ((first != 0 || this.forceColorIndex) && pixelCounts[old] + pi < npix) {
                    final int lastPosition = pixelCounts[old] + pi;
                    final int row = rowMap[lastPosition / frame.width];
                    final int column = lastPosition % frame.width;
                    if (keepColumns == null || keepRows == null || keepColumns[column] && keepRows[row]) {
                        final int index = (int) ((row + frame.top) * this.sampleScale) * this.width + (int) ((column + frame.left) * this.sampleScale);
                        if (index >= 0 && index < buffer.pixelCount)
                            buffer.rows[index / buffer.chunkSize][index % buffer.chunkSize] = first;
                    }
                }
                pi++;
                // After the increment this is the last position of the previous string's copy, one
                // before the extra pixel.
                position = pixelCounts[old] + pi - 2;
                inCode = old;
            } else {
                // Last position of the known string; its pixels are written from the end backwards
                // along the prefix chain.
                position = pixelCounts[code] + pi - 1;
                inCode = code;
            }
            // pi moves past the whole string up front because the chain walk below visits its
            // pixels from last to first.
            pi += pixelCounts[inCode];
            // write the string backwards, starting at its last pixel
            while (inCode > clear) {
                final int color = this.forceColorIndex ? suffix[inCode] : frame.colorTable[suffix[inCode]];
                if ((color != 0 || this.forceColorIndex) && position >= 0 && position < npix) {
                    final int row = rowMap[position / frame.width];
                    final int column = position % frame.width;
                    if (keepColumns == null || keepRows == null || keepColumns[column] && keepRows[row]) {
                        final int index = (int) ((row + frame.top) * this.sampleScale) * this.width + (int) ((column + frame.left) * this.sampleScale);
                        if (index >= 0 && index < buffer.pixelCount)
                            buffer.rows[index / buffer.chunkSize][index % buffer.chunkSize] = color;
                    }
                }
                inCode = prefix[inCode];
                position--;
            }
            // The root reached is the string's first index; it goes at the lowest position and is
            // kept for the next table entry.
            first = suffix[inCode];
            final int color = this.forceColorIndex ? first : frame.colorTable[first];
            if ((color != 0 || this.forceColorIndex) && position >= 0 && position < npix) {
                final int row = rowMap[position / frame.width];
                final int column = position % frame.width;
                if (keepColumns == null || keepRows == null || keepColumns[column] && keepRows[row]) {
                    final int index = (int) ((row + frame.top) * this.sampleScale) * this.width + (int) ((column + frame.left) * this.sampleScale);
                    if (index >= 0 && index < buffer.pixelCount)
                        buffer.rows[index / buffer.chunkSize][index % buffer.chunkSize] = color;
                }
            }
            // New entry: previous string plus the current string's first index, one pixel longer.
            // At 4096 entries no more are added.
            if (available < MAX_STACK_SIZE) {
                prefix[available] = old;
                suffix[available] = first;
                pixelCounts[available] = pixelCounts[old] + 1;
                available++;
            }
            // Widens codes when the next free code needs another bit: available reaching 8 with
            // mask 7 makes codes 4 bits wide with mask 15; growth stops at 12 bits.
            if ((available & codeMask) == 0 && available < 4095) {
                bits++;
                codeMask += available;
            }
            old = code;
        }
    }

    /**
     * Reads image descriptor information and (if present) color table to grab image dimensions.
     */
    protected FrameInfo readImageDescriptor(final DataReader source, final GraphicControl gce) {
        // All four values are 16-bit little-endian, in image pixels.
        final int leftPos = source.readShort();
        final int topPos = source.readShort();
        final int w = source.readShort();
        final int h = source.readShort();
        final int packed = source.readByte();
        final boolean hasColorTable = (packed & 0x80) != 0; // local color table flag
        // Bits 0 to 2 give the table size as 2 to the power of value plus one; 7 means 256 colors.
        final int nColors = (int) Math.pow(2, (packed & 0x07) + 1);
        final boolean interlace = (packed & 0x40) != 0;
        final int[] localColorTable;
        if (hasColorTable) {
            localColorTable = readColorTable(source, nColors);
        } else {
            // Without a local table the frame shares the global table array, so any change to it
            // affects every such frame.
            localColorTable = this.globalColorTable;
            // Compares with the pending control extension's transparent index and writes the
            // decoder field, so every later frame is created with background color 0 too.
            if (this.backgroundColorIndex == gce.transparentIndex)
                this.backgroundColor = 0x00000000;
        }
        if (localColorTable == null)
            this.errorFlag = STATUS_FORMAT_ERROR;
        if (hasError())
            return null;
        final FrameInfo f = new FrameInfo(leftPos, topPos, w, h, localColorTable, this.backgroundColor, interlace, gce);
        // Clears disposal, transparency flag and delay so a following frame without its own
        // control extension does not inherit them; transparentIndex keeps its value.
        resetGraphicControl(gce);
        return f;
    }

    /**
     * Reads GIF logical screen descriptor information from the stream.
     */
    protected void readScreenDescriptor(final DataReader source) {
        final int w = source.readShort();
        final int h = source.readShort();
        final int packed = source.readByte();
        // Bit 7 flags a global table; bits 0 to 2 give its size as 2 << value, so 3 means 16
        // colors.
        this.hasGlobalColorTable = (packed & 0x80) != 0;
        // packed & 7 - GCT size
        this.globalColorTableSize = 2 << (packed & 0x07);
        this.backgroundColorIndex = source.readByte();
        this.pixelAspect = source.readByte();
        this.sampleScale = 1F;
        this.width = w;
        this.height = h;
        // Rejects empty sizes and sizes whose pixel count overflows an int, since buffers are
        // indexed by int.
        if (w <= 0 || h <= 0 || (long) w * h > Integer.MAX_VALUE)
            this.errorFlag = STATUS_FORMAT_ERROR;
    }

    /**
     * Reads Netscape extension to obtain iteration count.
     */
    protected void readLoopExtension(final DataReader source) {
        int blockSize;
        do {
            // Each pass consumes one sub-block; the loop ends at the zero-length terminator or
            // when a read fails.
            blockSize = source.readBlock(this.blockBuffer);
            if (this.blockBuffer[0] == 1) { // loop count sub-block
                final int b1 = this.blockBuffer[1] & 0xff;
                final int b2 = this.blockBuffer[2] & 0xff;
                // Little-endian: bytes 0x05 then 0x00 give 5; a stored 0 is kept as read.
                this.loopCount = b2 << 8 | b1;
            }
        } while (blockSize > 0);
    }

    /**
     * Reads through the LZW codes of a frame without writing any pixels, so the stream ends up past the frame's data.
     */
    protected void scanLzw(final DataReader source, final FrameInfo frame) {
        // Mirrors decodeLzwPixels but tracks only string lengths, enough to know when the frame's
        // pixels are complete.
        final int npix = frame.width * frame.height;
        final int dataSize = source.readByte(); // variable length data size
        if (dataSize < 0 || dataSize > 8) {
            this.errorFlag = STATUS_FORMAT_ERROR;
            return;
        }
        final int clear = 1 << dataSize;
        final int end = clear + 1;
        int codeSize = dataSize + 1;
        int codeMask = (1 << codeSize) - 1;
        int available = clear + 2;
        final int[] pixelCounts = new int[MAX_STACK_SIZE];
        for (int i = 0; i < clear; i++) {
            pixelCounts[i] = 1;
        }
        final CodeReader codeBuf = new CodeReader(source, this.blockBuffer);
        int pi = 0;
        int old = -1;
        while (pi < npix) {
            final int code;
            try {
                code = codeBuf.readCode(codeMask, codeSize);
            } catch (final CodeReader.CodeReadFailedException ignored) {
                return;
            }
            if (code > available || code == end) {
                break;
            }
            if (code == clear) {
                codeSize = dataSize + 1;
                codeMask = (1 << codeSize) - 1;
                available = clear + 2;
                old = -1;
                continue;
            }
            // The first code after a clear is one pixel.
            if (old == -1) {
                pi++;
                old = code;
                continue;
            }
            final int inCode;
            if (code == available) {
                pi++;
                inCode = old;
            } else {
                inCode = code;
            }
            // Adds the string's length; for the not-yet-defined code the extra pixel was counted
            // just above.
            pi += pixelCounts[inCode];
            if (available < MAX_STACK_SIZE) {
                pixelCounts[available] = pixelCounts[old] + 1;
                available++;
            }
            if ((available & codeMask) == 0 && available < 4095) {
                codeSize++;
                codeMask += available;
            }
            old = code;
        }
    }

    /**
     * Reset graphic control block variables.
     *
     * @param gce : GraphicControl block
     */
    protected void resetGraphicControl(final GraphicControl gce) {
        gce.disposalMethod = 0; // dispose = no action
        gce.hasTransparency = false;
        gce.delayTime = 0;
    }

    /**
     * Retains this decoder and increments the retained decoder count. Each successful call must be matched by a call
     * to {@link #release()}.
     *
     * @return true on success, false if the decoder has already been released
     */
    public synchronized boolean retain() {
        // Checked again after locking on the flag, since release may clear it from another thread
        // in between.
        if (!this.retained)
            return false;
        synchronized (this.retained) {
            if (!this.retained)
                return false;
            this.retainCount++;
            incrementDecoderCount();
        }
        return true;
    }

    /**
     * Releases a retain acquired by {@link #retain()}. When no retains remain the decoder is recycled. Called on the
     * main thread, the release is posted to the IO task queue.
     */
    public void release() {
        if (!this.retained)
            return;
        // On the main thread the call is handed to the IO task queue and returns at once; the task
        // calls release again off the main thread, where the count is lowered.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            IOTaskQueue.getInstance().addIoTask(new IOTaskQueue.NamedRunnable() {
                @Override
                public void run() {
                    GifDecoder.this.release();
                }
            });
            return;
        }
        synchronized (this.retained) {
            if (!this.retained)
                return;
            this.retainCount--;
            // The last release recycles; a release without a matching retain also gets here
            // because the count starts at 0.
            if (this.retainCount < 1) {
                // Set before recycling so any later retain or release returns immediately.
                this.retained = false;
                recycle();
                decrementDecoderCount();
            }
        }
    }

    private void recycle() {
        this.blockBuffer = null;

        for (final FrameInfo frame : this.frames) {
            // Empties the chunks of every cached buffer, so drawables still holding them draw
            // nothing.
            frame.clearBuffer();
        }
        this.frames.clear();

        this.globalColorTable = null;

        for (int i = 0; i < this.frameCount; i++) {
            final File cacheFile = getCacheFile(i);
            if (cacheFile != null)
                cacheFile.delete();
        }

        this.pendingBuffers.clear();
        // Closes the pool so obtain returns null, and releases the rows of any pooled buffers.
        this.bufferPool.destroy();
    }

    /**
     * Increments the retained decoder count.
     */
    private static synchronized void incrementDecoderCount() {
        decoderCount++;
    }

    /**
     * Decrements the retained decoder count.
     */
    private static synchronized void decrementDecoderCount() {
        // The count stops at zero.
        if (decoderCount > 0)
            decoderCount--;
    }

    public static class FrameBuffer {
        private int usageCount = 0;
        public final int[][] rows;
        public final int chunkSize, width, height, pixelCount;
        public final WeakReference<BufferPool> poolRef;

        public FrameBuffer(final int width, final int height, final BufferPool pool) {
            this.width = width;
            this.height = height;
            this.pixelCount = width * height;
            // Weak, so a buffer does not keep its pool alive.
            this.poolRef = pool == null ? null : new WeakReference<BufferPool>(pool);

            // the pixels are split into chunks of whole rows, each at most 512000 ints
            final int chunksPerBlock = Math.min(height, Math.max(1, 512000 / width));
            final int chunks = height / chunksPerBlock + (height % chunksPerBlock > 0 ? 1 : 0);

            // Counts pixels, not rows; pixel index p is in rows[p / chunkSize] at p % chunkSize.
            this.chunkSize = chunksPerBlock * width;
            this.rows = new int[chunks][];
            for (int i = 0; i < chunks; i++) {
                this.rows[i] = new int[this.chunkSize];
            }
        }

        public void releaseRows() {
            // Nulling the chunks frees their memory while the buffer object stays reachable from
            // drawables, which skip null chunks.
            for (int i = 0; i < this.rows.length; i++)
                this.rows[i] = null;
        }
    }

    protected static class BufferPool {
        private Queue<FrameBuffer> buffers;
        private final int capacity;
        private volatile boolean open;

        public BufferPool(final int capacity) {
            this.capacity = capacity;
            this.buffers = new ConcurrentLinkedQueue<FrameBuffer>();
            this.open = true; // destroyed or not
        }

        public synchronized FrameBuffer obtain() {
            // Null when the pool is destroyed or empty; the caller then allocates.
            return !this.open ? null : this.buffers.poll();
        }

        public void destroy() {
            synchronized (this) {
                // Closing under the lock stops obtain from handing out a buffer once destruction
                // has begun.
                this.open = false;
            }
            // release the pooled buffers
            for (FrameBuffer buffer : this.buffers) {
                buffer.releaseRows();
            }
            this.buffers.clear();
        }
    }

    private static class CodeReader {
        byte[] buffer;
        int readBuffer = 0, readRemaining = 0, readBitPos = 0, i = 0;
        DataReader source;

        public CodeReader(final DataReader source, final byte[] blockBuffer) {
            this.source = source;
            this.buffer = blockBuffer;
        }

        public int readCode(final int codeMask, final int codeSize) throws CodeReadFailedException {
            // Pulls bytes until enough bits are buffered; each byte goes above the bits already
            // held, so codes come out least significant bit first.
            while (this.readBitPos < codeSize) {
                if (this.readRemaining == 0) {
                    // A new sub-block refills the buffer from its start; a zero-length terminator
                    // or failed read means no more codes.
                    this.readRemaining = this.source.readBlock(this.buffer);
                    if (this.readRemaining <= 0)
                        throw new CodeReadFailedException();
                    i = 0;
                }
                this.readBuffer += (this.buffer[i] & 0xff) << this.readBitPos;
                this.readBitPos += 8;
                i += 1;
                this.readRemaining -= 1;
            }
            // Example with 3-bit codes and byte 0xB4 (10110100): the first code is 100 = 4, the
            // next 110 = 6, and two bits wait for the next byte.
            final int code = this.readBuffer & codeMask;
            this.readBuffer >>= codeSize;
            this.readBitPos -= codeSize;
            return code;
        }

        public static class CodeReadFailedException extends Exception {
            private static final long serialVersionUID = 1259111610324582255L;
        }
    }

    private static class DataReader implements Closeable {
        /**
         * Counts bytes consumed, giving the position readContents stores as a frame's data offset.
         */
        private long bytesRead = 0;
        private GifDecoder decoder;
        private InputStream stream;

        public DataReader(final GifDecoder decoder, final InputStream stream) {
            this.decoder = decoder;
            this.stream = stream;
        }

        public void skipBytes(final long bytes) throws IOException {
            // Used on a freshly opened stream to jump to a frame's recorded data offset.
            stream.skip(bytes);
        }

        public long getFilePointer() {
            return bytesRead;
        }

        @Override
        public void close() {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }

        public void readFully(byte[] buffer) {
            // Consumes sub-blocks until a zero-length one, end of stream, or a failed read.
            while (readBlock(buffer) > 0)
                ;
        }

        public int readBlock(byte block[]) {
            // The first byte is the sub-block size; 0 (terminator) or -1 (end of stream) returns 0
            // without reading more.
            int offset = 0, read, size = readByte();
            if (size > 0) {
                while (offset < size) {
                    try {
                        // Loops because a stream read may return fewer bytes than requested.
                        read = stream.read(block, offset, size - offset);
                        if (read == -1) {
                            break;
                        }
                        bytesRead += read;
                        offset += read;
                    } catch (Exception e) {
                        break;
                    }
                }
                // A cut-off sub-block sets the format error and returns -1.
                if (offset < size) {
                    decoder.errorFlag = STATUS_FORMAT_ERROR;
                    offset = -1;
                }
            }
            return offset;
        }

        public int readByte() {
            try {
                final int read = stream.read();
                bytesRead++;
                return read;
            } catch (Exception e) {
                // An IO failure is a format error; reaching end of stream instead returns -1
                // without setting it.
                decoder.errorFlag = STATUS_FORMAT_ERROR;
                return -1;
            }
        }

        public int readRaw(final byte[] c) throws IOException {
            final int result = stream.read(c);
            bytesRead += result;
            return result;
        }

        /**
         * Java evaluates operands left to right, so the first byte read is the low one: 0x40 then
         * 0x01 give 320.
         */
        public int readShort() {
            // read 16-bit value, LSB first
            return readByte() | readByte() << 8;
        }
    }

    public static class FrameDrawable {
        private final FrameBuffer buffer;
        private final int delay;

        public FrameDrawable(final FrameBuffer buffer, final int delay) {
            this.buffer = buffer;
            this.delay = delay;
        }

        public void draw(Canvas canvas, int width, int height, Paint paint) {
            int draw = 0;
            for (int[] colors : buffer.rows) {
                if (colors == null)
                    continue;
                // Each chunk holds whole rows, so its row count is its length over width; width
                // serves as both stride and strip width and must match the buffer's width.
                int h = colors.length / width;
                // Clips padding rows: in the 1200-row example the third 512-row chunk draws only
                // 176 rows.
                if (h + draw > height)
                    h = height - draw;
                if (h > 0) {
                    // Drawn with alpha, so pixels left at 0 stay transparent.
                    canvas.drawBitmap(
                            colors,
                            0,
                            width,
                            0,
                            draw,
                            width,
                            h,
                            true,
                            paint
                    );
                }
                draw += h;
            }
        }
    }

    public static class FrameInfo {
        public final int left, top, width, height;
        public final int[] colorTable;
        public final int backgroundColor;
        public final boolean interlaced;
        public final int delay;
        public final int disposal;
        public final boolean transparent;
        public final int transparentIndex;

        /**
         * Cumulative row counts at the end of the first three interlace passes, in decoding order;
         * mapRow uses them to find a decoded row's pass.
         */
        private final int interlacePass1, interlacePass2, interlacePass3;

        /**
         * Soft cache of the decoded pixels, set by nextDrawable and cleared by clearBuffer.
         */
        private SoftReference<FrameBuffer> bufferRef;
        protected long dataOffset = -1; // stream offset of the frame's LZW data

        public FrameInfo(int left, int top, int width, int height, int[] colorTable, int backgroundColor, boolean interlaced,
                         GraphicControl control) {
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
            this.colorTable = colorTable;
            this.backgroundColor = backgroundColor;
            this.interlaced = interlaced;
            // Values are copied, so resetting the control block afterwards leaves this frame
            // unchanged.
            this.delay = control.delayTime;
            this.disposal = control.disposalMethod;
            this.transparent = control.hasTransparency;
            this.transparentIndex = control.transparentIndex;
            // Example for height 10: pass 1 holds rows 0 and 8 (ends at 2), pass 2 row 4 (ends at
            // 3), pass 3 rows 2 and 6 (ends at 5), and decoded rows 5 to 9 become odd rows 1 to 9.
            this.interlacePass1 = height / 8 + (height % 8 > 0 ? 1 : 0);
            this.interlacePass2 = interlacePass1 + (height - 4) / 8 + ((height - 4) % 8 > 0 ? 1 : 0);
            this.interlacePass3 = interlacePass2 + (height - 2) / 4 + ((height - 2) % 4 > 0 ? 1 : 0);
        }

        public void clearBuffer() {
            if (this.bufferRef != null) {
                FrameBuffer buffer = this.bufferRef.get();
                if (buffer != null)
                    buffer.releaseRows();
                // Dropping the reference makes getBuffer return null, so a later request decodes
                // the frame again.
                this.bufferRef.clear();
                this.bufferRef = null;
            }
        }

        public FrameBuffer getBuffer() {
            return this.bufferRef == null ? null : this.bufferRef.get();
        }

        public int mapRow(int row) {
            int result;
            // Example for height 10: decoded row 3 is the first of pass 3 and maps to 2 + 0 * 4 =
            // 2; row 4 maps to 6.
            if (interlaced) {
                // handle when row within the band of the first pass
                if (row < this.interlacePass1)
                    result = row * 8;
                    // otherwise handle as second pass
                else if (row < this.interlacePass2)
                    result = 4 + (row - this.interlacePass1) * 8;
                    // otherwise handle of the third pass
                else if (row < this.interlacePass3)
                    result = 2 + (row - this.interlacePass2) * 4;
                    // otherwise handle as a fourth pass
                else
                    result = 1 + (row - this.interlacePass3) * 2;
            } else {
                result = row;
            }
            return result;
        }

        @Override
        public String toString() {
            String ret = "";
            ret += ("ix: " + this.left);
            ret += (", iy: " + this.top);
            ret += (", iw: " + this.width);
            ret += (", ih: " + this.height);
            ret += (", actSize: " + this.colorTable.length);
            // Reads the first four table entries, which exist because readColorTable always
            // allocates 256.
            ret += (", act[0]: {" + this.colorTable[0] + ", " + this.colorTable[1] + ", " + this.colorTable[2] + "," + this.colorTable[3] + "}");
            ret += (", delay: " + this.delay);
            ret += (", dispose: " + this.disposal);
            ret += (", transparency: " + this.transparent);
            ret += (", transIndex: " + this.transparentIndex);
            return ret;
        }
    }

    /**
     * Mutable holder for the latest graphic control extension; readContents makes one per parse
     * and each FrameInfo copies its values.
     */
    private static class GraphicControl {
        public boolean hasTransparency = false;
        public int delayTime = 0;
        public int disposalMethod = 0;
        public int transparentIndex;
    }

    /**
     * Opened once per parse and once per uncached frame decode; each stream must start at the
     * beginning of the GIF data, and the decoder closes it.
     */
    public interface DataSource {
        InputStream openStream() throws FileNotFoundException;
    }
}
