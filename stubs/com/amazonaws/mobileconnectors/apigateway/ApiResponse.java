// Stand-in for the AWS API Gateway SDK's ApiResponse (not served by Maven Central): only a type in the clients'
// execute(ApiRequest) signatures, which nothing calls.
package com.amazonaws.mobileconnectors.apigateway;

public class ApiResponse {
}
