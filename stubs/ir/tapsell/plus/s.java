package ir.tapsell.plus;

/** Stand-in for Tapsell Plus's show request: a the caller's listener, e the local id of the ad to show. */
public class s {
    public AdShowListener a;
    public String e;

    public s(AdShowListener listener, String localId) {
        a = listener;
        e = localId;
    }
}
