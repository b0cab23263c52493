/*
 * Two-value flag that marks a mode as either reading or writing.
 */
package com.bravatix.sv.appcommon.comment;

public enum CommentInitMode {
    READ,
    WRITE
}
