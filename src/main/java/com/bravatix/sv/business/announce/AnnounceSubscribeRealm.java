/*
 * Realm-stored announcement subscription keyed by topic, with a timezone string for each topic.
 */
package com.bravatix.sv.business.announce;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class AnnounceSubscribeRealm extends RealmObject {

    /**
     * Primary key, so each topic has at most one record.
     */
    @PrimaryKey
    private String topic;

    private String timezone;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}
