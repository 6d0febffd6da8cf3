// Stand-in for the AWS API Gateway SDK's ApiClientFactory (not served by Maven Central): build() returns a proxy that,
// for each @Operation method, calls endpoint + path over HTTP(S) with the given method, @Parameter(location="query")
// arguments as the query string and the unannotated argument as the Gson JSON body, and reads the JSON reply with Gson
// into the method's return type. A network failure or HTTP error status is thrown as a RuntimeException.
package com.amazonaws.mobileconnectors.apigateway;

import com.amazonaws.mobileconnectors.apigateway.annotation.Operation;
import com.amazonaws.mobileconnectors.apigateway.annotation.Parameter;
import com.amazonaws.mobileconnectors.apigateway.annotation.Service;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ApiClientFactory {

    public <T> T build(Class<T> apiClass) {
        final String endpoint = apiClass.getAnnotation(Service.class).endpoint();
        return apiClass.cast(Proxy.newProxyInstance(apiClass.getClassLoader(), new Class<?>[] { apiClass }, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                Operation operation = method.getAnnotation(Operation.class);
                if (operation == null) {
                    throw new UnsupportedOperationException(method.getName());
                }
                try {
                    return call(endpoint, operation, method, args);
                } catch (IOException e) {
                    throw new RuntimeException(operation.method() + " " + operation.path() + ": " + e, e);
                }
            }
        }));
    }

    private static Object call(String endpoint, Operation operation, Method method, Object[] args) throws IOException {
        Gson gson = new Gson();
        StringBuilder url = new StringBuilder(endpoint).append(operation.path());
        Object body = null;
        char separator = '?';
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; args != null && i < args.length; i++) {
            Parameter parameter = null;
            for (Annotation a : annotations[i]) {
                if (a instanceof Parameter) parameter = (Parameter) a;
            }
            if (parameter == null) {
                body = args[i];
            } else if ("query".equals(parameter.location()) && args[i] != null) {
                url.append(separator).append(URLEncoder.encode(parameter.name(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(args[i]), "UTF-8"));
                separator = '&';
            }
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        try {
            connection.setRequestMethod(operation.method());
            connection.setRequestProperty("Accept", "application/json");
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(gson.toJson(body).getBytes("UTF-8"));
                out.close();
            }
            Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
            try {
                return method.getReturnType() == void.class ? null : gson.fromJson(reader, method.getGenericReturnType());
            } finally {
                reader.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
