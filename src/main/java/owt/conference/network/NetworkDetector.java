/*
 * Classifies a host in three levels. It first tries InetAddress.isReachable, then a TCP connect to
 * a given port. The result tells apart a host that is fully reachable, one answering but with the
 * port closed, and one not reachable.
 */
package owt.conference.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class NetworkDetector {
    public enum ReachInfo {
        Reachable,
        IpReachable,
        UnReachable
    }

    public static boolean isHostReachable(String host, int timeoutMillis) {
        try {
            // Name resolution failures and any other Throwable are swallowed and reported as
            // unreachable.
            InetAddress inetAddress = InetAddress.getByName(host);
            return inetAddress.isReachable(timeoutMillis);
        } catch (Throwable th) {
        }
        return false;
    }

    public static boolean isTcpReachable(String host, int port, int timeountMillis) {
        try {
            Socket socket = new Socket();
            SocketAddress address = new InetSocketAddress(host, port);
            // The timeout bounds only the connect. A successful connect closes the socket at once
            // and counts as reachable.
            socket.connect(address, timeountMillis);
            socket.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static ReachInfo detectReachability(String host, int targetPort, int timeoutMills) {
        // When the first probe fails the port is never tried, so the result is UnReachable even if
        // that port would accept connections. The same timeout is spent on each probe, so the
        // worst case is about twice the timeout plus the lookup.
        if (!isHostReachable(host, timeoutMills)) {
            return ReachInfo.UnReachable;
        }
        if (isTcpReachable(host, targetPort, timeoutMills)) {
            return ReachInfo.Reachable;
        } else {
            return ReachInfo.IpReachable;
        }
    }
}
