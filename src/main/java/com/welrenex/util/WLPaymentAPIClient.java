/*
 * Declares one payment-verification call for the AWS API Gateway mobile SDK, which builds the
 * implementation from these annotations.
 */
package com.welrenex.util;

import com.amazonaws.mobileconnectors.apigateway.ApiRequest;
import com.amazonaws.mobileconnectors.apigateway.ApiResponse;
import com.amazonaws.mobileconnectors.apigateway.annotation.Operation;
import com.amazonaws.mobileconnectors.apigateway.annotation.Parameter;
import com.amazonaws.mobileconnectors.apigateway.annotation.Service;
import com.welrenex.models.Payment;

@Service(endpoint = "https://api.service.example/prod")
public interface WLPaymentAPIClient {
    /**
     * The three arguments are sent as the sig, test and cuid query parameters of a GET to
     * /verifypayment, and the reply is parsed into a Payment.
     */
    @Operation(path = "/verifypayment", method = "GET")
    Payment verifypaymentGet(
            @Parameter(name = "sig", location = "query") String sig,
            @Parameter(name = "test", location = "query") String test,
            @Parameter(name = "cuid", location = "query") String cuid);

    /**
     * The generic Sdk interface for executing API requests
     */
    ApiResponse execute(ApiRequest request);
}
