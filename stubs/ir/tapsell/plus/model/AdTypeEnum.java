package ir.tapsell.plus.model;

/** Stand-in for Tapsell Plus's zone types. */
public enum AdTypeEnum {
    REWARDED_VIDEO, INTERSTITIAL, NATIVE_BANNER, STANDARD_BANNER
}
