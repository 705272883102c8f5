// Stand-in for the in-app billing helper's purchase record: the SKU that was bought.
package com.bigbangpartners.sizethatup.iabutil;

public class Purchase {

	private final String mSku;

	Purchase(String sku) {
		mSku = sku;
	}

	public String toString() {
		return "Purchase: " + mSku;
	}
}
