package com.altatro.ting.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes or decodes Base64 as bytes are written. Input is held until a full group is ready.
 */
public final class Base64OutputStream extends FilterOutputStream {
    private boolean encode;
    private int lineLength;
    private boolean breakLines;
    private byte[] buffer;
    private int bufferPos;
    private boolean suspended;
    private byte[] b4; // Scratch used in a few places
    private int options;
    private byte[] decodabet;
    private int bufferSize;

    /**
     * Constructs a {@link Base64OutputStream} in ENCODE mode.
     * 
     * @param out the <tt>OutputStream</tt> to which data will be written.
     */
    public Base64OutputStream(OutputStream out) {
        this(out, 1);
    }

    /**
     * Constructs a {@link Base64OutputStream} in either ENCODE or DECODE mode.
     * <p>
     * Valid options:
     * 
     * <pre>
     *   1 (ENCODE) or 0 (DECODE): Encode or Decode as data is written.
     *   8 (DO_BREAK_LINES): break lines at 76 characters
     *     (only meaningful when encoding)
     * </pre>
     * 
     * @param out the <tt>OutputStream</tt> to which data will be written.
     * @param options Specified options.
     */
    public Base64OutputStream(OutputStream out, int options) {
        super(out);
        this.breakLines = (options & 8) != 0;
        this.encode = (options & 1) != 0;
        // Encoding collects 3 input bytes per group. Decoding collects 4 characters.
        this.bufferSize = encode ? 3 : 4;
        this.buffer = new byte[bufferSize];
        this.bufferPos = 0;
        this.lineLength = 0;
        this.suspended = false;
        this.b4 = new byte[4];
        this.options = options;
        this.decodabet = Base64.getDecodabet(options);
    } // end constructor

    /**
     * Writes the byte to the output stream after
     * converting to/from Base64 notation.
     * When encoding, bytes are buffered three
     * at a time before the output stream actually
     * gets a write() call.
     * When decoding, bytes are buffered four
     * at a time.
     * 
     * @param theByte the byte to write
     */
    @Override
    public final void write(int theByte) throws IOException {
        // Encoding suspended?
        if (suspended) {
            this.out.write(theByte);
            return;
        } // end if: supsended

        // Encode?
        if (encode) {
            buffer[bufferPos++] = (byte) theByte;
            if (bufferPos >= bufferSize) { // Enough to encode.
                out.write(Base64.encode3to4(b4, buffer, bufferSize, options));

                // Each group adds 4 characters. With breakLines, a newline follows every 19 groups
                // (19 * 4 = 76).
                lineLength += 4;
                if (breakLines && lineLength >= 76) {
                    out.write('\n');
                    lineLength = 0;
                } // end if: end of line

                bufferPos = 0;
            } // end if: enough to output
        } else {
            // Meaningful Base64 character? (-5 marks white space)
            if (decodabet[theByte & 0x7f] > -5) {
                buffer[bufferPos++] = (byte) theByte;
                if (bufferPos >= bufferSize) { // Enough to output.
                    int len = Base64.decode4to3(buffer, 0, b4, 0, options);
                    // Only the len decoded bytes of b4 are passed on.
                    out.write(b4, 0, len);
                    bufferPos = 0;
                } // end if: enough to output
            } else if (decodabet[theByte & 0x7f] != -5) {
                throw new IOException("Invalid character in Base64 data.");
            } // end else: not white space either
        } // end else: decoding
    } // end write

    /**
     * Calls {@link #write(int)} repeatedly until <var>len</var>
     * bytes are written.
     * 
     * @param theBytes array from which to read bytes
     * @param off offset for array
     * @param len max number of bytes to read into array
     */
    @Override
    public final void write(byte[] theBytes, int off, int len) throws IOException {
        // Encoding suspended?
        if (suspended) {
            // While suspended, bytes go straight through and the group buffer is left untouched.
            this.out.write(theBytes, off, len);
            return;
        } // end if: supsended

        for (int i = 0; i < len; i++) {
            write(theBytes[off + i]);
        } // end for: each byte written

    } // end write

    /**
     * Pads and writes the pending bytes without closing the stream.
     * 
     * @throws IOException if there's an error.
     */
    public final void flushPending() throws IOException {
        // Ensure that pending characters are written
        if (bufferPos > 0) {
            if (encode) {
                out.write(Base64.encode3to4(b4, buffer, bufferPos, options));
                bufferPos = 0;
            } else {
                throw new IOException("Base64 input not properly padded.");
            } // end else: decoding
        } // end if: buffer partially full

    } // end flushPending

    /**
     * Writes the pending bytes and closes the stream.
     */
    @Override
    public final void close() throws IOException {
        // 1. Ensure that pending characters are written
        flushPending();

        // 2. Actually close the stream
        // Base class both flushes and closes.
        super.close();

        // After close, any further write throws NullPointerException.
        buffer = null;
        out = null;
    } // end close

    /**
     * Suspends encoding of the stream.
     * May be helpful if you need to embed a piece of
     * base64-encoded data in a stream.
     */
    public final void suspendEncoding() throws IOException {
        // Buffered bytes are encoded before raw bytes can follow. When decoding with a partial
        // group this throws, and suspension does not begin.
        flushPending();
        this.suspended = true;
    } // end suspendEncoding

    /**
     * Resumes encoding of the stream.
     * May be helpful if you need to embed a piece of
     * base64-encoded data in a stream.
     */
    public final void resumeEncoding() {
        // lineLength is not reset, so line breaks continue counting from before the suspension.
        this.suspended = false;
    } // end resumeEncoding

}
