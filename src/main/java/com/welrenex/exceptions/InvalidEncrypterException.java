/*
 * Unchecked exception with no message or cause; callers need not declare it.
 */
package com.welrenex.exceptions;

public class InvalidEncrypterException extends RuntimeException {

    private static final long serialVersionUID = -1709666714042537187L;

    public InvalidEncrypterException(){
        super();
    }

}
