// Stand-in for the Play billing library (not served here): a purchase in the account's history (the stand-in store has sold none).
package com.android.billingclient.api;

public class PurchaseHistoryRecord {
}
