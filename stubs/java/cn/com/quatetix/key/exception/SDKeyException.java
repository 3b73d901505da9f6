/*
 * Stand-in for cn.com.quatetix.key.exception.SDKeyException of the vendor's SD-key (TF card)
 * SDK, which has no served package: the checked exception that SWJAPI's native calls throw.
 */
package cn.com.quatetix.key.exception;

public class SDKeyException extends Exception {
    private static final long serialVersionUID = 1L;

    public SDKeyException(String message) {
        super(message);
    }
}
