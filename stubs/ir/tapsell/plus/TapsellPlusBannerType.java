package ir.tapsell.plus;

/** Stand-in for Tapsell Plus's banner sizes; AdMob has no size for the last one. */
public enum TapsellPlusBannerType {
    BANNER_320x50, BANNER_468x60, BANNER_300x250, BANNER_320x100, BANNER_728x90, BANNER_250x250
}
