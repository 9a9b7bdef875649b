package lt.mo.sdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads small text files for DeviceInfo.
 */
public class FileUtils
{
    /**
     * The file's text in the given charset, trimmed of surrounding whitespace (such as the final
     * newline of a /sys file); null when it cannot be read.
     */
    public static String readFile(File file, String charset)
    {
        try
        {
            InputStream in = new FileInputStream(file);
            try
            {
                // The charset is applied here; an unknown name fails and gives null.
                Reader reader = new InputStreamReader(in, charset);
                StringBuilder sb = new StringBuilder();
                char[] buffer = new char[1024];
                int read;
                while ((read = reader.read(buffer)) != -1)
                {
                    sb.append(buffer, 0, read);
                }
                // An empty file gives "", not null.
                return sb.toString().trim();
            }
            finally
            {
                // Closing the byte stream releases the file; the reader is not closed separately.
                in.close();
            }
        }
        catch (Throwable t)
        {
            Logger.logInfo("readFile failed: " + file + " " + t);
        }
        return null;
    }
}
