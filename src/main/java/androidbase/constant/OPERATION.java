/*
 * Holds one global, mutable run mode flag that starts as DEPLOYED.
 */
package androidbase.constant;

public class OPERATION {
    public enum MODE {
        DEVELOPE,
        DEPLOYED,
    }

    public static MODE mode = MODE.DEPLOYED;
}
