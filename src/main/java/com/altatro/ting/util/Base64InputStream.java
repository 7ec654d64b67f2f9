package com.altatro.ting.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Encodes or decodes Base64 while bytes are read. Bit 1 of options selects encoding, and bit 8
 * adds line breaks to encoded output.
 */
public final class Base64InputStream extends FilterInputStream {
    private boolean encode;
    private int lineLength;
    private int options;
    private byte[] buffer;
    private int bufferPos;
    private int bufferLength;
    private boolean breakLines;
    private byte[] decodabet;
    private int bufferSize;

    public Base64InputStream(InputStream in) {
        this(in, 0);
    }

    public Base64InputStream(InputStream in, int options) {
        super(in);
        this.options = options;
        this.breakLines = (options & 8) > 0; // bit 8: break lines
        this.encode = (options & 1) > 0; // bit 1: encode
        // When encoding, the buffer holds the 4 characters made from 3 input bytes. When decoding,
        // it holds up to 3 bytes decoded from 4 characters.
        this.bufferSize = encode ? 4 : 3;
        this.buffer = new byte[bufferSize];
        // A value of -1 marks the buffer as empty, so the first read() fills it.
        this.bufferPos = -1;
        this.lineLength = 0;
        this.decodabet = Base64.getDecodabet(options);
    }

    @Override
    public final int read() throws IOException {
        if (bufferPos < 0) {
            if (encode) {
                byte[] b3 = new byte[3];
                int numBinaryBytes = 0;
                for (int i = 0; i < 3; i++) {
                    int b = in.read();

                    // If end of stream, b is -1.
                    if (b >= 0) {
                        b3[i] = (byte) b;
                        numBinaryBytes++;
                    } else {
                        break; // out of for loop
                    } // end else: end of stream
                } // end for: each needed input byte

                // A short final group of 1 or 2 bytes is still encoded, because encode3to4 is
                // given the real count.
                if (numBinaryBytes > 0) {
                    Base64.encode3to4(b3, 0, numBinaryBytes, buffer, 0, options);
                    bufferPos = 0;
                    bufferLength = 4;
                } else {
                    return -1; // Must be end of stream
                } // end else
            } else {
                byte[] b4 = new byte[4];
                int i = 0;
                for (i = 0; i < 4; i++) {
                    // Read four "meaningful" bytes; -5 marks white space
                    int b = 0;
                    // Entries of -5 or less are skipped as white space. Masking with 0x7f keeps
                    // the index in 0..127.
                    do {
                        b = in.read();
                    } while (b >= 0 && decodabet[b & 0x7f] <= -5);

                    if (b < 0) {
                        break; // Reads a -1 if end of stream
                    }

                    b4[i] = (byte) b;
                } // end for: each needed input byte

                // Only a full group of four decodes. One to three characters before end of stream
                // is an error.
                if (i == 4) {
                    bufferLength = Base64.decode4to3(b4, 0, buffer, 0, options);
                    bufferPos = 0;
                } else if (i == 0) {
                    return -1; // Must be end of stream
                } else {
                    // Must have broken out from above.
                    throw new IOException("Improperly padded Base64 input.");
                } // end
            }
        }

        if (bufferPos < 0) {
            throw new IOException("Error in Base64 code reading stream.");
        }

        if (bufferPos < bufferLength) {
            int b;

            // After 76 characters a newline is returned without consuming a buffered byte.
            // lineLength runs across groups.
            if (encode && breakLines && lineLength >= 76) {
                lineLength = 0;
                b = '\n';
            } else {
                lineLength++; // Only matters when encoding
                b = buffer[bufferPos++];

                if (bufferPos >= bufferSize) {
                    bufferPos = -1;
                }
            } // end else: enc, breakLines, or 1

            return b & 0xFF;
        } else {
            return -1; // Must be end of stream
        } // end if: bufferPos < bufferLength else -1
    }

    @Override
    public final int read(byte[] dest, int off, int len) throws IOException {
        int i;
        int b;
        for (i = 0; i < len; i++) {
            b = read();

            if (b >= 0) {
                dest[off + i] = (byte) b;
            } else if (i == 0) {
                return -1;
            } else {
                break; // Out of 'for' loop
            } // Out of 'for' loop
        } // end for: each byte read
        return i;
    }

}
