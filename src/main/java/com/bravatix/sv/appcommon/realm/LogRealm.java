/*
 * A Realm model holding one text message. setMsg returns the object, so a row can be built and
 * saved in one expression, as LogRealmFunction does.
 */
package com.bravatix.sv.appcommon.realm;

import io.realm.RealmObject;

/**
 * One diagnostic log line. There is no primary key, so every insertOrUpdate appends a row.
 */
public class LogRealm extends RealmObject {

    private String msg;

    public LogRealm() {
    }

    public String getMsg() {
        return msg;
    }

    public LogRealm setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    @Override
    public String toString() {
        return super.toString() + ", msg : " + msg;
    }
}
