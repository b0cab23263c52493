// Stand-in for the AppNext SDK: the configuration of one scheduled task.
package com.appnext.base.data.model;

public class TaskConfig {
    private final String key;
    private final String status;
    private final String value;
    private final String valueType;
    private final String scheduleType;

    public TaskConfig(String key, String status, String value, String valueType, String scheduleType) {
        this.key = key;
        this.status = status;
        this.value = value;
        this.valueType = valueType;
        this.scheduleType = scheduleType;
    }

    public String getKey() {
        return key;
    }

    public String getStatus() {
        return status;
    }

    public String getValue() {
        return value;
    }

    public String getValueType() {
        return valueType;
    }

    public String getScheduleType() {
        return scheduleType;
    }
}
