/*
 * Plain enum whose constant order gives Gallery ordinal 0 and Photo ordinal 1.
 */
package com.bravatix.sv.customizedlibraries.galleryphotopicker.commons.models.enums;

/**
 * Where a picked photo comes from: the gallery tab or the camera tab.
 */
public enum SourceType {
    Gallery,
    Photo
}
