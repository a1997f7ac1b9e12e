package ir.tapsell.plus;

import android.view.ViewGroup;

import ir.tapsell.plus.model.AdTypeEnum;

/** Stand-in for Tapsell Plus's zone: b its id, c its type, d and e a standard banner's container and size, h its refresh time. */
public class n {
    public String b;
    public AdTypeEnum c;
    public ViewGroup d;
    public TapsellPlusBannerType e;
    public long h;

    public n(String zoneId, AdTypeEnum type) {
        b = zoneId;
        c = type;
    }
}
