/*
 * Declares an empty public class with no fields or methods.
 */
package com.talnelio.coboneapp.parser;

public class ManageCreditCardsParser {}
