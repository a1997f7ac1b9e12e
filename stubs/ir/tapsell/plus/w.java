package ir.tapsell.plus;

/** Stand-in for Tapsell Plus's check that an ad network's SDK is in the app. */
public class w {
    public static boolean c(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException missing) {
            return false;
        }
    }
}
