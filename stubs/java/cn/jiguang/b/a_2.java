// Stand-in for the JCore SDK settings: f is the permission the app's own push broadcasts carry.
package cn.jiguang.b;

public class a_2 {
    public static String f;
}
