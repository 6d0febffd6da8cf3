package com.welrenex.models;

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunction;

/**
 * Lambda invoker interface. Without an explicit name, the method name is the function invoked.
 */
public interface PaymentOrder {
    /**
     * Invokes the WLPaymentOrder Lambda function with the given request.
     */
    @LambdaFunction
    void WLPaymentOrder(PaymentOrderRequest request);
}
