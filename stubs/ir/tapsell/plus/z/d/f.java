package ir.tapsell.plus.z.d;

/** Stand-in for Tapsell Plus's AdMob load callback: the loaded ad, or the load's error. */
public interface f {
    void a(e loadedAd);

    void a(String error);
}
