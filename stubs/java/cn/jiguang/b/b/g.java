// Stand-in for the JCore SDK connection state: a_3 is the connection id, 0 = not connected.
package cn.jiguang.b.b;

import java.util.concurrent.atomic.AtomicLong;

public class g {
    public static final AtomicLong a_3 = new AtomicLong(0L);
}
