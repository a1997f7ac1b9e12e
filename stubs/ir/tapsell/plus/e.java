package ir.tapsell.plus;

/** Stand-in for Tapsell Plus's configuration; f holds the ad networks' ids, which Tapsell's server fills in. */
public class e {
    private static final e INSTANCE = new e();
    public final Networks f = new Networks();

    public static e c() {
        return INSTANCE;
    }

    public static class Networks {
        public String adMobId;
    }
}
