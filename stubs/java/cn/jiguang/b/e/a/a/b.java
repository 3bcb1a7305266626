// Stand-in for the JCore SDK packet codec: mode 1 encodes for sending, other modes decode.
package cn.jiguang.b.e.a.a;

import android.util.Base64;

public class b {
    public static byte[] a(byte[] data, int mode) {
        if (data == null) {
            return null;
        }
        return mode == 1 ? Base64.encode(data, Base64.NO_WRAP) : Base64.decode(data, Base64.NO_WRAP);
    }
}
