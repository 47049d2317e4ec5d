package com.talnelio.coboneapp.entityclass;

/**
 * UAExchangeActivity creates one and sets nothing on it; its order request goes through
 * PayAtHomeEntity.
 */
public class UAExchangeEntity {
}
