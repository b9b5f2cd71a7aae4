package com.elvotia.apper_street.services.api;

/**
 * The server's answer: whether it succeeded, a message for the user and the data.
 */
public class ApperApiResponse<T> {
    boolean success;
    String message;
    T data;
}
