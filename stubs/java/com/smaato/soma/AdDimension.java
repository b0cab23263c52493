// Stand-in for the Smaato SOMA SDK: ad dimensions.
package com.smaato.soma;

public enum AdDimension {
    XXLARGE,
    MEDIUMRECTANGLE
}
