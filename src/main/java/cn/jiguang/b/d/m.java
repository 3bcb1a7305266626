/*
 * Routes push-service actions for one process-wide instance. The first call to either public entry
 * method runs a one-time setup that stores the application context and sets the flags e_3 and f.
 * a(Context, String, Bundle) always hands an n built with mode 1 to cn.jiguang.b.f.d.a().a(...).
 * b(Context, String, Bundle) first requires JCoreInterface.init to succeed, then either hands over
 * an n with mode 0 or starts PushService at once through c. access$2700 matches an action against
 * entries of the z table and forwards it, with its bundle, to cn.jiguang.b.b.e, to b, or to
 * Protocol.SendData.
 */
package cn.jiguang.b.d;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.b.a_2;
import cn.jiguang.service.Protocol;
import cn.jpush.android.service.PushService;

public final class m {
    /**
     * Set once by a(); volatile so the double-checked locking there publishes a fully built
     * instance.
     */
    private static volatile m d_3;
    /**
     * Becomes true at the end of the one-time setup in a(Context), so later calls skip the setup.
     */
    private boolean a_3;
    Context b_3;
    private boolean e_3;
    /**
     * True only when the string from cn.jiguang.b.b.b.b(b_3) is non-null and equals this app's
     * package name; false before setup.
     */
    boolean f;
    /**
     * Lock for creating the singleton; it is assigned in the static block after z is filled.
     */
    private static final Object c;
    static final String z[];

