/*
 * Two sort directions, with no fields or methods of their own.
 */
package com.bravatix.sv.business.ranktrade0;

/**
 * Direction of a ranking list. Requests send ASC as 1 and DESC as 0.
 */
public enum RANKING_ORDER {
    ASC,
    DESC
}
