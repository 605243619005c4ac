package wordserver;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

/**
 * Test-only: what the payment provider, the phone's SMS and the file server do outside the app,
 * done on the server stand-in's in-process store. Nothing in the app or the stand-in can reach this.
 */
public final class Billing {
    private Billing() {
    }

    /** The user pays the latest unpaid order: it becomes paid and runs its days from now. */
    public static void payLatest(WordServer server, int uid) throws Exception {
        Store store = (Store) field(server, "store");
        synchronized (store) {
            Store.Order paid = null;
            for (Store.Order o : store.orders(uid)) {
                if (o.orderState == 0) {
                    paid = o;
                }
            }
            if (paid == null) {
                throw new AssertionError("no unpaid order of user " + uid);
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long now = System.currentTimeMillis();
            paid.orderState = 1;
            paid.payTime = format.format(new Date(now));
            paid.endTime = format.format(new Date(now + paid.useDay * 86400000L));
            paid.wxPayNum = "T" + now;
        }
    }

    /** The user's paid orders ran out yesterday. */
    public static void expire(WordServer server, int uid) throws Exception {
        Store store = (Store) field(server, "store");
        synchronized (store) {
            for (Store.Order o : store.orders(uid)) {
                if (o.orderState == 1) {
                    o.endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 86400000L));
                }
            }
        }
    }

    /** From now on the file server hands out only the first half of the book's zip, as a broken download would. */
    @SuppressWarnings("unchecked")
    public static void breakZip(WordServer server, String bkId) throws Exception {
        Catalogue catalogue = (Catalogue) field(server, "catalogue");
        byte[] zip = catalogue.zip(bkId);
        synchronized (catalogue) {
            ((Map<String, byte[]>) field(catalogue, "zips")).put(bkId, Arrays.copyOf(zip, zip.length / 2));
        }
    }

    /** The file server hands out the whole zip again. */
    @SuppressWarnings("unchecked")
    public static void mendZip(WordServer server, String bkId) throws Exception {
        Catalogue catalogue = (Catalogue) field(server, "catalogue");
        synchronized (catalogue) {
            ((Map<String, byte[]>) field(catalogue, "zips")).remove(bkId);
        }
    }

    /** The file server's book zips wait until {@code during} has run, as a slow download would. */
    public static void holdingZips(WordServer server, Runnable during) throws Exception {
        Catalogue catalogue = (Catalogue) field(server, "catalogue");
        synchronized (catalogue) {
            during.run();
        }
    }

    /**
     * The verification code the server last sent to the phone and has not checked yet; read by
     * reflection, as the running server may have been loaded by another test sandbox.
     */
    public static String sentCode(String phone) throws Exception {
        Object store = field(System.getProperties().get("wordserver.instance"), "store");
        synchronized (store) {
            return (String) ((Map<?, ?>) field(store, "codes")).get(phone);
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