    static {
        // Decodes the obfuscated string table by XOR with a five-value key
        String[] encoded = new String[]{
                "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int key;
                // The key cycles with position mod 5; for example, the char at position 7 uses the
                // case for 7 % 5 = 2, so it is XORed with 30.
                switch (position % 5) {
                    case 0:
                        key = 5;
                        break;
                    case 1:
                        key = 71;
                        break;
                    case 2:
                        key = 30;
                        break;
                    case 3:
                        key = 83;
                        break;
                    default:
                        key = 68;
                        break;
                }
                chars[position] = (char) (key ^ chars[position]);
            }
            decoded[index] = new String(chars).intern();
        }
        z = decoded;
        c = new Object();
    }

    /**
     * The first null check avoids locking once the instance exists; the second, under the lock,
     * stops two racing threads from each creating one.
     */
    public static m a() {
        if (d_3 == null) {
            synchronized (c) {
                if (d_3 == null) {
                    d_3 = new m();
                }
            }
        }
        return d_3;
    }

    private void a(Context context) {
        if (!a_3) {
            b_3 = context.getApplicationContext();
            // When this flag is false, the static cn.jiguang.b.b.b.a_3 is reset to 0.
            e_3 = cn.jiguang.e.a.t(context);
            if (!e_3) {
                cn.jiguang.b.b.b.a_3 = 0;
            }
            String str = cn.jiguang.b.b.b.b(b_3);
            String pkg = b_3.getPackageName();
            if (str == null || pkg == null) {
                f = false;
            } else if (b_3.getPackageName().equals(str)) {
                f = true;
            } else {
                f = false;
            }
            a_3 = true;
        }
    }

    /**
     * Every action first logs and passes the stored context to e.a().a(...). z[10] and z[6] call
     * e.a().f() while g.a_3 is 0. Otherwise z[6] sends bytes from key z[5], run through
     * b.e.a.a.b.a(..., 1), together with g.a_3 and the int under z[0]. An unmatched action is only
     * logged.
     */
    static void access$2700(m dispatcher, String action, Bundle bundle) {
        cn.jiguang.c.d.c(z[13], z[11] + action + z[14] + bundle);
        cn.jiguang.b.b.e.a().a(dispatcher.b_3);
        if (action.equals(z[10])) {
            if (cn.jiguang.b.b.g.a_3.get() == 0L) {
                cn.jiguang.b.b.e.a().f();
            }
        } else if (action.equals(z[6])) {
            if (cn.jiguang.b.b.g.a_3.get() == 0L) {
                cn.jiguang.b.b.e.a().f();
            } else {
                byte[] data = cn.jiguang.b.e.a.a.b.a(bundle.getByteArray(z[5]), 1);
                int intExtra = bundle.getInt(z[0]);
                Protocol.SendData(cn.jiguang.b.b.g.a_3.get(), data, intExtra);
            }
        } else if (z[8].equals(action)) {
            cn.jiguang.b.b.e.a().b(bundle);
        } else if (z[15].equals(action)) {
            cn.jiguang.b.b.e.a().a(bundle);
        } else if (action.equals(z[3])) {
            String stringExtra = bundle.getString(z[4]);
            b.a();
            b.a(dispatcher.b_3, stringExtra, cn.jiguang.b.b.g.a_3.get(), bundle, cn.jiguang.b.b.e.a().b());
        } else if (action.equals(z[7])) {
            String stringExtra = bundle.getString(z[4]);
            cn.jiguang.b.b.e.a().a(stringExtra, bundle, a_2.f);
        } else if (action.equals(z[12])) {
            String stringExtra = bundle.getString(z[4]);
            cn.jiguang.b.b.e instance = cn.jiguang.b.b.e.a();
            String f = a_2.f;
            instance.a(stringExtra, bundle);
        } else if (action.equals(z[2])) {
            byte[] byteArray = bundle.getByteArray(z[5]);
            int intExtra = bundle.getInt(z[1]);
            String stringExtra = bundle.getString(z[4]);
            cn.jiguang.b.b.e.a();
            cn.jiguang.b.b.e.a(byteArray, stringExtra, intExtra);
        } else {
            cn.jiguang.c.d.g(z[13], z[9] + action);
        }
    }

    static boolean access$3400(m dispatcher, Context context, String action, Bundle extras) {
        return c(context, action, extras);
    }

    /**
     * The log uses z[16] in place of a null bundle. b_3 is filled again here if setup left it
     * null, since the n is built with this instance.
     */
    public final void a(Context context, String action, Bundle bundle) {
        cn.jiguang.c.d.c(z[13], z[22] + action + z[14] + ((bundle == null) ? z[16] : bundle.toString()));
        a(context);
        if (b_3 == null) {
            b_3 = context.getApplicationContext();
        }
        cn.jiguang.b.f.d.a().a(new n(this, context, action, bundle, 1));
    }

    public final void b(Context context, String action, Bundle extras) {
        cn.jiguang.c.d.c(z[13], z[17] + action + z[14] + ((extras == null) ? z[16] : extras.toString()));

        // Nothing is dispatched unless JCoreInterface.init(context, false) returns true.
        if (!JCoreInterface.init(context, false)) {
            cn.jiguang.c.d.g(z[13], z[18]);
            return;
        }
        a(context);
        if (context == null) {
            cn.jiguang.c.d.g(z[13], z[19]);
            return;
        }
        // When cn.jiguang.b.b.b.c() is false, the request is handed over with mode 0; when it is
        // true, the service is started on this thread.
        if (!cn.jiguang.b.b.b.c()) {
            cn.jiguang.b.f.d.a().a(new n(this, context, action, extras, 0));
            return;
        }
        c(context, action, extras);
    }

    /**
     * Extras are copied only when non-null. The result is true once startService returns without
     * throwing. A SecurityException and any other Throwable are logged with different messages and
     * both yield false.
     */
    static boolean c(Context context, String action, Bundle extras) {
        try {
            Intent service = new Intent(context, PushService.class);
            service.setAction(action);
            if (extras != null) {
                service.putExtras(extras);
            }
            context.startService(service);
            return true;
        } catch (SecurityException e) {
            cn.jiguang.c.d.h(m.z[13], m.z[21] + e.getMessage());
            return false;
        } catch (Throwable e) {
            cn.jiguang.c.d.h(m.z[13], m.z[20] + e.getMessage());
            return false;
        }
    }

    /**
     * Holds the flag captured during the first setup; it stays false until that has run.
     */
    public final boolean b() {
        return e_3;
    }
}
