/*
 * Runs one command per exec call through sh -c and collects its standard output line by line.
 * Failures are logged through Logger and are never thrown to the caller.
 */
package lt.mo.sdk;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs shell commands for DeviceInfo.
 */
public class ShellUtils
{
    public static class ShellExec
    {
        /**
         * Runs the command through sh and returns its output lines; the lines read so far (possibly
         * none) when it fails.
         */
        public static List<String> exec(String command)
        {
            List<String> lines = new ArrayList<String>();
            Process process = null;
            try
            {
                // Passing the command to sh -c as a single string lets it use pipes and
                // redirection.
                process = Runtime.getRuntime().exec(new String[]{"sh", "-c", command});
                // Closing stdin straight away tells the command that no input is coming.
                process.getOutputStream().close();
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                try
                {
                    String line;
                    while ((line = reader.readLine()) != null)
                    {
                        lines.add(line);
                    }
                }
                finally
                {
                    reader.close();
                }
                // All output is read before waitFor, so the command is not left blocked writing to
                // a full pipe.
                process.waitFor();
            }
            catch (Throwable t)
            {
                Logger.logInfo("exec failed: " + command + " " + t);
            }
            finally
            {
                if (process != null)
                {
                    // destroy runs on both success and failure, which ends a command still running
                    // after an error.
                    process.destroy();
                }
            }
            return lines;
        }
    }
}
