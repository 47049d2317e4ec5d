package com.ixlera.sdk.core.utils;

public class CurrencyCodes {

	/**
	 * Matching is by exact, case-sensitive enum name. Only PLN has a symbol; any other code stands
	 * for itself.
	 */
	public static String getSymbol(String currency) {
		for(CurrencyCodes.Currency2 currencyEnum:CurrencyCodes.Currency2.values()) {
			if(currencyEnum.name().equals(currency)) {
				return currencyEnum.getSymbol();
			}
		}
		return currency;
	}

	private enum Currency2 {
		PLN("zł");

		private final String symbol;

		Currency2(String symbol) {
			this.symbol = symbol;
		}

		private String getSymbol() {
			return this.symbol;
		}
	}

}
