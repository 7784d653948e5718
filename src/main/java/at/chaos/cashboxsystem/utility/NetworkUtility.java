package at.chaos.cashboxsystem.utility;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkUtility {
    public static String TAG = "NetworkUtility";

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order. On failure, or
     * when there is none, it returns the text "Unable to get IP", never null.
     */
    public static String getIpAddress() {
        try {
            // Iterate over all network interfaces
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Iterate over all IP addresses of the network interface
                for (InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
                    // Skip loopback and non-IPv4 addresses
                    if (!inetAddress.isLoopbackAddress() && inetAddress.getHostAddress().indexOf(':') == -1) {
                        return inetAddress.getHostAddress();  // Return the first valid IPv4 address
                    }
                }
            }
        } catch (Exception exception) {
            Logger.logException(exception, "getIpAddress", TAG);
        }
        return "Unable to get IP";
    }
}
