// Stand-in for the Bmob payment SDK (not served by a registry): the payment result callback.
package c.b;

public interface PListener {

    void orderId(String orderId);

    void succeed();

    void fail(int code, String message);

    void unknow();
}
