/*
 * Looks up the signed-in member row through a short-lived default Realm.
 */
package com.bravatix.sv.appcommon.realm;

import com.bravatix.sv.member.MemberRealm;

import io.realm.Realm;

/**
 * The signed-in member for code that has no AppbaseActivity/AppbaseService cache at hand.
 */
public class GetSignedMember {

    /**
     * A detached copy of the MemberRealm row with signin == true (readable on any thread and after
     * the Realm closes), or null when nobody is signed in.
     */
    public static MemberRealm getMemberSignedIn() {
        // try-with-resources closes the Realm on every path, which is why the row is copied out
        // first: a managed object cannot be read after its Realm closes.
        try (Realm realm = Realm.getDefaultInstance()) {
            MemberRealm member = realm.where(MemberRealm.class).equalTo("signin", true).findFirst();
            return null == member ? null : realm.copyFromRealm(member);
        }
    }
}
