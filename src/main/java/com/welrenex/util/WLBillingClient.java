/*
 * Declares the billing service calls for the AWS API Gateway mobile SDK, which implements each
 * method from its annotations. A SetupBilling body is POSTed to /getbilling/setup, while /newsale
 * and /getbilling are body-less GETs returning Empty and Billing; execute sends a hand-built
 * request.
 */
package com.welrenex.util;

import com.amazonaws.mobileconnectors.apigateway.ApiRequest;
import com.amazonaws.mobileconnectors.apigateway.ApiResponse;
import com.amazonaws.mobileconnectors.apigateway.annotation.Operation;
import com.amazonaws.mobileconnectors.apigateway.annotation.Service;
import com.welrenex.models.Billing;
import com.welrenex.models.Empty;
import com.welrenex.models.SetupBilling;
import com.welrenex.models.SetupBillingResponse;

@Service(endpoint = "https://api.service.example/billing/prod")
public interface WLBillingClient {
    @Operation(path = "/getbilling/setup", method = "POST")
    SetupBillingResponse getbillingSetupPost(SetupBilling body);

    @Operation(path = "/newsale", method = "GET")
    Empty newsaleGet();

    @Operation(path = "/getbilling", method = "GET")
    Billing getbillingGet();

    /**
     * The generic Sdk interface for executing API requests
     */
    ApiResponse execute(ApiRequest request);
}
