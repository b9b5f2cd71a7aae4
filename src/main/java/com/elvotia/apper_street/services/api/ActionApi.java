package com.elvotia.apper_street.services.api;

/**
 * What a request asks the server to do; the constant's name is sent as the "action".
 */
public enum ActionApi {
    GET_DATA,
    GET_PRESELECTION_DATA,
    LOGIN,
    CREATE_ACCOUNT,
    UPDATE_ACCOUNT,
    UPDATE_ADDRESSES,
    UPDATE_FAVORITES,
    UPDATE_ALLERGENS,
    CHANGE_PASSWORD,
    GET_PROMOTIONS,
    SEND_ORDER
}
