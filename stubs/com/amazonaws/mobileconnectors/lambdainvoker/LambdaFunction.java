// Stand-in for the AWS Mobile SDK's Lambda invoker annotation (not served by Maven Central): marks a method as a Lambda
// function named after the method. Nothing in the app builds an invoker from it.
package com.amazonaws.mobileconnectors.lambdainvoker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LambdaFunction {
}
