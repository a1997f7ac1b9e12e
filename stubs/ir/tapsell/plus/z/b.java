package ir.tapsell.plus.z;

/** Stand-in for Tapsell Plus's ad event listener, by placement id: a closed, b opened, c rewarded, a with an error. */
public interface b {
    void a(String placementId);

    void b(String placementId);

    void c(String placementId);

    void a(String placementId, String error);
}
