package ir.tapsell.plus;

import ir.tapsell.plus.model.AdNetworkEnum;

/** Stand-in for Tapsell Plus's request report: logs each network request's start, success and failure. */
public class m {
    private static final m INSTANCE = new m();

    public static m a() {
        return INSTANCE;
    }

    public void a(String zoneId, AdNetworkEnum network) {
        i.a(false, "RequestReport", zoneId + " " + network + " requested");
    }

    public void b(String zoneId, AdNetworkEnum network) {
        i.a(false, "RequestReport", zoneId + " " + network + " filled");
    }

    public void a(String zoneId, AdNetworkEnum network, String error) {
        i.a(false, "RequestReport", zoneId + " " + network + " failed: " + error);
    }
}
