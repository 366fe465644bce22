/*
 * Ping and trace route to a host through the system ping tool, optionally bound to the Wi-Fi or the
 * mobile interface. ping() sends one echo with the full time to live; execute() raises the time to live
 * hop by hop, reporting each answering hop, until the host answers, maxTTL is reached or the timeout runs
 * out. Both run on a background thread and report through the RouteStateListener.
 */
package com.alibaba.doraemon.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TraceRoute {

    public enum InterfaceType {
        I_NONE, I_WLAN, I_CELLULAR, I_BOTH
    }

    private static final Pattern FROM = Pattern.compile("[Ff]rom ([^\\s:]+)");
    private static final Pattern TIME = Pattern.compile("time=([0-9.]+)");

    private final Context context;
    private String interfaceName;
    private String url;
    private int maxTTL = 30;
    private long waitTime = 2000;
    private long timeout = 10000;
    private RouteStateListener listener;

    public TraceRoute(Context context) {
        this.context = context;
    }

    /** Which kinds of interface are up with an address: Wi-Fi (wlan*), mobile (rmnet*, ccmni*), both or none. */
    public static InterfaceType getLocalInterfaceType() {
        boolean wlan = findInterface(true) != null;
        boolean cellular = findInterface(false) != null;
        if (wlan && cellular) {
            return InterfaceType.I_BOTH;
        }
        return wlan ? InterfaceType.I_WLAN : cellular ? InterfaceType.I_CELLULAR : InterfaceType.I_NONE;
    }

    private static String findInterface(boolean wifi) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String name = ni.getName();
                boolean match = wifi ? name.startsWith("wlan")
                        : name.startsWith("rmnet") || name.startsWith("ccmni");
                if (match && ni.isUp() && ni.getInetAddresses().hasMoreElements()) {
                    return name;
                }
            }
        } catch (Exception e) {
            // no interface list: none
        }
        return null;
    }

    public void setWifiInterface() {
        interfaceName = findInterface(true);
    }

    public void setMobileInterface() {
        interfaceName = findInterface(false);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMaxTTL(int maxTTL) {
        this.maxTTL = maxTTL;
    }

    public void setWaitTime(long waitTime) {
        this.waitTime = waitTime;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setRouteStateListener(RouteStateListener listener) {
        this.listener = listener;
    }

    public void ping() {
        run(false);
    }

    public void execute() {
        run(true);
    }

    private void run(final boolean trace) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RouteStateListener l = listener;
                if (l != null) {
                    l.taskStart();
                }
                try {
                    String target = InetAddress.getByName(url).getHostAddress();
                    long deadline = System.currentTimeMillis() + timeout;
                    TraceRouteInfo last = null;
                    for (int ttl = trace ? 1 : maxTTL; ttl <= maxTTL; ttl++) {
                        last = probe(target, ttl);
                        if (trace && last.getIp() != null && l != null) {
                            l.traceRouteInfo(last);
                        }
                        if (last.isSuccessful() || System.currentTimeMillis() >= deadline) {
                            break;
                        }
                    }
                    if (l != null) {
                        l.taskEnd(last);
                    }
                } catch (Exception e) {
                    if (l != null) {
                        l.taskError(e);
                    }
                }
            }
        }, "TraceRoute").start();
    }

    /** One echo with the given time to live through the system ping tool. */
    private TraceRouteInfo probe(String target, int ttl) throws Exception {
        long waitSeconds = Math.max(1, waitTime / 1000);
        String command = "ping -c 1 -t " + ttl + " -W " + waitSeconds
                + (interfaceName != null ? " -I " + interfaceName : "") + " " + target;
        long start = System.currentTimeMillis();
        Process process = Runtime.getRuntime().exec(command);
        String from = null;
        float ms = 0;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher f = FROM.matcher(line);
                if (from == null && !line.startsWith("PING") && f.find()) {
                    from = f.group(1);
                }
                Matcher t = TIME.matcher(line);
                if (t.find()) {
                    ms = Float.parseFloat(t.group(1));
                }
            }
        } finally {
            process.waitFor();
            process.destroy();
        }
        if (ms == 0 && from != null) {
            ms = System.currentTimeMillis() - start;
        }
        return new TraceRouteInfo(ttl, from, ms, target.equals(from));
    }
}
