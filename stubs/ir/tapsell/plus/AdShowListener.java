package ir.tapsell.plus;

/** Stand-in for Tapsell Plus's show listener. */
public interface AdShowListener {
    void onOpened();

    void onRewarded();

    void onError(String error);

    void onClosed();
}
