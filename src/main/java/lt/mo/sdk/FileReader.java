package lt.mo.sdk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads device files (/proc, /sys) for DeviceInfo.
 */
public class FileReader
{
    /**
     * Reads a text file. max 0 (or less) reads it whole; a positive max reads at most max bytes and
     * appends ellipsis (when not null) if the file was longer.
     */
    public static String readText(File file, int max, String ellipsis) throws IOException
    {
        InputStream in = new FileInputStream(file);
        try
        {
            if (max <= 0)
            {
                // Decoded with the platform default charset.
                return new String(readAll(in));
            }
            // One byte past max shows whether the file is longer without reading it all. With max
            // 100, a 150 byte file fills all 101 bytes and gives the first 100 plus ellipsis. A
            // 100 byte file is returned whole.
            byte[] buffer = new byte[max + 1];
            int length = 0;
            int read;
            // A read can return fewer bytes than asked, so the loop continues until the buffer is
            // full or the stream ends.
            while (length < buffer.length && (read = in.read(buffer, length, buffer.length - length)) > 0)
            {
                length += read;
            }
            if (length <= max)
            {
                return new String(buffer, 0, length);
            }
            String text = new String(buffer, 0, max);
            return ellipsis == null ? text : text + ellipsis;
        }
        finally
        {
            // Closed on every path, including a failed read.
            in.close();
        }
    }

    public static byte[] readBytes(String path) throws IOException
    {
        InputStream in = new FileInputStream(path);
        try
        {
            return readAll(in);
        }
        finally
        {
            in.close();
        }
    }

    // Files under /proc report a length of 0, so read until the end instead of by file length.
    private static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1)
        {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
