package com.elvotia.apper_street.services.api;

/**
 * A service that takes the data of a server answer; false means it was not taken in full.
 */
public interface PopulableService<T> {
    boolean populate(T data);
}
