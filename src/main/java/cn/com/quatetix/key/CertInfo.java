/*
 * Holds a key usage code and an alias as a plain mutable pair, with no validation.
 */
package cn.com.quatetix.key;

public class CertInfo {
    private int keyUse;
    private String alias;

    public int getKeyUse() {
        return keyUse;
    }

    public void setKeyUse(int keyUse) {
        this.keyUse = keyUse;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
