/*
 * Streams a file's lines in reverse order, last line first, while bytes inside each line stay in
 * forward order. lineStart and lineEnd bound the line being served and readPos walks through it;
 * read calls seekPreviousLine when a line is used up, and -1 marks the end.
 */
package app.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Input stream for reversing line one by one
 */
public class ReverseLineInputStream extends InputStream {
    public long lineStart = -1;
    public long lineEnd = -1;
    public long readPos = -1;
    public long lastIndex = -1;
    public RandomAccessFile file;

    public ReverseLineInputStream(File file) throws FileNotFoundException {
        this.file = new RandomAccessFile(file, "r");
        lineEnd = lineStart = file.length();
        lastIndex = file.length() - 1;
        readPos = lineEnd;
    }

    /**
     * Each line keeps its trailing newline: for "ab\ncd\n" the first call serves bytes 3 to 5
     * ("cd\n"), the next bytes 0 to 2 ("ab\n").
     */
    public void seekPreviousLine() throws IOException {
        lineEnd = lineStart;
        if (lineEnd == 0) {
            lineStart = lineEnd = readPos = -1;
            return;
        }
        // Scanning starts two bytes back because the byte at lineStart - 1 ends the previous line
        // and belongs to it.
        long seek = lineStart - 1;
        // A line should be at least 1 character
        while (--seek >= 0) {
            file.seek(seek);
            byte c = file.readByte();
            if (c == '\n' && seek != lastIndex) {
                lineStart = seek + 1;
                readPos = lineStart;
                return;
            }
        }
        lineStart = 0;
        readPos = lineStart;
    }

    @Override
    public int read() throws IOException {
        if (readPos < lineEnd) {
            file.seek(readPos++);
            return file.readUnsignedByte();
        } else if (readPos < 0) {
            return -1;
        } else {
            seekPreviousLine();
            return read();
        }
    }

    @Override
    public void close() throws IOException {
        file.close();
    }
}
