// Stand-in for the app's servers: a merchant's cash voucher and the orders that bought it.
package server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** A cash voucher a merchant sells for coins, seeded by test code (State.addVoucher). */
public class Voucher {

	/** One purchase: amount vouchers, one code each (status "0" unused). */
	public static class Purchase {
		public final String orderid;
		public final Voucher voucher;
		public final String buyer;
		public final int amount;
		public final long time;
		public final List<String[]> codes = new ArrayList<>();

		Purchase(String orderid, Voucher voucher, String buyer, int amount, long time) {
			this.orderid = orderid;
			this.voucher = voucher;
			this.buyer = buyer;
			this.amount = amount;
			this.time = time;
		}

		public BigDecimal total() {
			return voucher.coin.multiply(BigDecimal.valueOf(amount));
		}
	}

	public final String cpid;
	/** The merchant account selling it ("M"). */
	public final String merchant;
	public final String name;
	public final BigDecimal coin;
	/** Vouchers left to sell. */
	public int remain;

	Voucher(String cpid, String merchant, String name, BigDecimal coin, int remain) {
		this.cpid = cpid;
		this.merchant = merchant;
		this.name = name;
		this.coin = coin;
		this.remain = remain;
	}
}
