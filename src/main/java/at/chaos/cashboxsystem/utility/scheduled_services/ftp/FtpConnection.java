/*
 * Builds and opens Apache Commons Net FTP clients for the sync code, taking host, port, user and
 * password from AppSettings. A caller first gets a client from createClient, which logs every
 * command and reply under the given tag. It then calls open to connect and log in, and finally
 * closeQuietly to drop the connection. check runs that whole sequence once just to test the
 * settings. Every open shares one static timeout, which tests can change and reset.
 */
package at.chaos.cashboxsystem.utility.scheduled_services.ftp;

import androidx.annotation.VisibleForTesting;

import at.chaos.cashboxsystem.settings.AppSettings;
import at.chaos.cashboxsystem.utility.Logger;

import java.io.IOException;

import org.apache.commons.net.ProtocolCommandEvent;
import org.apache.commons.net.ProtocolCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public final class FtpConnection {

    private static final int DEFAULT_TIMEOUT = 30_000;
    /**
     * Every later open call reads this value, so a value set for tests stays in effect for all
     * clients until resetTimeout runs. The default is 30 seconds, because Commons Net timeouts are
     * in milliseconds.
     */
    private static int timeout = DEFAULT_TIMEOUT;

    private FtpConnection() {}


    @VisibleForTesting
    public static void setTimeoutForTests(int timeout) {
        FtpConnection.timeout = timeout;
    }


    @VisibleForTesting
    public static void resetTimeout() {
        FtpConnection.timeout = DEFAULT_TIMEOUT;
    }


    public static FTPClient createClient(String tag) {
        FTPClient client = new FTPClient();
        client.addProtocolCommandListener(new ProtocolCommandListener() {
            @Override
            public void protocolCommandSent(ProtocolCommandEvent event) {
                // Never write the password to the log
                String message = "PASS".equalsIgnoreCase(event.getCommand()) ? "PASS *******" : event.getMessage();
                // Each entry carries the thread name and a millisecond timestamp, so lines from
                // sessions that overlap can be told apart.
                Logger.logInfo(String.format("[%s][%d] Command sent : [%s]-%s",
                                Thread.currentThread().getName(), System.currentTimeMillis(), event.getCommand(), message),
                        tag);
            }

            @Override
            public void protocolReplyReceived(ProtocolCommandEvent event) {
                Logger.logInfo(String.format("[%s][%d] Reply received : %s",
                                Thread.currentThread().getName(), System.currentTimeMillis(), event.getMessage()),
                        tag);
            }
        });
        return client;
    }


    public static void open(FTPClient client, AppSettings settings) throws IOException {
        // The timeouts are set before connect so that the connect attempt itself is bounded.
        client.setConnectTimeout(timeout);
        client.setDefaultTimeout(timeout);
        client.setDataTimeout(timeout);
        //Connect to ftp server
        client.connect(settings.getFtpHost(), settings.getFtpPort());
        //Log in
        if (!client.login(settings.getFtpUser(), settings.getFtpPassword())) {
            // A rejected login becomes an exception so that callers handle it like a network
            // failure. The connection stays open, and the caller's closeQuietly drops it.
            throw new IOException("FTP login failed for user " + settings.getFtpUser());
        }
        // The keep-alive value is in seconds, so NOOPs go over the control connection every five
        // minutes during long transfers. Commons Net resets passive mode and file type on every
        // connect, so both must be set after connecting; that is also why a reconnect has to call
        // open again.
        client.setControlKeepAliveTimeout(300);
        //Activate passive mode, so that the connection to foreign servers is possible
        client.enterLocalPassiveMode();
        //Set file transfer mode to binary
        client.setFileType(FTP.BINARY_FILE_TYPE);
    }


    /**
     * Returns false instead of throwing. Any connect or login failure is logged under the task
     * name, and the connection is always closed.
     */
    public static boolean check(AppSettings settings, String tag, String task) {
        FTPClient ftpClient = createClient(tag);
        try {
            open(ftpClient, settings);
            ftpClient.logout();
            return true;
        } catch (IOException e) {
            Logger.logException(e, task, tag);
            return false;
        } finally {
            closeQuietly(ftpClient, tag);
        }
    }


    /**
     * Does nothing when the client is not connected, and a disconnect error is only logged, so it
     * can run in finally blocks without hiding an earlier exception.
     */
    public static void closeQuietly(FTPClient client, String tag) {
        if (client.isConnected()) {
            try {
                client.disconnect();
            } catch (IOException e) {
                Logger.logException(e, "disconnect", tag);
            }
        }
    }
}
