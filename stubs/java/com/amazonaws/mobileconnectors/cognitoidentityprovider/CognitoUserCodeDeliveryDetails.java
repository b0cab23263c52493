// Stand-in for where Cognito sent a code: destination, medium and attribute.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

public class CognitoUserCodeDeliveryDetails {

    /**
     * The real class also has getDestination, getDeliveryMedium and getAttributeName.
     */
    private final String destination;
    private final String deliveryMedium;
    private final String attributeName;

    CognitoUserCodeDeliveryDetails(String destination, String deliveryMedium, String attributeName) {
        this.destination = destination;
        this.deliveryMedium = deliveryMedium;
        this.attributeName = attributeName;
    }

    @Override
    public String toString() {
        return "{destination=" + destination + ", deliveryMedium=" + deliveryMedium + ", attributeName=" + attributeName + "}";
    }
}
