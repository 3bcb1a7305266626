// Stand-in for the JCore SDK wire protocol: logs what is sent on the open connection.
package cn.jiguang.service;

public class Protocol {
    public static synchronized int SendData(long connection, byte[] data, int cmd) {
        if (connection == 0 || data == null) {
            cn.jiguang.c.d.g("Protocol", "not connected, cmd " + cmd + " dropped");
            return -1;
        }
        cn.jiguang.c.d.c("Protocol", "sent cmd " + cmd + " (" + data.length + " bytes) on " + connection);
        return data.length;
    }
}
