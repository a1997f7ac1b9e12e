package ir.tapsell.plus.z;

import ir.tapsell.plus.model.AdNetworkEnum;

/** Stand-in for Tapsell Plus's adapter callback: a network that already holds an ad, a new ad's local id, or an error. */
public interface a {
    void a(AdNetworkEnum network);

    void a(AdNetworkEnum network, String requestInfo, String localId);

    void a(String error);
}
