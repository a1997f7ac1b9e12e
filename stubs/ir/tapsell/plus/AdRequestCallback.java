package ir.tapsell.plus;

/** Stand-in for Tapsell Plus's request result: an ad is ready, or why none is. */
public interface AdRequestCallback {
    void response();

    void error(String message);
}
