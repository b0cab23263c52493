// Stand-in for the interface Realm's annotation processor generates for AdOptionRealm:
// the realmGet$/realmSet$ accessors of its fields, which the model implements itself.
package io.realm;

public interface com_bravatix_sv_appcommon_ad_AdOptionRealmRealmProxyInterface {
    long realmGet$insertTime();
    int realmGet$service();
    int realmGet$sts();
    int realmGet$type();
    int realmGet$vOrder();
    void realmSet$insertTime(long insertTime);
    void realmSet$service(int service);
    void realmSet$sts(int sts);
    void realmSet$type(int type);
    void realmSet$vOrder(int vOrder);
}
