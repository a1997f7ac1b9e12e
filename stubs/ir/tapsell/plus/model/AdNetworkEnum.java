package ir.tapsell.plus.model;

/** Stand-in for Tapsell Plus's ad networks: only AdMob's adapter is here. */
public enum AdNetworkEnum {
    AD_MOB
}
