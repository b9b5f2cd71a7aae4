package com.elvotia.apper_street.models;

/**
 * Base of the catalogue items the server sends anew with every load.
 */
public class Ephemeral {
}
