/*
 * Realm model for one ad option: integer codes for service, type, sts and vOrder, plus an insert
 * time. Every public getter and setter goes through the realmGet$/realmSet$ accessors. A Realm
 * proxy subclass overrides these to use managed storage, while an unmanaged instance uses the
 * plain fields. The enum getters translate stored codes through each enum's SparseArray, and the
 * setters return this so calls can be chained.
 */
package com.bravatix.sv.appcommon.ad;

import io.realm.RealmObject;
import io.realm.com_bravatix_sv_appcommon_ad_AdOptionRealmRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class AdOptionRealm extends RealmObject implements com_bravatix_sv_appcommon_ad_AdOptionRealmRealmProxyInterface {

    private int service;
    private int type;
    private int vOrder;
    private int sts;
    private long insertTime;

    public AdOptionRealm() {
        // A managed instance is a RealmObjectProxy subclass, and it needs its Realm context
        // injected before any accessor runs.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int getService() {
        return realmGet$service();
    }

    public AdOptionRealm setService(int service) {
        realmSet$service(service);
        return this;
    }

    public int getType() {
        return realmGet$type();
    }

    public AdOptionRealm setType(int type) {
        realmSet$type(type);
        return this;
    }

    public int getvOrder() {
        return realmGet$vOrder();
    }

    public AdOptionRealm setvOrder(int vOrder) {
        realmSet$vOrder(vOrder);
        return this;
    }

    public int getSts() {
        return realmGet$sts();
    }

    public AdOptionRealm setSts(int sts) {
        realmSet$sts(sts);
        return this;
    }

    public long getInsertTime() {
        return realmGet$insertTime();
    }

    public AdOptionRealm setInsertTime(long insertTime) {
        realmSet$insertTime(insertTime);
        return this;
    }

    /**
     * SparseArray.get returns null for a code with no enum entry, so callers must handle null here
     * and in the two getters below.
     */
    public AdServiceEnum getServiceEnum() {
        return AdServiceEnum.adServiceSparseArray.get(realmGet$service());
    }

    public AdTypeEnum getTypeEnum() {
        return AdTypeEnum.adTypeSparseArray.get(realmGet$type());
    }

    public AdStsEnum getStsEnum() {
        return AdStsEnum.adStsSparseArray.get(realmGet$sts());
    }

    /**
     * Stores only the enum's NO code; passing null throws NullPointerException.
     */
    public AdOptionRealm setServiceEnum(AdServiceEnum adServiceEnum) {
        realmSet$service(adServiceEnum.NO);
        return this;
    }

    public AdOptionRealm setTypeEnum(AdTypeEnum adTypeEnum) {
        realmSet$type(adTypeEnum.NO);
        return this;
    }

    public AdOptionRealm setStsEnum(AdStsEnum adStsEnum) {
        realmSet$sts(adStsEnum.NO);
        return this;
    }

    @Override
    public String toString() {
        // Prints each enum next to its raw code, so an unmapped service code 7 appears as
        // "null(7)".
        return super.toString() + " service : " + getServiceEnum() + "(" + realmGet$service() + ")" +
                ",  type : " + getTypeEnum() + "(" + realmGet$type() + ")" +
                ",  vOrder : " + getvOrder() + "(" + realmGet$vOrder() + ")" +
                ",  sts : " + getStsEnum() + "(" + realmGet$sts() + ")";
    }

    @Override
    public long realmGet$insertTime() {
        return insertTime;
    }

    @Override
    public int realmGet$service() {
        return service;
    }

    @Override
    public int realmGet$sts() {
        return sts;
    }

    @Override
    public int realmGet$type() {
        return type;
    }

    @Override
    public int realmGet$vOrder() {
        return vOrder;
    }

    @Override
    public void realmSet$insertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    @Override
    public void realmSet$service(int service) {
        this.service = service;
    }

    @Override
    public void realmSet$sts(int sts) {
        this.sts = sts;
    }

    @Override
    public void realmSet$type(int type) {
        this.type = type;
    }

    @Override
    public void realmSet$vOrder(int vOrder) {
        this.vOrder = vOrder;
    }
}
