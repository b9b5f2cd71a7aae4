package com.elvotia.apper_street.models;

/**
 * The shop's social login settings. The app reads none of them.
 */
public class FacebookConnection {
}
