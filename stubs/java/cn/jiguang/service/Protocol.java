// Stand-in for the JCore SDK wire protocol: keeps what is sent on the open connection.
package cn.jiguang.service;

import java.util.ArrayList;
import java.util.List;

public class Protocol {
    public static final List<byte[]> sent = new ArrayList<byte[]>();

    public static synchronized int SendData(long connection, byte[] data, int cmd) {
        if (connection == 0 || data == null) {
            cn.jiguang.c.d.g("Protocol", "not connected, cmd " + cmd + " dropped");
            return -1;
        }
        sent.add(data);
        cn.jiguang.c.d.c("Protocol", "sent cmd " + cmd + " (" + data.length + " bytes) on " + connection);
        return data.length;
    }
}
