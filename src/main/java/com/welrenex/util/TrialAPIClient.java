/*
 * Declares the trial service calls for the AWS API Gateway mobile SDK, which builds an
 * implementation from the @Service endpoint and @Operation annotations. PUT and POST on
 * /TrialSetup both send a TrialRequest body and parse a TrialResponse; execute sends any
 * hand-built request.
 */
package com.welrenex.util;

import com.amazonaws.mobileconnectors.apigateway.ApiRequest;
import com.amazonaws.mobileconnectors.apigateway.ApiResponse;
import com.amazonaws.mobileconnectors.apigateway.annotation.Operation;
import com.amazonaws.mobileconnectors.apigateway.annotation.Service;
import com.welrenex.models.TrialRequest;
import com.welrenex.models.TrialResponse;

@Service(endpoint = "https://api.service.example/trial/prod")
public interface TrialAPIClient {
    @Operation(path = "/TrialSetup", method = "PUT")
    TrialResponse trialSetupPut(TrialRequest body);

    @Operation(path = "/TrialSetup", method = "POST")
    TrialResponse trialSetupPost(TrialRequest body);

    /**
     * The generic Sdk interface for executing API requests
     */
    ApiResponse execute(ApiRequest request);
}
