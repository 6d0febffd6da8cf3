/*
 * Carries the product, user email and payment form for a payment order. The fields are
 * package-private, and the accessors use underscore names such as getUser_email, so the bean-style
 * property names are user_email and payment_form.
 */
package com.welrenex.models;

public class PaymentOrderRequest {

    String product;
    String userEmail;
    String paymentForm;

    public PaymentOrderRequest() {

    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getUser_email() {
        return userEmail;
    }

    public void setUser_email(String userEmail) {
        this.userEmail=userEmail;
    }

    public String getPayment_form() {
        return paymentForm;
    }

    public void setPayment_form(String paymentForm) {
        this.paymentForm=paymentForm;
    }

}
