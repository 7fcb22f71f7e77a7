// Stand-in for the app's servers: a merchant's collection order (QR pay).
package server;

import java.math.BigDecimal;

/**
 * A payment a merchant asks for (initMerchandise_url): the QR shows its gid; a customer who scans
 * it gets the order (initOrder_url) and pays the coin part with the PIN (payOrder_url). Paid once.
 */
public class Order {
	public final String gid;
	public final String orderid;
	/** userid of the merchant account collecting. */
	public final String merchant;
	public final BigDecimal totalprice;
	/** Part paid in coins, part paid in cash at the counter. */
	public final BigDecimal coin;
	public final BigDecimal cash;
	/** "0" all coins, "1" mixed, "2" all cash. */
	public final String rectype;
	public final BigDecimal retRatio;
	public final long created;
	/** The payer and the ledger move, once paid. */
	public String payer;
	public String transferId;
	public long paidTime;

	Order(String gid, String orderid, String merchant, BigDecimal totalprice, BigDecimal coin, BigDecimal cash, String rectype,
			BigDecimal retRatio) {
		this.gid = gid;
		this.orderid = orderid;
		this.merchant = merchant;
		this.totalprice = totalprice;
		this.coin = coin;
		this.cash = cash;
		this.rectype = rectype;
		this.retRatio = retRatio;
		this.created = System.currentTimeMillis();
	}
}
